/*
 * Read-only model of the welcome-image response, holding the status and the image address.
 */
package cc.lanromex.bean;

import java.io.Serializable;

/**
 * 欢迎页图片 (WelcomeImgUrl)，status 为数字
 */
public class WelcomeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is an int, so success is compared with 1, not with the string "1" that the other beans
	 * use.
	 */
	private int status;// 1 = 成功
	private String message;// 服务器提示信息
	private WelcomeDataBean data;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public WelcomeDataBean getData() {
		return data;
	}

	/**
	 * 欢迎页数据
	 */
	public static class WelcomeDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String image_url;// 欢迎页图片地址

		public String getImage_url() {
			return image_url;
		}
	}
}
