/*
 * Hosts DynamicAdapter in a bare ListView with only a NoComments row, calls notifyDataSetChanged
 * so that row's view is bound again, and checks it still shows the hint.
 */
package com.cyvevex.funny.funny.adapter;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.NoComments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 动态列表的“暂无内容”行（NoComments，TopicActivity 在话题没有动态时放进列表）：列表刷新数据时这一行
 * 被回收再用，不出错，仍显示提示。
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicAdapterTest {

    @Test
    public void emptyStateRowSurvivesADataChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        List<Object> items = new ArrayList<>();
        NoComments none = new NoComments();
        none.setImgId(R.mipmap.nomessges_adn);
        none.setHint(R.string.no_lanmu);
        items.add(none);
        DynamicAdapter adapter = new DynamicAdapter(activity, items);
        list.setAdapter(adapter);
        // Idling the main looper runs layout, so the row view exists before the data change.
        shadowOf(Looper.getMainLooper()).idle();

        adapter.notifyDataSetChanged();
        // The second layout can hand the old row view back to the adapter for reuse, which is the
        // case under test.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("还没有订阅栏目", ((TextView) list.getChildAt(0).findViewById(R.id.no_comments_tv)).getText().toString());
    }
}
