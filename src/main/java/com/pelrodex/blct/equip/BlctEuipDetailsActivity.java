/*
 * Shows the detail page for one game equipment item. onCreate reads the ids from the intent and
 * asks the presenter for the details and the hot comments. The presenter answers through
 * showEquipDetails, showHotComments or onError. showEquipDetails picks a section layout for each
 * info group, based on the group's shape. Each level-up section has its own save button, which
 * runs SaveClickListener, then the permission check, then generateScreenshot, and finally opens
 * the share dialog in image mode. The title bar's share button opens the same shareListener in
 * webpage mode. shareListener builds its content from fields set earlier: imageShareMode,
 * shareImage, imageUrl, shareUrl, paramName and subCategory.
 */
package com.pelrodex.blct.equip;

import com.bumptech.glide.Glide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ShareImagePathBean;
import com.evvenix.share.entity.ThirdLoginBean;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.mvp.BaseMvpActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.image.ImageUrlUtils;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.EquipDetailsEntity;
import com.pelrodex.blct.entity.EquipDetailsHotCommentsEntity;
import com.pelrodex.blct.equip.adapter.EquipDetailBasicInfoAdapter;
import com.pelrodex.blct.equip.adapter.EquipDetailLevelUpLeftAdapter;
import com.pelrodex.blct.equip.adapter.EquipDetailTrainAdapter;
import com.pelrodex.blct.equip.contract.IEquipDetailsView;
import com.pelrodex.blct.equip.presenter.EquipDetailsPresenter;
import com.pelrodex.blct.formation.entity.FormationCommentBean;
import com.pelrodex.blct.view.ObservableScrollView1;
import com.pelrodex.blct.view.OnScrollChangedListener;
import com.pelrodex.router.component.IZzqService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.marqueeview.MarqueeView;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 部落冲突-装备详情页面
 */
public class BlctEuipDetailsActivity extends BaseMvpActivity<EquipDetailsPresenter> implements View.OnClickListener, IEquipDetailsView {

    private ImageView backButton;

    private TextView titleView;

    private TextView shareButton;

    /**
     * Set by showShareDialog before a dialog is shown. shareListener reads it to choose between
     * image and webpage content, so it has to be written before the dialog calls back.
     */
    private boolean imageShareMode;

    /**
     * Both dialogs are created on first use and then reused. One serves the webpage share from the
     * title bar; the other only offers saving the captured image.
     */
    private ShareManager2 webShareDialog;
    private ShareManager2 imageShareDialog;

    private LoadingDialog loadingDialog;

    private LoadStatusView statusView;

    /**
     * Read from the equip_id extra, empty if that extra is missing. It is sent to the presenter
     * for the details and passed as the chess id when the comments screen opens.
     */
    private String equipId;

    /**
     * Read from the item_id extra. It is used to load the hot comments and is forwarded to the
     * comments screen.
     */
    private String itemId;

    private RelativeLayout qrCodeLayout;

    private AppCompatTextView formationNameView;

    private AppCompatImageView formationImage;

    private RelativeLayout messageLayout;

    private AppCompatTextView releaseButton;

    private MarqueeView marqueeView;

    private TextView formationSizeView;

    /**
     * Holds one save button per level-up section. It is cleared whenever the sections are rebuilt,
     * so it matches the sections on screen.
     */
    private List<AppCompatTextView> saveButtons = new ArrayList<>();

    private LinearLayout contentLayout;

    /**
     * Read without a default, so it may be null. It is only inserted into the webpage share title
     * when it is non-empty.
     */
    private String subCategory;

    /**
     * Comment count from the last hot-comments response, zero until one arrives. It is passed on
     * to the comments screen.
     */
    private int totalSize;

    @Override
    protected EquipDetailsPresenter createPresenter() {
        return new EquipDetailsPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blct_ac_formation_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras(this.getIntent());
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDisposables();
        marqueeView.stopFlipping();
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(BlctEuipDetailsActivity.this);

        titleView = findViewById(R.id.tv_title);
        titleView.setText("");

        shareButton = findViewById(R.id.tv_func);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText("分享");
        shareButton.setOnClickListener(BlctEuipDetailsActivity.this);

        statusView = findViewById(R.id.statusView);
        // The loading state stays until showEquipDetails clears it or onError shows the failure
        // view. Retry repeats both requests.
        statusView.showLoading();
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        qrCodeLayout = findViewById(R.id.rl_qr_code);
        loadingDialog = new LoadingDialog(BlctEuipDetailsActivity.this);

        LinearLayout rootLayout = findViewById(R.id.root_layout);
        ConstraintLayout topLayout = findViewById(R.id.root_layout_details_top);
        AppCompatImageView topImage = findViewById(R.id.img_top_bg);
        formationImage = findViewById(R.id.img_formation);
        formationNameView = findViewById(R.id.tv_formation_name);

        //评论面板
        messageLayout = findViewById(R.id.rl_message);
        messageLayout.setOnClickListener(this);
        formationSizeView = findViewById(R.id.tv_formation_size);
        marqueeView = findViewById(R.id.marquee_view);

        //发布评论
        releaseButton = findViewById(R.id.tv_formation_release);
        releaseButton.setOnClickListener(this);

        contentLayout = findViewById(R.id.layout_content);

        //先把它隐藏
        qrCodeLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    /**
     * Without an intent or extras the ids stay null. With extras, a missing id becomes an empty
     * string, while the sub category can still be null.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                equipId = bundle.getString("equip_id", "");
                itemId = bundle.getString("item_id", "");

                subCategory = bundle.getString("param_data_three");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_func) {
            showShareDialog(false);
        } else if (id == R.id.tv_formation_release) {
            openChessComments(equipId, paramName, itemId, totalSize, true);
        } else if (id == R.id.rl_message) {
            openChessComments(equipId, paramName, itemId, totalSize, false);
        }
    }

    /**
     * Issues both requests together. Each result arrives on its own through showEquipDetails,
     * showHotComments or onError, in either order.
     */
    private void loadData() {
        statusView.showLoading();
        this.getPresenter().loadEquipDetails(equipId);
        this.getPresenter().loadHotComments(itemId);
    }

    /**
     * 打开评论面板
     **/
    private void openChessComments(String chessId, String paramName, String item_id, int commentCnt, boolean index) {
        Bundle bundle = new Bundle();
        bundle.putString("game_alias", "blzz");
        bundle.putString("chess_id", chessId);
        bundle.putString("param_name", paramName);
        bundle.putString("item_id", item_id);
        bundle.putInt("total_size", commentCnt);
        bundle.putBoolean("index", index);

        Object zzqService = RouterRegister.getInstance().getService(IZzqService.class.getSimpleName());
        if (zzqService != null) {
            try {
                ActivityUtil.startActivity(this, ((IZzqService) zzqService).getChessCommentsClass(), bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Result of the latest screenshot, read by shareListener in image mode. Image mode is only
     * entered from the success path of generateScreenshot, so it is set by then.
     */
    private ShareImagePathBean shareImage;

    /**
     * Captures one level-up table as an image. The watermark drawable, the captured left column
     * and the full horizontal scroll content are merged side by side, in argument order. The
     * result is saved to a file and then offered in the image share dialog. The clicked save
     * button stays invisible while this runs and is shown again on both success and failure.
     */
    final void generateScreenshot(final View shareButton, final View view,
            final HorizontalScrollView scrollView) {
        loadingDialog.setMessage("生成截图中");
        loadingDialog.show();
        shareButton.setVisibility(View.INVISIBLE);
        // subscribeOn and observeOn both use the main thread, so capturing, merging and saving all
        // run on the UI thread.
        addDisposable(Observable.create(new ObservableOnSubscribe<ShareImagePathBean>() {
            @Override
            public void subscribe(ObservableEmitter<ShareImagePathBean> observer) throws Exception {

                Bitmap bitmap = BitmapFactory
                        .decodeResource(BlctEuipDetailsActivity.this.getResources(),
                                R.drawable.blct_watermark_s_ic);
                bitmap = ScreenshotUtils
                        .mergeBitmapsHorizontally(bitmap, ScreenshotUtils.captureView(view),
                                ScreenshotUtils.captureHorizontalScrollView(scrollView));
                String path = BitmapSaver.saveBitmap(bitmap);

                ShareImagePathBean shareImagePathBean = new ShareImagePathBean();
                shareImagePathBean.setNormalImagePath(path);
                shareImagePathBean.setBitmap(bitmap);

                // Only onNext is emitted. An exception thrown in the steps above goes to the error
                // consumer, which shows the failure toast.
                observer.onNext(shareImagePathBean);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareImagePathBean>() {
                    @Override
                    public void accept(ShareImagePathBean imagePath) throws Exception {
                        // Stored before showShareDialog(true), because the share listener reads it
                        // when it builds the content.
                        shareImage = imagePath;
                        loadingDialog.dismiss();
                        showShareDialog(true);
                        shareButton.setVisibility(View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtil.show(BlctEuipDetailsActivity.this, "生成截图失败");
                        shareButton.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * Builds the right-hand table of a level-up section with one vertical column per item. Each
     * value becomes a cell, and the item name shows as a header only on the first cell. widthList
     * is expected to line up with dataList, and totalWidth is the sum of those widths.
     */
    private void fillLevelUpColumns(LinearLayout layout, List<EquipDetailsEntity.Info.ListItem> dataList,
            List<Integer> widthList, int totalWidth, int viewWidth) {
        // 右侧可以上下左右滑动的内容数据
        layout.removeAllViews();
        // index only advances when a width was taken, so widthList entries pair with items in
        // order.
        int index = 0;
        for (EquipDetailsEntity.Info.ListItem item : dataList) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            View convertView = mInflater.inflate(R.layout.blct_equip_details_levelup_item_data, null);
            LinearLayout contentLayout = convertView.findViewById(R.id.llContent);
            List<String> itemValue = item.getValue();
            // An item with no values ends the loop, so the items after it add no columns.
            if (itemValue == null || itemValue.size() == 0) {
                break;
            }
            int width = 0;
            if (widthList != null && widthList.size() > index) {
                width = widthList.get(index);
                index++;
            }
            int size = itemValue.size();
            for (int position = 0; position < size; position++) {
                String value = itemValue.get(position);
                // An item named 说明 adds no cells, but its empty column container is still added
                // below.
                if ("说明".equals(item.getName())) {
                    break;
                }
                View valueView = mInflater.inflate(R.layout.blct_cell_eqiup_details_levelup_right, null);
                LinearLayout ll_Content = valueView.findViewById(R.id.ll_Content);
                TextView tv_value = valueView.findViewById(R.id.tv_value);
                tv_value.setText(value);
                TextView tv_title = valueView.findViewById(R.id.tv_title);
                tv_title.setText(item.getName());
                if (position == 0) {
                    tv_title.setVisibility(View.VISIBLE);
                } else {
                    tv_title.setVisibility(View.GONE);
                }
                float titleWidth = tv_title.getPaint()
                        .measureText(tv_title.getText().toString());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // When the measured table is narrower than the view, the view width is split
                // evenly: 1000 px over 4 items gives 250 px per column. Otherwise each column uses
                // its measured width, or the header text width plus 30 px when it has none.
                if (totalWidth < viewWidth) {
                    layoutParams.width =
                            (viewWidth - 0) / dataList.size();
                } else {
                    if (width > 0) {
                        layoutParams.width = width;
                    } else {
                        layoutParams.width = (int) titleWidth + 30;
                    }
                }
                ll_Content.setLayoutParams(layoutParams);
                contentLayout.addView(valueView);
            }
            // This local contentLayout is the item's column container; it shadows the field of the
            // same name, which holds the page sections.
            layout.addView(contentLayout);
        }
    }

    /**
     * Adds a section that shows the group's items in a three-column grid. The item named 说明 is
     * taken out and its first value is rendered as HTML in the description. The description is
     * hidden when that item or its values are missing. Nothing is added for a null or empty list.
     */
    private void addBasicInfoSection(String layoutName, List<EquipDetailsEntity.Info.ListItem> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        View sectionView = View
                .inflate(this, R.layout.blct_layout_formation_details_basic, null);
        ConstraintLayout basicLayout = sectionView.findViewById(R.id.root_layout_basic_info);
        // 头部1部分
        AppCompatTextView basicTip1 = sectionView.findViewById(R.id.tv_basic_tip1);
        basicTip1.setText(layoutName);
        RecyclerView rvBasic = sectionView.findViewById(R.id.rv_basic);
        AppCompatTextView basicDesc = sectionView.findViewById(R.id.tv_basic_desc);

        BaseQuickAdapter<EquipDetailsEntity.Info.ListItem, BaseViewHolder> adapter = new EquipDetailBasicInfoAdapter(null);
        rvBasic.setLayoutManager(new GridLayoutManager(this, 3));
        rvBasic.addItemDecoration(new SpacesItemDecoration(5, false));
        rvBasic.setAdapter(adapter);

        List<EquipDetailsEntity.Info.ListItem> listItemList = new ArrayList<>();
        EquipDetailsEntity.Info.ListItem introListItem = null;
        // getName is called without a null check, so every item needs a name. If several items are
        // named 說明, the last one wins.
        for (EquipDetailsEntity.Info.ListItem listItem : dataList) {
            if (listItem.getName().equals("说明")) {
                introListItem = listItem;
                continue;
            } else {
                listItemList.add(listItem);
            }
        }
        adapter.setNewData(listItemList);
        if (introListItem != null && introListItem.getValue() != null && introListItem.getValue().size() > 0) {
            basicDesc.setText(Html.fromHtml(introListItem.getValue().get(0)));
            basicDesc.setVisibility(View.VISIBLE);
        } else {
            basicDesc.setVisibility(View.GONE);
        }

        // Each section is appended below the earlier ones with a 20 dp top margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil2.dp2px(20, this);
        sectionView.setLayoutParams(layoutParams);
        contentLayout.addView(sectionView);
    }

    /**
     * Builds a level-up table. An item with an image URL among its values becomes the fixed left
     * column. The first value of a 说明 item becomes the HTML description. All other items become
     * right-hand columns that scroll sideways, each sized from its text. The section's save button
     * captures this table through SaveClickListener.
     */
    private void addLevelUpSection(final String layoutName,
            List<EquipDetailsEntity.Info.ListItem> dataBeans) {
        if (dataBeans == null || dataBeans.size() == 0) {
            return;
        }
        View sectionView = View
                .inflate(this, R.layout.blct_layout_formation_detail_levelup, null);
        LinearLayout chuangeChangeLayout = sectionView
                .findViewById(R.id.root_layout_details_level_up);
        // 头部1部分
        final AppCompatTextView levelUpTip1 = sectionView.findViewById(R.id.tv_level_tip1);
        levelUpTip1.setText(layoutName);
        // The line count is only known after layout, so the header size is set in a one-shot
        // layout listener: 13 for two or more lines, otherwise 20. The listener removes itself so
        // this runs once.
        levelUpTip1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lines = levelUpTip1.getLineCount();
                levelUpTip1.setTextSize(lines >= 2 ? 13 : 20);
                levelUpTip1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // 进阶说明
        AppCompatTextView levelDesc = sectionView.findViewById(R.id.tv_level_desc);

        AppCompatImageView levelImg = sectionView.findViewById(R.id.img_level);

        //储存当前表格
        final AppCompatTextView saveButton = sectionView.findViewById(R.id.tv_save);

        CardView cardView = sectionView.findViewById(R.id.levelup_cardView);

        final LinearLayout llLevelLeft = sectionView.findViewById(R.id.ll_LevelLeft);
        final RecyclerView recyclerViewLevelLeft = sectionView
                .findViewById(R.id.recyclerViewLevelLeft);

        // 数据+操作
        final ObservableScrollView1 hScrollView = sectionView
                .findViewById(R.id.observableScrollView);
        LinearLayout llLevelRight = sectionView.findViewById(R.id.llLevelRight);

        recyclerViewLevelLeft.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        final EquipDetailLevelUpLeftAdapter levelUpLeftAdapter = new EquipDetailLevelUpLeftAdapter(null);
        recyclerViewLevelLeft.setAdapter(levelUpLeftAdapter);

        levelUpLeftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // The left adapter is told to show its line once the table has scrolled right from x = 0,
        // and to hide it when back at the start.
        hScrollView.setScrollViewListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView1 observableScrollView1, int x, int y, int oldX, int oldY) {
                levelUpLeftAdapter.setShowLine((x == 0 ? false : true));
            }
        });

        // Holds this section's save button, left column and scroll view, so the screenshot
        // captures this table only.
        SaveClickListener listener = new SaveClickListener(this, saveButton, llLevelLeft,
                hScrollView);
        saveButtons.add(saveButton);
        saveButton.setOnClickListener(listener);
        List<Integer> columnWidthArray = new ArrayList<>();
        int totalTableWidth = 0;
        List<EquipDetailsEntity.Info.ListItem> infoRightList = new ArrayList<>();
        EquipDetailsEntity.Info.ListItem infoLeftList = null;
        boolean containLeftList = false;
        String descStr = null;
        for (EquipDetailsEntity.Info.ListItem item : dataBeans) {
            if (item == null) {
                continue;
            }
            List<String> itemValue = item.getValue();
            if (itemValue == null || itemValue.isEmpty()) {
                continue;
            }

            String headerText = item.getName();
            // Width starts as the header text measured at 13 dp, and cells are measured at 12 dp.
            // A cell only replaces the width when half its width exceeds the current one. Example:
            // with a 60 px header, a 100 px cell keeps 60 (50 is not above 60), while a 130 px
            // cell sets 130. Padding of 15 dp is then added.
            int strCellSize = DensityUtil2.dp2px(12, this);
            int leftPadding = DensityUtil2.dp2px(15, this);
            int width = DensityUtil2.getTextWidth(headerText,
                    DensityUtil2.dp2px(13, this));
            boolean continueFlag = false;
            for (String cellText : itemValue) {
                // Every value of a non-说明 item is checked. If more than one item holds an image
                // URL, the last one becomes the left column.
                if (ImageUrlUtils.isImageUrl(cellText)) {
                    containLeftList = true;
                    infoLeftList = item;
                    continueFlag = true;
                    break;
                }
                if ("说明".equals(headerText)) {
                    // Only the first non-empty first value among 说明 items becomes the description.
                    if (TextUtils.isEmpty(descStr)) {
                        descStr = itemValue.get(0);
                    }
                    continueFlag = true;
                    break;
                } else {
                    int cellWidth = DensityUtil2.getTextWidth(cellText, strCellSize);
                    if (cellWidth / 2 > width) {
                        width = cellWidth;
                    }
                }
            }
            // Left-column and 说明 items count neither as right-hand columns nor toward the total
            // width.
            if (continueFlag) {
                continue;
            }
            int wid = width + leftPadding;
            totalTableWidth = totalTableWidth + wid;
            columnWidthArray.add(wid);
            infoRightList.add(item);
        }
        // The available width is the screen width, minus 70 dp when the left column shows.
        // Example: a 1080 px screen at density 3 leaves 1080 - 210 = 870 px.
        int width = DensityUtil2.getScreenWidth(this);
        if (containLeftList && infoLeftList != null) {
            llLevelLeft.setVisibility(View.VISIBLE);
            levelUpLeftAdapter.setTitle(infoLeftList.getName());
            levelUpLeftAdapter.setNewData(infoLeftList.getValue());
            //因为左边占了寻找所以需要让宽度剪掉左边的位置
            int fifthWith = DensityUtil2.dp2px(70, this);
            width = width - fifthWith;
        } else {
            llLevelLeft.setVisibility(View.GONE);
        }
        fillLevelUpColumns(llLevelRight, infoRightList, columnWidthArray, totalTableWidth,
                width);
        if (TextUtils.isEmpty(descStr)) {
            levelDesc.setVisibility(View.GONE);
        } else {
            levelDesc.setText(Html.fromHtml(descStr));
            levelDesc.setVisibility(View.VISIBLE);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil2.dp2px(20, this);
        sectionView.setLayoutParams(layoutParams);
        contentLayout.addView(sectionView);
    }

    /**
     * Chosen for groups of exactly two items. It splits out 说明 the same way as
     * addBasicInfoSection, but shows the other items in a horizontal list.
     */
    private void addTrainSection(String layoutName, List<EquipDetailsEntity.Info.ListItem> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        View sectionView = View
                .inflate(this, R.layout.blct_layout_formation_details_train, null);
        ConstraintLayout trainLayout = sectionView
                .findViewById(R.id.root_layout_details_train);
        // 头部1部分
        AppCompatTextView tvTrainTip1 = sectionView.findViewById(R.id.tv_train_tip1);
        tvTrainTip1.setText(layoutName);
        RecyclerView rvTrain = sectionView.findViewById(R.id.rv_train);
        AppCompatTextView tvBasicDesc = sectionView.findViewById(R.id.tv_basic_desc);
        rvTrain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter<EquipDetailsEntity.Info.ListItem, BaseViewHolder> adapter = new EquipDetailTrainAdapter(null);
        rvTrain.setAdapter(adapter);

        trainLayout.setVisibility(View.GONE);
        trainLayout.setVisibility(View.VISIBLE);

        List<EquipDetailsEntity.Info.ListItem> listItemList = new ArrayList<>();
        EquipDetailsEntity.Info.ListItem introListItem = null;
        for (EquipDetailsEntity.Info.ListItem listItem : dataList) {
            // getName needs to be non-null here too. With two 说明 items, the second one is used.
            if (listItem.getName().equals("说明")) {
                introListItem = listItem;
                continue;
            } else {
                listItemList.add(listItem);
            }
        }
        adapter.setNewData(listItemList);
        if (introListItem != null && introListItem.getValue() != null && introListItem.getValue().size() > 0) {
            tvBasicDesc.setText(Html.fromHtml(introListItem.getValue().get(0)));
            tvBasicDesc.setVisibility(View.VISIBLE);
        } else {
            tvBasicDesc.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil2.dp2px(20, this);
        sectionView.setLayoutParams(layoutParams);
        contentLayout.addView(sectionView);
    }

    /**
     * Builds share content on demand from the activity's current state. In image mode it uses
     * shareImage: the 微博 branch gets the file path, a title and a fixed URL, and every other
     * platform also gets the bitmap and the site fields. Webpage mode is described below.
     */
    private ShareCallback shareListener = new ShareCallback() {
        @Override
        public ShareContent getShareContent(String platformName) {
            ShareContent shareContent = new ShareContent();
            if (imageShareMode) {
                shareContent.setShareType("share_image");

                if ("微博".equals(platformName)) {
                    shareContent.setImagePath(shareImage.getNormalImagePath());
                    shareContent.setTitle(getString(R.string.blct_weibo_title2));
                    shareContent.setUrl("http://www.gamebox.example/index-blzz.html");
                } else {
                    shareContent.setData(shareImage.getBitmap());

                    shareContent.setSite("攻略盒子");
                    shareContent.setSiteUrl("http://www.gamebox.example/index-blzz.html");

                    if ("微信".equals(platformName)) {
                        shareContent.setImagePath(shareImage.getNormalImagePath());
                    } else if ("朋友圈".equals(platformName)) {
                        shareContent.setImagePath(shareImage.getNormalImagePath());
                    } else {
                        shareContent.setImagePath(shareImage.getNormalImagePath());
                    }
                }
            } else {
                // Webpage mode uses the header image URL, or the launcher icon when it is empty,
                // together with shareUrl or a fixed fallback URL.
                shareContent.setShareType("share_webpage");
                // 显式的分享图
                if (TextUtils.isEmpty(imageUrl)) {
                    shareContent.setData(BitmapFactory.decodeResource(BlctEuipDetailsActivity.this.getResources(),
                            R.drawable.ic_launcher));
                } else {
                    shareContent.setImageUrl(imageUrl);
                }

                // With subCategory A and paramName B the title reads 部落冲突-A-B图鉴详情~. Without a
                // subCategory the middle part is left out. If paramName is still null,
                // StringBuilder appends the text null.
                StringBuilder title = new StringBuilder();
                title.append("部落冲突-");
                if (!TextUtils.isEmpty(BlctEuipDetailsActivity.this.subCategory)) {
                    title.append(subCategory).append("-");
                }
                title.append(paramName).append("图鉴详情~");
                shareContent.setTitle(title.toString());
                shareContent.setText("来自攻略盒子——部落冲突的详细图鉴数据");
                if (TextUtils.isEmpty(shareUrl)) {
                    shareContent.setUrl("http://www.gamebox.example/index-blzz.html");
                    shareContent.setTitleUrl("http://www.gamebox.example/index-blzz.html");
                } else {
                    shareContent.setUrl(shareUrl);
                    shareContent.setTitleUrl(shareUrl);
                }
            }
            return shareContent;
        }

        @Override
        public Map<String, String> getPlatformNameMap() {
            HashMap<String, String> map = new HashMap<>();
            map.put("params[game_alias]", AppUtil.getGameAlias());
            map.put("params[business]", "piece");
            map.put("params[id]", "");
            map.put("params[sub_business]", "");
            return map;
        }

        @Override
        public void onShareStart(String platform) {
            ToastUtil.show(BlctEuipDetailsActivity.this, "分享中...");
        }

        @Override
        public void onError(String platform, int action, Throwable throwable) {
            ToastUtil.show(BlctEuipDetailsActivity.this, "分享失败");
        }

        @Override
        public void onCancel(String platform, int action) {
            ToastUtil.show(BlctEuipDetailsActivity.this, "分享取消");
        }

        @Override
        public void onLoginSuccess(String platform, int action, ThirdLoginBean thirdLoginBean) {
            ToastUtil.show(BlctEuipDetailsActivity.this, "分享成功");
            qrCodeLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Records the mode for shareListener, logs an analytics event, and shows the dialog for that
     * mode, creating it on first use. The image dialog gets a single 保存图片 entry, while the webpage
     * dialog is given no platform list here.
     */
    private void showShareDialog(boolean imageMode) {
        Analytics.onEvent(this, getResources().getString(R.string.blct_coc_library_detail_share));
        imageShareMode = imageMode;
        ShareManager2 manager2 = null;
        if (imageShareMode) {
            if (imageShareDialog == null) {
                List<PlatformDetailBean> platformList = new ArrayList<>();
                PlatformDetailBean bean = new PlatformDetailBean();
                bean.setNameCh("保存图片");
                bean.setPlatformIcon(R.drawable.blct_bcjt_ic);
                platformList.add(bean);
                imageShareDialog = new ShareManager2(this);
                imageShareDialog.setPlatforms(platformList);
                imageShareDialog.setShareListener(shareListener);
            }
            manager2 = imageShareDialog;
        } else {
            if (webShareDialog == null) {
                webShareDialog = new ShareManager2(this);
                webShareDialog.setShareListener(shareListener);
            }
            manager2 = webShareDialog;
        }
        manager2.checkPermissionAndShow();
    }

    /**
     * imageUrl and paramName come from the header info and shareUrl from the details response. All
     * three are read by shareListener when it builds content.
     */
    private String imageUrl;
    private String shareUrl;
    private String paramName;

    /**
     * Index 0 is the header image URL and index 1 the name. The name also becomes the page title
     * and paramName, but only when it is non-empty; otherwise the earlier values stay.
     */
    private void setHeaderInfo(List<String> headerInfoList) {
        if (headerInfoList == null || headerInfoList.size() == 0) {
            return;
        }
        imageUrl = headerInfoList.get(0);
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.zzq_b1_placeholder_4dp)).into(formationImage);
        }
        if (headerInfoList.size() >= 2) {
            if (!TextUtils.isEmpty(headerInfoList.get(1))) {
                formationNameView.setText(headerInfoList.get(1));
                paramName = headerInfoList.get(1);
                titleView.setText(headerInfoList.get(1));
            }
        }
    }

    @Override
    public void showEquipDetails(EquipDetailsEntity equipDetailsBean) {
        if (equipDetailsBean == null) {
            return;
        }
        statusView.clearViews();
        shareButton.setVisibility(View.VISIBLE);
        shareUrl = equipDetailsBean.getShare_url();
        //头部信息
        setHeaderInfo(equipDetailsBean.getBase_info());
        //列表信息类型区分
        List<EquipDetailsEntity.Info> infoList = equipDetailsBean.getInfo();
        if (infoList != null && infoList.size() > 0) {
            // Old sections and their save buttons are removed only when the new response has
            // groups, so an empty list keeps the previous content.
            contentLayout.removeAllViews();
            saveButtons.clear();
            for (EquipDetailsEntity.Info info : infoList) {
                List<EquipDetailsEntity.Info.ListItem> dataList = info.getList();
                if (dataList == null || dataList.size() <= 0) {
                    continue;
                }
                if (dataList.size() == 2) {
                    addTrainSection(info.getName(), dataList);
                } else {
                    // The first item's value list is used without a null check, so it needs to be
                    // present for groups of any size other than two.
                    List<String> listItemValueList = dataList.get(0).getValue();
                    int itemCnt = listItemValueList.size();
                    String layoutName = info.getName();
                    if (itemCnt == 1) {
                        addBasicInfoSection(layoutName, dataList);
                    } else {
                        addLevelUpSection(layoutName, dataList);
                    }
                }
            }
        }
    }

    @Override
    public void showHotComments(EquipDetailsHotCommentsEntity equipDetailsHotCommentsEntity) {
        if (equipDetailsHotCommentsEntity == null) {
            return;
        }
        formationSizeView.setText(NumberFormatUtil.format(equipDetailsHotCommentsEntity.getTotal_size()));
        totalSize = equipDetailsHotCommentsEntity.getTotal_size();
        List<FormationCommentBean> comments = equipDetailsHotCommentsEntity.getList();
        if (comments == null || comments.isEmpty()) {
            marqueeView.setVisibility(View.GONE);
        } else {
            marqueeView.setVisibility(View.VISIBLE);
            List<String> messageList = new ArrayList<>();
            for (FormationCommentBean bean : comments) {
                if (bean == null) {
                    continue;
                }
                String content = bean.getContent();
                if (TextUtils.isEmpty(content)) {
                    continue;
                }
                messageList.add(content);
            }
            if (messageList.size() == 0) {
                marqueeView.setVisibility(View.GONE);
                return;
            }
            marqueeView.setVisibility(View.VISIBLE);
            marqueeView.startWithList(messageList);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        this.statusView.showFailed();
        shareButton.setVisibility(View.GONE);
    }
}
