/*
 * Hosts an input bar whose tab buttons each switch to a matching panel below it. Tabs and panels
 * are added in pairs and kept at equal indexes in two lists. bindInput later wraps each pair into
 * a focus item and ties the set to an EditText and the soft keyboard. Both bindInput callbacks
 * change the toggle image, so that image must be set first; subclasses do this from their own init
 * override.
 */
package com.pelrodex.view.inputedit.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrodex.base.util.keyboard.KeyboardUtil;
import com.pelrodex.base.util.keyboard.PanelFocusUtil;
import com.pelrodex.view.R;
import com.pelrodex.view.inputedit.controll.KPSwitchPanelRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseInputEditView extends FrameLayout {

    protected Context context;
    private View rootView;
    private KPSwitchPanelRelativeLayout panelLayout;
    private LinearLayout tabLayout;
    private List<View> tabViews;
    private List<View> panelViews;
    private TextView countView;
    private ImageView toggleView;

    public BaseInputEditView(Context context) {
        super(context);
        init(context);
    }

    public BaseInputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseInputEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, so a subclass override runs before the subclass's own field
     * initializers. Inflating with attachToRoot false and then calling addView keeps the layout
     * params declared on the layout's root.
     */
    protected void init(Context context) {
        this.context = context;
        tabViews = new ArrayList<>();
        panelViews = new ArrayList<>();
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_input_edit, this, false);
        countView = (TextView) rootView.findViewById(R.id.input_count);
        panelLayout = (KPSwitchPanelRelativeLayout) rootView.findViewById(R.id.panel_view);
        tabLayout = (LinearLayout) rootView.findViewById(R.id.add_tab_layout);
        addView(rootView);
    }

    /**
     * Ignores the call unless both views are given, which keeps the two lists the same length. The
     * panel is sized to fill the panel layout.
     */
    public void addTab(View view, View panelView) {
        if (view == null || panelView == null) {
            return;
        }
        tabLayout.addView(view);
        tabViews.add(view);
        panelViews.add(panelView);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        panelLayout.addView(panelView, lp);
    }

    /**
     * Builds one focus item per tab from the lists as they are at this moment, so tabs added after
     * this call are not bound. The context is cast to Activity, so the view must be created from
     * an Activity or the cast throws.
     */
    public void bindInput(EditText editText) {
        KeyboardUtil.attach((Activity) context, panelLayout, new KeyboardUtil.KeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (isShowing) {
                    toggleView.setImageResource(R.drawable.input_xq_biaoqing_ic);
                }
            }
        });
        if (tabViews == null || panelViews == null) {
            return;
        }
        int count = tabViews.size();
        PanelFocusUtil.PanelFocusItem[] tabs = new PanelFocusUtil.PanelFocusItem[count];
        for (int positon = 0; positon < count; positon++) {
            if (positon >= count) {
                return;
            }
            PanelFocusUtil.PanelFocusItem item = new PanelFocusUtil.PanelFocusItem(panelViews.get(positon), tabViews.get(positon));
            tabs[positon] = item;
        }
        PanelFocusUtil.attach(panelLayout, editText, new PanelFocusUtil.PanelFocusListener() {
            @Override
            public void onPanelSwitched(View view, boolean isBeforeKeyboard) {
                if (isBeforeKeyboard) {
                    toggleView.setImageResource(R.drawable.input_xq_jianpan_ic);
                    editText.requestFocus();
                } else {
                    toggleView.setImageResource(R.drawable.input_xq_biaoqing_ic);
                    editText.clearFocus();
                }
            }
        }, tabs);
    }

    /**
     * Shows the count over a fixed limit of 300; for example, 12 gives "12/300字".
     */
    public void setInputLenth(int len) {
        countView.setText(len + "/300字");
    }

    protected void setToggleView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        toggleView = imageView;
        // Hiding the keyboard is posted to the image's message queue, so it runs later on the UI
        // thread and not inside this call.
        toggleView.post(() -> KeyboardUtil.hideKeyboard(toggleView));
    }
}
