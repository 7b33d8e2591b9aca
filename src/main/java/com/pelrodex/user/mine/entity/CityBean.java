/*
 * Holds a city's id, name and enname; id is stored but has no getter, so only name and enname can
 * be read back.
 */
package com.pelrodex.user.mine.entity;

public class CityBean {
    private String id;
    private String name;
    private String enname;

    public CityBean(String id, String name, String enname) {
        this.id = id;
        this.name = name;
        this.enname = enname;
    }

    public CityBean() {
    }

    public String getName() {
        return name;
    }

    public String getEnname() {
        return enname;
    }
}
