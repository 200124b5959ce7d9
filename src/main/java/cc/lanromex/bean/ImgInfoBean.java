/*
 * Lists the products marked on an image: a numeric status and message, then data with the goods
 * list and the image's own width and height. Each good has an id, name, image, price,
 * similar-product count, and a position given as fractions of the image. A marker's pixel position
 * is that fraction times the drawn image size.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片商品信息 (URL_ImgInfo)，status 为数字
 */
public class ImgInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;// 1 = 成功
	private String message;// 服务器提示信息
	private ImgInfoBeanData data;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ImgInfoBeanData getData() {
		return data;
	}

	/**
	 * 商品信息数据
	 */
	public static class ImgInfoBeanData implements Serializable {

		private static final long serialVersionUID = 1L;

		private ArrayList<ImgInfoBeanDataGoods> goods = new ArrayList<ImgInfoBeanDataGoods>();
		private ImgInfoBeanDataInfo info;

		public ArrayList<ImgInfoBeanDataGoods> getGoods() {
			return goods;
		}

		public ImgInfoBeanDataInfo getInfo() {
			return info;
		}

		/**
		 * 图片中的商品
		 */
		public static class ImgInfoBeanDataGoods implements Serializable {

			private static final long serialVersionUID = 1L;

			private String id;// 商品ID
			private String marksname;// 商品名
			/**
			 * Example: pos_x 0.25 on an image drawn 800 wide puts the marker 200 from the left
			 * edge.
			 */
			private float pos_x;// 横向位置 0~1
			private float pos_y;// 纵向位置 0~1
			private String image_url;// 商品图片
			/**
			 * Starts empty rather than null, so it can be compared with "~" before display without
			 * a null check.
			 */
			private String price = "";// 价格，~ = 不显示
			private String goods_count;// 相似产品数

			public String getId() {
				return id;
			}

			public String getMarksname() {
				return marksname;
			}

			public float getPos_x() {
				return pos_x;
			}

			public float getPos_y() {
				return pos_y;
			}

			public String getImage_url() {
				return image_url;
			}

			public String getPrice() {
				return price;
			}

			public String getGoods_count() {
				return goods_count;
			}
		}

		/**
		 * 图片尺寸
		 */
		public static class ImgInfoBeanDataInfo implements Serializable {

			private static final long serialVersionUID = 1L;

			/**
			 * Both default to 0 when absent, so guard before scaling positions by them.
			 */
			private int width;
			private int height;

			public int getWidth() {
				return width;
			}

			public int getHeight() {
				return height;
			}
		}
	}
}
