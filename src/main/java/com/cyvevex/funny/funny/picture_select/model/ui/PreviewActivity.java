/*
 * Shows a list of media full screen in a ViewPager and lets the user toggle the current page into
 * a selection list capped by maxSelectNum. onCreate copies both lists from the intent, applies
 * colors and visibility from the extras, and opens at the clamped start position. Every page
 * change and every toggle calls updateViews, which rebuilds the title, checkbox and Done label
 * from selectList. Done returns selectList as RESULT_OK, while the Up button finishes without a
 * result.
 */
package com.cyvevex.funny.funny.picture_select.model.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.picture_select.model.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 大图预览已选的图片，左右滑动切换，标题显示“第几张/共几张”。
 * bottom_preview为true时底部有勾选框（可取消或重新选中当前图，最多MaxSelectNum张）和“完成”。
 * extras：previewList、previewSelectList（List&lt;LocalMedia&gt;）、position、bottom_preview、MaxSelectNum、
 * backgroundColor（标题栏颜色）、cb_drawable（勾选框样式）、checkedNum（勾选框显示序号）、
 * completeColor（“完成”的颜色）、previewBottomBgColor（底部栏背景色）。
 * 点“完成”以RESULT_OK结束，extra "previewSelectList" 为勾选后的列表。
 */
public class PreviewActivity extends AppCompatActivity {

    /**
     * previewList supplies the pages; selectList is the editable selection, kept in tap order so
     * index + 1 gives the shown number.
     */
    private List<LocalMedia> previewList = new ArrayList<>();
    private List<LocalMedia> selectList = new ArrayList<>();
    private int maxSelectNum;
    private boolean checkedNum;
    private ViewPager viewPager;
    private CheckBox checkBox;
    private TextView completeView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_preview_activity);
        Intent intent = getIntent();
        // The extras are cast without checks; a missing extra leaves the lists empty.
        List<LocalMedia> list = (List<LocalMedia>) intent.getSerializableExtra("previewList");
        if (list != null) {
            previewList.addAll(list);
        }
        List<LocalMedia> selected = (List<LocalMedia>) intent.getSerializableExtra("previewSelectList");
        if (selected != null) {
            selectList.addAll(selected);
        }
        int position = intent.getIntExtra("position", 0);
        boolean bottomPreview = intent.getBooleanExtra("bottom_preview", false);
        // The defaults apply when an extra is missing: a maximum of 9, no numbering, and the fixed
        // colors below.
        maxSelectNum = intent.getIntExtra("MaxSelectNum", 9);
        checkedNum = intent.getBooleanExtra("checkedNum", false);
        int backgroundColor = intent.getIntExtra("backgroundColor", 0xff393a3e);
        int cbDrawable = intent.getIntExtra("cb_drawable", 0);
        int completeColor = intent.getIntExtra("completeColor", 0xffff6633);
        int bottomBgColor = intent.getIntExtra("previewBottomBgColor", 0xcc393a3e);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        View bottomBar = findViewById(R.id.picture_preview_bottom);
        bottomBar.setBackgroundColor(bottomBgColor);
        bottomBar.setVisibility(bottomPreview ? View.VISIBLE : View.GONE);
        checkBox = (CheckBox) findViewById(R.id.picture_preview_check);
        // A drawable id of 0 keeps the default CheckBox button.
        if (cbDrawable != 0) {
            checkBox.setButtonDrawable(cbDrawable);
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already flipped itself on click; toggleCurrent then resets it
                // from selectList through updateViews.
                toggleCurrent();
            }
        });
        completeView = (TextView) findViewById(R.id.picture_preview_complete);
        completeView.setTextColor(completeColor);
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // selectList is an ArrayList, so it passes as a Serializable extra.
                data.putExtra("previewSelectList", (Serializable) selectList);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.picture_preview_pager);
        viewPager.setAdapter(new PreviewAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the title and checkbox in step with the newly shown page.
                updateViews();
            }
        });
        // Clamps the start page: position 5 with 3 items gives 2, and an empty list gives max(0,
        // -1) = 0.
        viewPager.setCurrentItem(Math.max(0, Math.min(position, previewList.size() - 1)));
        // When the start page is 0 the current item does not change, so no page-selected callback
        // fills the views; this call does.
        updateViews();
    }

    /**
     * Matches by path, because both lists are deserialized separately and share no objects.
     */
    private int indexOfSelected(LocalMedia media) {
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).getPath().equals(media.getPath())) {
                return i;
            }
        }
        return -1;
    }

    private void toggleCurrent() {
        // With no pages there is no current item to toggle.
        if (previewList.isEmpty()) {
            return;
        }
        LocalMedia media = previewList.get(viewPager.getCurrentItem());
        int index = indexOfSelected(media);
        if (index >= 0) {
            selectList.remove(index);
        } else if (selectList.size() >= maxSelectNum) {
            Toast.makeText(this, "最多可以选择" + maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selectList.add(media);
        }
        updateViews();
    }

    private void updateViews() {
        int current = viewPager.getCurrentItem();
        if (getSupportActionBar() != null) {
            // Title example: the third of 7 pages reads 3/7.
            getSupportActionBar().setTitle((current + 1) + "/" + previewList.size());
        }
        // With no pages the checkbox is shown as unchecked.
        int index = previewList.isEmpty() ? -1 : indexOfSelected(previewList.get(current));
        checkBox.setChecked(index >= 0);
        // In numbered mode a selected page shows its 1-based place in selectList; otherwise the
        // box reads 选择.
        checkBox.setText(checkedNum && index >= 0 ? String.valueOf(index + 1) : "选择");
        completeView.setText(String.format(Locale.getDefault(), "完成(%d/%d)", selectList.size(), maxSelectNum));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return previewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView added to the container and removed again in
            // destroyItem.
            ImageView imageView = new ImageView(PreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(PreviewActivity.this).load(previewList.get(position).getPath()).fitCenter().into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
