/*
 * Inflates a feedback header with two input fields and a post button. Tapping post reads both
 * fields, trims them, and hands them to the hosting feedback activity.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.AdviceBackActivity;

public class AdviceBackTopView implements View.OnClickListener {
    private View mView;
    private Context mContext;
    private EditText mEtInput, mEtNo;

    public AdviceBackTopView(Context context) {
        mContext = context;
        // Inflated with no parent, so the caller adds getView() to its own container.
        mView = LayoutInflater.from(context).inflate(R.layout.advice_back_topla, null);
        mEtInput = (EditText) mView.findViewById(R.id.advice_input);
        mEtNo = (EditText) mView.findViewById(R.id.advice_no);
        TextView tvPost = (TextView) mView.findViewById(R.id.advice_post);
        tvPost.setOnClickListener(this);
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advice_post:
                ((AdviceBackActivity)mContext).postAdvice(mEtInput.getText().toString().trim(), mEtNo.getText().toString().trim());
                break;
        }
    }

}
