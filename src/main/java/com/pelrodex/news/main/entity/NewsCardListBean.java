/*
 * Models a recommend card and everything nested in it. A card holds lists of articles, offers and
 * matches, and each article can carry hot comments, videos and a two-sided vote whose sides are
 * opinion beans. Every class here only stores values and returns them as given, with no checks, so
 * null lists, null strings and zero counts reach callers untouched. All nested classes are static
 * and Serializable, so a whole card can be serialized with everything it holds, provided the list
 * objects themselves are serializable.
 */
package com.pelrodex.news.main.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One recommend card; card_type picks its layout.
 */
public class NewsCardListBean implements Serializable {
    /**
     * A free string rather than an enum, so an unknown value or a null is kept as it is and must
     * be handled wherever the layout is chosen.
     */
    private String card_type;
    private String card_title;
    /**
     * Null when never set; the title and subtitle are independent, so either can be present
     * without the other.
     */
    private String card_sub_title;
    /**
     * The card's own game alias, separate from the game_alias on each article and offer; nothing
     * here keeps them equal.
     */
    private String game_alias;
    /**
     * Kept as text rather than a boolean, so callers decide which strings count as yes; it is null
     * when never set.
     */
    private String show_more;
    /**
     * Meant to describe extension_data, but the two fields are set independently, so nothing here
     * makes them agree.
     */
    private String extension_type;
    /**
     * A long that reads as 0 when never set.
     */
    private long recommend_date;
    /**
     * A null list and an empty list are distinct states here, and readers need to guard against
     * both.
     */
    private List<NewsCardInfo> topics;
    private List<NewsCardDiscountBean> extension_data;
    /**
     * Holds matches even though the field is called tournament; each element is a
     * NewsCardMatchBean.
     */
    private List<NewsCardMatchBean> tournament;
    /**
     * Camel case and not snake case like the fields above it. It is an int starting at 0, so a
     * card that never had it set reads as position 0.
     */
    private int viewPagerPosition;
    /**
     * Defaults to false, so a card is treated as an ad only after it is set true.
     */
    private boolean advert;

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getCard_title() {
        return card_title;
    }

    public void setCard_title(String card_title) {
        this.card_title = card_title;
    }

    public String getCard_sub_title() {
        return card_sub_title;
    }

    public void setCard_sub_title(String card_sub_title) {
        this.card_sub_title = card_sub_title;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public void setGame_alias(String game_alias) {
        this.game_alias = game_alias;
    }

    public String getShow_more() {
        return show_more;
    }

    public void setShow_more(String show_more) {
        this.show_more = show_more;
    }

    public String getExtension_type() {
        return extension_type;
    }

    public void setExtension_type(String extension_type) {
        this.extension_type = extension_type;
    }

    public long getRecommend_date() {
        return recommend_date;
    }

    public void setRecommend_date(long recommend_date) {
        this.recommend_date = recommend_date;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing items through it
     * changes this card.
     */
    public List<NewsCardInfo> getTopics() {
        return topics;
    }

    public void setTopics(List<NewsCardInfo> topics) {
        this.topics = topics;
    }

    public List<NewsCardDiscountBean> getExtension_data() {
        return extension_data;
    }

    public void setExtension_data(List<NewsCardDiscountBean> extension_data) {
        this.extension_data = extension_data;
    }

    public List<NewsCardMatchBean> getTournament() {
        return tournament;
    }

    public void setTournament(List<NewsCardMatchBean> tournament) {
        this.tournament = tournament;
    }

    public int getViewPagerPosition() {
        return viewPagerPosition;
    }

    /**
     * Any int is accepted; nothing here checks it against the size of a list.
     */
    public void setViewPagerPosition(int viewPagerPosition) {
        this.viewPagerPosition = viewPagerPosition;
    }

    public boolean isAdvert() {
        return advert;
    }

    public void setAdvert(boolean advert) {
        this.advert = advert;
    }

    /**
     * An article or album shown on a card.
     */
    public static class NewsCardInfo implements Serializable {
        /**
         * Article or album id as text; it is null when never set.
         */
        private String id;
        private String title;
        private String description;
        /**
         * A free string, so checks on it must handle an unknown value or a null.
         */
        private String type;
        private String game_alias;
        private String game_name;
        /**
         * Counts are stored as strings. They can be shown as they are, but arithmetic needs
         * parsing, which fails on null or non-numeric text.
         */
        private String comment_count;
        private String image_count;
        /**
         * The number of cover strings is not fixed here, so any layout that needs one, two or
         * three covers must check the list length first.
         */
        private List<String> recommend_covers;
        /**
         * Kept separate from recommend_covers; the two lists are set on their own, so their sizes
         * can differ.
         */
        private List<String> recommend_banner_covers;
        /**
         * A null list and an empty list are both possible; rows that show comments must guard
         * against each.
         */
        private List<NewsCardHotCommentBean> hot_comments;
        /**
         * Each element holds only a length string, so any video data beyond that is not carried by
         * this bean.
         */
        private List<NewsCardVideoBean> videos;
        /**
         * Null until set; code that reads vote fields must check it first.
         */
        private NewsCardVoteBean vote;
        /**
         * The three album fields are camel case, unlike the snake_case article fields, and are set
         * independently of them.
         */
        private String albumDetailId;
        private String albumHeadUrl;
        private String albumPersonName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGame_alias() {
            return game_alias;
        }

        public void setGame_alias(String game_alias) {
            this.game_alias = game_alias;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public String getImage_count() {
            return image_count;
        }

        public void setImage_count(String image_count) {
            this.image_count = image_count;
        }

        public List<String> getRecommend_covers() {
            return recommend_covers;
        }

        public void setRecommend_covers(List<String> recommend_covers) {
            this.recommend_covers = recommend_covers;
        }

        public List<String> getRecommend_banner_covers() {
            return recommend_banner_covers;
        }

        public void setRecommend_banner_covers(List<String> recommend_banner_covers) {
            this.recommend_banner_covers = recommend_banner_covers;
        }

        /**
         * Returns the stored list, so edits made through it reach this article.
         */
        public List<NewsCardHotCommentBean> getHot_comments() {
            return hot_comments;
        }

        public void setHot_comments(List<NewsCardHotCommentBean> hot_comments) {
            this.hot_comments = hot_comments;
        }

        public List<NewsCardVideoBean> getVideos() {
            return videos;
        }

        public void setVideos(List<NewsCardVideoBean> videos) {
            this.videos = videos;
        }

        /**
         * May return null, since nothing here assigns a default vote.
         */
        public NewsCardVoteBean getVote() {
            return vote;
        }

        public void setVote(NewsCardVoteBean vote) {
            this.vote = vote;
        }

        public String getAlbumDetailId() {
            return albumDetailId;
        }

        public void setAlbumDetailId(String albumDetailId) {
            this.albumDetailId = albumDetailId;
        }

        public String getAlbumHeadUrl() {
            return albumHeadUrl;
        }

        public void setAlbumHeadUrl(String albumHeadUrl) {
            this.albumHeadUrl = albumHeadUrl;
        }

        public String getAlbumPersonName() {
            return albumPersonName;
        }

        public void setAlbumPersonName(String albumPersonName) {
            this.albumPersonName = albumPersonName;
        }
    }

    /**
     * A game offer, colour card or link on a card.
     */
    public static class NewsCardDiscountBean implements Serializable {
        /**
         * Offer, colour card or link id as text.
         */
        private String id;
        private String name;
        private String label;
        private String platform;
        private String prefix_title;
        /**
         * Price and discount are text, so formatting is left to the display, and any comparison
         * needs parsing that can fail.
         */
        private String price;
        private String discount;
        /**
         * Stored as a string like the other counts; it is null when never set.
         */
        private String pv;
        /**
         * A text key set apart from banner_color and background_url, so nothing here ties the type
         * to which of those is filled.
         */
        private String color_type;
        private String banner_color;
        private String background_url;
        private String cover_image_url;
        /**
         * Target and its data are stored as a pair but set independently; nothing here checks that
         * they match.
         */
        private String target_uri;
        private String target_data;
        private String game_alias;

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

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getPrefix_title() {
            return prefix_title;
        }

        public void setPrefix_title(String prefix_title) {
            this.prefix_title = prefix_title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getPv() {
            return pv;
        }

        public void setPv(String pv) {
            this.pv = pv;
        }

        public String getColor_type() {
            return color_type;
        }

        public void setColor_type(String color_type) {
            this.color_type = color_type;
        }

        public String getBanner_color() {
            return banner_color;
        }

        public void setBanner_color(String banner_color) {
            this.banner_color = banner_color;
        }

        public String getBackground_url() {
            return background_url;
        }

        public void setBackground_url(String background_url) {
            this.background_url = background_url;
        }

        public String getCover_image_url() {
            return cover_image_url;
        }

        public void setCover_image_url(String cover_image_url) {
            this.cover_image_url = cover_image_url;
        }

        public String getTarget_uri() {
            return target_uri;
        }

        public void setTarget_uri(String target_uri) {
            this.target_uri = target_uri;
        }

        public String getTarget_data() {
            return target_data;
        }

        public void setTarget_data(String target_data) {
            this.target_data = target_data;
        }

        public String getGame_alias() {
            return game_alias;
        }

        public void setGame_alias(String game_alias) {
            this.game_alias = game_alias;
        }
    }

    /**
     * A hot comment on a card.
     */
    public static class NewsCardHotCommentBean implements Serializable {
        /**
         * Comment id as text; this class holds no reference to the article it belongs to.
         */
        private String id;
        private String user_id;
        private String user_name;
        private String avatar_url;
        private String content;
        /**
         * Starts false; the getter below follows the is-prefix rule for booleans, applied to the
         * field name as it stands.
         */
        private boolean is_blacked;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Named from the field as it is, giving isIs_blacked; renaming either one breaks the
         * pairing of field and accessor.
         */
        public boolean isIs_blacked() {
            return is_blacked;
        }

        public void setIs_blacked(boolean is_blacked) {
            this.is_blacked = is_blacked;
        }
    }

    /**
     * A match; lifecycle "0" not started, "1" live, "2" ended.
     */
    public static class NewsCardMatchBean implements Serializable {
        private String match_id;
        private String tournament_name;
        /**
         * Kept as text and used as it stands; nothing here parses it.
         */
        private String bo;
        /**
         * A string, not an int, so comparisons go by text, and any value outside the known three
         * is stored without complaint.
         */
        private String lifecycle;
        /**
         * Date as text alongside start_time as a long; they are set independently, so nothing here
         * keeps them consistent.
         */
        private String start_date;
        private long start_time;
        private String home_team_name;
        private String home_team_icon;
        /**
         * Scores are text, so a match that has not started can carry null or an empty score.
         */
        private String home_team_score;
        private String away_team_name;
        private String away_team_icon;
        private String away_team_socre;

        public String getMatch_id() {
            return match_id;
        }

        public void setMatch_id(String match_id) {
            this.match_id = match_id;
        }

        public String getTournament_name() {
            return tournament_name;
        }

        public void setTournament_name(String tournament_name) {
            this.tournament_name = tournament_name;
        }

        public String getBo() {
            return bo;
        }

        public void setBo(String bo) {
            this.bo = bo;
        }

        public String getLifecycle() {
            return lifecycle;
        }

        public void setLifecycle(String lifecycle) {
            this.lifecycle = lifecycle;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public String getHome_team_name() {
            return home_team_name;
        }

        public void setHome_team_name(String home_team_name) {
            this.home_team_name = home_team_name;
        }

        public String getHome_team_icon() {
            return home_team_icon;
        }

        public void setHome_team_icon(String home_team_icon) {
            this.home_team_icon = home_team_icon;
        }

        public String getHome_team_score() {
            return home_team_score;
        }

        public void setHome_team_score(String home_team_score) {
            this.home_team_score = home_team_score;
        }

        public String getAway_team_name() {
            return away_team_name;
        }

        public void setAway_team_name(String away_team_name) {
            this.away_team_name = away_team_name;
        }

        public String getAway_team_icon() {
            return away_team_icon;
        }

        public void setAway_team_icon(String away_team_icon) {
            this.away_team_icon = away_team_icon;
        }

        public String getAway_team_socre() {
            return away_team_socre;
        }

        public void setAway_team_socre(String away_team_socre) {
            this.away_team_socre = away_team_socre;
        }
    }

    /**
     * One side of a card vote.
     */
    public static class NewsCardOpinionBean implements Serializable {
        /**
         * Option id as text; it identifies this side when compared with the vote's user_option_id.
         */
        private String vote_option_id;
        private String view;
        /**
         * An int that starts at 0 when never set, so a side with no recorded votes reads as 0.
         */
        private int votes;

        public String getVote_option_id() {
            return vote_option_id;
        }

        public void setVote_option_id(String vote_option_id) {
            this.vote_option_id = vote_option_id;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public int getVotes() {
            return votes;
        }

        public void setVotes(int votes) {
            this.votes = votes;
        }
    }

    /**
     * A video on a card; video_length in seconds.
     */
    public static class NewsCardVideoBean implements Serializable {
        /**
         * Held as text, so it must be parsed before any arithmetic, and parsing fails on null or
         * non-numeric values.
         */
        private String video_length;

        public String getVideo_length() {
            return video_length;
        }

        public void setVideo_length(String video_length) {
            this.video_length = video_length;
        }
    }

    /**
     * A two-sided card vote.
     */
    public static class NewsCardVoteBean implements Serializable {
        private String vote_id;
        /**
         * Stored separately from the two sides, so nothing here checks that it equals either
         * side's vote_option_id.
         */
        private String user_option_id;
        /**
         * Either side may be null when never set; readers must check both red and blue before use.
         */
        private NewsCardOpinionBean red;
        private NewsCardOpinionBean blue;

        public String getVote_id() {
            return vote_id;
        }

        public void setVote_id(String vote_id) {
            this.vote_id = vote_id;
        }

        public String getUser_option_id() {
            return user_option_id;
        }

        public void setUser_option_id(String user_option_id) {
            this.user_option_id = user_option_id;
        }

        public NewsCardOpinionBean getRed() {
            return red;
        }

        public void setRed(NewsCardOpinionBean red) {
            this.red = red;
        }

        public NewsCardOpinionBean getBlue() {
            return blue;
        }

        public void setBlue(NewsCardOpinionBean blue) {
            this.blue = blue;
        }
    }
}
