/*
 * Keeps the device location current with the Baidu location client and shares each result. The
 * constructor sets the options, registers myListener and starts the client. The listener handles
 * each result in one of three ways. A fix with a city is posted on EventBus as a LocationEvent and
 * saved to the "BDLocation" preferences, and a RESTART message is queued for ten minutes later. A
 * fix without a city is requested again at once. A null result is retried after ten seconds.
 * Delayed retries come back through handleMessage as startLocation calls, and the static getters
 * read the saved values back.
 */
package cc.lanromex.Location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.lanromex.constant.ConstantApp;
import cc.lanromex.event.LocationEvent;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import de.greenrobot.event.EventBus;

public class BDLocation extends Handler{
	private final static String TAG = "BDLocation";
	/**
	 * Message code this Handler sends to itself to trigger another location request.
	 */
	private final static	int RESTART = 111;
	/**
	 * 10*60*1000 = 600000 ms, the wait after a fix that has a city.
	 */
	private static final long DELAY_MILLIS_1 = 10*60*1000;
	/**
	 * 10*1000 = 10000 ms, the wait after the listener receives a null location.
	 */
	private static final long DELAY_MILLIS_2 = 10*1000;
	public LocationClient mLocationClient;
	private Context context;
	
	/**
	 * The no-argument Handler constructor binds delayed RESTART messages to the Looper of the
	 * thread that builds this object. The options and the listener are set up before start() is
	 * called.
	 */
	public BDLocation(Context context) {
		super();
		mLocationClient = null;
		this.context = context;
		mLocationClient = new LocationClient(context);
		setLocationParams();
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == RESTART) {
			startLocation();
		}
	}

	private  BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(com.baidu.location.BDLocation location) {
			if (location!=null) {
				if (location.getCity()==null) {//有时location.getCity()为null 再次发起定位
					Log.e(TAG, "location.getCity()="+location.getCity());
					// This path queues no delayed message, so the cycle only continues through the
					// result of this immediate request.
					startLocation();
				}
				else {
					EventBus.getDefault().post(new LocationEvent(location.getCity(), location.getLatitude(), location.getLongitude()));// 推送监听到的地理位置消息
					saveLocation(context,location);// 保存到Shareferences
					Log.e(TAG, "定位成功:city="+location.getCity()+"||Latitude="
							+location.getLatitude()+"||Longitude="+location.getLongitude());
					sendEmptyMessageDelayed(RESTART, DELAY_MILLIS_1);//10分钟重新定位一次
				}
			}else {
				Log.e(TAG, "定位失败location="+location+"(10000秒后会再次发起定位)");
				sendEmptyMessageDelayed(RESTART, DELAY_MILLIS_2);
			}
		}};

		private void setLocationParams() {// 设置定位参数
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("gcj02");// 返回的定位结果使用gcj02坐标系
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头 的方向
			mLocationClient.setLocOption(option);
		}

		/**
		 * Results of the request arrive in myListener. If the client is null or not started, the
		 * call is only logged and no retry is queued.
		 */
		public void startLocation(){
			if (mLocationClient != null && mLocationClient.isStarted())
				mLocationClient.requestLocation();
			else {
				Log.e("Location", "locClient is null or not started");
			}
		};

		public void stopLocation(){
			if (mLocationClient != null) {
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(myListener);
			}
		}
		//保存
		private void saveLocation(Context context,com.baidu.location.BDLocation location){
			SharedPreferences sp = context.getSharedPreferences("BDLocation", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("city", location.getCity());
			ConstantApp.MCity = location.getCity();
			editor.putString("address", location.getAddrStr());
			editor.putString("latitude",String.valueOf(location.getLatitude()));
			editor.putString("longitude", String.valueOf(location.getLongitude()));
			editor.commit();
		}
		//读取
		public static String getCity(Context context) {
			SharedPreferences sp = context.getSharedPreferences("BDLocation", Context.MODE_PRIVATE);
			return sp.getString("city", null);
		}
		public static String getAddress(Context context) {
			SharedPreferences sp = context.getSharedPreferences("BDLocation", Context.MODE_PRIVATE);
			return sp.getString("address", null);
		}
		//读取保存的longitude(经度)和latitude(纬度)
		public static double getLongitude(Context context) {
			SharedPreferences sp = context.getSharedPreferences("BDLocation", Context.MODE_PRIVATE);
			String longitude = sp.getString("longitude", "0");
			if (longitude.equals("")) {
				longitude = "0";
			}
			return Double.parseDouble(longitude);
		}
		/**
		 * Uses the same fallbacks as getLongitude.
		 */
		public static double getLatitude(Context context) {
			SharedPreferences sp = context.getSharedPreferences("BDLocation", Context.MODE_PRIVATE);
			String latitude = sp.getString("latitude", "0");
			if (latitude.equals("")) {
				latitude = "0";
			}
			return Double.parseDouble(latitude);
		}
}
