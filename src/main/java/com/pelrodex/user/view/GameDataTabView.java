/*
 * Tab header view that inflates its icon-and-title layout into itself when constructed and exposes
 * both child views. The static factory builds one and fills in the title and icon.
 */
package com.pelrodex.user.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrodex.user.R;

/**
 * 游戏数据tab页切换tab view
 * */

public class GameDataTabView extends LinearLayout {

    private Context context;
    private ImageView ivMain;
    private TextView titleView;

    public GameDataTabView(Context context) {
        this(context, null);
    }

    public GameDataTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameDataTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * resId picks the icon: -1 keeps whatever the layout shows, 0 hides the icon, and any other
     * value is set as the image resource. Example: create(ctx, 0, "Stats") gives a text-only tab.
     */
    public static GameDataTabView create(Context context, int resId, String title) {
        GameDataTabView tabView = new GameDataTabView(context);
        TextView tv = tabView.getTvTitle();
        tv.setText(title);
        if (resId != -1) {
            ImageView imageView = tabView.getIvMain();
            if (resId == 0) imageView.setVisibility(GONE);
            else imageView.setImageResource(resId);
        }
        return tabView;
    }

    private void initViews(){
        // Passing this as the root attaches the inflated children directly under this
        // LinearLayout, so the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_game_data_tab,this);
        ivMain = findViewById(R.id.iv_main);
        titleView = findViewById(R.id.tv_title);
    }

    public ImageView getIvMain() {
        return ivMain;
    }

    public TextView getTvTitle() {
        return titleView;
    }
}
