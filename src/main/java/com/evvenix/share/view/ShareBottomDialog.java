/*
 * Builds a bottom sheet from two rows of PlatformDetailBean entries. initViews inflates the
 * layout, fills the first row from the fixed PLATFORMS and ICONS arrays and the second row from
 * extraPlatforms, wires 取消, and pins the window to the bottom at full width. DialogConfig.apply
 * and setColumns set state that initViews reads, so they must run first; refresh can redraw the
 * second row later.
 */
package com.evvenix.share.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.share.R;
import com.evvenix.share.entity.PlatformDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet at the bottom of the screen: a row of share platforms (微信, 朋友圈, QQ, QQ空间,
 * 微博), a row of the screen's own entries (收藏, 举报, 复制链接, 保存图片 ...), and 取消. A tap
 * closes the sheet and hands the entry to the item click listener.
 */
public class ShareBottomDialog extends Dialog {

    public interface ItemClickListener {
        void onItemClick(PlatformDetailBean detailBean);
    }

    /** What ShareManager2 collects before the sheet is made. */
    public static class DialogConfig {
        public Context context;
        public List<PlatformDetailBean> platforms;

        public void apply(ShareBottomDialog dialog) {
            dialog.extraPlatforms = platforms;
        }
    }

    /**
     * PLATFORMS and ICONS are paired by index, so both arrays must keep the same length and order.
     */
    static final String[] PLATFORMS = {"微信", "朋友圈", "QQ", "QQ空间", "微博"};
    static final int[] ICONS = {R.drawable.share_wechat, R.drawable.share_moments, R.drawable.share_qq,
            R.drawable.share_qzone, R.drawable.share_weibo};

    private ItemClickListener itemClickListener;
    /**
     * A null or empty list hides the second row. It is set through DialogConfig.apply.
     */
    private List<PlatformDetailBean> extraPlatforms;
    /**
     * The number of items that fit across the screen; each item's width is the screen width
     * divided by this value.
     */
    private int columns = 5;
    private LinearLayout extraRow;

    public ShareBottomDialog(Context context) {
        super(context);
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void initViews() {
        // Stays first because a window feature must be requested before setContentView adds
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so the root's own layout params are dropped and the window
        // size set below decides the sheet's size.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.share_bottom_dialog, null);
        LinearLayout platformRow = root.findViewById(R.id.share_platform_row);
        extraRow = root.findViewById(R.id.share_extra_row);
        List<PlatformDetailBean> platforms = new ArrayList<>();
        for (int i = 0; i < PLATFORMS.length; i++) {
            PlatformDetailBean bean = new PlatformDetailBean();
            bean.setNameCh(PLATFORMS[i]);
            bean.setPlatformIcon(ICONS[i]);
            platforms.add(bean);
        }
        fill(platformRow, platforms);
        refresh();
        root.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Redraws the screen's own entries, e.g. after an icon changed. */
    public void refresh() {
        // Returns early until initViews has found the row, so calling refresh before the views
        // exist does nothing.
        if (extraRow == null) {
            return;
        }
        extraRow.removeAllViews();
        extraRow.setVisibility(extraPlatforms == null || extraPlatforms.isEmpty() ? View.GONE : View.VISIBLE);
        if (extraPlatforms != null) {
            fill(extraRow, extraPlatforms);
        }
    }

    private void fill(LinearLayout row, List<PlatformDetailBean> beans) {
        // Math.max stops a column count of 0 or below from dividing by zero. With 0 columns each
        // item takes the full screen width; with 5 columns on a 1080 px screen each item is 216
        // px.
        int width = getContext().getResources().getDisplayMetrics().widthPixels / Math.max(columns, 1);
        for (final PlatformDetailBean bean : beans) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.share_item, row, false);
            item.getLayoutParams().width = width;
            ((ImageView) item.findViewById(R.id.share_item_icon)).setImageResource(bean.getPlatformIcon());
            ((TextView) item.findViewById(R.id.share_item_name)).setText(bean.getNameCh());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed first, so the listener runs with the sheet already
                    // closed.
                    dismissDialog();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(bean);
                    }
                }
            });
            row.addView(item);
        }
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        // A dismiss call on a sheet that is not showing is skipped, so an item tap and the cancel
        // path can both call this.
        if (isShowing()) {
            dismiss();
        }
    }
}
