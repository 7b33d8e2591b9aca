/*
 * Robolectric tests of CommentAdapter shown in a RecyclerView inside a bare FragmentActivity. The
 * action listener records each callback as a string such as "up:h1" or "reply:c1:Bo", and an
 * EventBus subscriber keeps the last DeleteCommentEvent. Some tests sign in through
 * AccountManager; tearDown clears the token and id again. When hot comments exist, adapter
 * positions run: hot title, hot rows, latest title, latest rows.
 */
package com.pelrodex.view.comment;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.view.R;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.comment.entity.DeleteCommentEvent;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment list: hot then latest comments, liking, replying and deleting one's own comment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommentAdapterTest {
    private FragmentActivity activity;
    private RecyclerView list;
    private CommentAdapter adapter;
    /**
     * Each entry is a prefix naming the callback plus the ids it received, so tests can check both
     * which callback fired and what it was given.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Holds the last event the adapter posted; it stays null if no delete was confirmed.
     */
    private DeleteCommentEvent deleted;

    /**
     * The anonymous TypeToken keeps the list's element type, which erasure would otherwise lose,
     * so Gson builds CommentDetailBean objects.
     */
    private static List<CommentDetailBean> comments(String json) {
        return new Gson().fromJson(json, new TypeToken<List<CommentDetailBean>>() {
        }.getType());
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        adapter = new CommentAdapter(activity);
        adapter.setActionListener(new CommentActionListener() {
            @Override
            public void onCommentUp(String commentId, String replyId, String sourceType) {
                calls.add("up:" + commentId);
            }

            @Override
            public void onUserClick(String userId) {
                calls.add("user:" + userId);
            }

            @Override
            public void onCommentClick(String commentId) {
                calls.add("open:" + commentId);
            }

            @Override
            public void onReplyToComment(SendCommentInfo info) {
                calls.add("reply:" + info.getParentId() + ":" + info.getToUserName());
            }

            @Override
            public void onReplyToReply(SendCommentInfo info) {
                calls.add("replyToReply:" + info.getToPostId());
            }

            @Override
            public void onImageClick(ArrayList<String> imageList, int index) {
                calls.add("image:" + index);
            }
        });
        list.setAdapter(adapter);
        // Registering in setUp means a delete event posted anywhere in the test reaches onDelete.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Clearing the token and user id keeps one test's sign-in from reaching the next test
        // through the AccountManager singleton.
        AccountManager.getInstance().setToken(null);
        AccountManager.getInstance().setUserId(null);
    }

    @Subscribe
    public void onDelete(DeleteCommentEvent event) {
        deleted = event;
    }

    /**
     * A 1080×4000 layout is tall enough to bind every row, so getChildAt(i) matches adapter
     * position i in these short lists.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void hotAndLatestCommentsAreListedUnderTheirTitlesAndCanBeLikedAndAnswered() {
        AccountManager.getInstance().setToken("t");
        AccountManager.getInstance().setUserId("9");
        adapter.setHotComments(comments("[{\"id\":\"h1\",\"user_id\":\"5\",\"user_name\":\"Ann\",\"content\":\"hot one\",\"good_count\":3,\"topic_id\":\"T\"}]"));
        adapter.setLatestComments(comments("[{\"id\":\"c1\",\"user_id\":\"6\",\"user_name\":\"Bo\",\"content\":\"new one\",\"topic_id\":\"T\"},"
                + "{\"id\":\"c2\",\"user_id\":\"7\",\"user_name\":\"Cy\",\"content\":\"newer\",\"topic_id\":\"T\"}]"));
        layout();

        // Five items: hot title, one hot comment, latest title and two latest comments.
        assertEquals(5, adapter.getItemCount());
        assertEquals("热门评论", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("最新评论", ((TextView) list.getChildAt(2)).getText().toString());
        View hotRow = list.getChildAt(1);
        assertEquals("hot one", ((TextView) hotRow.findViewById(R.id.comment_content)).getText().toString());

        // The like count starts at 3 from good_count; one click must show 4, mark the view
        // selected and report h1 to the listener.
        TextView up = hotRow.findViewById(R.id.comment_up_count);
        up.performClick();
        assertEquals("4", up.getText().toString());
        assertTrue(up.isSelected());
        assertTrue(calls.contains("up:h1"));

        // Position 3 is c1, so clicking its text replies with c1 as the parent and Bo as the user
        // being answered.
        list.getChildAt(3).findViewById(R.id.comment_content).performClick();
        assertTrue(calls.contains("reply:c1:Bo"));
    }

    @Test
    public void deletingAskesFirstAndThenPostsTheCommentsId() {
        adapter.setLatestComments(comments("[{\"id\":\"c1\",\"user_id\":\"9\",\"content\":\"mine\"}]"));
        layout();

        // Here, with no hot comments, position 0 must yield c1.
        adapter.confirmDelete(0);
        // idle lets the confirmation dialog's fragment transaction run so it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View dialogView = activity.getSupportFragmentManager().findFragmentByTag("dialogFragment").getView();
        assertNotNull(dialogView);
        // The event is checked right after the click with no idle, so the adapter must post it
        // synchronously once the left button confirms.
        dialogView.findViewById(R.id.dialog_left_button).performClick();

        assertNotNull(deleted);
        assertEquals("c1", deleted.getCommentId());
    }

    @Test
    public void aLatestCommentBelowTheHotOnesCanBeDeleted() {
        adapter.setHotComments(comments("[{\"id\":\"h1\",\"user_id\":\"5\",\"content\":\"hot\"}]"));
        adapter.setLatestComments(comments("[{\"id\":\"c1\",\"user_id\":\"6\",\"content\":\"a\"},"
                + "{\"id\":\"c2\",\"user_id\":\"9\",\"content\":\"mine\"}]"));
        layout();

        // Position 4 counts both title rows: 0 title, 1 h1, 2 title, 3 c1, 4 c2.
        adapter.confirmDelete(4);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("dialogFragment").getView()
                .findViewById(R.id.dialog_left_button).performClick();

        assertNotNull(deleted);
        assertEquals("c2", deleted.getCommentId());
    }
}
