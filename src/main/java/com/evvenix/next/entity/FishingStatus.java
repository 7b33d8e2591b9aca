/*
 * Holds one snapshot of status data as plain serializable beans: a top-level wrapper carries an
 * update time and a DataBean, which holds a CurrentLootBean of overall counts and changes, display
 * strings such as colours and forecast text, and a list of RegionStatsBean entries, each pairing a
 * name with a ValueBean of per-region counts. No method computes anything; every getter returns
 * the stored field as is and every setter overwrites it, so whatever fills the beans decides their
 * contents. Unset fields keep Java defaults: 0 for ints and null for Strings, nested beans and
 * lists.
 */
package com.evvenix.next.entity;

import java.io.Serializable;
import java.util.List;

/**
 * None of these classes declares serialVersionUID, so the runtime derives one from each class's
 * shape; adding, removing or retyping a field makes previously serialized instances fail to
 * deserialize.
 */
public class FishingStatus implements Serializable {
    /**
     * Null until setData is called, so a chain such as getData().getCurrent_loot() needs a null
     * check at each level.
     */
    private DataBean data;
    /**
     * Kept as a 32-bit int, so it holds values only up to 2,147,483,647, unlike the List<Long>
     * time stamps in FishingTotals.
     */
    private int update_time;

    public DataBean getData() {
        return data;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    /**
     * Static nested, so a DataBean holds no reference to an outer FishingStatus and can be built,
     * stored or serialized on its own; the same holds for every nested bean here.
     */
    public static class DataBean implements Serializable {
        private CurrentLootBean current_loot;
        /**
         * The colour fields are raw strings that nothing here parses or validates, so a malformed
         * value only surfaces where a caller converts it.
         */
        private String main_color_shade_now;
        private String fg_color;
        private String bg_color;
        private String forecast_word_now;
        private String forecast_messages;
        private String loot_index_string;
        /**
         * Serializing the bean serializes this list too, which succeeds only if the list object
         * passed to the setter is itself serializable.
         */
        private List<RegionStatsBean> region_stats;

        public CurrentLootBean getCurrent_loot() {
            return current_loot;
        }

        public String getMain_color_shade_now() {
            return main_color_shade_now;
        }

        public String getFg_color() {
            return fg_color;
        }

        public String getBg_color() {
            return bg_color;
        }

        public String getForecast_word_now() {
            return forecast_word_now;
        }

        public String getForecast_messages() {
            return forecast_messages;
        }

        public String getLoot_index_string() {
            return loot_index_string;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through the
         * result changes this bean.
         */
        public List<RegionStatsBean> getRegion_stats() {
            return region_stats;
        }

        public void setCurrent_loot(CurrentLootBean current_loot) {
            this.current_loot = current_loot;
        }

        public void setMain_color_shade_now(String main_color_shade_now) {
            this.main_color_shade_now = main_color_shade_now;
        }

        public void setFg_color(String fg_color) {
            this.fg_color = fg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public void setForecast_word_now(String forecast_word_now) {
            this.forecast_word_now = forecast_word_now;
        }

        public void setForecast_messages(String forecast_messages) {
            this.forecast_messages = forecast_messages;
        }

        public void setLoot_index_string(String loot_index_string) {
            this.loot_index_string = loot_index_string;
        }

        public void setRegion_stats(List<RegionStatsBean> region_stats) {
            this.region_stats = region_stats;
        }

        /**
         * Pairs absolute counts with matching change fields; the bean stores both independently
         * and never derives a change from two snapshots, so they agree only if the source supplies
         * them that way.
         */
        public static class CurrentLootBean implements Serializable {
            private int attackable_players;
            private int total_players;
            private int shielded_players;
            private int players_online;
            private int loot_minutes;
            private int loot_minute_change;
            private int players_online_change;
            /**
             * A bare int with no range check; any value set is kept unchanged.
             */
            private int trend;
            private int shielded_players_change;
            private int attackable_players_change;

            public int getAttackable_players() {
                return attackable_players;
            }

            public int getTotal_players() {
                return total_players;
            }

            public int getShielded_players() {
                return shielded_players;
            }

            public int getPlayers_online() {
                return players_online;
            }

            public int getLoot_minutes() {
                return loot_minutes;
            }

            public int getLoot_minute_change() {
                return loot_minute_change;
            }

            public int getPlayers_online_change() {
                return players_online_change;
            }

            public int getTrend() {
                return trend;
            }

            public int getShielded_players_change() {
                return shielded_players_change;
            }

            public int getAttackable_players_change() {
                return attackable_players_change;
            }

            public void setAttackable_players(int attackable_players) {
                this.attackable_players = attackable_players;
            }

            public void setTotal_players(int total_players) {
                this.total_players = total_players;
            }

            public void setShielded_players(int shielded_players) {
                this.shielded_players = shielded_players;
            }

            public void setPlayers_online(int players_online) {
                this.players_online = players_online;
            }

            public void setLoot_minutes(int loot_minutes) {
                this.loot_minutes = loot_minutes;
            }

            public void setLoot_minute_change(int loot_minute_change) {
                this.loot_minute_change = loot_minute_change;
            }

            public void setPlayers_online_change(int players_online_change) {
                this.players_online_change = players_online_change;
            }

            public void setTrend(int trend) {
                this.trend = trend;
            }

            public void setShielded_players_change(int shielded_players_change) {
                this.shielded_players_change = shielded_players_change;
            }

            public void setAttackable_players_change(int attackable_players_change) {
                this.attackable_players_change = attackable_players_change;
            }
        }

        /**
         * The name here and the name inside ValueBean are separate fields with no link, so setting
         * one does not update the other.
         */
        public static class RegionStatsBean implements Serializable {
            private String name;
            private ValueBean value;

            public String getName() {
                return name;
            }

            public ValueBean getValue() {
                return value;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(ValueBean value) {
                this.value = value;
            }

            /**
             * Carries the same count and change fields as CurrentLootBean plus per-entry extras
             * such as id, local time strings and a row colour; the two classes share no code, so a
             * field added to one must be added to the other by hand if they should match.
             */
            public static class ValueBean implements Serializable {
                private int attackable_players;
                private int id;
                private int loot_minute_change;
                private String localtime_military;
                /**
                 * Where CurrentLootBean has loot_minutes, this bean has loot_minute_balance, so
                 * code copying one bean into the other cannot map this field by name.
                 */
                private int loot_minute_balance;
                private int players_online_change;
                private int shielded_players_change;
                /**
                 * localtime and localtime_military are independent strings; neither is derived
                 * from the other here.
                 */
                private String localtime;
                private String row_color;
                private int total_players;
                private String name;
                private int shielded_players;
                private int players_online;
                private int attackable_players_change;

                public int getAttackable_players() {
                    return attackable_players;
                }

                public int getId() {
                    return id;
                }

                public int getLoot_minute_change() {
                    return loot_minute_change;
                }

                public String getLocaltime_military() {
                    return localtime_military;
                }

                public int getLoot_minute_balance() {
                    return loot_minute_balance;
                }

                public int getPlayers_online_change() {
                    return players_online_change;
                }

                public int getShielded_players_change() {
                    return shielded_players_change;
                }

                public String getLocaltime() {
                    return localtime;
                }

                public String getRow_color() {
                    return row_color;
                }

                public int getTotal_players() {
                    return total_players;
                }

                public String getName() {
                    return name;
                }

                public int getShielded_players() {
                    return shielded_players;
                }

                public int getPlayers_online() {
                    return players_online;
                }

                public int getAttackable_players_change() {
                    return attackable_players_change;
                }

                public void setAttackable_players(int attackable_players) {
                    this.attackable_players = attackable_players;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setLoot_minute_change(int loot_minute_change) {
                    this.loot_minute_change = loot_minute_change;
                }

                public void setLocaltime_military(String localtime_military) {
                    this.localtime_military = localtime_military;
                }

                public void setLoot_minute_balance(int loot_minute_balance) {
                    this.loot_minute_balance = loot_minute_balance;
                }

                public void setPlayers_online_change(int players_online_change) {
                    this.players_online_change = players_online_change;
                }

                public void setShielded_players_change(int shielded_players_change) {
                    this.shielded_players_change = shielded_players_change;
                }

                public void setLocaltime(String localtime) {
                    this.localtime = localtime;
                }

                public void setRow_color(String row_color) {
                    this.row_color = row_color;
                }

                public void setTotal_players(int total_players) {
                    this.total_players = total_players;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setShielded_players(int shielded_players) {
                    this.shielded_players = shielded_players;
                }

                public void setPlayers_online(int players_online) {
                    this.players_online = players_online;
                }

                public void setAttackable_players_change(int attackable_players_change) {
                    this.attackable_players_change = attackable_players_change;
                }
            }
        }
    }
}
