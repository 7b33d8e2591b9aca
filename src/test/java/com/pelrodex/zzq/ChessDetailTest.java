package com.pelrodex.zzq;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.config.AppConfig;
import com.pelrodex.zzq.chess.activity.ChessDetailActivity;
import com.pelrodex.zzq.entity.ChessRecomondCastBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Piece detail: the header (name and nickname), the stats per star, the skill, the piece's
 * synergies and the recommended lineups that hold it; its share image is composed and saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChessDetailTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Test
    public void detailShowsStatsSkillSynergiesAndLineups() {
        Intent intent = new Intent().putExtra("chess_id", "103").putExtra("game_alias", "lolchess");
        ChessDetailActivity detail = Robolectric.buildActivity(ChessDetailActivity.class, intent).setup().get();
        ZzqTestSupport.idle();
        View root = detail.getWindow().getDecorView();
        ZzqTestSupport.layout(root);
        assertNotNull(ZzqTestSupport.findText(root, "维迦"));
        assertNotNull(ZzqTestSupport.findText(root, "黑暗祭祀"));
        assertNotNull(ZzqTestSupport.findText(root, "约德尔人"));
        // The piece's attack labels are words (the board's tags and radar count them by name).
        assertNotNull(ZzqTestSupport.findText(root, "爆发"));
        // Laid out compactly: the piece's picture beside its name, a stat's values beside its name.
        View logo = detail.findViewById(R.id.chess_logo);
        int[] at = new int[2];
        int[] name = new int[2];
        logo.getLocationInWindow(at);
        detail.findViewById(R.id.chess_name).getLocationInWindow(name);
        assertTrue(name[0] >= at[0] + logo.getWidth() && name[1] < at[1] + logo.getHeight());
        View life = (View) ZzqTestSupport.findText(root, "生命值").getParent();
        assertEquals(life.findViewById(R.id.chess_attrs_name).getTop(), life.findViewById(R.id.chess_attrs_star3).getTop());
        RecyclerView casts = detail.findViewById(R.id.rv_recommend_cast);
        BaseQuickAdapter adapter = (BaseQuickAdapter) casts.getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertEquals("约德尔法师", ((ChessRecomondCastBean) adapter.getItem(0)).getName());
        // A lineup's pieces sit under its name, 展开 right under the lineups, the comment strip under
        // the piece's name.
        View cast = casts.getLayoutManager().findViewByPosition(0);
        assertTrue(cast.findViewById(R.id.recyclerView_hero).getTop() >= cast.findViewById(R.id.tv_cast_name).getBottom());
        // An equipment tree cell is the item over its two parts, side by side.
        View item = ((RecyclerView) cast.findViewById(R.id.tree_recyclerView)).getChildAt(0);
        assertTrue(((View) item.findViewById(R.id.img_child_left).getParent()).getTop() >= item.findViewById(R.id.img_parent).getBottom());
        assertTrue(ZzqTestSupport.beside(item.findViewById(R.id.img_child_left), item.findViewById(R.id.img_child_right)));
        assertEquals(casts.getBottom(), detail.findViewById(R.id.tv_more).getTop());
        detail.findViewById(R.id.chess_detail_header_layout).findViewById(R.id.chess_comment_count_layout).getLocationInWindow(at);
        assertTrue(at[1] > name[1]);
        // The page draws its own title bar, with no action bar over it.
        assertNull(detail.getSupportActionBar());
    }

    @Test
    public void kingPieceHeaderHasPictureBesideName() {
        Intent intent = new Intent().putExtra("chess_id", "301").putExtra("game_alias", "yxzj");
        ChessDetailActivity detail = Robolectric.buildActivity(ChessDetailActivity.class, intent).setup().get();
        ZzqTestSupport.idle();
        ZzqTestSupport.layout(detail.getWindow().getDecorView());
        assertTrue(ZzqTestSupport.beside(detail.findViewById(R.id.chess_logo), detail.findViewById(R.id.chess_name)));
    }

    @Test
    public void shareImageIsSaved() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppConfig.rootPath = RuntimeEnvironment.getApplication().getCacheDir() + "/";
        Intent intent = new Intent().putExtra("chess_id", "101").putExtra("game_alias", "lolchess");
        ChessDetailActivity detail = Robolectric.buildActivity(ChessDetailActivity.class, intent).setup().get();
        ZzqTestSupport.idle();
        // As the app's lifecycle callbacks keep it (HomeInitializer).
        BaseActivity.currentActivity = detail;
        ZzqTestSupport.layout(detail.getWindow().getDecorView());
        detail.findViewById(R.id.chess_info_share).performClick();
        ZzqTestSupport.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((View) ZzqTestSupport.findText(sheet.getWindow().getDecorView(), "保存图片").getParent()).performClick();
        ZzqTestSupport.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
    }
}
