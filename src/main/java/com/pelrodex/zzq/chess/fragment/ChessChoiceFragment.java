/*
 * Lets the user pick a chess piece and hands the choice back to the calling activity. onCreate
 * first builds the item click listener, then reads race_id, occupation_id and filter_name from the
 * arguments and passes the ids to the presenter. After each load, onDataLoaded turns those ids
 * into a label filter once, clearing them so later loads do not filter again. createAdapter picks
 * an adapter by game alias and gives it the click listener. A tap returns chess_id and param_level
 * to the caller and closes the screen.
 */
package com.pelrodex.zzq.chess.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.adapter.BaseChessListAdapter;
import com.pelrodex.zzq.chess.adapter.BaseChoiceAdapter;
import com.pelrodex.zzq.chess.adapter.KingChessChoiceAdapter;
import com.pelrodex.zzq.chess.adapter.LolChessChoiceAdapter;
import com.pelrodex.zzq.chess.adapter.MobileChoiceAdapter;
import com.pelrodex.zzq.chess.adapter.PCChoiceAdapter;

/**
 * 选择棋子的界面
 */

public class ChessChoiceFragment extends BaseChessListFragment {
    private String filterName;
    private View.OnClickListener clickListener;
    private BaseChoiceAdapter adapter;


    private void createListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view carries the id under tag_first and the level under tag_second. A
                // missing tag gives a null extra, and a tag that is not a String fails the cast.
                String chessId = (String) view.getTag(R.id.tag_first);
                String paramLevel = (String) view.getTag(R.id.tag_second);

                Intent data = new Intent();
                data.putExtra("chess_id", chessId);
                data.putExtra("param_level", paramLevel);

                // The result goes to the hosting activity with RESULT_OK, and that activity is
                // then finished, so the caller reads both extras from its result callback.
                context.setResult(Activity.RESULT_OK, data);
                ActivityUtil.finish(context);
            }
        };
    }

    private void loadData() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        String raceId = bundle.getString("race_id");
        String occupationId = bundle.getString("occupation_id");
        filterName = bundle.getString("filter_name");
        // Empty ids are not passed on, so the presenter keeps whatever filter it already had.
        if (!TextUtils.isEmpty(raceId)) {
            presenter.setRaceId(raceId);
        }
        if (!TextUtils.isEmpty(occupationId)) {
            presenter.setOccupationId(occupationId);
        }

    }

    @Override
    protected void onDataLoaded(boolean firstLoad) {
        super.onDataLoaded(firstLoad);
        boolean autoFiltered = false;
        if (!TextUtils.isEmpty(presenter.getRaceId())) {
            // The id is cleared before the check, so the automatic filter applies only on the
            // first load after it was set. The label shown is filter_name from the arguments.
            presenter.setRaceId(null);
            //自动设置种族筛选
            if (presenter.getRaceList() != null
                    && !presenter.getRaceList().isEmpty()) {
                setRaceLabel(filterName);
                autoFiltered = true;
            } else {
                ToastUtil.show("自动筛选失败，请手动选择");
                // Returning here also skips the occupation step and the success toast.
                return;
            }
        }

        if (!TextUtils.isEmpty(presenter.getOccupationId())) {
            presenter.setOccupationId(null);
            //自动设置职业筛选
            if (presenter.getOccupationList() != null
                    && !presenter.getOccupationList().isEmpty()) {
                setRoleLabel(filterName);
                autoFiltered = true;
            } else {
                ToastUtil.show("自动筛选失败，请手动选择");
                return;
            }
        }

        if (autoFiltered) {
            ToastUtil.show("已为你自动筛选");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
        loadData();

    }

    @Override
    public BaseChessListAdapter createAdapter() {
        // Any other alias, null included, falls through to KingChessChoiceAdapter.
        if ("autochess".equals(presenter.getGameAlias())) {
            adapter = new MobileChoiceAdapter(context);
        } else if ("dotaac".equals(presenter.getGameAlias())) {
            adapter = new PCChoiceAdapter(context);
        } else if ("lolchess".equals(presenter.getGameAlias())) {
            adapter = new LolChessChoiceAdapter(context);
        } else {
            adapter = new KingChessChoiceAdapter(context);
        }
        adapter.setGameAlias(presenter.getGameAlias());
        adapter.setItemClickListener(clickListener);
        return adapter;
    }
}
