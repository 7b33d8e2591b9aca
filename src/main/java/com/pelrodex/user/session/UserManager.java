/*
 * Holds the signed-in user in a process-wide singleton, saves it as JSON under a fixed
 * GameDataStore key, and copies its id, token, nickname and VIP flag into AccountManager. init
 * loads the saved user, updateUser saves a new one, and logout removes it. Each of these ends with
 * syncUserConfig, so AccountManager always matches the current user.
 */
package com.pelrodex.user.session;

import android.text.TextUtils;

import com.pelrodex.base.AccountManager;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.view.webview.js.JsUserInfo;

import app.ucm.config.GameDataStore;
import app.ucm.config.ThumbnailLoader;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class UserManager {
    /**
     * Null when nobody is signed in.
     */
    private UserBean user;
    private static class SingletonHolder {
        /**
         * The holder class is initialised by the JVM on the first getInstance call, which creates
         * the single instance lazily.
         */
        private static volatile UserManager INSTANCE = new UserManager();
    }

    private UserManager() {
    }

    private void removeSavedInfo() {
        GameDataStore.remove("user_save_info");
    }

    public static UserManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void loadSavedInfo() {
        // With no scheduler given, subscribe() runs this body right away on the calling thread. It
        // emits nothing and serves only to run the load.
        Flowable flowable = io.reactivex.Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                String savedUserInfo = app.ucm.config.GameDataStore.getString("user_save_info");
                // A missing or empty saved value leaves the user unchanged.
                if (TextUtils.isEmpty(savedUserInfo)) {
                    return;
                }

                user = app.ucm.config.ThumbnailLoader.getGson().fromJson(savedUserInfo, UserBean.class);
                syncUserConfig();
            }
        }, BackpressureStrategy.BUFFER);
        flowable.subscribe();
    }

    private void saveUserInfo() {
        GameDataStore.putString("user_save_info", ThumbnailLoader.getGson().toJson(user));
        // JsUserInfo is re-initialised after each save, so web pages see the updated user.
        JsUserInfo.getInstance().initUserInfo();
    }

    private void syncUserConfig() {
        if (user == null) {
            AccountManager.getInstance().setUserId(null);
            AccountManager.getInstance().setToken(null);
            AccountManager.getInstance().setNickname(null);
            AccountManager.getInstance().setVip(false);
        } else {
            AccountManager.getInstance().setUserId(user.getUser_id());
            AccountManager.getInstance().setToken(user.getToken());
            AccountManager.getInstance().setNickname(user.getNickname());
            AccountManager.getInstance().setVip(user.is_vip());
        }
    }

    public void logout() {
        this.user = null;
        removeSavedInfo();
        syncUserConfig();
    }

    /**
     * newUser must not be null. When a session token exists, it is copied onto newUser, replacing
     * whatever token newUser carried; for example, a current token "abc" overrides a new token
     * "xyz". The passed object itself is changed and kept.
     */
    public void updateUser(final UserBean newUser) {
        // keep the token of the current session
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            newUser.setToken(user.getToken());
        }

        this.user = newUser;
        saveUserInfo();
        syncUserConfig();
    }

    public String getPhone(){
        if (null == user){
            return null;
        }
        return user.getPhone();
    }

    public UserBean getUser() {
        // Never returns null: when signed out, a new empty bean is returned, and changes to it are
        // not stored.
        return user == null ? new UserBean() : user;
    }

    public synchronized void init() {
        loadSavedInfo();
        // loadSavedInfo already syncs when saved data exists; this call also covers the case where
        // nothing was saved.
        syncUserConfig();
    }

    /**
     * Requires a non-blank user id and token; values made only of whitespace count as missing.
     */
    public boolean isLogin() {
        if (user == null) return false;

        String userId = user.getUser_id();
        if (userId == null || userId.trim().length() == 0) return false;

        String token = user.getToken();
        if (token == null || token.trim().length() == 0) return false;

        return true;
    }
}
