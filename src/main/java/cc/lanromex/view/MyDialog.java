/*
 * Custom dialog built from a fixed layout with a title, a line under the title, a message and up
 * to two buttons. The constructor sets the layout and then looks up the views, so every setter can
 * be called right after construction. Both buttons and the divider start hidden, and each one
 * appears only when its setter is called.
 */
package cc.lanromex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.android.lanromex.R;

public class MyDialog extends Dialog {	
	private TextView cTextViewTitle;
	private View cView;
	private TextView cTextViewMessage;
	private Button cButtonPositive;
	private Button cButtonNegative;
	private View divider;
	/**是否显示顶部的标题*/
	public void setTitleVisibility(boolean isVisible){
		// Title and line are shown only when both views were found and isVisible is true. In every
		// other case both are hidden.
		if (cTextViewTitle!=null && cView!=null && isVisible) {
			cTextViewTitle.setVisibility(View.VISIBLE);
			cView.setVisibility(View.VISIBLE);
		}else{
			cTextViewTitle.setVisibility(View.GONE);
			cView.setVisibility(View.GONE);
		}
	}
	/***是否显示标题下边的线*/
	public void setTitleLineVisibility(boolean isVisible){
		if (cView!=null) {
			if (isVisible) {
				cView.setVisibility(View.VISIBLE);
			}else{
				cView.setVisibility(View.GONE);
			}
		}
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		// The content has to be set before init, because init finds its views inside this layout.
		setContentView(R.layout.mydialog);
		init();
	}	
	
	public void setcTitle(CharSequence cTitle) {
		cTextViewTitle.setText(cTitle);
	}
	
	public void setcMessage(CharSequence cMessage) {
		cTextViewMessage.setText(cMessage);
	}
	
	private void init() {
		cTextViewTitle = (TextView)findViewById(R.id.tv_title);
		cView = findViewById(R.id.line_mydialog_title);
		cTextViewMessage = (TextView)findViewById(R.id.tv_content);
		cButtonPositive = (Button)findViewById(R.id.btn_positive);
		cButtonPositive.setVisibility(View.GONE);
		cButtonNegative = (Button)findViewById(R.id.btn_negative);
		cButtonNegative.setVisibility(View.GONE);
		divider=findViewById(R.id.divider);
		divider.setVisibility(View.GONE);
	}
	
	public void setcPositive(String text, android.view.View.OnClickListener onClickListener) {
		cButtonPositive.setText(text);
		cButtonPositive.setVisibility(View.VISIBLE);
		// The divider is shown only by the positive button's setter; setcNegative leaves it
		// unchanged.
		divider.setVisibility(View.VISIBLE);
		cButtonPositive.setOnClickListener(onClickListener);		
	}
	
	public void setcNegative(String text, android.view.View.OnClickListener cOnClickListenerNegative,String hideOrshow) {
		// Any value other than "0" swaps in the grey background. hideOrshow must not be null.
		if(!hideOrshow.equals("0")) {
			cButtonNegative.setBackgroundResource(R.drawable.set_select_grey_all);
		}
		cButtonNegative.setText(text);
		cButtonNegative.setVisibility(View.VISIBLE);
		cButtonNegative.setOnClickListener(cOnClickListenerNegative);
	}
	
}
