package com.pelrodex.router.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelrodex.router.entity.UserBean;
import com.pelrodex.router.ext.OnSendCommontListner;

/**
 * What the user module offers to the others, registered under this interface's simple name.
 */
public interface IUserService {
    void checkEvaluation(Activity activity, FragmentManager manager, OnSendCommontListner listener);

    Intent createCoinListComponentIntent(Context context);

    Intent createTaskComponentIntent(Context context);

    Fragment getMineFragment();

    UserBean getUserInfo();

    void updateUserInfo();
}
