/*
 * Exercises the parse-script life cycle: copying the asset script into the files directory,
 * starting the parse module, fetching a newer script from the test server through FileDownloader,
 * merging quality lists, and keeping a newer local script over the asset copy. Background work is
 * awaited by polling with short sleeps up to a bound. FileDownloader's service is built and
 * started by hand, because the shadow application only records started services.
 */
package com.evvenix.parser;

import android.content.Intent;
import android.os.Looper;

import app.ucm.config.UcmConfigManager;

import com.evvenix.net.ServerTestSupport;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.home.HomeInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScriptParserTest {

    /** The script is copied from the assets and the parse module is started; it refuses the licence. */
    @Test
    public void scriptIsCopiedAndLicenceRefusalIsHandled() throws Exception {
        ScriptParserManager manager = ScriptParserManager.getInstance();
        // prepareScript both copies script.spp into the files directory and starts the module. The
        // copy is checked by the file's first line.
        manager.prepareScript();
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "script.spp");
        assertTrue(new String(Files.readAllBytes(script.toPath()), "UTF-8").startsWith("# site parser script"));
        // Polls up to 200 times with 10 ms sleeps (about 2 s) for a log line that carries the
        // failure text followed by ShadowModule.LICENCE_REFUSED. This allows the line to arrive
        // after prepareScript returns.
        boolean logged = false;
        for (int i = 0; i < 200 && !logged; i++) {
            Thread.sleep(10);
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                logged |= item.msg != null && item.msg.contains("初始化失败，返回值：" + ShadowModule.LICENCE_REFUSED);
            }
        }
        // initialized is expected to be true even though the module refused the licence.
        assertTrue(manager.initialized);
        assertTrue(logged);
    }

    /** A later start (the config kept from before) fetches the server's newer script and puts it in place. */
    @Test
    public void theStartInstallsTheServersNewerScript() throws Exception {
        // Points app.server at the test server, then refreshes the config and waits up to 50 × 100
        // ms for f_config_video_parser to appear.
        ServerTestSupport.server();
        UcmConfigManager.getInstance().refresh();
        for (int i = 0; i < 50 && UcmConfigManager.getInstance().getValue("f_config_video_parser") == null; i++) {
            Thread.sleep(100);
        }
        // Privacy consent is set first, so that startIfAllowed goes ahead with the start.
        HomeInitializer.getInstance().setPrivacyAllowed();
        HomeInitializer.getInstance().startIfAllowed();
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "script.spp");
        // The expected bytes are read straight from the file the server hands out.
        byte[] served = Files.readAllBytes(new File("stubs/stubserver/data/script.spp").toPath());
        // Each of at most 100 rounds sleeps, starts any service the app asked for, and advances
        // the main looper 100 ms so download callbacks run. The loop ends early once the local
        // file equals the served bytes.
        for (int i = 0; i < 100 && !Arrays.equals(served, Files.readAllBytes(script.toPath())); i++) {
            Thread.sleep(100);
            // FileDownloader's service in the app's own process, started as Android starts it.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                // create() and then startCommand with flags 0 and startId 1 mirror a first start
                // of the service.
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(new String(served, "UTF-8"), new String(Files.readAllBytes(script.toPath()), "UTF-8"));
        // Installing the fetched script also records its version, 2, as the local version.
        assertEquals("2", VersionManager.getInstance().getLocalVersion(VersionEnum.TORDAREL_SCRIPT_VERSION));
    }

    /** The lines of a second parse task are merged in sd, hd, shd order, so the player's first quality is the lowest. */
    @Test
    public void aMergedQualityKeepsTheSdHdShdOrder() {
        // The list begins with only shd. Merging an hd entry puts it first, giving hd then shd,
        // with the lower quality leading.
        java.util.List<com.evvenix.player.model.VideoQualityModel> merged = new java.util.ArrayList<>(Arrays.asList(quality("shd")));
        TordarelParser.getInstance().mergeQualities(Arrays.asList(quality("hd")), merged, false);
        assertEquals("hd", merged.get(0).getQuality());
        assertEquals("shd", merged.get(1).getQuality());
    }

    /**
     * Builds a quality entry with a single line whose URL carries the key, so each entry is told
     * apart by its quality.
     */
    private static com.evvenix.player.model.VideoQualityModel quality(String key) {
        com.evvenix.player.model.VideoQualityModel model = new com.evvenix.player.model.VideoQualityModel(key);
        com.evvenix.player.model.WQVideoModel line = new com.evvenix.player.model.WQVideoModel();
        line.setUrl("http://127.0.0.1/" + key + ".mp4");
        model.getVideoLineUrls().add(line);
        return model;
    }

    @Test
    public void newerLocalScriptIsNotReplacedByTheAssetCopy() throws Exception {
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "script.spp");
        // A newer local script, version 5, is written before the asset copy is attempted.
        Files.write(script.toPath(), "updated".getBytes("UTF-8"));
        VersionManager.getInstance().saveLocalVersion(VersionEnum.TORDAREL_SCRIPT_VERSION, "5");
        ScriptParserManager.getInstance().copyScriptFromAssets(script.getPath());
        assertEquals("updated", new String(Files.readAllBytes(script.toPath()), "UTF-8"));
        // Neither the file contents nor the local version are overwritten by the older asset copy.
        assertEquals("5", VersionManager.getInstance().compareVersion(VersionEnum.TORDAREL_SCRIPT_VERSION));
    }
}
