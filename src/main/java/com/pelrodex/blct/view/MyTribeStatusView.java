/*
 * Gives a LoadStatusView a custom empty-state view whose find button forwards taps to a listener.
 * The context used for inflation is captured in the setContext override, so that call has to come
 * before the first getEmptyView. After that, the empty view is inflated once and reused.
 */
package com.pelrodex.blct.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pelrodex.blct.R;
import com.pelrodex.view.loadstatusview.LoadStatusView;

public class MyTribeStatusView extends LoadStatusView {
    private Context emptyViewContext;
    private View.OnClickListener findTribeListener;
    private View tribeEmptyView;

    public MyTribeStatusView(Context context) {
        super(context);
    }

    public MyTribeStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTribeStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        emptyViewContext = context;
    }

    @Override
    public View getEmptyView() {
        if (tribeEmptyView == null) {
            // The view is inflated with no parent, so the layout root's own layout parameters are
            // not applied here.
            tribeEmptyView = LayoutInflater.from(emptyViewContext).inflate(R.layout.blct_view_my_tribe_empty, null);
            tribeEmptyView.findViewById(R.id.empty_find).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (findTribeListener == null) {
                        return;
                    }
                    findTribeListener.onClick(v);
                }
            });
        }
        return tribeEmptyView;
    }

    /**
     * The listener can be set before or after the empty view exists, since the click handler reads
     * it on each tap; null leaves the button inert.
     */
    public void setFindTribeListener(OnClickListener findTribeListener) {
        this.findTribeListener = findTribeListener;
    }
}
