/*
 * Declares three entry points: create a tribe from a request bean, create it with two images, and
 * load the filter options.
 */
package com.pelrodex.blct.tribe.api;

import com.pelrodex.blct.entity.RequestCreateTribeBean;
import com.pelrodex.view.imagepicker.bean.ImageItem;

/**
 * The calls its presenter answers for the screen.
 */
public interface TribeCreateMarker {
    void createTribe(RequestCreateTribeBean createTribeBean);

    void createTribeWithImages( final RequestCreateTribeBean bean, ImageItem descImg, final ImageItem tribeImg);

    void loadTribeFilter();
}
