/*
 * Loads feedback categories from the server and lets the user pick one, which opens
 * FeedBackContentActivity with that category's id, name and prompt. The first three categories
 * fill three fixed rows and any further ones go into a RecyclerView. typeList indices 0 to 2
 * therefore map to the rows, and index 3 upward maps to adapter position 0 upward. On start it
 * also requests a device id, in parallel with the category request, but only if none is stored. A
 * LoadStatusView shows the loading and failure states, and its retry reloads only the categories.
 */
package com.pelrodex.user.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.entity.DeviceIdBaseBean;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.setting.adapter.FeedBackTypeAdapter;
import com.pelrodex.user.setting.entity.FeedBackTypeBean;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TextView myFeedBackButton;
    private LinearLayout contentLayout;
    private RelativeLayout typeOneLayout;
    private TextView typeOneView;
    private RelativeLayout typeTwoLayout;
    private TextView typeTwoView;
    private RelativeLayout typeThreeLayout;
    private TextView typeThreeView;
    private LoadStatusView statusView;
    private RecyclerView recyclerView;
    private FeedBackTypeAdapter typeAdapter;
    private List<FeedBackTypeBean> typeList;
    private CompositeDisposable disposables;

    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_func) {
            ActivityUtil.startActivity(this, FeedBackMyListActivity.class);
        } else if (view.getId() == R.id.rl_one) {
            // Each row is tied to a fixed index of typeList, matching the names that
            // updateTypeButtons writes into the rows.
            openFeedBackType(typeList.get(0));
        } else if (view.getId() == R.id.rl_two) {
            openFeedBackType(typeList.get(1));
        } else if (view.getId() == R.id.rl_three) {
            openFeedBackType(typeList.get(2));
        }
    };

    /**
     * Opens the content screen for one category, with the three bundle keys carrying its id, name
     * and prompt; a null category opens nothing.
     */
    private void openFeedBackType(FeedBackTypeBean typeBean) {
        if (typeBean != null) {
            Bundle bundle = new Bundle();
            bundle.putString("parent_id", typeBean.getId());
            bundle.putString("parent_type", typeBean.getName());
            bundle.putString("parent_prompt", typeBean.getPrompt());
            ActivityUtil.startActivity(this, FeedBackContentActivity.class, bundle);
        }
    }

    /**
     * Runs only on a successful response: it clears the loading view and reveals the content that
     * initViews hid, and a null data list is treated as empty.
     */
    private void onTypesLoaded(List<FeedBackTypeBean> types) {
        statusView.clearViews();
        if (types == null) {
            types = new ArrayList<>();
        }
        contentLayout.setVisibility(View.VISIBLE);
        // typeList is replaced by the server list, so from now on the row click handler and the
        // adapter's item listener read from this list.
        typeList = types;
        if (typeList.size() > 3) {
            // Only the tail after the first three goes to the adapter; for example, with 5
            // categories, indices 3 and 4 become adapter positions 0 and 1. With three or fewer
            // categories the adapter keeps its earlier data.
            List<FeedBackTypeBean> list = typeList.subList(3, typeList.size());
            typeAdapter.setNewData(list);
        }
        updateTypeButtons();
    }

    /**
     * Shows as many fixed rows as there are categories, up to three, and writes each trimmed name
     * into its row; any count above three shows all three rows.
     */
    private void updateTypeButtons() {
        if (typeList.size() >= 3) {
            //设置三个item
            typeOneLayout.setVisibility(View.VISIBLE);
            typeTwoLayout.setVisibility(View.VISIBLE);
            typeThreeLayout.setVisibility(View.VISIBLE);
            typeOneView.setText(typeList.get(0).getName().trim());
            typeTwoView.setText(typeList.get(1).getName().trim());
            typeThreeView.setText(typeList.get(2).getName().trim());
        } else if (typeList.size() == 2) {
            //设置两个item
            typeOneLayout.setVisibility(View.VISIBLE);
            typeTwoLayout.setVisibility(View.VISIBLE);
            typeThreeLayout.setVisibility(View.GONE);
            typeOneView.setText(typeList.get(0).getName().trim());
            typeTwoView.setText(typeList.get(1).getName().trim());
        } else if (typeList.size() == 1) {
            //设置一个item
            typeOneLayout.setVisibility(View.VISIBLE);
            typeTwoLayout.setVisibility(View.GONE);
            typeThreeLayout.setVisibility(View.GONE);
            typeOneView.setText(typeList.get(0).getName().trim());
        }
    }

    /**
     * Requests a device id only when AccountManager has none stored, sending the CPU serial, a
     * device identifier, the value from getNetworkType and the operator name. A returned id is
     * saved to AccountManager. A null payload or any error leaves the id unset, and errors produce
     * no message.
     */
    private void registerDevice() {
        if (!TextUtils.isEmpty(AccountManager.getInstance().getDeviceId())) {
            return;
        }
        String cpuSerial = ScreenshotUtils.getCpuSerial();
        String deviceIdentifier = ScreenshotUtils.getDeviceIdentifier(this);
        String networkType = getNetworkType();
        String operatorName = ScreenshotUtils.getOperatorName(this);
        disposables.add(UserNetHelper.INSTANCE.getDeviceId(cpuSerial, deviceIdentifier, networkType, operatorName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<DeviceIdBaseBean.DeviceIdBean>>() {
                    @Override
                    public void accept(Result<DeviceIdBaseBean.DeviceIdBean> deviceIdBeanResult) throws Exception {
                        DeviceIdBaseBean.DeviceIdBean beanBaseBean = deviceIdBeanResult.getData();
                        if (beanBaseBean != null) {
                            AccountManager.getInstance().setDeviceId(beanBaseBean.getDevice_id());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    private void loadTypeList() {
        disposables.add(UserNetHelper.INSTANCE.getFeedBackTypeList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<FeedBackTypeBean>>>() {
                    @Override
                    public void accept(Result<List<FeedBackTypeBean>> listResult) throws Exception {
                        onTypesLoaded(listResult.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        statusView.showFailedDefault();
                    }
                }));
    }

    /**
     * Returns an address rather than a type name: the Wi-Fi MAC address when the reported type is
     * WIFI, the local IP address for any other non-empty type, and an empty string when no type is
     * reported.
     */
    private String getNetworkType() {
        String type = ScreenshotUtils.getNetworkType(this);
        if (TextUtils.isEmpty(type)) {
            return "";
        } else if ("WIFI".equals(type)) {
            return ScreenshotUtils.getWifiMacAddress(this);
        } else {
            return ScreenshotUtils.getLocalIpAddress();
        }
    }

    /**
     * Shows the loading state first; registerDevice either returns at once or starts its own
     * request, and loadTypeList runs independently of it, so the status view reflects only the
     * category request.
     */
    private void loadData() {
        statusView.showLoadingAnimated();
        registerDevice();
        loadTypeList();
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("意见反馈");
        myFeedBackButton = (TextView) findViewById(R.id.tv_func);
        myFeedBackButton.setVisibility(View.VISIBLE);
        myFeedBackButton.setText("我的反馈");
        myFeedBackButton.setOnClickListener(clickListener);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        contentLayout.setVisibility(View.GONE);
        typeOneLayout = (RelativeLayout) findViewById(R.id.rl_one);
        typeOneView = (TextView) findViewById(R.id.tv_one);
        typeTwoLayout = (RelativeLayout) findViewById(R.id.rl_two);
        typeTwoView = (TextView) findViewById(R.id.tv_two);
        typeThreeLayout = (RelativeLayout) findViewById(R.id.rl_three);
        typeThreeView = (TextView) findViewById(R.id.tv_three);
        typeOneLayout.setOnClickListener(clickListener);
        typeTwoLayout.setOnClickListener(clickListener);
        typeThreeLayout.setOnClickListener(clickListener);
        statusView = (LoadStatusView) findViewById(R.id.statusView);
        // Retry shows the loading state again and repeats only the category request, not the
        // device-id request.
        statusView.setRetryClickListener(v -> {
            statusView.showLoadingAnimated();
            loadTypeList();
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter is built around this initial empty list; later data reaches it through
        // setNewData in onTypesLoaded, not through typeList.
        typeList = new ArrayList<>();
        typeAdapter = new FeedBackTypeAdapter(R.layout.user_item_feed_type, typeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                // Adapter positions are offset by 3 because the first three categories sit in the
                // fixed rows, and a bad index is caught and printed.
                FeedBackTypeBean curItem = typeList.get(position + 3);
                openFeedBackType(curItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_feed_back);
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels both requests if they are still running, so their callbacks no longer
        // touch this finished screen.
        disposables.dispose();
    }
}
