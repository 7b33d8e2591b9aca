/*
 * Fetches the current account's user info on an IO thread and, on the main thread, stores a
 * non-null result in UserManager. Each loadUserInfo call makes its own CompositeDisposable and
 * releases it from its callbacks after storing a user or on error. The presenter therefore keeps
 * no subscription state, and dispose has nothing to release.
 */
package com.pelrodex.user.presenter;

import com.evvenix.net.Result;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.mvp.BasePresenter2;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UserInfoPresenter extends BasePresenter2 {

    @Override
    public void dispose() {
    }

    public void loadUserInfo() {
        // Declared final so the anonymous callbacks below can capture it and dispose of the
        // request they belong to.
        final CompositeDisposable disposables = new CompositeDisposable();

        disposables.add(UserNetHelper.INSTANCE.getMyUserInfo(AccountManager.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<UserBean>>() {
                    @Override
                    public void accept(Result<UserBean> result) throws Exception {
                        // A null result or null data returns early and leaves UserManager
                        // unchanged.
                        if (result != null) {
                            UserBean userBean = result.getData();

                            if (userBean != null) {
                                UserManager.getInstance().updateUser(userBean);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                        disposables.dispose();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is dropped: the cached user stays as it was and no caller is
                        // told.
                        disposables.dispose();
                    }
                }));
    }
}
