/*
 * Base screen for tribe creation steps. It sets a shared layout, makes the back button finish the
 * screen and the next button call onNextClick, which each subclass implements, and links the
 * header pager to its scroll view.
 */
package com.pelrodex.blct.tribe.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.widget.HeaderViewPager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.FontUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.formation.view.MyHeaderScrollView;

public abstract class CreateTribeBaseActivity extends BaseActivity {

    protected ImageView backButton;
    protected TextView titleText;
    protected TextView nextButton;
    protected TextView tipsText;

    /**
     * Dispatches by view id: back closes the screen and next hands off to the subclass.
     */
    private View.OnClickListener clickListener = (v) -> {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_next) {
            onNextClick();
        }
    };

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        nextButton = findViewById(R.id.tv_next);
        backButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        tipsText = findViewById(R.id.tv_tips);
        Typeface typeface = FontUtil.getTypeface(this);
        // The tips text uses the font that FontUtil returns instead of the layout's default.
        tipsText.setTypeface(typeface);

        RelativeLayout rlFragment = findViewById(R.id.rl_fragment);
        HeaderViewPager mHeaderViewPager = this.findViewById(R.id.headerViewPager);
        MyHeaderScrollView myHeaderScrollView = findViewById(R.id.scroll_view);
        // Makes the scroll view the header pager's current scrollable container.
        mHeaderViewPager.setCurrentScrollableContainer(myHeaderScrollView);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its view lookups would otherwise return
        // null.
        setContentView(R.layout.blct_activity_create_base);
        initViews();
    }

    public abstract void onNextClick();

}
