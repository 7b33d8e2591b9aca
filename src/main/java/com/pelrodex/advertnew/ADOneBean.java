package com.pelrodex.advertnew;

/**
 * One advert slot of a placement: the network type that fills it, where it goes (tag, list
 * position, order inside the position), and whether its show and click were reported. A loaded
 * slot is posted on EventBus for the list that shows it.
 */
public class ADOneBean implements Cloneable {
    public int type;
    public int subType;
    public String tag;
    public int position_list;
    public int position_banner;
    public int big;
    /** 1 news list, 2 recommend, 3 recommend banner, 4 splash, 5 detail, 7 circle, 8 discover banner, 9 flashbox. */
    public int showLocation;
    public long loadTime;
    public boolean isReportedShow;
    public boolean isReportedClick;

    @Override
    public ADOneBean clone() {
        try {
            return (ADOneBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
