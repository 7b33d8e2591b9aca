/*
 * Shows a centred, dimmed warning dialog with one confirm button. Its listener comes from
 * setClickListener, and its message is chosen from the remote switch "f_switch_store_beans" and
 * the isProp argument given to newInstance. The listener is attached in onCreateView, so it has to
 * be set before the view is built.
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

public class TestWarningDialogFragment extends DialogFragment
{

    private AppCompatButton confirmButton;
    private AppCompatTextView messageView;
    private View.OnClickListener clickListener;
    private boolean isProp = false;
    /**
     * Stores isProp as an argument so it is restored with the fragment and read in onCreateView.
     */
    public static TestWarningDialogFragment newInstance(boolean isProp)
    {
        TestWarningDialogFragment dialogFragment = new TestWarningDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isProp", isProp);
        dialogFragment.setArguments(arguments);

        return dialogFragment;
    }

    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.news_dialog_evaluation_warning, container);
        // The confirm button is the layout's btn_right. If no listener was set, the null listener
        // leaves the button without a click action.
        confirmButton = (AppCompatButton)view.findViewById(R.id.btn_right);
        confirmButton.setOnClickListener(this.clickListener);
        messageView = (AppCompatTextView)view.findViewById(R.id.tv_message);
        boolean open = UcmConfigManager.getInstance().isEnabled("f_switch_store_beans");
        isProp = getArguments().getBoolean("isProp");
        // Only open true with isProp false gives the test-open tip. Any other pair gives the
        // test-close tip.
        messageView.setText((open&&!isProp) ? R.string.news_zd_ucm_tip_test_open:R.string.news_zd_ucm_tip_test_close);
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
        // Sets up the window: full width, content height, centred, with the background dimmed to
        // 70 percent.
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
