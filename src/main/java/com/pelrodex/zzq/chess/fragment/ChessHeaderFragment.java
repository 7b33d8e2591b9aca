/*
 * Abstract base for the dynamic header of a detail page. onCreate creates the subscription
 * container, reads the arguments (which may already carry a serialized detail), then fetches the
 * detail from the network when online and a chess id is present. The first item of that response
 * replaces detail, and the onDetailLoaded hook runs on the main thread. Subclasses supply
 * createView and call bindHeader, bindLabels and bindRaces to fill their views from detail.
 * onDestroy closes the score popup and disposes the subscriptions.
 */
package com.pelrodex.zzq.chess.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessDetailBean;
import com.pelrodex.zzq.entity.ChessFilterInfo;
import com.pelrodex.zzq.net.ZzqNetHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有详情页的动态头
 */
public abstract class ChessHeaderFragment extends BaseFragment {
    /**
     * Set first from the param_data argument and then replaced by the network result. It stays
     * null if neither provides one.
     */
    protected ChessDetailBean detail;
    protected String paramName;
    protected String chessId;
    protected String itemId;
    protected String gameAlias;

    /**
     * Created in onCreate before loadDetail adds to it, and disposed in onDestroy.
     */
    protected CompositeDisposable disposables;

    private PopupWindow popupWindow;

    public abstract View createView();

    private void loadDetail() {
        // When offline or without a chess id, onDetailLoaded is never called, so the header keeps
        // the detail from the arguments.
        if (!NetworkUtil.isNetworkAvailable(context)) return;//无网时不加载

        if (TextUtils.isEmpty(chessId)) return;

        // The request passes the alias, "0" and the chess id, with "v2" for lolchess and "v1"
        // otherwise. The work runs on the io scheduler, and results arrive on the main thread.
        disposables.add(ZzqNetHelper.INSTANCE.getChessDetail(gameAlias, "0", chessId, "lolchess".equals(gameAlias)?"v2":"v1")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                    @Override
                    public void accept(Result<List<ChessDetailBean>> listResult) throws Exception {
                        // A null result, an empty list or a null first element leaves the previous
                        // detail unchanged. Only the first element is ever used.
                        if (listResult == null) return;

                        List<ChessDetailBean> list = listResult.getData();
                        if(list == null || list.size() == 0)return;
                        ChessDetailBean detailBean = list.get(0);
                        if (detailBean == null) return;
                        detail = detailBean;
                        onDetailLoaded();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * 读取参数
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        detail = (ChessDetailBean) bundle.getSerializable("param_data");
        paramName = bundle.getString("param_name");
        chessId = bundle.getString("chess_id");
        itemId = bundle.getString("item_id");
        gameAlias = bundle.getString("game_alias");
        // A missing or empty alias defaults to autochess. This also decides the request version
        // and the icon style in bindRaces.
        if (TextUtils.isEmpty(gameAlias)) {
            gameAlias = "autochess";
        }
    }

    /**
     * Hook for subclasses, empty here. It is called on the main thread each time a network detail
     * is stored.
     */
    protected void onDetailLoaded() {

    }

    protected void showScorePopup(View view) {
        // The popup is built once and reused. Being outside-touchable with a transparent
        // background lets a tap outside it dismiss it.
        if (popupWindow == null) {
            int leftMargin = DensityUtil2.dp2px(235f, context);
            popupWindow = new PopupWindow(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.zzq_popup_score_explain, null, false);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        }
        popupWindow.showAsDropDown(view);
    }

    /**
     * 绑定头部其他数据
     */
    protected void bindHeader(ImageView imageView, TextView tvName, TextView quality, TextView tvScore) {
        // Does nothing until a detail exists.
        if (detail == null) return;

        // A tap opens the image detail activity by class name, with a one-item list holding
        // big_pic read at tap time.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                ArrayList picList = new ArrayList<String>();
                picList.add(detail.getBig_pic());
                data.putStringArrayList("pic_list", picList);
                ActivityUtil.startActivity(getActivity(), "com.pelrodex.news.detail.view.ImageDetailActivity", data);
            }
        });

        String bigIcon = detail.getCartoon_pic();
        // When cartoon_pic is empty the image view is not loaded and keeps its current content.
        if (!TextUtils.isEmpty(bigIcon)) {
            Glide.with(context).load(bigIcon)
                    //圆角
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_large))
                    .into(imageView);
        }

        String pin = detail.getNickname();
        if (pin == null) pin = "";
        tvName.setText(pin);

        String qualityStr = detail.getQuality();
        String qualityColor = detail.getQuality_color();
        if (qualityStr == null) qualityStr = "";
        quality.setText(qualityStr);

        // 0 marks "no color". An empty or unparsable color leaves the background as it was, and so
        // does a color that parses to 0, such as "#00000000". For example, "#FF8800" becomes a
        // fill with a 10dp corner radius.
        int colorInt = 0;
        if (!TextUtils.isEmpty(qualityColor)) {
            try {
                colorInt = Color.parseColor(qualityColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (colorInt != 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(colorInt);
            gradientDrawable.setCornerRadius(DensityUtil2.dp2px(10f, context));
            quality.setBackgroundDrawable(gradientDrawable);
        }

        String score = detail.getScore_average();
        if (score == null) score = "";
        // The average score, or "" when missing, is formatted into the zzq_chess_score string.
        tvScore.setText(String.format(getResources().getString(R.string.zzq_chess_score), score));
    }

    /**
     * 绑定标签数据
     */
    protected void bindLabels(LinearLayout linearLayout) {
        // Labels are comma-separated. For example, "A,B" gives two label views 22dp high, with a
        // 10dp left margin on the second. An empty label returns before the old views are removed.
        String labels = detail.getLabel();
        if (TextUtils.isEmpty(labels)) return;
        String[] arr = labels.split(",");
        if (arr == null || arr.length == 0) return;

        linearLayout.removeAllViews();
        int leftMargin = DensityUtil2.dp2px(10, context);
        int height = DensityUtil2.dp2px(22, context);
        for (int i = 0; i < arr.length; i++) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.zzq_item_attack_label, linearLayout, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            if (i > 0)
                params.leftMargin = leftMargin;
            textView.setLayoutParams(params);
            textView.setText(arr[i]);
            linearLayout.addView(textView);
        }
    }

    /**
     * 绑定种族、职业数据
     */
    protected void bindRaces(LinearLayout linearLayout, TextView tvRace) {
        List<ChessFilterInfo> races = detail.getRace();
        List<ChessFilterInfo> occupations = detail.getOccupation();
        // Returns only when both lists are empty, and then leaves the previous icons and text in
        // place.
        if ((races == null || races.isEmpty()) && (occupations == null || occupations.isEmpty()))
            return;

        linearLayout.removeAllViews();
        int intervalMargin = DensityUtil2.dp2px(5f, context);
        int imgSize = DensityUtil2.dp2px(16f, context);
        int lineWidth = DensityUtil2.dp2px(.5f, context);
        int color = getResources().getColor(R.color.l_4);
        // Names are joined with "·". numberNames puts a separator only between names, and
        // numbersIcon gives every icon but the first a 5dp left margin. For example, races A(with
        // pic) and B(no pic) plus occupation C(with pic) give "A·B·C" and two icons, the second
        // with a margin.
        StringBuilder builder = new StringBuilder();
        int numberNames = 0;
        int numbersIcon = 0;
        if (races != null && !races.isEmpty()) {
            for (int i = 0; i < races.size(); i++) {
                ChessFilterInfo info = races.get(i);
                if (info == null) continue;
                String name = info.getName();
                if(!TextUtils.isEmpty(name)){
                    if(numberNames > 0){
                        builder.append("·");
                    }
                    builder.append(name);
                    numberNames++;
                }
                String pic = info.getPic();
                if (TextUtils.isEmpty(pic)) continue;
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgSize, imgSize);
                if (numbersIcon > 0)
                    params.leftMargin = intervalMargin;
                // lolchess icons are loaded as they are, while other games get a circle crop.
                if ("lolchess".equals(gameAlias)) {
                    Glide.with(context).load(pic)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(imageView);
                } else {
                    Glide.with(context).load(pic)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).apply(RequestOptions.circleCropTransform()).into(imageView);
                }
                imageView.setLayoutParams(params);
                linearLayout.addView(imageView);
                numbersIcon++;
            }
        }

        if (occupations != null && !occupations.isEmpty()) {
            // Occupations are handled like races. Both counters carry on from the race loop, so
            // the separators and margins run across the two lists.
            for (int i = 0;i < occupations.size();i++) {
                ChessFilterInfo info = occupations.get(i);
                if (info == null) continue;
                String name = info.getName();
                if(!TextUtils.isEmpty(name)){
                    if(numberNames > 0){
                        builder.append("·");
                    }
                    builder.append(name);
                    numberNames++;
                }
                String pic = info.getPic();
                if (TextUtils.isEmpty(pic)) continue;
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgSize, imgSize);
                if (numbersIcon > 0)
                    params.leftMargin = intervalMargin;
                if ("lolchess".equals(gameAlias)) {
                    Glide.with(context).load(pic)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(imageView);
                } else {
                    Glide.with(context).load(pic)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).apply(RequestOptions.circleCropTransform()).into(imageView);
                }
                imageView.setLayoutParams(params);
                linearLayout.addView(imageView);
                numbersIcon++;
            }
        }
        tvRace.setText(builder.toString());
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        readArguments();
        loadDetail();
    }

    @Override
    public void onDestroy() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // The popup is dismissed before the fragment goes, and disposing stops a pending
            // detail request from calling onDetailLoaded after destruction.
            popupWindow.dismiss();
        }
        disposables.dispose();
        super.onDestroy();
    }
}
