/*
 * Holds a question-detail response: a status string, a server message and a data block with the
 * question text, its images and merchant answers. Every class is Serializable with a fixed
 * serialVersionUID. Apart from open, fields have only getters, so their values come from
 * deserialization. Starting values such as empty lists and "" remain when a mapper runs the
 * no-argument constructor and finds no matching key.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问题详情 (AskAnswerDetails)
 */
public class AskAnswerDetalBean implements Serializable {

	/**
	 * A fixed serialVersionUID stops Java serialization from rejecting stored data because of a
	 * recomputed id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A string, so success checks compare with "1", not a number.
	 */
	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	private Data data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Data getData() {
		return data;
	}

	/**
	 * 问题详情数据
	 */
	public static class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		private Info info;
		/**
		 * Starting as empty lists lets callers iterate without a null check when the data leaves
		 * them untouched.
		 */
		private ArrayList<Images> images = new ArrayList<Images>();
		private ArrayList<Users> users = new ArrayList<Users>();

		public Info getInfo() {
			return info;
		}

		public ArrayList<Images> getImages() {
			return images;
		}

		public ArrayList<Users> getUsers() {
			return users;
		}

		/**
		 * 问题
		 */
		public static class Info implements Serializable {

			private static final long serialVersionUID = 1L;

			private String rcomment;// 问题内容
			private String answerNum;// 回答数

			public String getRcomment() {
				return rcomment;
			}

			public String getAnswerNum() {
				return answerNum;
			}
		}

		/**
		 * 问题图片
		 */
		public static class Images implements Serializable {

			private static final long serialVersionUID = 1L;

			private String image_url = "";// 图片地址

			public String getImage_url() {
				return image_url;
			}
		}

		/**
		 * 商家回答
		 */
		public static class Users implements Serializable {

			private static final long serialVersionUID = 1L;

			private String merchant_name;// 商家
			private String rdate;// 回答时间
			private String answer_content = "";// 回答内容
			/**
			 * Not filled from the response: it starts false and changes only through setOpen, so
			 * each answer starts collapsed.
			 */
			private boolean open;// 客户端状态：是否展开全文

			public String getMerchant_name() {
				return merchant_name;
			}

			public String getRdate() {
				return rdate;
			}

			public String getAnswer_content() {
				return answer_content;
			}

			public boolean isOpen() {
				return open;
			}

			public void setOpen(boolean open) {
				this.open = open;
			}
		}
	}
}
