/*
 * Edits either the nickname or the signature, chosen by the SORT extra, and returns the trimmed
 * text to the caller as an activity result. The field is prefilled from the matching extra. A text
 * watcher strips, as the user types, any character other than ASCII letters, digits, underscore
 * and the CJK range U+4E00 to U+9FA5.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvevex.funny.funny.R;

public class NickNameActivity extends BaseActivity {
    /**
     * SORT value for nickname mode. Any other value selects signature mode.
     */
    private final int SortNick = 1;
    private View mView;
    private int sort;//昵称或签名 1 昵称
    private EditText mEtInput;
    private String inputHint;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mView = View.inflate(this, R.layout.activity_nick_name, null);
        setMainView(mView);
        // A missing SORT extra falls back to nickname mode.
        sort = getIntent().getIntExtra("SORT", SortNick);
        setShowBack(true);
        setRightTvText(R.string.wancehng);
        mEtInput = (EditText) mView.findViewById(R.id.et_nick_input);

        if (sort == SortNick) {
            setMiddleTitle(getString(R.string.edit_nick));
            mEtInput.setHint("请输入昵称");
            // The prefill extra may be absent, which leaves the field empty.
            inputHint = getIntent().getStringExtra("nick_name");
        } else {
            setMiddleTitle(getString(R.string.edit_sign));
            mEtInput.setHint("请输入个性签名");
            inputHint = getIntent().getStringExtra("sign");
        }
        mEtInput.setText(inputHint);
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence oldString, int start, int count, int newString) {

            }

            @Override
            public void onTextChanged(CharSequence oldString, int start, int before, int newString) {
                String editable = oldString.toString();
                // 只保留数字、字母、下划线及汉字
                String str = editable.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5_]", "");
                // The text is rewritten only when characters were removed, e.g. "ab c" becomes
                // "abc" (3 < 4) and the cursor moves to the end. setText runs this watcher again,
                // but the cleaned text is unchanged, so the rewrite stops there.
                if (str.length() < oldString.toString().length()) {
                    mEtInput.setText(str);
                    mEtInput.setSelection(str.length());
                    Toast.makeText(NickNameActivity.this, "只允许输入数字、字母、下划线及中文字符", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Puts the cursor after the prefilled text. It is skipped when no prefill was passed.
        if (!TextUtils.isEmpty(inputHint)) {
            mEtInput.setSelection(inputHint.length());
        }
        mView.findViewById(R.id.iv_input_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Returns the text under "nick_name" or "sign" depending on the mode, trimmed of outer
            // whitespace, with RESULT_OK, then closes the screen.
            case R.id.base_publish:
                if (sort == SortNick) {
                    Intent intent = new Intent(this, EditUserInfoActivity.class);
                    intent.putExtra("nick_name", mEtInput.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent(this, EditUserInfoActivity.class);
                    intent.putExtra("sign", mEtInput.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;

            case R.id.iv_input_delete:
                // Clears the field. The cleaned-text watcher finds nothing to remove.
                mEtInput.setText(null);
                break;
        }
    }
}
