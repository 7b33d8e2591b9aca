/*
 * Builds the share sheet from a dialog type. setDialogType must run before initView, which uses
 * the type as the column count and, for types 5 and above, adds a 保存图片 entry to the second row
 * before building the views. setOnPlatformClickListener adapts the base item listener to this
 * class's listener.
 */
package com.evvenix.share.view;

import android.content.Context;

import com.evvenix.share.entity.PlatformDetailBean;

/**
 * ShareManager's sheet: the share platforms, plus 保存图片 for a screenshot share (dialog type 5).
 */
public class EmptyShareBottomDialog extends ShareBottomDialog {

    public interface OnPlatformClickListener {
        void onPlatformClick(PlatformDetailBean bean);
    }

    /** What ShareManager collects before the sheet is made. */
    public static class DialogParams {
        public Context context;

        public void apply(EmptyShareBottomDialog dialog) {
        }
    }

    private int dialogType;

    public EmptyShareBottomDialog(Context context) {
        super(context);
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setOnPlatformClickListener(final OnPlatformClickListener listener) {
        setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(PlatformDetailBean detailBean) {
                listener.onPlatformClick(detailBean);
            }
        });
    }

    public void initView() {
        // The type doubles as the column count: type 5 on a screen 1080 px wide gives items 216 px
        // wide.
        setColumns(dialogType);
        if (dialogType >= 5) {
            PlatformDetailBean save = new PlatformDetailBean();
            save.setNameCh("保存图片");
            save.setPlatformIcon(com.evvenix.share.R.drawable.share_save);
            DialogConfig config = new DialogConfig();
            config.platforms = java.util.Collections.singletonList(save);
            // Must come before initViews, whose refresh call fills the second row from this list.
            config.apply(this);
        }
        initViews();
    }

    public void close() {
        dismissDialog();
    }
}
