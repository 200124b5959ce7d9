/*
 * Edits a nickname: the field is prefilled from the "nickname" extra, and on save the trimmed text
 * goes back under the same key with RESULT_OK, but only if it fits the byte limit; otherwise a
 * toast is shown and the screen stays open.
 */
package cc.lanromex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

/**
 * 修改昵称
 */
public class UserNicknameEditeActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    private CcTitleBar mTitleBar;
    private EditText mEditText;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCcContentView(R.layout.x_user_nickname_edit);
        initview();
    }

    private void initview() {
        mTitleBar = getTitleBar();
        mTitleBar.setLogo(this, R.drawable.x_back_bg);
        mTitleBar.setTitleText("修改昵称");

        mEditText = (EditText) findViewById(R.id.user_nickname_edit);
        String name = getIntent().getStringExtra("nickname");
        mEditText.setText(name);

        saveButton = (Button) findViewById(R.id.user_nickname_ok);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // 昵称按 gb2312 编码不超过 24 字节
                    if (mEditText.getText().toString().trim().getBytes("gb2312").length <= 24) {

                        Intent intent = new Intent();
                        intent.putExtra("nickname", mEditText.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        showToastView(UserNicknameEditeActivity.this, "昵称过长");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });

        mEditText.requestFocus();
        // Puts the cursor after the prefilled name, whose length is taken before trimming.
        mEditText.setSelection(name.length());
    }

    public static final int RESULT_CODE = 1;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
