/*
 * A dialog with a title, one text input and two buttons, shown full width and centred over a
 * dimmed background. The title and hint come from optional "title" and "hint" arguments. The
 * button actions come from listeners that must be set before the view is created, because
 * onCreateView attaches whatever the fields hold at that moment.
 */
package com.pelrodex.blct.tribe.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelrodex.blct.R;

/**
 * 创建部落前输入的信息的dialog
 */

public class InputInfoDialogFragment extends DialogFragment {

    private AppCompatTextView rightButton;
    private AppCompatTextView titleView;
    private AppCompatTextView leftButton;
    private AppCompatEditText hintEdit;

    /**
     * Setting a listener after onCreateView has run does not affect the buttons already shown,
     * since they are attached only there.
     */
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a no-title dialog with the DialogFullScreen theme.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.blct_dialog_input_info, container);

        rightButton = rootView.findViewById(R.id.btn_right);
        rightButton.setOnClickListener(rightClickListener);
        titleView = rootView.findViewById(R.id.tv_title);
        leftButton = rootView.findViewById(R.id.btn_left);
        leftButton.setOnClickListener(leftClickListener);
        hintEdit = rootView.findViewById(R.id.ed_message);

        // Arguments must have been set. Each key is optional, and a missing key leaves the
        // layout's default text.
        Bundle bundle = getArguments();
        if (bundle.containsKey("title")) {
            titleView.setText(bundle.getString("title"));
        }

        if (bundle.containsKey("hint")) {
            hintEdit.setHint(bundle.getString("hint"));
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog window exists by onStart, so the layout changes are made here.
        Window window = getDialog().getWindow();

        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // Dims what lies behind the dialog to 70%.
        lp.dimAmount = 0.7f;
        // The width matches the screen, the height wraps the content, and the centre gravity
        // places the dialog in the middle vertically.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        // Changes made to lp take effect only once they are written back here.
        window.setAttributes(lp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping outside the dialog closes it.
        getDialog().setCanceledOnTouchOutside(true);
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

}
