/*
 * Robolectric tests of the push module. A delivered custom message must reach an EventBus
 * subscriber as an UpdateMessageBean, and the alias helper must set and clear the MobPush alias. A
 * notification tap handed to PushDefaultActivity must start an activity that carries the message's
 * URL, and GetuiReceiveService must store a 32-character client id. Before each test, setUp
 * initialises MobSDK with the test application and makes the shadow ActivityManager report the
 * app's package as its only running process.
 */
package com.evvenix.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evvenix.push.receiver.GetuiReceiveService;
import com.evvenix.push.receiver.PushAliasHelper;
import com.evvenix.push.receiver.PushDefaultActivity;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.entity.UpdateMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PushTest {
    private Application app;

    /**
     * EventBus subscriber that keeps every UpdateMessageBean posted while it is registered. The
     * list is synchronized so that adds from a posting thread and reads from the test thread do
     * not race.
     */
    public static class Inbox {
        public final List<UpdateMessageBean> got = Collections.synchronizedList(new ArrayList<UpdateMessageBean>());

        @Subscribe
        public void onUpdate(UpdateMessageBean bean) {
            got.add(bean);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MobSDK.init(app);
        // Process record named after the app's package, installed as the single process the shadow
        // ActivityManager returns.
        ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo();
        running.processName = app.getPackageName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(running));
    }

    /** A pushed message reaches the app's receiver and posts UpdateMessageBean. */
    @Test
    public void pushedMessagePostsUpdateMessage() throws Exception {
        Inbox inbox = new Inbox();
        EventBus.getDefault().register(inbox);
        PushAliasHelper.initPush();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("pushData", "{\"type\":\"1\",\"data\":\"15\",\"title\":\"新消息\"}");
        // Re-delivers the message every 20 ms until the inbox holds something or 100 tries (about
        // 2 seconds) have passed. If nothing ever arrives, get(0) below throws instead of failing
        // an assertion.
        for (int i = 0; i < 100 && inbox.got.isEmpty(); i++) {
            MobPush.deliver(new MobPushCustomMessage(extras));
            Thread.sleep(20);
        }
        // Unregistered before asserting, so the shared default bus keeps no reference to this
        // inbox in later tests.
        EventBus.getDefault().unregister(inbox);
        assertTrue(inbox.got.get(0).isUpdate());
    }

    @Test
    public void aliasIsSetAndCleared() {
        // The alias is read back from MobPush itself, so this checks that the helper passes "1024"
        // through unchanged and that clearing leaves no alias at all (null).
        PushAliasHelper.setAlias("1024");
        assertEquals("1024", MobPush.getAlias());
        PushAliasHelper.clearAlias();
        assertNull(MobPush.getAlias());
    }

    /** Tapping a notification opens PushDefaultActivity, which routes a type-11 message to the web page. */
    @Test
    public void tappedNotificationOpensTheWebPage() {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("type", "11");
        extras.put("data", "http://example.org/event");
        // The notification message travels under the extra key msg, with type 11 and the target
        // URL in its extras map.
        Intent tap = new Intent(app, PushDefaultActivity.class)
                .putExtra("msg", new MobPushNotifyMessage("活动", "点击查看", extras));
        // setup() drives the activity through create, start and resume; the shadow application
        // records whatever it starts for getNextStartedActivity.
        Robolectric.buildActivity(PushDefaultActivity.class, tap).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("http://example.org/event", opened.getStringExtra("url"));
    }

    @Test
    public void getuiClientIdIsKept() {
        // Creating the service and sending one start command (flags 0, startId 1) must leave the
        // client id in the GeTui preferences under cid. A missing value reads as the empty string
        // and fails the length check.
        Robolectric.buildService(GetuiReceiveService.class).create().startCommand(0, 1);
        String cid = app.getSharedPreferences("GeTui", 0).getString("cid", "");
        assertEquals(32, cid.length());
    }
}
