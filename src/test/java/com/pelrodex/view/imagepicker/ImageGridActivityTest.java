/*
 * Robolectric tests of the image picker reached through ImagePickerHelper. A fake content provider
 * is registered under the media store authority so the picker's query returns three pictures. Each
 * test opens the picker from a host activity by replaying the intent the host started. It waits
 * until the grid holds four cells, taps cells, and reads the result code and the ImageItem list
 * the picker sets. The camera test also writes the file named by the capture intent and delivers
 * RESULT_OK to the picker. ImagePickerHelper's static settings are reset after each test so a
 * limit set in one test does not carry into the next.
 */
package com.pelrodex.view.imagepicker;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.view.R;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.imagepicker.ui.ImageGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picker: pictures of the device, picked up to the limit, or a photo just taken. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImageGridActivityTest {

    /** The device's pictures, newest first, as the media store gives them. */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes whatever projection the picker asks for. addRow throws
            // IllegalArgumentException unless that projection has exactly five columns, because
            // the values are positional. The second value is what later comes back as
            // ImageItem.path. Rows are added as p1, p2, p3 in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 1; i <= 3; i++) {
                cursor.addRow(new Object[]{"p" + i + ".jpg", "/sdcard/DCIM/p" + i + ".jpg", 1000L * i, "image/jpeg", 100L - i});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining provider operations return null or 0; the tests exercise only query.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registered before every test, so any query the picker makes under MediaStore.AUTHORITY
        // is answered by FakeMediaStore.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(FakeMediaStore.class));
    }

    @After
    public void tearDown() {
        // Clears ImagePickerHelper's static state, including the select limit set in openPicker.
        ImagePickerHelper.reset();
    }

    /**
     * Sets the limit, lets the helper start the picker from a host activity, and builds
     * ImageGridActivity from the captured intent. It then waits for the grid to fill.
     */
    private ImageGridActivity openPicker(int limit) throws InterruptedException {
        ImagePickerHelper.setSelectLimit(limit);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickerHelper.openPicker(host, new ArrayList<ImageItem>());
        Intent intent = shadowOf(host).getNextStartedActivity();
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        // The pictures appear later, not during setup, so the loop polls up to 100 times, 20 ms
        // apart (about 2 s). Each pass idles the main looper, and the loop stops as soon as the
        // adapter has 4 items. The count is three pictures plus one more cell at position 0, which
        // is why p1 to p3 sit at positions 1 to 3.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, grid.getAdapter().getItemCount());
        return picker;
    }

    /**
     * Idles, then measures and lays out the grid so view holders exist for visible positions.
     * findViewHolderForAdapterPosition returns null for a position that has no laid-out holder,
     * which would make this throw.
     */
    private static View cell(ImageGridActivity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.recycler);
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Asserts the picker's result code 1004 and returns the list stored under
     * "extra_result_items".
     */
    @SuppressWarnings("unchecked")
    private static ArrayList<ImageItem> result(Activity activity) {
        assertEquals(1004, shadowOf(activity).getResultCode());
        return (ArrayList<ImageItem>) shadowOf(activity).getResultIntent().getSerializableExtra("extra_result_items");
    }

    @Test
    public void picturesArePickedUpToTheLimitAndReturnedWith1004() throws Exception {
        // With a limit of 2, the taps on p1 and p3 are taken. The third tap, on p2, is refused
        // with a toast, and the result keeps p1 then p3.
        ImageGridActivity picker = openPicker(2);
        cell(picker, 1).performClick();
        cell(picker, 3).performClick();
        cell(picker, 2).performClick();
        assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.btn_ok).performClick();
        ArrayList<ImageItem> picked = result(picker);
        assertEquals(2, picked.size());
        assertEquals("/sdcard/DCIM/p1.jpg", picked.get(0).path);
        assertEquals("/sdcard/DCIM/p3.jpg", picked.get(1).path);
    }

    @Test
    public void aSinglePickEndsAtTheFirstTap() throws Exception {
        // With a limit of 1, the first tap ends the picker at once and returns that picture,
        // without pressing OK.
        ImageGridActivity picker = openPicker(1);
        cell(picker, 2).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("/sdcard/DCIM/p2.jpg", result(picker).get(0).path);
    }

    @Test
    public void aPhotoTakenWithTheCameraIsReturned() throws Exception {
        // takePhoto on the host starts the picker. On setup, the picker itself starts the camera
        // capture intent checked below.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickerHelper.takePhoto(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<ImageGridActivity> controller = Robolectric.buildActivity(ImageGridActivity.class, intent).setup();
        ImageGridActivity picker = controller.get();

        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo file sits in the app's external Pictures directory, named after the last
        // segment of the capture output Uri. Writing three bytes makes the file exist before the
        // result is delivered.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The result data is null, so the picker has to locate the photo by the output file it
        // chose, not by anything in the result intent.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);

        ArrayList<ImageItem> taken = result(picker);
        assertEquals(photo.getAbsolutePath(), taken.get(0).path);
    }
}
