/*
 * Builds every server endpoint by appending an action name to one shared prefix, so all requests
 * follow whatever host is configured; the share link is built directly from the host instead.
 */
package cc.lanromex.constant;

/**
 * 服务器接口地址。服务器地址是一个设置：系统属性 lanromex.server，默认本机 127.0.0.1:8866。
 */
public class ConstantUrl {

	/** 服务器地址 */
	public static final String HOST = System.getProperty("lanromex.server", "http://127.0.0.1:8866");

	private static final String API = HOST + "/index.php?s=/Api/";

	/**
	 * These strings are static finals computed when the class loads, after HOST. Changing the
	 * property later has no effect on them, so lanromex.server must be set before anything touches
	 * this class.
	 */
	public static final String WelcomeImgUrl = API + "WelcomeImgUrl";
	/**
	 * Each action name must match the server's route exactly, so a constant's string can't change
	 * unless the server changes too.
	 */
	public static final String UserLoging = API + "UserLoging";
	public static final String MyGetCode = API + "MyGetCode";
	public static final String AddNewUser = API + "AddNewUser";
	public static final String ForgetPassword = API + "ForgetPassword";
	public static final String URL_Upword = API + "URL_Upword";
	public static final String ChangePassword = API + "ChangePassword";
	public static final String FeedbackUrl = API + "FeedbackUrl";
	public static final String EditUserInfo = API + "EditUserInfo";
	public static final String UserInfoUrl = API + "UserInfoUrl";
	public static final String IndexUrl = API + "IndexUrl";
	public static final String UpdateUrl = API + "UpdateUrl";
	public static final String URL_GetTagUrl = API + "URL_GetTagUrl";
	public static final String URL_city = API + "URL_city";
	public static final String URL_Remind = API + "URL_Remind";
	public static final String URL_collect = API + "URL_collect";
	public static final String URL_cancle = API + "URL_cancle";
	public static final String MyissueUrl = API + "MyissueUrl";
	public static final String MycollectUrl = API + "MycollectUrl";
	public static final String MycommentUrl = API + "MycommentUrl";
	public static final String MyDeleteUrl = API + "MyDeleteUrl";
	public static final String UserFocusoN = API + "UserFocusoN";
	public static final String URL_AttentionAdd = API + "URL_AttentionAdd";
	public static final String URL_AttentionRemove = API + "URL_AttentionRemove";
	public static final String URL_ImgDetail = API + "URL_ImgDetail";
	public static final String URL_Comments = API + "URL_Comments";
	public static final String URL_Comments_Submit = API + "URL_Comments_Submit";
	public static final String URL_ImgInfo = API + "URL_ImgInfo";
	public static final String URL_ImgAuthor = API + "URL_ImgAuthor";
	public static final String URL_edit = API + "URL_edit";
	public static final String TestSubmitTagUrl = API + "TestSubmitTagUrl";
	public static final String GoodsSimilar = API + "GoodsSimilar";
	public static final String URL_GoodsDeatil = API + "URL_GoodsDeatil";
	public static final String QuestionHistoryUrl = API + "QuestionHistoryUrl";
	public static final String ConsultSubmitUrl = API + "ConsultSubmitUrl";
	public static final String AskDetails = API + "AskDetails";
	public static final String AskAnswer = API + "AskAnswer";
	public static final String AskAnswerDetails = API + "AskAnswerDetails";
	public static final String AddAsk = API + "AddAsk";

	/** 分享链接，后面接图片 id */
	public static final String ShareUrl = HOST + "/share?id=";
}
