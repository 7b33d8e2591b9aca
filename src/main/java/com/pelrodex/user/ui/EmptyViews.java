/*
 * Builds a detached empty-state view from a shared layout. It fills in the message, can show an
 * image and can apply a theme to the text.
 */
package com.pelrodex.user.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.user.R;

public class EmptyViews {

    public static View createEmptyView(Context context, String information) {
        // Passes -1 for no image and 0 for no theme, the two values the full overload checks for.
        return createEmptyView(context, -1, information, 0);
    }

    public static View createEmptyView(Context context,
                                       int resId,
                                       String information, int menuId) {
        // Inflated with a null parent, so the layout root's layout params take effect only when
        // the caller adds the view to a parent.
        View emptyView = LayoutInflater.from(context).inflate(
                R.layout.global_empty_view, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyText.setText(information);
        // -1 hides the image with GONE, so it takes no space; any other value is set as the image
        // resource and shown.
        if (resId != -1) {
            emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
            ((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(resId);
        } else {
            emptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
        }
        // 0 means no styling; any other id is handed to ThemeUtils along with the message
        // TextView.
        if (menuId != 0) {
            ThemeUtils.apply(menuId, (TextView) emptyView.findViewById(R.id.empty_text));
        }
        return emptyView;
    }

}
