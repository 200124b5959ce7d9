/*
 * Models the similar-products response: a header, then a data object holding page info and a list
 * of products. Each product has an id, image, name, brand, merchant, phone and price. The nested
 * PageBean is a separate class and shadows cc.lanromex.bean.PageBean inside GoodsBeanDta, so
 * PageBean here means the version with a string pageNum.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相似商品列表 (GoodsSimilar)
 */
public class GoodsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	private GoodsBeanDta data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public GoodsBeanDta getData() {
		return data;
	}

	/**
	 * 相似商品数据
	 */
	public static class GoodsBeanDta implements Serializable {

		private static final long serialVersionUID = 1L;

		private PageBean page;
		private ArrayList<GoodsBeanDtaInfoDetail> info = new ArrayList<GoodsBeanDtaInfoDetail>();

		public PageBean getPage() {
			return page;
		}

		public ArrayList<GoodsBeanDtaInfoDetail> getInfo() {
			return info;
		}

		/**
		 * 分页信息 (pageNum 为字符串)
		 */
		public static class PageBean implements Serializable {

			private static final long serialVersionUID = 1L;

			/**
			 * Total pages arrive as text here. Integer.parseInt is needed before any numeric
			 * comparison, and it throws on null or non-numeric input.
			 */
			private String pageNum;// 总页数
			private int pageSize;// 每页条数

			public String getPageNum() {
				return pageNum;
			}

			public int getPageSize() {
				return pageSize;
			}
		}

		/**
		 * 商品
		 */
		public static class GoodsBeanDtaInfoDetail implements Serializable {

			private static final long serialVersionUID = 1L;

			private String id;// 商品ID
			private String image_url;// 商品图片
			private String name;// 商品名
			private String brand_name;// 品牌
			private String merchant_name;// 商家
			private String mobile;// 电话
			/**
			 * Kept as a string and shown as given; this class does no number formatting.
			 */
			private String price;// 价格

			public String getId() {
				return id;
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

			public String getMerchant_name() {
				return merchant_name;
			}

			public String getMobile() {
				return mobile;
			}

			public String getPrice() {
				return price;
			}
		}
	}
}
