/*
 * Models the province, city and district data as a tree of header fields, a data wrapper holding
 * the first-level areas, and each area's sub-areas. Watch the repeated name: the outer data field
 * holds a CitysDataBean, whose own data field is the province list.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省市区数据 (raw/district_data)
 */
public class CitysBean3 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	private CitysDataBean data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public CitysDataBean getData() {
		return data;
	}

	/**
	 * 地区数据
	 */
	public static class CitysDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private ArrayList<ProvinceBean> data = new ArrayList<ProvinceBean>();

		public ArrayList<ProvinceBean> getData() {
			return data;
		}

		/**
		 * 一级地区
		 */
		public static class ProvinceBean implements Serializable {

			private static final long serialVersionUID = 1L;

			public String name;// 省/城市名
			/**
			 * Public, and also returned by getSubData; both reach the same list object.
			 */
			public ArrayList<DistrictBean> subData = new ArrayList<DistrictBean>();// 下级地区

			public ArrayList<DistrictBean> getSubData() {
				return subData;
			}

			/**
			 * 下级地区
			 */
			public static class DistrictBean implements Serializable {

				private static final long serialVersionUID = 1L;

				public String name;// 区县名
			}
		}
	}
}
