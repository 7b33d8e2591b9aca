package com.evvenix.net;

import org.junit.rules.ExternalResource;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

/**
 * Starts the stand-in server once, points the app at it (app.server) and, for the test, runs the
 * app's io/main-thread streams in place, so a test sees each answer as its call returns.
 */
public final class ServerTestSupport extends ExternalResource {
    private static StubServer server;

    /** The server, started on first use; the app is pointed at it and its streams run in place. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("app.server", server.url());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server();
    }

    @Override
    protected void after() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }
}
