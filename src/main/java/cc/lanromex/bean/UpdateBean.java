/*
 * Read-only model of the version-check response: a status and message plus a nested record with
 * update flags, release notes and the download address, exposed only through getters and
 * serializable as a whole.
 */
package cc.lanromex.bean;

import java.io.Serializable;

/**
 * 版本检查 (UpdateUrl)
 */
public class UpdateBean implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String status;// 1 = 成功
	private String message;// 服务器提示信息
	private UpdateDataBean data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public UpdateDataBean getData() {
		return data;
	}

	/**
	 * 版本信息
	 */
	public static class UpdateDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The flag fields start as empty strings, so a field never assigned reads as "" rather
		 * than null.
		 */
		private String isUpdate = "";// 1 = 有新版本
		private String versionInfo = "";// 更新说明
		private String downloadUrl = "";// apk 下载地址
		private String forceUpdate = "";// 0 = 可选更新
		private String tagsversion = "";// 1 = 标签需更新
		private String cityversion = "";// 1 = 城市需更新

		public String getIsUpdate() {
			return isUpdate;
		}

		public String getVersionInfo() {
			return versionInfo;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public String getForceUpdate() {
			return forceUpdate;
		}

		public String getTagsversion() {
			return tagsversion;
		}

		public String getCityversion() {
			return cityversion;
		}
	}
}
