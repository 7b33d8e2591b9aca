/*
 * Loads one page of a tribe's dynamics for a list view: the view is shown the returned list, or
 * the empty state if the request fails.
 */
package com.pelrodex.blct.tribe.presenter;

import android.text.TextUtils;

import com.evvenix.net.Result;
import com.pelrodex.blct.tribe.api.DynamicListService;
import com.pelrodex.blct.tribe.api.DynamicListView;
import com.pelrodex.blct.tribe.api.TribeFilterMarker;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.blct.tribe.impl.TribeDynamicApiImpl;
import com.pelrodex.view.dynamic.entity.DynamicBean;

import java.util.List;

import io.reactivex.functions.Consumer;

public class TribeDynamicPresenter extends BasePresenter<DynamicListView>
    implements TribeFilterMarker {
  /**
   * The service implementation is created once per presenter.
   */
  private DynamicListService model = new TribeDynamicApiImpl();

  @Override
  public void loadDynamics(String tribeStatus, String tribeId, String page) {
    if (!isViewAttached()) {
      return;
    }
    // Only tribeStatus is checked. tribeId and page are passed through unchecked, and an empty
    // tribeStatus stops here with a toast.
    if (TextUtils.isEmpty(tribeStatus)) {
      getView().showToast("部落ID不能为空");
      return;
    }
    model
        .getDynamicList(tribeStatus, tribeId, page)
        .as(getView().isViewAttached())
        .subscribe(
            new Consumer<Result<List<DynamicBean>>>() {
              @Override
              public void accept(Result<List<DynamicBean>> result) throws Exception {
                // A non-null result's data, possibly null, is handed on. Any error shows the empty
                // state rather than a message.
                if (result != null) {
                  getView().showDynamicList(result.getData());
                }
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                getView().showDynamicEmpty();
              }
            });
  }
}
