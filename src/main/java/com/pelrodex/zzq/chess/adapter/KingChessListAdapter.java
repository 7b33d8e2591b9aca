package com.pelrodex.zzq.chess.adapter;

import android.app.Activity;


/**
 * desc   : 棋子列表适配器 (one game's list: the shared row of BaseListAdapter).
 */
public class KingChessListAdapter extends PCListAdapter {
    public KingChessListAdapter(Activity fragmentActivity) {
        super(fragmentActivity);
    }
}
