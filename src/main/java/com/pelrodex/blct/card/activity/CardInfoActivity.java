/*
 * Shows card information in the fl_content container by reading a remote config flag and adding
 * one of two fragments. On first creation only, the flag decides which fragment is added, and it
 * receives the launching intent's extras.
 */
package com.pelrodex.blct.card.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import app.ucm.config.UcmConfigManager;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.blct.R;
import com.pelrodex.blct.card.fragment.CardInfoSelfFragment;
import com.pelrodex.blct.card.fragment.CardInfoUcmFragment;

public class CardInfoActivity extends BaseActivity{
    /**
     * The flag is read on every call, so a remote config change takes effect the next time the
     * activity is created without saved state.
     */
    private void showCardInfoFragment () {
        // Rereading the flag on each call means a config change only applies to later activities,
        // not to a fragment already on screen.
        boolean useUcm = UcmConfigManager.getInstance().isEnabled("g_coc_scrapy_data");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (useUcm) {
            // Both branches pass the same extras, which are null when the intent carries none.
            ft.add(R.id.fl_content, CardInfoUcmFragment.newInstance(getIntent().getExtras()));
        }else {
            ft.add(R.id.fl_content, CardInfoSelfFragment.newInstance(getIntent().getExtras()));
        }
        ft.commit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_card_info_base);
        // The fragment manager restores an added fragment after recreation, so adding here again
        // would stack a second copy.
        if (savedInstanceState == null) {
            showCardInfoFragment();
        }
    }
}
