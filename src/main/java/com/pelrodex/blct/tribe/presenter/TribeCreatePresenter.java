/*
 * Sends tribe-creation requests and loads the creation form's filter items, reporting each outcome
 * to the attached view. A creation with pictures first uploads the description image and then the
 * tribe image, one after the other. Each returned attachment id is written onto the same request
 * bean, and the filled bean is then handed to createTribe. Each request calls the view's
 * showMessage("") before it starts and dispose() in both its handlers. Service-model results are
 * bound to the view through as(getView().isViewAttached()).
 */
package com.pelrodex.blct.tribe.presenter;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.blct.entity.RequestCreateTribeBean;
import com.pelrodex.blct.entity.TribeFillterItemEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.api.TribeCreateMarker;
import com.pelrodex.blct.tribe.api.TribeCreateService;
import com.pelrodex.blct.tribe.api.TribeCreateView;
import com.pelrodex.blct.tribe.impl.TribeCreateApiImpl;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class TribeCreatePresenter extends BasePresenter<TribeCreateView>
    implements TribeCreateMarker {
  /**
   * The service implementation is created once per presenter and serves both the create request
   * and the filter request.
   */
  private TribeCreateService model = new TribeCreateApiImpl();

  @Override
  public void createTribe(RequestCreateTribeBean createTribeBean) {
    // With no attached view nothing is sent, since both handlers below call getView() without
    // checking it.
    if (!isViewAttached()) {
      return;
    }
    getView().showMessage("");
    model
        .createTribe(createTribeBean)
        .as(getView().isViewAttached())
        .subscribe(
            new Consumer<Result<BooleanBean>>() {
              @Override
              public void accept(Result<BooleanBean> result) throws Exception {
                getView().dispose();
                // hideFilterLoading runs only when the result and its data are present and
                // is_success is true; a null result, null data or a false flag ends after dispose
                // with no further view call.
                if (result != null && result.getData() != null && result.getData().isIs_success()) {
                  getView().hideFilterLoading();
                }
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                // An ApiException with code 10010 goes to showFilterError with its message. Any
                // other ApiException shows a toast and is also passed to onError, and a non-API
                // error only shows a toast. dispose then runs in every branch.
                if (throwable instanceof ApiException) {
                  if (((ApiException) throwable).getErrorCode() == 10010) {
                    getView().showFilterError(throwable.getMessage());
                  } else {
                    getView().showToast(throwable.getMessage());
                    getView().onError(throwable);
                  }
                } else {
                  getView().showToast(throwable.getMessage());
                }
                getView().dispose();
              }
            });
  }

  /**
   * Both images are dereferenced without checks, so a null descImg fails before any upload starts.
   */
  @Override
  public void createTribeWithImages(
      final RequestCreateTribeBean bean, ImageItem descImg, final ImageItem tribeImg) {
    getView().showMessage("");
    // The description image uploads on io, and its id is stored on the main thread by doOnNext.
    // flatMap then switches back to io to upload the tribe image, so only the second upload's
    // result reaches the subscriber. If the first upload fails, flatMap never runs and the error
    // consumer fires.
    BlctNetHelper.INSTANCE
        .upLoadPicFile(descImg.name, descImg.path, "8", 1, 0)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(
            new Consumer<Result<UploadPicResultBean>>() {
              @Override
              public void accept(Result<UploadPicResultBean> uploadPicResultBeanResult)
                  throws Exception {
                // getData() is read directly. If it throws here, the error travels down the
                // stream, the second upload is skipped and the error consumer shows the toast.
                bean.setDesc_attachment(uploadPicResultBeanResult.getData().getAttachment_id());
              }
            })
        .observeOn(Schedulers.io())
        .flatMap(
            new Function<
                Result<UploadPicResultBean>, io.reactivex.Flowable<Result<UploadPicResultBean>>>() {
              @Override
              public io.reactivex.Flowable<Result<UploadPicResultBean>> apply(
                  Result<UploadPicResultBean> uploadPicResultBeanResult) throws Exception {
                // The incoming result is not used; the description id is already on the shared
                // bean, so this step only starts the second upload.
                return BlctNetHelper.INSTANCE.upLoadPicFile(
                    tribeImg.name, tribeImg.path, "8", 1, 0);
              }
            })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .as(getView().isViewAttached())
        .subscribe(
            new Consumer<Result<UploadPicResultBean>>() {
              @Override
              public void accept(Result<UploadPicResultBean> uploadPicResultBeanResult)
                  throws Exception {
                // The bean now carries both attachment ids. dispose runs before createTribe
                // because createTribe calls showMessage and dispose again around the create
                // request.
                bean.setTribe_attachment(uploadPicResultBeanResult.getData().getAttachment_id());
                getView().dispose();
                createTribe(bean);
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                getView().dispose();
                // throwable.toString() is appended to the fixed upload-failed text, so the toast
                // shows the exception class and its message.
                getView().showToast("上传失败，请检查重试" + throwable.toString());
              }
            });
  }

  @Override
  public void loadTribeFilter() {
    if (!isViewAttached()) {
      return;
    }
    getView().showMessage("");
    model
        .getFilterItems("1")
        .as(getView().isViewAttached())
        .subscribe(
            new Consumer<Result<TribeFillterItemEntity>>() {
              @Override
              public void accept(Result<TribeFillterItemEntity> result) throws Exception {
                getView().dispose();

                // Only a null result is skipped; its data may still be null and is passed to
                // showFilterItem unchanged.
                if (result != null) {
                  getView().showFilterItem(result.getData());
                }
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                // On failure showFilterLoading is called first and dispose after it, so the view
                // gets both calls even though no items arrived.
                getView().showFilterLoading();
                getView().dispose();
              }
            });
  }
}
