package com.pelrodex.router.event;

/**
 * Between the circle feed and its host: show or hide the go-top button, or scroll to the top.
 */
public class MomentGoTopEvent {
    private boolean showGoTop;
    private boolean scrollTop;

    public boolean isShowGoTop() {
        return showGoTop;
    }

    public void setShowGoTop(boolean showGoTop) {
        this.showGoTop = showGoTop;
    }

    public boolean isScrollTop() {
        return scrollTop;
    }

    public void setScrollTop(boolean scrollTop) {
        this.scrollTop = scrollTop;
    }
}
