package com.pelrodex.blct;

import android.app.Activity;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ZzSmoke {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Test
    public void all() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        String[] names = System.getProperty("acts", "").split(",");
        for (String n : new java.io.BufferedReader(new java.io.FileReader("/tmp/blct/acts.txt")).lines().toArray(String[]::new)) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(n);
                Robolectric.buildActivity(c).setup().get();
                BlctTestSupport.idle();
                System.out.println("SMOKE OK " + n);
            } catch (Throwable t) {
                Throwable r = t;
                while (r.getCause() != null) r = r.getCause();
                StackTraceElement[] st = r.getStackTrace();
                String where = "";
                for (StackTraceElement e : st) { if (e.getClassName().startsWith("com.pelrodex")) { where = e.toString(); break; } }
                System.out.println("SMOKE FAIL " + n + " : " + r + " @ " + where);
            }
        }
    }
}
