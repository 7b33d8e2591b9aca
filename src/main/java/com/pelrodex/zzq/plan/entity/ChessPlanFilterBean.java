/*
 * Holds three ItemBean lists named hot, score and version; ZzqNetHelper.getLolChessPlanFilter
 * returns it. Any list missing from the data stays null, so callers should check before iterating.
 */
package com.pelrodex.zzq.plan.entity;

import com.pelrodex.zzq.entity.ItemBean;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of the ChessPlanFilterBean api (see the net helper), as Gson reads it.
 */
public class ChessPlanFilterBean implements Serializable {
    private List<ItemBean> hot;
    private List<ItemBean> score;
    private List<ItemBean> version;

    /**
     * Getters hand back the held list itself, so changes a caller makes show up in the bean.
     */
    public List<ItemBean> getHot() {
        return hot;
    }

    public void setHot(List<ItemBean> hot) {
        this.hot = hot;
    }

    public List<ItemBean> getScore() {
        return score;
    }

    public void setScore(List<ItemBean> score) {
        this.score = score;
    }

    public List<ItemBean> getVersion() {
        return version;
    }

    public void setVersion(List<ItemBean> version) {
        this.version = version;
    }
}
