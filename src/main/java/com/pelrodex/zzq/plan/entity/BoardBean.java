/*
 * A mutable holder for one ChessDetailBean together with a star, an int icon value and x/y values,
 * exposed through get/set pairs with no logic. Writing it out through Java serialization also
 * needs the held ChessDetailBean to be serializable.
 */
package com.pelrodex.zzq.plan.entity;

import com.pelrodex.zzq.entity.ChessDetailBean;
import java.io.Serializable;

/**
 * Answer of the BoardBean api (see the net helper), as Gson reads it.
 */
public class BoardBean implements Serializable {
    private int bgIcon;
    private ChessDetailBean chessDetailBean;
    private String star;
    /**
     * x and y are kept as strings, so any grid math must parse them first.
     */
    private String x;
    private String y;

    public int getBgIcon() {
        return bgIcon;
    }

    public void setBgIcon(int bgIcon) {
        this.bgIcon = bgIcon;
    }

    public ChessDetailBean getChessDetailBean() {
        return chessDetailBean;
    }

    public void setChessDetailBean(ChessDetailBean chessDetailBean) {
        this.chessDetailBean = chessDetailBean;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }
}
