/*
 * Holds one ChessRecomondCastBean entry: id, name, hot and score strings, the pieces as full
 * PlanChessBean entries, and a shorter perfer_piece list. Each perfer_piece entry carries a
 * cartoon picture, a quality colour and its own FitEquipment list. All fields are Strings or
 * Lists, stay null until set, and are returned by reference without copying.
 */
package com.pelrodex.zzq.entity;

import com.pelrodex.zzq.plan.entity.PlanChessBean;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of the ChessRecomondCastBean api (see the net helper), as Gson reads it.
 */
public class ChessRecomondCastBean implements Serializable {
    private String hot;
    private String id;
    private String name;
    /**
     * perfer_piece and piece_ids_detail are independent lists. Nothing keeps their order or
     * contents in step, so match entries by id rather than by index.
     */
    private List<PerferPiece> perfer_piece;
    private List<PlanChessBean> piece_ids_detail;
    /**
     * score and hot are strings, and "9" sorts after "10" as text, so parse them before ranking.
     */
    private String score;

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PerferPiece> getPerfer_piece() {
        return perfer_piece;
    }

    public void setPerfer_piece(List<PerferPiece> perfer_piece) {
        this.perfer_piece = perfer_piece;
    }

    public List<PlanChessBean> getPiece_ids_detail() {
        return piece_ids_detail;
    }

    public void setPiece_ids_detail(List<PlanChessBean> piece_ids_detail) {
        this.piece_ids_detail = piece_ids_detail;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * A separate type from ChessDetailBean.FitEquipment despite having the same four fields. A
     * list of one cannot be passed where the other is expected, and copying between them has to be
     * done field by field.
     */
    public static class FitEquipment implements Serializable {
        private String equipment_pic;
        private String id;
        private String name;
        private List<PlanChessBean.EquipRelationBean> relation;

        public String getEquipment_pic() {
            return equipment_pic;
        }

        public void setEquipment_pic(String equipment_pic) {
            this.equipment_pic = equipment_pic;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<PlanChessBean.EquipRelationBean> getRelation() {
            return relation;
        }

        public void setRelation(List<PlanChessBean.EquipRelationBean> relation) {
            this.relation = relation;
        }
    }

    /**
     * A short piece summary that PerferPiece's fit_equipment fills with the FitEquipment above.
     * Unlike ChessDetailBean it has no name field.
     */
    public static class PerferPiece implements Serializable {
        private String cartoon_pic;
        private List<FitEquipment> fit_equipment;
        private String id;
        private String quality_color;

        public String getCartoon_pic() {
            return cartoon_pic;
        }

        public void setCartoon_pic(String cartoon_pic) {
            this.cartoon_pic = cartoon_pic;
        }

        public List<FitEquipment> getFit_equipment() {
            return fit_equipment;
        }

        public void setFit_equipment(List<FitEquipment> fit_equipment) {
            this.fit_equipment = fit_equipment;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getQuality_color() {
            return quality_color;
        }

        public void setQuality_color(String quality_color) {
            this.quality_color = quality_color;
        }
    }
}
