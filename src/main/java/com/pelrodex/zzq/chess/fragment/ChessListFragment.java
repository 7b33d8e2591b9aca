/*
 * Picks the adapter for the chess list from the presenter's game alias: "autochess", "dotaac" and
 * "lolchess" each get their own adapter class.
 */
package com.pelrodex.zzq.chess.fragment;

import com.pelrodex.zzq.chess.adapter.BaseChessListAdapter;
import com.pelrodex.zzq.chess.adapter.KingChessListAdapter;
import com.pelrodex.zzq.chess.adapter.LolChessListAdapter;
import com.pelrodex.zzq.chess.adapter.MobileListAdapter;
import com.pelrodex.zzq.chess.adapter.PCListAdapter;

public class ChessListFragment extends BaseChessListFragment {

    @Override
    public BaseChessListAdapter createAdapter() {
        if ("autochess".equals(presenter.getGameAlias()))
            return new MobileListAdapter(context);
        else if ("dotaac".equals(presenter.getGameAlias()))
            return new PCListAdapter(context);
        else if ("lolchess".equals(presenter.getGameAlias()))
            return new LolChessListAdapter(context);
        // Any other alias, including a null one, falls through to KingChessListAdapter.
        return new KingChessListAdapter(context);
    }
}
