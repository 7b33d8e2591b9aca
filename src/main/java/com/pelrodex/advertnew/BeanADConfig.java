/*
 * Plain holders that Gson fills from the advert config JSON: AdConfigManager.setConfig parses the
 * server's or the saved text into BeanADConfig, and readers walk getLol().getAdvInfo() down to one
 * placement. Gson matches each JSON key to the field of the same name, so a field's name is its
 * wire key; a key the JSON lacks leaves the field null (objects, lists, strings) or 0 (ints). The
 * saved text is produced by Gson from a parsed bean, so it carries only the keys of these fields.
 */
package com.pelrodex.advertnew;

import java.util.List;

/**
 * The advert placement config the server sends: {lol: {advInfo: {...}}}. Source types: 1 house
 * advert, 5 Toutiao, 11 Ledou, 13 Mob, 14 Kuaishou, 15 TopOn (splash); the list placements give
 * the source types of each list index.
 */
public class BeanADConfig {
    /**
     * Null when the JSON has no lol key; setConfig then drops the whole config, so any config it
     * keeps has a non-null lol.
     */
    private LolBean lol;

    public LolBean getLol() {
        return lol;
    }

    public static class LolBean {
        /**
         * setConfig does not check this one, so a kept config may hold null here;
         * getSplashDelaySeconds catches the exception that reading through it then throws and
         * returns 5.
         */
        private AdvInfoBean advInfo;

        public AdvInfoBean getAdvInfo() {
            return advInfo;
        }

        public static class AdvInfoBean {
            /**
             * Read by getSplashDelaySeconds; when this object is absent the read there throws, is
             * caught, and the delay becomes 5 seconds.
             */
            private FAdvertSplashBean f_advert_splash;
            private FAdvertXinxiliuZixunBean f_advert_xinxiliu_zixun;
            private FRecommendListBean f_recommend_list;
            private FCircleListBean f_circle_list;
            private FAdvertZixunXiangqingBean f_advert_zixun_xiangqing;
            /**
             * Held as plain strings, unlike the other placements: a JSON object or array under
             * these keys makes Gson fail, and setConfig then keeps the config it had.
             */
            private String f_advert_flashbox;
            private String f_advert_recommend_flashbox;
            private String f_discover_flashbox;

            public FAdvertSplashBean getF_advert_splash() {
                return f_advert_splash;
            }

            public FAdvertXinxiliuZixunBean getF_advert_xinxiliu_zixun() {
                return f_advert_xinxiliu_zixun;
            }

            public FRecommendListBean getF_recommend_list() {
                return f_recommend_list;
            }

            public FCircleListBean getF_circle_list() {
                return f_circle_list;
            }

            public FAdvertZixunXiangqingBean getF_advert_zixun_xiangqing() {
                return f_advert_zixun_xiangqing;
            }

            public String getF_advert_flashbox() {
                return f_advert_flashbox;
            }

            public String getF_advert_recommend_flashbox() {
                return f_advert_recommend_flashbox;
            }

            public String getF_discover_flashbox() {
                return f_discover_flashbox;
            }

            /** The splash placement; an instance is also posted on EventBus when a splash advert shows. */
            public static class FAdvertSplashBean {
                private int source_type;
                /**
                 * Read from its own key; 0 when the JSON gives none.
                 */
                private int substitute_source_type;
                /**
                 * Seconds the splash stays; getSplashDelaySeconds uses it only when above 0, e.g.
                 * 3 gives 3, while a missing key leaves 0 and gives 5.
                 */
                private int show_time;

                public int getSource_type() {
                    return source_type;
                }

                public int getSubstitute_source_type() {
                    return substitute_source_type;
                }

                public int getShow_time() {
                    return show_time;
                }
            }

            public static class FAdvertXinxiliuZixunBean {
                /**
                 * Spelled subtitude here, unlike substitute_source_type in the splash; Gson
                 * matches names exactly, so the JSON key must be spelled the same way.
                 */
                private int subtitude_source_type;
                /**
                 * Entries of the news feed placement, each with an index, a show type and its
                 * source types; null when the key is absent.
                 */
                private List<PosListBean> pos_list;

                public int getSubtitude_source_type() {
                    return subtitude_source_type;
                }

                public List<PosListBean> getPos_list() {
                    return pos_list;
                }

                /**
                 * Same three fields as PosListBeanXX and PosListBeanXXX, but separate classes, so
                 * code written for one placement's entries does not accept another's.
                 */
                public static class PosListBean {
                    private int index;
                    private int show_type;
                    /**
                     * A JSON array of ints; an absent key leaves null, an empty array gives an
                     * empty list.
                     */
                    private List<Integer> source_type;

                    public int getIndex() {
                        return index;
                    }

                    public int getShow_type() {
                        return show_type;
                    }

                    public List<Integer> getSource_type() {
                        return source_type;
                    }
                }
            }

            public static class FRecommendListBean {
                private List<PosListBeanXX> pos_list;

                public List<PosListBeanXX> getPos_list() {
                    return pos_list;
                }

                public static class PosListBeanXX {
                    private int index;
                    private int show_type;
                    private List<Integer> source_type;

                    public int getIndex() {
                        return index;
                    }

                    public int getShow_type() {
                        return show_type;
                    }

                    public List<Integer> getSource_type() {
                        return source_type;
                    }
                }
            }

            public static class FCircleListBean {
                private List<PosListBeanXXX> pos_list;

                public List<PosListBeanXXX> getPos_list() {
                    return pos_list;
                }

                public static class PosListBeanXXX {
                    private int index;
                    private int show_type;
                    private List<Integer> source_type;

                    public int getIndex() {
                        return index;
                    }

                    public int getShow_type() {
                        return show_type;
                    }

                    public List<Integer> getSource_type() {
                        return source_type;
                    }
                }
            }

            public static class FAdvertZixunXiangqingBean {
                /**
                 * This placement gives only source types, with no index or show type.
                 */
                private List<Integer> source_type;

                public List<Integer> getSource_type() {
                    return source_type;
                }
            }
        }
    }
}
