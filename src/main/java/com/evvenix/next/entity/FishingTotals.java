/*
 * Holds a serializable snapshot of totals: a wrapper with an update time, an IdBean identifier and
 * a DataBean whose TotalsBean carries three integer series, alongside time stamps, scale markers,
 * colour strings and two maximum values kept as strings. Every accessor only reads or replaces a
 * field, and unset fields stay null or 0.
 */
package com.evvenix.next.entity;

import java.io.Serializable;
import java.util.List;

public class FishingTotals implements Serializable {

    private DataBean data;
    private int update_time;
    /**
     * The leading underscore carries into the accessor names get_id and set_id, so code or tools
     * expecting getId will not find this property.
     */
    private IdBean _id;

    public DataBean getData() {
        return data;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public IdBean get_id() {
        return _id;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public void set_id(IdBean _id) {
        this._id = _id;
    }

    public static class DataBean implements Serializable {
        private TotalsBean totals;
        /**
         * Both maximums are strings, so arithmetic or comparison needs parsing by the caller,
         * which fails on empty or non-numeric text.
         */
        private String maxPlayersOnline;
        private String maxLootMinute;
        /**
         * Boxed Long elements can be null, so unboxing an element into a primitive long throws
         * NullPointerException on a null entry.
         */
        private List<Long> dtStamps;
        private List<Integer> lootIndexScaleMarkers;
        private List<String> mainColor;

        public List<Long> getDtStamps() {
            return dtStamps;
        }

        public List<Integer> getLootIndexScaleMarkers() {
            return lootIndexScaleMarkers;
        }

        public List<String> getMainColor() {
            return mainColor;
        }

        public TotalsBean getTotals() {
            return totals;
        }

        public String getMaxPlayersOnline() {
            return maxPlayersOnline;
        }

        public String getMaxLootMinute() {
            return maxLootMinute;
        }

        public void setDtStamps(List<Long> dtStamps) {
            this.dtStamps = dtStamps;
        }

        public void setLootIndexScaleMarkers(List<Integer> lootIndexScaleMarkers) {
            this.lootIndexScaleMarkers = lootIndexScaleMarkers;
        }

        public void setMainColor(List<String> mainColor) {
            this.mainColor = mainColor;
        }

        public void setTotals(TotalsBean totals) {
            this.totals = totals;
        }

        public void setMaxPlayersOnline(String maxPlayersOnline) {
            this.maxPlayersOnline = maxPlayersOnline;
        }

        public void setMaxLootMinute(String maxLootMinute) {
            this.maxLootMinute = maxLootMinute;
        }

        /**
         * The three series are separate lists; nothing here checks that they match each other or
         * dtStamps in length, so index-based pairing must guard against mismatches.
         */
        public static class TotalsBean implements Serializable {
            private List<Integer> shieldedPlayers;
            private List<Integer> playersOnline;
            private List<Integer> lootMinutes;

            public List<Integer> getLootMinutes() {
                return lootMinutes;
            }

            public List<Integer> getPlayersOnline() {
                return playersOnline;
            }

            public List<Integer> getShieldedPlayers() {
                return shieldedPlayers;
            }

            public void setLootMinutes(List<Integer> lootMinutes) {
                this.lootMinutes = lootMinutes;
            }

            public void setPlayersOnline(List<Integer> playersOnline) {
                this.playersOnline = playersOnline;
            }

            public void setShieldedPlayers(List<Integer> shieldedPlayers) {
                this.shieldedPlayers = shieldedPlayers;
            }
        }
    }

    /**
     * Wraps a single string identifier under oid; it sits beside DataBean and has no effect on its
     * contents.
     */
    public static class IdBean implements Serializable {
        private String oid;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }
    }
}
