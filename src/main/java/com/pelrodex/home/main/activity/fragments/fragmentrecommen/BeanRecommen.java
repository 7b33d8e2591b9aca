/*
 * Holds the recommend feed as a tree: the feed has two lists of sections, each section has subs,
 * and each sub has items drawn by one row type. A list row (BeanRecommenAdapterUse) points at one
 * sub by its section and index, and each row type picks subs by their type string. Apart from
 * feedback_status and the transient flag, every field is read-only through getters.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen;

import com.pelrodex.home.main.activity.startquestion.BeanQuestion;

import java.util.List;

/**
 * The recommend feed: the user's questionnaire answers, a line about the user's game, the first
 * and second stage of sections, and the user's "was this useful" vote (0 none, 1 yes, -1 no).
 */
public class BeanRecommen {
    private BeanQuestion user_tag;
    private GameInfoBean game_info;
    private List<FirstStageBean> first_stage;
    private List<FirstStageBean> second_stage;
    /**
     * The vote is a plain int; setFeedback_status lets it be changed in place, for example from 0
     * to 1 or -1.
     */
    private int feedback_status;
    /** Set once the footer's show report has been sent for this feed. */
    public transient boolean isReportedShow;

    public BeanQuestion getUser_tag() {
        return user_tag;
    }

    public GameInfoBean getGame_info() {
        return game_info;
    }

    public List<FirstStageBean> getFirst_stage() {
        return first_stage;
    }

    public List<FirstStageBean> getSecond_stage() {
        return second_stage;
    }

    public int getFeedback_status() {
        return feedback_status;
    }

    public void setFeedback_status(int feedback_status) {
        this.feedback_status = feedback_status;
    }

    public static class GameInfoBean {
        private String desc;

        public String getDesc() {
            return desc;
        }
    }

    /**
     * One section: its title and colour, an optional action (text and uri), and its subs, each a
     * row of one type.
     */
    public static class FirstStageBean {
        private String title;
        /**
         * This colour string goes to Color.parseColor in RecommenAdapterUtils.bindTitle, and a
         * null, empty or "null" value falls back to #476CFE.
         */
        private String title_bg_color;
        /**
         * When action_text is null, empty or "null", the section shows no action; otherwise its
         * first row shows the text, and a tap opens action_uri.
         */
        private String action_text;
        private String action_uri;
        private List<SubBean> subs;

        public String getTitle() {
            return title;
        }

        public String getTitle_bg_color() {
            return title_bg_color;
        }

        public String getAction_text() {
            return action_text;
        }

        public String getAction_uri() {
            return action_uri;
        }

        public List<SubBean> getSubs() {
            return subs;
        }

        public static class SubBean {
            /**
             * Row types match on this value, such as "tool", "on_sale" or "match". A match sub
             * also picks its row by item count: one item goes to the big row and more go to the
             * small one.
             */
            private String type;
            private List<ItemsBean> items;

            public String getType() {
                return type;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean {
                private String id;
                private String type;
                private String title;
                private String intro;
                private String name;
                private String tag;
                private String game_alias;
                /**
                 * The on_sale, tool and single-match rows load this picture.
                 */
                private String pic_url;
                /**
                 * RouterUtil opens this when the item, or a single-match row, is tapped.
                 */
                private String uri;
                /**
                 * The on_sale row shows this behind a ¥ sign, so "99" becomes "¥99".
                 */
                private String price;
                private String time;
                private int user_count;
                /**
                 * The lol_chess row joins these into one line of level and name pairs.
                 */
                private List<LOLChess$FetterBean> fetters;

                public String getId() {
                    return id;
                }

                public String getType() {
                    return type;
                }

                public String getTitle() {
                    return title;
                }

                public String getIntro() {
                    return intro;
                }

                public String getName() {
                    return name;
                }

                public String getTag() {
                    return tag;
                }

                public String getGame_alias() {
                    return game_alias;
                }

                public String getPic_url() {
                    return pic_url;
                }

                public String getUri() {
                    return uri;
                }

                public String getPrice() {
                    return price;
                }

                public String getTime() {
                    return time;
                }

                public int getUser_count() {
                    return user_count;
                }

                public List<LOLChess$FetterBean> getFetters() {
                    return fetters;
                }
            }
        }
    }
}
