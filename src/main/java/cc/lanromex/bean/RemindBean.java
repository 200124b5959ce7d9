/*
 * Holds an urgent notice response: the usual string status and message, plus a data object whose
 * only field is the notice text.
 */
package cc.lanromex.bean;

import java.io.Serializable;

/**
 * 紧急提示 (URL_Remind)
 */
public class RemindBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	/**
	 * Stays null unless populated, so check it before reading the content.
	 */
	private RemindDataBean data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public RemindDataBean getData() {
		return data;
	}

	/**
	 * 通知
	 */
	public static class RemindDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String content;// 通知内容

		public String getContent() {
			return content;
		}
	}
}
