/*
 * Collects a contact string and two ImageItems that CreateTribeThirdFragment reports through
 * updateConnectAndImages. onNextClick writes them onto the request bean received from the second
 * step and sends it to CreateTribeFourthActivity. The next button starts disabled and is only
 * turned on by a call carrying all three values. Picker results reaching this activity are handed
 * on to the fragment. As in the second step, a CreateSuccessEvent on the default EventBus finishes
 * the activity while it is registered.
 */
package com.pelrodex.blct.tribe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.RequestCreateTribeBean;
import com.pelrodex.blct.tribe.entiy.CreateSuccessEvent;
import com.pelrodex.blct.tribe.fragment.CreateTribeThirdFragment;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateTribeThirdActivity extends CreateTribeBaseActivity {
    private RequestCreateTribeBean requestBean;
    private CreateTribeThirdFragment fragment;
    private String connect;
    /**
     * These three hold the last complete input reported by the fragment; they stay null until the
     * first complete report.
     */
    private ImageItem tribeImageItem;
    private ImageItem descImageItem;

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            requestBean = (RequestCreateTribeBean) bundle.getSerializable("request_create_tribe_bean");
        }
    }

    private void addFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = CreateTribeThirdFragment.newInstance();
        transaction.add(R.id.rl_fragment, fragment);
        transaction.commit();
    }

    private void initHint() {
        tipsText.setText("请证明你在部落中的身份");
        // Disabled until the fragment reports a non-empty contact and both images.
        nextButton.setEnabled(false);
    }

    /**
     * An incomplete report only disables the button and leaves the stored values as they were,
     * e.g. clearing the contact after a complete report keeps the old contact in the field while
     * next is off.
     */
    public void updateConnectAndImages(String connect, ImageItem tribeImageItem, ImageItem descImageItem) {
        if(TextUtils.isEmpty(connect) || tribeImageItem == null || descImageItem == null) {
            nextButton.setEnabled(false);
            return;
        }
        nextButton.setEnabled(true);
        this.connect = connect;
        this.tribeImageItem = tribeImageItem;
        this.descImageItem = descImageItem;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createSuccess(CreateSuccessEvent createSuccessEvent) {
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results arriving with null data are dropped instead of being passed to the fragment.
        if(data != null && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initViews();
        initHint();
        if (savedInstanceState == null) {
            addFragment();
        } else {
            // After recreation the restored fragment is looked up again so onActivityResult can
            // still reach it.
            fragment = (CreateTribeThirdFragment) getSupportFragmentManager().findFragmentById(R.id.rl_fragment);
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
        // If no bean came in the extras, a new one is made so this step's values still travel to
        // the fourth step.
        if(requestBean == null) {
            requestBean = new RequestCreateTribeBean();
        }
        requestBean.setConnect(connect);
        requestBean.setTribeImageItem(tribeImageItem);
        requestBean.setDescImageItem(descImageItem);
        bundle.putSerializable("request_create_tribe_bean", requestBean);
        ActivityUtil.startActivity(this, CreateTribeFourthActivity.class, bundle);
    }
}
