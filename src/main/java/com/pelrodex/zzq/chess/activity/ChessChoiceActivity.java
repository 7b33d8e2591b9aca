/*
 * Shows the chess piece currently chosen by the caller and hands that choice back when the screen
 * closes. parseIntent copies chess_id, param_level, param_name and game_alias from the launching
 * intent into fields, and the same extras go to a ChessChoiceFragment hosted in the container.
 * updateSelectedView fills the summary from those fields. Both back paths call returnResult before
 * finishing, so the caller gets RESULT_OK with the id and level. The clear button blanks the id
 * and level, hides the summary and posts a DeleteChessEvent on the default EventBus.
 */
package com.pelrodex.zzq.chess.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.fragment.ChessChoiceFragment;
import com.pelrodex.zzq.plan.entity.DeleteChessEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 英雄选择界面
 */
public class ChessChoiceActivity extends BaseActivity {

    private TextView actionButton;
    private View.OnClickListener clickListener;
    private TextView nameView;
    private TextView starView;
    private TextView descView;
    private LinearLayout selectedLayout;

    private String chessId;//棋子的id
    private String level;//星级
    private String chessName;
    private String gameAlias;//游戏的别名

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzq_activity_chess_choice);

        // Must run before the listener is attached below, or both views would get a null listener.
        initClickListener();

        // Fills the fields that updateSelectedView reads at the end of onCreate; any of them may
        // be null when the extra is absent.
        Intent intent = parseIntent();
        Bundle bundle = null;
        if (null != intent) {
            bundle = intent.getExtras();
        }
        ChessChoiceFragment mChessChoiceFragment = new ChessChoiceFragment();

        mChessChoiceFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it again would stack a second copy; the empty transaction is still committed.
        if (savedInstanceState == null) {
            transaction.add(R.id.chess_choice_container, mChessChoiceFragment);
        }
        transaction.commit();
        actionButton = (TextView) findViewById(R.id.activity_action);
        nameView = (TextView) findViewById(R.id.chess_selected_name);
        starView = (TextView) findViewById(R.id.chess_selected_star);
        descView = (TextView) findViewById(R.id.chess_selected_desc);
        selectedLayout = (LinearLayout) findViewById(R.id.chess_selected_layout);
        findViewById(R.id.activity_back).setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);

        updateSelectedView();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        returnResult();
        super.onBackPressed();
    }

    /**
     * 加载选中的 ID
     */
    private Intent parseIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            return intent;
        }
        chessId = intent.getStringExtra("chess_id");
        level = intent.getStringExtra("param_level");
        chessName = intent.getStringExtra("param_name");
        gameAlias = intent.getStringExtra("game_alias");
        return intent;
    }

    /**
     * 返回选中结果
     */
    private void returnResult() {
        // Only the id and level are returned; after clearSelection both are empty strings, which
        // tells the caller the choice was cleared.
        Intent intent = new Intent();
        intent.putExtra("chess_id", chessId);
        intent.putExtra("param_level", level);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * 更新选中的 View
     */
    private void updateSelectedView() {
        // A null or empty id hides the clear button, summary and description, which leaves only
        // the fragment visible.
        if (TextUtils.isEmpty(chessId)) {
            actionButton.setVisibility(View.GONE);
            selectedLayout.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
        } else {
            nameView.setText(String.format(getResources().getString(R.string.zzq_chess_choice_name), chessName));
            // Star badges apply only to these two aliases: level "1" gets copper, "2" silver and
            // "3" gold, and any other level keeps the layout's background while still showing the
            // level as text.
            if ("lolchess".equals(gameAlias) || "yxzj".equals(gameAlias)) {
                if (level.equals("1")) {
                    starView.setBackgroundResource(R.drawable.zzq_copper_start_ic);
                } else if (level.equals("2")) {
                    starView.setBackgroundResource(R.drawable.zzq_silver_start_ic);
                } else if (level.equals("3")) {
                    starView.setBackgroundResource(R.drawable.zzq_gold_start_ic);
                }
            }
            starView.setText(level);
        }
    }

    /**
     * 添加点击事件监听
     */
    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.activity_back) {
                    returnResult();
                    ActivityUtil.finish(ChessChoiceActivity.this);
                } else if (id == R.id.activity_action) {
                    clearSelection();
                }
            }
        };
    }

    /**
     * 清空选中
     */
    private void clearSelection() {
        // Empty strings rather than null, so TextUtils.isEmpty and returnResult both treat the
        // selection as cleared.
        chessId = "";
        level = "";
        actionButton.setVisibility(View.GONE);
        selectedLayout.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
        EventBus.getDefault().post(new DeleteChessEvent(true));
    }
}
