/*
 * Three levels of read-only data: a list of DataListBean groups, each with a title and a list of
 * MatchDetailBean. Each match has match_id, timestamp and time strings, an int status, a list of
 * TeamBean and one CompetitionBean. Any of these lists can be null when unfilled, so check before
 * iterating.
 */
package com.pelrodex.user.mine.entity;

import java.util.List;

public class MyMatchBean {
    private List<DataListBean> list;

    public List<DataListBean> getList() {
        return list;
    }

    public static class DataListBean {
        private String title;
        private List<MatchDetailBean> match;

        public String getTitle() {
            return title;
        }

        public List<MatchDetailBean> getMatch() {
            return match;
        }

        public static class MatchDetailBean {
            private String match_id;
            private String timestamp;
            private String time;
            private int status;
            private List<TeamBean> teams;
            /**
             * The field is named competitions but holds a single CompetitionBean, not a list.
             */
            private CompetitionBean competitions;

            public String getMatch_id() {
                return match_id;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getTime() {
                return time;
            }

            public int getStatus() {
                return status;
            }

            public List<TeamBean> getTeams() {
                return teams;
            }

            public CompetitionBean getCompetitions() {
                return competitions;
            }
        }

        public static class TeamBean {
            private String name;
            private String logo;
            /**
             * An int that defaults to 0, so an unfilled score looks the same as a real zero.
             */
            private int score;

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public int getScore() {
                return score;
            }

            /**
             * The only setter anywhere in this bean tree, so the team score is the one value that
             * can change through the class's API.
             */
            public void setScore(int score) {
                this.score = score;
            }
        }

        public static class CompetitionBean {
            private String name;
            private String short_name;
            private String phase;
            private String bo;

            public String getName() {
                return name;
            }

            public String getShort_name() {
                return short_name;
            }

            public String getPhase() {
                return phase;
            }

            public String getBo() {
                return bo;
            }
        }
    }
}
