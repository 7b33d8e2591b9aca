/*
 * Shows a centred, dimmed dialog after the test is passed, with a message and a left button that
 * both depend on the remote switch "f_switch_store_beans" and on the isProp value given to
 * newInstance. The two setters store click listeners, and onCreateView attaches them to the
 * buttons. That means the setters must be called before the view is created, because a listener
 * set later is never attached.
 */
package com.pelrodex.user.evaluation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.ucm.config.UcmConfigManager;

import com.pelrodex.user.R;

public class TestCompleteDialogFragment extends DialogFragment
{
    private AppCompatButton rightButton;
    private AppCompatButton leftButton;
    private AppCompatTextView messageView;

    private View.OnClickListener rightClickListener;
    private View.OnClickListener leftClickListener;
    private boolean isProp = false;

    /**
     * Keeps isProp in the arguments bundle rather than only in a field, so the value is restored
     * with the fragment and read back in onCreateView.
     */
    public static TestCompleteDialogFragment newInstance(boolean isProp)
    {
        TestCompleteDialogFragment dialogFragment = new TestCompleteDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isProp", isProp);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    public void setLeftClickListener(View.OnClickListener listener)
    {
        this.leftClickListener = listener;
    }


    public void setRightClickListener(View.OnClickListener listener)
    {
        this.rightClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Applies the no-title, full-screen dialog style in onCreate, which runs before the dialog
        // is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.news_dialog_evaluation_complete, container);
        rightButton = (AppCompatButton) view.findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this.rightClickListener);
        leftButton = (AppCompatButton) view.findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this.leftClickListener);
        messageView = (AppCompatTextView) view.findViewById(R.id.tv_message);
        // The same test, open && !isProp, picks both the message and the left button. With open
        // true and isProp false, the open tip and the left button are shown. With open true and
        // isProp true, or with open false, the close tip is shown and the left button is set to
        // GONE, so it takes no space.
        boolean open = UcmConfigManager.getInstance().isEnabled("f_switch_store_beans");

        isProp = getArguments().getBoolean("isProp");
        messageView.setText(open &&!isProp? R.string.news_zd_ucm_tip_open:R.string.news_zd_ucm_tip_close);
        leftButton.setVisibility(open&&!isProp ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Sets up the dialog window once it exists: full width, content height, centred, with the
        // background dimmed to 70 percent. setAttributes then applies the dim and gravity changes
        // made on params.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.70f;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // A touch outside the dialog window cancels it.
        getDialog().setCanceledOnTouchOutside(true);
    }


}
