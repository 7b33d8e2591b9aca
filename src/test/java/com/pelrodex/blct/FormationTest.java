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
 * its detail, "my published", the detail by deep link, and a like that the server counts.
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
