/*
 * Contract for a view that renders one template ad of type T. The caller passes it the ad to
 * render, takes its root and clickable views, attaches close, media-click and render listeners,
 * and destroys it when done.
 */
package com.valretix.room_mobvista.platform.nativead;

import android.view.View;

import com.valretix.platform.nativead.express.OnCloseListener;
import com.valretix.platform.nativead.express.OnMediaViewClickListener;
import com.valretix.platform.nativead.express.OnRenderListener;

import java.util.List;

/** A view that draws one template ad of type T. */
interface IExpressNativeView<T> {
    View getView();

    List<View> getClickableViewList();

    void render(T ad);

    void destroy();

    void setOnCloseListener(OnCloseListener listener);

    void setOnMediaViewClickListener(OnMediaViewClickListener listener);

    void setOnRenderListener(OnRenderListener listener);
}
