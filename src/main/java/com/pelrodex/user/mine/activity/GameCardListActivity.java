/*
 * Shows the signed-in user's game cards in a list and opens a game-specific page when a card is
 * tapped. The cards come from UserNetHelper on an io thread and are copied on the main thread into
 * one list that the adapter also holds. onCreate has to build the listeners before the views that
 * use them, and the views before the first load. Card bind and unbind events received through
 * EventBus trigger a fresh load. Both the EventBus registration and the pending requests are
 * released in onDestroy.
 */
package com.pelrodex.user.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.entity.CardChangeBean;
import com.pelrodex.router.entity.UnBindTagEvent;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.GameCardListAdapter;
import com.pelrodex.user.mine.entity.GameCardBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏名片的页面
 */
public class GameCardListActivity extends BaseActivity {

    private LoadStatusView statusView;
    private RecyclerView recyclerView;
    /**
     * The adapter is built around this same list instance, so loads refill it in place and then
     * notify the adapter; assigning a new list would leave the adapter showing the old one.
     */
    private List<GameCardBean> gameCards;
    private GameCardListAdapter adapter;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Collects the subscription of each load; disposing it in onDestroy cancels requests that are
     * still pending, so their callbacks no longer reach the destroyed views.
     */
    private CompositeDisposable compositeDisposable;

    private View.OnClickListener clickListener;

    private BaseQuickAdapter.OnItemClickListener itemClickListener;

    /**
     * Must run before initViews, which passes these listener fields to the views and adapter; run
     * later, those views would get null listeners.
     */
    private void initClickListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.iv_back) {
                    ActivityUtil.finish(GameCardListActivity.this);
                } else if (view.getId() == R.id.iv_func) {
                    showDescriptionDialog();
                }
            }
        };

        itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a tap arriving for a position the refilled list no longer has.
                if (gameCards == null || position >= gameCards.size()) {
                    return;
                }
                GameCardBean gameCard = gameCards.get(position);
                if (gameCard == null) {
                    return;
                }
                // Cards whose is_open flag is false only show a toast; the open cards with an
                // alias not matched below do nothing.
                if (gameCard.isIs_open()) {
                    if ("blzz".equals(gameCard.getGame_alias())) {
                        // For the "blzz" alias, the info page opens only if the card has both a
                        // name and a label and its card info is either absent or has a verify
                        // status other than "0"; for example, name and label set but verify_status
                        // "0" leads to the bind page instead.
                        if (!TextUtils.isEmpty(gameCard.getCard_name()) && !TextUtils.isEmpty(gameCard.getCard_label()) &&
                                (gameCard.getCard_info() == null || !"0".equals(gameCard.getCard_info().getVerify_status()))) {
                            Bundle bundle = new Bundle();
                            // The info page receives the current user's id and the card label as
                            // its tag.
                            bundle.putString("chess_id", AccountManager.getInstance().getUserId());
                            bundle.putString("param_tag", gameCard.getCard_label());
                            RouterUtil.navigate(GameCardListActivity.this, RouteConfig.MODULE_COC, "/cocTagInfo", bundle);
                        } else {
                            RouterUtil.navigate(GameCardListActivity.this, RouteConfig.MODULE_COC, "/cocTagBind");
                        }
                    } else if ("swxf".equals(gameCard.getGame_alias())) {
                        Bundle bundle = new Bundle();
                        RouterUtil.navigate(GameCardListActivity.this, RouteConfig.MODULE_OVERWATCH, "/overWatchRecord", bundle);
                    } else if ("brawlstars".equals(gameCard.getGame_alias())) {
                        Bundle bundle = new Bundle();
                        RouterUtil.navigate(GameCardListActivity.this, RouteConfig.MODULE_BRAWL_STARS, "/hyldPlayerInfo", bundle);
                    }
                } else {
                    ToastUtil.show(GameCardListActivity.this, "功能正在努力完善中，请关注哟");
                }
            }
        };
    }

    private void initTitle() {
        // Extras are null when the activity is started without any, and then no analytics event is
        // sent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean isFromMine = bundle.getBoolean("game_card_from_mine", false);
            // The flag only picks which string resource names the event; it defaults to false,
            // which selects the personal-data event.
            Analytics.onEvent(this, getString(isFromMine ? R.string.user_m_w_my_game_cards : R.string.user_coc_personal_data));
        }

    }

    private void loadGameCards() {
        // When offline, the load stops here and leaves the status view as it was.
        if (!NetworkUtil.checkNetwork(this)) {
            return;
        }
        statusView.showLoading();
        compositeDisposable.add(UserNetHelper.INSTANCE.getAllGameCard(AccountManager.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<GameCardBean>>>() {
            @Override
            public void accept(Result<List<GameCardBean>> listResult) throws Exception {
                // A null result shows the empty view without clearing the list, so rows from an
                // earlier load stay in the adapter.
                if (listResult == null) {
                    statusView.showEmpty();
                } else {
                    // The list is cleared before refilling, and null data leaves it empty, which
                    // takes the empty branch below.
                    gameCards.clear();
                    if (listResult.getData() != null) {
                        gameCards.addAll(listResult.getData());
                    }
                    if (gameCards == null || gameCards.isEmpty()) {
                        // Notifying before showing the empty view removes rows from a previous
                        // load.
                        adapter.notifyDataSetChanged();
                        statusView.showEmpty();
                    } else {
                        statusView.clearViews();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error shows the failed view, whose retry listener reruns loadGameCards; the
                // list keeps its previous contents.
                statusView.showFailed();
            }
        }));
    }

    private void initViews() {
        // Created before loadGameCards, which adds each subscription to it.
        compositeDisposable = new CompositeDisposable();
        statusView = findViewById(R.id.full_status_view);
        recyclerView = findViewById(R.id.game_recycler_view);
        backButton = findViewById(R.id.iv_back);
        ImageView funcButton = findViewById(R.id.iv_func);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("游戏名片");
        backButton.setOnClickListener(clickListener);
        funcButton.setOnClickListener(clickListener);
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadGameCards();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(15, false));
        List<Integer> gameList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            gameList.add(i);
        }
        // The list has to exist before the adapter is constructed with it and before any load
        // fills it.
        gameCards = new ArrayList<>();
        adapter = new GameCardListAdapter(R.layout.user_item_game_card, gameCards, this);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    private void showDescriptionDialog() {
        AnzoUiDialog7Fragment dialog = new AnzoUiDialog7Fragment();
        dialog.setTitleText("说明");
        dialog.setContentMessage("您可以在关注的游戏中添加游戏名片，这样就可以让更多人了解你，尚未开放的游戏还请您多关注哦");
        dialog.setButtonText("知道了");
        dialog.showStyleDialog(this);
    }

    /**
     * Runs on the main thread when a card is bound and reloads the list so the new card appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindCardSuccess(CardChangeBean bean) {
        loadGameCards();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_game_card_list);
        // Registered before the first load, so a bind or unbind event that arrives during the
        // initial request also triggers a reload.
        EventBus.getDefault().register(this);
        initClickListeners();
        initTitle();
        initViews();
        loadGameCards();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread after an unbind and reloads the list in the same way as a bind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBindCardSuccess(UnBindTagEvent event) {
        loadGameCards();
    }
}
