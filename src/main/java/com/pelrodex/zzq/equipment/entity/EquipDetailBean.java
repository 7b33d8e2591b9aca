/*
 * Holds one equipment's detail: name, picture, type and id strings, the pieces it suits as full
 * ChessDetailBean objects, its attributes as AttrBean entries, and a relation list. Each
 * RelationBean links up to four DetailBean records, three basic and one senior. Each DetailBean
 * again has its own fit_piece list, so one answer can nest ChessDetailBean at several levels.
 * Nothing is computed; fields stay null until set and are returned by reference.
 */
package com.pelrodex.zzq.equipment.entity;

import com.pelrodex.zzq.entity.ChessDetailBean;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of the EquipDetailBean api (see the net helper), as Gson reads it.
 */
public class EquipDetailBean implements Serializable {
    private String equipment_name;
    private String equipment_pic;
    private String equipment_type;
    /**
     * Reuses the whole ChessDetailBean, so serializing this bean also serializes every nested list
     * of each piece. ChessDetailBean and its nested types are Serializable.
     */
    private List<ChessDetailBean> fit_piece;
    private String id;
    /**
     * Any of the four slots in a RelationBean may be null; nothing here ensures a complete set.
     */
    private List<EquipDetailBean.RelationBean> relation;
    private String the_attribute_explain;
    /**
     * This list can be passed straight to new EquipAttrDialog(context, list). The dialog shows no
     * rows for a null list.
     */
    private List<AttrBean> the_attribute_latitude;

    public String getEquipment_name() {
        return equipment_name;
    }

    public void setEquipment_name(String equipment_name) {
        this.equipment_name = equipment_name;
    }

    public String getEquipment_pic() {
        return equipment_pic;
    }

    public void setEquipment_pic(String equipment_pic) {
        this.equipment_pic = equipment_pic;
    }

    public String getEquipment_type() {
        return equipment_type;
    }

    public void setEquipment_type(String equipment_type) {
        this.equipment_type = equipment_type;
    }

    public List<ChessDetailBean> getFit_piece() {
        return fit_piece;
    }

    public void setFit_piece(List<ChessDetailBean> fit_piece) {
        this.fit_piece = fit_piece;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<EquipDetailBean.RelationBean> getRelation() {
        return relation;
    }

    public void setRelation(List<EquipDetailBean.RelationBean> relation) {
        this.relation = relation;
    }

    public String getThe_attribute_explain() {
        return the_attribute_explain;
    }

    public void setThe_attribute_explain(String the_attribute_explain) {
        this.the_attribute_explain = the_attribute_explain;
    }

    public List<AttrBean> getThe_attribute_latitude() {
        return the_attribute_latitude;
    }

    public void setThe_attribute_latitude(List<AttrBean> the_attribute_latitude) {
        this.the_attribute_latitude = the_attribute_latitude;
    }

    /**
     * A lighter equipment record used inside RelationBean. It has id, name, pic and explain rather
     * than the equipment_* fields of the outer class, so code that shows both must read different
     * getters.
     */
    public static class DetailBean implements Serializable {
        private String explain;
        private List<ChessDetailBean> fit_piece;
        private String id;
        private String name;
        private String pic;

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public List<ChessDetailBean> getFit_piece() {
            return fit_piece;
        }

        public void setFit_piece(List<ChessDetailBean> fit_piece) {
            this.fit_piece = fit_piece;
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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * Groups basic_equipment, basic_equipment1, basic_equipment2 and senior_equipment. The class
     * says nothing about how these relate, so callers decide which slots to show and must skip any
     * that are null.
     */
    public static class RelationBean implements Serializable {
        private EquipDetailBean.DetailBean basic_equipment;
        private EquipDetailBean.DetailBean basic_equipment1;
        private EquipDetailBean.DetailBean basic_equipment2;
        private EquipDetailBean.DetailBean senior_equipment;

        public EquipDetailBean.DetailBean getBasic_equipment() {
            return basic_equipment;
        }

        public void setBasic_equipment(EquipDetailBean.DetailBean basic_equipment) {
            this.basic_equipment = basic_equipment;
        }

        public EquipDetailBean.DetailBean getBasic_equipment1() {
            return basic_equipment1;
        }

        public void setBasic_equipment1(EquipDetailBean.DetailBean basic_equipment1) {
            this.basic_equipment1 = basic_equipment1;
        }

        public EquipDetailBean.DetailBean getBasic_equipment2() {
            return basic_equipment2;
        }

        public void setBasic_equipment2(EquipDetailBean.DetailBean basic_equipment2) {
            this.basic_equipment2 = basic_equipment2;
        }

        public EquipDetailBean.DetailBean getSenior_equipment() {
            return senior_equipment;
        }

        public void setSenior_equipment(EquipDetailBean.DetailBean senior_equipment) {
            this.senior_equipment = senior_equipment;
        }
    }
}
