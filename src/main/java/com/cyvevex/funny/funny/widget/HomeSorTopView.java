/*
 * Builds the header view for a home category page: a banner filled from a GET request for ad
 * entries, and a search row that opens SearchSubSortActivity. setInfos runs twice: first with null
 * to start the request, then from the success callback with the parsed list to fill the banner. A
 * failed request hides the banner. Callers embed the result of getView.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.SearchSubSortActivity;
import com.cyvevex.funny.funny.model.BumInfo;
import com.cyvevex.funny.funny.model.RequestTypeBumData;
import com.cyvevex.funny.funny.utils.BumJumpUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeSorTopView {

    private Context mContext;
    private View mView;


    public HomeSorTopView(final Context context){
        mContext = context;
        // Inflated with a null parent, so the caller attaches the view itself.
        mView = LayoutInflater.from(context).inflate(R.layout.home_sort_top_lay,null);
        final BannerLayout bannerLayout = (BannerLayout)mView.findViewById(R.id.banner);
        // Passing null makes setInfos fetch the entries; the banner is filled later from the
        // callback.
        setInfos(bannerLayout,null);

        mView.findViewById(R.id.home_sort_search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext,SearchSubSortActivity.class));
            }
        });

    }


    /**
     * A non-null list fills the banner; null starts a request that calls back with the fetched
     * list.
     */
    private void setInfos(final BannerLayout bannerLayout,final List<BumInfo> infos){

        if(infos!=null){
            final List<String> urls = new ArrayList<>();
            for(int i=0;i<infos.size();i++){
                // Logs each image path at error level before adding it.
                Log.e("img",infos.get(i).getImg_path());
                urls.add(infos.get(i).getImg_path());
            }
            bannerLayout.setViewUrls(urls);
            bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The click position indexes the same infos list the URLs came from, so banner
                    // slot i maps to entry i.
                    BumJumpUtils.jump(mContext,infos.get(position));
                }
            });
        }else {
            new RequestUtils(mContext, "HomeSortTopView", "https://mapp.funny-app.example/m/ad/getTheAd?type=in_cat", Request.Method.GET, null, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    RequestTypeBumData resultData = GsonUtils.getResult(result, RequestTypeBumData.class);
                    // A parsed response with no data leaves the banner as inflated; only a request
                    // failure hides it.
                    if (resultData != null && resultData.getData() != null) {
                        setInfos(bannerLayout, resultData.getData());
                    }
                }

                @Override
                public void fail(VolleyError volleyError) {
                    bannerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    public View getView(){
        return mView;
    }

}
