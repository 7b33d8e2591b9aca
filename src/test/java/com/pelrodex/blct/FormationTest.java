package com.pelrodex.blct;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.formation.activity.FormationDetailActivity;
import com.pelrodex.blct.formation.activity.FormationListActivity;
import com.pelrodex.blct.formation.activity.FormationPlanTabActivity;
import com.pelrodex.blct.formation.fragment.FormationMyPublishFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base layouts (the tools tab's "阵容大全" opens FormationListActivity): the list, a row opening
 * its detail, "my published", an error report, the detail by deep link, and a like that the
 * server counts.
 */
@RunWith(RobolectricTestRunner.class)
public class FormationTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @After
    public void tearDown() {
        BlctTestSupport.signOut();
    }

    @Test
    public void listRowOpensDetail() {
        FormationListActivity list = Robolectric.buildActivity(FormationListActivity.class).setup().get();
        BlctTestSupport.idle();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        BlctTestSupport.row(rows, "12本冲杯阵，资源保护好").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FormationDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void myPublished_listsOnlyTheUsersFormations() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        FormationPlanTabActivity tabs = Robolectric.buildActivity(FormationPlanTabActivity.class).setup().get();
        BlctTestSupport.idle();
        RecyclerView published = null;
        for (android.support.v4.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof FormationMyPublishFragment) {
                published = f.getView().findViewById(R.id.recyclerView);
            }
        }
        BlctTestSupport.layout(published);
        assertEquals(2, published.getAdapter().getItemCount());
        assertNotNull(BlctTestSupport.row(published, "夜世界9本阵型"));
        assertEquals(null, BlctTestSupport.row(published, "12本冲杯阵，资源保护好"));
    }

    @Test
    public void errorReport_isStored() throws Exception {
        BlctTestSupport.signIn(server.server(), "10002");
        FormationListActivity host = Robolectric.buildActivity(FormationListActivity.class).setup().get();
        FormationDetailActivity.start(host, "1");
        Intent next = shadowOf(host).getNextStartedActivity();
        FormationDetailActivity detail = Robolectric.buildActivity(FormationDetailActivity.class, next).setup().get();
        BlctTestSupport.idle();

        detail.findViewById(R.id.ivReportError).performClick();
        BlctTestSupport.idle();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                detail.getSupportFragmentManager().findFragmentByTag("choiceErrorDialog");
        RecyclerView types = dialog.getView().findViewById(R.id.recyclerView);
        BlctTestSupport.row(types, "等级标错了").performClick();
        ((android.widget.EditText) dialog.getView().findViewById(R.id.etDesc)).setText("应为12本");
        dialog.getView().findViewById(R.id.btn_submit).performClick();
        BlctTestSupport.idle();

        assertEquals("感谢反馈，我们会尽快核实", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonObject report = server.server().store("blct").find("error_reports", "user_id", "10002");
        assertEquals("1", stubserver.Store.text(report, "topic_id"));
        assertEquals("2", stubserver.Store.text(report, "error_type"));
        assertEquals("应为12本", stubserver.Store.text(report, "content"));
    }

    @Test
    public void deepLinkDetail_likeIsCounted() throws Exception {
        BlctTestSupport.signIn(server.server(), "10003");
        FormationListActivity host = Robolectric.buildActivity(FormationListActivity.class).setup().get();
        RouterUtil.openUri(host, "exampleapp://blct/formationDetail?id=1");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next.getData());

        FormationDetailActivity detail = Robolectric.buildActivity(FormationDetailActivity.class, next).setup().get();
        BlctTestSupport.idle();
        assertEquals("13本防三星阵", ((TextView) detail.findViewById(R.id.tv_plan_name)).getText().toString());
        TextView up = detail.findViewById(R.id.bottom_up_count);
        assertEquals("2", up.getText().toString());

        up.performClick();
        BlctTestSupport.idle();
        assertEquals("3", up.getText().toString());
        // The like is kept by the server: the page opened again shows it.
        FormationDetailActivity again = Robolectric.buildActivity(FormationDetailActivity.class, next).setup().get();
        BlctTestSupport.idle();
        assertEquals("3", ((TextView) again.findViewById(R.id.bottom_up_count)).getText().toString());
        assertEquals(true, again.findViewById(R.id.bottom_up_count).isSelected());
    }
}
