/*
 * Bottom-anchored dialog that lists BaseItemBean options and reports either the picked item or a
 * reset request to an ItemChoiceListener, together with the value that was current when setData
 * was called. The constructor sets the layout, gravity, width and keyboard mode, then attaches an
 * empty adapter. setData must follow: it fills the list, sizes it, shows or hides the reset button
 * and installs the item click handler. Without a listener, cancel and reset still dismiss but
 * tapping an item leaves the dialog open.
 */
package com.pelrodex.blct.tribe.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.adapter.ItemAdapter;
import com.pelrodex.view.base.entity.BaseItemBean;

import java.util.ArrayList;
import java.util.List;

public class ItemChoiceDialog extends Dialog {
    private Context context;
    private TextView cancelButton;
    private TextView resetButton;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * Holds the strayName given to setData and is returned as oldValue on reset; it is null if
     * setData never ran.
     */
    private String selectedValue;

    public ItemChoiceDialog(@NonNull Context context) {
        this(context, R.style.common_BottomDialogTheme);
    }

    public ItemChoiceDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
        this.context = context;
        setContentView(R.layout.blct_dialog_choice_item);
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        // ADJUST_RESIZE with STATE_HIDDEN keeps the keyboard closed when the dialog opens and
        // shrinks the window if the keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        recyclerView = this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts with an empty list so the RecyclerView has an adapter before any data arrives;
        // setData later swaps in the real list.
        adapter = new ItemAdapter(new ArrayList<BaseItemBean>(), context);
        recyclerView.setAdapter(adapter);

        cancelButton = findViewById(R.id.tv_cancel);
        resetButton = findViewById(R.id.tv_reset);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying; the listener gets the value that was current when
                // setData last ran.
                dismiss();
                if (listener != null) {
                    listener.onResetChosen(selectedValue);
                    dismiss();
                }
            }
        });
    }

    public interface ItemChoiceListener {
        void onResetChosen(String oldValue);
        void onItemChosen(BaseItemBean itemBean, String oldValue);
    }

    private ItemChoiceListener listener;

    public void setListener(ItemChoiceListener finalListener) {
        listener = finalListener;
    }

    public void setData(final List<BaseItemBean> strayList, final String strayName,
                        boolean isRole) {
        selectedValue = strayName;
        // In role mode the reset button is shown and cancel switches to the t_1 color; in other
        // modes only cancel shows, in t_5.
        if (isRole) {
            resetButton.setVisibility(View.VISIBLE);
            cancelButton.setTextColor(context.getResources().getColor(R.color.t_1));
        } else {
            resetButton.setVisibility(View.GONE);
            cancelButton.setTextColor(context.getResources().getColor(R.color.t_5));
        }
        // 通过数量设置高度
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // More than 8 entries caps the list at 400dp so it scrolls; 8 or fewer, or a null list,
        // wrap their content. Example: 12 items give a 400dp list, and 5 items size to their rows.
        layoutParams.height = (strayList != null && strayList.size() > 8) ? DensityUtil2.dp2px(400, context) : ViewGroup.LayoutParams.WRAP_CONTENT;
        recyclerView.setLayoutParams(layoutParams);

        adapter.setNewData(strayList);
        // The item listener is replaced on each call, so onItemChosen reports the strayName
        // captured by the latest setData.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onItemChosen((BaseItemBean) adapter.getItem(position), strayName);
                    dismiss();
                }
            }
        });
    }
}
