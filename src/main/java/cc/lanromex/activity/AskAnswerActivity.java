/*
 * Lists the user's questions and consultations from the server and opens a detail screen for the
 * tapped entry. onCreate posts the user id and token read from shared preferences, then sets up
 * the title bar and the list. When the reply arrives, onSuccess parses it into an AskBean,
 * replaces datas and builds a SimpleAdapter over it. Item clicks look up datas by position, so
 * they rely on datas matching the rows the adapter shows.
 */
package cc.lanromex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.bean.AskBean;
import cc.lanromex.bean.CityBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AskAnswerActivity extends BaseActivity {

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Starts empty and is replaced, not appended to, by the parsed list on each successful
	 * response.
	 */
	private List<AskBean.AskInfo> datas = new ArrayList<AskBean.AskInfo>();
	private ListView mListview;
	private CcTitleBar mTitleBar;
	private ArrayList<HashMap<String, Object>> listItem;
	private String rid,type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_ask_answer);
		initdata();
		initView();
		try {
			CityBean cb = (CityBean) super.clone();
		} catch (CloneNotSupportedException e1) {
			e1.printStackTrace();
		}
	}
	//获取数据
	private void initdata() {
		String user_id = getSharedPreferences(ConstantSP.SP_KEY_UserId);
		CcRequestParams params = new CcRequestParams();
		params.put("user_id", user_id);
		params.put("token", getSharedPreferences(ConstantSP.SP_KEY_Token));
		// The progress bar stays up from onStart until onFinish. A failure is only logged, so the
		// list keeps whatever adapter it had, or none.
		mHttpUtil.post(ConstantUrl.AskAnswer, params, new CcStringHttpResponseListener() {
					@Override
					public void onStart() {
						startProgressBar("获取中...");
					}
					@Override
					public void onFinish() {
						stopProgressBar();
					}
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						CcLog.e("AskAnswer", "onFailure: " + content);
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						CcLog.e("AskAnswer", "onSuccess: " + content);
						AskBean ask = CcJsonUtil.json2Bean(content,AskBean.class);
						datas = ask.getDatas();
						addData(datas);
					}
				});

	}
	//初始化view
	private void initView() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//点击返回
				MobclickAgent.onEvent(AskAnswerActivity.this, "BTN_MY_ASK_BACK" );
				finish();
			}
		});
		mTitleBar.setTitleText(R.string.title_ask_answers);
		mListview = (ListView) findViewById(R.id.ask_listview);
		//ListView子项点击事件
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Type "1" opens AskAnswerDetailActivity with the rid. Every other type opens
				// ConsultDetailActivity with the rid and an extra "ask" set to "ask".
				if(datas.get(position).getType().equals("1")){
					//跳转到问题详情
					MobclickAgent.onEvent(AskAnswerActivity.this, "BTN_MY_ASK_GO_ASK_DETAIL" );
					intent.setClass(AskAnswerActivity.this, AskAnswerDetailActivity.class);
					intent.putExtra("rid", datas.get(position).getRid());
					startActivity(intent);
				}else{
					//跳转到问诊的详情
					intent.setClass(AskAnswerActivity.this, ConsultDetailActivity.class);
					intent.putExtra("rid", datas.get(position).getRid());
					intent.putExtra("ask", "ask");
					startActivity(intent);
				}			
			}
		});
	}
	/*
	 * 绑定数据到listview
	 */
	private void addData(List<AskBean.AskInfo> datas){
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i=0;i<datas.size();i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTime", datas.get(i).getRdate());// 时间
			map.put("ItemText", datas.get(i).getRcomment());// 问题
			map.put("ItemAnswerNum", datas.get(i).getAnswerNum());
			// For example, an unread count of 3 gives "(3条未查看）".
			map.put("ItemNotRed", "("+datas.get(i).getUnread()+"条未查看）");
			listItem.add(map);
		}
		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItem,
				R.layout.x_ask_answer_item,
				new String[] {"ItemTime","ItemText","ItemAnswerNum","ItemNotRed"},
				new int[] {R.id.askitem_time,R.id.askitem_asktext,R.id.askitem_answer_num ,R.id.askitem_not_reds}
		);
		// 添加并且显示
		mListview.setAdapter(listItemAdapter);
	}

	/**
	 * Reports this page's start and the session resume to Umeng under the simple class name.
	 * onPause reports the matching end and pause.
	 */
	@Override
	public void onResume() {
		super.onResume();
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
