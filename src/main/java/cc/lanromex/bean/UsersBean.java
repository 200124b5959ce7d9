/*
 * Read-only model of the login response, carrying the status, the message, and the user id and
 * token returned on success.
 */
package cc.lanromex.bean;

import java.io.Serializable;

/**
 * 登录返回 (UserLoging)
 */
public class UsersBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	private UsersDataBean data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public UsersDataBean getData() {
		return data;
	}

	/**
	 * 登录成功后的用户信息
	 */
	public static class UsersDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Unlike the other beans, id and token have no initial value, so they are null when never
		 * assigned.
		 */
		private String id;// 用户ID
		private String token;// 登录令牌

		public String getId() {
			return id;
		}

		public String getToken() {
			return token;
		}
	}
}
