/*
 * Holds an image's comment thread: a numeric status and message, then a list of comments. Each
 * comment has author id, name and avatar, a comment id and text, a reply target and a time.
 * Besides the server fields, each comment has an open flag that only the client writes; it records
 * whether the full text is expanded.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片评论列表 (URL_Comments)，status 为数字
 */
public class ImgDecCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;// 1 = 成功
	private String message;// 服务器提示信息
	private ImgDecCommentBeanData data;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ImgDecCommentBeanData getData() {
		return data;
	}

	/**
	 * 评论数据
	 */
	public static class ImgDecCommentBeanData implements Serializable {

		private static final long serialVersionUID = 1L;

		private ArrayList<ImgDecCommentBeanDataComments> comments = new ArrayList<ImgDecCommentBeanDataComments>();

		public ArrayList<ImgDecCommentBeanDataComments> getComments() {
			return comments;
		}

		/**
		 * 评论
		 */
		public static class ImgDecCommentBeanDataComments implements Serializable {

			private static final long serialVersionUID = 1L;

			private String uid;// 评论者ID
			private String author_name;// 评论者昵称
			private String imagehead;// 评论者头像
			private String rid;// 评论ID
			/**
			 * Empty rather than null by default, so calling length() on a new object returns 0
			 * instead of throwing.
			 */
			private String rcomment = "";// 评论内容
			private String rname;// 被回复者昵称
			private String rtime;// 评论时间
			/**
			 * Starts false on a new object, and setOpen is the only writer in this class.
			 */
			private boolean open;// 客户端状态：是否展开全文

			public String getUid() {
				return uid;
			}

			public String getAuthor_name() {
				return author_name;
			}

			public String getImagehead() {
				return imagehead;
			}

			public String getRid() {
				return rid;
			}

			public String getRcomment() {
				return rcomment;
			}

			public String getRname() {
				return rname;
			}

			public String getRtime() {
				return rtime;
			}

			public boolean isOpen() {
				return open;
			}

			public void setOpen(boolean open) {
				this.open = open;
			}
		}
	}
}
