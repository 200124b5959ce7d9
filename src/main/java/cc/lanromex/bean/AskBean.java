/*
 * Holds the question-list response: status, message and a list of AskInfo entries. Each entry
 * carries its id, type, date, text, answer count and unread count, all as strings.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的问答列表 (AskAnswer)
 */
public class AskBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	/**
	 * Starts empty, so a response without this list gives zero entries instead of null, as long as
	 * the constructor runs.
	 */
	private ArrayList<AskInfo> datas = new ArrayList<AskInfo>();

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<AskInfo> getDatas() {
		return datas;
	}

	/**
	 * 一个问题
	 */
	public static class AskInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String rid;// 问题ID
		/**
		 * With the "" default, a missing type falls under "other", that is, a consultation.
		 */
		private String type = "";// 1 = 提问，其他 = 咨询
		private String rdate;// 时间
		private String rcomment;// 问题内容
		private String answerNum;// 回答数
		private String unread;// 未查看数

		public String getRid() {
			return rid;
		}

		public String getType() {
			return type;
		}

		public String getRdate() {
			return rdate;
		}

		public String getRcomment() {
			return rcomment;
		}

		public String getAnswerNum() {
			return answerNum;
		}

		public String getUnread() {
			return unread;
		}
	}
}
