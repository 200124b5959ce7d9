/*
 * Holds one product's full detail response. The data object adds description, address, and image
 * width and height to the fields of the similar-products list. Every level is Serializable, so the
 * whole tree can travel as one object.
 */
package cc.lanromex.bean;

import java.io.Serializable;

/**
 * 商品详情 (URL_GoodsDeatil)，作为 Intent 参数 "SimilarGoodsDetail" 传递
 */
public class GoodsDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	private GoodsDetailDataBean data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public GoodsDetailDataBean getData() {
		return data;
	}

	/**
	 * 商品详情
	 */
	public static class GoodsDetailDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;// 商品ID
		/**
		 * Width and height are ints and default to 0 when absent, so guard against 0 before
		 * dividing for an aspect ratio.
		 */
		private int width;
		private int height;
		private String image_url;// 商品图片
		/**
		 * Starts as an empty string, so a freshly built object returns "" rather than null.
		 */
		private String name = "";// 商品名
		private String brand_name;// 品牌
		private String description;// 描述
		private String address;// 地址
		private String merchant_name;// 商家
		private String price;// 价格
		private String mobile;// 电话

		public String getId() {
			return id;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public String getImage_url() {
			return image_url;
		}

		public String getName() {
			return name;
		}

		public String getBrand_name() {
			return brand_name;
		}

		public String getDescription() {
			return description;
		}

		public String getAddress() {
			return address;
		}

		public String getMerchant_name() {
			return merchant_name;
		}

		public String getPrice() {
			return price;
		}

		public String getMobile() {
			return mobile;
		}
	}
}
