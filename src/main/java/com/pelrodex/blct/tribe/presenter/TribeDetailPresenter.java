/*
 * Loads tribe data for a detail view along two paths. loadLuaRequest runs a Lua function that
 * builds request parts from a tribe URL. It then chains three OkHttp calls for clan info, clan
 * members and clan rankings, each started only from the previous one's response, with each
 * response body stored in a field. Once all three bodies are non-empty they are uploaded through
 * BlctNetHelper, and the returned tribe info is shown. The remaining methods each make one service
 * call and pass its result to the view. A failure in the Lua chain ends in showInfoLoading.
 */
package com.pelrodex.blct.tribe.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.blct.entity.HasMessageBooleanBean;
import com.pelrodex.blct.entity.LuaRequestEntity;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.api.TribeDetailMarker;
import com.pelrodex.blct.tribe.api.TribeInfoService;
import com.pelrodex.blct.tribe.api.TribeInfoView;
import com.pelrodex.blct.tribe.impl.TribeDetailApiImpl;
import com.pelrodex.router.entity.BooleanBean;

import java.io.IOException;

import app.lua.LuaRuntime;
import app.lua.LuaStateFactory;
import app.ucm.config.ThumbnailLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TribeDetailPresenter extends BasePresenter<TribeInfoView>
    implements TribeDetailMarker {
  /**
   * Serves the single-call methods; the Lua chain uses httpClient and BlctNetHelper instead.
   */
  private TribeInfoService model = new TribeDetailApiImpl();
  /**
   * One client per presenter, shared by the three chained fetches.
   */
  private OkHttpClient httpClient = new OkHttpClient();
  /**
   * These three bodies are the state shared by the chain's callbacks. loadLuaRequest resets each
   * to "" before a run, and uploadLuaTribeInfo reads all three at the end.
   */
  private String clanInfo;
  private String clanMembers;
  private String clanRankings;

  private void fetchClanInfo(LuaRequestEntity.FuncData funcData) {
    // URL and HTTP method both come from the Lua-built parts. OkHttp accepts the null body only
    // for methods that take none, such as GET, and the builder throws otherwise. Here that
    // exception lands in loadLuaRequest's catch.
    Request request =
        new Request.Builder()
            .url(funcData.getGet_clan_info_by_tag().getUrl())
            .method(funcData.getGet_clan_info_by_tag().getMethod(), null)
            .build();

    // enqueue returns at once, and the callbacks below run on an OkHttp background thread, so
    // these getView() calls are made off the main thread.
    httpClient
        .newCall(request)
        .enqueue(
            new Callback() {
              @Override
              public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                getView().showInfoLoading();
              }

              @Override
              public void onResponse(Call call, Response response) {
                try {
                  // The response code is not read, so whatever body text comes back is stored and
                  // the chain moves on. string() consumes the body, and any exception it throws
                  // goes to the catch and showInfoLoading.
                  clanInfo = response.body().string();
                  // Members are requested only after the info body is stored, which fixes the
                  // order as info, members, rankings.
                  fetchClanMembers(funcData);
                } catch (Exception e) {
                  e.printStackTrace();
                  getView().showInfoLoading();
                }
              }
            });
  }

  /**
   * Called only from fetchClanInfo's success path with the same funcData. Builder exceptions here
   * are caught by that caller's try.
   */
  private void fetchClanMembers(LuaRequestEntity.FuncData funcData) {
    Request request =
        new Request.Builder()
            .url(funcData.getGet_clan_members_by_tag().getUrl())
            .method(funcData.getGet_clan_members_by_tag().getMethod(), null)
            .build();

    httpClient
        .newCall(request)
        .enqueue(
            new Callback() {
              @Override
              public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                getView().showInfoLoading();
              }

              @Override
              public void onResponse(Call call, Response response) {
                try {
                  // Stored before starting the rankings request, so the upload step sees it.
                  clanMembers = response.body().string();
                  fetchClanRankings(funcData);
                } catch (Exception e) {
                  e.printStackTrace();
                  getView().showInfoLoading();
                }
              }
            });
  }

  /**
   * Last fetch of the chain. Its success is what triggers the upload.
   */
  private void fetchClanRankings(LuaRequestEntity.FuncData data) {
    Request request =
        new Request.Builder()
            .url(data.getGet_clan_rankings_by_tag().getUrl())
            .method(data.getGet_clan_rankings_by_tag().getMethod(), null)
            .build();

    httpClient
        .newCall(request)
        .enqueue(
            new Callback() {
              @Override
              public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                getView().showInfoLoading();
              }

              @Override
              public void onResponse(Call call, Response response) {
                try {
                  clanRankings = response.body().string();
                  // By this point all three fields have been assigned in this run.
                  uploadLuaTribeInfo();
                } catch (Exception e) {
                  e.printStackTrace();
                  getView().showInfoLoading();
                }
              }
            });
  }

  private void uploadLuaTribeInfo() {
    // An empty body from any step stops here silently, with no view call.
    if (TextUtils.isEmpty(clanInfo) || TextUtils.isEmpty(clanMembers)
        || TextUtils.isEmpty(clanRankings)) {
      return;
    }
    // This subscription is added to the presenter's disposables instead of being bound via as().
    // The work runs on io and the result arrives on the main thread.
    disposables.add(
        BlctNetHelper.INSTANCE
            .uploadLuatribeInfo(true, clanInfo, clanMembers, clanRankings)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<Result<LuaTribeInfoEntity>>() {
                  @Override
                  public void accept(final Result<LuaTribeInfoEntity> onLoadingResult)
                      throws Exception {
                    // A null result shows the loading state. Otherwise the data, which may be
                    // null, is passed on.
                    if (onLoadingResult == null) {
                      getView().showInfoLoading();
                      return;
                    }
                    getView().showLuaTribeInfo(onLoadingResult.getData());
                  }
                },
                new Consumer<Throwable>() {
                  @Override
                  public void accept(final Throwable e) throws Exception {
                    e.printStackTrace();
                    getView().showInfoLoading();
                  }
                }));
  }

  @Override
  public void loadLuaRequest(Context context, String tribeURl) {
    String res;
    try {
      clanInfo = "";
      clanMembers = "";
      clanRankings = "";
      res =
          LuaRuntime.getInstance()
              .callFunction(
                  LuaStateFactory.create(context),
                  "get_packed_http_request_parts",
                  tribeURl,
                  tribeURl);
      // the first call can fail, so it is tried once more
      if (LuaRuntime.errorResult.equals(res)) {
        res =
            LuaRuntime.getInstance()
                .callFunction(
                    LuaStateFactory.create(context),
                    "get_packed_http_request_parts",
                    tribeURl,
                    tribeURl);
      }
      // If the second attempt also returns the error value, that text still goes to Gson. A parse
      // exception lands in the catch, while a null entity or null data ends quietly with no view
      // call.
      LuaRequestEntity luaRequestEntity =
          ThumbnailLoader.getGson().fromJson(res, LuaRequestEntity.class);
      if (luaRequestEntity != null && luaRequestEntity.getData() != null) {
        fetchClanInfo(luaRequestEntity.getData());
      }
    } catch (Exception e) {
      e.printStackTrace();
      getView().showInfoLoading();
    }
  }

  @Override
  public void loadTribeInfo(final String tagId) {
    // Service path to the same view method as the Lua chain. A null result or any error shows the
    // loading state.
    model
        .getLuaTribeInfo(tagId)
        .as(getView().isViewAttached())
        .subscribe(
            new Consumer<Result<LuaTribeInfoEntity>>() {
              @Override
              public void accept(Result<LuaTribeInfoEntity> onLoadingResult) throws Exception {
                if (onLoadingResult == null) {
                  getView().showInfoLoading();
                  return;
                }
                getView().showLuaTribeInfo(onLoadingResult.getData());
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                getView().showInfoLoading();
              }
            });
  }

  @Override
  public void checkHasMessage(String clanTag) {
    if (!isViewAttached()) {
      return;
    }
    model
        .checkHasMessage(clanTag)
        .as(getView().isViewAttached())
        .subscribe(
            new Consumer<Result<HasMessageBooleanBean>>() {
              @Override
              public void accept(Result<HasMessageBooleanBean> result) throws Exception {
                if (result != null) {
                  // Only the result is checked for null; its data is read directly to get
                  // has_message.
                  getView().showFollowState(result.getData().isHas_message());
                }
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                getView().showToast(throwable.getMessage());
              }
            });
  }

  @Override
  public void quitTribe(String tribeNo) {
    if (!isViewAttached()) {
      return;
    }
    // An empty tribeNo is rejected with a toast before any request is made.
    if (TextUtils.isEmpty(tribeNo)) {
      getView().showToast("部落ID不能为空");
      return;
    }
    // The request sent is followTribe with tribeNo. hideInfoLoading runs only on is_success true,
    // other results are silent, and errors show a toast.
    model
        .followTribe(tribeNo)
        .as(getView().isViewAttached())
        .subscribe(
            new Consumer<Result<BooleanBean>>() {
              @Override
              public void accept(Result<BooleanBean> result) throws Exception {
                if (result != null && result.getData() != null && result.getData().isIs_success()) {
                  getView().hideInfoLoading();
                }
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                getView().showToast(throwable.getMessage());
              }
            });
  }

  @Override
  public void loadTribeDetail(String tribeNo) {
    if (!isViewAttached()) {
      return;
    }
    if (TextUtils.isEmpty(tribeNo)) {
      getView().showToast("部落ID不能为空");
      return;
    }
    model
        .getTribeDetail(tribeNo)
        .as(getView().isViewAttached())
        .subscribe(
            new Consumer<Result<TribeDetailEntity>>() {
              @Override
              public void accept(Result<TribeDetailEntity> result) throws Exception {
                // Data may be null and is passed to showTribeDetail as is.
                if (result != null) {
                  getView().showTribeDetail(result.getData());
                }
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                // Errors go to onError only, with no toast.
                getView().onError(throwable);
              }
            });
  }
}
