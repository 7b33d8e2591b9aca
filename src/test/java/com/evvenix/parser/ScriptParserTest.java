package com.evvenix.parser;

import com.pelrodex.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScriptParserTest {

    /** Job: the script is copied from the assets and the parse module is started; it refuses the licence. */
    @Test
    public void scriptIsCopiedAndLicenceRefusalIsHandled() throws Exception {
        ScriptParserManager manager = ScriptParserManager.getInstance();
        manager.prepareScript();
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "script.spp");
        assertTrue(new String(Files.readAllBytes(script.toPath()), "UTF-8").startsWith("# site parser script"));
        boolean logged = false;
        for (int i = 0; i < 200 && !logged; i++) {
            Thread.sleep(10);
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                logged |= item.msg != null && item.msg.contains("初始化失败，返回值：" + ShadowModule.LICENCE_REFUSED);
            }
        }
        assertTrue(manager.initialized);
        assertTrue(logged);
    }

    @Test
    public void newerLocalScriptIsNotReplacedByTheAssetCopy() throws Exception {
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "script.spp");
        Files.write(script.toPath(), "updated".getBytes("UTF-8"));
        VersionManager.getInstance().saveLocalVersion(VersionEnum.TORDAREL_SCRIPT_VERSION, "5");
        ScriptParserManager.getInstance().copyScriptFromAssets(script.getPath());
        assertEquals("updated", new String(Files.readAllBytes(script.toPath()), "UTF-8"));
        assertEquals("5", VersionManager.getInstance().compareVersion(VersionEnum.TORDAREL_SCRIPT_VERSION));
    }
}
