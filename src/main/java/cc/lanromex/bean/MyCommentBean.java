/*
 * Models the user's reviews response: a header, then data with page info and a comments list. Each
 * entry is a FavorList subclass that adds nothing, so it has exactly the favourites item's fields
 * and getters. Changing FavorList also changes the shape of this response.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的点评 (MycommentUrl)
 */
public class MyCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	private MyCommentDataBean data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public MyCommentDataBean getData() {
		return data;
	}

	/**
	 * 我的点评数据
	 */
	public static class MyCommentDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private PageBean page;
		/**
		 * The items are typed CommentsList, so this list cannot hold plain FavorList items.
		 */
		private ArrayList<CommentsList> comments = new ArrayList<CommentsList>();

		public PageBean getPage() {
			return page;
		}

		public ArrayList<CommentsList> getComments() {
			return comments;
		}

		/**
		 * 我的点评：字段与收藏相同
		 */
		public static class CommentsList extends MyCollectBean.MyCollectDataBean.FavorList {

			private static final long serialVersionUID = 1L;
		}
	}
}
