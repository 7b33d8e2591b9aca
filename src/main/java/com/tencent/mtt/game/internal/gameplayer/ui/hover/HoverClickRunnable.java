package com.tencent.mtt.game.internal.gameplayer.ui.hover;

/** Delivers a click once the button has snapped to its edge. */
class HoverClickRunnable implements Runnable {
    final HoverButton button;
    final HoverButton.SnapTarget target;

    HoverClickRunnable(HoverButton button, HoverButton.SnapTarget target) {
        this.button = button;
        this.target = target;
    }

    @Override
    public void run() {
        button.onHoverClick(target.x, target.y);
    }
}
