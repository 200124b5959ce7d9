/*
 * The plain status/message reply. CodeBean extends it, so any field added here also reaches those
 * replies.
 */
package cc.lanromex.bean;

import java.io.Serializable;

/**
 * 通用返回头：只含 status 与 message
 * (登录、收藏/取消收藏、删除、修改资料、发布等)
 */
public class HeadBean implements Serializable {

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
