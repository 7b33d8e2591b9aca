/*
 * Binds CommentMenuHelper's long-press menu to a TextView, long-presses it, and inspects the
 * PopupWindow that Robolectric last recorded. The second item's label and action depend on whether
 * the comment's owner id equals the AccountManager user id. The delete listener receives the
 * position given at binding.
 */
package com.pelrodex.view.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.view.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long-press menu of a comment: copy; delete for one's own, report for the others'. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommentMenuHelperTest {

    @After
    public void signOut() {
        // Clears the signed-in user from the singleton so the next test starts signed out.
        AccountManager.getInstance().setToken(null);
        AccountManager.getInstance().setUserId(null);
    }

    private PopupWindow longPress(FragmentActivity activity, CommentMenuHelper helper, String ownerId) {
        TextView comment = new TextView(activity);
        activity.setContentView(comment);
        // Arguments used here: the text the copy item puts on the clipboard, a second text, the
        // owner id compared with the signed-in user, the position 4 passed to the delete listener,
        // a comment id and an author name.
        helper.bindLongClickReportMenu(comment, "nice build", "nice build[图片]", ownerId, 4, "c9", "Bo");
        comment.performLongClick();
        // The application shadow records the latest PopupWindow shown, which is the menu the long
        // press opened.
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void ownCommentsCanBeCopiedAndDeleted() {
        AccountManager.getInstance().setToken("t");
        AccountManager.getInstance().setUserId("9");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentMenuHelper helper = new CommentMenuHelper(activity);
        final int[] deleted = {-1};
        // A one-element array lets the lambda record the position. It stays -1 while delete never
        // runs.
        helper.setDeleteListener(position -> deleted[0] = position);

        PopupWindow menu = longPress(activity, helper, "9");
        TextView second = menu.getContentView().findViewById(R.id.menu_second_item);
        assertEquals("删除", second.getText().toString());
        // The first item copies the plain text; the clipboard check follows.
        menu.getContentView().findViewById(R.id.menu_first_item).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("nice build", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A fresh long press opens a new popup for the delete click, and the listener must receive
        // position 4.
        longPress(activity, helper, "9").getContentView().findViewById(R.id.menu_second_item).performClick();
        assertEquals(4, deleted[0]);
    }

    @Test
    public void othersCommentsOfferReportAndAreNeverDeleted() {
        AccountManager.getInstance().setToken("t");
        AccountManager.getInstance().setUserId("9");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentMenuHelper helper = new CommentMenuHelper(activity);
        final int[] deleted = {-1};
        helper.setDeleteListener(position -> deleted[0] = position);

        // Owner 5 differs from signed-in user 9, so the menu is built for someone else's comment.
        PopupWindow menu = longPress(activity, helper, "5");
        TextView second = menu.getContentView().findViewById(R.id.menu_second_item);
        assertEquals("举报", second.getText().toString());
        second.performClick();
        assertEquals(-1, deleted[0]);
        // Choosing report closes the menu and leaves the delete listener untouched at -1.
        assertTrue(!menu.isShowing());
    }
}
