/*
 * Builds the top area of the topic screen: a search row that opens SearchTopicActivity and a
 * banner filled from the in_find ad list. The constructor calls setIn_find with null, which
 * fetches the list. A parsed reply calls setIn_find again with the data, and that second call sets
 * the banner urls and the item click handler.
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
import com.cyvevex.funny.funny.activity.SearchTopicActivity;
import com.cyvevex.funny.funny.model.BumInfo;
import com.cyvevex.funny.funny.model.RequestTypeBumData;
import com.cyvevex.funny.funny.utils.BumJumpUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class DyTopicTopView {
    
    private Context mContext;
    
    private View mView;

    public DyTopicTopView(Context context) {
        this.mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.dy_topic_top_lay, null);
        mView.findViewById(R.id.dy_topic_search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SearchTopicActivity.class));
            }
        });

        final BannerLayout bannerLayout = (BannerLayout) mView.findViewById(R.id.banner);
        setIn_find(bannerLayout, null);
    }
    
    /**
     * Works in two passes: null starts the request, and a non-null list binds the banner. A failed
     * request hides the banner, while a reply that does not parse or has no data leaves the banner
     * as inflated.
     */
    private void setIn_find(final BannerLayout bannerLayout, final List<BumInfo> in_find) {
        if (in_find != null) {
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < in_find.size(); i ++) {
                Log.e("img", in_find.get(i).getImg_path());
                urls.add(in_find.get(i).getImg_path());
            }
            // Urls are added in list order, so banner position i maps to in_find entry i in the
            // click handler.
            bannerLayout.setViewUrls(urls);
            bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    BumJumpUtils.jump(mContext, in_find.get(position));
                }
            });
        } else {
            new RequestUtils(mContext,
                    "DyTopicTopView",
                    "https://api.example/m/ad/getTheAd?type=in_find",
                    Request.Method.GET,
                    null,
                    new RequestUtils.RequestCallback() {
                        @Override
                        public void success(String result) {
                            RequestTypeBumData resultData =
                                    GsonUtils.getResult(result, RequestTypeBumData.class);
                            if (resultData != null && resultData.getData() != null) {
                                setIn_find(bannerLayout, resultData.getData());
                            }
                        }

                        @Override
                        public void fail(VolleyError volleyError) {//隐藏
                            bannerLayout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    public View getView() {
        return mView;
    }
}
