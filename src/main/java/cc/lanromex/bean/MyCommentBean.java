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
		private ArrayList<CommentsList> comments = new ArrayList<CommentsList>();

		public PageBean getPage() {
			return page;
		}

		public ArrayList<CommentsList> getComments() {
			return comments;
		}

		/**
		 * 分页信息
		 */
		public static class PageBean implements Serializable {

			private static final long serialVersionUID = 1L;

			private int pageNum;// 总页数
			private int pageSize;// 每页条数

			public int getPageNum() {
				return pageNum;
			}

			public int getPageSize() {
				return pageSize;
			}
		}

		/**
		 * 我的点评
		 */
		public static class CommentsList implements Serializable {

			private static final long serialVersionUID = 1L;

			private String id;// 图片ID
			private String image_url = "";// 图片地址
			private String add_author;// 发布者ID
			private String ismark;// 1 = 有商品标记
			private String date;// 时间
			private String browse_real_cnt;// 收藏数
			private int width;
			private int height;

			public String getId() {
				return id;
			}

			public String getImage_url() {
				return image_url;
			}

			public String getAdd_author() {
				return add_author;
			}

			public String getIsmark() {
				return ismark;
			}

			public String getDate() {
				return date;
			}

			public String getBrowse_real_cnt() {
				return browse_real_cnt;
			}

			public int getWidth() {
				return width;
			}

			public int getHeight() {
				return height;
			}
		}
	}
}
