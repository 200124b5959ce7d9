package cc.lanromex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import cc.android.lanromex.R;
import cc.lanromex.activity.BaseActivity;
import cc.lanromex.constant.ConstantSP;

/**
 * Overlay shown over a BaseActivity. A single static instance is reused while it is still
 * showing.
 */
public class MaskingDialog extends Dialog {

	private static MaskingDialog customDialog = null;

	public MaskingDialog(Context context) {
		super(context);
	}

	public MaskingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MaskingDialog showDialog(final BaseActivity context,
			final int type) {
		int themeResId = 0;
		// Types 0 to 2 choose the style. Any other type keeps themeResId 0, and a click on the
		// mask then saves nothing.
		if (type == 0) {
			themeResId = R.style.masking_1;
		} else if (type == 1) {
			themeResId = R.style.masking_2;
		} else if (type == 2) {
			themeResId = R.style.masking_3;
		}
		// The theme applies only when the instance is created. A later call with another type
		// reuses the first instance's theme while that one is still showing.
		if (customDialog == null || !customDialog.isShowing()) {
			customDialog = new MaskingDialog(context, themeResId);
		}
		customDialog.setContentView(R.layout.x_masking_lay);
		customDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customDialog.setCancelable(true);
		// Back still cancels the dialog, but that does not save the preference or clear the
		// instance. Only a tap on the mask does both.
		customDialog.setCanceledOnTouchOutside(false);

		RelativeLayout layout = (RelativeLayout) customDialog
				.findViewById(R.id.mask_lay);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 0) {
					context.saveSharedPreferences(
							ConstantSP.SP_KEY_Masking_1, "ture");
				} else if (type == 1) {
					context.saveSharedPreferences(
							ConstantSP.SP_KEY_Masking_2, "ture");
				} else if (type == 2) {
					context.saveSharedPreferences(
							ConstantSP.SP_KEY_Masking_3, "ture");
				}
				customDialog.dismiss();
				customDialog = null;
			}
		});
		customDialog.show();
		return customDialog;
	}

	public static void dismissDialog() {
		customDialog.dismiss();
	}
}
