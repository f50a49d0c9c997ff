/*
 * Menu for choosing what to publish. Cancel closes it. Any other tap first checks the login status
 * in SPUtils and sends a logged-out user to LoginActivity. Logged-in taps open
 * EditPublish2Activity through publishWork, with a sort code and two "1"/"0" flags, or open
 * EditEmoji2Activity for the dynamic option. Each of these taps finishes the menu.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.utils.SPUtils;

/**
 * 选择发布类型：视频、图片、段子、随手拍（先录像）交给EditPublish2Activity，动态交给EditEmoji2Activity。
 * 没登录时先去登录
 */
public class PublishActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        findViewById(R.id.publish_video).setOnClickListener(this);
        findViewById(R.id.publish_image).setOnClickListener(this);
        findViewById(R.id.publish_joke).setOnClickListener(this);
        findViewById(R.id.publish_suipai).setOnClickListener(this);
        findViewById(R.id.publish_dynamic).setOnClickListener(this);
        findViewById(R.id.publish_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel is handled before the login check, so a logged-out user can still close the menu.
        if (v.getId() == R.id.publish_cancel) {
            finish();
            return;
        }
        if (!SPUtils.getLoginStatus(this)) {
            startActivity(new Intent(this, LoginActivity.class));
            // The menu is finished, so it is not kept behind the login screen.
            finish();
            return;
        }
        switch (v.getId()) {
            case R.id.publish_video:
                // Video and quick shot allow video only, image allows images only, and joke allows
                // neither.
                publishWork(EditPublish2Activity.VIDEO, "0", "1");
                break;
            case R.id.publish_image:
                publishWork(EditPublish2Activity.IMAGE, "1", "0");
                break;
            case R.id.publish_joke:
                publishWork(EditPublish2Activity.JOKE, "0", "0");
                break;
            case R.id.publish_suipai:
                publishWork(EditPublish2Activity.SUIPAI, "0", "1");
                break;
            case R.id.publish_dynamic:
                startActivity(new Intent(this, EditEmoji2Activity.class));
                finish();
                break;
        }
    }

    /**
     * allowImg / allowVideo 为"1"时可以选图片 / 视频
     */
    private void publishWork(int sort, String allowImg, String allowVideo) {
        Intent intent = new Intent(this, EditPublish2Activity.class);
        intent.putExtra("SORT", sort);
        intent.putExtra("allow_img", allowImg);
        intent.putExtra("allow_video", allowVideo);
        startActivity(intent);
        finish();
    }
}
