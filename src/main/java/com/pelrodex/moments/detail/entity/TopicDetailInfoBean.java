/*
 * Holds one post as read-only serializable data: no member sets a field, so values arrive from
 * outside and are only read through getters. Nested types split the post into its chess plan, its
 * pictures and its videos. The plan reuses the piece type of MomentsChessRecomondCastBean and the
 * bond type of DynamicBean. The viewer's own state sits beside the post's counts: like, favourite,
 * follow and block.
 */
package com.pelrodex.moments.detail.entity;

import java.io.Serializable;
import java.util.List;
import com.pelrodex.moments.label.entity.LabelDetailBean;
import com.pelrodex.view.dynamic.entity.DynamicBean;

/** One post with its author, media, labels, plan and the viewer's like, favourite and follow state. */
public class TopicDetailInfoBean implements Serializable {
    /**
     * The post id is a long while user_id is an int, so the two need different widths when they
     * are passed on or stored.
     */
    private long id;
    private int user_id;
    private String user_name;
    private String avatar_url;
    private String certification_title;
    private String userLogoFrameId;
    private int is_vip;
    private String amazing;
    private String card_name;
    private String card_label;
    private String content;
    private String publish_time;
    private String game_alias;
    private String share_url;
    /**
     * The like and comment counts are plain ints with no setters, so a count changed on screen has
     * to be tracked outside this object.
     */
    private int good_count;
    private int comment_count;
    /**
     * image_count is a field of its own, so it can differ from the size of resource_list; nothing
     * here ties the two together.
     */
    private int image_count;
    /**
     * is_up and is_fav are ints, unlike the boolean is_attented and is_blacked below, so callers
     * compare them against a number rather than testing them as flags.
     */
    private int is_up;
    private int is_fav;
    private boolean is_attented;
    private boolean is_blacked;
    private PiecePlanInfo piece_plan_info;
    private List<LabelDetailBean> dynamic_topic_relations;
    /**
     * Pictures and videos arrive in separate lists, so a post's media is read from both.
     */
    private List<ResourceListBean> resource_list;
    private List<TopicVideoBean> videos;

    public long getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getCertification_title() {
        return certification_title;
    }

    public String getUserLogoFrameId() {
        return userLogoFrameId;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public String getAmazing() {
        return amazing;
    }

    public String getCard_name() {
        return card_name;
    }

    public String getCard_label() {
        return card_label;
    }

    public String getContent() {
        return content;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getGood_count() {
        return good_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getImage_count() {
        return image_count;
    }

    public int getIs_up() {
        return is_up;
    }

    public int getIs_fav() {
        return is_fav;
    }

    public boolean isIs_attented() {
        return is_attented;
    }

    public boolean isIs_blacked() {
        return is_blacked;
    }

    public PiecePlanInfo getPiece_plan_info() {
        return piece_plan_info;
    }

    public List<LabelDetailBean> getDynamic_topic_relations() {
        return dynamic_topic_relations;
    }

    public List<ResourceListBean> getResource_list() {
        return resource_list;
    }

    public List<TopicVideoBean> getVideos() {
        return videos;
    }

    /** The chess plan the post shares. */
    public static class PiecePlanInfo implements Serializable {
        /**
         * Unlike MomentsChessRecomondCastBean, this plan carries no score and no preferred pieces.
         * Only its id, name, pieces and bonds are present.
         */
        private String id;
        private String name;
        private List<MomentsChessRecomondCastBean.PieceBean> piece_ids_detail;
        private List<DynamicBean.Fetter> fetter;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<MomentsChessRecomondCastBean.PieceBean> getPiece_ids_detail() {
            return piece_ids_detail;
        }

        public List<DynamicBean.Fetter> getFetter() {
            return fetter;
        }

    }

    /** A picture of the post. */
    public static class ResourceListBean implements Serializable {
        /**
         * The resource type is kept as text, and no value of it is checked here.
         */
        private String type;
        private String image_url;
        private String thumbnail_image_url;
        private int image_width;
        private int image_height;

        public String getType() {
            return type;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getThumbnail_image_url() {
            return thumbnail_image_url;
        }

        public int getImage_width() {
            return image_width;
        }

        public int getImage_height() {
            return image_height;
        }

    }

    /** The post's video. */
    public static class TopicVideoBean implements Serializable {
        private String source_url;
        private String cover_url;
        /**
         * The video length is a String while the width and height are ints, so a duration needs
         * parsing by the caller.
         */
        private String video_length;
        private int video_width;
        private int video_height;

        public String getSource_url() {
            return source_url;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getVideo_length() {
            return video_length;
        }

        public int getVideo_width() {
            return video_width;
        }

        public int getVideo_height() {
            return video_height;
        }

    }
}
