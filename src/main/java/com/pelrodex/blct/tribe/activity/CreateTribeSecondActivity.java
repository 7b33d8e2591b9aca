/*
 * Takes a RequestCreateTribeBean from the launching intent's extras under
 * "request_create_tribe_bean", shows it in a CreateTribeSecondFragment placed in rl_fragment, and
 * on next passes the same bean, unchanged, to CreateTribeThirdActivity under the same key.
 * tipsText and the onNextClick hook come from CreateTribeBaseActivity. The activity is registered
 * with the default EventBus between onCreate and onDestroy, so a CreateSuccessEvent posted in that
 * span closes it.
 */
package com.pelrodex.blct.tribe.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.RequestCreateTribeBean;
import com.pelrodex.blct.tribe.entiy.CreateSuccessEvent;
import com.pelrodex.blct.tribe.fragment.CreateTribeSecondFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateTribeSecondActivity extends CreateTribeBaseActivity {
    private RequestCreateTribeBean requestBean;
    private CreateTribeSecondFragment fragment;


    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // With no extras, requestBean stays null and the fragment, and later the next step,
            // receive null.
            requestBean = (RequestCreateTribeBean) bundle.getSerializable("request_create_tribe_bean");
        }
    }

    private void addFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = CreateTribeSecondFragment.newInstance(requestBean);
        transaction.add(R.id.rl_fragment, fragment);
        transaction.commit();
    }

    private void initHint() {
        tipsText.setText("请确认要创建部落的资料及数据");
    }

    /**
     * Runs on the main thread so finish() is called there even if the event is posted from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createSuccess(CreateSuccessEvent createSuccessEvent) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initViews();
        initHint();
        // After recreation the fragment manager restores the existing fragment, so adding here
        // again would stack a second one in rl_fragment; the fragment field then stays null.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onNextClick() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_create_tribe_bean", requestBean);
        ActivityUtil.startActivity(this, CreateTribeThirdActivity.class, bundle);
    }
}
