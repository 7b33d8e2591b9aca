/*
 * Robolectric tests that open FishMapDataActivity against the stub server from the
 * ServerTestSupport rule and check its text rows, its chart views and its share flow. Each test
 * builds the activity with setup() and then calls BlctTestSupport.idle(), so the queued server
 * replies reach the views before anything is read. The chart tests run in NATIVE graphics mode,
 * draw child views into bitmaps and compare real pixels. Tests that edit the "blct" store's
 * fishing_history rows put the old values back in a finally block, so a failed assertion still
 * leaves the table as it was.
 */
package com.pelrodex.blct;

import android.view.View;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.blct.fishdata.activity.FishMapDataActivity;
import com.pelrodex.blct.view.FishMapView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Fishing data (the tools tab's "鱼情数据" entry opens FishMapDataActivity): the loot index, the
 * China row from the first region, the foreign row from the other regions, and the chart; a
 * screenshot of the data shared to a platform.
 */
@RunWith(RobolectricTestRunner.class)
public class FishDataTest {
    /**
     * JUnit applies this rule around each test method, and server() gives the stub whose stores
     * the tests read and change.
     */
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    /**
     * Casts the found view to TextView, so an id that names another kind of view fails with a
     * ClassCastException instead of returning text.
     */
    private static String text(FishMapDataActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsIndexRowsAndChart() {
        // setup() takes the activity through create, start and resume, which starts the data load
        // that idle() then lets finish.
        FishMapDataActivity activity = Robolectric.buildActivity(FishMapDataActivity.class).setup().get();
        BlctTestSupport.idle();

        // 53000 of the 96000 players online are attackable: 5.5 of the 10 points its 说明 names.
        assertEquals("当前鱼情指数 5.5", text(activity, R.id.tvMainValue));
        // The China figures must match the stub's first region exactly as stored, so these strings
        // show the counts are printed without grouping or units.
        assertEquals("54000", text(activity, R.id.tvGamerOnChina));
        assertEquals("66000", text(activity, R.id.tvGamerOffChina));
        assertEquals("33000", text(activity, R.id.tvGamerAttackableChina));
        assertEquals("42000", text(activity, R.id.tvGamerOnForeign));
        assertEquals("20000", text(activity, R.id.tvGamerAttackableForeign));
        // Once data has arrived, the chart is shown and graphHolder is gone, so the loaded state
        // takes the holder's place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.graph).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.graphHolder).getVisibility());
    }

    /**
     * Renders the view at its current laid-out size into an ARGB_8888 bitmap, so the view must
     * already have a nonzero width and height or createBitmap throws.
     */
    private static android.graphics.Bitmap drawn(View view) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /**
     * Checks that a refresh with a longer history draws the loot chart exactly as a chart built
     * from scratch with that data would, so state left from the first data set shows up as
     * differing pixels.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void refreshWithMoreSamples_drawsTheLootChartAsANewOne() throws Exception {
        FishMapDataActivity activity = Robolectric.buildActivity(FishMapDataActivity.class).setup().get();
        BlctTestSupport.idle();
        // Two hours on, the server holds two samples more, and the user taps 更新.
        stubserver.Store blct = server.server().store("blct");
        // Takes the time of the table's last row as the newest sample, so the two added samples
        // come after every stored one.
        long last = blct.table("fishing_history").get(blct.table("fishing_history").size() - 1).get("time").getAsLong();
        // With t stepping by 3600, the loop runs for last + 3600 and last + 7200 and then stops at
        // last + 10800, adding exactly two hourly samples.
        for (long t = last + 3600; t <= last + 7200; t += 3600) {
            // deepCopy gives each new sample its own object with the first row's counts, so
            // changing its time leaves the stored first row as it is.
            com.google.gson.JsonObject sample = blct.table("fishing_history").get(0).deepCopy();
            sample.addProperty("time", t);
            blct.add("fishing_history", "time", sample);
        }
        try {
            activity.findViewById(R.id.layoutRefresh).performClick();
            BlctTestSupport.idle();
            // A chart given the same data before its first layout draws its bars and ticks alike.
            FishMapView graph = activity.findViewById(R.id.graph);
            FishMapView fresh = new FishMapView(activity);
            // blockingFirst waits for the same totals the refresh fetched, so the fresh chart gets
            // the data the activity now shows.
            fresh.setNewData(com.pelrodex.blct.net.BlctNetHelper.INSTANCE.getFishingTotals().blockingFirst().getData());
            // Both dimensions are measured EXACTLY to the on-screen chart's size, so the two
            // bitmaps are the same size; sameAs is false for bitmaps of different sizes.
            fresh.measure(View.MeasureSpec.makeMeasureSpec(graph.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(graph.getHeight(), View.MeasureSpec.EXACTLY));
            fresh.layout(0, 0, graph.getWidth(), graph.getHeight());
            assertTrue(drawn(graph.getChildAt(1)).sameAs(drawn(fresh.getChildAt(1))));
        } finally {
            // Deleting both added times by their string keys brings the table back to its starting
            // rows even when the comparison fails.
            blct.delete("fishing_history", "time", String.valueOf(last + 3600));
            blct.delete("fishing_history", "time", String.valueOf(last + 7200));
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shieldsLowestMidway_areDrawnAboveTheAxis() throws Exception {
        // The day began with as many shields as it ends with; the fewest came midway.
        com.google.gson.JsonObject first = server.server().store("blct").table("fishing_history").get(0);
        // The old count is saved so the finally block can put back the first sample's value.
        long shielded = first.get("shielded_players").getAsLong();
        first.addProperty("shielded_players", 43000);
        try {
            FishMapDataActivity activity = Robolectric.buildActivity(FishMapDataActivity.class).setup().get();
            BlctTestSupport.idle();
            // The shield chart's area reaches down to its x axis all along.
            View shield = ((FishMapView) activity.findViewById(R.id.graph)).getChildAt(5);
            android.graphics.Bitmap bitmap = drawn(shield);
            // The scanned row lies 10 px above the 70% mark of the chart's height; for a 400 px
            // tall chart that is 280 - 10 = 270.
            int y = (int) (shield.getHeight() * 0.7F) - 10;
            // x runs from a tenth to seven tenths of the width, so for a 1000 px bitmap it covers
            // x = 100 to 699.
            for (int x = bitmap.getWidth() / 10; x < bitmap.getWidth() * 7 / 10; x++) {
                // A pixel whose green outweighs its red counts as part of the filled area, and
                // every pixel in the scanned span must be filled.
                assertTrue(android.graphics.Color.green(bitmap.getPixel(x, y)) > android.graphics.Color.red(bitmap.getPixel(x, y)));
            }
        } finally {
            first.addProperty("shielded_players", shielded);
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void refreshWithFewerShields_reachesTheTopAgain() throws Exception {
        FishMapDataActivity activity = Robolectric.buildActivity(FishMapDataActivity.class).setup().get();
        BlctTestSupport.idle();
        // An hour on, every sample has half the shields, and the user taps 更新.
        java.util.List<com.google.gson.JsonObject> history = server.server().store("blct").table("fishing_history");
        // Every stored sample's shield count is halved with long division before the refresh, so
        // the new maximum is half the old one.
        history.forEach(s -> s.addProperty("shielded_players", s.get("shielded_players").getAsLong() / 2));
        try {
            activity.findViewById(R.id.layoutRefresh).performClick();
            BlctTestSupport.idle();
            // The most shields of the new set reach the top of the shield chart.
            View shield = ((FishMapView) activity.findViewById(R.id.graph)).getChildAt(5);
            android.graphics.Bitmap bitmap = drawn(shield);
            // The test row sits at 7% of the height, near the top; for a 400 px chart, y = 28.
            int y = (int) (shield.getHeight() * 0.07F), filled = 0;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                filled += android.graphics.Color.green(bitmap.getPixel(x, y)) > android.graphics.Color.red(bitmap.getPixel(x, y)) ? 1 : 0;
            }
            // At least one pixel in that row must be filled, so the new, smaller maximum still
            // reaches the top of the chart.
            assertTrue(filled > 0);
        } finally {
            // Doubling each count again restores the table whether or not the assertion passed.
            history.forEach(s -> s.addProperty("shielded_players", s.get("shielded_players").getAsLong() * 2));
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void refreshWithNoSampleNow_dropsTheTimeLine() throws Exception {
        // The last sample was taken just now, so the charts mark it with the time line.
        com.google.gson.JsonObject last = server.server().store("blct").table("fishing_history").get(4);
        long time = last.get("time").getAsLong();
        // Times are stored in seconds, so the current time in milliseconds is divided by 1000 to
        // match.
        last.addProperty("time", System.currentTimeMillis() / 1000);
        FishMapDataActivity activity = Robolectric.buildActivity(FishMapDataActivity.class).setup().get();
        BlctTestSupport.idle();
        // The server's sample moves back to its hour, and the user taps 更新.
        last.addProperty("time", time);
        activity.findViewById(R.id.layoutRefresh).performClick();
        BlctTestSupport.idle();
        // Under the loot chart only the time line would be drawn.
        FishMapView graph = activity.findViewById(R.id.graph);
        android.graphics.Bitmap bitmap = drawn(graph);
        // The drawn bitmap covers the whole graph, and getBottom() is in the graph's coordinates,
        // so y is two pixels below the loot chart in the same space.
        int y = graph.getChildAt(1).getBottom() + 2;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Every pixel across that row must be fully transparent, so nothing is left drawn
            // there after the refresh.
            assertEquals(0, android.graphics.Color.alpha(bitmap.getPixel(x, y)));
        }
    }

    @Test
    public void lootAxis_isLabelledWithItsMarkers() throws Exception {
        // A loot scale in steps of 5.
        com.evvenix.next.entity.FishingTotals totals = com.pelrodex.blct.net.BlctNetHelper.INSTANCE.getFishingTotals().blockingFirst().getData();
        totals.getData().setLootIndexScaleMarkers(java.util.Arrays.asList(0, 5, 10, 15, 20, 25));
        // The chart is built off-screen from the application context, so no activity is needed to
        // check its labels.
        FishMapView graph = new FishMapView(org.robolectric.RuntimeEnvironment.getApplication());
        graph.setNewData(totals);
        // The width is fixed at 1080 px while the height is UNSPECIFIED, so the view picks its own
        // height, which the layout then uses.
        graph.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        graph.layout(0, 0, 1080, graph.getMeasuredHeight());
        java.util.List<String> labels = new java.util.ArrayList<>();
        View loot = graph.getChildAt(1);
        // The Canvas subclass records the text of each call to the four-argument String drawText
        // instead of drawing it; text drawn through any other overload is not recorded.
        loot.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(loot.getWidth(), loot.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                labels.add(text);
            }
        });
        // Of the six markers 0, 5, 10, 15, 20 and 25, only every second one starting from 0 gets a
        // label, which gives 0, 10 and 20.
        assertEquals(java.util.Arrays.asList("0", "10", "20"), labels);
    }

    @Test
    public void sharesTheDataScreenshot() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // MobSDK is started with the application before the activity exists, ahead of the share
        // buttons being tapped.
        com.mob.MobSDK.init(app);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Installs a package under the name held in wechat with the shadow package manager, so a
        // check for that app finds it installed.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(wechat);
        FishMapDataActivity activity = Robolectric.buildActivity(FishMapDataActivity.class).setup().get();
        // The static currentActivity is pointed at the activity under test before the share
        // buttons are tapped; nothing here resets it afterwards.
        com.pelrodex.base.BaseActivity.currentActivity = activity;
        BlctTestSupport.idle();
        // Lays out the window's views so the screen being captured has real sizes.
        BlctTestSupport.layout(activity.getWindow().getDecorView());

        activity.findViewById(R.id.layoutShareBtn).performClick();
        BlctTestSupport.idle();
        activity.findViewById(R.id.ivShareWechat).performClick();
        BlctTestSupport.idle();
        // Takes the next intent the application started, which must be the image share, since its
        // type is checked.
        android.content.Intent sent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("image/*", sent.getType());
        // The first row of the services store's shares table must carry this business name, so the
        // share is also reported to the server.
        assertEquals("blzz_fishing", stubserver.Store.text(server.server().store("services").table("shares").get(0), "business"));
    }
}
