package com.tencent.mtt.game.base.storage;

import android.content.Context;

import java.io.File;

/** The player's folders: internal (app files) and external (app files on the sd card when there is one). */
public class Storage {
    private final Context context;

    public Storage(Context context) {
        this.context = context;
    }

    public String getInternalRoot() {
        return new File(context.getFilesDir(), "x5game").getAbsolutePath() + File.separator;
    }

    public String getExternalRoot() {
        File dir = context.getExternalFilesDir(null);
        return dir == null ? getInternalRoot() : new File(dir, "x5game").getAbsolutePath() + File.separator;
    }

    public String getRootPath() {
        return getInternalRoot();
    }
}
