/*
 * Marks base fragments usable as scrollable containers for HeaderScrollHelper header scrolling.
 */
package com.pelrodex.user.mine.fragment;

import com.lzy.widget.HeaderScrollHelper;
import com.pelrodex.base.BaseFragment;

public abstract class MineBaseFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {

}
