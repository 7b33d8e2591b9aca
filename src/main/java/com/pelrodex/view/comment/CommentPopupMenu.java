/*
 * Shows a focusable popup holding two text items over a comment, and routes each item's click to
 * the ItemClickListener set for it. The constructor inflates the layout and wires the clicks once,
 * so texts, visibility and listeners can be changed at any time before or after show. show
 * measures the content first and then places the popup above the anchor, centred on a touch x.
 */
package com.pelrodex.view.comment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrodex.view.R;

/** A small two-item menu (e.g. copy / delete) shown above a comment at the touched x. */
public class CommentPopupMenu {
    public interface ItemClickListener {
        void onClick();
    }

    private final PopupWindow popupWindow;
    private final TextView firstItem;
    private final TextView secondItem;
    /**
     * Null until set; a click on an item with no listener does nothing.
     */
    private ItemClickListener firstListener;
    private ItemClickListener secondListener;

    public CommentPopupMenu(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.comment_popup_menu, null);
        firstItem = content.findViewById(R.id.menu_first_item);
        secondItem = content.findViewById(R.id.menu_second_item);
        firstItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstListener != null) firstListener.onClick();
            }
        });
        secondItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondListener != null) secondListener.onClick();
            }
        });
        // The final true makes the popup focusable, so while it is open it takes touches and the
        // back key.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with setOutsideTouchable lets a touch outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Also makes both items visible again, undoing any earlier setFirstItemVisible(false) or
     * setSecondItemVisible(false).
     */
    public void setItemTexts(String first, String second) {
        firstItem.setText(first);
        secondItem.setText(second);
        firstItem.setVisibility(View.VISIBLE);
        secondItem.setVisibility(View.VISIBLE);
    }

    public void setFirstItemVisible(boolean visible) {
        firstItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSecondItemVisible(boolean visible) {
        secondItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnFirstItemClickListener(ItemClickListener listener) {
        firstListener = listener;
    }

    public void setOnSecondItemClickListener(ItemClickListener listener) {
        secondListener = listener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Opens above the anchor, centred on the raw screen x. */
    public void show(Context context, View anchor, int x) {
        View content = popupWindow.getContentView();
        // Measured without limits so that getMeasuredWidth and getMeasuredHeight give the
        // content's natural size before the popup is shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // For example, x 300 with a menu width of 200 gives left 200; x 50 would give -50, which
        // is clamped to 0. Top is the anchor's screen y minus the menu height, also kept at 0 or
        // above.
        int left = Math.max(0, x - content.getMeasuredWidth() / 2);
        int top = Math.max(0, location[1] - content.getMeasuredHeight());
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
