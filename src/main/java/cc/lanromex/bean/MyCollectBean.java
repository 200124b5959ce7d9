/*
 * Holds the user's favourites response: a header, then data with page info and a favor list of
 * images. Each image has an id, url, publisher, mark flag, date, favourite count and size.
 * MyCommentBean's list items extend FavorList, so fields added here also appear in that list.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的收藏 (MycollectUrl)
 */
public class MyCollectBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	private MyCollectDataBean data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public MyCollectDataBean getData() {
		return data;
	}

	/**
	 * 我的收藏数据
	 */
	public static class MyCollectDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * This is the top-level PageBean, with int total pages.
		 */
		private PageBean page;
		private ArrayList<FavorList> favor = new ArrayList<FavorList>();

		public PageBean getPage() {
			return page;
		}

		public ArrayList<FavorList> getFavor() {
			return favor;
		}

		/**
		 * 我的收藏
		 */
		public static class FavorList implements Serializable {

			private static final long serialVersionUID = 1L;

			private String id;// 图片ID
			/**
			 * Empty by default rather than null, so a new item's url can be checked with isEmpty
			 * directly.
			 */
			private String image_url = "";// 图片地址
			private String add_author;// 发布者ID
			private String ismark;// 1 = 有商品标记
			private String date;// 时间
			private String browse_real_cnt;// 收藏数
			/**
			 * Both default to 0 when not sent. There are no setters, so they stay as parsed.
			 */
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
