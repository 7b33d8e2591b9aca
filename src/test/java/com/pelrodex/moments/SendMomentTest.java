/*
 * Drives SendMomentActivity under Robolectric against the stub server's "moments" store and checks
 * that a post reaches its "topics" table only when the screen's rules are met. Each test signs a
 * seeded user in, opens the editor with a game alias, a game name and a group flag as intent
 * extras, writes text and taps the title bar's send button. It then compares the table's row count
 * before and after the send. The tests also check the default EventBus's success event, the
 * toasts, the label panel a group circle requires, and the phone-binding dialog shown to an author
 * with an empty phone.
 */
package com.pelrodex.moments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.eventbus.BeanSendCircleSuccess;
import com.pelrodex.moments.send.activity.SendMomentActivity;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static com.pelrodex.moments.MomentsTestSupport.findText;
import static com.pelrodex.moments.MomentsTestSupport.idle;
import static com.pelrodex.moments.MomentsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Posting a moment (SendMomentActivity through MomentPresenter) and the rules it keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SendMomentTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    public static class Catcher {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void sent(BeanSendCircleSuccess event) {
            events.add(event);
        }
    }

    /**
     * Builds the editor through create, start and resume with the three extras the screen reads,
     * then idles the main looper so work posted during setup has run before the test writes.
     * isGroup is a string flag: the tests pass "1" for a group circle and "0" for a plain one.
     */
    private static SendMomentActivity editor(String alias, String name, String isGroup) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMomentActivity.class);
        intent.putExtra("game_alias", alias);
        intent.putExtra("game_name", name);
        intent.putExtra("is_group", isGroup);
        SendMomentActivity activity = Robolectric.buildActivity(SendMomentActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The label tab's icon in the input bar. */
    private static View labelTab(android.view.ViewGroup group) {
        // Depth-first walk of the tree that returns the first ImageView whose drawable Robolectric
        // records as created from the label icon resource, or null when none is found, in which
        // case the caller's performClick throws NullPointerException.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof android.widget.ImageView && ((android.widget.ImageView) child).getDrawable() != null
                    && org.robolectric.Shadows.shadowOf(((android.widget.ImageView) child).getDrawable()).getCreatedFromResId() == R.drawable.moments_qz_biaoqian_ic) {
                return child;
            }
            if (child instanceof android.view.ViewGroup) {
                View found = labelTab((android.view.ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The moments store's topics table size, read before and after a send, so each check is
     * relative to whatever the table already held.
     */
    private static int posts() throws Exception {
        return MomentsTestSupport.store().table("topics").size();
    }

    /**
     * Sets the text directly rather than typing it, taps send in the title bar, and idles so the
     * request's answer, the toast and any finish have been processed before the caller asserts.
     */
    private static void write(SendMomentActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.moment_send_text)).setText(text);
        editor.findViewById(R.id.title_send).performClick();
        idle();
    }

    @Test
    public void publish_sendsTheText_closesAndTellsTheFeeds() throws Exception {
        MomentsTestSupport.signIn("10001");
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        // Counted before the editor opens, so only this test's send can change the number.
        int before = posts();
        SendMomentActivity editor = editor("blzz", "部落冲突", "0");

        write(editor, "今天三星了");
        assertEquals(before + 1, posts());
        List<JsonObject> rows = MomentsTestSupport.store().table("topics");
        // The new post is read from the end of the table.
        JsonObject post = rows.get(rows.size() - 1);
        assertEquals("今天三星了", Store.text(post, "content"));
        assertEquals("10001", Store.text(post, "user_id"));
        assertEquals("blzz", Store.text(post, "game_alias"));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // Exactly one event reached the catcher, so the feeds are told once per post.
        assertEquals(1, catcher.events.size());
        EventBus.getDefault().unregister(catcher);
    }

    @Test
    public void nothingIsSent_withoutTextOrMedia_orForAGroupCircleWithoutALabel() throws Exception {
        MomentsTestSupport.signIn("10001");
        int before = posts();
        SendMomentActivity editor = editor("blzz", "部落冲突", "0");
        // Whitespace-only text counts as empty: the screen shows the empty-content string and
        // nothing reaches the table.
        write(editor, "   ");
        assertEquals(editor.getString(R.string.moments_content_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, posts());

        // 云顶之弈 is a group circle: a post needs one of its labels, picked in the label panel
        SendMomentActivity group = editor("lolchess", "云顶之弈", "1");
        // For a group circle, text alone is refused with a toast until one of its labels is
        // picked.
        write(group, "这套阵容上大师");
        assertEquals("必须要选择一个标签才能发表~", ShadowToast.getTextOfLatestToast());
        assertEquals(before, posts());
        // The label panel opens from its tab in the input bar. The explicit measure and layout at
        // phone size then binds the panel list's rows, so the label's text can be found, and
        // tapping its row picks that label before send is tapped again.
        View root = group.getWindow().getDecorView();
        labelTab((android.view.ViewGroup) root).performClick();
        idle();
        MomentsTestSupport.layout(root);
        idle();
        row(findText(root, "#上分阵容#")).performClick();
        group.findViewById(R.id.title_send).performClick();
        idle();
        assertEquals(before + 1, posts());
        List<JsonObject> rows = MomentsTestSupport.store().table("topics");
        // label_ids is stored as a JSON array of strings and holds only the picked label's id.
        assertEquals("[\"201\"]", rows.get(rows.size() - 1).get("label_ids").toString());
    }

    @Test
    public void anAuthorWithoutABoundPhone_isSentToBindOne() throws Exception {
        MomentsTestSupport.signIn("10002");
        // Blanks the seeded user's phone in the user store after signing in, so the server sees
        // this author without a bound phone.
        MomentsTestSupport.server().store("user").find("users", "user_id", "10002").addProperty("phone", "");
        int before = posts();
        SendMomentActivity editor = editor("blzz", "部落冲突", "0");
        write(editor, "没有手机号");
        assertEquals(before, posts());
        AnzoUiDialog1Fragment dialog = null;
        // Scans every fragment for the dialog instead of looking it up by tag; if several match,
        // the last one is kept.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnzoUiDialog1Fragment) {
                dialog = (AnzoUiDialog1Fragment) f;
            }
        }
        assertNotNull(dialog);
        // The dialog draws in its own window, so the text is searched in that window's decor view
        // rather than the activity's.
        assertNotNull(findText(dialog.getDialog().getWindow().getDecorView(), "绑定手机号后才能进行发表哦！"));
    }
}
