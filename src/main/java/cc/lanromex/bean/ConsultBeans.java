/*
 * Carries a product's consultation history: a status/message header and a flat list of entries,
 * each with an id, avatar, nickname, time and text. Every value stays a string exactly as
 * received; nothing here parses the time or checks the status.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品的历史咨询 (QuestionHistoryUrl)
 */
public class ConsultBeans implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	/**
	 * Unlike most responses, the entries sit directly under data, with no wrapper and no page
	 * info.
	 */
	private ArrayList<ConsultBean> data = new ArrayList<ConsultBean>();

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<ConsultBean> getData() {
		return data;
	}

	/**
	 * 一条咨询
	 */
	public static class ConsultBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String rid;// 咨询ID
		private String head;// 头像
		private String username;// 昵称
		private String rdate;// 时间
		private String rcomment;// 咨询内容

		public String getRid() {
			return rid;
		}

		public String getHead() {
			return head;
		}

		public String getUsername() {
			return username;
		}

		public String getRdate() {
			return rdate;
		}

		public String getRcomment() {
			return rcomment;
		}
	}
}
