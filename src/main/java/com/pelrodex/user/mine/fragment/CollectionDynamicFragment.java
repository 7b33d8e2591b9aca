/*
 * Shows a paged list of DynamicBean items fetched by getCollectionDynamicList for the current
 * gameName, and routes taps on them to detail, image, video, tag and user screens. Requests run on
 * the io scheduler and return on the main thread. They all land in onDataLoaded, which owns
 * dataList, the adapter and the cursor for the next page. Every subscription is kept in
 * requestDisposable and disposed in onDestroy. The fragment stays on EventBus from onCreate to
 * onDestroy so that a deleted topic drops out of the list. initViews must run before changeGame or
 * loadData, since both use its views and list.
 */
package com.pelrodex.user.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.SharedPrefUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.event.DeleteTopicEvent;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.activity.UserCenterActivity;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.setting.entity.CommitSuccessBean;
import com.pelrodex.view.dynamic.adapter.DynamicAdapter;
import com.pelrodex.view.dynamic.entity.DynamicBean;
import com.pelrodex.view.dynamic.entity.TagBean;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionDynamicFragment extends BaseFragment {
    private View rootView;
    private LoadStatusView statusView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CompositeDisposable requestDisposable;

    private List<DynamicBean> dataList;
    private DynamicAdapter adapter;
    /**
     * Paging key for load-more: "0" means the first page, and after each successful load it
     * becomes the fav_time of the last held item, which is sent as the start of the next page.
     */
    private String cursor = "0";

    /**
     * Cleared on the first visible call of setUserVisibleHint, so its one-pixel scroll happens at
     * most once.
     */
    private boolean pendingScroll = true;
    /**
     * Filter sent with every list request and to the video screen; set from arguments in
     * getBundleData and replaced by changeGame.
     */
    private String gameName;

    /**
     * An already-liked item only gets a toast and sends no request; a signed-out user is sent to
     * login instead.
     */
    private void likeTopic(int position) {
        if (AccountManager.getInstance().isLogin()) {
            if (dataList.get(position).isIs_up()) {
                ToastUtil.show("您已经点过赞了");
            } else {
                // Added to requestDisposable so that onDestroy cancels it and neither callback
                // runs against a destroyed view.
                requestDisposable.add(UserNetHelper.INSTANCE.topicZan("0"
                        , dataList.get(position).getId(), "0", dataList.get(position).getGame_alias())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<CommitSuccessBean>>() {
                            @Override
                            public void accept(Result<CommitSuccessBean> tResult) throws Exception {
                                // Nothing changes locally unless the server reports success.
                                if (tResult.getData().isIs_success()) {
                                    dataList.get(position).setIs_up(true);
                                    try {
                                        // good_count is a String, so it is parsed, incremented and
                                        // written back: "12" becomes "13". A null or non-numeric
                                        // value throws NumberFormatException, which is caught, so
                                        // the liked flag still sticks and the old count stays.
                                        String s = dataList.get(position).getGood_count();
                                        dataList.get(position).setGood_count((Integer.valueOf(s) + 1) + "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    adapter.notifyItemChanged(position);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Only ApiException errors reach the user, as a toast with their
                                // message; any other failure is dropped without feedback.
                                if (throwable instanceof ApiException) {
                                    ToastUtil.show(((ApiException) throwable).getMessage());
                                }
                            }
                        }));
            }
        } else {
            RouterUtil.toLogin(getActivity());
        }
    }

    /**
     * Collects the tapped item's image URLs in order and opens the previewer at preImagePosition,
     * which must be a valid index into that list because the URL at that index is passed along
     * with the tapped view.
     */
    private void showImagePreview(int position, int preImagePosition, View view) {
        List<DynamicBean.ResourceBean> task_imgs = new ArrayList<>();
        task_imgs.addAll(dataList.get(position).getResource_list());
        ArrayList<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < task_imgs.size(); i++) {
            imageUrls.add(task_imgs.get(i).getImage_url());
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pic_list", imageUrls);
        bundle.putBoolean("is_image_transition", true);
        bundle.putInt("pic_current_position", preImagePosition);

        // Both keys in image_transition_sp are seeded with the tapped index, so whatever reads
        // them later starts from the same image until current_position is changed.
        SharedPrefUtil.put("image_transition_sp",
                "start_position", preImagePosition);
        SharedPrefUtil.put("image_transition_sp",
                "current_position", preImagePosition);

        RouterUtil.openImagePreview(getActivity(),view, bundle, imageUrls.get(preImagePosition));
    }

    /**
     * Only the comment-count tap passes true for show_keyboard; every other route here passes
     * false.
     */
    private void openTopicDetail(int position, boolean showKeyBoard) {
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", dataList.get(position).getId());
        bundle.putString("game_alias", dataList.get(position).getGame_alias());
        bundle.putBoolean("show_keyboard", showKeyBoard);
        RouterUtil.navigate(getActivity(), RouteConfig.MODULE_TOPIC, "/topicDetail", bundle);
    }

    /**
     * Merges one page into dataList: a refresh replaces everything, a load-more appends, and a
     * null page counts as empty. For example, with 20 items held and 10 received, the list grows
     * to 30 and notifyItemRangeInserted(20, 10) announces rows 20 to 29.
     */
    private void onDataLoaded(Result<List<DynamicBean>> result, boolean isRefresh) {
        List<DynamicBean> temp = result.getData();
        if (null == temp) {
            temp = new ArrayList<>();
        }
        // Resetting cursor only has an effect when the refresh comes back empty; otherwise it is
        // overwritten below with the last item's fav_time.
        if (isRefresh) {
            cursor = "0";
            dataList.clear();
        }
        dataList.addAll(temp);

        if (isRefresh) {
            adapter.setNewData(dataList);
        } else {
            adapter.notifyItemRangeInserted(dataList.size() - temp.size(), temp.size());
        }

        // An empty list shows the empty view and leaves the no-more-data flag as it was. Otherwise
        // the cursor moves to the last item, and load-more ends only when this page brought
        // nothing: 30 held plus 0 new sets no-more-data, while 30 plus 5 keeps load-more
        // available.
        if (dataList.size() == 0) {
            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            statusView.showEmptyView();
        } else {
            cursor = dataList.get(dataList.size() - 1).getFav_time();
            if (temp.size() == 0) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
        }
    }

    private void openTagCircle(TagBean labelListBean) {
        Bundle bundle = new Bundle();
        bundle.putString("labelId", labelListBean.getId());
        bundle.putString("game_alias", labelListBean.getGame_alias());
        bundle.putBoolean("isFromTag", true);
        RouterUtil.navigate(getActivity(), RouteConfig.MODULE_TOPIC, "/circleMainList", bundle);
    }

    /**
     * A refresh always asks from "0" whatever the cursor holds; a load-more sends the cursor left
     * by the previous onDataLoaded.
     */
    private void loadData(boolean isRefresh) {
        requestDisposable.add(UserNetHelper.INSTANCE.getCollectionDynamicList(isRefresh ? "0" : cursor, gameName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<DynamicBean>>>() {
                    @Override
                    public void accept(Result<List<DynamicBean>> result) throws Exception {
                        // Both spinners stop whichever gesture started the request. The status
                        // overlay is cleared before onDataLoaded so that an empty view shown there
                        // stays visible.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        statusView.clearViews();
                        onDataLoaded(result, isRefresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // Rows already listed stay after a failure; the full-page failed view,
                        // with its retry listener, appears only when nothing is listed.
                        if (dataList.size() == 0) {
                            statusView.showFailedDefault();
                        }
                        NetworkUtil.showNetworkError(getActivity());
                    }
                }));
    }


    /**
     * Stores gameName under "gameName", which getBundleData reads back during the first
     * onCreateView.
     */
    public static CollectionDynamicFragment newInstanceWithGame(String gameName) {
        Bundle args = new Bundle();
        args.putString("gameName",gameName);
        CollectionDynamicFragment fragment = new CollectionDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so deletion events arrive for the fragment's
        // whole life, even while its view is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached so that a recreated view reuses the existing views, listeners and
        // rows instead of rebuilding them. getBundleData runs before initViews so gameName is set
        // before any listener can fire a request.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.user_fragment_collection, container, false);
            getBundleData();
            initViews();
        }
        return rootView;
    }

    private void getBundleData() {
        Bundle bundle = getArguments();

        if (null != bundle) {
            // A missing key yields ""; with no arguments at all, gameName stays null.
            gameName = bundle.getString("gameName", "");
        }
    }



    /**
     * Nothing is loaded here; requests start only from the retry button, pull-to-refresh,
     * load-more and changeGame.
     */
    private void initViews() {
        requestDisposable = new CompositeDisposable();
        statusView = rootView.findViewById(R.id.statusView);
        statusView.setRetryClickListener(view -> {
            statusView.showLoadingAnimated();
            loadData(true);
        });
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // With auto load-more off, the next page is fetched only on an explicit pull-up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData(true);
            }
        });
        recyclerView = rootView.findViewById(R.id.recyclerView);
        dataList = new ArrayList<>();
        adapter = new DynamicAdapter(R.layout.dynamic_item_list, dataList, getActivity());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Of the item's child clicks, only layout_chess_share is handled; it opens the
                // detail the same way a plain item tap does.
                int iId = view.getId();
                if (iId == R.id.layout_chess_share) {
                    openTopicDetail(position, false);
                }
            }
        });
        adapter.setFromMine(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setCallBackListener(new DynamicAdapter.OnClickCallBackListener() {
            @Override
            public void onChessPanelClick(int position) {
            }

            @Override
            public void imageItemClick(int position, int preImagePosition, View view) {
                showImagePreview(position, preImagePosition, view);
            }

            @Override
            public void onZanClick(int position) {
                // 点赞
                likeTopic(position);
            }

            @Override
            public void onCommentNumClick(int position) {
                openTopicDetail(position, true);
            }

            @Override
            public void onItemCommentClick(int position) {
                openTopicDetail(position, false);
            }

            @Override
            public void onItemClick(int position) {
                openTopicDetail(position, false);
            }

            @Override
            public void onCommentUserClick(String userId) {
                UserCenterActivity.start(getActivity(),userId);
            }

            @Override
            public void onUserClick(int position) {
                UserCenterActivity.start(getActivity(),dataList.get(position).getUser_id());
            }

            @Override
            public void videoClick(int position) {
                // The item's author and id are sent, but game_alias comes from this fragment's
                // gameName rather than from the item, and game_tag_id is empty.
                Bundle bundle = new Bundle();
                bundle.putString("user_id", dataList.get(position).getUser_id());
                bundle.putString("user_name", dataList.get(position).getUser_name());
                bundle.putString("avatar_url", dataList.get(position).getAvatar_url());
                bundle.putString("topic_id", dataList.get(position).getId());
                bundle.putString("game_alias", gameName);
                bundle.putString("game_tag_id", "");
                RouterUtil.navigate(getActivity(), RouteConfig.MODULE_TOPIC, "/videoPlayList", bundle);
            }

            @Override
            public void onTagClick(TagBean labelListBean) {
                openTagCircle(labelListBean);
            }
        });
    }

    /**
     * Needs onCreateView to have run, since it uses statusView, dataList and adapter. The list is
     * cleared and the adapter notified before the request, so old rows are gone while the new game
     * loads.
     */
    public void changeGame(String gameName) {
        this.gameName = gameName;
        statusView.showLoadingAnimated();
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request so that no callback touches views or dataList after
        // destruction.
        requestDisposable.dispose();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On the first call that marks the fragment visible, a one-pixel vertical scroll makes the
        // RecyclerView run a scroll pass and notify its scroll listeners.
        if (isVisibleToUser && pendingScroll) {
            pendingScroll = false;
            if (recyclerView != null) {
                recyclerView.scrollBy(0, 1);
            }
        }
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly. Only the first item
     * whose id equals the event's topic id is removed, null entries are skipped, and the empty
     * view appears if that was the last row; empty ids and empty lists are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void topicDeleteEvent(DeleteTopicEvent deleteTopicEvent) {
        if (dataList == null || dataList.size() == 0) return;
        if (deleteTopicEvent == null) return;
        String topicId = deleteTopicEvent.getTopicId();
        if (TextUtils.isEmpty(topicId)) return;
        for (int i = 0; i < dataList.size(); i++) {
            DynamicBean topicBean = dataList.get(i);
            if (topicBean == null) continue;
            if (topicId.equals(topicBean.getId())) {
                dataList.remove(i);
                adapter.notifyDataSetChanged();
                if (dataList.size() == 0) {
                    statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
                    statusView.showEmptyView();
                }
                return;
            }
        }
    }
}
