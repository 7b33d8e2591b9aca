/*
 * Robolectric test of VideoViewPlayActivity, which receives one ImageItem marked as a video under
 * "video_data". The OK button is enabled only for a duration in range; otherwise a tip names the
 * bound that was broken. An accepted clip is returned under the same extra with result 1004. Each
 * open() registers a frame for its own path, so several activities can be opened in one test.
 */
package com.pelrodex.view.imagepicker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.view.R;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.ui.VideoViewPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picked video is checked before it is taken: only 2 to 30 seconds, returned with 1004. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class VideoViewPlayActivityTest {

    private VideoViewPlayActivity open(long durationMs) {
        // The duration is part of the path, so each call gets its own data source in the shadow
        // retriever.
        String path = "file:///sdcard/DCIM/clip" + durationMs + ".mp4";
        // Registers a 160x90 bitmap as the frame at time 1 for this path in Robolectric's shadow
        // MediaMetadataRetriever. Without it, frame lookup for the path would find no image.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                1, Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888));
        ImageItem video = new ImageItem();
        video.path = path;
        video.isVideo = true;
        // The checks below depend on this field alone, since the file at the path does not exist.
        video.videoDuration = durationMs;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewPlayActivity.class);
        // The cast selects the Serializable overload of putExtra.
        intent.putExtra("video_data", (java.io.Serializable) video);
        return Robolectric.buildActivity(VideoViewPlayActivity.class, intent).setup().get();
    }

    @Test
    public void aClipOfTenSecondsIsReturnedWithResult1004() {
        VideoViewPlayActivity activity = open(10_000);
        TextView ok = activity.findViewById(R.id.btn_ok);
        assertTrue(ok.isEnabled());

        ok.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1004, shadowOf(activity).getResultCode());
        ImageItem returned = (ImageItem) shadowOf(activity).getResultIntent().getSerializableExtra("video_data");
        assertEquals(10_000, returned.videoDuration);
    }

    @Test
    public void clipsOutsideTwoToThirtySecondsAreRefused() {
        // 31 000 ms is over the upper bound: OK stays disabled and the tip names the 30-second
        // limit.
        VideoViewPlayActivity tooLong = open(31_000);
        assertFalse(tooLong.findViewById(R.id.btn_ok).isEnabled());
        assertEquals("只能选择小于30秒的视频", ((TextView) tooLong.findViewById(R.id.tv_tips)).getText().toString());

        // 1 500 ms is under the lower bound of 2 seconds.
        VideoViewPlayActivity tooShort = open(1_500);
        assertFalse(tooShort.findViewById(R.id.btn_ok).isEnabled());
        assertEquals("只能选择大于2秒的视频", ((TextView) tooShort.findViewById(R.id.tv_tips)).getText().toString());

        // 30 999 ms is accepted while 31 000 is refused, which pins the upper cut between those
        // two values.
        assertTrue(open(30_999).findViewById(R.id.btn_ok).isEnabled());
    }
}
