package app.lua;

import android.content.Context;

import org.luaj.vm2.Globals;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.File;

/**
 * Makes a Lua state with the standard libraries and the app's scraping script loaded. The script is
 * data the app keeps in its files directory (lua/coc.lua); without it the state holds no functions,
 * and every call on it gives {@link LuaRuntime#errorResult}.
 */
public class LuaStateFactory {

    public static final String SCRIPT_PATH = "lua/coc.lua";

    public static Globals create(Context context) {
        Globals globals = JsePlatform.standardGlobals();
        File script = new File(context.getFilesDir(), SCRIPT_PATH);
        if (script.isFile()) {
            globals.loadfile(script.getAbsolutePath()).call();
        }
        return globals;
    }
}
