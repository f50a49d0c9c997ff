/*
 * Turns a server-described link into navigation. Each overload reads go_type and link_path from
 * its item, then either opens the in-app web view, starts the matching in-app screen with the
 * item's id as an extra, or hands the link to an external app. Any other go_type does nothing, and
 * so does an app_inner link_path with no matching branch. The red-packet and both recharge screens
 * check SPUtils.getLoginStatus and fall back to LoginActivity. The three overloads differ in where
 * the id comes from and which targets they know.
 */
package com.cyvevex.funny.funny.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.ClassifyActivity;
import com.cyvevex.funny.funny.activity.DyDetail2Activity;
import com.cyvevex.funny.funny.activity.HappyBuyActivity;
import com.cyvevex.funny.funny.activity.HongBaoActivity;
import com.cyvevex.funny.funny.activity.InterMoneyActivity;
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.activity.SmilePointActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.activity.Topic3Activity;
import com.cyvevex.funny.funny.activity.WebViewActivity;
import com.cyvevex.funny.funny.model.BumInfo;
import com.cyvevex.funny.funny.model.RedSendInfo;
import com.cyvevex.funny.funny.model.database.ChatItem;

public class BumJumpUtils {

	

	/**
	 * In the BumInfo variant, ids come from info.getData().getId(). It has no view_dy branch, so a
	 * view_dy link does nothing here.
	 */
	public static void	jump(Context mContext,BumInfo info){
		
		if("web".equals(info.getGo_type())){//webview
			
			// The web view is skipped for exactly this link, and for it nothing opens at all.
			if(!("http://games.example".equals(info.getLink_path()))) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("path", info.getLink_path());
				intent.putExtra("title", info.getTitle());
				// The share extra is added only when data exists and carries a non-empty bz_type;
				// otherwise the web view gets no share extra.
				if(info.getData()!=null&&!TextUtils.isEmpty(info.getData().getBz_type())) {
					intent.putExtra("share", info.getData().getBz_type());
				}
				mContext.startActivity(intent);
			}
		}else if("app_inner".equals(info.getGo_type())){ // app
			
			// The id-carrying branches below read info.getData().getId(), so app_inner items that
			// reach them need non-null data.
			if("view_cat".equals(info.getLink_path())){//分类
				Intent intent=new Intent(mContext, ClassifyActivity.class);
				intent.putExtra("cid", info.getData().getId());
				mContext.startActivity(intent);
			}else if("view_topic".equals(info.getLink_path())){//话题
				Intent intent=new Intent(mContext, Topic3Activity.class);
				intent.putExtra("tid", info.getData().getId());
				mContext.startActivity(intent);
			}else if("view_user".equals(info.getLink_path())){//个人主页
				Intent intent=new Intent(mContext, SpaceActivity.class);
				intent.putExtra("uid", info.getData().getId());
				// The slide animation that follows casts mContext to Activity, so view_user needs
				// an Activity context.
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}else if("view_cnt".equals(info.getLink_path())){//文章详情
				Intent intent=new Intent(mContext, ArticleDeatil2Activity.class);
				intent.putExtra("article", info.getData().getId());
				mContext.startActivity(intent);
			}
			else if("view_yyg".equals(info.getLink_path())){//夺宝
					mContext.startActivity(new Intent(mContext, HappyBuyActivity.class));
			}
			else if("view_hbhd".equals(info.getLink_path())){//红包送不停
				// When the user is logged out, LoginActivity opens instead, and nothing here
				// reopens the red-packet screen after login.
				if(SPUtils.getLoginStatus(mContext)){
					mContext.startActivity(new Intent(mContext, HongBaoActivity.class));
				}else{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
				
			}
			else if("p_recharge".equals(info.getLink_path())){//充值笑点

				if(SPUtils.getLoginStatus(mContext)){
					mContext.startActivity(new Intent(mContext, SmilePointActivity.class));
				}else{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
			else if("b_recharge".equals(info.getLink_path())){//充值币

				if(SPUtils.getLoginStatus(mContext)){
					mContext.startActivity(new Intent(mContext, InterMoneyActivity.class));
				}else{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
			
		}else if("browser".equals(info.getGo_type())){//浏览器
			// Opens the link in an external app; a null link opens nothing.
			openInBrowser(mContext, info.getLink_path());
		}
		
	}
	
	
	/**
	 * In the ChatItem variant, ids come from getRel_id and the web view always gets an empty share
	 * extra. Unlike the BumInfo variant, view_dy opens DyDetail2Activity with a dyId extra.
	 */
	public static void	jump(Context mContext,ChatItem info){
		
		if("web".equals(info.getGo_type())){//webview
			
			if(!("http://games.example".equals(info.getLink_path()))) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("path", info.getLink_path());
				intent.putExtra("title", info.getTitle());
				intent.putExtra("share", "");
				mContext.startActivity(intent);
			}
		}else if("app_inner".equals(info.getGo_type())){ // app
			
			if("view_cat".equals(info.getLink_path())){//分类
				Intent intent=new Intent(mContext, ClassifyActivity.class);
				intent.putExtra("cid", info.getRel_id());
				mContext.startActivity(intent);
			}else if("view_topic".equals(info.getLink_path())){//话题
				Intent intent=new Intent(mContext, Topic3Activity.class);
				intent.putExtra("tid", info.getRel_id());
				mContext.startActivity(intent);
			}else if("view_user".equals(info.getLink_path())){//个人主页
				Intent intent=new Intent(mContext, SpaceActivity.class);
				intent.putExtra("uid", info.getRel_id());
				// As in the BumInfo variant, the animation cast requires mContext to be an
				// Activity.
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}else if("view_cnt".equals(info.getLink_path())){//文章详情
				Intent intent=new Intent(mContext, ArticleDeatil2Activity.class);
				intent.putExtra("article", info.getRel_id());
				mContext.startActivity(intent);
			}else if("view_dy".equals(info.getLink_path())){//动影详情
				Intent intent=new Intent(mContext, DyDetail2Activity.class);
				intent.putExtra("dyId", info.getRel_id());
				mContext.startActivity(intent);
			}
			else if("view_yyg".equals(info.getLink_path())){//夺宝
				mContext.startActivity(new Intent(mContext, HappyBuyActivity.class));
			}
			else if("view_hbhd".equals(info.getLink_path())){//红包送不停
				if(SPUtils.getLoginStatus(mContext)){
					mContext.startActivity(new Intent(mContext, HongBaoActivity.class));
				}else{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}

			}
			else if("p_recharge".equals(info.getLink_path())){//充值笑点

				// Same login gate: a logged-out user is sent to LoginActivity rather than the
				// recharge screen.
				if(SPUtils.getLoginStatus(mContext)){
					mContext.startActivity(new Intent(mContext, SmilePointActivity.class));
				}else{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
			else if("b_recharge".equals(info.getLink_path())){//充值币

				if(SPUtils.getLoginStatus(mContext)){
					mContext.startActivity(new Intent(mContext, InterMoneyActivity.class));
				}else{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
			
		}else if("browser".equals(info.getGo_type())){//浏览器
			openInBrowser(mContext, info.getLink_path());
		}
		
	}
	
	/**
	 * In the RedSendInfo variant, every web link opens the web view, with no title or share extra
	 * and no skipped link. Its app_inner targets match the ChatItem variant, with ids from
	 * getRel_id.
	 */
	public static void	jump(Context mContext,RedSendInfo info){
		
		if("web".equals(info.getGo_type())){//webview
			
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("path", info.getLink_path());
				mContext.startActivity(intent);
		}else if("app_inner".equals(info.getGo_type())){ // app
			
			if("view_cat".equals(info.getLink_path())){//分类
				Intent intent=new Intent(mContext, ClassifyActivity.class);
				intent.putExtra("cid", info.getRel_id());
				mContext.startActivity(intent);
			}else if("view_topic".equals(info.getLink_path())){//话题
				Intent intent=new Intent(mContext, Topic3Activity.class);
				intent.putExtra("tid", info.getRel_id());
				mContext.startActivity(intent);
			}else if("view_user".equals(info.getLink_path())){//个人主页
				Intent intent=new Intent(mContext, SpaceActivity.class);
				intent.putExtra("uid", info.getRel_id());
				// The next line's cast again requires an Activity context for view_user.
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}else if("view_cnt".equals(info.getLink_path())){//文章详情
				Intent intent=new Intent(mContext, ArticleDeatil2Activity.class);
				intent.putExtra("article", info.getRel_id());
				mContext.startActivity(intent);
			}else if("view_dy".equals(info.getLink_path())){//动影详情
				Intent intent=new Intent(mContext, DyDetail2Activity.class);
				intent.putExtra("dyId", info.getRel_id());
				mContext.startActivity(intent);
			}
			else if("view_yyg".equals(info.getLink_path())){//夺宝
				mContext.startActivity(new Intent(mContext, HappyBuyActivity.class));
			}
			else if("view_hbhd".equals(info.getLink_path())){//红包送不停
				if(SPUtils.getLoginStatus(mContext)){
					mContext.startActivity(new Intent(mContext, HongBaoActivity.class));
				}else{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}

			}
			else if("p_recharge".equals(info.getLink_path())){//充值笑点

				if(SPUtils.getLoginStatus(mContext)){
					mContext.startActivity(new Intent(mContext, SmilePointActivity.class));
				}else{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
			else if("b_recharge".equals(info.getLink_path())){//充值币

				if(SPUtils.getLoginStatus(mContext)){
					mContext.startActivity(new Intent(mContext, InterMoneyActivity.class));
				}else{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
			
		}else if("browser".equals(info.getGo_type())){//浏览器
			openInBrowser(mContext, info.getLink_path());
		}
		
	}

	/**
	 * Hands the link to whatever app answers an implicit VIEW intent, outside this app. A null
	 * link, or one no installed app can open, opens nothing.
	 */
	private static void openInBrowser(Context mContext, String link) {
		if(link!=null) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(link);
			intent.setData(content_url);
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No installed app can open this link, so nothing opens.
			}
		}
	}
}
