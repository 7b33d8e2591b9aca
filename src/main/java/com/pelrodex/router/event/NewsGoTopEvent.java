package com.pelrodex.router.event;

/**
 * Between a news tab's list and its host: show or hide the go-top button, or scroll that tab to the top.
 */
public class NewsGoTopEvent {
    private String tabId;
    private boolean showGoTop;
    private boolean goTopAction;

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public boolean isShowGoTop() {
        return showGoTop;
    }

    public void setShowGoTop(boolean showGoTop) {
        this.showGoTop = showGoTop;
    }

    public boolean isGoTopAction() {
        return goTopAction;
    }

    public void setGoTopAction(boolean goTopAction) {
        this.goTopAction = goTopAction;
    }
}
