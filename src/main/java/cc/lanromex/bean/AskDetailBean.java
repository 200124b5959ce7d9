/*
 * Holds a consultation-detail response: status, message, and data with the consultation text and
 * time plus the merchant replies. Its layout follows AskAnswerDetalBean, with Replys using
 * answer_time and carrying the same open flag.
 */
package cc.lanromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 咨询详情 (AskDetails)
 */
public class AskDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	/**
	 * Stays null until deserialization fills it, so callers of getData need to check it.
	 */
	private AskDetailBeanData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public AskDetailBeanData getData() {
		return data;
	}

	/**
	 * 咨询详情数据
	 */
	public static class AskDetailBeanData implements Serializable {

		private static final long serialVersionUID = 1L;

		private AskDetailInfo info;
		/**
		 * The empty default lets callers loop over replies without a null check.
		 */
		private ArrayList<Replys> replys = new ArrayList<Replys>();

		public AskDetailInfo getInfo() {
			return info;
		}

		public ArrayList<Replys> getReplys() {
			return replys;
		}

		/**
		 * 咨询内容
		 */
		public static class AskDetailInfo implements Serializable {

			private static final long serialVersionUID = 1L;

			private String rcomment;// 咨询内容
			private String rtime;// 时间

			public String getRcomment() {
				return rcomment;
			}

			public String getRtime() {
				return rtime;
			}
		}

		/**
		 * 商家回复
		 */
		public static class Replys implements Serializable {

			private static final long serialVersionUID = 1L;

			private String merchant_name;// 商家
			private String answer_time;// 回复时间
			private String answer_content = "";// 回复内容
			/**
			 * Starts false, so replies begin collapsed; only setOpen changes it.
			 */
			private boolean open;// 客户端状态：是否展开全文

			public String getMerchant_name() {
				return merchant_name;
			}

			public String getAnswer_time() {
				return answer_time;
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
