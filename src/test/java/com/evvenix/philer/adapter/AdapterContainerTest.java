/*
 * Builds small adapters on the list framework and checks them in a real RecyclerView laid out at
 * 1080 × 1920. AdapterContainer joins a header item, an AdapterMultyType whose rows each pick a
 * type through isForViewType, and an AdapterEmpty spacer. Click handlers record into clicks, so
 * the order of the clicks can be checked. The second test drives AdapterBase's choose modes
 * through toggleChoice and reads selectedItems.
 */
package com.evvenix.philer.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The list framework: several adapters in one list, row types chosen per item, and choosing rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AdapterContainerTest {
    private Activity activity;
    /**
     * Collects "kind:item" entries in click order. It is built once per test instance, so each
     * test starts with it empty.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A single-row item that builds its own view; context is the field inherited from AdapterItem.
     */
    private class Header extends AdapterItem {
        Header(Activity activity) {
            super(activity);
        }

        @Override
        public View createView(ViewGroup parent) {
            TextView view = new TextView(context);
            view.setText("header");
            return view;
        }
    }

    /**
     * The row type for String items, shown in simple_list_item_1 with the text in text1.
     */
    private class Words extends AdapterMultyType.AdapterType<Object> {
        Words(Activity activity) {
            super(activity, android.R.layout.simple_list_item_1);
        }

        @Override
        protected boolean isForViewType(Object item, int position) {
            return item instanceof String;
        }

        @Override
        protected void convert(AdapterBase.HolderBaseAdapter holder, Object item, int position) {
            ((TextView) holder.getView(android.R.id.text1)).setText((String) item);
        }

        @Override
        protected void onItemClick(Object item, View view) {
            clicks.add("word:" + item);
        }
    }

    /**
     * The row type for Integer items, shown in the two-line layout with a "#" prefix, so 7 shows
     * as "#7".
     */
    private class Numbers extends AdapterMultyType.AdapterType<Object> {
        Numbers(Activity activity) {
            super(activity, android.R.layout.simple_list_item_2);
        }

        @Override
        protected boolean isForViewType(Object item, int position) {
            return item instanceof Integer;
        }

        @Override
        protected void convert(AdapterBase.HolderBaseAdapter holder, Object item, int position) {
            ((TextView) holder.getView(android.R.id.text1)).setText("#" + item);
        }

        @Override
        protected void onItemClick(Object item, View view) {
            clicks.add("number:" + item);
        }
    }

    /**
     * A plain single-type adapter, used only for the choice rules.
     */
    private static class Options extends AdapterBase<String> {
        Options(Activity activity) {
            super(activity, android.R.layout.simple_list_item_1);
        }

        @Override
        protected void convert(HolderBaseAdapter holder, String item, int position) {
            ((TextView) holder.getView(android.R.id.text1)).setText(item);
        }
    }

    @Test
    public void rowsOfSeveralAdaptersShowInOrderAndClicksReachTheirType() {
        // Order matters: each item goes to the type whose isForViewType accepts it, so "a" and "b"
        // reach Words and 7 reaches Numbers.
        AdapterMultyType<Object> multi = new AdapterMultyType<>(activity);
        multi.addType(new Words(activity));
        multi.addType(new Numbers(activity));
        AdapterContainer container = new AdapterContainer();
        container.addAdapter(new Header(activity));
        container.addAdapter(multi);
        container.addAdapter(new AdapterEmpty(activity, 30));
        // The data is set after the adapters are added, and the container still counts it.
        multi.setData(Arrays.<Object>asList("a", 7, "b"));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(container);
        activity.setContentView(list);
        // Measure and layout are needed before getChildAt can return rows. A height of 1920 fits
        // all five rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // 1 header + 3 data rows + 1 spacer = 5. Positions 0 to 4 are the header, "a", 7, "b" and
        // the spacer.
        assertEquals(5, container.getItemCount());
        assertEquals("header", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("#7", ((TextView) list.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
        // The spacer's row is exactly the 30 passed to AdapterEmpty.
        assertEquals(30, list.getChildAt(4).getHeight());

        // Child 2 is 7 and child 3 is "b", so each click reaches the handler of its own type, in
        // order.
        list.getChildAt(2).performClick();
        list.getChildAt(3).performClick();
        assertEquals(Arrays.asList("number:7", "word:b"), clicks);
    }

    @Test
    public void choosingKeepsOneRowOrUpToTheLimit() {
        Options single = new Options(activity);
        single.setData(Arrays.asList("x", "y", "z"));
        // In single mode, choosing "y" replaces "x" instead of adding to it.
        single.setChooseMode(AdapterBase.CHOOSE_SINGLE);
        single.toggleChoice("x");
        single.toggleChoice("y");
        assertEquals(Arrays.asList("y"), single.selectedItems);

        Options multiple = new Options(activity);
        multiple.setData(Arrays.asList("x", "y", "z"));
        multiple.setChooseMode(AdapterBase.CHOOSE_MULTIPLE);
        // With a limit of 2, "z" is refused once "x" and "y" are chosen. Toggling "x" again
        // removes it, leaving ["y"].
        multiple.maxSelectCount = 2;
        multiple.toggleChoice("x");
        multiple.toggleChoice("y");
        multiple.toggleChoice("z");
        assertEquals(Arrays.asList("x", "y"), multiple.selectedItems);
        multiple.toggleChoice("x");
        assertEquals(Arrays.asList("y"), multiple.selectedItems);

        // With cancelling off, toggling the chosen "y" leaves it selected.
        multiple.allowCancelChoose = false;
        multiple.toggleChoice("y");
        assertEquals(Arrays.asList("y"), multiple.selectedItems);
    }
}
