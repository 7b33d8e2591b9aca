/*
 * Robolectric test of DynamicAdapter feed rows. A one-post list is parsed from JSON with Gson, and
 * a bean carrying only an ad is put in front of it. The list is bound into a RecyclerView that the
 * test measures and lays out itself. Clicks on a picture, a tag and the comment count are then
 * recorded through the adapter's callback listener. Because the ad sits at index 0, every callback
 * for the post should report row 1.
 */
package com.pelrodex.view.dynamic;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.view.R;
import com.pelrodex.view.dynamic.adapter.DynamicAdapter;
import com.pelrodex.view.dynamic.entity.DynamicBean;
import com.pelrodex.view.dynamic.entity.TagBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Feed rows: pictures and labels report their row, ad slots take no room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DynamicAdapterTest {

    @Test
    public void picturesAndLabelsReportTheirRowAndAdSlotsAreHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson maps the JSON keys onto DynamicBean fields. The single post has good_count 2, two
        // entries in resource_list and one tag with id "t1".
        List<DynamicBean> posts = new Gson().fromJson("[{\"id\":\"p1\",\"user_name\":\"Ann\",\"content\":\"我的阵容\",\"good_count\":2,"
                + "\"resource_list\":[{\"image_url\":\"https://img.example.test/1.jpg\"},{\"image_url\":\"https://img.example.test/2.jpg\"}],"
                + "\"tag_list\":[{\"id\":\"t1\",\"name\":\"上分\"}]}]", new TypeToken<List<DynamicBean>>() {
        }.getType());
        // A bean whose only content is beanAd acts as an ad slot. Inserting it at index 0 shifts
        // the real post to adapter position 1.
        DynamicBean ad = new DynamicBean();
        ad.beanAd = Collections.singletonList(new ADOneBean());
        posts.add(0, ad);
        // Captured by the anonymous listener below, so it must be final. Each recorded click is
        // appended in order, which the final toString comparison checks.
        final List<String> calls = new ArrayList<>();
        DynamicAdapter adapter = new DynamicAdapter(R.layout.dynamic_item_list, posts, activity);
        // Only the clicks under test are recorded. The empty methods exist because the interface
        // requires them, and any call to them leaves no trace.
        adapter.setCallBackListener(new DynamicAdapter.OnClickCallBackListener() {
            @Override
            public void onItemClick(int position) {
                calls.add("item:" + position);
            }

            @Override
            public void imageItemClick(int position, int imagePosition, View view) {
                calls.add("image:" + position + ":" + imagePosition);
            }

            @Override
            public void onUserClick(int position) {
                calls.add("user:" + position);
            }

            @Override
            public void onItemCommentClick(int position) {
            }

            @Override
            public void onCommentNumClick(int position) {
                calls.add("comments:" + position);
            }

            @Override
            public void onCommentUserClick(String userId) {
            }

            @Override
            public void videoClick(int position) {
            }

            @Override
            public void onTagClick(TagBean tag) {
                calls.add("tag:" + tag.getId());
            }
        });
        // A plain RecyclerView with a linear manager, so the child index equals the adapter
        // position for the rows on screen.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out at a fixed 1080x2400 makes the RecyclerView create and bind its
        // rows now. Without this, getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);

        // The ad row's content container is expected to be GONE, so the slot takes no room.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_content).getVisibility());
        View post = list.getChildAt(1);
        // The like count comes from good_count (2) in the JSON.
        assertEquals("2", ((TextView) post.findViewById(R.id.tv_zan)).getText().toString());
        LinearLayout images = post.findViewById(R.id.ll_images);
        // One child per resource_list entry, so two pictures give two children.
        assertEquals(2, images.getChildCount());
        // Tapping the second picture should report row 1 with image index 1.
        images.getChildAt(1).performClick();
        ((LinearLayout) post.findViewById(R.id.ll_tags)).getChildAt(0).performClick();
        post.findViewById(R.id.tv_comment).performClick();

        // Comparing the whole list checks both the order of callbacks and that no other recorded
        // callback fired, such as onItemClick or onUserClick.
        assertEquals("[image:1:1, tag:t1, comments:1]", calls.toString());
    }
}
