/*
 * Shows one user's game profile: nickname, server, level, preferred lanes, rank and TFT rank,
 * fetched from the network. initView loads a background drawable and sets a blurred copy, then
 * calls initTitleBar. initTitleBar picks the user id, falling back to the logged-in user, sets the
 * owner-only menu and the empty-message text, and then calls loadGameData. The response is
 * normalized and handed to showSummonerInfo, which rebuilds the three tab containers. The menu
 * opens the detail screen with request code 1001, and returning from it re-runs initTitleBar to
 * refresh. Each refresh replaces the CompositeDisposable, and onDestroy disposes it.
 */
package com.pelrodex.user.personalhome.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.core.event.bus.ActionEvent;
import lib.core.common.util.DimenUtil;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvenix.net.Result;
import com.evvenix.next.base.FastActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.EasyBlurUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.personalhome.bean.SummonerInfoBean;
import com.pelrodex.user.personalhome.net.PersonalHomeNetHelper;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.view.GameDataTabType;
import com.pelrodex.user.view.GameDataTabView;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class GamingInformationHomeActivity extends FastActivity {

    @BindView(R.id.iv_game_bg)
    ImageView mIvGameBg;
    @BindView(R.id.tv_game_nickname)
    TextView mTvGameNickname;
    @BindView(R.id.tv_server)
    TextView mTvServer;
    @BindView(R.id.iv_small_header)
    ImageView mIvSmallHeader;
    @BindView(R.id.tv_leave)
    TextView mTvLeave;
    @BindView(R.id.layout_rank_container)
    LinearLayout mLayoutRankContainer;
    @BindView(R.id.layout_position_container)
    LinearLayout mLayoutPositionContainer;
    @BindView(R.id.layout_lane_container)
    LinearLayout mLayoutLaneContainer;
    @BindView(R.id.layout_data_tabs)
    LinearLayout mLayoutDataTabs;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_menu)
    TextView mTvMenu;
    @BindView(R.id.titleBar)
    RelativeLayout mTitleBar;
    @BindView(R.id.statusView)
    LoadStatusView mStatusView;
    @BindView(R.id.tv_empty_msg)
    TextView mTvEmptyMsg;

    /**
     * Read from the extras key "userId". When it is empty, initTitleBar replaces it with the
     * logged-in user's id.
     */
    private String userId;
    /**
     * Last bean received. It is null until the first response arrives, and it is set to null again
     * when a response carries no data. It is passed as "infodata" to the detail screen.
     */
    private SummonerInfoBean summonerInfo;

    /**
     * initTitleBar disposes the old instance and creates a new one before calling loadGameData,
     * which adds to it. loadGameData must therefore run only after initTitleBar has set this
     * field.
     */
    private CompositeDisposable disposables;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_gaming_information_home;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void initExtras(Bundle bundle) {
        // If the key is absent, userId stays null and initTitleBar falls back to the logged-in
        // user's id.
        this.userId = bundle.getString("userId");
    }

    @Override
    protected void handleEvent(ActionEvent event) {
    }

    @Override
    protected boolean useEventBus() {
        return false;
    }

    @Override
    protected void initView(@Nullable Bundle bundle) {
        // onResourceReady returns true, so Glide does not set the bitmap itself and only the
        // blurred copy appears. onLoadFailed returns false, so Glide handles failures in its usual
        // way.
        Glide.with(this).asBitmap().load(R.drawable.gemedata_top_bg).apply(new RequestOptions().transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop())).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                EasyBlurUtil easyBlurUtil = EasyBlurUtil.from(GamingInformationHomeActivity.this);
                easyBlurUtil.bitmap(bitmap);
                easyBlurUtil.radius(25);
                easyBlurUtil.scale(8);
                Bitmap Bitmaps = easyBlurUtil.blur();
                // FIT_XY stretches the blurred bitmap to fill the view exactly.
                mIvGameBg.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvGameBg.setImageBitmap(Bitmaps);
                return true;
            }
        }).into(mIvGameBg);

        // Runs after the background request has been set up, and starts the data load.
        initTitleBar();
    }

    /**
     * 清空指定的容器下（除了出去第一个以外的其他View）
     * @param layout
     */
    private void clearTabViews(LinearLayout layout){
        // Children from index 1 onward are collected first and removed afterward, because removing
        // inside the index loop would shift the later children. For example, 4 children leaves
        // only child 0.
        int count = layout.getChildCount();
        List<View>views=new ArrayList();
        for (int i=1;i<count;i++){
            views.add(layout.getChildAt(i));

        }
        for (View view:views){
            layout.removeView(view);
        }

    }
    /**
     * 显示召唤师信息
     *
     * @param summonerInfo
     */
    private void showSummonerInfo(SummonerInfoBean summonerInfo) {
        // The edit menu is shown only when the viewed id equals the logged-in user's id.
        mTvMenu.setVisibility(userId.equals(UserManager.getInstance().getUser().getUser_id()) ? View.VISIBLE : View.GONE);
        // Clearing first keeps repeated refreshes, such as after returning from the detail screen,
        // from stacking duplicate tabs.
        clearTabViews(mLayoutRankContainer);
        clearTabViews(mLayoutPositionContainer);
        clearTabViews(mLayoutLaneContainer);
        mTvGameNickname.setText(TextUtils.isEmpty(summonerInfo.getNickname()) ? "昵称待完善" : summonerInfo.getNickname());
        mTvServer.setText(TextUtils.isEmpty(summonerInfo.getServer()) ? "大区待完善" : summonerInfo.getServer());
        // A null or empty level shows the placeholder, and an all-digit level gets the suffix "级",
        // e.g. "25" becomes "25级". Any other value is shown as it is, e.g. "30级-".
        mTvLeave.setText(summonerInfo.getLevel() != null ?
                (isNumeric(summonerInfo.getLevel()) ? TextUtils.isEmpty(summonerInfo.getLevel()) ? "等级待完善"
                        : summonerInfo.getLevel() + "级" : TextUtils.isEmpty(summonerInfo.getLevel()) ? "等级待完善" : summonerInfo.getLevel()) : "等级待完善");


        // When all three fields are empty, the tabs are hidden and the empty message is shown. It
        // returns here, so the cleared containers keep only their first child.
        if (TextUtils.isEmpty(summonerInfo.getRank()) && TextUtils.isEmpty(summonerInfo.getPref_lane()) && TextUtils.isEmpty(summonerInfo.getTft_rank())) {
            mLayoutDataTabs.setVisibility(View.GONE);
            mTvEmptyMsg.setVisibility(View.VISIBLE);
            return;
        }

        // One params object is shared by every added tab: wrap content, left margin dp_11,
        // vertically centered.
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tabParams.leftMargin = DimenUtil.getDimenPx(R.dimen.dp_11);
        tabParams.gravity = Gravity.CENTER_VERTICAL;
        mLayoutDataTabs.setVisibility(View.VISIBLE);
        mTvEmptyMsg.setVisibility(View.GONE);
        //首发位置
        List<String> positionData;
        if (!TextUtils.isEmpty(summonerInfo.getPref_lane())) {
            // Lanes are comma-separated, and each becomes a tab whose icon is looked up by name,
            // so "A,B" gives two tabs. String.split drops trailing empty pieces but keeps inner
            // ones, so "A,,B" also yields an empty-named tab.
            positionData = Arrays.asList(summonerInfo.getPref_lane().split(","));
            for (String lane : positionData) {
                int pic = GameDataTabType.getIcByName(lane);
                GameDataTabView tabView = GameDataTabView.create(this, pic, lane);
                mLayoutPositionContainer.addView(tabView, tabParams);
            }
        }else{
            // With no lanes, a single placeholder tab with icon 0 is added.
            GameDataTabView tabView = GameDataTabView.create(this, 0, "待完善");

            mLayoutPositionContainer.addView(tabView, tabParams);
        }
        //段位
        String ableRank;
        if (TextUtils.isEmpty(summonerInfo.getRank())) {
            // Without a rank, a level of "30级-" or a number below 30 gives the "无段位" tab, and
            // anything else gives the placeholder. For example, "12" gives "无段位", while "30" or
            // "abc" gives the placeholder. BigInteger accepts any length of digit string without
            // overflow.
            if ("30级-".equals(summonerInfo.getLevel()) || ((summonerInfo.getLevel() != null && isNumeric(summonerInfo.getLevel())
                    && new BigInteger(summonerInfo.getLevel().trim()).compareTo(BigInteger.valueOf(30)) < 0))) {
                //无段位的情况下等级小于30，显示无段位，否则显示待完善
                GameDataTabView tabView = GameDataTabView.create(this, 0, "无段位");
                mLayoutRankContainer.addView(tabView, tabParams);
            } else {
                GameDataTabView tabView = GameDataTabView.create(this, 0, "待完善");
                mLayoutRankContainer.addView(tabView, tabParams);
            }
        } else {
            ableRank = summonerInfo.getRank();
            int pic = GameDataTabType.getIcByName(ableRank);
            GameDataTabView tabView = GameDataTabView.create(this, pic, ableRank);
            mLayoutRankContainer.addView(tabView, tabParams);
        }
        //TFT段位
        String tft_rank;
        // loadGameData maps "待完善" to an empty string, so that placeholder hides the TFT container
        // just as a missing value does.
        tft_rank = summonerInfo.getTft_rank();
        //有TFT段位并且不是“不玩”，才显示
        if (!TextUtils.isEmpty(tft_rank) && !"不玩".equals(tft_rank)) {
            mLayoutLaneContainer.setVisibility(View.VISIBLE);
            int pic = GameDataTabType.getIcByName(tft_rank);
            GameDataTabView tabView = GameDataTabView.create(this, pic,tft_rank);
            mLayoutLaneContainer.addView(tabView, tabParams);
        } else {
            mLayoutLaneContainer.setVisibility(View.GONE);
        }


    }

    private void initTitleBar() {
        if (disposables != null)
            disposables.dispose();
        disposables = new CompositeDisposable();
        // An empty or null id falls back to the logged-in user's own id.
        if (TextUtils.isEmpty(userId))
            userId = UserManager.getInstance().getUser().getUser_id();
        // If no id is available even then, nothing is loaded and the views keep their layout
        // defaults.
        if(userId==null){
            return;
        }else{
            // On the user's own profile, the empty message prompts editing and the menu is
            // visible. For other users, a plain message is shown and the menu is hidden.
            if(userId.equals(UserManager.getInstance().getUser().getUser_id())){
                mTvEmptyMsg.setText("资料未完善，请编辑修改");
                mTvMenu.setVisibility(View.VISIBLE);
            }else{
                mTvEmptyMsg.setText("资料未完善");
                mTvMenu.setVisibility(View.GONE);
            }
        }


        //加载个人首页游戏数据
        loadGameData();

    }

    /**
     * 加载游戏数据
     */
    private void loadGameData() {
        if (userId != null) {
            // The request runs on the io scheduler, and the result is delivered on the main thread
            // so that the callback can touch views.
            disposables.add(PersonalHomeNetHelper.INSTANCE.getUserGameData(userId).
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<SummonerInfoBean>>() {
                        @Override
                        public void accept(Result<SummonerInfoBean> result) throws Exception {
                            // A null result is ignored, so the previous display stays.
                            if (result == null) return;

                            summonerInfo = result.getData();
                            // When there is no data, the placeholders are set directly and the
                            // tabs are hidden. The containers are not cleared in this branch.
                            if(summonerInfo==null){
                                mLayoutDataTabs.setVisibility(View.GONE);
                                mTvEmptyMsg.setVisibility(View.VISIBLE);
                                mTvGameNickname.setText("昵称待完善");
                                mTvServer.setText("大区待完善");
                                mTvLeave.setText("等级待完善");
                            }else{
                                // Placeholder strings that come back as stored values are turned
                                // into empty strings. showSummonerInfo's emptiness checks then
                                // treat them as missing and show its own placeholders.
                                if ("昵称待完善".equals(summonerInfo.getNickname()))
                                    summonerInfo.setNickname("");
                                if ("大区待完善".equals(summonerInfo.getServer()))
                                    summonerInfo.setServer("");
                                if ("待完善".equals(summonerInfo.getTft_rank()))
                                    summonerInfo.setTft_rank("");
                                // A null preferred lane becomes "", so the bean sent to the detail
                                // screen never carries null here.
                                if (TextUtils.isEmpty(summonerInfo.getPref_lane()))
                                    summonerInfo.setPref_lane("");
                                showSummonerInfo(summonerInfo);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Failures are only printed, and the screen keeps whatever it showed
                            // before.
                            throwable.printStackTrace();
                        }
                    }));
        }
    }

    /**
     * Returns true only for one or more ASCII digits after trimming. For example, " 25 " is true,
     * while "", "-3" and "2.5" are false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str.trim()).matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when the menu opens the detail screen. The reload happens
        // whatever the resultCode is.
        if (requestCode == 1001) {
            initTitleBar();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops a late response from updating views after the activity is
        // destroyed.
        if (disposables != null)
            disposables.dispose();
        super.onDestroy();
    }

    @OnClick({R.id.iv_back, R.id.tv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_menu:
                Bundle bundle = new Bundle();
                // Can be null if no data has loaded yet.
                bundle.putSerializable("infodata", summonerInfo);
                ActivityUtil.startActivityForResult(GamingInformationHomeActivity.this, GamingInformationDetailActivity.class, bundle, 1001);
                break;
        }
    }
}
