/*
 * Wires SearchActivity's views and click handlers by id, and undoes that wiring in unbind.
 * search_key and search_delete must exist in the layout and are cast to EditText and ImageView.
 * cancel is looked up without that requirement, so a layout lacking it is accepted. Every listener
 * is a debouncing one, and each forwards to the matching activity method.
 */
package com.pelrodex.news.search.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrodex.news.R;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    private View searchKeyView;
    private View searchDeleteView;
    private View cancelView;

    @UiThread
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing; the text argument names the field in that
        // error.
        view = Utils.findRequiredView(source, R.id.search_key, "field 'mInput'");
        target.mInput = Utils.castView(view, R.id.search_key, "field 'mInput'", EditText.class);
        searchKeyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePage();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_delete, "field 'searchDelete'");
        target.searchDelete = Utils.castView(view, R.id.search_delete, "field 'searchDelete'", ImageView.class);
        searchDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteKeyword();
            }
        });
        // Plain findViewById is used here, so cancel may be absent, in which case its listener is
        // skipped.
        view = source.findViewById(R.id.cancel);
        if (view != null) {
            cancelView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.cancel();
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        // target is cleared first, so a second unbind fails with this exception instead of
        // touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInput = null;
        target.searchDelete = null;

        searchKeyView.setOnClickListener(null);
        searchKeyView = null;
        searchDeleteView.setOnClickListener(null);
        searchDeleteView = null;
        // Null-checked because cancelView is set only when the view was found.
        if (cancelView != null) {
            cancelView.setOnClickListener(null);
            cancelView = null;
        }
    }
}
