package cc.lanromex.bean;

import java.io.Serializable;

/**
 * 验证码、注册、找回/修改密码的返回
 */
public class CodeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
