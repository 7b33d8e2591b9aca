/*
 * A full-width, wrap-height popup that lists the filter options for the controller's current sort
 * type. Each option becomes one padded text row, and the row at the controller's current index for
 * that type is coloured differently. setPresenter and setOnItemClickListener must be called before
 * refresh, because rows read the controller once and take the listener as it is at that moment.
 * One shared click listener serves all rows and tells them apart by their Integer tag.
 */
package com.pelrodex.zzq.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrodex.zzq.chess.control.ChessListController;
import com.pelrodex.zzq.entity.ChessFilterInfo;

import java.util.List;

import popup.widget.listener.PopupDismissListener;

/**
 * The drop-down of the chess list's filter tabs: one row per option of the presenter's current
 * filter type (quality, race or occupation), the chosen one marked. Each row carries its index as
 * its tag for the item click listener.
 */
public class FilterPopupWindow extends PopupWindow {
    private final Context context;
    private final LinearLayout itemLayout;
    private ChessListController presenter;
    private View.OnClickListener itemClickListener;

    public FilterPopupWindow(Context context) {
        super(context);
        this.context = context;
        ScrollView scrollView = new ScrollView(context);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundColor(Color.WHITE);
        scrollView.addView(itemLayout);
        setContentView(scrollView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with setOutsideTouchable(true), so touches outside
        // the window dismiss it. The window is not focusable, so key input stays with the screen
        // below.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setOutsideTouchable(true);
        setFocusable(false);
    }

    public void setPresenter(ChessListController presenter) {
        this.presenter = presenter;
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDismissListener(PopupDismissListener dismissListener) {
        setOnDismissListener(dismissListener);
    }

    /**
     * Rebuilds the rows for the presenter's current filter type.
     */
    public void refresh() {
        // Old rows are cleared first, so a null controller or a null option list leaves the popup
        // empty instead of showing stale rows.
        itemLayout.removeAllViews();
        if (presenter == null) {
            return;
        }
        int type = presenter.getSortType();
        List<ChessFilterInfo> list = presenter.getFilterList(type);
        if (list == null) {
            return;
        }
        // Type 10001 reads the quality index, 10002 the race index, and every other value the
        // occupation index. An index outside the list marks no row.
        int selected = type == 10001 ? presenter.getQualityIndex()
                : type == 10002 ? presenter.getRaceIndex() : presenter.getOccupationIndex();
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < list.size(); i++) {
            TextView item = new TextView(context);
            item.setText(list.get(i).getName());
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
            item.setTextColor(i == selected ? 0xFF5B6FE9 : 0xFF333333);
            // The tag is the row's position in getFilterList(type), boxed as Integer. The listener
            // must look up the option in that same list, and rows built before a later refresh
            // keep their old positions.
            item.setTag(i);
            item.setOnClickListener(itemClickListener);
            itemLayout.addView(item);
        }
    }
}
