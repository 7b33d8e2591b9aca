/*
 * Parsed equipment menu: keys gives the columns, each with a key and a display name, and each
 * entry of list carries its ids plus a map of property values. There are only getters, so the
 * fields are filled by code that writes them directly.
 */
package com.pelrodex.blct.entity;

import java.util.HashMap;
import java.util.List;

/**
 * An equipment menu: the columns (keys) and one row of properties per equipment item.
 */
public class EqiupMenuEntity {
    private List<Keys> keys;
    private List<Lists> list;

    public List<Keys> getKeys() {
        return keys;
    }

    public List<Lists> getList() {
        return list;
    }

    public static class Keys {
        private String key;
        private String name;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }
    }

    public static class Lists {
        private String id;
        private String item_id;
        /**
         * Per the class comment, this map holds one row of properties; HashMap.get returns null
         * for an absent key.
         */
        private HashMap<String, String> properties;

        public String getId() {
            return id;
        }

        public String getItem_id() {
            return item_id;
        }

        public HashMap<String, String> getProperties() {
            return properties;
        }
    }
}
