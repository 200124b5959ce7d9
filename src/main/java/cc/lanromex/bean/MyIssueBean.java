/*
 * Models the user's published-images response: a header, then data with page info and a publish
 * list. Each item adds a description and a structured tag list to the usual image fields. Every
 * level is Serializable, so an item can travel between screens with its tags. The tag type mirrors
 * the fields of TagsBean's TagsSubBean, but it is a separate static class with no setters.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的发布 (MyissueUrl)
 */
public class MyIssueBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	private MyIssueDataBean data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public MyIssueDataBean getData() {
		return data;
	}

	/**
	 * 我的发布数据
	 */
	public static class MyIssueDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private PageBean page;
		/**
		 * This is the top-level PageBean with int page counts.
		 */
		private ArrayList<PublishList> publish = new ArrayList<PublishList>();

		public PageBean getPage() {
			return page;
		}

		public ArrayList<PublishList> getPublish() {
			return publish;
		}

		/**
		 * 我的发布 (作为 Intent 参数 "PublishList" 传递)
		 */
		public static class PublishList implements Serializable {

			private static final long serialVersionUID = 1L;

			private String id;// 图片ID
			/**
			 * Defaults to empty rather than null.
			 */
			private String image_url = "";// 图片地址
			private String image_introduce;// 图片描述
			private String add_author;// 发布者ID
			private String ismark;// 1 = 有商品标记
			private String date;// 发布时间
			private int width;
			private int height;
			/**
			 * Tags are objects here, unlike ImgDetailBean's single delimited string. A new item
			 * starts with an empty list.
			 */
			private ArrayList<PublishTagBean> tags = new ArrayList<PublishTagBean>();// 标签

			public String getId() {
				return id;
			}

			public String getImage_url() {
				return image_url;
			}

			public String getImage_introduce() {
				return image_introduce;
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

			public int getWidth() {
				return width;
			}

			public int getHeight() {
				return height;
			}

			public ArrayList<PublishTagBean> getTags() {
				return tags;
			}

			/**
			 * 已发布图片的标签
			 */
			public static class PublishTagBean implements Serializable {

				private static final long serialVersionUID = 1L;

				private String name;// 标签名
				private String tid;// 标签ID
				/**
				 * Links the tag to its category id, the same kind of id that TagsParentBean holds
				 * in the tag tree.
				 */
				private String parentId;// 所属分类ID

				public String getName() {
					return name;
				}

				public String getTid() {
					return tid;
				}

				public String getParentId() {
					return parentId;
				}
			}
		}
	}
}
