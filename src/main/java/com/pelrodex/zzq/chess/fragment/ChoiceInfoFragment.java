/*
 * Shows one chess piece's details in a bottom sheet whose window is the screen height less 115dp
 * and which opens fully expanded. The arguments bundle supplies a serialized ChessDetailBean under
 * "param_data" and the game alias under "game_alias". The same bundle is handed on to a child
 * ChessBodyFragment placed in the body container. bindDetail fills the header views from the bean,
 * passes its race and occupation lists to bindRaceLabels and passes its comma-separated label
 * string to bindAttackLabels; both of those rebuild their rows of label views from scratch. The
 * game alias decides whether race and occupation icons are circle-cropped.
 */
package com.pelrodex.zzq.chess.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessDetailBean;
import com.pelrodex.zzq.entity.ChessFilterInfo;

import java.util.List;

public class ChoiceInfoFragment extends BottomSheetDialogFragment {

    /**
     * Captured in onCreate and used as the context for Glide, the inflater and dp conversions; the
     * bind methods run in onViewCreated, which comes after it is set.
     */
    private Activity activity;

    /**
     * Read from the arguments in onViewCreated before bindDetail runs; "lolchess" loads race and
     * occupation icons uncropped, and any other value circle-crops them.
     */
    private String gameAlias;

    /**
     * Window height in pixels, computed in onCreate and applied in onStart.
     */
    private int sheetHeight;

    private LinearLayout attackLabelsLayout;
    private LinearLayout raceLabelsLayout;
    private ImageView imageView;
    private TextView nameView;
    private TextView nickView;
    private TextView qualityView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and without attaching, so the dialog fragment adds the returned
        // view itself.
        return inflater.inflate(R.layout.zzq_fragment_choice_info, null, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The style has to be set here, before the dialog is created, or BottomSheetTheme would
        // have no effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetTheme);
        // For a 1920 px tall screen at density 3, 115dp is 345 px, so the sheet is 1575 px tall.
        sheetHeight = DensityUtil2.getScreenHeight(activity) - DensityUtil2.dp2px(115.0f, activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = ((BottomSheetDialog)getDialog());

        Window window = dialog.getWindow();
        // Full width and sheetHeight tall, anchored to the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, sheetHeight);
        window.setGravity(Gravity.BOTTOM);

        //让BottomSheetDialog完全展开
        FrameLayout bottomSheet = (FrameLayout)dialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet);
        // The sheet container is found by the design library's id; if it is absent, the behavior
        // keeps its default state.
        if(bottomSheet != null)
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attackLabelsLayout = view.findViewById(R.id.chess_attack_labels_layout);
        raceLabelsLayout = view.findViewById(R.id.chess_race_labels_layout);
        imageView = view.findViewById(R.id.chess_info_image);
        nameView = view.findViewById(R.id.chess_info_name);
        nickView = view.findViewById(R.id.chess_info_nick);
        qualityView = view.findViewById(R.id.chess_info_quality);

        Bundle bundle = getArguments();
        // On first creation the container is empty, so a new ChessBodyFragment is added with the
        // same arguments. After a recreation the child fragment manager has already restored it,
        // and looking it up first keeps a second copy from being added.
        ChessBodyFragment fragment = (ChessBodyFragment) getChildFragmentManager().findFragmentById(R.id.chess_info_body_container);
        if(fragment == null) {
            FragmentTransaction transaction  = getChildFragmentManager().beginTransaction();
            fragment = new ChessBodyFragment();
            fragment.setArguments(bundle);
            transaction.add(R.id.chess_info_body_container, fragment);
            transaction.commit();
        }
        fragment.setScrollEnabled(true);

        ChessDetailBean data = null;
        // gameAlias must be assigned before bindDetail, because bindRaceLabels reads it while
        // loading icons; with no arguments, data stays null and nothing is bound.
        if(bundle != null) {
            data = (ChessDetailBean) bundle.getSerializable("param_data");
            gameAlias = bundle.getString("game_alias");
        }
        bindDetail(data);
    }

    private void bindDetail(ChessDetailBean data) {
        // With no bean, every view keeps what the layout defines.
        if(data == null)
            return;

        String cartoonPic = data.getCartoon_pic();
        // An empty cartoon picture shows the large placeholder directly. Otherwise Glide shows
        // that placeholder until the rounded image arrives, and caches the transformed resource on
        // disk.
        if(TextUtils.isEmpty(cartoonPic))
            imageView.setImageResource(R.drawable.img_placeholder_large);
        else {
            Glide.with(activity).load(cartoonPic)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(8)))
                    .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_large))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .into(imageView);
        }

        String name = data.getName();
        if(TextUtils.isEmpty(name)) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(name);
        }

        String nick = data.getNickname();
        if(nick == null)
            nick = "";
        nickView.setText(nick);

        String quality = data.getQuality();
        if(quality == null)
            quality = "";
        qualityView.setText(quality);
        String qualityColor = data.getQuality_color();
        // Zero means "no color". It stays 0 when the string is empty or Color.parseColor rejects
        // it. A string that parses to fully transparent black, such as "#00000000", is treated the
        // same way, and in every such case the layout's background is kept.
        int color = 0;
        if(!TextUtils.isEmpty(qualityColor)) {
            try {
                color = Color.parseColor(qualityColor);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(color != 0) {
            // Fills the quality badge with the parsed color and rounds its corners by 10dp.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setCornerRadius(DensityUtil2.dp2px(10.0f, activity));
            qualityView.setBackgroundDrawable(drawable);
        }

        List<ChessFilterInfo> occupationList = data.getOccupation();
        List<ChessFilterInfo> raceList = data.getRace();
        // Race entries are placed before occupation entries in one shared row.
        bindRaceLabels(occupationList, raceList);

        String labels = data.getLabel();
        if(!TextUtils.isEmpty(labels)) {
            // "a,b,c" gives three labels; String.split drops trailing empty strings, so "a,b,"
            // gives two and "," gives none.
            String[] labelArr = labels.split(",");
            bindAttackLabels(labelArr);
        }
    }

    /**
     * Rebuilds the icon-and-name row by inflating one item per non-null entry: races first, then
     * occupations.
     */
    private void bindRaceLabels(List<ChessFilterInfo> occupationList, List<ChessFilterInfo> raceList) {
        // When both lists are null or empty the row is not cleared, so any earlier children
        // remain.
        if((raceList != null && !raceList.isEmpty()) || (occupationList!=null && !occupationList.isEmpty())){
            raceLabelsLayout.removeAllViews();

            int spanSize = DensityUtil2.dp2px(10.0f, activity);
            // count spans both loops and grows only when an item is added, so only the first
            // visible item has no 10dp left margin. For races [A, null] and occupations [B], A
            // gets no margin, the null entry is skipped and B gets 10dp.
            int count = 0;

            ChessFilterInfo info;
            LayoutInflater inflater = LayoutInflater.from(activity);

            if (raceList != null && !raceList.isEmpty()) {
                for (int i = 0; i < raceList.size(); i++) {
                    info = raceList.get(i);
                    if(info == null)
                        continue;
                    View itemView = inflater.inflate(R.layout.zzq_item_race_label, raceLabelsLayout, false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView nameView = itemView.findViewById(R.id.race_name);
                    ImageView imageView = itemView.findViewById(R.id.race_image);

                    if (count > 0)
                        params.leftMargin = spanSize;
                    itemView.setLayoutParams(params);

                    String pic = info.getPic();
                    if (!TextUtils.isEmpty(pic)) {
                        // The lol alias loads the icon as it is, while every other alias
                        // circle-crops it; both show the small placeholder while loading.
                        if ("lolchess".equals(gameAlias)) {
                            Glide.with(activity).load(pic)
                                    .apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                                    .into(imageView);
                        } else {
                            Glide.with(activity).load(pic)
                                    .apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).apply(RequestOptions.circleCropTransform())
                                    .into(imageView);
                        }
                    }else {
                        // With no picture URL the placeholder is set without making a request.
                        imageView.setImageResource(R.drawable.zzq_jn_zwt);
                    }
                    String name = info.getName();
                    if(name == null)
                        name = "";
                    nameView.setText(name);

                    raceLabelsLayout.addView(itemView);
                    count++;
                }
            }

            // Builds items the same way as the race loop and keeps increasing the shared count.
            if(occupationList != null && !occupationList.isEmpty()) {
                for(int i=0; i<occupationList.size(); i++) {
                    info = occupationList.get(i);
                    if(info == null)
                        continue;
                    View itemView = inflater.inflate(R.layout.zzq_item_race_label, raceLabelsLayout, false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView nameView = itemView.findViewById(R.id.race_name);
                    ImageView imageView = itemView.findViewById(R.id.race_image);

                    if (count > 0)
                        params.leftMargin = spanSize;
                    itemView.setLayoutParams(params);

                    String pic = info.getPic();
                    if (!TextUtils.isEmpty(pic)) {
                        if ("lolchess".equals(gameAlias)) {
                            Glide.with(activity).load(pic)
                                    .apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                                    .into(imageView);
                        } else {
                            Glide.with(activity).load(pic)
                                    .apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).apply(RequestOptions.circleCropTransform())
                                    .into(imageView);
                        }
                    }else {
                        imageView.setImageResource(R.drawable.zzq_jn_zwt);
                    }

                    String name = info.getName();
                    if(name == null)
                        name = "";
                    nameView.setText(name);

                    raceLabelsLayout.addView(itemView);
                    count++;
                }
            }
        }
    }

    /**
     * Rebuilds the attack-label row with one 22dp-high label per entry, each spaced 10dp after the
     * one before it.
     */
    private void bindAttackLabels(String[] labelArr) {
        // An empty array returns early and keeps any earlier labels.
        if(labelArr == null || labelArr.length == 0)
            return;

        attackLabelsLayout.removeAllViews();

        int spanSize = DensityUtil2.dp2px(10.0f, activity);
        int height = DensityUtil2.dp2px(22.0f, activity);

        LayoutInflater inflater = LayoutInflater.from(activity);

        TextView labelView;
        for (int i = 0; i < labelArr.length; i++) {
            labelView = (TextView) inflater.inflate(R.layout.zzq_item_attack_label, attackLabelsLayout, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);

            // Only the first three labels get the fixed stroke and text-color pairs; from the
            // fourth label on, the item layout's own styling applies.
            if (i == 0) {
                labelView.setBackgroundResource(R.drawable.zzq_stroke_0ab8cc_c50dp);
                labelView.setTextColor(getResources().getColor(R.color.zzq_color_0ab8cc));
            } else if (i == 1) {
                labelView.setBackgroundResource(R.drawable.zzq_stroke_5b6fe9_c50dp);
                labelView.setTextColor(getResources().getColor(R.color.color_5b6fe9));
            } else if (i == 2) {
                labelView.setBackgroundResource(R.drawable.zzq_stroke_a96af0_c50dp);
                labelView.setTextColor(getResources().getColor(R.color.zzq_color_a96af0));
            }
            if (i > 0)
                params.leftMargin = spanSize;
            labelView.setLayoutParams(params);
            labelView.setText(labelArr[i]);
            attackLabelsLayout.addView(labelView);
        }
    }
}
