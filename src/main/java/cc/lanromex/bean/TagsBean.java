/*
 * Models the tag tree: a header, then data with categories, each holding its tags with name, id
 * and parent category id. Unlike the other beans, the nested classes are inner, not static. Each
 * instance keeps a hidden reference to its enclosing object and can only be created from one, as
 * in parent.new TagsSubBean(). Serializing a tag therefore also serializes its category, the data
 * wrapper and the outer response.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标签树 (URL_GetTagUrl)，同时缓存为本地 "tags"
 * 内部类为非静态，Gson 解析时不执行字段初始值
 */
public class TagsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	/**
	 * Stays null unless populated, so check it before calling getInfo.
	 */
	private TagsDataBean data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public TagsDataBean getData() {
		return data;
	}

	/**
	 * 标签数据 (非静态内部类)
	 */
	public class TagsDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private ArrayList<TagsParentBean> info = new ArrayList<TagsParentBean>();

		public ArrayList<TagsParentBean> getInfo() {
			return info;
		}

		/**
		 * 标签分类 (非静态内部类)
		 */
		public class TagsParentBean implements Serializable {

			private static final long serialVersionUID = 1L;

			private String id;// 分类ID
			private String tag_name;// 分类名
			private ArrayList<TagsSubBean> sub = new ArrayList<TagsSubBean>();

			public String getId() {
				return id;
			}

			public String getTag_name() {
				return tag_name;
			}

			public ArrayList<TagsSubBean> getSub() {
				return sub;
			}

			/**
			 * 标签 (非静态内部类：TagLabelActivity 用 tpb.new TagsSubBean() 创建)
			 */
			public class TagsSubBean implements Serializable {

				private static final long serialVersionUID = 1L;

				private String name;// 标签名
				private String tid;// 标签ID
				private String parentId;// 所属分类ID

				public String getName() {
					return name;
				}

				/**
				 * With these setters a tag can be built on the client, not only read from a
				 * response.
				 */
				public void setName(String name) {
					this.name = name;
				}

				public String getTid() {
					return tid;
				}

				public void setTid(String tid) {
					this.tid = tid;
				}

				public String getParentId() {
					return parentId;
				}

				public void setParentId(String parentId) {
					this.parentId = parentId;
				}
			}
		}
	}
}
