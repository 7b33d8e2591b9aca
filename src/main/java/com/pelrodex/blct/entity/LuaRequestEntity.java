/*
 * Holds a response: code, msg and update_time strings plus a FuncData payload. FuncData names four
 * entries, for player info, clan members, clan info and clan rankings, each fetched by tag. Each
 * entry is a UrlData pair of url and method strings. The fields are plain and unchecked, so any of
 * them may be null.
 */
package com.pelrodex.blct.entity;

/**
 * lua脚本返回结果
 */

public class LuaRequestEntity {

    /**
     * Code is a String, so success checks compare text, e.g. "0", not an int; null must be handled
     * before comparing.
     */
    private String code;
    private String msg;
    private FuncData data;
    /**
     * Kept as raw text; any freshness check must parse it first.
     */
    private String update_time;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public FuncData getData() {
        return data;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(FuncData data) {
        this.data = data;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Non-static inner class, so building one needs an enclosing LuaRequestEntity (outer.new
     * FuncData()). Any of the four getters may return null when that entry was not set.
     */
    public class FuncData {
        private UrlData get_player_info_by_tag;
        private UrlData get_clan_members_by_tag;
        private UrlData get_clan_info_by_tag;
        private UrlData get_clan_rankings_by_tag;

        public UrlData getGet_player_info_by_tag() {
            return get_player_info_by_tag;
        }

        public UrlData getGet_clan_members_by_tag() {
            return get_clan_members_by_tag;
        }

        public UrlData getGet_clan_info_by_tag() {
            return get_clan_info_by_tag;
        }

        public UrlData getGet_clan_rankings_by_tag() {
            return get_clan_rankings_by_tag;
        }

        public void setGet_player_info_by_tag(UrlData get_player_info_by_tag) {
            this.get_player_info_by_tag = get_player_info_by_tag;
        }

        public void setGet_clan_members_by_tag(UrlData get_clan_members_by_tag) {
            this.get_clan_members_by_tag = get_clan_members_by_tag;
        }

        public void setGet_clan_info_by_tag(UrlData get_clan_info_by_tag) {
            this.get_clan_info_by_tag = get_clan_info_by_tag;
        }

        public void setGet_clan_rankings_by_tag(UrlData get_clan_rankings_by_tag) {
            this.get_clan_rankings_by_tag = get_clan_rankings_by_tag;
        }

    }

    /**
     * Non-static inner class holding a url and a method string. Neither is validated, so callers
     * should check both before using them.
     */
    public class UrlData {
        private String url;
        private String method;

        public String getUrl() {
            return url;
        }

        public String getMethod() {
            return method;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setMethod(String method) {
            this.method = method;
        }
    }
}
