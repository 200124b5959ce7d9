/*
 * Holds the followed-users response: a numeric status, a message, and a list of followed people
 * with avatar, nickname and user id. Both classes override toString for logging. The outer
 * toString embeds the list's toString, which calls FocuSuser.toString for each entry.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的关注 (UserFocusoN)，status 为数字
 */
public class FocusOn implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Compare with the int 1, not the string "1" that the string-status responses use.
	 */
	private int status;// 1 = 成功
	private String message;// 服务器提示信息
	private ArrayList<FocuSuser> data = new ArrayList<FocuSuser>();

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<FocuSuser> getData() {
		return data;
	}

	@Override
	public String toString() {
		return "FocusOn [status=" + status + ", message=" + message + ", data=" + data + "]";
	}

	/**
	 * 关注的人
	 */
	public static class FocuSuser implements Serializable {

		private static final long serialVersionUID = 1L;

		private String head;// 头像
		private String username;// 昵称
		private String uid;// 用户ID

		public String getHead() {
			return head;
		}

		public String getUsername() {
			return username;
		}

		public String getUid() {
			return uid;
		}

		@Override
		public String toString() {
			return "FocuSuser [head=" + head + ", username=" + username + ", uid=" + uid + "]";
		}
	}
}
