/*
 * Robolectric test of ImagePreviewDelActivity. It opens with three picked pictures, starting at
 * index 1, and checks the "current/total" counter. It deletes the shown picture through the
 * confirm dialog, then presses back. The result should carry code 1005 and the two remaining
 * pictures, in their original order.
 */
package com.pelrodex.view.imagepicker;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.view.R;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.ui.ImagePreviewDelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Previewing picked pictures, one can be deleted; the rest go back with result 1005. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImagePreviewDelActivityTest {

    @SuppressWarnings("unchecked")
    @Test
    public void theDeletedPictureIsLeftOutOfTheResult() {
        ArrayList<ImageItem> items = new ArrayList<>();
        // Three items whose paths end in a, b and c.jpg; only path is set on each.
        for (String name : new String[]{"a", "b", "c"}) {
            ImageItem item = new ImageItem();
            item.path = "/sdcard/" + name + ".jpg";
            items.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewDelActivity.class);
        intent.putExtra("extra_image_items", items);
        // Zero-based index 1 is displayed one-based, so the counter reads "2/3".
        intent.putExtra("selected_image_position", 1);
        ImagePreviewDelActivity activity = Robolectric.buildActivity(ImagePreviewDelActivity.class, intent).setup().get();
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.tv_des)).getText().toString());

        activity.findViewById(R.id.btn_del).performClick();
        // The delete button is expected to open an AlertDialog rather than delete at once.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the delete. Idling lets the pager and counter update before
        // the next check.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After b is removed, the view stays at index 1, which now holds c, and the total drops to
        // 2.
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tv_des)).getText().toString());
        // Back is what returns the result with the kept items.
        activity.findViewById(R.id.btn_back).performClick();

        assertEquals(1005, shadowOf(activity).getResultCode());
        ArrayList<ImageItem> kept = (ArrayList<ImageItem>) shadowOf(activity).getResultIntent().getSerializableExtra("extra_image_items");
        assertEquals(2, kept.size());
        // a and c keep their original relative order.
        assertEquals("/sdcard/a.jpg", kept.get(0).path);
        assertEquals("/sdcard/c.jpg", kept.get(1).path);
    }
}
