/*
 * Shows a catalogue of items for one equipment id as two side-by-side lists: a narrow left column
 * for an image and/or name field and a right column for the remaining fields. The presenter
 * fetches the data by the id read from the intent and answers through showEquipMenu or onError,
 * which swap the LoadStatusView between loading, empty, failed and no-network states. Both
 * adapters get the same row list, so a position means the same item in either column. Vertical
 * scrolling is mirrored between the lists: a touch on one list attaches a listener that forwards
 * its scroll deltas to the other, and the listener removes itself once that list goes idle.
 */
package com.pelrodex.blct.equip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.mvp.BaseMvpActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.image.ImageUrlUtils;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.EqiupMenuEntity;
import com.pelrodex.blct.equip.adapter.EquipMenuAdapter;
import com.pelrodex.blct.equip.adapter.EquipMenuRightAdapter;
import com.pelrodex.blct.equip.contract.IEquipMenuView;
import com.pelrodex.blct.equip.presenter.EquipMenuPresenter;
import com.pelrodex.blct.view.ObservableScrollView1;
import com.pelrodex.blct.view.OnScrollChangedListener;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
* 图鉴列表
*/
public class BlctEuipMenuActivity extends BaseMvpActivity<EquipMenuPresenter> implements IEquipMenuView {
    private ImageView backButton;
    private TextView titleView;
    private LoadStatusView loadStatusView;
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    private EquipMenuAdapter leftAdapter;
    private EquipMenuRightAdapter rightAdapter;
    private ObservableScrollView1 scrollView;
    private AppCompatImageView lineImage;
    /**
     * Stays null unless the intent carries "param_data_two"; it is sent to the presenter as is.
     */
    private String equipId;
    /**
     * Each listener is added to its own list on ACTION_DOWN and removes itself when that list
     * becomes idle, so it lives for one drag or fling.
     */
    private MyOnScrollListener leftScrollListener;
    private MyOnScrollListener rightScrollListener;

    /**
     * Also used by the retry button; the result arrives in showEquipMenu or onError.
     */
    private void loadData() {
        loadStatusView.showLoading();
        getPresenter().loadEquipMenu(equipId);
    }

    /**
     * The intent has no extras, so callers must add "param_data_two" and optionally
     * "param_data_three" or the request goes out with a null id.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BlctEuipMenuActivity.class);
        return intent;
    }

    /**
     * Dereferences titleView, so it only works after initView has run; a title extra replaces the
     * default title text set there.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null && intent.hasExtra("param_data_two")) {
            equipId = intent.getStringExtra("param_data_two");
        }
        if (intent != null && intent.hasExtra("param_data_three")) {
            String title = intent.getStringExtra("param_data_three");
            titleView.setText(title);
            titleView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            titleView.getPaint().setAntiAlias(true);
        }
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = findViewById(R.id.tv_title);
        titleView.setText("图鉴列表");
        loadStatusView = findViewById(R.id.statusView);
        loadStatusView.setEmptyAttention(R.drawable.no_data, getString(R.string.my_empty_text));
        loadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadStatusView.showLoading();
        lineImage = findViewById(R.id.img_line);
        lineImage.setVisibility(View.INVISIBLE);
        leftRecyclerView = findViewById(R.id.recyclerViewLevelLeft);
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        scrollView = findViewById(R.id.observableScrollView);
        rightRecyclerView = findViewById(R.id.recyclerViewLevelRight);
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adapters start empty and are filled only by showEquipMenu.
        leftAdapter = new EquipMenuAdapter(null);
        leftRecyclerView.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击详情
                if (leftAdapter.getItem(position) != null) {
                    openDetails(leftAdapter.getItem(position).getId(), leftAdapter.getItem(position).getItem_id());
                }
            }
        });
        rightAdapter = new EquipMenuRightAdapter(null);
        rightRecyclerView.setAdapter(rightAdapter);
        rightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击详情
                if (rightAdapter.getItem(position) != null) {
                    openDetails(rightAdapter.getItem(position).getId(), rightAdapter.getItem(position).getItem_id());
                }
            }
        });
        addLockView(rightRecyclerView);
        // With nested scrolling off, each list's drags are not passed up to the enclosing scroll
        // view.
        leftRecyclerView.setNestedScrollingEnabled(false);
        rightRecyclerView.setNestedScrollingEnabled(false);
        leftScrollListener = new MyOnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Forwarding only while this list itself is dragging or flinging stops an echo:
                // the other list moved by scrollBy stays idle, so its own listener, if attached,
                // does not send the delta back. For example, dragging left by dy=12 calls
                // right.scrollBy(0,12) once and ends there.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    rightRecyclerView.scrollBy(dx, dy);
                }
            }
        };
        rightScrollListener = new MyOnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    leftRecyclerView.scrollBy(dx, dy);
                }
            }
        };
        scrollView.setScrollViewListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView1 scrollView1, int x, int y, int oldx, int oldy) {
                // Any movement of the outer scroll view drops every scroll listener on both lists,
                // pausing the sync until the next ACTION_DOWN re-adds one.
                leftRecyclerView.clearOnScrollListeners();
                rightRecyclerView.clearOnScrollListeners();
                // The divider image appears only once the outer view's x offset is not 0 and is
                // hidden again at 0.
                lineImage.setVisibility(x == 0 ? View.GONE : View.VISIBLE);
            }
        });
        bindScrollSync(leftRecyclerView, rightRecyclerView);
    }

    @Override
    public void showEquipMenu(EqiupMenuEntity entity) {
        // When entity is null the status overlay is cleared and the lists keep whatever they
        // showed before.
        loadStatusView.clearViews();
        if (entity != null) {
            List<EqiupMenuEntity.Keys> keys = entity.getKeys();
            if (keys == null || keys.size() == 0 || entity.getList() == null || entity.getList().size() == 0) {
                loadStatusView.showEmpty();
                return;
            }
            List<EqiupMenuEntity.Lists> list = entity.getList();
            if (list == null || list.isEmpty()) {
                return;
            }
            // Scans items in order and takes the first property value that ImageUrlUtils accepts
            // as an image URL; imageKey is that property's key, which the adapters then read on
            // every row. Entry order inside a HashMap is unspecified, so with several image values
            // in one item the chosen key is not fixed.
            String imageUrl = "";
            String imageKey = "";
            for (EqiupMenuEntity.Lists item : list) {
                HashMap<String, String> propertiesMaps = item.getProperties();
                if (propertiesMaps != null) {
                    Set<Map.Entry<String, String>> entries = propertiesMaps.entrySet();
                    boolean isUrl = false;
                    for (Map.Entry<String, String> entry : entries) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (ImageUrlUtils.isImageUrl(value)) {
                            isUrl = true;
                            imageUrl = value;
                            imageKey = key;
                            break;
                        }
                    }
                    if (isUrl) {
                        break;
                    }
                }
            }
            String nameTitle = "";
            // The left column's name heading is the display name of the key whose key equals
            // "name"; it stays empty if no such key exists.
            for (EqiupMenuEntity.Keys keysR : keys) {
                if (keysR.getKey().equals("name")) {
                    nameTitle = keysR.getName();
                    break;
                }
            }
            // Four cases decide the left column: neither image nor name hides it and the right
            // list gets empty key and title; both gives it 130dp with the "图示" heading; image only
            // gives 60dp with that heading; name only gives 60dp and leaves the adapter's title
            // untouched. Visibility is set again in the other branches, so a later response can
            // bring back a column hidden by an earlier one.
            if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(nameTitle)) {
                //两个均为空,左侧边栏隐藏
                leftRecyclerView.setVisibility(View.GONE);
                rightAdapter.setConfig(keys, "", "");
                rightAdapter.setNewData(entity.getList());
                return;
            } else if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(nameTitle)) {
                //两个都不为空
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftRecyclerView.getLayoutParams();
                params.width = DensityUtil2.dp2px(130.0F, this);
                leftRecyclerView.setLayoutParams(params);
                leftRecyclerView.setVisibility(View.VISIBLE);
                leftAdapter.setTitle("图示");
            } else if (!TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(nameTitle)) {
                //imageUrl不为空,nameTitle为空
                leftRecyclerView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftRecyclerView.getLayoutParams();
                params.width = DensityUtil2.dp2px(60.0F, this);
                leftRecyclerView.setLayoutParams(params);
                leftAdapter.setTitle("图示");
            } else if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(nameTitle)) {
                //imageUrl为空,nameTitle不为空
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftRecyclerView.getLayoutParams();
                params.width = DensityUtil2.dp2px(60.0F, this);
                leftRecyclerView.setLayoutParams(params);
                leftRecyclerView.setVisibility(View.VISIBLE);
            }
            // The same list object goes to both adapters so rows line up by position, which the
            // scroll mirroring and click handlers depend on.
            leftAdapter.setImageKey(imageKey);
            leftAdapter.setNameTitle(nameTitle);
            leftAdapter.setNewData(entity.getList());
            rightAdapter.setConfig(keys, imageKey, nameTitle);
            rightAdapter.setNewData(entity.getList());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The warning appears only on a mobile connection without wifi; loading goes ahead either
        // way.
        if (!NetworkUtil.isWifi(this) && NetworkUtil.isMobileConnected(this)) {
            ToastUtil.show("正在使用非wifi网络，该功能将耗费流量");
        }
        // The id must be read before loadData sends the request.
        readIntentExtras(getIntent());
        loadData();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // A missing connection gets a toast plus the no-network view; any other error shows the
        // failed view. Both come from the same LoadStatusView whose retry button calls loadData.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getString(R.string.network_error_tip));
            loadStatusView.showNoNet();
        } else {
            loadStatusView.showFailed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blct_ac_equip_menu;
    }

    @Override
    protected EquipMenuPresenter createPresenter() {
        return new EquipMenuPresenter();
    }

    /**
     * Feeds a synthetic DOWN, UP and CANCEL at (0,0) into the list so that a fling or drag still
     * running there is halted before the other list takes over.
     */
    private void cancelTouch(RecyclerView recyclerView) {
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0));
    }

    /**
     * The two listeners mirror each other with the lists' roles swapped. onInterceptTouchEvent
     * always returns false, so the list still handles every touch itself; it passes the event to
     * onTouchEvent by hand only while the list is idle. So ACTION_DOWN on a resting list is seen,
     * but ACTION_UP is seen only if the list is still idle then, as after a tap.
     */
    private void bindScrollSync(final RecyclerView view1, final RecyclerView view2) {
        view1.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private int lastScrollY = 0;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    onTouchEvent(rv, e);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                // Before this list starts driving the other, a still-moving other list is stopped
                // so the two do not push each other.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view2.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        cancelTouch(view2);
                    }
                    lastScrollY = rv.getScrollY();
                    rv.addOnScrollListener(leftScrollListener);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    int afterScrollY = rv.getScrollY();
                    // Equal values at DOWN and UP are treated as no scroll, and every scroll
                    // listener on this list is removed, including the one just added.
                    if (afterScrollY == lastScrollY) {
                        rv.clearOnScrollListeners();
                    }
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        view2.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private int lastScrollY = 0;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    onTouchEvent(rv, e);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view1.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        cancelTouch(view1);
                    }
                    lastScrollY = rv.getScrollY();
                    rv.addOnScrollListener(rightScrollListener);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    int afterScrollY = rv.getScrollY();
                    if (afterScrollY == lastScrollY) {
                        rv.clearOnScrollListeners();
                    }
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Detaches itself when its list reaches SCROLL_STATE_IDLE, so forwarding ends with each drag
     * or fling and must be re-armed by the next ACTION_DOWN.
     */
    public static class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.removeOnScrollListener(this);
            }
        }
    }

    /**
     * Passes the item's id and item_id, plus the current title, either the intent's or the default
     * set in initView, so the details screen shows the same heading; an empty title is left out of
     * the bundle.
     */
    private void openDetails(String equipId, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("equip_id", equipId);
        bundle.putString("item_id", itemId);
        CharSequence title = titleView.getText();
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("param_data_three", title.toString());
        }
        ActivityUtil.startActivity(this, BlctEuipDetailsActivity.class, bundle);
    }
}
