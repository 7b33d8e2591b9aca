package app.ucm.bootstrap;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.pelrodex.base.config.AppConfig;
import com.pelrodex.base.util.AppUtil;

/**
 * What the main process sets up before the user accepts the agreement: the app's name and the
 * channel it was installed from.
 */
public class AppBootstrap {
    private static final AppBootstrap INSTANCE = new AppBootstrap();

    public static AppBootstrap getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        AppConfig.appName = AppUtil.getAppName();
        String channel = WalleChannelReader.getChannel(application);
        AppConfig.channel = TextUtils.isEmpty(channel) ? "" : channel;
    }
}
