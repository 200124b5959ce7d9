/*
 * Groups the preference keys as string constants and keeps two static fields that pages read and
 * write to pass data without Intents; those fields live only as long as the process.
 */
package cc.lanromex.constant;

import java.util.ArrayList;
import java.util.List;

import cc.lanromex.bean.TagsBean;

/**
 * SharedPreferences 的键，以及页面间共享的数据
 */
public class ConstantSP {

	/**
	 * Each key names one stored value, so changing a key's string leaves values saved under the
	 * old string unread.
	 */
	public static final String SP_KEY_Guide = "guide";
	public static final String SP_KEY_WelcomeImgUrlNew = "welcomeImgUrlNew";
	public static final String SP_KEY_WelcomeImgUrlOld = "welcomeImgUrlOld";
	public static final String SP_KEY_denyDown = "denyDown";
	public static final String SP_KEY_UserId = "userId";
	public static final String SP_KEY_Token = "token";
	public static final String SP_KEY_HighSelP = "highSelP";
	public static final String SP_KEY_HighSelS = "highSelS";
	public static final String SP_KEY_City_Versions = "cityVersions";
	public static final String SP_KEY_Tags_Versions = "tagsVersions";
	public static final String SP_KEY_Masking_1 = "masking_1";
	public static final String SP_KEY_Masking_2 = "masking_2";
	public static final String SP_KEY_Masking_3 = "masking_3";

	/** 当前查看的图片 id */
	public static String mID_Image = "";
	/** 发布时已选的标签 */
	public static List<TagsBean.TagsDataBean.TagsParentBean.TagsSubBean> selectedTipList = new ArrayList<TagsBean.TagsDataBean.TagsParentBean.TagsSubBean>();
}
