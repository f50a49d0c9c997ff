/*
 * Runs a scratch-card reward screen. On each resume it loads the user's state from the server,
 * shows remaining tries and the running total, and swaps a GuaGuaKa scratch view in and out of a
 * layout. When a card is fully scratched, the listener posts to a Handler, which reveals the
 * result and prefetches the next card into nextData. The Next button then installs a fresh scratch
 * view and applies that prefetched data. The fields count, moneyCount and hbId are shared by these
 * steps: setData resets them from the server, setNextData advances them per card, and the next
 * fetch sends hbId. A withdraw button appears once the total reaches 288 and leads to a confirm
 * dialog, a withdraw request and a reload.
 */
package com.cyvevex.funny.funny.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.HongbaoData;
import com.cyvevex.funny.funny.model.RequestHongbaoData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.widget.GuaGuaKa;
import com.cyvevex.funny.funny.widget.GuaGuaKaCompleteListener;
import com.cyvevex.funny.funny.widget.StatusBarCompat;
import com.cyvevex.funny.funny.widget.TaskHighView;
import com.cyvevex.funny.funny.widget.TaskNormalView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class HongBaoActivity extends AppCompatActivity implements View.OnClickListener {

	private final String TAG=HongBaoActivity.class.getSimpleName();

	private RelativeLayout ggLay, ggOpenLay, btnLay, listLay;
	private Button btnNext;//下一张
	private TextView tvCountHint, tvGetHint, tvHint, tvTXHint;//剩余次数,提示,最低提款金额,提款提示
	private TextView tvMoneyBig, tvMoney, tvMoneyCount;//大金额,小金额,累计金额
	private TextView tvNor, tvHigh;//普通，高级
	private TextView btnCun;//提款

	private TaskNormalView normalView;
	private TaskHighView highView;

	/**
	 * Remaining tries. At 0 the cover swallows touches. Both setData and setNextData overwrite it
	 * from left_times.
	 */
	private int count = 0;//剩余次数
	/**
	 * Running total including the card currently being scratched. setData seeds it as cur_money
	 * plus scratch_money, setNextData adds each new card's scratch_money, and the Handler prints
	 * it and checks it against 288.
	 */
	private float moneyCount = 0;//总金额

	/**
	 * Id of the current card, sent as the id parameter when fetching the next card.
	 */
	private String hbId;//红包id
	/**
	 * Null until the prefetch succeeds. If Next is tapped before it arrives, the previous amount
	 * and count stay shown.
	 */
	private HongbaoData nextData;//刮奖时接口返回数据
	private DecimalFormat decimalFormat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hong_bao);
		// The status bar is tinted only when SDK_INT is above 19.
		if (Build.VERSION.SDK_INT > 19) {
			StatusBarCompat.compat(this, getResources().getColor(R.color.red1));
		}
		// One integer digit is always printed, so 12.5 prints as "12.50" and 0.5 prints as "0.50".
		decimalFormat=new DecimalFormat("0.00");
		PushAgent.getInstance(this).onAppStart();
		initView();
	}

	//刮完监听
	private GuaGuaKaCompleteListener listener = new GuaGuaKaCompleteListener() {
		@Override
		public void Complete() {
			// Posts an empty message instead of touching views here, so the reveal runs through
			// the queue of the Handler, which is bound to the thread that built the activity's
			// fields.
			handler.sendMessage(handler.obtainMessage());
		}
	};
	/**
	 * Reveal step after a full scratch: hides the scratch layer, shows the result panel with the
	 * total, starts the prefetch and shows the withdraw button at 288 or more. moneyCount already
	 * includes this card, so cur_money 10 plus scratch 2.5 prints "12.50".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (ggLay != null) {
				ggLay.setVisibility(View.GONE);
			}
			if (ggOpenLay != null&&tvMoneyBig!=null) {
				tvMoneyBig.setVisibility(View.GONE);
				ggOpenLay.setVisibility(View.VISIBLE);
				tvMoneyCount.setText(Html.fromHtml("<font color='#ffffff'>已累计红包</font>"+"<font color='#ffdd3d'>"+decimalFormat.format(moneyCount)+"</font>"+"<font color='#ffffff'>元</font>"));
				// Fetches the next card in the background. nextData is cleared when the fetch starts
				// and set only on status 1 with non-null data; the Next button uses it once.
				initNextHbData();
				if(moneyCount>=288){
					btnCun.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private void initView() {

		ggLay = (RelativeLayout) findViewById(R.id.guagua_lay);
		// The first scratch view is added here; each Next tap removes it and adds a new one with
		// the same listener.
		ggLay.addView(new GuaGuaKa(this, listener));
		ggOpenLay = (RelativeLayout) findViewById(R.id.guagua_open_lay);
		btnNext = (Button) findViewById(R.id.next);
		tvCountHint = (TextView) findViewById(R.id.hint);
		tvMoneyBig = (TextView) findViewById(R.id.hongbao_money);

		final RelativeLayout coverLay=(RelativeLayout)findViewById(R.id.gg_cover_lay);
		coverLay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (count == 0) {//不能戳我
					ggOpenLay.setGravity(Gravity.CENTER);
					btnNext.setVisibility(View.GONE);
					return true;
				} else {
					coverLay.setVisibility(View.GONE);
					ggOpenLay.setVisibility(View.GONE);
					tvMoneyBig.setVisibility(View.VISIBLE);
					return false;
				}
			}
		});
		tvMoney = (TextView) findViewById(R.id.money);
		//下一张
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first keeps a single scratch view in ggLay; the new GuaGuaKa starts
				// unscratched and reports through the same listener.
				ggLay.removeAllViews();
				ggLay.setVisibility(View.VISIBLE);
				coverLay.setVisibility(View.VISIBLE);
				ggLay.addView(new GuaGuaKa(HongBaoActivity.this, listener));
				if (nextData != null) {
					setNextData(nextData);
					nextData = null;
				}
			}
		});

		tvMoneyCount = (TextView) findViewById(R.id.all_money_hint);
		// Shows a total of 0 until setData fills in the real value.
		tvMoneyCount.setText(Html.fromHtml("<font color='#ffffff'>已累计红包</font>"+"<font color='#ffdd3d'>0</font>"+"<font color='#ffffff'>元</font>"));
		normalView = new TaskNormalView(this);
		highView = new TaskHighView(this);
		listLay = (RelativeLayout) findViewById(R.id.list_lay);
		// The normal task list is shown first; changeType swaps between the two views built here.
		listLay.addView(normalView.getView());
		btnLay = (RelativeLayout) findViewById(R.id.btn_lay);
		//普通
		tvNor = (TextView) findViewById(R.id.putong);
		tvNor.setOnClickListener(this);
		//高级
		tvHigh = (TextView) findViewById(R.id.gaoji);
		tvHigh.setOnClickListener(this);
		//规则
		findViewById(R.id.guize).setOnClickListener(this);
		//名单
		findViewById(R.id.mingdan).setOnClickListener(this);
		//邀请
		findViewById(R.id.yaoqing).setOnClickListener(this);
		//提款
		btnCun = (TextView) findViewById(R.id.btn_tixian);
		btnCun.setOnClickListener(this);
		//返回
		findViewById(R.id.base_back).setOnClickListener(this);

		tvGetHint=(TextView)findViewById(R.id.tv_get_hint);
		tvHint=(TextView)findViewById(R.id.tv_hint);
		tvTXHint=(TextView)findViewById(R.id.tv_tixain);
	}

	private void initData() {

        // GET of the user's state. Only status 1 is applied through setData; any other status
        // shows the server's info text, and an unparsed body or a network error shows a generic
        // toast. Runs from onResume and after a withdrawal, so count, moneyCount and hbId are
        // reset from the server each time.
        new RequestUtils(HongBaoActivity.this, TAG, "https://mapp.jokeapp.example/m/hd/getMyInfo", Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestHongbaoData requestData = GsonUtils.getResult(result, RequestHongbaoData.class);
                if (requestData != null) {
                    if (requestData.getStatus() == 1) {
                        setData(requestData.getData());
                    } else {
                        Toast.makeText(HongBaoActivity.this, requestData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(HongBaoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(HongBaoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
	}

	//获取下一张刮刮乐数据
	private void initNextHbData() {
		nextData = null;
		Map<String,String>map=new HashMap<String,String>();
		// hbId here is the card just scratched, sent as a form field of the POST.
		map.put("id",  hbId+"");
        new RequestUtils(HongBaoActivity.this, TAG, "https://mapp.jokeapp.example/m/hd/scratch", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestHongbaoData requestData = GsonUtils.getResult(result, RequestHongbaoData.class);
                if (requestData != null) {
                    if (requestData.getStatus() == 1) {
                        // A status-1 reply without data leaves nextData null, so the next Next tap
                        // only replaces the scratch view.
                        if (requestData.getData() != null) {
                            nextData = requestData.getData();
                        }
                    } else {
                        Toast.makeText(HongBaoActivity.this, requestData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(HongBaoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(HongBaoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
	}

	private void setNextData(HongbaoData data) {
		// A non-numeric left_times throws NumberFormatException here. With tries left, the card's
		// amount joins the total and the amount, id and count are shown; otherwise only the
		// exhausted hint and count change, and hbId and moneyCount keep their values.
		count = Integer.parseInt(data.getLeft_times());
		if (count>0) {
			//计算总金额
			BigDecimal big_now = new BigDecimal(moneyCount+"");
			BigDecimal big_new = new BigDecimal(data.getScratch_money());
			String all = big_now.add(big_new).toString();
			moneyCount = Float.parseFloat(all);

			tvMoney.setText(getString(R.string.hongbao_hint3,data.getScratch_money()));
			tvMoneyBig.setText("￥"+data.getScratch_money());
			hbId = data.getScratch_id();
			tvCountHint.setText(count+"");
		}else{
			// Any literal backslash-n pair in the resource text becomes a real line break.
			tvGetHint.setText(getString(R.string.hongbao_hint36).replace("\\n","\n"));
			tvCountHint.setText(count+"");
		}
	}

	/**
	 * Applies the full state from getMyInfo. This method only ever shows the withdraw button; only
	 * a withdrawal reply hides it.
	 */
	private void setData(HongbaoData data) {
		count=Integer.parseInt(data.getLeft_times());
		tvCountHint.setText(count+"");
		if(count==0){
			tvGetHint.setText(getString(R.string.hongbao_hint36).replace("\\n","\n"));
		}
		// cur_money must parse as a float; null or non-numeric text throws.
		if(Float.parseFloat(data.getCur_money())>=288){
			btnCun.setVisibility(View.VISIBLE);
		}
		tvMoneyCount.setText(Html.fromHtml("<font color='#ffffff'>已累计红包</font>"+"<font color='#ffdd3d'>"+data.getCur_money()+"</font>"+"<font color='#ffffff'>元</font>"));
		tvHint.setText(getString(R.string.hongbao_hint5, data.getMin_take_money()));
		if (!TextUtils.isEmpty(data.getDesc())) {
			tvTXHint.setText(data.getDesc());
			tvTXHint.setVisibility(View.VISIBLE);
		}else{
			tvTXHint.setVisibility(View.GONE);
		}
		// With a card pending, the total already counts it. cur_money "10" and scratch_money "2.5"
		// give moneyCount 12.5, while the label above still shows "10" until the card is
		// scratched.
		if (!TextUtils.isEmpty(data.getScratch_money())) {

			tvMoney.setText(getString(R.string.hongbao_hint3, data.getScratch_money()));
			tvMoneyBig.setText("￥"+data.getScratch_money());
			//计算总金额
			BigDecimal big_now = new BigDecimal(data.getCur_money());
			BigDecimal big_new = new BigDecimal(data.getScratch_money());
			String all = big_now.add(big_new).toString();
			moneyCount=Float.parseFloat(all);
		}else{
			moneyCount=Float.parseFloat(data.getCur_money());
		}
		hbId=data.getScratch_id();
		//任务
		if(normalView!=null){
			// Both lists get the same task data; changeType only picks which one is displayed.
			normalView.setData(data.getTasks());
		}
		if(highView!=null){
			highView.setData(data.getTasks());
		}
	}

	@Override
	public void onClick(View v) {

		// Reused by the three web-page cases, each opening WebViewActivity with a path and title
		// extra.
		Intent it;
		switch (v.getId()) {
			case R.id.base_back:
				finish();
				break;
			case R.id.btn_tixian://提款按钮
				showDialogIsCun();
				break;
			case R.id.putong:
				changeType(true);
				break;
			case R.id.gaoji:
				changeType(false);
				break;
			case R.id.guize:
				it = new Intent(HongBaoActivity.this, WebViewActivity.class);
				it.putExtra("path", "http://web.jokeapp.example/hb/about");
				it.putExtra("title", "太搞笑");
				startActivity(it);
				break;
			case R.id.yaoqing:
				it = new Intent(HongBaoActivity.this, WebViewActivity.class);
				// The invite page URL carries the stored user id as the u query parameter.
				it.putExtra("path", "http://web.jokeapp.example/hb/invite_list?u="+ SPUtils.getUserId(HongBaoActivity.this));
				it.putExtra("title", "太搞笑");
				startActivity(it);
				break;
			case R.id.mingdan:
				it = new Intent(HongBaoActivity.this, WebViewActivity.class);
				it.putExtra("path", "http://web.jokeapp.example/hb/top_list");
				it.putExtra("title", "太搞笑");
				startActivity(it);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the state each time the screen comes to the foreground,
		// including the first start after onCreate.
		initData();
	}

	private void  showDialogIsCun() {
		AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
		backDialog.setMessage(getString(R.string.hongbao_hint34));
		// Not cancelable, so only the two buttons close it; the confirm button starts the
		// withdrawal.
		backDialog.setCancelable(false);
		backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				tixian();
			}
		});
		backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		// Skipped while the activity is finishing, so no dialog is opened for a closing screen.
		if (!isFinishing()) {
			backDialog.create().show();
		}
	}

	private void tixian() {
        // Method code 1 is Volley's POST; no parameters are sent. On status 1 the arrival dialog
        // opens, and the label shows the returned cur_money as a raw float, e.g. "12.5", not via
        // decimalFormat. The button hides below 288, and a missing amount shows 0 and hides it.
        // initData then reloads the state.
        new RequestUtils(this, TAG, "https://mapp.jokeapp.example/m/hd/takeMoney", 1, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestHongbaoData resultData = GsonUtils.getResult(result, RequestHongbaoData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        showIsEnterMoney();//到账提示
                        if(resultData.getData()!=null&&!TextUtils.isEmpty(resultData.getData().getCur_money())) {
                            float curmoney=Float.parseFloat(resultData.getData().getCur_money());
                            tvMoneyCount.setText(Html.fromHtml("<font color='#ffffff'>已累计红包</font>"+"<font color='#ffdd3d'>"+curmoney+"</font>"+"<font color='#ffffff'>元</font>"));
                            if (curmoney < 288) {
                                btnCun.setVisibility(View.GONE);
                            }
                        }else{
                            tvMoneyCount.setText(Html.fromHtml("<font color='#ffffff'>已累计红包</font>"+"<font color='#ffdd3d'>0</font>"+"<font color='#ffffff'>元</font>"));
                            btnCun.setVisibility(View.GONE);
                        }
                        initData();
                    } else {
                        Toast.makeText(HongBaoActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(HongBaoActivity.this, "存入失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(HongBaoActivity.this, "存入失败", Toast.LENGTH_SHORT).show();
            }
        });
	}

	private void showIsEnterMoney(){
		AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
		backDialog.setMessage(getString(R.string.hongbao_hint35));
		backDialog.setCancelable(false);
		backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		if (!isFinishing()) {
			backDialog.create().show();
		}
	}

	//切换任务列表
	private void changeType(boolean isNormal) {

		// The background and the two text colors mark the selected tab; the list is cleared before
		// adding so only one task view is attached.
		btnLay.setBackgroundResource(isNormal?R.mipmap.navleft:R.mipmap.navright);//切换按钮

		tvNor.setTextColor(isNormal?getResources().getColor(R.color.white):getResources().getColor(R.color.home_title));
		tvHigh.setTextColor(isNormal?getResources().getColor(R.color.home_title):getResources().getColor(R.color.white));
		listLay.removeAllViews();
		listLay.addView(isNormal?normalView.getView():highView.getView());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to UMShareAPI, which handles the results of its share flows.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
