/*
 * Recursive option node holding an id, a name and a level list of further nodes. It offers only
 * getters, so its fields stay null unless set from outside its methods.
 */
package com.pelrodex.blct.formation.entity;

import java.util.List;

public class FormationOptionBean {

    private String id;
    private String name;
    private List<FormationOptionBean> level;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<FormationOptionBean> getLevel() {
        return level;
    }

}
