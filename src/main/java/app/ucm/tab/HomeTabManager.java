/*
 * A single shared holder for the home screen's tab count and for the provider of its tab
 * configuration; setters write the values and getters read them.
 */
package app.ucm.tab;

/**
 * Holds the home screen's tabs: how many, and who provides their configuration.
 */
public class HomeTabManager {
    private static final HomeTabManager INSTANCE = new HomeTabManager();

    /**
     * Stays at zero until setTabCount is called, and nothing keeps it positive.
     */
    private int tabCount;
    /**
     * Null until a provider is set.
     */
    private TabConfigProvider tabConfigProvider;

    public static HomeTabManager getInstance() {
        return INSTANCE;
    }

    public int getTabCount() {
        return tabCount;
    }

    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }

    public TabConfigProvider getTabConfigProvider() {
        return tabConfigProvider;
    }

    public void setTabConfigProvider(TabConfigProvider tabConfigProvider) {
        this.tabConfigProvider = tabConfigProvider;
    }
}
