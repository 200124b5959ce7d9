/*
 * Holds the city list response as a tree: a status/message header, a data wrapper, groups keyed by
 * first letter, and the cities in each group. Every level is Serializable with a fixed
 * serialVersionUID, which keeps the stored form stable across builds. Getters return the live
 * lists, so a caller that modifies one changes this object.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市列表 (URL_city)，同时缓存为本地 "citys"
 */
public class CityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	/**
	 * Stays null unless populated, so check it before calling getInfo.
	 */
	private CityDataBean data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public CityDataBean getData() {
		return data;
	}

	/**
	 * 城市数据
	 */
	public static class CityDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private ArrayList<CityInfoBean> info = new ArrayList<CityInfoBean>();

		public ArrayList<CityInfoBean> getInfo() {
			return info;
		}

		/**
		 * 按首字母分组的城市
		 */
		public static class CityInfoBean implements Serializable {

			private static final long serialVersionUID = 1L;

			private String firstname;// 首字母
			private ArrayList<CitySubBean> sub = new ArrayList<CitySubBean>();

			public String getFirstname() {
				return firstname;
			}

			public ArrayList<CitySubBean> getSub() {
				return sub;
			}

			/**
			 * 城市
			 */
			public static class CitySubBean implements Serializable {

				private static final long serialVersionUID = 1L;

				private String name;// 城市名

				public String getName() {
					return name;
				}
			}
		}
	}
}
