/*
 * Builds and shows a full-screen dialog, centred on the screen, around a view the caller passes
 * in. show creates the Dialog with a full-screen theme. setDialogLayoutParams then removes the
 * title, sizes the window to the display's pixel width and height, turns off dimming and sets a
 * dialog animation. Only after that is the view set as the content.
 */
package cc.lanromex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cc.android.utils.CcAppUtil;
import cc.android.lanromex.R;

public class IndexDialogUtils {
	public static final String TAG = "CcDialogUtils";

    public static int diaplayWidth=50;
	
	/**
	 * Position codes. DIALOGCENTER is the id that show passes to the activity's showDialog.
	 */
	public static final int DIALOGBOTTOM=1;
	public static final int DIALOGCENTER=2;
	public static final int DIALOGTOP=3;
	
	/**
	 * 全屏居中显示
	 * @param context
	 * @param v
	 * @return
	 */
	public static Dialog show(Context context,View v) {
		Dialog mDialog = null;
		View mDialogView = v;
		if (mDialog == null) {
			mDialog = new Dialog(context,R.style.x_Dialog_Fullscreen);
			mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			mDialog.getWindow().setLayout(// 设置窗口宽和高
				    LinearLayout.LayoutParams.FILL_PARENT,
				    LinearLayout.LayoutParams.FILL_PARENT);
			// This has to run before setContentView below, because requestWindowFeature throws
			// once content has been set.
			setDialogLayoutParams(context, mDialog,0, Gravity.CENTER);
		}
		mDialog.setContentView(mDialogView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		((Activity) context).showDialog(DIALOGCENTER);
		mDialog.show();
		return mDialog;
	}

	
	private static void setDialogLayoutParams(Context context, Dialog dialog,
			int dialogPadding, int gravity) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(gravity);
		// Width and height take the full display size in pixels, so with centre gravity the window
		// covers the whole screen.
		lp.width =  CcAppUtil.getDisplayMetrics(context).widthPixels;
		lp.height = CcAppUtil.getDisplayMetrics(context).heightPixels;

		
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		// With zero dim the content behind the dialog is not darkened, and an empty BitmapDrawable
		// replaces the theme's window background.
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setWindowAnimations(android.R.style.Animation_Dialog);
		dialog.setCanceledOnTouchOutside(true);
	}
}
