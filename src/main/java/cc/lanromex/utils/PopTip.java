/*
 * A small popup anchored to a given view that, when tapped, broadcasts a delete request carrying
 * the item position and then closes. The anchor's on-screen location is read once in the
 * constructor, so the popup is placed where the view was at construction time, not where it is
 * when shown. The broadcast action is built from delType, so only receivers registered for that
 * exact suffixed action see the request, with the position under the "delPosition" extra.
 */
package cc.lanromex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.android.lanromex.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 类描述：popwindow
 */
public class PopTip {

    private Context mContext;
    private View mView;
    private PopupWindow pop;
    private View inflateView;
    private TextView tv_del;
    private int width;
    private int height;
    private int xx;
    private int yy;
    private int mPosition;
    private String delType="";

    public PopTip(Context c, View v,int position,String type) {
        mContext = c;
        mView = v;
        mPosition=position;
        delType=type;
        // Inflated without a parent because the PopupWindow below owns it; the whole inflated
        // view, not only tv_del, receives the click.
        inflateView = View.inflate(c, R.layout.x_pop_tip, null);
        tv_del=(TextView) inflateView.findViewById(R.id.BTN_ADD_TAG_DETAIL_DEL);
        // Created focusable with a background drawable set below, so touches outside the popup can
        // dismiss it.
        pop = new PopupWindow(inflateView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        int location[] = new int[2];
        // Screen coordinates of the anchor are captured now and reused by showDownLeftToRight.
        mView.getLocationOnScreen(location);
        xx = location[0];
        yy = location[1];

        inflateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setAction("broadcast.pop.delete"+delType);
                intent.putExtra("delPosition", mPosition);
                mContext.sendBroadcast(intent);
                // The broadcast goes out before the popup closes and before the analytics event is
                // recorded.
                pop.dismiss();
                MobclickAgent.onEvent(mContext, "BTN_ADD_TAG_DETAIL_DEL");
            }
        });
    }

    @SuppressLint("NewApi")
    public void showDownLeftToRight() {
        pop.setAnimationStyle(R.style.TopToBottom);
        // Places the popup a sixth of the anchor's width to the right and one and a half heights
        // above it: an anchor at (100, 500) sized 120x40 puts the popup at (120, 440).
        pop.showAtLocation(mView, Gravity.TOP | Gravity.LEFT, xx + mView.getWidth() / 6,
                (int) (yy - mView.getHeight() * 1.5));
    }

}
