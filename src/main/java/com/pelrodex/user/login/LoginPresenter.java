/*
 * Performs account login and third-party login against the user service, stores a successful user
 * through UserManager, and reports outcomes to a listener. Requests subscribe on io and deliver on
 * the main thread. Each subscription goes into a lazily created CompositeDisposable that dispose()
 * cancels. Third-party login takes two steps: checkThirdLogin asks the server whether the identity
 * can log in, and only a true answer triggers requestThirdLogin, while false asks the listener to
 * bind.
 */
package com.pelrodex.user.login;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.pelrodex.base.mvp.BasePresenter2;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter2 {

    /**
     * May be null or set after a request starts; every callback checks it before use, so responses
     * with no listener are dropped silently.
     */
    private LoginCallback listener;
    private CompositeDisposable disposables;
    public void setListener(LoginCallback listener){
        this.listener = listener;
    }

    @Override
    public void dispose() {
        if (disposables != null){
            disposables.dispose();
        }
    }

    /**
     * Reports success only when both the result and its user data are non-null; the user is stored
     * before the listener hears of it.
     */
    public void login(final String nickname, final String password){
        if (disposables == null){
            disposables = new CompositeDisposable();
        }
        disposables.add(UserNetHelper.INSTANCE.userLogin(nickname,password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<UserBean>>() {
            @Override public void accept(Result<UserBean> result) throws Exception {
                // A null result and a null user both give a plain failure with no message.
                if (result == null){
                    if (listener != null){
                        listener.onLoginResult(false);
                    }
                    return;
                }

                UserBean user = result.getData();
                if (user == null){
                    if (listener != null){
                        listener.onLoginResult(false);
                    }

                    return;
                }

                // UserManager keeps the token of an existing session, so the stored user can
                // differ from the one returned here.
                UserManager.getInstance().updateUser(user);
                if (listener != null){
                    listener.onLoginResult(true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable error) throws Exception {
                if (listener == null) return;

                // Server-side errors reach the listener with their code and message, whereas any
                // other error, such as a network failure, collapses into onLoginResult(false).
                if (error instanceof ApiException){
                    ApiException apiException = (ApiException) error;
                    listener.onLoginError(apiException.getErrorCode(),apiException.getMessage());
                }else {
                    listener.onLoginResult(false);
                }
            }
        }));
    }

    public void checkThirdLogin(final String thirdType, final String openId, final String unionId){
        if (disposables == null){
            disposables = new CompositeDisposable();
        }

        disposables.add(UserNetHelper.INSTANCE.checkThirdLogin(thirdType,openId,unionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Boolean>>() {
            @Override public void accept(Result<Boolean> result) throws Exception {
                if (result == null){
                    if (listener != null){
                        listener.onLoginResult(false);
                    }
                    return;
                }

                // True means the identity can log in directly, so the second request follows.
                // False means the account must first be bound, so no login request is made.
                if (result.getData()){
                    requestThirdLogin(thirdType,openId,unionId);
                }else {
                    if (listener != null){
                        listener.onNeedBind();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            // All failures of the check look the same to the listener; no error type is told
            // apart.
            @Override public void accept(Throwable e) throws Exception {
                if (listener!=null){
                    listener.onLoginResult(false);
                }
            }
        }));
    }

    /**
     * Follows the same path as login, but every error is a plain failure, with no code or message
     * passed on.
     */
    private void requestThirdLogin(String thirdType, String openId, String unionId){
        if (disposables == null){
            disposables = new CompositeDisposable();
        }

        disposables.add(UserNetHelper.INSTANCE.thirdLogin(thirdType,openId,unionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<UserBean>>() {
            @Override public void accept(Result<UserBean> result) throws Exception {
                if (result == null){
                    if (listener != null){
                        listener.onLoginResult(false);
                    }
                    return;
                }

                UserBean user = result.getData();
                if (user == null){
                    if (listener != null){
                        listener.onLoginResult(false);
                    }

                    return;
                }

                // Stored before the listener is notified, so the listener can read the new user
                // right away.
                UserManager.getInstance().updateUser(user);
                if (listener != null){
                    listener.onLoginResult(true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                if (listener!=null){
                    listener.onLoginResult(false);
                }
            }
        }));
    }


}
