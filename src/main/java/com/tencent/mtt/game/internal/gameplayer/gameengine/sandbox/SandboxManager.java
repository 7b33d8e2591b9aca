package com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox;

import com.tencent.mtt.game.internal.gameplayer.GameEngineSpec;

import java.util.HashMap;
import java.util.Map;

/** Which class loader each engine (by name) runs in; a bound engine counts as loaded. */
public class SandboxManager {
    private static final Map<String, ClassLoader> loaders = new HashMap<>();

    public static synchronized void bindClassLoader(GameEngineSpec spec, ClassLoader loader) {
        loaders.put(spec.getName(), loader);
        spec.isLoaded = true;
    }

    public static synchronized ClassLoader getClassLoader(GameEngineSpec spec) {
        return loaders.get(spec.getName());
    }
}
