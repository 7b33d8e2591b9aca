/*
 * Runs one search for a keyword within the alias and category from its arguments, and shows the
 * results with paging. onCreateView finds the views, gets the SearchViewModel, reads the
 * arguments, registers LiveData observers and then starts the search, in that order. The results
 * arrive on one of two streams: article results fill a SearchResultAdapter, and dynamic results
 * fill a DynamicAdapter. Each adapter is created the first time its stream delivers and is then
 * set on the one RecyclerView. Two status streams drive the full-page status view and the
 * load-more footer. While the fragment exists, it is also registered on EventBus so it can remove
 * deleted topics from the dynamic list.
 */
package com.pelrodex.news.search.view;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.net.exception.PageStatus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.SharedPrefUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.search.viewmodel.SearchViewModel;
import com.pelrodex.router.event.DeleteTopicEvent;
import com.pelrodex.view.dynamic.adapter.DynamicAdapter;
import com.pelrodex.view.dynamic.entity.DynamicBean;
import com.pelrodex.view.dynamic.entity.TagBean;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class SearchResultFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LoadStatusView statusView;
    private SearchResultAdapter resultAdapter;
    private DynamicAdapter dynamicAdapter;
    /**
     * Created only together with dynamicAdapter; its handlers read items from that adapter by
     * position.
     */
    private DynamicAdapter.OnClickCallBackListener clickCallback;

    /**
     * Both values come from the arguments and are passed to every search and load-more request.
     */
    private String alias;
    private String categoryId;

    private SearchViewModel viewModel;

    public static SearchResultFragment newInstance(String alias, String categoryId) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("alias", alias);
        bundle.putString("category_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy rather than following the view, so delete
        // events also arrive while no view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.news_fragment_search_result, container, false);
        initViews(contentView);
        viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        // The arguments are read before doSearch, which passes alias and categoryId to the view
        // model.
        readArguments();
        // The observers are registered before the search is started.
        observeData();
        doSearch();
        return contentView;
    }

    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_view);
        statusView = rootView.findViewById(R.id.status_view);
        recyclerView = rootView.findViewById(R.id.search_result);
        // Both adapters are reset so that a recreated view builds new ones when the first results
        // arrive; until then the RecyclerView has no adapter.
        resultAdapter = null;
        dynamicAdapter = null;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // the cast selects the load-more listener overload
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> {
            // The load-more status is set to LOADING before the request; the footer observer does
            // nothing for LOADING and reacts to the later result status.
            viewModel.moreStatusLiveData.setValue(PageStatus.LOADING);
            viewModel.searchLoadMore(alias, categoryId);
        });

        // Retry marks the load-more status as LOADING and then runs the first-page search again
        // with the same arguments and keyword.
        statusView.setRetryClickListener(v -> {
            viewModel.moreStatusLiveData.setValue(PageStatus.LOADING);
            doSearch();
        });

        statusView.setEmptyAttention(R.drawable.no_search_ic, "没有搜索到相关内容哦");
    }

    private void initClickCallback() {
        // Item, comment, comment-count and zan clicks all open the topic detail with the keyboard
        // hidden; a video click opens the video play list with empty game alias and tag id. The
        // handlers for comment users, the chess panel and tags do nothing.
        clickCallback = new DynamicAdapter.OnClickCallBackListener() {
            @Override
            public void onUserClick(int pos) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", dynamicAdapter.getData().get(pos).getUser_id());
                RouterUtil.navigate(getActivity(), RouteConfig.MODULE_USER, "/userCenter", bundle);
            }

            @Override
            public void onItemClick(int pos) {
                openTopicDetail(pos, false);
            }

            @Override
            public void onItemCommentClick(int pos) {
                openTopicDetail(pos, false);
            }

            @Override
            public void onCommentNumClick(int pos) {
                openTopicDetail(pos, false);
            }

            @Override
            public void videoClick(int position) {
                DynamicBean dynamicBean = dynamicAdapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("user_id", dynamicBean.getUser_id());
                bundle.putString("user_name", dynamicBean.getUser_name());
                bundle.putString("avatar_url", dynamicBean.getAvatar_url());
                bundle.putString("topic_id", dynamicBean.getId());
                bundle.putString("game_alias", "");
                bundle.putString("game_tag_id", "");
                RouterUtil.navigate(getActivity(), RouteConfig.MODULE_TOPIC, "/videoPlayList", bundle);
            }

            @Override
            public void onCommentUserClick(String userId) {

            }

            @Override
            public void imageItemClick(int pos, int position, View sharedView) {
                openImagePreview(pos, position, sharedView);
            }

            @Override
            public void onZanClick(int pos) {
                openTopicDetail(pos,false);
            }

            @Override
            public void onChessPanelClick(int pos) {

            }

            @Override
            public void onTagClick(TagBean tagBean) {

            }
        };
    }

    /**
     * pos selects the dynamic item and position selects the picture inside its resource list, so
     * position must be a valid index into that list.
     */
    private void openImagePreview(int pos, int position, View sharedView) {
        List<DynamicBean.ResourceBean> resourceList = dynamicAdapter.getData().get(pos).getResource_list();
        final ArrayList<String> pictureList = new ArrayList<>();
        for (DynamicBean.ResourceBean resource : resourceList) {
            pictureList.add(resource.getImage_url());
        }
        Bundle shareData = new Bundle();

        shareData.putStringArrayList("pic_list", pictureList);
        shareData.putBoolean("is_image_transition", true);
        shareData.putInt("pic_current_position", position);
        // The start and current picture positions are also stored in the image_transition_sp
        // preferences under the same value, in addition to the bundle.
        SharedPrefUtil.put("image_transition_sp", "start_position", position);
        SharedPrefUtil.put("image_transition_sp", "current_position", position);
        RouterUtil.openImagePreview(getActivity(), sharedView, shareData, pictureList.get(position));
    }

    /**
     * Every caller here passes false, so show_keyboard is always false.
     */
    private void openTopicDetail(int pos, boolean showComment) {
        Bundle bundle = new Bundle();
        DynamicBean bean = dynamicAdapter.getData().get(pos);
        bundle.putString("topic_id", bean.getId());
        bundle.putString("game_alias", bean.getGame_alias());
        bundle.putBoolean("show_keyboard", showComment);
        RouterUtil.navigate(getActivity(), RouteConfig.MODULE_TOPIC, "/topicDetail", bundle);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            alias = bundle.getString("alias");
            categoryId = bundle.getString("category_id");
        }
    }

    private void observeData() {
        // Old observers are removed first so that a recreated view does not add a second observer
        // for the same stream. The article stream is observed with the activity as owner and the
        // dynamic stream with the fragment, and each removal uses the matching owner.
        viewModel.articleResultLiveData.removeObservers(getActivity());
        viewModel.dynamicResultLiveData.removeObservers(this);
        viewModel.articleResultLiveData.observe(getActivity(), list -> {
            if (resultAdapter == null) {
                resultAdapter = new SearchResultAdapter(getActivity());
                // Setting this adapter replaces whatever adapter the RecyclerView had, so the
                // stream that delivers last decides what is shown.
                recyclerView.setAdapter(resultAdapter);
            }
            // addList appends, so each page from load-more is added after the earlier results.
            resultAdapter.addList(list);
        });
        viewModel.dynamicResultLiveData.observe(this, dynamicBeans -> {
            if (dynamicAdapter == null) {
                dynamicAdapter = new DynamicAdapter(R.layout.dynamic_item_list, new ArrayList<>(), getActivity());
                initClickCallback();
                dynamicAdapter.setCallBackListener(clickCallback);
                recyclerView.setAdapter(dynamicAdapter);
            }
            dynamicAdapter.addData(dynamicBeans);
        });
        // This stream only controls the load-more footer: each result status ends the loading
        // animation, and NO_DATA also blocks further load-more. Network and API errors are shown
        // as a dialog or a tip instead of replacing the list.
        viewModel.moreStatusLiveData.observe(getActivity(), pageStatus -> {
            switch (pageStatus) {
                case COMPLETE:
                    refreshLayout.finishLoadMore();
                    break;
                case NO_DATA:
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                    break;
                case NO_NET:
                    refreshLayout.finishLoadMore();
                    NetworkUtil.showNetworkError(getActivity());
                    break;
                case API_ERROR:
                    refreshLayout.finishLoadMore();
                    ToastUtil.showApiErrorTip(getActivity());
                    break;
                default:

            }
        });
        // This stream controls the full-page status view for the first search, covering loading,
        // content, empty, no network and failure.
        viewModel.statusLiveData.observe(this, pageStatus -> {
            switch (pageStatus) {
                case LOADING:
                    statusView.showLoading();
                    break;
                case COMPLETE:
                    statusView.clearViews();
                    break;
                case NO_DATA:
                    statusView.showEmpty();
                    break;
                case NO_NET:
                    statusView.showNoNet();
                    break;
                case API_ERROR:
                    statusView.showFailed();
                    break;
                default:
            }
        });
    }

    private void doSearch() {
        // The keyword comes from a static call on NewsSearchActivity, not from the arguments.
        viewModel.search(alias, categoryId, NewsSearchActivity.resolveKeyword());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes the first result whose id matches the deleted topic. The adapter's own list is
     * changed in place, and dynamicResultLiveData is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void topicDeleteEvent(DeleteTopicEvent event){
        // Nothing is removed when the dynamic adapter has not been created or holds no items, and
        // nothing is removed for a null event or an empty topic id.
        List<DynamicBean> datas = dynamicAdapter != null ? dynamicAdapter.getData() : null;
        if (datas!=null&&datas.size() != 0) {
            if (event == null) {
                return;
            }
            String topicId = event.getTopicId();
            if (TextUtils.isEmpty(topicId)){
                return;
            }
            for (int i = 0; i < datas.size(); i++) {
                DynamicBean dynBean = datas.get(i);
                if (dynBean != null &&topicId.equals(dynBean.getId())) {
                    datas.remove(i);
                    // The loop stops after the first removal, so it never runs on with indexes
                    // that have shifted.
                    dynamicAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
