package com.pelrodex.advertnew;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.advert.factory.SplashAdvertListener;
import com.pelrodex.base.BaseApplication;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ucm.config.UcmConfigManager;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** The ads tests' common steps: the stand-in server, an activity, waiting, and what was reported. */
final class AdsTestSupport {

    static FragmentActivity start() throws Exception {
        ServerTestSupport.server();
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Sets the remote switches as a stored config newer than the server's, so a refresh keeps them. */
    static void ucm(String configJson) {
        BaseApplication.appContext.getSharedPreferences("UCM", Context.MODE_PRIVATE).edit()
                .putString("UCM", "{\"code\":200,\"data\":{\"version\":\"1000\",\"config\":" + configJson + "}}")
                .commit();
        UcmConfigManager.getInstance().refresh();
    }

    /** Runs the main looper until the condition holds (network answers and Glide work off it). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of a window added straight to the window manager (the splash overlays). */
    static View findInWindows(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = root.findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** The events the server stored for an advert id (or network placement). */
    static List<String> reports(String target) throws Exception {
        List<String> events = new ArrayList<>();
        Store store = ServerTestSupport.server().store("ads");
        for (JsonObject row : store.filter("reports", "target", target)) {
            events.add(Store.text(row, "event"));
        }
        return events;
    }

    static final class SplashRecorder implements SplashAdvertListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onAdSuccess() {
            calls.add("success");
        }

        @Override
        public void onAdError() {
            calls.add("error");
        }

        @Override
        public void onSplashClick() {
            calls.add("click");
        }

        @Override
        public void onSplashEnd() {
            calls.add("end");
        }

        @Override
        public void onSplashSkip() {
            calls.add("skip");
        }
    }

    private AdsTestSupport() {
    }
}
