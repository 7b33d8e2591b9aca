package com.pelrodex.router.component;

import android.content.Context;
import android.view.View;

/**
 * The card-library module's service: a view showing a card group, registered under this
 * interface's simple name.
 */
public interface ILSCSService {
    View getCardGroupInfoView(Context context, String groupId);
}
