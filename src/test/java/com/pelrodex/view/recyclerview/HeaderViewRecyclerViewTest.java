/*
 * Robolectric test of HeaderViewRecyclerView with one header and one footer around a plain
 * two-item adapter. The inner adapter binds "position:word", so each row's text shows which
 * position the inner adapter was given. A change is notified on the inner adapter using its own
 * position 1. The list, laid out by hand, should show header, both items with inner positions 0
 * and 1, then footer.
 */
package com.pelrodex.view.recyclerview;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Header and footer views around a list whose adapter keeps its own positions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HeaderViewRecyclerViewTest {

    @Test
    public void theHeaderComesFirstAndTheAdapterKeepsItsOwnPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Mutable copy, so the test can change "two" later and notify the change.
        final List<String> words = new ArrayList<>(Arrays.asList("one", "two"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return words.size();
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            // The text records the position this adapter was handed. A header offset leaking
            // through would show up as a wrong number or an out-of-range index.
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(position + ":" + words.get(position));
            }
        };
        HeaderViewRecyclerView list = new HeaderViewRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(inner);
        TextView header = new TextView(activity);
        header.setText("header");
        list.addHeaderView(header);
        TextView footer = new TextView(activity);
        footer.setText("footer");
        list.addFooterView(footer);
        activity.setContentView(list);

        // The change is notified with the inner position 1; the wrapper is expected to refresh the
        // matching row, which sits at list row 2.
        words.set(1, "TWO");
        inner.notifyItemChanged(1);
        // Measuring and laying out at 1080x1920 creates and binds the four rows so getChildAt can
        // read them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // 2 items + 1 header + 1 footer = 4.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("header", ((TextView) list.getChildAt(0)).getText().toString());
        // Row 1 shows "0:one", so the inner adapter received position 0, not the list row.
        assertEquals("0:one", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("1:TWO", ((TextView) list.getChildAt(2)).getText().toString());
        assertEquals("footer", ((TextView) list.getChildAt(3)).getText().toString());
    }
}
