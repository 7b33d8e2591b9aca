package com.pelrodex.zzq.component;

import android.app.Activity;

import com.pelrodex.router.component.IZzqService;
import com.pelrodex.zzq.chess.activity.ChessCommentActivity;

/**
 * The chess module's service: the comment screen other modules open for an item (chess_id,
 * game_alias).
 */
public class ZzqService implements IZzqService {
    @Override
    public Class<? extends Activity> getChessCommentsClass() {
        return ChessCommentActivity.class;
    }
}
