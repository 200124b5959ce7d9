/*
 * Describes a publisher page: a numeric status and message, then data holding page info, the
 * publisher's images in a list named comments, and an info block with follow state and avatar. The
 * page field resolves to the top-level PageBean with int counts. setFollow is the only mutator,
 * which lets the follow state change after parsing.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发布者信息与图片列表 (URL_ImgAuthor)，status 为数字
 */
public class ImgAuthorBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;// 1 = 成功
	private String message;// 服务器提示信息
	private ImgAuthorBeanData data;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ImgAuthorBeanData getData() {
		return data;
	}

	/**
	 * 发布者数据
	 */
	public static class ImgAuthorBeanData implements Serializable {

		private static final long serialVersionUID = 1L;

		private PageBean page;
		/**
		 * Despite its name, this list holds the publisher's images, not comments.
		 */
		private ArrayList<ImgAuthorBeanComments> comments = new ArrayList<ImgAuthorBeanComments>();
		private ImgAuthorBeanInfo info;

		public PageBean getPage() {
			return page;
		}

		public ArrayList<ImgAuthorBeanComments> getComments() {
			return comments;
		}

		public ImgAuthorBeanInfo getInfo() {
			return info;
		}

		/**
		 * 发布者的图片
		 */
		public static class ImgAuthorBeanComments implements Serializable {

			private static final long serialVersionUID = 1L;

			private String id;// 图片ID
			private String image_url;// 图片地址
			private String add_author;// 发布者ID
			private String ismark;// 1 = 有商品标记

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
		}

		/**
		 * 发布者信息
		 */
		public static class ImgAuthorBeanInfo implements Serializable {

			private static final long serialVersionUID = 1L;

			/**
			 * Defaults to empty rather than null, so calling follow.equals(...) on a freshly built
			 * object does not throw.
			 */
			private String follow = "";// 1 = 已关注
			private String head;// 头像

			public String getFollow() {
				return follow;
			}

			public void setFollow(String follow) {
				this.follow = follow;
			}

			public String getHead() {
				return head;
			}
		}
	}
}
