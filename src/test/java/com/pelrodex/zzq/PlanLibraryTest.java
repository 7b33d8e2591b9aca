package com.pelrodex.zzq;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.blct.BlctTestSupport;
import com.pelrodex.zzq.plan.activity.LolBoardActivity;
import com.pelrodex.zzq.plan.activity.LolPlanPreviewActivity;
import com.pelrodex.zzq.plan.activity.LolRecLibraryActivity;
import com.pelrodex.zzq.plan.entity.PlanBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plan library (the tools tab's "阵容推荐"): the recommended plans, narrowed by heat; a plan opens
 * the plan preview through the route table's /planDetail, which counts a view and opens the plan in
 * the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlanLibraryTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Test
    public void filterAndPreview() throws Exception {
        LolRecLibraryActivity library = Robolectric.buildActivity(LolRecLibraryActivity.class).setup().get();
        ZzqTestSupport.idle();
        RecyclerView plans = library.findViewById(R.id.recyclerView);
        assertEquals(2, plans.getAdapter().getItemCount());

        library.findViewById(R.id.fl_hot).performClick();
        View popup = shadowOf(RuntimeEnvironment.application).getLatestPopupWindow().getContentView();
        ZzqTestSupport.findText(popup, "最热").performClick();
        ZzqTestSupport.idle();
        assertEquals(1, plans.getAdapter().getItemCount());

        // Back and title form a bar; a plan's 热度 sits on its name's line, its pieces under them.
        ZzqTestSupport.layout(library.getWindow().getDecorView());
        assertTrue(ZzqTestSupport.beside(library.findViewById(R.id.iv_back), library.findViewById(R.id.tv_title)));
        View plan = ZzqTestSupport.row(plans, "约德尔法师");
        assertTrue(ZzqTestSupport.beside(plan.findViewById(R.id.tv_name), plan.findViewById(R.id.tv_hot)));
        assertTrue(plan.findViewById(R.id.recyclerViewChessBig).getHeight() > 0);
        plan.performClick();
        Intent toPreview = shadowOf(library).getNextStartedActivity();
        assertEquals(LolPlanPreviewActivity.class.getName(), toPreview.getComponent().getClassName());

        LolPlanPreviewActivity preview = Robolectric.buildActivity(LolPlanPreviewActivity.class, toPreview).setup().get();
        ZzqTestSupport.idle();
        View root = preview.getWindow().getDecorView();
        assertNotNull(ZzqTestSupport.findText(root, "约德尔法师"));
        assertNotNull(ZzqTestSupport.findText(root, "约德尔人"));
        // A piece's picture (loaded from the server) sits beside its name, the race chart's columns
        // side by side, a synergy level's count beside its effect.
        ZzqTestSupport.layout(root);
        View piece = ((ViewGroup) preview.findViewById(R.id.ll_chess_content)).getChildAt(0);
        assertTrue(ZzqTestSupport.beside(piece.findViewById(R.id.img_chess), piece.findViewById(R.id.tv_name)));
        assertTrue(BlctTestSupport.loaded((ImageView) piece.findViewById(R.id.img_chess), 0));
        // A board piece's suited item is a small icon at its cell's foot.
        ViewGroup cell = (ViewGroup) ((ViewGroup) preview.findViewById(R.id.recyclerView_chess)).getChildAt(0);
        ZzqTestSupport.layout(root);
        assertTrue(((ViewGroup) cell.findViewById(R.id.ll_equip)).getChildAt(0).getWidth() < cell.findViewById(R.id.rl_content).getWidth());
        // Its star badge is a small corner mark, its number white.
        TextView star = cell.findViewById(R.id.tv_star);
        assertTrue(star.getWidth() <= cell.findViewById(R.id.rl_content).getWidth() / 3);
        assertEquals(Color.WHITE, star.getCurrentTextColor());
        ViewGroup races = preview.findViewById(R.id.ll_race_content);
        assertTrue(ZzqTestSupport.beside(races.getChildAt(0), races.getChildAt(1)));
        View level = ((ViewGroup) preview.findViewById(R.id.ll_choice_fetter)).getChildAt(0);
        assertTrue(ZzqTestSupport.beside(level.findViewById(R.id.tv_num), level.findViewById(R.id.tv_fetter_detail)));
        BoardsTest.assertReadable(preview);
        // The preview counts as a view of the plan; its editor opens the plan on the board.
        assertEquals(981, Store.number(ServerTestSupport.server().store("zzq").find("plans", "id", "1"), "hot"));
        preview.findViewById(R.id.tv_func).performClick();
        Intent toBoard = shadowOf(preview).getNextStartedActivity();
        assertEquals(LolBoardActivity.class.getName(), toBoard.getComponent().getClassName());
        assertEquals("约德尔法师", ((PlanBean) toBoard.getSerializableExtra("plan_data")).getName());
    }
}
