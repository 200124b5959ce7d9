/*
 * Holds one image's detail response: a numeric status and message, and an info block with id, url,
 * size, mark flag, tags, description, publisher, favourite count and favourite state. Several
 * string fields start empty, so string comparisons on a new object do not hit null. setWhether is
 * the only mutator.
 */
package cc.lanromex.bean;

import java.io.Serializable;

/**
 * 图片详情 (URL_ImgDetail)，status 为数字
 */
public class ImgDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;// 1 = 成功
	private String message;// 服务器提示信息
	private ImgDetailBeanData data;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ImgDetailBeanData getData() {
		return data;
	}

	/**
	 * 图片详情数据
	 */
	public static class ImgDetailBeanData implements Serializable {

		private static final long serialVersionUID = 1L;

		private ImgDetailBeanDataInfo info;

		public ImgDetailBeanDataInfo getInfo() {
			return info;
		}

		/**
		 * 图片详情
		 */
		public static class ImgDetailBeanDataInfo implements Serializable {

			private static final long serialVersionUID = 1L;

			private String id;// 图片ID
			private String image_url;// 图片地址
			private int width;
			private int height;
			private String ismark = "";// 1 = 有商品信息
			/**
			 * Holds every tag name in one string. Split it on "\\|": String.split takes a regex,
			 * and a bare | would split between every character.
			 */
			private String tags = "";// 标签，以 | 分隔
			private String image_introduce;// 图片描述
			private String add_author = "";// 发布者ID
			/**
			 * Integer.parseInt is needed to change the count, and it throws NumberFormatException
			 * on null or non-numeric text.
			 */
			private String browse_real_cnt;// 收藏数 (整数字符串)
			private String whether = "";// 1 = 已收藏

			public String getId() {
				return id;
			}

			public String getImage_url() {
				return image_url;
			}

			public int getWidth() {
				return width;
			}

			public int getHeight() {
				return height;
			}

			public String getIsmark() {
				return ismark;
			}

			public String getTags() {
				return tags;
			}

			public String getImage_introduce() {
				return image_introduce;
			}

			public String getAdd_author() {
				return add_author;
			}

			public String getBrowse_real_cnt() {
				return browse_real_cnt;
			}

			public String getWhether() {
				return whether;
			}

			public void setWhether(String whether) {
				this.whether = whether;
			}
		}
	}
}
