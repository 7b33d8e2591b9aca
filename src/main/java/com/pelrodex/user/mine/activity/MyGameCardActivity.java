/*
 * Hosts a game-specific card screen as a fragment, chosen by a game alias taken from the launching
 * intent. readGameAlias prefers the "game_alias" extra and falls back to the same query parameter
 * of the intent's data URI. On first creation, showGameCardFragment asks the router for
 * IBLCTService when the alias is "blzz", passes the intent extras to its fragment, and adds it to
 * the container. Any other or missing alias shows a toast and finishes the activity.
 */
package com.pelrodex.user.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.component.IBLCTService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.user.R;

public class MyGameCardActivity extends BaseActivity {

    private String gameAlias;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_game_card);

        readGameAlias();
        // After recreation the fragment manager restores the fragment already in the container, so
        // a new one is added only when it is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.game_card_container) == null) {
            showGameCardFragment();
        }
    }

    private void showGameCardFragment() {
        if (!TextUtils.isEmpty(gameAlias)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            switch (gameAlias) {
                case "blzz":
                    // If the service is not registered, or getting the fragment throws, no
                    // fragment is added and the activity stays open with an empty container.
                    Object service = RouterRegister.getInstance().getService(IBLCTService.class.getSimpleName());
                    if (service != null) {
                        try {
                            Fragment gameCardFragment = ((IBLCTService) service).getGameCardFragment();
                            gameCardFragment.setArguments(getIntent().getExtras());
                            transaction.add(R.id.game_card_container, gameCardFragment);
                            // Lets the commit go ahead even if the activity's state has already
                            // been saved.
                            transaction.commitAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    ToastUtil.show(this, "功能正在努力完善中，请关注哟");
                    ActivityUtil.finish(this);
            }

        } else {
            ToastUtil.show(this, "功能正在努力完善中，请关注哟");
            ActivityUtil.finish(this);
        }
    }

    /**
     * The extra wins when it is non-empty; otherwise a link such as one ending in ?game_alias=blzz
     * supplies the alias. With no intent, or no data URI, the alias stays as read, possibly null.
     */
    private void readGameAlias() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        gameAlias = intent.getStringExtra("game_alias");
        if (!TextUtils.isEmpty(gameAlias)) {
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        gameAlias = uri.getQueryParameter("game_alias");
    }

}
