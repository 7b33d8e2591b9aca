package com.evvenix.next.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import lib.core.event.bus.ActionEvent;

/**
 * Activity set up from its parts: the layout (getLayoutId), bound views, the launch extras, then
 * initView. With useEventBus it receives ActionEvents in handleEvent while it lives.
 */
public abstract class FastActivity extends AppCompatActivity {
    protected FastActivity activity;
    private Unbinder unbinder;

    protected abstract Integer getLayoutId();

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    protected void initExtras(Bundle extras) {
    }

    /** Screens with their own title row in the layout return false and hide the action bar. */
    protected boolean useTitleBar() {
        return true;
    }

    protected boolean useEventBus() {
        return false;
    }

    protected void handleEvent(ActionEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ActionEvent event) {
        handleEvent(event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (!useTitleBar() && getSupportActionBar() != null) getSupportActionBar().hide();
        Integer layoutId = getLayoutId();
        if (layoutId != null) {
            setContentView(layoutId);
            unbinder = ButterKnife.bind(this);
        }
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        initExtras(extras != null ? extras : new Bundle());
        if (useEventBus()) EventBus.getDefault().register(this);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (useEventBus()) EventBus.getDefault().unregister(this);
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }
}
