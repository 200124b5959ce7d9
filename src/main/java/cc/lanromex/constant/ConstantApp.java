/*
 * Holds cache file names, share keys read from system properties, and the mutable current city.
 */
package cc.lanromex.constant;

/**
 * 应用常量
 */
public class ConstantApp {

	/** 标签缓存文件名 */
	public static final String TAGS_FIlE = "tags";
	/** 城市缓存文件名 */
	public static final String CITYS_FIlE = "citys";

	/** 微信分享的 AppID 与 AppSecret，由设置给出 */
	public static final String Share_Key_WeiXin_ID = System.getProperty("lanromex.weixin.id", "");
	/**
	 * Both share values are read once when the class loads. The properties must therefore be set
	 * before first use, and an unset property gives "".
	 */
	public static final String Share_Key_WeiXin_Secret = System.getProperty("lanromex.weixin.secret", "");

	/** 当前城市 */
	public static String MCity = "";
}
