/*
 * Gson's model of one piece in a lineup: its pictures, name, nickname, quality colour and ids. It
 * also holds a list of fitting equipment, and each fitting item can hold a list of relations
 * naming two basic equipment entries. Gson builds the outer bean, its FitEquipBean list and the
 * nested EquipRelationBean and EquipBean objects in one pass from the same JSON tree. Every nested
 * class implements Serializable as well, so the whole object graph can be passed in a Bundle or
 * Intent without a NotSerializableException.
 */
package com.pelrodex.zzq.plan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the PlanChessBean api (see the net helper), as Gson reads it.
 */
public class PlanChessBean implements Serializable {
    private String big_pic;
    private String cartoon_pic;
    /**
     * Stays null when the key is missing from the answer. Callers that iterate it without a null
     * check would throw, and an empty JSON array gives an empty list instead.
     */
    private List<PlanChessBean.FitEquipBean> fit_equipment;
    private String id;
    private String item_id;
    private String piece_name;
    private String piece_nickname;
    private String quality_color;

    public String getBig_pic() {
        return big_pic;
    }

    public void setBig_pic(String big_pic) {
        this.big_pic = big_pic;
    }

    public String getCartoon_pic() {
        return cartoon_pic;
    }

    public void setCartoon_pic(String cartoon_pic) {
        this.cartoon_pic = cartoon_pic;
    }

    public List<PlanChessBean.FitEquipBean> getFit_equipment() {
        return fit_equipment;
    }

    public void setFit_equipment(List<PlanChessBean.FitEquipBean> fit_equipment) {
        this.fit_equipment = fit_equipment;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPiece_name() {
        return piece_name;
    }

    public void setPiece_name(String piece_name) {
        this.piece_name = piece_name;
    }

    public String getPiece_nickname() {
        return piece_nickname;
    }

    public void setPiece_nickname(String piece_nickname) {
        this.piece_nickname = piece_nickname;
    }

    public String getQuality_color() {
        return quality_color;
    }

    public void setQuality_color(String quality_color) {
        this.quality_color = quality_color;
    }

    /**
     * Holds exactly two slots, basic_equipment1 and basic_equipment2. Either slot is null when the
     * JSON omits it.
     */
    public static class EquipRelationBean implements Serializable {
        private EquipBean basic_equipment1;
        private EquipBean basic_equipment2;

        public EquipBean getBasic_equipment1() {
            return basic_equipment1;
        }

        public void setBasic_equipment1(EquipBean basic_equipment1) {
            this.basic_equipment1 = basic_equipment1;
        }

        public EquipBean getBasic_equipment2() {
            return basic_equipment2;
        }

        public void setBasic_equipment2(EquipBean basic_equipment2) {
            this.basic_equipment2 = basic_equipment2;
        }

        public static class EquipBean implements Serializable {
            private String id;
            private String name;
            private String pic;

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

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }

    /**
     * One fitting item with its own picture and id. Its relation list is null unless the answer
     * supplies it.
     */
    public static class FitEquipBean implements Serializable {
        private String equipment_pic;
        private String id;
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

        public List<PlanChessBean.EquipRelationBean> getRelation() {
            return relation;
        }

        public void setRelation(List<PlanChessBean.EquipRelationBean> relation) {
            this.relation = relation;
        }
    }
}
