/*
 * Hosts the first card-creation step by adding one fragment into the shared card-info layout when
 * the activity is first created.
 */
package com.pelrodex.blct.card.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.blct.R;
import com.pelrodex.blct.card.fragment.CreateCardFirstFragment;

public class CreateCardFirstActivity extends BaseActivity{
    private void showFirstFragment () {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Unlike the other card activities, no intent extras are forwarded, so this fragment
        // starts without arguments.
        ft.add(R.id.fl_content, new CreateCardFirstFragment());
        ft.commit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_card_info_base);
        // The fragment is restored from saved state, so it is added only once.
        if (savedInstanceState == null) {
            showFirstFragment();
        }
    }
}
