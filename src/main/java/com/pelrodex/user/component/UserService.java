/*
 * Implements the router-facing user service by passing each call to this module's own classes: the
 * evaluation flow, activity intents, the mine fragment, the cached user and a refresh of user
 * info. It holds no state of its own, so each call either reaches a shared singleton or builds
 * something new.
 */
package com.pelrodex.user.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.router.ext.OnSendCommontListner;
import com.pelrodex.user.presenter.UserInfoPresenter;
import com.pelrodex.user.evaluation.flow.TestFlowManager;
import com.pelrodex.user.main.ui.MineFragment;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.task.CoinRecordsListActivity;
import com.pelrodex.user.task.UserTaskActivity;

public class UserService implements IUserService {
    @Override
    public void checkEvaluation(Activity a, FragmentManager manager, OnSendCommontListner onSendCommontListner) {
        TestFlowManager.getInstance().start(a, manager, onSendCommontListner);
    }

    @Override
    public Intent createCoinListComponentIntent(Context c) {
        return CoinRecordsListActivity.newIntent(c);
    }

    @Override
    public Intent createTaskComponentIntent(Context c) {
        return UserTaskActivity.newIntent(c);
    }

    @Override
    public Fragment getMineFragment() {
        // A new fragment is built on every call, so a caller that needs one instance must keep it
        // itself.
        return new MineFragment();
    }

    @Override
    public UserBean getUserInfo() {
        return UserManager.getInstance().getUser();
    }

    @Override
    public void updateUserInfo() {
        // The presenter starts its request and this method returns at once. The new user reaches
        // UserManager later on the main thread, so getUserInfo can still return the old user right
        // after this call.
        UserInfoPresenter presenter = new UserInfoPresenter();

        presenter.loadUserInfo();
    }
}
