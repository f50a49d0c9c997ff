/*
 * About-us screen built on BaseActivity. It fills in the version text and clickable
 * customer-service phone and email labels, then routes taps. Each of the four statement rows opens
 * WebViewActivity with an a_type value from 1 to 4 and a matching title. The phone label opens the
 * dialer and the email label opens an app chooser for a mailto intent.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.utils.StringUtils;

/**
 * 描述：关于我们界面
 */
public class AboutUsActivity extends BaseActivity{

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {

		View mView = View.inflate(this, R.layout.activity_about_us,null);
		setMainView(mView);

		setMiddleTitle(getString(R.string.setting_about_me));
		setShowBack(true);

		//设置版本号
		TextView mTvVersion = (TextView) mView.findViewById(R.id.tv_version);
		StringUtils mStringUtils = StringUtils.getInstance();
		mTvVersion.setText(mStringUtils.getVersion(AboutUsActivity.this));
		//服务
		TextView mTvServer = (TextView) mView.findViewById(R.id.tv_kefu);
		// Html.fromHtml renders the number in the font colour; &nbsp gives the space after the
		// label.
		mTvServer.setText(Html.fromHtml("客服:&nbsp"+"<font color='"+getResources().getColor(R.color.blue)+"'>"+"0000-0000000"+"</font>"));
		//邮箱
		TextView mTvEmail = (TextView) mView.findViewById(R.id.tv_email);
		mTvEmail.setText(Html.fromHtml("邮箱:&nbsp"+"<font color='"+getResources().getColor(R.color.blue)+"'>"+"service@funny-app.example"+"</font>"));

		mTvServer.setOnClickListener(this);
		mTvEmail.setOnClickListener(this);
		mView.findViewById(R.id.user_deal_lay).setOnClickListener(this);
		mView.findViewById(R.id.yinsi_lay).setOnClickListener(this);
		mView.findViewById(R.id.chanquan_lay).setOnClickListener(this);
		mView.findViewById(R.id.mianze_lay).setOnClickListener(this);

	}

	@Override
	public void onClick (View v) {
		// BaseActivity gets the tap first; the switch below handles only this screen's own view
		// ids.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.user_deal_lay:
				getStatement("https://mapp.funny-app.example/m/ab/getAboutUs?a_type=1",getString(R.string.user_deal));
				break;
			case R.id.yinsi_lay:
				getStatement("https://mapp.funny-app.example/m/ab/getAboutUs?a_type=2",getString(R.string.privacy_statement));
				break;
			case R.id.chanquan_lay:
				getStatement("https://mapp.funny-app.example/m/ab/getAboutUs?a_type=3",getString(R.string.know_statement));
				break;
			case R.id.mianze_lay:
				getStatement("https://mapp.funny-app.example/m/ab/getAboutUs?a_type=4",getString(R.string.disclaimer));
				break;
			case R.id.tv_kefu:
				// ACTION_DIAL only fills in the number in the dialer; the user still has to place
				// the call.
				Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-0000000"));
				intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentPhone);
				break;
			case R.id.tv_email:
				Uri uri = Uri.parse("mailto:service@funny-mail.example");
				String[] email = {"service@funny-mail.example"};
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				// The recipient comes from the mailto Uri, and the same address is also passed as
				// the CC extra.
				intent.putExtra(Intent.EXTRA_CC, email); // 抄送人
				// The chooser asks the user to pick a mail app each time instead of using a
				// default.
				startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
				break;
		}
	}
	/*
		获取about us 里面的公告页面
	*/
	public void getStatement(String path,String title){
		// The page address and the title are passed as extras named "path" and "title".
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("path",path);
		intent.putExtra("title",title);
		startActivity(intent);
	}
}
