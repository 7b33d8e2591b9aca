/*
 * Base for the result page; SearchActivity passes each resolved keyword through setKeyword after
 * showing it.
 */
package com.pelrodex.view.search;

import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.mvp.BasePresenter2;

/**
 * SearchActivity子Fragment，显示搜索内容
 */
public abstract class SearchFragment<T extends BasePresenter2> extends BaseFragment<T> {

    public abstract void setKeyword(String keyword);

}
