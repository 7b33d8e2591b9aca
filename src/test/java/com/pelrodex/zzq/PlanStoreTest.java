/*
 * Drives a PlanStore built on the Robolectric application context through inserts, queries,
 * updates and deletes, and checks each result by the plan names in the order the store returns
 * them. One helper builds the plans and another turns a result into a name list. A change in
 * queryPlans ordering therefore fails a list comparison.
 */
package com.pelrodex.zzq;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.zzq.data.local.PlanStore;
import com.pelrodex.zzq.plan.entity.PlanBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The plans kept on the device: newest first, a plan saved again under the same creation time
 * replaces the stored one, only unsynced plans count as local, and deletes match their columns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlanStoreTest {

    /**
     * Builds a plan whose status is always "1". The tests treat sync_status "0" as a plan the
     * local query returns and "1" as one it skips.
     */
    static PlanBean plan(String game, String createTime, String name, String syncStatus) {
        PlanBean plan = new PlanBean();
        plan.setGame_alias(game);
        plan.setCreate_time(createTime);
        plan.setName(name);
        plan.setSync_status(syncStatus);
        plan.setStatus("1");
        return plan;
    }

    @Test
    public void savingQueryingAndReplacing() {
        PlanStore store = new PlanStore(RuntimeEnvironment.getApplication());
        store.insert(plan("lolchess", "100", "旧阵容", "1"));
        store.insert(plan("lolchess", "200", "新阵容", "0"));
        store.insert(plan("yxzj", "150", "王者", "0"));

        // Plans come back by create_time, newest first: 200 before 100. The yxzj plan at 150 is
        // left out by the game filter.
        List<PlanBean> all = store.queryPlans("lolchess");
        assertEquals(Arrays.asList("新阵容", "旧阵容"), Arrays.asList(all.get(0).getName(), all.get(1).getName()));
        assertEquals(Collections.singletonList("新阵容"), names(store.queryLocalPlans("lolchess")));

        // Saved again under its creation time, a plan replaces the stored one.
        store.insert(plan("lolchess", "200", "新阵容2", "1"));
        // The second insert at 200 replaces the row rather than adding one. Two rows remain, and
        // the new name keeps the top slot.
        assertEquals(Arrays.asList("新阵容2", "旧阵容"), names(store.queryPlans("lolchess")));
        assertTrue(store.queryLocalPlans("lolchess").isEmpty());

        // update reports whether a stored row matched: 100 does and 999 does not, and the list
        // afterwards shows that no row was added.
        assertTrue(store.update(plan("lolchess", "100", "改名", "0")));
        assertFalse(store.update(plan("lolchess", "999", "没有", "0")));
        assertEquals(Arrays.asList("新阵容2", "改名"), names(store.queryPlans("lolchess")));
    }

    @Test
    public void deletesMatchTheirColumns() {
        PlanStore store = new PlanStore(RuntimeEnvironment.getApplication());
        store.insert(Arrays.asList(plan("lolchess", "1", "a", "1"), plan("lolchess", "2", "b", "1"), plan("yxzj", "3", "c", "1")));
        // Returns the number of rows removed: one, plan b.
        assertEquals(1, store.deleteByCreateTime("2"));
        Map<String, Object> where = new HashMap<>();
        where.put("game_alias", "lolchess");
        // With b gone, only a is left under lolchess, so the column map removes one row.
        assertEquals(1, store.delete(where));
        assertTrue(store.queryPlans("lolchess").isEmpty());
        assertEquals(1, store.queryPlans("yxzj").size());
        where.put("name", "c");
        // A where map holding a name key is refused with IllegalArgumentException. The yxzj row
        // survives, so the refusal comes before any row is removed.
        try {
            store.delete(where);
            throw new AssertionError("a delete by an unknown column must be refused");
        } catch (IllegalArgumentException expected) {
            assertEquals(1, store.queryPlans("yxzj").size());
        }
    }

    static List<String> names(List<PlanBean> plans) {
        String[] out = new String[plans.size()];
        for (int i = 0; i < plans.size(); i++) {
            out[i] = plans.get(i).getName();
        }
        return Arrays.asList(out);
    }
}
