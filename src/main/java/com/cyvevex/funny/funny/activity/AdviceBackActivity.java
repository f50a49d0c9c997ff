/*
 * Feedback screen with a header view above a list of past feedback entries, loaded page by page.
 * initData fetches the page in nextPage and appends its entries; the server's next page number
 * drives further loads. The scroll listener requests more once the last row is visible, but only
 * while isGetMore is set. The title's right button opens customer service, or the login screen
 * when logged out. postAdvice submits content and an optional contact number and closes the screen
 * on status 1.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.AdviceAdapter;
import com.cyvevex.funny.funny.model.AdviceData;
import com.cyvevex.funny.funny.model.RequestAdviceData;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.widget.AdviceBackTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：意见反馈
 */
public class AdviceBackActivity extends BaseActivity {

	private final String TAG = AdviceBackActivity.class.getSimpleName();
	private ListView listView;
	private List<AdviceData> datas = new ArrayList<>();
	/**
	 * Starts at 1 and is replaced by the server's next page number after each load; 0 means no
	 * further pages.
	 */
	private int nextPage = 1;
	/**
	 * Prevents duplicate loads. It is cleared before a request and set again only when the
	 * response gives a positive nextPage, so a failed request stops paging.
	 */
	private boolean isGetMore = false;
	private AdviceAdapter adviceAdapter;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}

	private void initView () {
		View mView = View.inflate(this, R.layout.activity_advice_back, null);
		setMainView(mView);

		setMiddleTitle(getString(R.string.setting_advice_back));
		setShowBack(true);
		setRightTvText(R.string.lianxikefu);
		// mPublish is BaseActivity's right-hand title view, which now shows the contact-service
		// text.
		mPublish.setTextColor(getResources().getColor(R.color.orange0));
		mPublish.setTextSize(IntegerUtils.dip2px(this,5));

		listView = (ListView) findViewById(R.id.listview);

		// The header counts toward totalItemCount in onScroll. With 10 entries the total is 11, so
		// first row 4 plus 7 visible rows equals 11 and triggers a load.
		listView.addHeaderView(new AdviceBackTopView(this).getView());

		adviceAdapter = new AdviceAdapter(this, datas);
		listView.setAdapter(adviceAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged (AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				//当可见的Item加上第一个Item等于总Item则是到了最后一个Item
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					//是否获取更多
					if (isGetMore && nextPage != 0) {
						isGetMore = false;
						initData();
					}
				}
			}
		});
	}

	private void initData () {

		new RequestUtils(this, TAG, "https://mapp.funny-app.example/m/i/getFbList?page=" + nextPage, Request.Method.GET, null, new RequestUtils.RequestCallback() {
			@Override
			public void success (String result) {
				RequestAdviceData data = GsonUtils.getResult(result, RequestAdviceData.class);
				if (data != null && data.getData() != null) {

					datas.addAll(data.getData().getDataList());

					nextPage = data.getData().getNextPage();
					// A nextPage of 0 leaves isGetMore false, which ends paging.
					if (nextPage > 0) {
						isGetMore = true;
					}

					adviceAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void fail (VolleyError volleyError) {

			}
		});
	}

	@Override
	public void onClick (View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.base_publish:
				//联系客服
				if (SPUtils.getLoginStatus(this)) {
					Intent intent = new Intent(this, SpaceActivity.class);
					intent.putExtra("uid", "1362");
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
		}
	}

	public void postAdvice (String input, String no) {

		Map<String, String> map = new HashMap<>();
		map.put("content", input);
		// contact_num is sent only when the user entered one.
		if (!TextUtils.isEmpty(no)) {
			map.put("contact_num", no);
		}

		new RequestUtils(this, TAG, "https://mapp.funny-app.example/m/i/feedback", Request.Method.POST, map, new RequestUtils.RequestCallback() {
			@Override
			public void success (String result) {
				RequestResultData data = GsonUtils.getResult(result, RequestResultData.class);
				if (data != null) {

					// Status 1 is success: a toast is shown and the screen closes; any other
					// status shows the server's info text.
					if(data.getStatus()==1){
						Toast.makeText(AdviceBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(AdviceBackActivity.this, data.getInfo(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(AdviceBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void fail (VolleyError volleyError) {
				Toast.makeText(AdviceBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
}
