/*
 * Sends add-to-favourites and remove-from-favourites requests for one image through the calling
 * activity's shared HTTP helper, then reports the server's answer with a toast on that same
 * activity. Both methods post the same three fields and read the reply as a HeadBean, where a
 * status of "1" counts as success. The activity is captured by the anonymous listeners, so it must
 * outlive the request for the toast to show.
 */
package cc.lanromex.utils;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.lanromex.activity.BaseActivity;
import cc.lanromex.bean.HeadBean;
import cc.lanromex.constant.ConstantUrl;

/**
 * @Description 收藏点击方法
 */
public class CollectUtil {
    private static final String TAG = "CollectUtil";
    /**
     * 收藏
     * @param baseActivity
     */
    public static void Collect(final BaseActivity baseActivity,String user_id,String token,String image_id){
        CcLog.e("user_id", "收藏。。。user_id："+user_id);
        CcRequestParams params =new CcRequestParams();
        params.put("user_id", user_id);
        params.put("token", token);
        params.put("id", image_id);
        baseActivity.mHttpUtil.post(ConstantUrl.URL_collect, params, new CcStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                CcLog.e(TAG,"点击收藏   onFailure: "+content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                CcLog.e(TAG, "点击收藏  onSuccess: " + content);
                // The reply body is parsed as a HeadBean; status is compared as the string "1", so
                // a numeric 1 encoded as any other text falls into the failure branch.
                HeadBean bean=CcJsonUtil.json2Bean(content, HeadBean.class);
                if(bean.getStatus().equals("1")){
                    baseActivity.showToastView(baseActivity,"收藏成功");
                }else{
                    baseActivity.showToastView(baseActivity,"收藏失败");
                }
            }
        });
    }
    /**
     * Mirrors Collect against the cancel endpoint with the same three fields, but also shows the
     * failure toast when the request itself fails, so the user hears back in both the
     * network-error and server-refused cases.
     */
    public static void Cancle(final BaseActivity baseActivity,String user_id,String token,String image_id){
        CcRequestParams params =new CcRequestParams();
        params.put("user_id", user_id);
        params.put("token", token);
        params.put("id", image_id);
        baseActivity.mHttpUtil.post(ConstantUrl.URL_cancle, params, new CcStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                CcLog.e(TAG, "取消收藏   onFailure: " + content);
                baseActivity.showToastView(baseActivity, "取消收藏失败");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                CcLog.e(TAG, "取消收藏  onSuccess: " + content);
                // Same success rule as Collect: only a status of exactly "1" shows the success
                // toast; every other status shows the failure toast.
                HeadBean bean=CcJsonUtil.json2Bean(content, HeadBean.class);
                if(bean.getStatus().equals("1")){
                    baseActivity.showToastView(baseActivity,"取消收藏成功");
                }else{
                    baseActivity.showToastView(baseActivity, "取消收藏失败");
                }
            }
        });
    }

    public interface onCollectClickListener{
        public void onCollect(boolean isCollect);
    }
}
