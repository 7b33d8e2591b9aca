/*
 * Lists audio clips fetched page by page and plays one at a time through a single MediaPlayer
 * owned by the adapter. Loading works like the image grid: a cursor taken from the last item's id,
 * main-thread handling, and a failure view with retry, plus an end-of-data flag when a page comes
 * back empty. Each item's state field drives its row: 0 idle, 1 preparing, 2 playing, and every
 * change is followed by refresh to redraw. Tapping a play button stops the playing clip, or
 * releases the old player and prepares a new one asynchronously. The prepared, completion and
 * error callbacks move the rows through those states.
 */
package com.pelrodex.lol.activitys.activitysucai;

import android.app.Activity;
import android.media.MediaPlayer;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.philer.adapter.AdapterBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.home.R;
import com.pelrodex.home.net.HomeNetHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentLinshen extends Fragment {
	View rootView;
	RecyclerView recyclerView;
	LinshenAdapter adapter;
	LoadStatusView loadStatusView;
	SmartRefreshLayout refreshLayout;
	private CompositeDisposable disposables = new CompositeDisposable();

	private void loadData() {
		if (adapter.getDataList().size() == 0) {
			loadStatusView.showLoading();
		}
		String lastId = "0";
		if (adapter.getDataList().size() > 0) {
			ArrayList<BeanBizhi> ary = adapter.getDataList();
			lastId = ary.get(ary.size() - 1).getId();
		}

		disposables.add(
			HomeNetHelper.INSTANCE.getLinshen(lastId)
			.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<Result<List<BeanBizhi>>>() {
				@Override
				public void accept(Result<List<BeanBizhi>> listResult) throws Exception {
					refreshLayout.finishLoadMore();
					loadStatusView.clearViews();
					try {
						List<BeanBizhi> ary = listResult.getData();
						// An empty or missing page sets the no-more-data flag so the footer stops
						// offering to load more; a non-empty page clears it again.
						if (ary == null || ary.size() == 0) {
							refreshLayout.setNoMoreData(true);
						} else {
							refreshLayout.setNoMoreData(false);
						}
						adapter.addData(ary);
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
		if (rootView == null) {
			// Reuses the image grid's layout file, only with a vertical list manager.
			rootView = inflater.inflate(R.layout.fragment_bizhi, container, false);

			recyclerView = (RecyclerView) rootView.findViewById(R.id.rvContent);
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			recyclerView.setAdapter(adapter = new LinshenAdapter(getActivity()));

			loadStatusView = (LoadStatusView) rootView.findViewById(R.id.viewLoad);
			loadStatusView.setRetryClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadData();
				}
			});

			refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smartRefresh);
			refreshLayout.setEnableLoadMore(true);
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
		// stop and release sit in separate try blocks so an exception from stop still lets release
		// run.
		try {
			adapter.player.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			adapter.player.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private class LinshenAdapter extends AdapterBase<BeanBizhi> {
		/**
		 * Replaced with a new instance on every play call; onDestroy stops and releases whichever
		 * instance is current.
		 */
		MediaPlayer player = new MediaPlayer();

		public LinshenAdapter(Activity context) {
			super(context, R.layout.adapter_itemlinshen);
		}

		@Override
		protected void convert(HolderBaseAdapter holder, BeanBizhi item, int position) {
			TextView ring_name_text = (TextView) holder.getView(R.id.ring_name_text);
			ProgressBar loading = (ProgressBar) holder.getView(R.id.loading);
			ImageView play_btn = (ImageView) holder.getView(R.id.play_btn);

			ring_name_text.setText(item.getName());
			// State 0 shows an unselected play button, 1 a spinner in its place, and 2 the play
			// button selected; other values leave the recycled row's views as they were.
			if (item.state == 0) {
				loading.setVisibility(View.GONE);
				play_btn.setVisibility(View.VISIBLE);
				play_btn.setSelected(false);
			} else if (item.state == 1) {
				loading.setVisibility(View.VISIBLE);
				play_btn.setVisibility(View.GONE);
			} else if (item.state == 2) {
				loading.setVisibility(View.GONE);
				play_btn.setVisibility(View.VISIBLE);
				play_btn.setSelected(true);
			}

			// The row's item travels in the tag so the shared click handler knows which clip was
			// tapped.
			play_btn.setTag(item);
			play_btn.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			if (v.getId() == R.id.play_btn) {
				final BeanBizhi bizhi = (BeanBizhi) v.getTag();

				// Tapping a playing row stops it and returns it to idle; tapping an idle or
				// preparing row starts playback for it.
				if (bizhi.state == 2) {
					bizhi.state = 0;
					player.stop();
					player.release();
					refresh();
				} else {
					play(bizhi);
				}

			}
		}

		private void play(final BeanBizhi bizhi) {
			// The network check comes before anything is released, so with no connection the
			// current clip keeps playing and the rows keep their state.
			if (!NetworkUtil.isNetworkAvailable(getContext())) {
				ToastUtil.show(getString(R.string.network_error));
				return;
			}

			if (player != null) {
				player.release();
			}

			// Every row is reset first so only the tapped row shows the spinner.
			for (BeanBizhi ll : dataList) {
				ll.state = 0;
			}
			bizhi.state = 1;
			refresh();

			try {
				player = new MediaPlayer();
				player.setDataSource(bizhi.getResource_path());
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						// All rows are cleared so that, once playback starts, only this clip is
						// marked playing.
						for (BeanBizhi ll : dataList) {
							ll.state = 0;
						}
						player.start();
						bizhi.state = 2;
						refresh();
					}
				});

				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Completion returns every row to idle, so no play button stays selected.
						for (BeanBizhi ll : dataList) {
							ll.state = 0;
						}
						refresh();
					}
				});
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// A failed load shows the toast; returning false lets onCompletion reset
						// the rows.
						ToastUtil.show("加载失败");
						return false;
					}
				});
				// prepareAsync returns at once; the row stays at state 1 until onPrepared or the
				// error path runs.
				player.prepareAsync();
			} catch (IOException e) {
				// setDataSource can throw before preparing begins, and then no player callback
				// will fire, so the rows are reset to idle here.
				e.printStackTrace();
				ToastUtil.show("加载失败");
				for (BeanBizhi ll : dataList) {
					ll.state = 0;
				}
				refresh();
			}

		}
	}
}
