package com.evvenix.coc;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.view.imagepicker.ImageGridActivityTest;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import stubserver.Store;
import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, under Robolectric: the Application, then the launcher activity,
 * with the stand-in server up; answers come back on the app's own threads, as on a device. It runs
 * the services the app starts and follows the screens the app opens, printing each screen's
 * visible text and writing a PNG of it under target/screens/. The permissions that the manifest asks
 * for are granted, as a user allowing them would.
 *
 * Steps come from -Dsteps="..." (separated by ';'):
 *   tap:TEXT      tap the view showing TEXT (the top screen's newest shown dialog first, then the top screen)
 *   tapnth:N:TEXT tap the N-th view showing TEXT (1 is the first)
 *   tapid:NAME    tap the view with id NAME (a tap scrolls the view into sight and touches its middle)
 *   type:NAME=TEXT  put TEXT into the text field with id NAME
 *   code:NAME=PURPOSE:PHONE  put the code the stand-in last "texted" to PHONE for PURPOSE (table sms_codes) into NAME
 *   wait:MS       let MS milliseconds pass, on the main looper's clock and in real time
 *   swipe         drag a finger up the middle of the screen, so a list shows what lies below
 *   back          press back on the top screen
 *   route:URI     open a route through the app's router
 *   shot          print and save the current screen
 * Run: mvn -q -B test -Dtest=StartRun -Dsteps="tap:同意并继续;wait:6000;shot"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartRun {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<Activity, Intent> openedBy = new HashMap<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startIds;
    private int shots;
    private StubServer server;

    /** The device's gallery: one photo, a real picture file. */
    public static class Gallery extends ImageGridActivityTest.FakeMediaStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.png");
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF3A6EA5);
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                row[i] = column.equals(MediaStore.MediaColumns.DATA) ? photo.getPath()
                        : column.equals(MediaStore.MediaColumns.DISPLAY_NAME) ? photo.getName()
                        : column.equals(MediaStore.MediaColumns.MIME_TYPE) ? "image/png"
                        : column.equals(MediaStore.MediaColumns.SIZE) ? photo.length() : 1L;
            }
            cursor.addRow(row);
            return cursor;
        }
    }

    @Test
    public void run() throws Exception {
        server = ServerTestSupport.server();
        RxJavaPlugins.reset(); // the app's streams run on their own threads, as on a device
        RxAndroidPlugins.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        String steps = System.getProperty("steps", "wait:500;shot");
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) shadowOf(app).grantPermissions(asked);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device's storage is mounted
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Gallery.class));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        String launcher = found.isEmpty() ? null : found.get(0).activityInfo.name;
        System.out.println("== launcher: " + launcher);
        open(new Intent().setClassName(app, launcher));
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("== step: " + step);
            int c = step.indexOf(':');
            String verb = c < 0 ? step : step.substring(0, c);
            String arg = c < 0 ? "" : step.substring(c + 1);
            switch (verb) {
                case "tap": tap(() -> findText(root(), arg, new int[]{1}), arg); break;
                case "tapnth": tap(() -> findText(root(), arg.substring(arg.indexOf(':') + 1), new int[]{Integer.parseInt(arg.substring(0, arg.indexOf(':')))}), arg); break;
                case "tapid": tap(() -> findId(root(), arg), arg); break;
                case "type": type(arg); break;
                case "code": type(arg.substring(0, arg.indexOf('=') + 1) + Store.text(server.store("user").find("sms_codes", "key", arg.substring(arg.indexOf('=') + 1)), "code")); break;
                case "wait": pass(Long.parseLong(arg)); break;
                case "swipe": swipe(); break;
                case "back": top().get().onBackPressed(); pass(300); break;
                case "route": RouterUtil.openUri(top().get(), arg); pass(300); break;
                case "shot": shot(); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            follow();
        }
        shot();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        openedBy.put(controller.get(), intent);
        if (!screens.isEmpty()) top().pause().stop(); // the screen beneath leaves the foreground, as on Android
        screens.push(controller);
        synchronized (server) { // the stand-in answers after the launch (create to resume, window added), as a device's network does
            controller.setup();
        }
        pass(100);
        System.out.println("== screen: " + cls.getName());
    }

    /** Opens what the top screen (or the application) started, and drops finished screens. */
    private void follow() throws ClassNotFoundException {
        for (int guard = 0; guard < 20; guard++) {
            Intent next = null;
            for (ActivityController<? extends Activity> s : screens) {
                next = shadowOf(s.get()).getNextStartedActivity();
                if (next != null) break;
            }
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                if (r != null) next.setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
            if (next != null && next.getComponent() != null) {
                open(next);
                continue;
            }
            if (next != null) System.out.println("== not an app screen: " + next);
            while (screens.size() > 1 && top().get().isFinishing()) {
                Activity done = screens.pop().pause().stop().destroy().get();
                try { // a screen started for a result hands it back, as Android does
                    shadowOf(top().get()).receiveResult(openedBy.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // it was started without asking for a result
                }
                top().restart().resume(); // and the screen beneath comes back to the foreground
            }
            return;
        }
    }

    private ActivityController<? extends Activity> top() {
        return screens.peek();
    }

    /** The newest shown dialog of the top screen (a dialog's owner is the activity its context wraps), else the top screen. */
    private View root() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context owner = d.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (d.isShowing() && d.getWindow() != null && owner == top().get()) return d.getWindow().getDecorView();
        }
        return top().get().getWindow().getDecorView();
    }

    private void pass(long ms) {
        for (long t = 0; t < ms; t += 50) {
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            frame();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the top screen, as a device's display does each frame: what moves only when drawn (a
     * pager settling on the page a tab chose) moves on, so a tap lands where the screen shows.
     */
    private void frame() {
        View w = top().get().getWindow().getDecorView();
        if (w.getWidth() > 0 && w.getHeight() > 0) w.draw(new Canvas(Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Runs the services the app starts, in its own process, as Android does (each is created once). */
    @SuppressWarnings("unchecked")
    private void runServices() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(String.valueOf(i.getComponent() == null ? null : i.getComponent().getClassName()));
                ServiceController<? extends Service> service = services.get(cls);
                if (service == null) services.put(cls, service = Robolectric.buildService(cls, i).create());
                service.withIntent(i).startCommand(0, ++startIds);
            } catch (ClassNotFoundException notAnAppService) {
                System.out.println("== not an app service: " + i);
            }
        }
    }

    /**
     * Touches the middle of the view find gives as a finger would: whatever lies on top there gets
     * the touch. The view is found again once scrolled, as a list may have rebound its rows meanwhile.
     */
    private void tap(java.util.function.Supplier<View> find, String what) {
        View v = find.get();
        if (v == null) throw new AssertionError("nothing to tap: " + what);
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        pass(100);
        v = find.get();
        if (v == null) throw new AssertionError("nothing to tap: " + what);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View window = v.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        pass(300);
    }

    private void swipe() {
        View window = root();
        float x = window.getWidth() / 2f, from = window.getHeight() * 0.8f, to = window.getHeight() * 0.3f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, to, 0));
        pass(300);
    }

    private void type(String arg) {
        int eq = arg.indexOf('=');
        View field = findId(root(), arg.substring(0, eq));
        if (!(field instanceof TextView)) throw new AssertionError("no text field: " + arg);
        ((TextView) field).setText(arg.substring(eq + 1));
        pass(100);
    }

    /** The n[0]-th visible view showing text, in layout order. */
    private static View findText(View v, String text, int[] n) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && --n[0] == 0) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text, n);
                if (f != null) return f;
            }
        }
        return null;
    }

    private View findId(View v, String name) {
        int id = v.getResources().getIdentifier(name, "id", v.getContext().getPackageName());
        return id == 0 ? null : v.findViewById(id);
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    private void shot() throws Exception {
        View root = root();
        List<String> out = new ArrayList<>();
        texts(root, out);
        String name = String.format("%02d-%s", ++shots, top().get().getClass().getSimpleName());
        System.out.println("== " + name + ": " + String.join(" | ", out));
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream f = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }
}
