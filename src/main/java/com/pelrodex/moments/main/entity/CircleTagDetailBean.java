package com.pelrodex.moments.main.entity;

import java.io.Serializable;

/** The header of one label's circle: its title, picture, today's visitors and the game it belongs to. */
public class CircleTagDetailBean implements Serializable {
    private String id;
    private String title;
    private ImageBean image;
    private String users_count_num;
    private String game_tag_id;
    private String game_tag_name;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ImageBean getImage() {
        return image;
    }

    public String getUsers_count_num() {
        return users_count_num;
    }

    public String getGame_tag_id() {
        return game_tag_id;
    }

    public String getGame_tag_name() {
        return game_tag_name;
    }

    /** The label's picture. */
    public static class ImageBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

    }
}
