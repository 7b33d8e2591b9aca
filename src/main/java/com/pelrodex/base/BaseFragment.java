package com.pelrodex.base;

import android.app.Activity;
import android.content.Context;

import com.pelrodex.base.mvp.BasePresenter2;
import com.pelrodex.base.mvp.MVPFragment;

/**
 * Base of the app's fragments: an optional presenter created from getPresenterClass(), and the
 * hosting activity as context while attached.
 */
public class BaseFragment<T extends BasePresenter2> extends MVPFragment<T> {
    protected Activity context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.context = (Activity) context;
        }
    }

    @Override
    protected Class<T> getPresenterClass() {
        return null;
    }
}
