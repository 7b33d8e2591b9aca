/*
 * Checks whether the user may create a tribe and loads the user's creation status, passing each
 * result to the view. Both methods return early without a view, call showMessage("") and call
 * dispose() in both handlers. Their error handlers call onError, then dispose, then show a toast.
 */
package com.pelrodex.blct.tribe.presenter;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.blct.entity.UserCreateTribeStatue;
import com.pelrodex.blct.tribe.api.TribeStatusMarker;
import com.pelrodex.blct.tribe.api.UserCreateStatusService;
import com.pelrodex.blct.tribe.api.UserCreateStatusView;
import com.pelrodex.blct.tribe.impl.TribeStatusApiImpl;
import com.pelrodex.router.entity.BooleanBean;

import io.reactivex.functions.Consumer;

public class TribeStatusPresenter extends BasePresenter<UserCreateStatusView>
    implements TribeStatusMarker {
  /**
   * The service implementation is created once per presenter.
   */
  private UserCreateStatusService model = new TribeStatusApiImpl();

  @Override
  public void verifyTribe() {
    if (!isViewAttached()) {
      return;
    }
    getView().showMessage("");
    model
        .checkCreatePermission()
        .as(getView().isViewAttached())
        .subscribe(
            new Consumer<Result<BooleanBean>>() {
              @Override
              public void accept(Result<BooleanBean> onLoadingResult) throws Exception {
                getView().dispose();
                // When is_success is true, onCreateStatusError is called. Any other non-null result
                // shows the server message as a toast.
                if (onLoadingResult != null
                    && onLoadingResult.getData() != null
                    && onLoadingResult.getData().isIs_success()) {
                  getView().onCreateStatusError();
                } else if (onLoadingResult != null) {
                  // A null result matches neither branch, so only dispose runs.
                  getView().showToast(onLoadingResult.getMessage());
                }
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                getView().onError(throwable);
                getView().dispose();
                getView().showToast(throwable.getMessage());
              }
            });
  }

  @Override
  public void loadCreateStatus() {
    if (!isViewAttached()) {
      return;
    }
    getView().showMessage("");
    model
        .getCreateTribeStatus()
        .as(getView().isViewAttached())
        .subscribe(
            new Consumer<Result<UserCreateTribeStatue>>() {
              @Override
              public void accept(Result<UserCreateTribeStatue> onLoadingResult) throws Exception {
                getView().dispose();

                // Only a null result is skipped; its data, possibly null, goes to
                // showCreateStatus.
                if (onLoadingResult != null) {
                  getView().showCreateStatus(onLoadingResult.getData());
                }
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                // Errors are reported twice, to onError and as a toast of the message, with
                // dispose between.
                getView().onError(throwable);
                getView().dispose();
                getView().showToast(throwable.getMessage());
              }
            });
  }
}
