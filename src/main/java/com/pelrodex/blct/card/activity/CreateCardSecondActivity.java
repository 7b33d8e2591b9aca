/*
 * Hosts the second card-creation step by adding the UCM card-info fragment, built from the intent
 * extras, into the shared layout on first creation.
 */
package com.pelrodex.blct.card.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.blct.R;
import com.pelrodex.blct.card.fragment.CardInfoUcmFragment;

public class CreateCardSecondActivity extends BaseActivity{
    private void showSecondFragment () {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The UCM variant is always used, with no config check as in CardInfoActivity.
        ft.add(R.id.fl_content, CardInfoUcmFragment.newInstance(getIntent().getExtras()));
        ft.commit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_card_info_base);
        // Skipped on recreation so the restored fragment is not duplicated.
        if (savedInstanceState == null) {
            showSecondFragment();
        }
    }
}
