/*
 * Runs the task centre activity against a StubServer and checks its sections, its balance prompt
 * and the screens its tasks open. The adapter's data list mixes section title strings with task
 * beans, so indexOf on the titles gives the order of the sections. A second test binds one view
 * holder twice to check that a recycled row clears its reward. A third test opens the welfare task
 * detail directly with a game_id and waits for the server's game data.
 */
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
import static org.junit.Assert.assertTrue;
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
        // Holds the adapter's live data list, so the later waits see the rows once loading fills
        // it.
        final java.util.List rows = ((com.evvenix.philer.adapter.AdapterMultyType) list.getAdapter()).getDataList();
        // The welfare title is the last one expected, so its presence means loading has finished.
        waitFor(() -> rows.contains("福利任务"));
        assertEquals(0, rows.indexOf("新手任务"));
        assertTrue(rows.indexOf("日常任务") < rows.indexOf("福利任务"));
        assertEquals("登录查看余额", ((TextView) activity.findViewById(R.id.tvMeCoin)).getText().toString());
        // An in-app task page opens under the keys the web screen reads.
        list.scrollToPosition(rows.size() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View read = findText(list, "阅读新手指南");
        // Climbs from the text to the RecyclerView's direct child, the row view whose click is
        // tested.
        while (read.getParent() != list) {
            read = (android.view.View) read.getParent();
        }
        read.performClick();
        // The guide task opens a web screen with the bundled asset guide.html in its url extra.
        assertEquals("file:///android_asset/home/guide.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        list.scrollToPosition(rows.size() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.view.View) findText(list, "部落冲突").getParent().getParent()).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelrodex.home.main.activity.fragments.fragmentme.usertask.activitydetail.ActivityNewTaskDetail",
                detail.getComponent().getClassName());
        // The detail screen gets the game's id "1" from the server's welfare task.
        assertEquals("1", detail.getStringExtra("game_id"));
    }

    @Test
    public void aNewUserTaskWithoutReward_showsNoneInARecycledRow() throws Exception {
        final ActivityUserTask activity = Robolectric.buildActivity(ActivityUserTask.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rvContent);
        final com.evvenix.philer.adapter.AdapterMultyType adapter = (com.evvenix.philer.adapter.AdapterMultyType) list.getAdapter();
        final java.util.List rows = adapter.getDataList();
        waitFor(() -> rows.contains("福利任务"));
        // Inserts a task bean at index 2, right after the first new-user task at index 1. Its
        // score_type is "3" and it has no reward fields.
        rows.add(2, new com.google.gson.Gson().fromJson("{\"content\":\"无奖励\",\"score_type\":\"3\"}", BeanNewUserTask.class));
        // The first new-user task's row (after its title), recycled for the one without reward.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 2);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvCoinNum)).getText().toString());
    }

    @Test
    public void welfareTaskDetail_showsTheGameFromTheServer() throws Exception {
        // Builds the intent by hand with game_id "1", the same extra the list passes, so the
        // detail screen is tested on its own.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.pelrodex.home.main.activity.fragments.fragmentme.usertask.activitydetail.ActivityNewTaskDetail.class)
                .putExtra("game_id", "1");
        final android.app.Activity detail = Robolectric.buildActivity(
                com.pelrodex.home.main.activity.fragments.fragmentme.usertask.activitydetail.ActivityNewTaskDetail.class, open).setup().get();
        final TextView name = detail.findViewById(R.id.name);
        // The game's name and short description come from the server, so the test waits for the
        // name before reading the description.
        waitFor(() -> "部落冲突".contentEquals(name.getText()));
        assertEquals("策略塔防", ((TextView) detail.findViewById(R.id.short_desc)).getText().toString());
    }
}
