/*
 * Robolectric test of the dialog built through SimpleDialogFragment's builder. The dialog is shown
 * from an activity that is also its SimpleDialogListener. The test presses the positive button and
 * checks three things: the activity hears of the press with request code 7, the message text is
 * shown, and the dialog is no longer added afterwards.
 */
package com.pelrodex.view.dialog;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The built dialogs report the button pressed with their request code to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SimpleDialogFragmentTest {

    /**
     * The builder is given this activity, and the test expects the dialog's button callbacks to
     * arrive here. Each callback records its button kind with the request code it received.
     */
    public static class AskingActivity extends FragmentActivity implements SimpleDialogListener {
        /**
         * Entries are appended in call order as "kind:requestCode", so after one press index 0
         * holds "positive:7".
         */
        final List<String> answers = new ArrayList<>();

        @Override
        public void onNegativeClick(int i, Params params) {
            answers.add("negative:" + i);
        }

        @Override
        public void onNeutralClick(int i, Params params) {
            answers.add("neutral:" + i);
        }

        @Override
        public void onPositiveClick(int i, Params params) {
            answers.add("positive:" + i);
        }
    }

    @Test
    public void thePressedButtonAndRequestCodeReachTheActivity() {
        AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.newBuilder(activity, activity.getSupportFragmentManager());
        builder.setMessage("您的消息尚未发送");
        builder.setPositiveButton("再试一次");
        builder.setNegativeButton("取消");
        SimpleDialogFragment dialog = (SimpleDialogFragment) builder.setRequestCode(7).show();
        // Draining the main looper runs the pending work from show(), such as the fragment
        // transaction, so dialog.getView() is non-null on the next line.
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        assertEquals("您的消息尚未发送", ((TextView) view.findViewById(R.id.sdl_message)).getText().toString());
        // No neutral button was set on the builder, so its view is expected to be hidden, not just
        // empty.
        assertEquals(View.GONE, view.findViewById(R.id.sdl_button_neutral).getVisibility());
        view.findViewById(R.id.sdl_button_positive).performClick();
        // Idling again lets the dismissal that follows the click complete before isAdded() is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("positive:7", activity.answers.get(0));
        assertFalse(dialog.isAdded());
    }
}
