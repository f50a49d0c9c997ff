/*
 * Builds one NewChannelAdapter row by hand, outside any RecyclerView, with MainActivity as its
 * context and a logged-in user, then taps its like button against a StandInServer. The row starts
 * with empty moods; after contentNumInc answers, the like label, the row's moods and the first
 * mood icon must all show the like.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.newPullRefresh.adapter.BaseViewHolder;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Liking a feed row that has no moods yet sends numType 11 and shows the like as the row's first mood icon. */
@RunWith(RobolectricTestRunner.class)
public class NewChannelLikeTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void likingARowWithoutMoodsShowsItsIcon() throws Exception {
        SPUtils.setLoginStatus(true, RuntimeEnvironment.getApplication());
        // MainActivity only hosts the adapter's views here; the row is not part of its feed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        List<Data> rows = new ArrayList<>();
        // Gson accepts the single-quoted JSON; moods is empty, the case under test.
        rows.add(new Gson().fromJson("{'id':'1','txt_content':'笑话','moods':'','likes':'0','comments':'0','shares':'0'}", Data.class));
        NewChannelAdapter adapter = new NewChannelAdapter(null, main, rows);
        FrameLayout parent = new FrameLayout(main);
        // The holder is created and bound directly with a detached parent, so no scrolling or list
        // layout is involved.
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        // Registered after binding and before the click, this reply is what the like request
        // receives.
        server.reply("/m/c/contentNumInc", "{\"status\":1,\"data\":\"11\"}");
        holder.itemView.findViewById(R.id.item_layout_like).performClick();
        // The label turns to 已赞 only once the reply is handled, so waiting on it puts the checks
        // below after the request.
        Waits.until(() -> "已赞".equals(((TextView) holder.itemView.findViewById(R.id.item_like_amount)).getText().toString()));
        assertEquals("11", server.lastRequest("/m/c/contentNumInc").form.get("numType"));
        assertEquals("11", rows.get(0).getMoods());
        assertNotNull(((ImageView) holder.itemView.findViewById(R.id.emo_1)).getDrawable());
    }
}
