package com.pelrodex.user.personalhome.adapter;

/**
 * One cell of the personal home grid: its kind (0, 1 or 2), the columns it spans and its title.
 */
public class PersonalHomeItem {
    private final int itemType;
    private final int spanSize;
    private final String title;

    public PersonalHomeItem(int itemType, int spanSize, String title) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.title = title;
    }

    public int getItemType() {
        return itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public String getTitle() {
        return title;
    }
}
