/*
 * Initialises the shared ImageLoader once per process and holds static flags that pages set and
 * read to decide when to refresh.
 */
package cc.lanromex.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：初始化图片加载，保存页面间的刷新标记
 */
public class XApplication extends Application {

	/** 登录或退出后，首页需要刷新 */
	public static boolean isRefreshBackIndexState = false;
	/** 登录或退出后，用户中心需要刷新 */
	public static boolean isRefreshOutUserState = false;
	/** 用户资料修改后，用户中心需要刷新 */
	public static boolean isRefreshUserInfoState = false;
	/** 发布、编辑或提问后需要刷新 */
	public static boolean refreshState = false;

	@Override
	public void onCreate() {
		// ImageLoader.getInstance() elsewhere depends on this init having run before any image is
		// displayed.
		super.onCreate();
		// 不限大小的磁盘缓存：get() 对未缓存的地址也返回文件（不存在）
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
	}
}
