/*
 * Full-width, centred dialog that shows a sample layout and closes on a tap anywhere inside it or
 * outside it.
 */
package com.pelrodex.blct.tribe.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelrodex.blct.R;

public class TribeUploadSampleDialogFragment extends DialogFragment{

    public static TribeUploadSampleDialogFragment newInstance() {
        return new TribeUploadSampleDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the DialogFullScreen theme; the window's size is set
        // later, in onStart.
        final int style = DialogFragment.STYLE_NO_TITLE, theme = R.style.DialogFullScreen;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 获取Dialog布局
        View view = inflater.inflate(R.layout.blct_dialog_tribe_upload_sample, container);
        // 点击任意位置关闭
        view.setOnClickListener((View v) -> dismiss());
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
        // The window is sized in onStart, when the dialog's window exists; a dim amount of 0.7
        // darkens the screen behind it.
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
}
