package com.pelrodex.moments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.ucm.tab.HomeTabManager;
import app.ucm.tab.TabConfigProvider;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.home.main.activity.HomeActivity;
import com.pelrodex.moments.detail.view.TopicDetaiActivity;
import com.pelrodex.moments.gameselect.view.MomentGameListFragment;
import com.pelrodex.moments.label.LabelListActivity;
import com.pelrodex.moments.main.activity.CircleMainActivity;
import com.pelrodex.moments.send.activity.SendMomentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.pelrodex.moments.MomentsTestSupport.idle;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class ZzMomentsShots {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    static void shot(Activity a, String name) throws Exception {
        idle();
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("/tmp/mshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("/tmp/mshots/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        MomentsTestSupport.signIn("10001");
        final List<HomeActivity.BeanHomeConfig> tabs = new ArrayList<>();
        tabs.add(new HomeActivity.BeanHomeConfig(new MomentGameListFragment(), "圈子", com.pelrodex.home.R.drawable.lscs_home_dynamic_selector));
        HomeTabManager.getInstance().setTabConfigProvider(new TabConfigProvider() {
            @Override
            public Object provide() {
                return tabs;
            }
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shot(home, "1-circle-tab");
        home.findViewById(R.id.ivBack).performClick();
        shot(home, "2-picker");

        Intent i = new Intent(RuntimeEnvironment.getApplication(), CircleMainActivity.class);
        i.putExtra("labelId", "101"); i.putExtra("game_alias", "blzz"); i.putExtra("isFromTag", true);
        shot(Robolectric.buildActivity(CircleMainActivity.class, i).setup().get(), "3-label-circle");

        i = new Intent(RuntimeEnvironment.getApplication(), LabelListActivity.class);
        i.putExtra("gameTagId", "11"); i.putExtra("game_alias", "blzz");
        shot(Robolectric.buildActivity(LabelListActivity.class, i).setup().get(), "4-labels");

        i = new Intent(RuntimeEnvironment.getApplication(), TopicDetaiActivity.class);
        i.putExtra("topic_id", "1"); i.putExtra("game_alias", "blzz");
        shot(Robolectric.buildActivity(TopicDetaiActivity.class, i).setup().get(), "5-detail");

        i = new Intent(RuntimeEnvironment.getApplication(), SendMomentActivity.class);
        i.putExtra("game_alias", "lolchess"); i.putExtra("game_name", "云顶之弈"); i.putExtra("is_group", "1");
        shot(Robolectric.buildActivity(SendMomentActivity.class, i).setup().get(), "6-send");
    }
}
