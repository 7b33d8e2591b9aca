package app.lua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;

/**
 * Calls a global function of a Lua state with string arguments and gives back its result as a
 * string; a missing function or a script error gives {@link #errorResult}.
 */
public class LuaRuntime {

    public static final String errorResult = "lua_error";

    private static final LuaRuntime instance = new LuaRuntime();

    public static LuaRuntime getInstance() {
        return instance;
    }

    public String callFunction(Globals state, String function, String... args) {
        LuaValue fn = state.get(function);
        if (!fn.isfunction()) {
            return errorResult;
        }
        LuaValue[] values = new LuaValue[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = LuaValue.valueOf(args[i]);
        }
        try {
            LuaValue result = fn.invoke(LuaValue.varargsOf(values)).arg1();
            return result.isnil() ? errorResult : result.tojstring();
        } catch (LuaError e) {
            return errorResult;
        }
    }
}
