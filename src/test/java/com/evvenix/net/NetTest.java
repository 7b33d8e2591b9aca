/*
 * Exercises the app's network client against the server the rule starts. Calls built from Api go
 * through RetrofitClient's shared Retrofit, and the header on each call selects encoding, caching
 * or host routing. The tests check that server errors become ApiException, that a form altered
 * after signing gets a 401, and that offline calls fall back to cached answers. The routing test
 * runs UrlRouteInterceptor alone, with a last interceptor that records the request and answers it,
 * so no network is used.
 */
package com.evvenix.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evvenix.net.exception.ApiException;
import com.evvenix.net.exception.NetException;
import com.evvenix.net.interceptor.UrlRouteInterceptor;
import com.evvenix.net.sign.RequestSigner;
import com.evvenix.net.update.entity.AppUpgradeApkBean;
import com.evvenix.net.update.entity.ReleaseNoteEntity;
import com.evvenix.net.update.net.UpdateNetHelper;
import com.pelrodex.base.BaseApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NetTest {
    @Rule
    public final ServerTestSupport support = new ServerTestSupport();

    /**
     * Each call posts a form to the base URL with the api name as a field.
     */
    interface Api {
        @FormUrlEncoded
        @Headers("encode:true")
        @POST(".")
        Observable<Result<List<ReleaseNoteEntity>>> encodedNotes(@Field("api") String api);

        @FormUrlEncoded
        @Headers("cache:true")
        @POST(".")
        Observable<Result<AppUpgradeApkBean>> cachedCheck(@Field("api") String api, @Field("params[version_code]") String code);

        @FormUrlEncoded
        @POST(".")
        Observable<Result<Object>> call(@Header("urlname") String urlName, @Field("api") String api);
    }

    private Api api;

    @Before
    public void setUp() throws Exception {
        // Created from the shared Retrofit, so each call passes through its interceptors and
        // signing.
        api = RetrofitClient.getInstance().getRetrofit().create(Api.class);
    }

    /** A form POST through RetrofitClient, signed with the common parameters, answered by the server. */
    @Test
    public void upgradeCheckGoesThroughTheClientToTheServer() {
        Result<AppUpgradeApkBean> result = UpdateNetHelper.INSTANCE.checkVersion("2", "official").blockingFirst();
        assertEquals(200, result.getCode());
        assertEquals("1.2.0", result.getData().getChannelPkg().getVsersion_name());
        assertTrue(result.getData().getChannelPkg().getApk_url().startsWith(System.getProperty("app.server")));
    }

    @Test
    public void errorCodeBecomesApiExceptionWithTheServersMessage() {
        // The server does not know this api; blockingFirst rethrows, and the 404 code and the
        // server's message must arrive in an ApiException.
        try {
            api.call("base", "no.such.api").blockingFirst();
            fail();
        } catch (ApiException e) {
            assertEquals(404, e.getErrorCode());
            assertEquals("unknown api: no.such.api", e.getMessage());
        }
    }

    @Test
    public void parametersChangedAfterSigningAreRefused() {
        Map<String, String> params = new HashMap<>();
        params.put("api", "app.releasenote");
        // signParams stores secretSignature over the map, so signing it again reproduces the
        // value, while adding userId afterwards changes it.
        RequestSigner.signParams(params);
        assertEquals(params.get("secretSignature"), RequestSigner.sign(params));
        params.put("userId", "7");
        assertNotEquals(params.get("secretSignature"), RequestSigner.sign(params));

        Retrofit signed = RetrofitClient.getInstance().getRetrofit();
        // Added after the client's own interceptors, this keeps every field and its order but sets
        // any userId field to 7, so the signed form no longer matches.
        OkHttpClient tampering = ((OkHttpClient) signed.callFactory()).newBuilder().addInterceptor(chain -> {
            FormBody form = (FormBody) chain.request().body();
            FormBody.Builder changed = new FormBody.Builder();
            for (int i = 0; i < form.size(); i++) {
                changed.add(form.name(i), "userId".equals(form.name(i)) ? "7" : form.value(i));
            }
            return chain.proceed(chain.request().newBuilder().post(changed.build()).build());
        }).build();
        try {
            signed.newBuilder().client(tampering).build().create(Api.class).call("base", "app.releasenote").blockingFirst();
            fail();
        } catch (ApiException e) {
            assertEquals(401, e.getErrorCode());
        }
    }

    @Test
    public void encodedAnswersAreDecrypted() {
        List<ReleaseNoteEntity> notes = api.encodedNotes("app.releasenote").blockingFirst().getData();
        assertEquals(3, notes.size());
        assertEquals("1.2.0", notes.get(2).getVersion());
    }

    @Test
    public void cacheAnswersOfflineAndNothingCachedIsANetException() {
        // The first call goes online and fills the cache; with no active network the same request,
        // version_code 1, is then answered from it.
        assertEquals("1.2.0", api.cachedCheck("app.checkversion", "1").blockingFirst().getData().getChannelPkg().getVsersion_name());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("1.2.0", api.cachedCheck("app.checkversion", "1").blockingFirst().getData().getChannelPkg().getVsersion_name());
        try {
            // version_code 2 was never fetched, so offline nothing is cached and the cause must be
            // a NetException.
            api.cachedCheck("app.checkversion", "2").blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof NetException);
        }
    }

    @Test
    public void urlnameHeaderPicksTheHost() throws Exception {
        // With app.server cleared the built-in host table applies, where an unknown or missing
        // urlname gets the service host; once it is restored, user goes to the local server.
        String server = System.getProperty("app.server");
        System.clearProperty("app.server");
        try {
            assertEquals("blzz.account.sample.example", routedHost("user"));
            assertEquals("blzz.upload.sample.example", routedHost("upload"));
            assertEquals("adsin.sample.example", routedHost("advert"));
            assertEquals("gamedata.sample.example", routedHost("gamedata"));
            assertEquals("blzz.service.sample.example", routedHost("unknown"));
            assertEquals("blzz.service.sample.example", routedHost(null));
        } finally {
            System.setProperty("app.server", server);
        }
        assertEquals("127.0.0.1", routedHost("user"));
    }

    /**
     * Returns the host UrlRouteInterceptor rewrote the request to; the second interceptor records
     * the request and answers 200 itself.
     */
    private String routedHost(String urlName) throws Exception {
        final List<Request> seen = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new UrlRouteInterceptor()).addInterceptor(chain -> {
            seen.add(chain.request());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("ok")
                    .body(ResponseBody.create(null, "")).build();
        }).build();
        // This host matches none of the expected ones, so each assertion shows a rewrite; a null
        // urlName leaves the header off.
        Request.Builder request = new Request.Builder().url("http://platform.service.sample.example/service/rest/");
        if (urlName != null) {
            request.header("urlname", urlName);
        }
        client.newCall(request.build()).execute();
        return seen.get(0).url().host();
    }
}
