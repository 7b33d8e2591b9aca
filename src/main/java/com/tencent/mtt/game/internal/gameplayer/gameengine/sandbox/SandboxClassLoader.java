package com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox;

import dalvik.system.DexClassLoader;

/** The class loader of one engine plugin jar, with the app's classes as its parent. */
public class SandboxClassLoader extends DexClassLoader {

    public SandboxClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath) {
        super(dexPath, optimizedDirectory, librarySearchPath, SandboxClassLoader.class.getClassLoader());
    }
}
