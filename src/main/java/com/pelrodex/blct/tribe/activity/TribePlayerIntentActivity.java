/*
 * Checks whether the logged-in user has a bound player tag and sends them to either the binding
 * screen or the tribe player screen, then closes itself. onCreate sets up the views and a
 * CompositeDisposable and then calls loadBindStatus. When nobody is logged in, that method opens
 * the login flow with request code 11090, and onActivityResult either retries the load after a
 * successful login or finishes. The bind-status request runs on an IO thread and is observed on
 * the main thread. Failures are shown on the LoadStatusView, and every subscription is disposed in
 * onDestroy.
 */
package com.pelrodex.blct.tribe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.evvenix.net.Result;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.entiy.BindStatusBean;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 部落玩家意图跳转页面
 * 判断当前玩家是否绑定 如果绑定 那么带上玩家标签 直接跳转到玩家页面 否则跳转到绑定页面
 */
public class TribePlayerIntentActivity extends BaseActivity {
  private LoadStatusView statusView;
  private CompositeDisposable disposables;

  /**
   * Goes to the bind page when the account is unbound or its verify status is "0". Otherwise it
   * opens the player page with the returned tag and the current user id. For example, isBind=true
   * with isCheckPerson=true still lands on BindPlayerTagActivity.
   */
  private void openNextPage(boolean isBind, boolean isCheckPerson, String lastIIccId) {
    if (!isBind || isCheckPerson) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("is_from_my_clan", false);
      ActivityUtil.startActivity(this, BindPlayerTagActivity.class, bundle);
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("param_tag", lastIIccId);
      bundle.putString("chess_id", AccountManager.getInstance().getUserId());
      ActivityUtil.startActivityForResult(this, TribePlayerActivity.class, bundle, 1001);
    }
    // Finishes right after starting the next screen in both branches, so this activity only
    // dispatches and never stays on the back stack.
    ActivityUtil.finish(this);
  }

  private void loadBindStatus() {
    // The bind-status request needs a logged-in account, so a guest goes to login first and the
    // load continues in onActivityResult.
    if (!AccountManager.getInstance().isLogin()) {
      RouterUtil.toLogin(this, 11090);
      return;
    }

    // When offline, no request is made; the status view shows its no-network state instead.
    if (NetworkUtil.isNetworkAvailable(this)) {
      disposables.add(BlctNetHelper.INSTANCE.getBindStatus()
              .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<BindStatusBean>>() {
                @Override
                public void accept(Result<BindStatusBean> data) throws Exception {
                  // A response with no data body is treated the same as a network error.
                  if (data.getData() != null) {
                    boolean isBind = data.getData().isBound();
                    data.getData().isWandering();
                    String lastIIccId = data.getData().getPlayer_tag();
                    // Only the exact string "0" counts; a null or any other status gives false, so
                    // routing then depends on isBind alone.
                    boolean isCheckPerson = "0".equals(data.getData().getBind_verify_status());
                    openNextPage(isBind, isCheckPerson, lastIIccId);
                  } else {
                    statusView.showFailed();
                  }
                }
              }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                  statusView.showFailed();
                }
              }));
    } else {
        statusView.showNoNet();
    }
  }

  private void initViews() {
      statusView = findViewById(R.id.status_view);
      findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ActivityUtil.finish(TribePlayerIntentActivity.this);
          }
      });

      statusView.setRetryClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
          }
      });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reacts only to the login request code; other request codes are passed to super and otherwise
    // ignored.
    if (requestCode == 11090) {
      if (resultCode == RESULT_OK) {
        // A RESULT_OK is checked again against the account state, so the load retries only when a
        // login really happened.
        if (AccountManager.getInstance().isLogin()) {
          loadBindStatus();
        } else {
          ActivityUtil.finish(this);
        }
      } else {
        ActivityUtil.finish(this);
      }
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.blct_activity_tribe_player_intent);
    // Must be created before loadBindStatus runs, because that call adds its subscription to this
    // container.
    disposables = new CompositeDisposable();
    initViews();
    loadBindStatus();
  }

  @Override
  protected void onDestroy() {
    // Disposing here stops a pending bind-status callback from opening a page or touching views
    // after the activity is gone.
    disposables.dispose();
    super.onDestroy();
  }

}
