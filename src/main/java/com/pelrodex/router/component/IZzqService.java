package com.pelrodex.router.component;

import android.app.Activity;

/**
 * What the zzq module offers to the others, registered under this interface's simple name.
 */
public interface IZzqService {
    Class<? extends Activity> getChessCommentsClass();
}
