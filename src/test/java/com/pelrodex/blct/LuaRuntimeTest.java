/*
 * Checks LuaRuntime.callFunction against a script written to the app's files directory at
 * LuaStateFactory.SCRIPT_PATH, with a new state built by LuaStateFactory.create for each call. The
 * first test expects the function's returned string back unchanged. The second expects
 * LuaRuntime.errorResult in three cases: no file, a script without the function, and a function
 * that raises an error.
 */
package com.pelrodex.blct;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.lua.LuaRuntime;
import app.lua.LuaStateFactory;

import static org.junit.Assert.assertEquals;

/**
 * The script path of the game card and tribe screens: the fetched script's
 * get_packed_http_request_parts gives the request parts; no script, a missing function or a
 * script error give the error result that the screens retry once on.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaRuntimeTest {

    private static final String FN = "get_packed_http_request_parts";

    /**
     * Makes the parent directories first, since FileOutputStream cannot create them, and
     * overwrites any earlier script.
     */
    private Context writeScript(String source) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), LuaStateFactory.SCRIPT_PATH);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(source.getBytes(StandardCharsets.UTF_8));
        }
        return context;
    }

    @Test
    public void scriptFunctionResult_isReturned() throws Exception {
        Context context = writeScript("function " + FN + "(a, b)\n"
                + "  return '{\"data\":{\"get_player_info_by_tag\":{\"url\":\"/players/' .. a .. '\",\"method\":\"GET\"}}}'\n"
                + "end\n");
        // With a = "ABC", '/players/' .. a gives "/players/ABC"; the script ignores the second
        // argument b.
        assertEquals("{\"data\":{\"get_player_info_by_tag\":{\"url\":\"/players/ABC\",\"method\":\"GET\"}}}",
                LuaRuntime.getInstance().callFunction(LuaStateFactory.create(context), FN, "ABC", "ABC"));
    }

    @Test
    public void noScript_missingFunction_orError_giveErrorResult() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The result of delete is ignored, so this case holds whether or not an earlier test left
        // a script behind.
        new File(context.getFilesDir(), LuaStateFactory.SCRIPT_PATH).delete();
        assertEquals(LuaRuntime.errorResult, LuaRuntime.getInstance().callFunction(LuaStateFactory.create(context), FN, "A", "A"));

        // This script loads but defines only other, so FN is missing.
        writeScript("function other() return 'x' end\n");
        assertEquals(LuaRuntime.errorResult, LuaRuntime.getInstance().callFunction(LuaStateFactory.create(context), FN, "A", "A"));

        writeScript("function " + FN + "(a, b) error('bad tag') end\n");
        assertEquals(LuaRuntime.errorResult, LuaRuntime.getInstance().callFunction(LuaStateFactory.create(context), FN, "A", "A"));
    }
}
