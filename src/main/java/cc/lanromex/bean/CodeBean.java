/*
 * Reuses HeadBean's status and message unchanged for code, registration and password replies.
 */
package cc.lanromex.bean;

/**
 * 验证码、注册、找回/修改密码的返回：与通用返回头相同
 */
public class CodeBean extends HeadBean {

	private static final long serialVersionUID = 1L;
}
