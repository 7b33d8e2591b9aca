/*
 * Shows a three-column grid of image thumbnails loaded page by page from the network, and opens a
 * full image viewer on tap. onCreateView builds the views once, wires the retry button and the
 * load-more gesture to loadData, and starts the first load. loadData asks HomeNetHelper for the
 * page after the adapter's last item on an IO thread, then handles the answer on the main thread
 * by appending rows or showing the failure view. Every request is kept in one CompositeDisposable
 * that is disposed when the fragment is destroyed.
 */
package com.pelrodex.lol.activitys.activitysucai;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.net.Result;
import com.evvenix.philer.adapter.AdapterBase;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.pelrodex.home.R;
import com.pelrodex.home.net.HomeNetHelper;
import com.pelrodex.news.detail.view.ImageDetailActivity;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class FragmentBizhi extends Fragment {
	View rootView;
	RecyclerView recyclerView;
	BizhiAdapter adapter;
	LoadStatusView loadStatusView;
	SmartRefreshLayout refreshLayout;
	private CompositeDisposable disposables = new CompositeDisposable();

	private void loadData() {
		// The full-screen loading view shows only for the first page, when the list is empty;
		// later pages rely on the load-more footer.
		if (adapter.dataList.size() == 0) {
			loadStatusView.showLoading();
		}
		// The cursor is the id of the last loaded item, or "0" when nothing is loaded yet; after
		// 30 items it is the 30th item's id.
		String lastId = "0";
		if (adapter.getDataList().size() > 0) {
			ArrayList<BeanBizhi> ary = adapter.getDataList();
			lastId = ary.get(ary.size() - 1).getId();
		}

		disposables.add(
			HomeNetHelper.INSTANCE.getBizhi(lastId)
			.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<Result<List<BeanBizhi>>>() {
				@Override
				public void accept(Result<List<BeanBizhi>> listResult) throws Exception {
					// Both outcomes end the load-more animation so the footer can be pulled again.
					refreshLayout.finishLoadMore();
					loadStatusView.clearViews();
					// An exception from addData is only logged, so it does not reach the error
					// consumer and show the failure view.
					try {
						adapter.addData(listResult.getData());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) throws Exception {
					refreshLayout.finishLoadMore();
					loadStatusView.showFailed();
				}
			})

		);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated tree is kept in rootView, so when the pager asks for this fragment's view
		// again, the same views and loaded rows are returned and no new first load starts.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_bizhi, container, false);

			recyclerView = (RecyclerView) rootView.findViewById(R.id.rvContent);
			recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
			recyclerView.setAdapter(adapter = new BizhiAdapter(getActivity()));

			loadStatusView = (LoadStatusView) rootView.findViewById(R.id.viewLoad);
			loadStatusView.setRetryClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadData();
				}
			});

			refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smartRefresh);
			refreshLayout.setEnableLoadMore(true);
			// Only pulling up to load more is enabled; pull-to-refresh is off.
			refreshLayout.setEnableRefresh(false);
			refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
				@Override
				public void onLoadMore(RefreshLayout refreshLayout) {
					loadData();
				}
			});

			loadData();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Disposing drops any request still in flight so its callbacks no longer run after
		// destruction.
		disposables.dispose();
		super.onDestroy();
	}

	private class BizhiAdapter extends AdapterBase<BeanBizhi> {
		public BizhiAdapter(Activity context) {
			super(context, R.layout.adapter_itembizhi);
		}

		@Override
		protected void convert(HolderBaseAdapter holder, BeanBizhi item, int position) {
			ImageView ivIcon = (ImageView) holder.getView(R.id.ivIcon);
			Glide.with(context).load(item.getResource_thumb()).into(ivIcon);
		}

		@Override
		protected void onItemClick(BeanBizhi item, View v) {
			super.onItemClick(item, v);
			// Collects the full-size path of every loaded item in list order so the viewer can
			// page through all of them.
			ArrayList<String> ary = new ArrayList<>();
			for (int i = 0; i < dataList.size(); i++) {
				ary.add(dataList.get(i).getResource_path());
			}
			// indexOf gives -1 if the item is not in the list, and Math.max turns that into 0; the
			// fourth item yields 3.
			int position = Math.max(dataList.indexOf(item), 0);

			ImageDetailActivity.start(getActivity(), ary, position);
		}
	}
}
