/*
 * Serializable holder for the discover template, filled and read through plain getters and setters
 * with no checks, so any list or field may be null until set. Every nested type is Serializable
 * too, because Java serialization walks the whole object graph and a member that is not
 * serializable would make writing it throw NotSerializableException. Per the class comment, the
 * relations tie entrances to modules through guideId.
 */
package com.pelrodex.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The discover tab's template: the modules (data), the entrances of the home and discover pages
 * (moduleEntrance), and which module each entrance shows (moduleEntranceRelations, by guideId).
 */
public class GameTemplateBean implements Serializable {
    /**
     * Modules are kept in the order they are set; no map by id is kept here.
     */
    private List<ModuleDetailBean> data;
    private ModuleEntranceBean moduleEntrance;
    /**
     * Per the class comment, guideId names the module an entrance shows; nothing here checks that
     * those ids match an existing entrance or module.
     */
    private List<ModuleEntranceRelationsBean> moduleEntranceRelations;

    public List<ModuleDetailBean> getData() {
        return data;
    }

    public void setData(List<ModuleDetailBean> data) {
        this.data = data;
    }

    public ModuleEntranceBean getModuleEntrance() {
        return moduleEntrance;
    }

    public void setModuleEntrance(ModuleEntranceBean moduleEntrance) {
        this.moduleEntrance = moduleEntrance;
    }

    public List<ModuleEntranceRelationsBean> getModuleEntranceRelations() {
        return moduleEntranceRelations;
    }

    public void setModuleEntranceRelations(List<ModuleEntranceRelationsBean> moduleEntranceRelations) {
        this.moduleEntranceRelations = moduleEntranceRelations;
    }

    /**
     * One module of the template. Every field is kept as a raw string, with no parsing or
     * validation here.
     */
    public static class ModuleDetailBean implements Serializable {
        private String id;
        private String name;
        private String icon;
        private String flag;
        private String nativeView;
        private String webUrl;
        /** JSON the module's native screen reads (e.g. {"game_alias":..,"album_id":..}). */
        private String customData;

        /**
         * customData has only a getter, so it is filled only by code that writes the field
         * directly, such as reflection-based parsing or Java deserialization; an object built by
         * hand keeps it null.
         */
        public String getCustomData() {
            return customData;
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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getNativeView() {
            return nativeView;
        }

        public void setNativeView(String nativeView) {
            this.nativeView = nativeView;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }
    }

    /**
     * Holds two entrance lists, one for the home page and one for the discover page; each is null
     * until set.
     */
    public static class ModuleEntranceBean implements Serializable {
        private List<EntranceDetailBean> homePage;
        private List<EntranceDetailBean> discover;

        public List<EntranceDetailBean> getHomePage() {
            return homePage;
        }

        public void setHomePage(List<EntranceDetailBean> homePage) {
            this.homePage = homePage;
        }

        public List<EntranceDetailBean> getDiscover() {
            return discover;
        }

        public void setDiscover(List<EntranceDetailBean> discover) {
            this.discover = discover;
        }

        public static class EntranceDetailBean implements Serializable {
            private String moduleEntranceId;
            private String displayType;
            private String title;
            private String showTitle;
            /**
             * This is a primitive boolean, so it reads false when unset, while the string fields
             * read null.
             */
            private boolean showName;

            public String getModuleEntranceId() {
                return moduleEntranceId;
            }

            public void setModuleEntranceId(String moduleEntranceId) {
                this.moduleEntranceId = moduleEntranceId;
            }

            public String getDisplayType() {
                return displayType;
            }

            public void setDisplayType(String displayType) {
                this.displayType = displayType;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getShowTitle() {
                return showTitle;
            }

            public void setShowTitle(String showTitle) {
                this.showTitle = showTitle;
            }

            public boolean isShowName() {
                return showName;
            }

            public void setShowName(boolean showName) {
                this.showName = showName;
            }
        }
    }

    /**
     * One relation row: per the class comment, guideId chooses the module an entrance shows;
     * entranceId and name are carried as received.
     */
    public static class ModuleEntranceRelationsBean implements Serializable {
        private String name;
        private String entranceId;
        private String guideId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEntranceId() {
            return entranceId;
        }

        public void setEntranceId(String entranceId) {
            this.entranceId = entranceId;
        }

        public String getGuideId() {
            return guideId;
        }

        public void setGuideId(String guideId) {
            this.guideId = guideId;
        }
    }
}
