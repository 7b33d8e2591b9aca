/*
 * Builds a dialog fragment through a fluent chain of setters and optionally shows it. The subclass
 * supplies the fragment's own arguments in buildArguments and returns itself from asBaseBuilder so
 * the chain keeps going. build() then adds the touch-outside flag, the Params and, without a
 * target fragment, the request code. It creates the fragment of dialogClass by reflection. show()
 * builds and shows it under the tag, which defaults to "simple_dialog".
 */
package com.pelrodex.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Builds a dialog fragment of the given class from its arguments (buildArguments) plus the
 * request code, the Params and the cancel flags, and shows it.
 */
public abstract class DialogBuilder {
    protected final Context context;
    protected final FragmentManager fragmentManager;
    protected final Class<?> dialogClass;
    private Fragment targetFragment;
    private int requestCode;
    private Params params;
    private String tag = "simple_dialog";
    private boolean cancelable = true;
    private boolean cancelableOnTouchOutside = true;

    protected DialogBuilder(Context context, FragmentManager fragmentManager, Class<?> dialogClass) {
        // Only the application context is kept, so the builder holds no reference to the activity
        // passed in.
        this.context = context.getApplicationContext();
        this.fragmentManager = fragmentManager;
        this.dialogClass = dialogClass;
    }

    /**
     * Each setter returns this method's result; subclasses return themselves so their own setters
     * stay reachable in the chain.
     */
    protected abstract DialogBuilder asBaseBuilder();

    /**
     * Must return a non-null Bundle, because build() writes its own keys into it.
     */
    protected abstract Bundle buildArguments();

    public DialogBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return asBaseBuilder();
    }

    public DialogBuilder setTargetFragment(Fragment fragment, int requestCode) {
        this.targetFragment = fragment;
        this.requestCode = requestCode;
        return asBaseBuilder();
    }

    public DialogBuilder setParams(Params params) {
        this.params = params;
        return asBaseBuilder();
    }

    public DialogBuilder setTag(String tag) {
        this.tag = tag;
        return asBaseBuilder();
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return asBaseBuilder();
    }

    public DialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        // Turning touch-outside cancelling on also makes the dialog cancelable. Turning it off
        // leaves cancelable as it was, e.g. setCancelable(false) then
        // setCancelableOnTouchOutside(true) ends cancelable.
        if (cancelable) this.cancelable = true;
        return asBaseBuilder();
    }

    public DialogFragment build() {
        Bundle args = buildArguments();
        args.putBoolean("cancelable_oto", cancelableOnTouchOutside);
        // A null Params is stored as a null entry under "request_pos".
        args.putParcelable("request_pos", params);
        DialogFragment fragment;
        try {
            // dialogClass needs a public no-argument constructor and must be a DialogFragment. Any
            // failure, including a failed cast, becomes an IllegalStateException.
            fragment = (DialogFragment) dialogClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + dialogClass, e);
        }
        // The request code goes either to the target fragment or into the "request_code" argument,
        // never both.
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, requestCode);
        } else {
            args.putInt("request_code", requestCode);
        }
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    public DialogFragment show() {
        DialogFragment fragment = build();
        fragment.show(fragmentManager, tag);
        return fragment;
    }
}
