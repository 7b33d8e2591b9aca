/*
 * Hosts a two-tab game hall in which each tab is a GameCenterFragment loading a web address plus a
 * shared query string. onCreate picks the two addresses, preferring non-blank remote config values
 * over the built-in defaults, and builds the query once. It then selects the left tab through a
 * simulated click. Each tab's fragment is created on first selection and after that is only shown
 * or hidden, so both keep their state. The close button tracks whether the current fragment can go
 * back, activity results are forwarded to that fragment, and back presses go to it whenever it can
 * go back.
 */
package com.pelrodex.user.main.ui.activitygamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrodex.base.util.AppUtil;

import app.ucm.config.Analytics;
import app.ucm.config.UcmConfigManager;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.user.R;

/**
 * 游戏大厅
 */

public class GameCenterActvity extends BaseActivity implements View.OnClickListener  {

    /**
     * Default left-tab address, replaced by the f_game_center_mobile config value when that value
     * is not blank.
     */
    public static String handGameUrl = "https://game.portal.example/hand/game";
    /**
     * Default right-tab address, replaced by f_game_center_webpage when that value is not blank.
     */
    public static String h5IndexUrl = "https://game.portal.example/h5/index";


    private ImageView backButton;
    private TextView  leftTab;
    private TextView rightTab ;
    private TextView closeButton ;


    private GameCenterFragment leftFragment,rightFragment;

    /**
     * Set by the first tab click in initViews, so it is non-null from then on; back handling and
     * onActivityResult depend on that.
     */
    private GameCenterFragment currentFragment;
    private String  queryParams; //查询条件
    private String leftUrl;
    private String rightUrl;

    /**
     * Builds the query that is appended to both tab addresses; user id and token are added only
     * when logged in. Example: with alias g, a logged-out user gives ?game=g&platform=1, and user
     * 7 with token abc gives ?game=g&platform=1&user_id=7&token=abc.
     */
    public static String buildQueryParams() {
        StringBuilder builder = new StringBuilder();
        builder.append("?game=");
        builder.append(AppUtil.getGameAlias());
        builder.append("&platform=1");
        if (AccountManager.getInstance().isLogin()) {
            builder.append("&user_id=");
            builder.append(""+AccountManager.getInstance().getUserId());
            builder.append("&token=");
            builder.append(AccountManager.getInstance().getToken());
        }
        return  builder.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_center);
        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("VIEWTEMPLET_TYPE_UMENG");
            Analytics.onEvent(GameCenterActvity.this, "f_gamecenter_a", "游戏大厅-推荐入口");
        }
        // Built once, so a login or logout after this point does not change the tab addresses.
        queryParams = buildQueryParams();
        leftUrl = handGameUrl;
        rightUrl = h5IndexUrl;
        String mobileUrl = UcmConfigManager.getInstance().getValue("f_game_center_mobile");
        // The trim check treats a whitespace-only config value as absent.
        if (!TextUtils.isEmpty(mobileUrl) && !TextUtils.isEmpty(mobileUrl.trim())) {
            leftUrl = mobileUrl;
        }
        String webUrl= UcmConfigManager.getInstance().getValue("f_game_center_webpage");
        if (!TextUtils.isEmpty(webUrl) && !TextUtils.isEmpty(webUrl.trim())) {
            rightUrl = webUrl;
        }
        initViews();
    }

    public void initViews() {
        backButton = findViewById(R.id.center_back);
        leftTab = findViewById(R.id.left_btn);
        rightTab = findViewById(R.id.right_btn);
        closeButton = findViewById(R.id.center_close);
        backButton.setOnClickListener(this);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Goes through onClick, which creates and shows the left fragment and sets
        // currentFragment.
        leftTab.performClick();
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (R.id.center_close == id) {
            finish();
        } else if (R.id.center_back == id) {
           currentFragment.handleBackPress();
        } else if (R.id.left_btn == id) {
           FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
               // Created and added under the tag left only on first selection; later clicks reuse
               // it.
               if (leftFragment == null ) {
                   leftFragment = new GameCenterFragment();
                   Bundle arguments = new Bundle();
                   arguments.putString("url",leftUrl+queryParams);
                   leftFragment.setArguments(arguments);
                   leftFragment.setCallback(fragmentListener);
                   //设置listener
                   transaction.add(R.id.frame_layout,leftFragment,"left");
               }
               leftTab.setSelected(true);
               rightTab.setSelected(false);
               currentFragment = leftFragment;
               // The close button shows only when the newly selected fragment reports that it can
               // go back.
               if (currentFragment.canGoBack()) {
                   closeButton.setVisibility(View.VISIBLE);
               } else {
                   closeButton.setVisibility(View.GONE);
               }
               transaction.show(leftFragment);
               if (rightFragment != null) {
                   transaction.hide(rightFragment);
               }
           // commitAllowingStateLoss lets the switch go through even after the activity's state
           // has been saved.
           transaction.commitAllowingStateLoss();
       } else if (R.id.right_btn == id){
           FragmentTransaction transaction=  getSupportFragmentManager().beginTransaction();
           if (rightFragment == null) {
               Bundle bundle = new Bundle();
               bundle.putString("url",rightUrl+queryParams);
               rightFragment = new GameCenterFragment();
               rightFragment.setArguments(bundle);
               //设置listener
               rightFragment.setCallback(fragmentListener);
               transaction.add(R.id.frame_layout,rightFragment,"right");
           }
           leftTab.setSelected(false);
           rightTab.setSelected(true);
           currentFragment = rightFragment;
           if (currentFragment.canGoBack()) {
               closeButton.setVisibility(View.VISIBLE);
           } else {
               closeButton.setVisibility(View.GONE);
           }
            transaction.show(rightFragment);
           if (leftFragment != null) {
               transaction.hide(leftFragment);
           }
           transaction.commitAllowingStateLoss();
       }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //当前Fragment处理
        currentFragment.onActivityResult(requestCode,resultCode,data);
    }


    /**
     * Created together with the activity instance, so it exists before any fragment receives it
     * through setCallback. The close button is shown only when the current fragment reports that
     * it is visible; a report from the other fragment, or a hidden one, hides the button.
     */
    private  FragmentVisibilityListener fragmentListener = new FragmentVisibilityListener() {
        @Override
        public void onFragmentVisibilityChanged(boolean visiblity,BaseFragment fragment) {
            if (visiblity && currentFragment == fragment) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * BaseFragment可见性变化监听
     */
    public interface FragmentVisibilityListener {
        void  onFragmentVisibilityChanged(boolean visiblity,BaseFragment fragment);
    }


    /**
     * 处理返回键消息
     */
    @Override
    public void onBackPressed() {
        //当前Fragment可以回退就让其回退
        if (currentFragment instanceof  GameCenterFragment == false && currentFragment.canGoBack() ||
                 currentFragment.canGoBack()) {
            // Both halves of the condition above require canGoBack(), so the fragment steps back
            // whenever it can and the activity handles back otherwise.
            currentFragment.goBackIfPossible();
        } else {
            super.onBackPressed();
        }
    }
}
