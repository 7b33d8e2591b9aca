/*
 * Read-only collected card-list entry: ids, type, title, icon, cards_model, five per-level card
 * counts, a total cost and fav_time. total_cost is a separate field, not computed here from the
 * level counts. Unfilled ints read 0 and strings read null.
 */
package com.pelrodex.user.mine.entity;

public class LSCSCollectionCardsListBean {
    private String id;
    private String topic_id;
    private String type;
    private String title;
    private String role_icon;
    private String cards_model;
    /**
     * There is one field per level, 1 to 5; an absent count reads 0, the same as a real zero.
     */
    private int card_level_1_num;
    private int card_level_2_num;
    private int card_level_3_num;
    private int card_level_4_num;
    private int card_level_5_num;
    private int total_cost;
    private String fav_time;

    public String getId() {
        return id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getRole_icon() {
        return role_icon;
    }

    public String getCards_model() {
        return cards_model;
    }

    public int getCard_level_1_num() {
        return card_level_1_num;
    }

    public int getCard_level_2_num() {
        return card_level_2_num;
    }

    public int getCard_level_3_num() {
        return card_level_3_num;
    }

    public int getCard_level_4_num() {
        return card_level_4_num;
    }

    public int getCard_level_5_num() {
        return card_level_5_num;
    }

    public int getTotal_cost() {
        return total_cost;
    }

    public String getFav_time() {
        return fav_time;
    }
}
