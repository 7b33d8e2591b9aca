/*
 * Shows the tribe list screen: it logs an entry event, wires a shared click handler to the top
 * bar's "my tribes" icon and back button, and hosts an AllTribeFragment in the list container. The
 * listener must be built before the views are bound, because initViews attaches that same listener
 * instance to both buttons.
 */
package com.pelrodex.blct.tribe.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.fragment.AllTribeFragment;

public class TribeListActivity extends BaseActivity {

    /**
     * One listener serves both top-bar buttons and branches on the clicked view's id; it is null
     * until initClickListeners runs.
     */
    private View.OnClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_tribe_list);
        Analytics.onEvent(this, getResources().getString(R.string.blct_find_tribe_enter));
        // Must run before initViews; otherwise both buttons would get a null listener and ignore
        // taps.
        initClickListeners();
        initViews();
        initFragment();
    }

    private void initClickListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_func) {
                    // Logged-out users are sent to login instead of the "my tribes" screen, so
                    // that screen always receives a user id.
                    if (!AccountManager.getInstance().isLogin()) {
                        RouterUtil.toLogin(TribeListActivity.this);
                    } else {
                        Analytics.onEvent(TribeListActivity.this, TribeListActivity.this.getString(R.string.blct_coc_tribe_my_tribe));
                        Bundle bundle = new Bundle();
                        // The current user's id is passed under the key "chess_id" for the
                        // receiving activity to read.
                        bundle.putString("chess_id", AccountManager.getInstance().getUserId());
                        ActivityUtil.startActivity(TribeListActivity.this, MyTribesActivity.class, bundle);
                    }
                } else if (id == R.id.iv_back) {
                    ActivityUtil.finish(TribeListActivity.this);
                }
            }
        };
    }

    private void initFragment() {
        // After a configuration change the fragment manager restores the earlier fragment into
        // this container, so adding another would stack a duplicate list on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.formation_list_container) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.formation_list_container, new AllTribeFragment());
        transaction.commit();
    }

    private void initViews() {
        // The layout's generic function icon is hidden by default; here it is shown and given the
        // "my tribes" image.
        ImageView imgMyTribe = findViewById(R.id.iv_func);
        imgMyTribe.setVisibility(View.VISIBLE);
        imgMyTribe.setImageResource(R.drawable.blct_tribe_mine);
        ((TextView) findViewById(R.id.tv_title)).setText("部落招募");
        imgMyTribe.setOnClickListener(clickListener);
        findViewById(R.id.iv_back).setOnClickListener(clickListener);
    }
}
