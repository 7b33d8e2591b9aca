/*
 * Hosts the piece list for one game, resolving the game alias from an intent extra, then from the
 * launching URI's query parameter, and finally falling back to "lolchess". The alias goes to a
 * ChessListFragment through its arguments, picks one of four analytics events, and is passed to
 * the search screen opened by the action button.
 */
package com.pelrodex.zzq.chess.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import app.ucm.config.Analytics;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.fragment.ChessListFragment;

public class ChessListActivity extends BaseActivity {

    private View.OnClickListener clickListener;
    /**
     * Kept only when there is no intent; otherwise parseIntent overwrites it.
     */
    private String gameAlias = "lolchess";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzq_activity_chess_list);
        initClickListener();
        // Runs before the fragment arguments and analytics below, which both read the resolved
        // alias.
        parseIntent();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new ChessListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("game_alias", gameAlias);
        fragment.setArguments(bundle);
        // After a restore the fragment manager brings back the earlier fragment, so a new one is
        // added only on a fresh start; the commit then runs with an empty transaction.
        if (savedInstanceState == null) {
            transaction.add(R.id.chess_list_container, fragment);
        }
        transaction.commit();

        findViewById(R.id.activity_back).setOnClickListener(clickListener);
        findViewById(R.id.activity_action).setOnClickListener(clickListener);

        if ("autochess".equals(gameAlias)){
            Analytics.onEvent(ChessListActivity.this, getResources().getString(R.string.zzq_mobile_piece_query));
        }else if ("dotaac".equals(gameAlias)){
            Analytics.onEvent(ChessListActivity.this, getResources().getString(R.string.zzq_pc_piece_query));
        }else if ("lolchess".equals(gameAlias)){
            Analytics.onEvent(ChessListActivity.this, getResources().getString(R.string.zzq_lol_chess_piece_query));
        }else if ("yxzj".equals(gameAlias)){
            Analytics.onEvent(ChessListActivity.this, getResources().getString(R.string.zzq_wzry_chess_piece_query));
        }

    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.activity_back) {
                    ActivityUtil.finish(ChessListActivity.this);
                } else if (id == R.id.activity_action) {
                    Bundle bundle = new Bundle();
                    bundle.putString("game_alias", gameAlias);
                    ActivityUtil.startActivity(ChessListActivity.this, ZZQSearchActivity.class, bundle);
                }
            }
        };
    }

    /**
     * The extra wins when non-empty; otherwise the URI parameter is tried, and an empty result
     * from both ends as "lolchess".
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        // A missing extra sets gameAlias to null here; the URI lookup or the fallback below
        // restores a value.
        gameAlias = intent.getStringExtra("game_alias");
        if (!TextUtils.isEmpty(gameAlias)) {
            return;
        }

        Uri uri = intent.getData();
        if (null != uri) {
            gameAlias = uri.getQueryParameter("game_alias");
        }

        if (TextUtils.isEmpty(gameAlias)) {
            gameAlias = "lolchess";
        }

    }

}
