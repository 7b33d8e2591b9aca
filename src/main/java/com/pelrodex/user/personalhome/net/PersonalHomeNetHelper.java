/*
 * Builds the game-profile requests on the shared Retrofit client: one user's game data, the option
 * lists, and saving the profile. Each public method fills in the api name and passes its arguments
 * to the matching Service call, then returns that call's Flowable.
 */
package com.pelrodex.user.personalhome.net;

import com.evvenix.net.Result;
import com.evvenix.net.RetrofitClient;
import com.pelrodex.user.personalhome.bean.CommonSuccessBean;
import com.pelrodex.user.personalhome.bean.SummonerInfoBean;
import com.pelrodex.user.personalhome.bean.SummonerOptionBean;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Requests of the game profile, in the pattern of BlctNetHelper: the user's game data, its
 * options and saving it.
 */
public enum PersonalHomeNetHelper {

    /**
     * Single instance; service is created once from RetrofitClient when the enum is first loaded.
     */
    INSTANCE;

    /**
     * Every call posts a form to the base url itself, with api naming the server action and the
     * arguments sent as params[name] fields.
     */
    interface Service {
        @FormUrlEncoded
        @POST(".")
        Flowable<Result<SummonerInfoBean>> getUserGameData(@Field("api") String api, @Field("params[user_id]") String userId);

        @FormUrlEncoded
        @POST(".")
        Flowable<Result<List<SummonerOptionBean>>> getUserGameDataOptions(@Field("api") String api);

        @FormUrlEncoded
        @POST(".")
        Flowable<Result<CommonSuccessBean>> saveUserGameData(@Field("api") String api, @Field("params[nickname]") String nickname,
                                                              @Field("params[level]") String level, @Field("params[pref_lane]") String prefLane,
                                                              @Field("params[rank]") String rank, @Field("params[server]") String server,
                                                              @Field("params[tft_rank]") String tftRank);
    }

    private Service service = RetrofitClient.getInstance().getRetrofit().create(Service.class);

    public Flowable<Result<SummonerInfoBean>> getUserGameData(String userId) {
        return service.getUserGameData("user.gamedata", userId);
    }

    public Flowable<Result<List<SummonerOptionBean>>> getUserGameDataOptions() {
        return service.getUserGameDataOptions("user.gamedataoptions");
    }

    public Flowable<Result<CommonSuccessBean>> saveUserGameData(String nickname, String level, String prefLane, String rank,
                                                                String server, String tftRank) {
        // Arguments go to the fields in the order given; Retrofit leaves out a field whose value
        // is null.
        return service.saveUserGameData("user.savegamedata", nickname, level, prefLane, rank, server, tftRank);
    }
}
