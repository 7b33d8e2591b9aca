/*
 * Drives the first-start questionnaire screen under Robolectric against a StubServer. It checks
 * that each pick sets the next question's title, that the last question's picks enable the start
 * button, and that start saves or sends the answers and opens HomeActivity. The server is started
 * at most once per JVM, and its URL is published through the app.server property, which the other
 * test classes check before starting their own. The static helpers waitFor and tap are imported
 * elsewhere; they pump the main looper while server answers arrive.
 */
package com.pelrodex.home;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.home.main.activity.HomeActivity;
import com.pelrodex.home.main.activity.startquestion.ActivityStartQuestion;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-start questionnaire against the stand-in server: questions follow the picked
 * options, the last one takes up to three answers, and start sends them and opens home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartQuestionTest {

    /**
     * Set only when this class starts the server, and stays null if app.server was already set.
     */
    static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        // Starting only when the property is unset lets one server serve every test class in the
        // JVM; port 0 lets the system pick a free port.
        if (System.getProperty("app.server") == null) {
            server = StubServer.start(0);
            System.setProperty("app.server", server.url());
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds in nanoseconds; nanoTime keeps the deadline unaffected by wall-clock
        // changes.
        long end = System.nanoTime() + 10_000_000_000L;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the work already posted to the main thread, such as delivered network
            // callbacks; the sleep gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void tap(ActivityStartQuestion activity, String text) {
        // Flushes pending adapter and layout work so the option's row exists before rvContent is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        TextView option = HomeStartTest.findText(activity.findViewById(R.id.rvContent), text);
        assertNotNull(text, option);
        ((View) option.getParent()).performClick();
        // Advancing the clock 200 ms lets delayed posts run before the caller checks the title.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    @Test
    public void answers_leadThroughTheChain_andStartSendsThemAndOpensHome() throws Exception {
        final ActivityStartQuestion activity = Robolectric.buildActivity(ActivityStartQuestion.class).setup().get();
        final TextView title = activity.findViewById(R.id.tv_question_titile);
        // The first question's title comes from the server, so the test waits for it rather than
        // asserting at once.
        waitFor(() -> "你在玩哪款游戏？".contentEquals(title.getText()));

        tap(activity, "部落冲突");
        assertEquals("你每天玩多久？", title.getText().toString());
        tap(activity, "1小时以上");
        assertEquals("你最想看哪些内容？（最多3项）", title.getText().toString());

        // On the last, multi-choice question the start button is shown but stays disabled until
        // something is picked.
        TextView start = activity.findViewById(R.id.tvStart);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertFalse(start.isEnabled());
        tap(activity, "攻略");
        tap(activity, "阵容");
        assertTrue(start.isEnabled());

        start.performClick();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The saved answers use the server's keys, not the labels: the two picks must appear as
        // coc and guide,formation.
        String saved = app.ucm.config.GameDataStore.getString("askQustion", "askQustion");
        assertTrue(saved, saved.contains("\"game\":\"coc\"") && saved.contains("\"interest\":\"guide,formation\""));
    }

    @Test
    public void aSingleChoiceLastQuestionSendsItsPick() throws Exception {
        // Edits the server's stored question in place so the screen loads the last question as
        // single choice; the finally block restores multiple for the other test.
        com.google.gson.JsonObject last = server.store("home").find("questions", "key", "interest").getAsJsonObject("answer");
        last.addProperty("type", "single");
        try {
            final ActivityStartQuestion activity = Robolectric.buildActivity(ActivityStartQuestion.class).setup().get();
            final TextView title = activity.findViewById(R.id.tv_question_titile);
            waitFor(() -> "你在玩哪款游戏？".contentEquals(title.getText()));
            tap(activity, "部落冲突");
            tap(activity, "1小时以内");
            tap(activity, "资讯");
            activity.findViewById(R.id.tvStart).performClick();
            waitFor(activity::isFinishing);
            // Every user_tags row is scanned and the matches are OR-ed together, so rows left by
            // other tests do not matter.
            boolean sent = false;
            for (com.google.gson.JsonObject row : server.store("home").table("user_tags")) {
                sent |= "news".equals(stubserver.Store.text(row.getAsJsonObject("answers"), "interest"));
            }
            assertTrue("the last pick reaches the server", sent);
        } finally {
            last.addProperty("type", "multiple");
        }
    }
}
