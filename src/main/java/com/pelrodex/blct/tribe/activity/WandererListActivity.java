/*
 * Sets up a title bar for the wanderer list screen and requests filter data when the screen is
 * created. Its action button opens BindPlayerTagActivity. initViews must run before loadFilterData
 * because it creates the CompositeDisposable that both requests are added to, and onDestroy
 * disposes it. Only the wanderer request keeps its result, in filterData.
 */
package com.pelrodex.blct.tribe.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.entiy.FilterDataBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WandererListActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvFunc;
    private View titleLine;
    private ImageView imgFilter;

    private CompositeDisposable disposables;
    /**
     * Set from the wanderer filter request. It stays null until that request succeeds and is left
     * unchanged on error.
     */
    private List<FilterDataBean> filterData;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_back) {
                finish();
            } else if (id == R.id.tv_func) {
                ActivityUtil.startActivity(WandererListActivity.this, BindPlayerTagActivity.class);
            } else if (id == R.id.img_filter) {
                onFilterClick();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_wanderer_list);
        // initViews comes first because it creates the disposables that the loads add to.
        initViews();
        loadFilterData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both filter requests if they are still running, so their callbacks stop after
        // the activity is gone.
        disposables.dispose();
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        titleLayout = findViewById(R.id.rl_title_view);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.b_3));
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(clickListener);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("流浪之家");
        tvFunc = findViewById(R.id.tv_func);
        tvFunc.setVisibility(View.VISIBLE);
        tvFunc.setText("未登记");
        tvFunc.setOnClickListener(clickListener);
        titleLine = findViewById(R.id.title_line);
        titleLine.setVisibility(View.GONE);
        imgFilter = findViewById(R.id.img_filter);
        imgFilter.setOnClickListener(clickListener);
    }

    private void onFilterClick() {
    }

    /**
     * Both requests run at the same time on the io scheduler, and their results arrive on the main
     * thread independently and in no fixed order.
     */
    private void loadFilterData() {
        loadWandererFilterData();
        loadTribeFilterData();
    }

    private void loadWandererFilterData() {
        disposables.add(BlctNetHelper.INSTANCE.getWandererFilterData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<FilterDataBean>>>() {
                    @Override
                    public void accept(Result<List<FilterDataBean>> listResult) throws Exception {
                        // The list from the result replaces filterData wholesale.
                        filterData = listResult.getData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    private void loadTribeFilterData() {
        disposables.add(BlctNetHelper.INSTANCE.getTribeFilterData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<FilterDataBean>>>() {
                    @Override
                    public void accept(Result<List<FilterDataBean>> listResult) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }
}
