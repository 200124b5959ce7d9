/*
 * Read-only model of the user-profile response; the nested profile record is serializable on its
 * own so it can travel between screens as an Intent extra.
 */
package cc.lanromex.bean;

import java.io.Serializable;

/**
 * 用户信息 (UserInfoUrl)
 */
public class UserInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	private UserInfoDataBean data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public UserInfoDataBean getData() {
		return data;
	}

	/**
	 * 用户资料，作为 Intent 参数 "userInfo" 传递
	 */
	public static class UserInfoDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Every profile field starts as an empty string, so an unassigned field returns "" and
		 * callers can test it with isEmpty() without a null check.
		 */
		private String username = "";// 昵称
		private String sex = "";// 性别：男/女
		/**
		 * The "|" separator is a regex metacharacter, so splitting this value with String.split
		 * needs the pattern "\\|".
		 */
		private String address = "";// 地区，格式：城市|区县
		private String type = "";// 1 = 普通用户，其他 = 设计师
		private String head = "";// 头像地址
		private String tel = "";// 电话
		private String merchant_name = "";// 商家名称
		private String questionnum = "";// 提问数
		private String follow = "";// 关注数

		public String getUsername() {
			return username;
		}

		public String getSex() {
			return sex;
		}

		public String getAddress() {
			return address;
		}

		public String getType() {
			return type;
		}

		public String getHead() {
			return head;
		}

		public String getTel() {
			return tel;
		}

		public String getMerchant_name() {
			return merchant_name;
		}

		public String getQuestionnum() {
			return questionnum;
		}

		public String getFollow() {
			return follow;
		}
	}
}
