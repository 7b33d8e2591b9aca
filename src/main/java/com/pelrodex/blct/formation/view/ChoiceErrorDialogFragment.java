/*
 * Shows a dialog listing error types. The user picks exactly one type and may add a free-text
 * description. The list arrives through fragment arguments and is loaded into the adapter once the
 * views exist. Tapping a row marks it as the only selected item. Submitting requires a selection:
 * it then dismisses the dialog and passes the selected id and the trimmed description to the
 * registered OnSubmitListener, which must be set through setSubmitListener beforehand.
 */
package com.pelrodex.blct.formation.view;

import android.os.Bundle;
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
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.formation.adapter.ChoiceErrorAdapter;
import com.pelrodex.view.base.entity.BaseItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择错误类型并填写描述的弹窗
 */
public class ChoiceErrorDialogFragment extends DialogFragment {

    private RecyclerView recyclerView;
    private AppCompatButton submitButton;
    private AppCompatTextView titleView;
    private ChoiceErrorAdapter adapter;
    private OnSubmitListener submitListener;
    private BaseItemBean selectedItem;
    private EditText descEdit;

    /**
     * The list is cast to ArrayList and stored as a parcelable list under the key "data". Callers
     * must therefore pass an ArrayList of Parcelable beans, or the cast or the bundle write fails.
     */
    public static ChoiceErrorDialogFragment newInstance(List<BaseItemBean> items) {
        ChoiceErrorDialogFragment fragment = new ChoiceErrorDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", (ArrayList) items);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSubmitListener(OnSubmitListener l) {
        submitListener = l;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built. It drops the title bar and
        // applies the full-screen dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.blct_fragment_tribe_type_chiose, container);
        titleView = root.findViewById(R.id.tv_titile);
        descEdit = root.findViewById(R.id.etDesc);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("请选择错误类型");

        recyclerView = root.findViewById(R.id.recyclerView);
        submitButton = root.findViewById(R.id.btn_submit);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ChoiceErrorAdapter(null);
        recyclerView.setAdapter(adapter);
        // Single-choice logic: the tapped bean is flagged selected and stored in selectedItem, and
        // every other bean is unflagged. Tapping row 2 of 4, for example, leaves only index 2
        // selected, and the full refresh repaints all rows.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<BaseItemBean> datas = ChoiceErrorDialogFragment.this.adapter.getData();
                for (int i = 0; i < datas.size(); i++) {
                    if (position == i) {
                        selectedItem = datas.get(i);
                        datas.get(i).setSelected(true);
                    } else {
                        datas.get(i).setSelected(false);
                    }
                }
                ChoiceErrorDialogFragment.this.adapter.notifyDataSetChanged();
            }
        });

        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the adapter's own selection rather than from selectedItem.
                // TextUtils.isEmpty treats both null and "" as "nothing chosen" and shows a toast
                // instead of submitting.
                String selectedId = ChoiceErrorDialogFragment.this.adapter.getSelectedIds();
                if (TextUtils.isEmpty(selectedId)) {
                    ToastUtil.show("请选择错误类型");
                } else {
                    // The dialog only closes when a listener is present. It is dismissed before
                    // the callback runs, and the description may be an empty string after
                    // trimming.
                    if (submitListener != null) {
                        ChoiceErrorDialogFragment.this.dismiss();
                        submitListener.onSubmit(selectedId, descEdit.getText().toString().trim());
                    }
                }
            }
        });

        Bundle args = getArguments();
        if (args != null && args.containsKey("data")) {
            ArrayList<BaseItemBean> beans = args.getParcelableArrayList("data");
            adapter.setNewData(beans);
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window dim is set to 0.7 and the dialog is sized to full screen width with content
        // height, centered. The modified params are written back so the dim and gravity take
        // effect.
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.7f;  //黑暗度
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //点击外部可以取消dialog
        getDialog().setCanceledOnTouchOutside(true);
    }

    public interface OnSubmitListener {
        void onSubmit(String errorId, String desc);
    }
}
