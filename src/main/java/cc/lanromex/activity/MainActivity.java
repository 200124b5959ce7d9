package cc.lanromex.activity;

import android.os.Bundle;
import android.view.View;

import cc.android.lanromex.R;

/**
 * 主页面：内容区与底部导航栏
 */
public class MainActivity extends BaseActivity {

	/** 底部导航栏 */
	public View tab_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_main);
		tab_bottom = findViewById(R.id.tab_bottom);
	}
}
