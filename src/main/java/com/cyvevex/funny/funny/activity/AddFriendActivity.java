/*
 * Search screen for finding one user by nickname or phone number. The keyboard action and the
 * search button do the same steps: trim the text, show it in the heading and as the hint, clear
 * the box and the list, then call initData. initData posts the name to the search endpoint with a
 * loading dialog shown; when has_user is 1 the single FriendsItem returned is added to items.
 * showNoLay then switches between the result list and the empty layout. Pull-to-refresh repeats
 * the last searchName, and MobclickAgent is told about each resume and pause.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.SearchFriendAdapter;
import com.cyvevex.funny.funny.model.FriendsItem;
import com.cyvevex.funny.funny.model.RequestAddFriendData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.StatusBarCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：添加好友界面
 */
public class AddFriendActivity extends AppCompatActivity implements View.OnClickListener {
	private final String TAG = AddFriendActivity.class.getSimpleName();

	private EditText mEditText;
	private List<FriendsItem> items = new ArrayList<>();
	private SearchFriendAdapter mAdapter;
	private TextView mTvTitle;
	private LoadingDialog mLoadingDialog;
	private RelativeLayout mNoMessagLay;
	private PullRefreshLayout mRefreshLayout;
	/**
	 * Keeps the last searched text, because the input box is cleared after each search and refresh
	 * still needs it.
	 */
	private String searchName;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		StatusBarCompat.compat(this,getResources().getColor(R.color.fragment_top));
		initView();
	}


	private void initView() {

		mEditText = (EditText) findViewById(R.id.search_input);

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the key-down half of a key event runs a search.
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
					// A null event, as from a soft-keyboard action, falls through and searches.
					// Returning true consumes the key-up half so it is not handled again.
					return true;
				}
				searchName = mEditText.getText().toString().trim();
				if (mTvTitle != null) {
					mTvTitle.setText("搜索 “ " + searchName + " ”的结果：");
					// The keyboard is toggled only when the heading view exists.
					setKeyBoard();
				}
				// The box is emptied but the query stays visible as the hint.
				mEditText.setText(null);
				mEditText.setHint(searchName);
				// Clearing before the request stops results from earlier searches from piling up.
				items.clear();
				mAdapter.notifyDataSetChanged();
				initData(searchName);
				return true;
			}
		});

		ListView mListview = (ListView) findViewById(R.id.search_result);
		mTvTitle = (TextView) findViewById(R.id.add_end_title);
		mAdapter = new SearchFriendAdapter(this, items);
		mListview.setAdapter(mAdapter);

		mRefreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_lay);
		mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//执行刷新操作
				if (items.size() > 0) {
					items.clear();
					mAdapter.notifyDataSetChanged();
				}
				initData(searchName);
			}
		});

		mNoMessagLay = (RelativeLayout) findViewById(R.id.no_message_lay);
		mLoadingDialog = new LoadingDialog(this);

		findViewById(R.id.base_back).setOnClickListener(this);
		findViewById(R.id.add_search_tv).setOnClickListener(this);
	}

	public void onResume () {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause () {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	private void initData (String name) {

		// An empty or blank name only shows a toast; no request is sent.
		if(!TextUtils.isEmpty(name)){
			Map<String, String> map = new HashMap<>();
			map.put("name", name);
			mLoadingDialog.show();
			// Method argument 1 is POST in Volley's Request.Method.
			new RequestUtils(this, TAG, "https://mapp.funny-app.example/m/u/searchTheUser", 1, map, new RequestUtils.RequestCallback() {
				@Override
				public void success (String result) {
					// The refresh spinner and the loading dialog are stopped on both success and
					// failure.
					if (mRefreshLayout != null) {
						mRefreshLayout.setRefreshing(false);
					}
					mLoadingDialog.hide();
					RequestAddFriendData data = GsonUtils.getResult(result, RequestAddFriendData.class);
					if (data != null) {
						if (data.getStatus() == 1) {
							FriendsItem dataList = data.getData();
							// When has_user is not 1, nothing is added, so showNoLay(0) shows the
							// empty layout.
							if (1 == dataList.getHas_user()) {
								items.add(dataList);
							}
							showNoLay(items.size());
							mAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(AddFriendActivity.this, data.getInfo(), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(AddFriendActivity.this, "网络异常，搜索好友失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void fail (VolleyError volleyError) {
					if (mRefreshLayout != null) {
						mRefreshLayout.setRefreshing(false);
					}
					mLoadingDialog.hide();
					Toast.makeText(AddFriendActivity.this, "网络异常，搜索好友失败", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			Toast.makeText(this, "请输入搜索好友昵称或手机号", Toast.LENGTH_SHORT).show();
		}
	}

	public void setKeyBoard () {
		//打开或关闭软键盘
		InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state: it hides the keyboard when it is shown and
		// shows it when it is hidden.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void showNoLay (int size) {

		// Any result shows the heading and the list; zero hides both and shows the no-message
		// layout.
		if (size > 0) {
			mTvTitle.setVisibility(View.VISIBLE);
			mNoMessagLay.setVisibility(View.GONE);
			mRefreshLayout.setVisibility(View.VISIBLE);
		} else {
			mTvTitle.setVisibility(View.GONE);
			mNoMessagLay.setVisibility(View.VISIBLE);
			mRefreshLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick (View v) {
		switch (v.getId()) {
			case R.id.base_back:
				finish();
				break;
			case R.id.add_search_tv:
				// Same steps as the keyboard search action above.
				searchName = mEditText.getText().toString().trim();
				if (mTvTitle != null) {
					mTvTitle.setText("搜索 “ " + searchName + " ”的结果：");
					setKeyBoard();
				}
				mEditText.setText(null);
				mEditText.setHint(searchName);
				items.clear();
				mAdapter.notifyDataSetChanged();
				initData(searchName);
				break;
		}
	}
}
