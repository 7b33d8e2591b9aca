package com.tencent.mtt.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.tencent.h5game.sdk.H5GameActivity;
import com.tencent.mtt.game.internal.gameplayer.ui.hover.HoverButton;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzH5ScratchShots {
    static void shot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("/tmp/h5shots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("/tmp/h5shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test
    public void run() throws Exception {
        H5GameTestSupport.server();
        H5GameTestSupport.signIn();
        H5GameActivity a = H5GameTestSupport.startGame("1001");
        shot(a, "1-splash");
        WebView web = H5GameTestSupport.webView(a);
        shadowOf(web).getWebViewClient().onPageFinished(web, "x");
        H5GameTestSupport.waitFor(() -> true);
        shot(a, "2-loaded");
        HoverButton hover = H5GameTestSupport.find(a.getController().getView(), HoverButton.class);
        long now = SystemClock.uptimeMillis();
        hover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        hover.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shot(a, "3-menu");
    }
}
