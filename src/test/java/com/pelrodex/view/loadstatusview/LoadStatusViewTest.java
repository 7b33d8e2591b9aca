/*
 * Robolectric tests of LoadStatusView and of the confirm dialog from DialogFactory. The first test
 * walks the view through loading, empty, failed and cleared states, and checks that each shown
 * state leaves exactly one child. It also checks that the retry view calls the listener. The
 * second shows the dialog in a FragmentActivity: the right button runs its listener and leaves the
 * dialog open, while the left button closes it.
 */
package com.pelrodex.view.loadstatusview;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.view.R;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The load-state view of the lists and the confirm dialog, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoadStatusViewTest {

    @Test
    public void loadingThenEmptyThenFailedWithRetryThenContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadStatusView status = new LoadStatusView(activity);
        // A one-element array lets the lambda count retries, since captured locals must be
        // effectively final.
        final int[] retries = {0};
        status.setRetryClickListener(v -> retries[0]++);

        status.showLoading();
        // A single child after showLoading. The count stays 1 after showEmptyView, so each state
        // replaces the previous one instead of stacking.
        assertEquals(1, status.getChildCount());
        assertNotNull(status.findViewById(R.id.iv_animation));

        // The text given here is what the empty view later shows in empty_text.
        status.setEmptyAttention(0, "还没有评论");
        status.showEmptyView();
        assertEquals("还没有评论", ((TextView) status.findViewById(R.id.empty_text)).getText().toString());
        assertEquals(1, status.getChildCount());

        status.showFailed();
        // The retry view belongs to the failed state; one click should raise the count to exactly
        // 1.
        status.findViewById(R.id.global_retry_loading).performClick();
        assertEquals(1, retries[0]);

        // clearViews leaves the container with no children.
        status.clearViews();
        assertEquals(0, status.getChildCount());
    }

    @Test
    public void theConfirmDialogRunsTheChosenSideAndTheOtherSideJustCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final boolean[] confirmed = {false};
        AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("确定要删除吗？");
        dialog.setRightButtonMessage("删除");
        dialog.setRightClickListener(v -> confirmed[0] = true);
        dialog.showStyleDialog(activity);
        // Idling runs the fragment work started by showStyleDialog, so getView() returns the
        // dialog's view.
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        assertEquals("确定要删除吗？", ((TextView) view.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("删除", ((TextView) view.findViewById(R.id.dialog_right_button)).getText().toString());
        view.findViewById(R.id.dialog_right_button).performClick();
        assertTrue(confirmed[0]);
        // The right button ran the listener but did not close the dialog.
        assertTrue(dialog.isShowing());

        view.findViewById(R.id.dialog_left_button).performClick();
        // Idling lets the dismissal from the left button finish before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
