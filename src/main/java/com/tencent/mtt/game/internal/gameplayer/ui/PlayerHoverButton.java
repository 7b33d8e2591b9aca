/*
 * Makes the round menu button over the game: a click toggles the player view's menu through its
 * handler, and every position change is saved in GameSettingManager, which GamePlayerView reads
 * back to place it on the next size change.
 */
package com.tencent.mtt.game.internal.gameplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.mtt.game.internal.gameplayer.setting.GameSettingManager;
import com.tencent.mtt.game.internal.gameplayer.ui.hover.HoverButton;

/** The player's hover button: a round "菜单" button that opens the settings menu; its place is kept. */
class PlayerHoverButton extends HoverButton {
    final GamePlayerView playerView;

    PlayerHoverButton(Context context, GamePlayerView playerView) {
        super(context, context.getResources().getDisplayMetrics().density);
        this.playerView = playerView;
        // Clears the ViewGroup skip-draw flag so the view's own draw pass runs for it.
        setWillNotDraw(false);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.rgb(0x21, 0x96, 0xf3));
        setBackground(circle);
        TextView label = new TextView(context);
        label.setText("菜单");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void place(int x, int y) {
        // Moves to the given point, then snaps to an edge; the false argument is passed through to
        // HoverButton.
        moveTo(x, y);
        snapToEdge(false);
    }

    @Override
    protected void onHoverClick(int x, int y) {
        // The click point is ignored; each click flips the menu between shown and hidden.
        playerView.handler.sendEmptyMessage(GamePlayerView.MSG_MENU);
    }

    @Override
    protected void onPositionChanged(int x, int y) {
        GameSettingManager.getInstance().saveHoverPosition(x, y);
    }
}
