package com.pelrodex.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.ucm.tab.HomeTabManager;
import app.ucm.tab.TabConfigProvider;

import com.pelrodex.home.main.activity.AppFlashActivity;
import com.pelrodex.home.main.activity.HomeActivity;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.FragmentMessage;
import com.pelrodex.home.main.activity.fragments.fragmenttools.FragmentTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import static com.pelrodex.home.StartQuestionTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzHomeScratchShots {
    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append("] ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
    static void shot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        texts(root, sb);
        System.out.println("SCREEN " + name + ": " + sb);
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("target-home/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target-home/screens/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test
    public void run() throws Exception {
        System.setProperty("app.server", StubServer.start(0).url());
        Activity tasks = Robolectric.buildActivity(com.pelrodex.home.main.activity.fragments.fragmentme.usertask.ActivityUserTask.class).setup().get();
        long end0 = System.currentTimeMillis() + 4000; while (System.currentTimeMillis() < end0) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        shot(tasks, "0-tasks");
        RecyclerView rv = tasks.findViewById(R.id.rvContent);
        System.out.println("RV children=" + rv.getChildCount() + " items=" + rv.getAdapter().getItemCount() + " h=" + rv.getHeight() + " found=" + HomeStartTest.findText(rv, "福利任务"));
        if (true) return;
        AppFlashActivity flash = Robolectric.buildActivity(AppFlashActivity.class).setup().get();
        shot(flash, "1-agreement");
        final List<HomeActivity.BeanHomeConfig> tabs = new ArrayList<>();
        tabs.add(new HomeActivity.BeanHomeConfig(new FragmentMessage(), "资讯", R.drawable.lscs_home_news_selector));
        tabs.add(new HomeActivity.BeanHomeConfig(new FragmentTools(), "发现", R.drawable.lscs_home_tools_selector));
        HomeTabManager.getInstance().setTabConfigProvider(new TabConfigProvider() { public Object provide() { return tabs; } });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        long end = System.currentTimeMillis() + 4000; while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        shot(home, "2-news");
        HomeStartTest.findText(home.findViewById(R.id.home_tabs), "发现").performClick();
        end = System.currentTimeMillis() + 2000; while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        shot(home, "3-discover");
        Activity q = Robolectric.buildActivity(com.pelrodex.home.main.activity.startquestion.ActivityStartQuestion.class).setup().get();
        end = System.currentTimeMillis() + 2000; while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        shot(q, "4-question");
        com.pelrodex.router.entity.UserBean u = new com.pelrodex.router.entity.UserBean(); u.setUser_id("9"); u.setToken("t"); u.setNickname("玩家9");
        com.pelrodex.user.session.UserManager.getInstance().updateUser(u);
        HomeInitializer.getInstance().setPrivacyAllowed(); HomeInitializer.getInstance().startIfAllowed();
        Activity vip = Robolectric.buildActivity(com.pelrodex.home.vip.activity.VipPayActivity.class).setup().get();
        end = System.currentTimeMillis() + 2000; while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        shot(vip, "5-vippay");
        Activity rights = Robolectric.buildActivity(com.pelrodex.home.vip.activity.VipIntroduceActivity.class).setup().get();
        end = System.currentTimeMillis() + 2000; while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        shot(rights, "6-viprights");
    }
}
