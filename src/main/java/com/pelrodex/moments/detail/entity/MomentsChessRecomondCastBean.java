/*
 * Holds one chess plan as read-only serializable data: it has no setters, so its fields are filled
 * from outside and then only read through getters. PieceBean is also used by
 * TopicDetailInfoBean.PiecePlanInfo for the plan attached to a post.
 */
package com.pelrodex.moments.detail.entity;

import java.io.Serializable;
import java.util.List;
import com.pelrodex.view.dynamic.entity.DynamicBean;

/** A chess plan (lineup) a post can share: its pieces, the preferred ones among them, its bonds and its score. */
public class MomentsChessRecomondCastBean implements Serializable {
    private String id;
    private String name;
    /**
     * The score is a String, so a caller that needs a number parses it.
     */
    private String score;
    private List<PieceBean> piece_ids_detail;
    /**
     * The preferred pieces are plain strings here, not PieceBean objects.
     */
    private List<String> perfer_piece;
    private List<DynamicBean.Fetter> fetter;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public List<PieceBean> getPiece_ids_detail() {
        return piece_ids_detail;
    }

    public List<String> getPerfer_piece() {
        return perfer_piece;
    }

    public List<DynamicBean.Fetter> getFetter() {
        return fetter;
    }

    /** One piece of a plan. */
    public static class PieceBean implements Serializable {
        private String id;
        private String name;
        private String pic;
        /**
         * The price is a String too, so any arithmetic on it means parsing first.
         */
        private String price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

    }
}
