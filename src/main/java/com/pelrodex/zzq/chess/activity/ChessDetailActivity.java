/*
 * Shows one chess piece's detail screen, built from a header fragment chosen by the game alias and
 * a shared body fragment, both given the same argument bundle. The alias and ids come from intent
 * extras or, when there are no extras, from the launching URI's query parameters, and the alias
 * falls back to "dotaac". For aliases other than "lolchess" and "yxzj" it fetches hot comments to
 * fill a count badge and a scrolling marquee. Sharing captures the header, body and QR-code views
 * into one watermarked bitmap, caches it in a field and opens a share dialog whose callback hands
 * out that bitmap, which onDestroy recycles.
 */
package com.pelrodex.zzq.chess.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.evvenix.next.view.IconWarmer;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.marqueeview.MarqueeView;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.entity.ChessHotCommentBean;
import com.pelrodex.zzq.chess.fragment.ChessBodyFragment;
import com.pelrodex.zzq.chess.fragment.ChessHeaderFragment;
import com.pelrodex.zzq.chess.fragment.LolChessCloudHeaderFragment;
import com.pelrodex.zzq.chess.fragment.LolChessHeaderFragment;
import com.pelrodex.zzq.chess.fragment.MobileHeaderFragment;
import com.pelrodex.zzq.chess.fragment.PCHeaderFragment;
import com.pelrodex.zzq.net.ZzqNetHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChessDetailActivity extends BaseActivity {

    /**
     * Piece id from the intent or URI; hot comments load only when it and itemId are non-empty,
     * and it is forwarded to the comment screen.
     */
    private String chessId;

    /**
     * Picks the header fragment, share labels, analytics events and whether comments load;
     * parseIntent makes it non-null before onCreate calls equals on it.
     */
    private String gameAlias;
    private String itemId;
    /**
     * Read only from intent extras, so it stays null when the screen is opened from a URI; it
     * feeds the share title for one platform and the comment screen.
     */
    private String paramName;
    /**
     * Set only for "autochess" and "dotaac", where it is formatted into the share title.
     */
    private String plateName;

    private FrameLayout commentCountLayout;
    private TextView commentSizeText;
    private MarqueeView commentMarquee;

    private View shareTitleContainer;
    private View qrCodeContainer;

    /**
     * Comment total from the last hot-comment response, shown in the badge and passed to the
     * comment screen; it stays 0 until a response with data arrives.
     */
    private int totalSize;

    private LoadingDialog loadingDialog;
    /**
     * Composed share image, built on the first share click and reused on later clicks;
     * getShareContent reads it and onDestroy recycles it.
     */
    private Bitmap shareBitmap;

    private ChessHeaderFragment headerFragment;
    private ChessBodyFragment bodyFragment;

    private View.OnClickListener clickListener;
    private ShareCallback shareListener;

    /**
     * Holds the comment request and the image-composition stream so onDestroy can cancel both.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzq_activity_chess_detail);
        // Must run before the three click listeners are attached below, because they pass the
        // clickListener field, which would otherwise still be null.
        initListeners();

        compositeDisposable = new CompositeDisposable();

        commentCountLayout = findViewById(R.id.chess_comment_count_layout);
        commentMarquee = findViewById(R.id.chess_marquee_comment);
        commentSizeText = findViewById(R.id.chess_comment_size);

        shareTitleContainer = findViewById(R.id.chess_share_title_container);
        qrCodeContainer = findViewById(R.id.chess_qr_code_container);

        TextView sharePlanNameText = findViewById(R.id.tv_share_plan_name);
        TextView shareSourceText = findViewById(R.id.tv_share_source);
        TextView shareLolChessSourceText = findViewById(R.id.tv_lol_chess_share_source);
        TextView shareQrCodeContentText = findViewById(R.id.tv_qr_code_content);

        findViewById(R.id.chess_comment_count_layout).setOnClickListener(clickListener);
        findViewById(R.id.activity_back).setOnClickListener(clickListener);
        findViewById(R.id.chess_info_share).setOnClickListener(clickListener);

        // Has to come before the alias checks below, since it sets gameAlias and applies the
        // "dotaac" default.
        parseIntent();

        // For these two aliases the comment badge and marquee are hidden and no comment request is
        // made.
        if (gameAlias.equals("lolchess") || gameAlias.equals("yxzj")){
            commentCountLayout.setVisibility(View.GONE);
            commentMarquee.setVisibility(View.GONE);
        }else {
            loadHotComments();
        }

        shareSourceText.setText(getResources().getString(R.string.zzq_chess_share_desc));

        // Fills the share image's title, source line and QR caption per alias; an alias outside
        // these four leaves them as the layout defines them.
        if ("autochess".equals(gameAlias)){
            plateName = getResources().getString(R.string.zzq_plate_mobile);
            sharePlanNameText.setText(String.format(getResources().getString(R.string.zzq_chess_share_title), plateName));
            shareSourceText.setVisibility(View.VISIBLE);

            shareQrCodeContentText.setText(getString(R.string.zzq_share_qr_code_content, "自走棋"));

        }else if ("dotaac".equals(gameAlias)){
            plateName = getResources().getString(R.string.zzq_plate_pc);
            sharePlanNameText.setText(String.format(getResources().getString(R.string.zzq_chess_share_title), plateName));
            shareSourceText.setVisibility(View.VISIBLE);

            shareQrCodeContentText.setText(getString(R.string.zzq_share_qr_code_content, "自走棋"));

        }else if ("lolchess".equals(gameAlias)){
            sharePlanNameText.setText("云顶之弈棋子图鉴信息");
            shareSourceText.setVisibility(View.GONE);
            shareLolChessSourceText.setVisibility(View.VISIBLE);

            shareQrCodeContentText.setText(getString(R.string.zzq_share_qr_code_content, "云顶之弈"));
        }

        else if ("yxzj".equals(gameAlias)){
            sharePlanNameText.setText("王者模拟战棋子图鉴信息");
            shareSourceText.setVisibility(View.GONE);
            shareLolChessSourceText.setVisibility(View.VISIBLE);

            shareQrCodeContentText.setText(getString(R.string.zzq_share_qr_code_content, "王者模拟战"));
        }

    }

    /**
     * Reads the ids and alias, builds the fragment argument bundle, then adds the header and body
     * fragments in one transaction. With extras present, the extras bundle itself becomes the
     * arguments; with none, a new bundle is filled from the URI; with no intent, the arguments are
     * null.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            chessId = intent.getStringExtra("chess_id");
            gameAlias = intent.getStringExtra("game_alias");
            itemId = intent.getStringExtra("item_id");
            paramName = intent.getStringExtra("param_name");

            // When there are no extras the getStringExtra calls above returned null, so the values
            // are taken from the URI instead, and paramName is stored as null.
            bundle = intent.getExtras();
            if (null == bundle) {
                Uri uri = intent.getData();
                bundle = new Bundle();
                if (null != uri){
                    chessId = uri.getQueryParameter("chess_id");
                    itemId = uri.getQueryParameter("item_id");
                    gameAlias = uri.getQueryParameter("game_alias");
                    bundle.putString("param_name", paramName);
                    bundle.putString("chess_id", chessId);
                    bundle.putString("item_id", itemId);
                    bundle.putString("game_alias", gameAlias);
                }
            }
        }
        // Covers a missing intent, missing extra or missing URI parameter.
        if (gameAlias == null){
            gameAlias = "dotaac";
        }

        // Any alias other than the first three, including "yxzj", gets LolChessHeaderFragment.
        if ("autochess".equals(gameAlias)){
            headerFragment = new MobileHeaderFragment();
        }else if ("dotaac".equals(gameAlias)){
            headerFragment = new PCHeaderFragment();
        }else if ("lolchess".equals(gameAlias)){
            headerFragment = new LolChessCloudHeaderFragment();
        }else {
            headerFragment = new LolChessHeaderFragment();
        }

        bodyFragment = new ChessBodyFragment();

        headerFragment.setArguments(bundle);
        bodyFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.chess_detail_header_layout, headerFragment);
        transaction.add(R.id.chess_detail_body_layout, bodyFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops a pending comment or image result from touching views or the
        // dialog after destruction.
        compositeDisposable.dispose();
        if (null != shareBitmap) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化点击监听事件
     */
    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Opens the comment list with the same ids plus the total already shown, so that
                // screen gets the count without waiting for its own load.
                if (id == R.id.chess_comment_count_layout) {
                    Bundle bundle = new Bundle();
                    bundle.putString("game_alias", gameAlias);
                    bundle.putString("chess_id", chessId);
                    bundle.putString("param_name", paramName);
                    bundle.putString("item_id", itemId);
                    bundle.putInt("total_size", totalSize);
                    ActivityUtil.startActivity(ChessDetailActivity.this, ChessCommentActivity.class, bundle);
                } else if (id == R.id.activity_back) {
                    ActivityUtil.finish(ChessDetailActivity.this);
                } else if (id == R.id.chess_info_share) {
                    if ("autochess".equals(gameAlias)){
                        Analytics.onEvent(ChessDetailActivity.this, getResources().getString(R.string.zzq_mobiles_piece_query_share));
                    }else if ("dotaac".equals(gameAlias)){
                        Analytics.onEvent(ChessDetailActivity.this, getResources().getString(R.string.zzq_pc_piece_query_share));
                    }else if ("lolchess".equals(gameAlias)){
                        Analytics.onEvent(ChessDetailActivity.this, getResources().getString(R.string.zzq_lol_ches_piece_query_share));
                    }else if ("yxzj".equals(gameAlias)){
                        Analytics.onEvent(ChessDetailActivity.this, getResources().getString(R.string.zzq_wzry_ches_piece_query_share));
                    }
                    // The first click composes the image, and composeShareImage opens the dialog
                    // when it succeeds; later clicks reuse the cached bitmap and open the dialog
                    // at once.
                    if (shareBitmap == null) {
                        collectShareViews();
                    }else {
                        showShareDialog();
                    }
                }
            }
        };

        shareListener = new ShareCallback() {
            @Override
            public Map<String, String> getPlatformNameMap() {
                // Extra request parameters for the share service, naming the game and the "piece"
                // business; id and sub-business are sent empty.
                Map<String, String> platformMap = new HashMap<>();
                platformMap.put("params[game_alias]", gameAlias);
                platformMap.put("params[business]", "piece");
                platformMap.put("params[id]", "");
                platformMap.put("params[sub_business]", "");
                return platformMap;
            }

            @Override
            public void onShareStart(String name) {

            }

            @Override
            public void onLoginSuccess(String name, int status, ThirdLoginBean data) {
                ToastUtil.show(ChessDetailActivity.this, "分享成功");
            }

            @Override
            public ShareContent getShareContent(String name) {
                // Every platform gets the cached bitmap as an image share; for the one platform
                // name checked below, a URL and a title formatted with paramName are added as
                // well.
                ShareContent content = new ShareContent();
                content.setShareType("share_image");
                content.setData(shareBitmap);
                if ("微博".equals(name)){
                    content.setUrl(getResources().getString(R.string.share_url));
                    content.setTitle(String.format(getResources().getString(R.string.zzq_chess_share_content_lol), paramName));
                }
                return content;
            }

            @Override
            public void onCancel(String name, int status) {
            IconWarmer.init(ChessDetailActivity.this);
            }

            @Override
            public void onError(String name, int status, Throwable error) {
                ToastUtil.show(ChessDetailActivity.this, "分享失败");
            }
        };
    }

    /**
     * 加载热点评论
     */
    private void loadHotComments() {

        // Without a network or without both ids, nothing is requested and the badge and marquee
        // keep their layout state.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }

        if (TextUtils.isEmpty(chessId) || TextUtils.isEmpty(itemId)) {
            return;
        }

        // Requested on an IO thread and delivered on the main thread so the views can be updated;
        // the disposable is tracked for onDestroy.
        Disposable disposable = ZzqNetHelper.INSTANCE.getChessHotComment(itemId, "20",gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<ChessHotCommentBean>>() {
                    @Override
                    public void accept(Result<ChessHotCommentBean> result) throws Exception {
                        if (null == result) {
                            return;
                        }
                        ChessHotCommentBean bean = result.getData();
                        if (null == bean) {
                            return;
                        }
                        // The badge is updated even when the list that follows is empty or
                        // missing.
                        totalSize = bean.getTotal_size();
                        commentSizeText.setText(NumberFormatUtil.format(totalSize));

                        List<CommentDetailBean> commentList = bean.getList();
                        if (null == commentList || commentList.isEmpty()) {
                            return;
                        }

                        // Null entries and entries with empty content are skipped; the marquee is
                        // shown only if at least one text remains, for example two of three
                        // comments with text give a two-item marquee.
                        List<String> dataList = new ArrayList<>();
                        for (CommentDetailBean commentBean : commentList) {
                            if (null == commentBean) {
                                continue;
                            }
                            String content = commentBean.getContent();
                            if (TextUtils.isEmpty(content)) {
                                continue;
                            }
                            dataList.add(content);
                        }
                        if (dataList.size() == 0) {
                            return;
                        }
                        commentMarquee.setVisibility(View.VISIBLE);
                        commentMarquee.startWithList(dataList);

                    }
                }, new Consumer<Throwable>() {
                    // Errors are swallowed, leaving the badge and marquee as they were.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Created lazily on the first share and kept, so its listener and platform list are set only
     * once.
     */
    private ShareManager2 shareDialog;

    private void showShareDialog() {
        if (null == shareDialog) {
            shareDialog = new ShareManager2(this);
            shareDialog.setShareListener(shareListener);
            List<PlatformDetailBean> dataList = new ArrayList<>();
            PlatformDetailBean bean = new PlatformDetailBean();
            // The dialog gets one custom entry besides whatever ShareManager2 provides itself.
            bean.setNameCh("保存图片");
            bean.setPlatformIcon(R.drawable.zzq_bcjt_ic);
            dataList.add(bean);
            shareDialog.setPlatforms(dataList);
        }
        shareDialog.checkPermissionAndShow();
    }

    /**
     * 获取需要生成图片的子View
     */
    private void collectShareViews() {

        List<View> views = new ArrayList<>();

        View headerView = headerFragment.createView();
        if (headerView != null) {
            views.add(headerView);
        }

        View bodyView = bodyFragment.getContentLayout();
        if (bodyView != null) {
            views.add(bodyView);
        }

        if (views.isEmpty()) {
            ToastUtil.show(ChessDetailActivity.this, "生成分享图片失败，请稍后重试");
            return;
        }

        views.add(qrCodeContainer);
        composeShareImage(views);
    }

    /**
     * Shows a loading dialog, composes the image into shareBitmap and, on success, opens the share
     * dialog; any failure dismisses the loader and shows a toast.
     */
    private void composeShareImage(List<View> views) {

        // The loader is created once and reused, and is not shown a second time if it is already
        // showing.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.showWithMessage("正在生成分享图片...");
        }

        // Emits exactly one value on the main thread: true when the final bitmap is non-null.
        // Because the result lands in shareBitmap, later share clicks skip this work.
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                // Decodes the watermark, draws the views and the title container into one bitmap,
                // then compresses it. The work runs on the main thread because of the subscribeOn
                // below, which drawing views into a bitmap requires.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_small);
                bitmap = ScreenshotUtils.captureViewListWithWatermark(views, bitmap, shareTitleContainer);
                shareBitmap = ScreenshotUtils.compressBitmap(bitmap);
                emitter.onNext(null != shareBitmap);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        // The loader is dismissed before either outcome is handled, so it never
                        // stays over the share dialog or the toast.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (!success) {
                            ToastUtil.show("生成分享图片失败， 请稍后再试");
                            return;
                        }
                        showShareDialog();
                    }
                }, new Consumer<Throwable>() {
                    // An exception thrown while decoding, capturing or compressing lands here;
                    // shareBitmap keeps whatever it held, so the next click retries if it is still
                    // null.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.show("生成分享图片失败， 请稍后再试");
                    }
                });
        compositeDisposable.add(disposable);
    }


}
