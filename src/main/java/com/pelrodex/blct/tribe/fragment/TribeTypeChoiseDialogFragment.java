/*
 * Full-width dialog that lists tribe types taken from its arguments and marks those whose ids
 * appear in a comma-separated string. newInstance stores the list and the id string as arguments.
 * onCreateView creates the list and the adapter, attaches any confirm listener set beforehand, and
 * then applies the selection. The caller reads the result through getSelectedItems, which asks the
 * adapter.
 */
package com.pelrodex.blct.tribe.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.adapter.TribeTypeChoiseAdapter;
import com.pelrodex.view.base.entity.BaseItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 部落类型选择弹框
 *
 */

public class TribeTypeChoiseDialogFragment extends DialogFragment{
    private RecyclerView recyclerView;

    private AppCompatButton submitButton;

    private TribeTypeChoiseAdapter adapter;

    private View.OnClickListener confirmListener;

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList of Parcelable items, or the
     * cast throws ClassCastException.
     */
    public static TribeTypeChoiseDialogFragment newInstance(List<BaseItemBean> data,String selIds) {
        TribeTypeChoiseDialogFragment fragment = new TribeTypeChoiseDialogFragment();
        Bundle argument = new Bundle();
        argument.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) data);
        argument.putString("ids", selIds);
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * Clears every flag, then sets those whose id equals a part of selIds. Example: "3,5" selects
     * the items with ids "3" and "5"; parts are not trimmed, so " 5" matches nothing. Null or
     * empty data returns before setNewData, so the adapter stays empty.
     */
    private void fillSelection(List<BaseItemBean> data, String selIds) {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (BaseItemBean item : data) {
            item.setSelected(false);
        }
        if (!TextUtils.isEmpty(selIds)) {
            String[] ids = selIds.split(",");
            if (ids.length > 0) {
                for (String id : ids) {
                    for (BaseItemBean item : data) {
                        if (item.getId().equals(id)) {
                            item.setSelected(true);
                        }
                    }
                }
            }
        }
        adapter.setNewData(data);
    }

    /**
     * Must be set before onCreateView runs; a listener set later is never attached to the submit
     * button.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int style = DialogFragment.STYLE_NO_TITLE, theme = R.style.DialogFullScreen;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 获取Dialog布局
        View view = inflater.inflate(R.layout.blct_fragment_tribe_type_chiose, container);
        /*
         * 获取控件
         */
        AppCompatTextView tvTitle = view.findViewById(R.id.tv_titile);
        recyclerView = view.findViewById(R.id.recyclerView);
        submitButton = view.findViewById(R.id.btn_submit);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data; fillSelection gives it the argument list.
        adapter = new TribeTypeChoiseAdapter(null);
        recyclerView.setAdapter(adapter);
        if (confirmListener != null) {
            submitButton.setOnClickListener(confirmListener);
        }

        Bundle savedBundle = getArguments();
        if (savedBundle != null && savedBundle.containsKey("data")) {
            ArrayList<BaseItemBean> data = savedBundle.getParcelableArrayList("data");
            String selIds = savedBundle.getString("ids");
            fillSelection(data, selIds);
        }
        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置宽度为屏宽、居中显示
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // 0.7 sets how strongly the screen behind the dialog is dimmed; the changed attributes
        // take effect through setAttributes below.
        wlp.dimAmount = 0.7f;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置点击外部可取消
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Works only after onCreateView has created the adapter.
     */
    public ArrayList<BaseItemBean> getSelectedItems() {
        return adapter.getSelectedItems();
    }
}
