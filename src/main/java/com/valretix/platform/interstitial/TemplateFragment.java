package com.valretix.platform.interstitial;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.adutil.parser.NativeCustomBean;

/** Shows a native ad as an interstitial, in the SDK's template. */
public class TemplateFragment extends DialogFragment {
    private NativeCustomBean bean;
    private IToutiaoListener listener;
    private DialogInterface.OnDismissListener dismissListener;

    public interface IToutiaoListener {
        void onCreateView(NativeView nativeView);
    }

    public static TemplateFragment newInstance(NativeCustomBean bean, IToutiaoListener listener) {
        TemplateFragment fragment = new TemplateFragment();
        fragment.bean = bean;
        fragment.listener = listener;
        return fragment;
    }

    void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (bean == null) {
            // Rebuilt by the system after its activity was recreated: the ad lived only in this
            // instance, so there is nothing left to show.
            dismissAllowingStateLoss();
            return null;
        }
        NativeView nativeView = new NativeView(inflater.getContext(), bean);
        if (listener != null) {
            listener.onCreateView(nativeView);
        }
        return nativeView.getRootLayout();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
