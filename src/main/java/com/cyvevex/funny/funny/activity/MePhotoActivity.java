/*
 * Shows the user's album by placing SpacePhotoFragment, with empty arguments, in the shared
 * fragment container. It keeps a reference to the fragment so that a deletion reported back from
 * the photo detail screen can be removed from the fragment's list.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.fragment.SpacePhotoFragment;

/**
 * 我的相册：不带uid的SpacePhotoFragment（第一格是上传）。
 * 在相片详情里删除后带回position，从列表里去掉
 */
public class MePhotoActivity extends BaseActivity {

    // 与PhotoFragmentAdapter打开详情时用的请求码一致
    private final int CODE_MePhoto_DYDETAIL = 1;
    /**
     * Kept so onActivityResult can call delete on the same fragment instance that was added here.
     */
    private SpacePhotoFragment photoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_fragment_host, null);
        setMainView(mView);
        setMiddleTitle("我的相册");
        setShowBack(true);
        photoFragment = new SpacePhotoFragment();
        photoFragment.setArguments(new Bundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_host, photoFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_MePhoto_DYDETAIL && resultCode == RESULT_OK && data != null) {
            // Only a RESULT_OK result with data for request code 1 is handled; position defaults
            // to 0 when the extra is missing.
            photoFragment.delete(data.getIntExtra("position", 0));
        }
    }
}
