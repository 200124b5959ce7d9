/*
 * Models the home feed response: a header, then data with page info and a list of image posts.
 * Each post carries publisher details, time, comment and favourite counts, favourite state, mark
 * flag, size, and the tag positions drawn on it. Unlike most list items, posts have setters for
 * favourite count, favourite state and size, so those values can change after parsing.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页图片列表 (IndexUrl)
 */
public class IndexBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	private IndexBean1 data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public IndexBean1 getData() {
		return data;
	}

	/**
	 * 首页数据
	 */
	public static class IndexBean1 implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * This is the top-level PageBean with an int pageNum, unlike the string version in
		 * GoodsBean.
		 */
		private PageBean page;
		private ArrayList<InfoBean> info = new ArrayList<InfoBean>();

		public PageBean getPage() {
			return page;
		}

		public ArrayList<InfoBean> getInfo() {
			return info;
		}

		/**
		 * 首页图片
		 */
		public static class InfoBean implements Serializable {

			private static final long serialVersionUID = 1L;

			private String id;// 图片ID
			private String name = "";// 发布者昵称
			private String image_url;// 图片地址
			private String head;// 发布者头像
			private String add_time;// 发布时间
			private String comnum;// 评论数
			private String add_author;// 发布者ID
			/**
			 * Defaults to "0", so Integer.parseInt on a freshly built post returns 0 instead of
			 * throwing on null.
			 */
			private String browse_real_cnt = "0";// 收藏数 (整数字符串)
			/**
			 * Defaults to "0", so a new post reads as not favourited.
			 */
			private String follow = "0";// 0 = 未收藏
			private String ismark;// 1 = 有商品标记
			/**
			 * Width and height default to 0 and have setters, so they can be filled in later.
			 * Guard against 0 before computing an aspect ratio.
			 */
			private int width;
			private int height;
			private ArrayList<PositionBean> position = new ArrayList<PositionBean>();// 图片上的标签

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getImage_url() {
				return image_url;
			}

			public String getHead() {
				return head;
			}

			public String getAdd_time() {
				return add_time;
			}

			public String getComnum() {
				return comnum;
			}

			public String getAdd_author() {
				return add_author;
			}

			public String getBrowse_real_cnt() {
				return browse_real_cnt;
			}

			public void setBrowse_real_cnt(String browse_real_cnt) {
				this.browse_real_cnt = browse_real_cnt;
			}

			public String getFollow() {
				return follow;
			}

			public void setFollow(String follow) {
				this.follow = follow;
			}

			public String getIsmark() {
				return ismark;
			}

			public int getWidth() {
				return width;
			}

			public void setWidth(int width) {
				this.width = width;
			}

			public int getHeight() {
				return height;
			}

			public void setHeight(int height) {
				this.height = height;
			}

			public ArrayList<PositionBean> getPosition() {
				return position;
			}

			/**
			 * 图片上的标签位置
			 */
			public static class PositionBean implements Serializable {

				private static final long serialVersionUID = 1L;

				private String id;// 商品ID
				private String cate_name;// 标签名
				/**
				 * A fraction of the image width, not pixels; multiply it by the drawn width to
				 * place the tag.
				 */
				private float pos_x;// 横向位置 0~1
				private float pos_y;// 纵向位置 0~1

				public String getId() {
					return id;
				}

				public String getCate_name() {
					return cate_name;
				}

				public float getPos_x() {
					return pos_x;
				}

				public float getPos_y() {
					return pos_y;
				}
			}
		}
	}
}
