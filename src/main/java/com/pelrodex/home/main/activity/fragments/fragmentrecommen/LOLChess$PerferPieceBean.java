/*
 * Holds one piece record with the seven string fields shared by the piece beans, plus a list of
 * fit equipment. The nesting runs from FitEquipmentBean to RelationBean to two basic-equipment
 * classes, with attribute lists at two levels. Every class has only getters and setters with no
 * checks, so any field or list is null until it is set.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen;

import java.util.List;

public class LOLChess$PerferPieceBean {

    private String id;
    private String item_id;
    private String piece_nickname;
    private String piece_name;
    private String big_pic;
    private String cartoon_pic;
    private String quality_color;
    /**
     * Null until set; code that loops over it must check for null first.
     */
    private List<FitEquipmentBean> fit_equipment;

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

    public String getPiece_nickname() {
        return piece_nickname;
    }

    public void setPiece_nickname(String piece_nickname) {
        this.piece_nickname = piece_nickname;
    }

    public String getPiece_name() {
        return piece_name;
    }

    public void setPiece_name(String piece_name) {
        this.piece_name = piece_name;
    }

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

    public String getQuality_color() {
        return quality_color;
    }

    public void setQuality_color(String quality_color) {
        this.quality_color = quality_color;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list show up in this bean.
     */
    public List<FitEquipmentBean> getFit_equipment() {
        return fit_equipment;
    }

    /**
     * Stores the given list reference as is, without copying or checking it.
     */
    public void setFit_equipment(List<FitEquipmentBean> fit_equipment) {
        this.fit_equipment = fit_equipment;
    }

    /**
     * One equipment entry: id, name, picture, explanation and type as strings, plus relation and
     * attribute lists. It is static, so it can be created without a piece instance.
     */
    public static class FitEquipmentBean {

        private String id;
        private String equipment_name;
        private String equipment_pic;
        private String the_attribute_explain;
        private String equipment_type;
        /**
         * Each relation element pairs two basic-equipment entries.
         */
        private List<RelationBean> relation;
        /**
         * Its elements have the same three fields as AttrBean, but they use a separate class.
         */
        private List<TheAttributeLatitudeBean> the_attribute_latitude;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getThe_attribute_explain() {
            return the_attribute_explain;
        }

        public void setThe_attribute_explain(String the_attribute_explain) {
            this.the_attribute_explain = the_attribute_explain;
        }

        public String getEquipment_type() {
            return equipment_type;
        }

        public void setEquipment_type(String equipment_type) {
            this.equipment_type = equipment_type;
        }

        /**
         * Returns the stored reference, which is null when never set.
         */
        public List<RelationBean> getRelation() {
            return relation;
        }

        public void setRelation(List<RelationBean> relation) {
            this.relation = relation;
        }

        public List<TheAttributeLatitudeBean> getThe_attribute_latitude() {
            return the_attribute_latitude;
        }

        public void setThe_attribute_latitude(List<TheAttributeLatitudeBean> the_attribute_latitude) {
            this.the_attribute_latitude = the_attribute_latitude;
        }

        /**
         * Pairs two basic-equipment entries. They are separate classes that differ only in how
         * their attr list is typed.
         */
        public static class RelationBean {

            private BasicEquipment1Bean basic_equipment1;
            private BasicEquipment2Bean basic_equipment2;

            public BasicEquipment1Bean getBasic_equipment1() {
                return basic_equipment1;
            }

            public void setBasic_equipment1(BasicEquipment1Bean basic_equipment1) {
                this.basic_equipment1 = basic_equipment1;
            }

            public BasicEquipment2Bean getBasic_equipment2() {
                return basic_equipment2;
            }

            public void setBasic_equipment2(BasicEquipment2Bean basic_equipment2) {
                this.basic_equipment2 = basic_equipment2;
            }

            /**
             * A basic equipment entry whose attribute list is typed as AttrBean.
             */
            public static class BasicEquipment1Bean {

                private String id;
                private String name;
                private String pic;
                private String explain;
                /**
                 * Null until set; its elements carry an id, a dimension text and an icon.
                 */
                private List<AttrBean> attr;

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

                public String getExplain() {
                    return explain;
                }

                public void setExplain(String explain) {
                    this.explain = explain;
                }

                public List<AttrBean> getAttr() {
                    return attr;
                }

                public void setAttr(List<AttrBean> attr) {
                    this.attr = attr;
                }

                /**
                 * One attribute: id, dimension text and icon, all strings.
                 */
                public static class AttrBean {

                    private String id;
                    private String equipment_attr_dimension;
                    private String icon;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getEquipment_attr_dimension() {
                        return equipment_attr_dimension;
                    }

                    public void setEquipment_attr_dimension(String equipment_attr_dimension) {
                        this.equipment_attr_dimension = equipment_attr_dimension;
                    }

                    public String getIcon() {
                        return icon;
                    }

                    public void setIcon(String icon) {
                        this.icon = icon;
                    }
                }
            }

            /**
             * Has the same four string fields as BasicEquipment1Bean, but its attribute list is
             * untyped.
             */
            public static class BasicEquipment2Bean {

                private String id;
                private String name;
                private String pic;
                private String explain;
                /**
                 * Typed as Object, so readers must check or cast each element; nothing here fixes
                 * its runtime type.
                 */
                private List<Object> attr;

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

                public String getExplain() {
                    return explain;
                }

                public void setExplain(String explain) {
                    this.explain = explain;
                }

                /**
                 * Returns the untyped list as stored.
                 */
                public List<Object> getAttr() {
                    return attr;
                }

                public void setAttr(List<Object> attr) {
                    this.attr = attr;
                }
            }
        }

        /**
         * A top-level attribute of the equipment, stored as id, dimension text and icon strings.
         */
        public static class TheAttributeLatitudeBean {

            private String id;
            private String equipment_attr_dimension;
            private String icon;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getEquipment_attr_dimension() {
                return equipment_attr_dimension;
            }

            public void setEquipment_attr_dimension(String equipment_attr_dimension) {
                this.equipment_attr_dimension = equipment_attr_dimension;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }
    }
}
