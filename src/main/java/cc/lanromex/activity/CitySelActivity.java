/*
 * Shows a city picker: a sticky-header list whose first row is the located city from the
 * "BDLocation" preferences, followed by every city in the cached city JSON, plus a side letter bar
 * that scrolls the list. readCity fills arrayList once in initView, before the adapter is built
 * over that same list, so list positions equal arrayList indexes. Picking a row stores its name in
 * ConstantApp.MCity and returns it to the caller as the "City" extra with RESULT_OK.
 */
package cc.lanromex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cc.android.utils.CcJsonUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.adapter.HeadersListBaseAdapter;
import cc.lanromex.bean.CityBean;
import cc.lanromex.bean.CityCurBean;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.utils.CacheJsonData;
import cc.lanromex.view.citylist.PinyinUtils;
import cc.lanromex.view.citylist.SideBar;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CitySelActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener {
	private final String TAG = this.getClass().getSimpleName();
	private SideBar sideBar;
	private TextView show;
	private CcTitleBar mTitleBar;
	/**
	 * One entry per list row: Key is the group header text and Name is the city shown and returned
	 * on selection.
	 */
	private ArrayList<CityCurBean> arrayList = new ArrayList<CityCurBean>(); // 按首字母分组的城市
	private HeadersListBaseAdapter headersListBaseAdapter;
	private StickyListHeadersListView mStickyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_city_sel);
		initView();
	}

	/*************
	 * 初始化方法
	 *****************/
	private void initView() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		mTitleBar.setTitleText(R.string.title_city_sel);

		View mRightView = LayoutInflater.from(this).inflate(R.layout.x_top_right_view, null);
		TextView mRightTextView = (TextView) mRightView.findViewById(R.id.x_top_right_text);
		mRightTextView.setVisibility(View.GONE);
		mRightTextView.setText("工具");
		mRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showToast(CitySelActivity.this, "跳转到工具页面");
				intentActivity(CitySelActivity.this, ToolTestActivity.class);
			}
		});
		mTitleBar.addRightView(mRightView);

		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(CitySelActivity.this, "BTN_GPS_BACK");
				CitySelActivity.this.finish();
			}
		});

		show = (TextView) findViewById(R.id.show);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		mStickyList = (StickyListHeadersListView) findViewById(R.id.city_list);
		sideBar.setOnTouchingLetterChangedListener(this);
		mStickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				MobclickAgent.onEvent(CitySelActivity.this, "BTN_GPS_CITY");
				Intent intent = new Intent();
				// The list has no header view, so the clicked index maps straight into arrayList;
				// index 0 is the located-city row.
				ConstantApp.MCity = arrayList.get(index).Name; // 填充全局变量
				intent.putExtra("City", arrayList.get(index).Name);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
//--------------------------数据初始化
		readCity();
		headersListBaseAdapter = new HeadersListBaseAdapter(this, arrayList);
		mStickyList.setAdapter(headersListBaseAdapter);
	}

	/*************
	 * sidebar相关方法
	 *****************/

	public void onTouchingLetterChanged(final String s) {
		// A null or empty letter from the side bar is ignored, with no overlay and no scroll.
		if (!"".equals(s) && s != null) {
			show.setVisibility(View.VISIBLE);
			show.setText(s);
			// Each letter change posts its own hide, so the overlay disappears about 100 ms after
			// every touch. The Handler runs the hide on the looper of the thread that calls this
			// listener.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					show.setVisibility(View.GONE);
				}
			}, 100);
			int position = alphaIndexer(s);
			// A result of 0 means either no match or a match on the location row, and in both
			// cases the list is not moved.
			if (position > 0) {
				mStickyList.setSelection(position);
			}
		}
	}

	/**
	 * Scans rows in order and returns the index of the first row whose trimmed Key, converted by
	 * PinyinUtils.getAlpha, starts with s. For example, if rows 1 to 3 do not match and row 4
	 * does, it returns 4 and checks no later rows. It returns 0 when nothing matches.
	 */
	public int alphaIndexer(String s) {
		int position = 0;
		if (arrayList != null) {
			for (int i = 0; i < arrayList.size(); i++) {
				String st = arrayList.get(i).Key.toString().trim();
				if (!"".equals(st) && st != null) {
					String tar = PinyinUtils.getInstance().getAlpha(st);
					if (tar.startsWith(s)) {
						position = i;
						break;
					}
				}
			}
		}
		return position;
	}

	/*************
	 *定位城市和缓存城市处理
	 ******************/
	private void readCity() {
		/* 定位城市 */
		CityCurBean curCity = new CityCurBean();
		// This Key becomes the header of the first group, which holds only the location row.
		curCity.Key = "定位城市";
		// 从定位SharedPreferences取数据
		String city = getSharedPreferences("BDLocation", Context.MODE_PRIVATE).getString("city", "");
		// An empty string is the default when no city has been saved under "city", so the row
		// shows a placeholder instead of a name.
		if (city.equals("")) {
			curCity.Name = "城市定位中...";
		} else {
			curCity.Name = city;
		}
		arrayList.add(curCity);

		/* 从文件 中读取城市 */
		String res= CacheJsonData.read(ConstantApp.CITYS_FIlE);
		CityBean bean = CcJsonUtil.json2Bean(res ,CityBean.class);
		// Cities are added only when status is "1". For any other status the list holds just the
		// location row.
		if(bean.getStatus().equals("1")){
			// Flattens the groups: a group with three sub entries adds three rows, each keyed by
			// that group's firstname, in the order the file lists them.
			for (int i = 0; i <bean.getData().getInfo().size(); i++) {
				for(int k=0;k<bean.getData().getInfo().get(i).getSub().size();k++){
					CityCurBean bean1 = new CityCurBean();
					bean1.Key = bean.getData().getInfo().get(i).getFirstname();
					bean1.Name = bean.getData().getInfo().get(i).getSub().get(k).getName();
					arrayList.add(bean1);
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing is keyed by the class's simple name and is closed by the matching onPageEnd
		// in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
