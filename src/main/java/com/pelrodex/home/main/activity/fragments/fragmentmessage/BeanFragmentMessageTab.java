package com.pelrodex.home.main.activity.fragments.fragmentmessage;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One news channel of the news tab. Two tabs are equal when id, name and game alias are.
 */
public class BeanFragmentMessageTab implements Serializable {
    private String id;
    private String name;
    private String game_alias;
    /**
     * Set on the first tab only, whose page shows the banner and the discover row.
     */
    public transient boolean isShowBanner;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGame_alias() {
        return game_alias;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BeanFragmentMessageTab)) {
            return false;
        }
        BeanFragmentMessageTab tab = (BeanFragmentMessageTab) o;
        return TextUtils.equals(id, tab.id) && TextUtils.equals(name, tab.name)
                && TextUtils.equals(game_alias, tab.game_alias);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
