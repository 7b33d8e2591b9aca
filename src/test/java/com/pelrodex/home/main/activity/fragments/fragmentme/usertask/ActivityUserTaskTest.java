package com.pelrodex.home.main.activity.fragments.fragmentme.usertask;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelrodex.home.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.pelrodex.home.HomeStartTest.findText;
import static com.pelrodex.home.StartQuestionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task centre against the stand-in server: sections by task type, the balance prompt when
 * signed out, and a welfare task opening its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityUserTaskTest {

    @BeforeClass
    public static void server() throws Exception {
        if (System.getProperty("app.server") == null) {
            System.setProperty("app.server", StubServer.start(0).url());
        }
    }

    @Test
    public void tasksBySection_signedOutBalance_andAWelfareTaskOpensItsDetail() throws Exception {
        final ActivityUserTask activity = Robolectric.buildActivity(ActivityUserTask.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rvContent);
        waitFor(() -> findText(list, "福利任务") != null);
        assertNotNull(findText(list, "新手任务"));
        assertNotNull(findText(list, "日常任务"));
        assertEquals("登录查看余额", ((TextView) activity.findViewById(R.id.tvMeCoin)).getText().toString());

        ((android.view.View) findText(list, "部落冲突").getParent().getParent()).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelrodex.home.main.activity.fragments.fragmentme.usertask.activitydetail.ActivityNewTaskDetail",
                detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("game_id"));
    }
}
