/*
 * Runs phone-login and third-party-login requests through UserNetHelper, each on the io scheduler
 * with results delivered on the Android main thread, and reports outcomes to a LoginCallback2
 * view. All subscriptions share one CompositeDisposable, which each request creates on demand and
 * dispose() clears. Results are kept in fields read by later steps: code requests store
 * registeredUser and canLogin for sendThirdVerificationCode() and the getters. setThirdPartyInfo()
 * supplies the open id, token and platform that bindThirdPartyAccount() and loginWithThirdParty()
 * send, and a successful bind chains straight into loginWithThirdParty().
 */
package com.pelrodex.user.login;

import android.text.TextUtils;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.pelrodex.base.mvp.BasePresenter2;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.login.entity.UserRegisteredBean;
import com.pelrodex.user.login.entity.VerCodeBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;

import app.ucm.config.GameDataStore;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter2 extends BasePresenter2 {

    /**
     * May be null. Every callback checks it before calling it, so responses that arrive with no
     * view are not reported, though some still update fields first.
     */
    private LoginCallback2 view;

    /**
     * Null until the first request and again after dispose(). Each request method recreates it, so
     * the presenter can be used again after disposal.
     */
    private CompositeDisposable disposables;

    /**
     * Set only by loginWithCode(); null data in a successful response leads to onNeedBind().
     */
    private UserBean user;
    /**
     * Phone owner's summary from the last verification-code response. It is cleared when each code
     * request starts, and whether it is null decides sendThirdVerificationCode()'s outcome.
     */
    private UserRegisteredBean registeredUser;

    private String thirdPartyOpenId;
    private String thirdPartyAccessToken;
    private String thirdPartyPlatform;
    /**
     * Filled from VerCodeBean.canlogin() by sendVerificationCode() only, and reset to false when
     * that request starts.
     */
    private boolean canLogin;

    /**
     * Cancels all pending requests. The field is nulled because a disposed CompositeDisposable
     * disposes anything added later, so the next request needs a fresh one.
     */
    @Override
    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    public void setView(LoginCallback2 view) {
        this.view = view;
    }

    /**
     * Clearing registeredUser first means a failed or pending request leaves it null. A null
     * Result reports failure with an empty message; otherwise the owner summary is stored even
     * with no view. ApiException messages are passed on, and any other error becomes a fixed
     * send-failed text.
     */
    public void fetchThirdVerificationCode(String phoneNumber) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        this.registeredUser = null;
        disposables.add(UserNetHelper.INSTANCE.getThirdVerificationCode(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<VerCodeBean>>() {
                    @Override
                    public void accept(Result<VerCodeBean> r) throws Exception {
                        if (r == null) {
                            if (view != null) {
                                view.onLoginResult(false, "");

                            }
                        } else {
                            registeredUser = r.getData().getUser_simply_info_of_phone();
                            if (view != null) {
                                view.onLoginResult(true, "");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view == null) {
                            return;
                        }
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            view.onLoginResult(false, apiException.getMessage());
                        } else {
                            view.onLoginResult(false, "发送失败");
                        }
                    }
                })
        );

    }
    /**
     * A null Result gives an empty onMessage(). Otherwise its data goes to user: null data means
     * onNeedBind() and any user means onFinish(). Errors pass their message on, and with no view
     * the response is dropped and user stays null.
     */
    public void loginWithCode(String phoneNumber, String code) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        this.user = null;
        disposables.add(UserNetHelper.INSTANCE.loginWithCode(phoneNumber, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<UserBean>>() {
                    @Override
                    public void accept(Result<UserBean> r) throws Exception {
                        if (view == null) {
                            return;
                        }
                        if (r == null) {
                            view.onMessage("");
                        } else {
                            user = r.getData();
                            if (user == null) {
                                view.onNeedBind();

                            } else {
                                view.onFinish();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view == null) {
                            return;
                        }
                        view.onMessage(throwable.getMessage());
                    }
                }));
    }

    /**
     * Only stores the values; bindThirdPartyAccount() and loginWithThirdParty() read them later,
     * so this has to be called first.
     */
    public void setThirdPartyInfo(String openId, String accessToken, String platform) {
        thirdPartyOpenId = openId;
        thirdPartyAccessToken = accessToken;
        thirdPartyPlatform = platform;
    }

    public UserRegisteredBean getRegisteredUser() {
        return registeredUser;
    }

    /**
     * Unlike fetchThirdVerificationCode(), it also resets canLogin, and on error it passes the raw
     * throwable message on.
     */
    public void sendVerificationCode(String phoneNumber) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        this.canLogin = false;
        this.registeredUser = null;
        disposables.add(UserNetHelper.INSTANCE.getVerificationCode(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<VerCodeBean>>() {
                    @Override
                    public void accept(Result<VerCodeBean> r) throws Exception {
                        if (r == null) {
                            if (view != null) {
                                view.onLoginResult(false, "");
                            }
                        } else {
                            VerCodeBean data = r.getData();
                            canLogin = data.canlogin();
                            registeredUser = data.getUser_simply_info_of_phone();
                            if (view != null) {
                                view.onLoginResult(true, "");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view != null) {
                            view.onLoginResult(false, throwable.getMessage());
                        }
                    }
                }));
    }

    /**
     * Data true sends the view to binding through onNeedBind(); false data or a null Result gives
     * an empty onMessage().
     */
    public void register(String phoneNumber, String code) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(UserNetHelper.INSTANCE.register(phoneNumber, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Boolean>>() {
                    @Override
                    public void accept(Result<Boolean> r) throws Exception {
                        if (view == null) {
                            return;
                        }
                        if (r == null) {
                            view.onMessage("");
                        } else {
                            if (r.getData()) {
                                view.onNeedBind();
                            } else {
                                view.onMessage("");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view == null) {
                            return;
                        }
                        view.onMessage(throwable.getMessage());
                    }
                }));
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Relies on registeredUser from an earlier code request. When the code is accepted, no stored
     * owner leads to onNeedBind() and a known owner leads to onFinish().
     */
    public void sendThirdVerificationCode(String phoneNumber, String code) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(UserNetHelper.INSTANCE.sendThirdVerificationCode(phoneNumber, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Boolean>>() {
                    @Override
                    public void accept(Result<Boolean> r) throws Exception {
                        if (view == null) {
                            return;
                        }
                        if (r == null) {
                            view.onMessage("");
                        } else {
                            if (r.getData()) {
                                if (registeredUser == null) {
                                    view.onNeedBind();
                                } else {
                                    view.onFinish();
                                }
                            } else {
                                view.onMessage("");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view == null) {
                            return;
                        }
                        view.onMessage(throwable.getMessage());
                    }
                }));
    }

    /**
     * The guard rejects only when all three third-party values are empty (null or ""); with any
     * one present the request is sent. A true result chains into loginWithThirdParty(), which
     * reports the final outcome, and every other outcome reports failure.
     */
    public void bindThirdPartyAccount(String phoneNumber, String code) {
        if (TextUtils.isEmpty(thirdPartyOpenId) &&
                TextUtils.isEmpty(thirdPartyAccessToken) &&
                TextUtils.isEmpty(thirdPartyPlatform)) {
            if (view != null) {
                view.onLoginResult(false);
            }
            return;
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        disposables.add(UserNetHelper.INSTANCE.thirdRegisterBind(
                phoneNumber, code,
                thirdPartyOpenId, thirdPartyAccessToken, thirdPartyPlatform)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Boolean>>() {
                    @Override
                    public void accept(Result<Boolean> r) throws Exception {
                        if (r == null) {
                            if (view != null) {
                                view.onLoginResult(false);

                            }
                        } else {
                            if (r.getData()) {
                                loginWithThirdParty();
                            } else {
                                if (view != null) {
                                    view.onLoginResult(false);
                                }
                            }
                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view != null) {
                            view.onLoginResult(false);
                        }
                    }
                }));
    }

    public boolean isCanLogin() {
        return canLogin;
    }

    /**
     * Same all-empty guard as bindThirdPartyAccount(). On any non-null Result it records the
     * accepted-agreement preference and hands the data to UserManager before telling the view, so
     * the session is updated even with no view attached.
     */
    public void loginWithThirdParty() {
        if (TextUtils.isEmpty(thirdPartyOpenId) && TextUtils.isEmpty(thirdPartyAccessToken) && TextUtils.isEmpty(thirdPartyPlatform)) {
            if (view != null) {
                view.onLoginResult(false);
            }
            return;
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(UserNetHelper.INSTANCE.thirdLogin(thirdPartyOpenId, thirdPartyAccessToken, thirdPartyPlatform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<UserBean>>() {
                    @Override
                    public void accept(Result<UserBean> r) throws Exception {
                        if (r == null) {
                            if (view != null) {
                                view.onLoginResult(false);
                            }
                        } else {
                            GameDataStore.putBoolean("preference_base", "accepted_agreement", true);
                            UserBean user = r.getData();
                            UserManager.getInstance().updateUser(user);
                            if (view != null) {
                                view.onLoginResult(true);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view != null) {
                            view.onLoginResult(false);
                        }
                    }
                }));
    }
}
