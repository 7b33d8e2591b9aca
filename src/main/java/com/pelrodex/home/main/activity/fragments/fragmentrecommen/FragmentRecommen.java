/*
 * Shows a recommendation feed: a pull-to-refresh layout wraps a recycler view that stacks a title
 * and banner section, the recommendation items and a trailing empty adapter. The layout is built
 * and loading starts only once, when the root view is first created. reloadData sends out the list
 * request, two ad loads and the banner request at the same time, and the list and banner results
 * are handled on the main thread. Each successful list load stores the payload in recommenBean and
 * sets secondStageReady; the first load-more after that uses the flag to append the second-stage
 * items once. EventBus events for login, logout, game-info changes and loaded ads trigger list
 * reloads or adapter refreshes, and run() scrolls to the top and refreshes.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lib.common.core.utils.DialogUtil;
import app.ucm.config.GameDataStore;
import common.image.loader.core.ImageLoader;

import app.ucm.config.Analytics;
import app.ucm.config.ThumbnailLoader;

import com.evvenix.net.Result;
import com.evvenix.philer.adapter.AdapterContainer;
import com.evvenix.philer.adapter.AdapterEmpty;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.eventbus.GameInfoChangedEvent;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterFixedTitle;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.views.CircleRoundViewBottom;
import com.pelrodex.home.main.activity.startquestion.ActivityStartQuestion;
import com.pelrodex.home.main.activity.startquestion.BeanQuestion;
import com.pelrodex.home.net.HomeNetHelper;
import com.pelrodex.news.main.entity.BannerBean;
import com.pelrodex.news.net.NewsNetModel;
import com.pelrodex.news.search.view.NewsSearchActivity;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.router.event.LoginEvent;
import com.pelrodex.user.event.LogoutEvent;
import com.pelrodex.user.login.ui.LoginActivity;
import com.pelrodex.user.mine.activity.UserCenterActivity;
import com.pelrodex.user.personalhome.activity.GamingInformationHomeActivity;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.smartrefresh.RefreshFooterCons;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for the header views, and as a Runnable whose run() scrolls back to
 * the top and starts a refresh.
 */
public class FragmentRecommen extends Fragment implements View.OnClickListener, Runnable {

    /**
     * Cached across onCreateView calls, so inflating, wiring, loading and bus registration happen
     * only once per fragment instance.
     */
    View rootView;
    TextView titleView;
    TextView gameMessageView;
    ImageView avatarView;
    LoadStatusView loadStatusView;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Payload from the latest successful list load; load-more later reads its second stage from
     * here.
     */
    BeanRecommen recommenBean;
    AdapterFixedTitle fixedTitleAdapter;
    AdapterRecommenMulti recommenAdapter;
    CircleRoundViewBottom circleRoundBottom;
    /**
     * Set by each successful list load and cleared by the first load-more that uses it, so the
     * second stage is appended at most once per load.
     */
    boolean secondStageReady;
    /**
     * Counts failed list loads; a success does not reset it, only the dialog button does, so after
     * three failures every further failure shows the dialog.
     */
    int failCount = 0;

    /**
     * Refreshes everything on screen: the recommendation list, the stage-1 ad load, the banner ad
     * and the topic banners; the requests run independently and their results arrive in no fixed
     * order.
     */
    private void reloadData(boolean force) {
        loadRecommenList();
        AdLoader.getInstance().loadRecommendAd(getActivity(), 1);
        AdLoader.getInstance().loadRecommendBanner(getActivity());
        loadBanner();
    }

    /**
     * The order of addAdapter calls sets the on-screen order. This also assigns fixedTitleAdapter
     * and recommenAdapter, which loadBanner, adLoaded and loadRecommenList use, so it must run
     * before any load starts.
     */
    private RecyclerView.Adapter createAdapter() {
        AdapterContainer container = new AdapterContainer();
        fixedTitleAdapter = new AdapterFixedTitle(getActivity(), recyclerView, rootView);
        container.addAdapter(fixedTitleAdapter);
        recommenAdapter = new AdapterRecommenMulti(getActivity());
        container.addAdapter(recommenAdapter);
        container.addAdapter(new AdapterEmpty(getActivity(), 12));
        return container;
    }

    /**
     * 加载轮播图
     */
    private void loadBanner() {
        // Requests the "topic_top" banners on an IO thread and handles the result on the main
        // thread.
        NewsNetModel.INSTANCE.getNewsBanner("topic_top", "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<BannerBean>>>() {
            @Override
            public void accept(Result<List<BannerBean>> listResult) throws Exception {
                List<BannerBean> banners = listResult.getData();
                // An empty or missing list keeps the banners already shown instead of clearing
                // them.
                if (banners == null || banners.size() == 0) return;
                fixedTitleAdapter.setBanners(banners);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failure is only printed; the loading and failed states are not touched.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Used for the first load: shows the loading state, then starts the full reload.
     */
    private void startLoading() {
        loadStatusView.showLoading();
        reloadData(true);
    }

    /**
     * Must run after rootView is inflated and before startLoading, because loading uses
     * loadStatusView, refreshLayout and the adapters created here.
     */
    private void initViews() {
        circleRoundBottom = rootView.findViewById(R.id.routTop);
        View llHeadBack = rootView.findViewById(R.id.llHeadBack);
        View titleLLBack = rootView.findViewById(R.id.titleLLBack);
        View viewBack = rootView.findViewById(R.id.viewBack);

        titleView = rootView.findViewById(R.id.tvTitle);
        gameMessageView = rootView.findViewById(R.id.tvUserGameMessage);

        avatarView = rootView.findViewById(R.id.ivIcon);
        loadStatusView = rootView.findViewById(R.id.loadStatusView);
        // Retry runs the full reload; loadRecommenList shows the loading state itself when the
        // list is still empty.
        loadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData(true);
            }
        });
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        //圆角
        circleRoundBottom.setDp_round(R.dimen.dp_0);
        //刷新与加载相关
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        // Footer text shown once the layout is marked as having no more data.
        refreshLayout.setRefreshFooter(new RefreshFooterCons(getContext(), "推荐内容已展示完，看看其他模块吧~"));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // load more: appends the second stage once per successful load
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // No successful load since the last append means there is nothing left to add, so
                // the footer goes straight to its no-more-data state.
                if (!secondStageReady || recommenBean == null) {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                // The spinner ends after 900 ms, and the items are appended 100 ms later; the
                // stage-2 ad load starts at the same time.
                refreshlayout.finishLoadMore(900);
                AdLoader.getInstance().loadRecommendAd(getActivity(), 2);
                // Cleared before the delayed append, so a second pull during the delay takes the
                // no-more-data branch.
                secondStageReady = false;
                // Posts to the main thread through titleView; the task reads the recommenBean
                // field when it runs, so it sees whichever payload is current after 1000 ms.
                titleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<BeanRecommen.FirstStageBean> beans = recommenBean.getSecond_stage();
                        if (beans != null) {
                            recommenAdapter.addData(beans);
                        }
                        // After the single append the footer stays at no more data until the next
                        // successful list load calls setNoMoreData(false).
                        refreshlayout.finishLoadMoreWithNoMoreData();
                    }
                }, 1000);
            }

            // pull to refresh
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The list callbacks end the refresh animation on both success and failure.
                reloadData(true);
            }
        });
        recyclerView = rootView.findViewById(R.id.rvContent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // recyclerView must be assigned before createAdapter, because the title adapter receives
        // it.
        recyclerView.setAdapter(createAdapter());

        titleView.setOnClickListener(this);
        rootView.findViewById(R.id.rlGameMessage).setOnClickListener(this);
        rootView.findViewById(R.id.rlSearch).setOnClickListener(this);
        refreshUserInfo();
    }

    /**
     * When logged in, shows the nickname and loads the small avatar with a gray placeholder. When
     * logged out, blanks the title and sets the placeholder image; the avatar visibility is
     * changed only in the logged-in branch.
     */
    private void refreshUserInfo() {
        if (AccountManager.getInstance().isLogin()) {
            titleView.setText("" + AccountManager.getInstance().getNickname());
            avatarView.setVisibility(View.VISIBLE);
            UserBean bean = UserManager.getInstance().getUser();
            ImageLoader.getInstance().load(avatarView, bean.getAvatar_small(), 0, R.drawable.user_avator_gray);
        } else {
            titleView.setText("");
            avatarView.setImageResource(R.drawable.user_avator_gray);
        }
    }


    /**
     * A game-info change reloads only the list, not the ads or banners.
     */
    @Subscribe
    public void changeGameMessage(GameInfoChangedEvent event) {
        loadRecommenList();
    }

    /**
     * Only ads tagged "recommen" refresh the list adapter so the new ad can be shown; other tags
     * are ignored.
     */
    @Subscribe
    public void adLoaded(ADOneBean adOneBean) {
        if ("recommen".equals(adOneBean.tag)) {
            recommenAdapter.refresh();
        }
    }

    /**
     * Title and game-message taps need a logged-in user and send logged-out users to the login
     * screen. Search opens without a check. Search and game-message taps log an analytics event
     * first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvTitle) {
            if (AccountManager.getInstance().isLogin()) {
                ActivityUtil.startActivity(getActivity(), UserCenterActivity.class);
            } else {
                ActivityUtil.startActivity(getActivity(), LoginActivity.class);
            }
        } else if (id == R.id.rlSearch) {
            Analytics.onEvent(getContext(), "a_tj_search");
            ActivityUtil.startActivity(getActivity(), NewsSearchActivity.class);
        } else if (id == R.id.rlGameMessage) {
            Analytics.onEvent(getContext(), "a_tj_game_materials");
            if (AccountManager.getInstance().isLogin()) {
                ActivityUtil.startActivity(getActivity(), GamingInformationHomeActivity.class);
            } else {
                ActivityUtil.startActivity(getActivity(), LoginActivity.class);
            }
        }
    }

    /**
     * Android may call this again after the view is destroyed; the cached rootView is returned and
     * setup is skipped, so EventBus registration happens once.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommen, container, false);
            initViews();
            startLoading();
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Undoes the single registration made in onCreateView, and also unregisters the title adapter
     * from the default bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (fixedTitleAdapter != null) {
            EventBus.getDefault().unregister(fixedTitleAdapter);
        }
    }


    /**
     * Shows the loading state only when the list is empty, so existing items stay visible during a
     * refresh. On success it clears the status view, ends both refresh animations, re-enables
     * load-more, stores the user tag and the payload, updates the game description and hands the
     * items to the adapter.
     */
    public void loadRecommenList() {
        if (recommenAdapter.getItemCount() == 0) {
            loadStatusView.showLoading();
        }
        HomeNetHelper.INSTANCE.getRecommenList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<BeanRecommen>>() {
            @Override
            public void accept(Result<BeanRecommen> listResult) throws Exception {
                loadStatusView.clearViews();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                // This local shadows the field; the field is assigned a few steps below.
                BeanRecommen recommenBean = listResult.getData();
                BeanQuestion user_tag = recommenBean.getUser_tag();
                // The user tag is stored as JSON under the "askQustion" key, and submitAskQuestion
                // reads it back after login or logout.
                String userTagJson = ThumbnailLoader.getGson().toJson(user_tag);
                GameDataStore.putString("askQustion", "askQustion", "" + userTagJson);
                BeanRecommen.GameInfoBean gameInfoBean = recommenBean.getGame_info();
                gameMessageView.setText(gameInfoBean.getDesc());
                FragmentRecommen.this.recommenBean = recommenBean;
                secondStageReady = true;
                List beans = FragmentRecommen.this.recommenBean.getFirst_stage();
                // Unless feedback_status is 1, the payload itself is appended as the last item of
                // the first-stage list, which this raw List allows. The append changes the list
                // held inside the bean.
                if (recommenBean.getFeedback_status() != 1) {
                    beans.add(recommenBean);
                }
                recommenAdapter.setData(beans);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Example: failures one to three only show the failed state, and the fourth and
                // every later one also show the dialog.
                failCount++;
                if (failCount > 3) {
                    android.app.Dialog dialog = DialogUtil.createDialog(getActivity(), "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing the button resets the counter and opens the question
                            // screen.
                            failCount = 0;
                            ActivityUtil.startActivity(getActivity(), ActivityStartQuestion.class);
                        }
                    });
                    dialog.show();
                }
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // The failed view's retry button calls reloadData, as set in initViews.
                loadStatusView.showFailedDefault();
            }
        });
    }

    /**
     * Logout and login run the same path: refresh the header, resubmit the stored answers and
     * reload the list.
     */
    @Subscribe
    public void loginOut(LogoutEvent logoutEvent) {
        submitAskQuestion();
    }

    @Subscribe
    public void loginSuccess(LoginEvent loginEvent) {
        submitAskQuestion();
    }

    /**
     * 登录成功或者退出后,提交用户输入的内容
     */
    private void submitAskQuestion() {
        // The header is updated first, so it reflects the new account state even if the submission
        // fails.
        refreshUserInfo();
        String askQustionJson = GameDataStore.getString("askQustion", "askQustion");
        // The JSON stored by the last list load is parsed back into an untyped Map to use as the
        // request body.
        Map bean = ThumbnailLoader.getGson().fromJson(askQustionJson, Map.class);
        // Success and failure both reload the list, so the feed follows the new account either
        // way.
        HomeNetHelper.INSTANCE.submibQuestion(bean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<BeanQuestion>>() {
            @Override
            public void accept(Result<BeanQuestion> beanQuestionResult) throws Exception {
                loadRecommenList();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                String s = throwable.getMessage();
                loadRecommenList();
            }
        });
    }

    /**
     * Posting this is safe before the view exists, because the null check skips it. autoRefresh
     * ends up calling onRefresh, which runs reloadData.
     */
    @Override
    public void run() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);

            refreshLayout.autoRefresh();
        }
    }

}
