package com.pelrodex.zzq.chess.adapter;

import android.app.Activity;

/**
 * desc   : 棋子选择列表适配器 (one game's picker: the row of KingChessChoiceAdapter).
 */
public class LolChessChoiceAdapter extends KingChessChoiceAdapter {
    public LolChessChoiceAdapter(Activity activity) {
        super(activity);
    }
}
