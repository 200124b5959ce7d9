/*
 * Decides at launch whether to show a four-page swipe introduction or to skip it. On creation the
 * window goes fullscreen and the image loader is told whether it may download off Wi-Fi. The
 * stored guide flag is then checked. If the flag is "true", WelcomeActivity opens. Otherwise the
 * guide layout is shown, the bundled tag and city raw files are copied into cache storage, and the
 * ViewPager is filled. The skip icons on pages one to three and the button on page four all store
 * the flag and open MainActivity.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cc.android.ioc.CcIocView;
import cc.android.utils.CcFileUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcNetworkUtil;
import cc.android.lanromex.R;
import cc.lanromex.adapter.GuidePagerAdapter;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.utils.CacheJsonData;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 引导页面
 * **/
@SuppressLint("InflateParams")
public class GuideActivity extends BaseActivity implements OnClickListener {

	private final String TAG = getClass().getSimpleName();

	
	@CcIocView(id=R.id.guide_viewpager)
	private ViewPager mViewPager = null;
	private GuidePagerAdapter mPagerAdapter = null;
	private ArrayList<View> mViews = new ArrayList<View>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	
		MobclickAgent.openActivityDurationTrack(false);//禁止默认的页面统计方式
		

		// On Wi-Fi, downloads are always allowed. Off Wi-Fi, they are denied only when the
		// denyDown preference holds a non-empty value.
		if(!CcNetworkUtil.isWifi(this)){
			if(!getSharedPreferences(ConstantSP.SP_KEY_denyDown).equals("")){
				mImageLoader.denyNetworkDownloads(true);//禁止网络流量下载
				CcLog.e("图片下载", "网络不可用");
			}else{
				mImageLoader.denyNetworkDownloads(false);
			}
		}else {
			mImageLoader.denyNetworkDownloads(false);
		}
		
		//判断是否首次启动，如果不是就跳过,直接进到APP
		if (getSharedPreferences(ConstantSP.SP_KEY_Guide).equals("true")) {
			intentActivity(GuideActivity.this, WelcomeActivity.class, true);
		}else{
			// The layout is set only on the first-run branch, so initView and the pager exist only
			// here.
			setContentView(R.layout.x_guide);
			initView();  
		}		
		
	}
	
	private void initView(){
		
		//基础文件
	    baseFile();
		
		// With four pages, a limit of 3 keeps every other page alive while any one page is shown.
		mViewPager.setOffscreenPageLimit(3);
		
		LayoutInflater mLi = LayoutInflater.from(this);
		
		View view1 = mLi.inflate(R.layout.x_guide_view_1, null);
		ImageView imageView1 = (ImageView)view1.findViewById(R.id.guide_close1);
		imageView1.setOnClickListener(this);
		
		View view2 = mLi.inflate(R.layout.x_guide_view_2, null);
		ImageView imageView2 = (ImageView)view2.findViewById(R.id.guide_close2);
		imageView2.setOnClickListener(this);

		View view3 = mLi.inflate(R.layout.x_guide_view_3, null);
		ImageView imageView3 = (ImageView)view3.findViewById(R.id.guide_close3);
		imageView3.setOnClickListener(this);

		View view4 = mLi.inflate(R.layout.x_guide_view_4, null);
		Button mButtonGo = (Button)view4.findViewById(R.id.guide_btn_goapp);
		mButtonGo.findViewById(R.id.guide_btn_goapp).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goMainActivity();
			}
		});
		
		// List order is the swipe order.
		mViews.add(view1);
		mViews.add(view2);
		mViews.add(view3);
		mViews.add(view4);
		
		mPagerAdapter = new GuidePagerAdapter(mViews);
		
		mViewPager.setAdapter(mPagerAdapter);
		
	}

	@Override
	public void onClick(View view) {
		// Page four's button has its own listener, so only the three skip icons are matched here.
		switch (view.getId()) {
			case R.id.guide_close1://跳过1
				goMainActivity();
				break;
			case R.id.guide_close2:
				goMainActivity();
				break;
			case R.id.guide_close3:
				goMainActivity();
				break;
			default:
				break;
		}
	}
	
	private void goMainActivity(){
		// The flag is saved before leaving, so the next launch takes the WelcomeActivity branch.
		saveSharedPreferences(ConstantSP.SP_KEY_Guide, "true");
		intentActivity(GuideActivity.this, MainActivity.class, true);
	}
	
	/**
	 * 复制基础文件标签和城市
	 * **/
	private void baseFile(){
		String tags = CcFileUtil.readRawByName(this, R.raw.tags, "UTF-8");
		//标签存储位置
		CacheJsonData.Save(ConstantApp.TAGS_FIlE, tags);
		
		String citys = CcFileUtil.readRawByName(this, R.raw.citys, "UTF-8");
		//城市存储位置
		CacheJsonData.Save(ConstantApp.CITYS_FIlE, citys);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
