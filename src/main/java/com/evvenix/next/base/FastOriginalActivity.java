package com.evvenix.next.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Activity that finds its views by hand: layout (getLayoutId), launch extras, initData (view
 * lookups), then initView. Views given this as click listener arrive in onViewClicked with their id.
 */
public abstract class FastOriginalActivity extends AppCompatActivity implements View.OnClickListener {
    protected FastOriginalActivity activity;
    protected FastOriginalActivity context;

    protected abstract Integer getLayoutId();

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    protected void initExtras(Bundle extras) {
    }

    protected void initData() {
    }

    protected void onViewClicked(View view, int viewId) {
    }

    @Override
    public void onClick(View v) {
        onViewClicked(v, v.getId());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(getLayoutId());
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        initExtras(extras != null ? extras : new Bundle());
        initData();
        initView(savedInstanceState);
    }

    /** Shows a short toast. */
    public void showToast(String message) {
        com.pelrodex.base.util.ToastUtil.show(this, message);
    }
}
