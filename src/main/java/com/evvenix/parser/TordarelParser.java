/*
 * Turns a video URL into playable quality lines and reports them to a ParserCallback. startParse
 * registers the callback under a time-based session id, picks a mode from remote config, and runs
 * one or two AsyncTasks in parallel. In the background step, parseResponse and toResultData bucket
 * the streams into sd, hd and shd lists, and addStream expands each stream into one line per
 * primary or backup URL. onPostExecute turns the buckets into quality models, and notifySuccess
 * merges them into the session's list in resultCache. Only a task whose own flag is set reaches
 * the callback; the other only merges, and the finished map stops notifyError from calling back
 * twice.
 */
package com.evvenix.parser;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evvenix.parser.entity.TordarelParserData;
import com.evvenix.parser.entity.MultiVideoBean;
import com.evvenix.parser.entity.ParserResultData;
import com.evvenix.parser.entity.VideoData;
import com.evvenix.player.model.QualityContast;
import com.evvenix.player.model.VideoQualityModel;
import com.evvenix.player.model.WQVideoModel;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ErrorToast;
import app.ucm.config.ThumbnailLoader;
import app.ucm.config.UcmConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进行视频解析的类
 */
public class TordarelParser {

    private static TordarelParser instance; // 单例模式
    /**
     * Set true when startParse launches tasks and false when a flagged task reports success or
     * error.
     */
    private boolean parsing; // 标识是否在进行解析
    /**
     * Reused by every buildRequestJson call and never cleared, so keys from an earlier request
     * stay in later ones unless overwritten.
     */
    private Map<String, String> extraParams = new HashMap<>();
    /**
     * Parsed f_config_video_parser config; while it is null, resolveParserModel returns 0 and
     * buildRequestJson sends the fixed default request.
     */
    private JSONObject remoteConfig;
    public boolean isParsing() {
        return parsing;
    }

    /**
     * Set by parse from its isLiveStr argument and read on task threads by buildRequestJson and
     * addStream, so a later parse call changes it for tasks still running.
     */
    private boolean isLive;
    /**
     * Only startTimeout adds to these two lists.
     */
    private List<AsyncTask> tasks = new ArrayList<>();
    private List<TickCountdown> timers = new ArrayList<>();
    /**
     * Keyed by the session id from startParse; both tasks of one session look up the same
     * callback.
     */
    private Map<String, ParserCallback> callbacks = new HashMap<>();
    /**
     * notifyError sets the entry to true and returns early once it is true, so the error path
     * calls back at most once per session.
     */
    private Map<String, Boolean> finished = new HashMap<>(); // 是否已处理完成（用于判断回调是否已结束）
    /**
     * startParse stores an empty list per session, and notifySuccess merges each task's models
     * into that same list.
     */
    private Map<String, List<VideoQualityModel>> resultCache = new HashMap<>();
    /**
     * Matched as substrings of a stream's upper-cased quality in toResultData.
     */
    private static String sdTag = "SD";
    private static String hdTag = "HD";
    private static String superHdTag = "SUPERHD";
    private static String shdTag = "SHD";
    private static String tag720p = "720P";
    private static String tag1080p = "1080P";

    /**
     * The order ranks sd below hd below shd; mergeModel uses the index to find a quality and to
     * choose where a missing one is inserted.
     */
    private static final String[] qualityKeys = {"sd", "hd", "shd"};

    /**
     * Data counts as fresh while fewer than f_tordarel_parser_cache seconds have passed since
     * getParserTime. A missing, non-numeric or zero setting means 10 seconds. With 30, data parsed
     * 25000 ms ago is valid and data parsed 31000 ms ago is not.
     */
    public static boolean isCacheValid(VideoData videoData) {
        if (videoData == null) {
            return false;
        }
        long parserTime = videoData.getParserTime();
        long currentTime = System.currentTimeMillis();
        // 本地线路缓存有效时长，单位 s
        String value = UcmConfigManager.getInstance().getValue("f_tordarel_parser_cache");
        int tordarel_cache_time = 0;
        try {
            tordarel_cache_time = Integer.valueOf(value);
        } catch (Exception e) {
        }
        int time = tordarel_cache_time == 0 ? 10 : tordarel_cache_time;
        if (currentTime - parserTime < time * 1000) {
            return true;
        }
        return false;
    }

    /**
     * 构建解析请求参数
     */
    private synchronized String buildRequestJson(String url) {
        // Synchronized because tasks can build requests concurrently while sharing extraParams.
        // Without remote config, the request is the fixed JSON below, with type live or vod taken
        // from the shared isLive field.
        String type = isLive ? "live" : "vod";
        String request = String.format("{\"type\":\"%s\",\"url\":\"%s\",\"backupUrl\":true}", type, url);
        if (remoteConfig == null) {
            return request;
        }
        loadConfig();
        extraParams.put("backupUrl", "true");
        // Mode-specific entries come from tordarel_config.live or tordarel_config.vod, each a JSON
        // string of string pairs.
        JSONObject tordarel_config = remoteConfig.getJSONObject("tordarel_config");
        try {
            String params = isLive ? tordarel_config.getString("live") : tordarel_config.getString("vod");
            if (!TextUtils.isEmpty(params)) {
                Map<String, String> conn_rule = JSON.parseObject(params, new TypeReference<Map<String, String>>() {
                });
                extraParams.putAll(conn_rule);
                // type and url are put after the config entries, so they override entries with the
                // same names.
                extraParams.put("type", type);
                extraParams.put("url", url);
                request = JSON.toJSONString(extraParams);
            }
        } catch (Exception e) {
        }
        return request;
    }

    /**
     * Creates the shared instance on the first call and returns it afterwards; all sessions share
     * its maps and flags.
     */
    public static TordarelParser getInstance() {
        if (null == instance) {
            synchronized (TordarelParser.class) {
                instance = new TordarelParser();
            }
        }
        return instance;
    }

    /**
     * Entry key is a JSON object mapping URL substrings to numbers. The first substring found in
     * url gives its trimmed number: entry {"abc":" 2 "} with a url containing abc gives 2. Missing
     * config, an empty entry, no match or a non-numeric value all give 0.
     */
    public int resolveParserModel(String url, String key) {
        loadConfig();
        if (remoteConfig == null) {
            return 0;
        }
        String parserModels = remoteConfig.getString(key);
        if (TextUtils.isEmpty(parserModels)) {
            return 0;
        }
        try {
            Map<String, String> conn_rule = JSON.parseObject(parserModels, new TypeReference<Map<String, String>>() {
            });
            for (String domain : conn_rule.keySet()) {
                if (url.contains(domain)) {
                    return Integer.valueOf(conn_rule.get(domain).trim());
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 多地址返回结果时，backupUrl的最大长度
     */
    public int maxBackupCount(List<TordarelParserData.DataBean.StreamsBean.SegsBean> segs) {
        // Example: backup list sizes of 2, none and 3 give 3, so buildMultiSegments builds four
        // lines. No backups at all gives 0.
        int maxCount = 0;
        for (TordarelParserData.DataBean.StreamsBean.SegsBean seg : segs) {
            List<String> backupUrl = seg.getBackupUrl();
            if (backupUrl != null && !backupUrl.isEmpty() && maxCount < backupUrl.size()) {
                maxCount = backupUrl.size();
            }
        }
        return maxCount;
    }

    /**
     * 定时器 超时停止 处理器
     */
    public TickCountdown startTimeout(final AsyncTask task, final boolean isLive, final String sessionId) {
        // Timeout is in seconds. A blank value uses 20, but a non-numeric value leaves delay at 0.
        // For example, 15 gives a 15000 ms countdown that ticks every 1000 ms.
        String value = UcmConfigManager.getInstance().getValue("f_tordarel_parser_timeout");
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) {
            value = "20";
        }
        int delay = 0;
        try {
            delay = Integer.valueOf(value);
        } catch (Exception e) {
        }
        TickCountdown timer = new TickCountdown(delay * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Only a flagged task is cancelled and reported as error 1006; for an unflagged
                // task the countdown ends without effect.
                if (isLive) {
                    task.cancel(true);
                    notifyError(isLive, sessionId, 1006, "timeout");
                }
            }
        };

        timer.start();
        tasks.add(task);
        timers.add(timer);
        return timer;
    }

    /**
     * 将返回结果转换为ParserResultData对象
     */
    public ParserResultData toResultData(TordarelParserData.DataBean data) {
        // Null streams are skipped, and an empty quality counts as HD.
        ParserResultData parserResultData = new ParserResultData();
        ArrayList<ParserResultData.VideoData> videoDataList = new ArrayList<>();
        ArrayList<ParserResultData.VideoData> hdList = new ArrayList<>();
        List<ParserResultData.VideoData> shdList = new ArrayList<>();
        List<ParserResultData.VideoData> list720 = new ArrayList<>();
        List<ParserResultData.VideoData> list1080 = new ArrayList<>();
        for (TordarelParserData.DataBean.StreamsBean stream : data.getStreams()) {
            if (stream == null) {
                continue;
            }
            String quality = stream.getQuality();
            if (TextUtils.isEmpty(quality)) {
                quality = hdTag;
            }
            // 处理键值
            String quality_key = quality.toUpperCase();
            // SUPERHD and SHD are tested before HD because both contain HD. 720P or 1080P reach
            // their lists only when no SD or HD tag matched, and a quality matching no tag is
            // dropped.
            if (quality_key.contains(superHdTag) || quality_key.contains(shdTag)) {
                addStream(stream, shdList);
            } else if (quality_key.contains(hdTag)) {
                addStream(stream, hdList);
            } else if (quality_key.contains(sdTag)) {
                addStream(stream, videoDataList);
            } else if (quality_key.contains(tag720p)) {
                addStream(stream, list720);
            } else if (quality_key.contains(tag1080p)) {
                addStream(stream, list1080);
            }
        }
        parserResultData.setmSdList(videoDataList); // 标清
        parserResultData.setmHdList(hdList); // 高清
        // 默认超清拿不到就用720p线路，再拿不到用1080p
        if (shdList.isEmpty() && !list720.isEmpty()) {
            shdList.addAll(list720);
        }
        // 1080P lines are used only when both the SHD and 720P lists are empty. For example,
        // streams hd, 720p and 1080p give hd=[hd] and shd=[720p], and the 1080p lines are
        // discarded.
        if (shdList.isEmpty() && !list1080.isEmpty()) {
            shdList.addAll(list1080);
        }
        parserResultData.setmShdList(shdList); // 超清
        return parserResultData;
    }

    /**
     * Runs on the task's background thread. A response code of 5 triggers prepareScript on the
     * script manager before the stream check. Any failure reports error 1001 through notifyError
     * and returns null.
     */
    public ParserResultData parseResponse(String result, String sessionId, boolean isLive) {
        String msg;
        if (TextUtils.isEmpty(result)) {
            msg = "parser result is null";
        } else {
            TordarelParserData tordarelOriginData = null;
            try {
                // Gson errors are only printed, so malformed JSON falls through to the parser
                // failed message.
                tordarelOriginData = ThumbnailLoader.getGson().fromJson(result, TordarelParserData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tordarelOriginData != null && tordarelOriginData.getCode() == 5) {
                ScriptParserManager.getInstance().prepareScript();
            }
            // Success needs data with at least one stream; an empty stream list counts as failure.
            if (tordarelOriginData != null && tordarelOriginData.getData() != null && tordarelOriginData.getData().getStreams() != null && !tordarelOriginData.getData().getStreams().isEmpty()) {
                return toResultData(tordarelOriginData.getData());
            }
            msg = "parser failed";
        }
        notifyError(isLive, sessionId, 1001, msg);
        return null;
    }

    /**
     * Lines are titled 线路1, 线路2 and so on in bucket order. Size and seconds are stored as strings,
     * and headers are converted by parseHeaders, which gives null when there are none.
     */
    public VideoQualityModel buildQualityModel(String qualityModel, ParserResultData parserResultData) {
        List<ParserResultData.VideoData> originUrls = null;
        switch (qualityModel) {
            case "sd":
                originUrls = parserResultData.getmSdList();
                break;
            case "hd":
                originUrls = parserResultData.getmHdList();
                break;
            case "shd":
                originUrls = parserResultData.getmShdList();
                break;
            default:
                break;
        }
        VideoQualityModel videoQualityModel = new VideoQualityModel(qualityModel);
        ArrayList<WQVideoModel> urls = new ArrayList<>();
        for (int i = 0; i < originUrls.size(); i++) {
            ParserResultData.VideoData videoModel = originUrls.get(i);
            WQVideoModel model = new WQVideoModel();
            model.setUrl((videoModel.getUrl()));
            model.setTitle("线路" + (i + 1));
            model.setmSize("" + videoModel.getSize());
            model.setmSeconds("" + videoModel.getSeconds());
            model.setHeader(parseHeaders(videoModel.getHeader()));
            urls.add(model);
        }
        videoQualityModel.setVideoLineUrls(urls);
        return videoQualityModel;
    }

    /**
     * 多段视频拼接，列表为空时返回空串
     *
     * @param multiViews 多个视频文件
     */
    public String concatSegmentUrls(List<MultiVideoBean> multiViews, String js,
                                    String groupKey) {

        if (multiViews.size() == 0) {
            return "";
        }

        // A non-empty list goes to FfconcatWriter with groupKey and the file name index.concat,
        // and its returned string becomes the line URL.
        return FfconcatWriter.writeFfconcatFile(multiViews, js, groupKey,
                "index.concat");
    }

    /**
     * 将ParserResultData转换为QualityModel对象
     */
    public List<VideoQualityModel> toQualityModels(ParserResultData parserResultData) {
        // Adds one model per non-empty bucket in sd, hd, shd order, which keeps the list ranked
        // the way mergeModel expects when it inserts.
        List<VideoQualityModel> videoQualityModels = new ArrayList<>();
        if (parserResultData.getmSdList().size() > 0) {
            videoQualityModels.add(buildQualityModel(QualityContast.QUALITY_SD, parserResultData));
        }
        if (parserResultData.getmHdList().size() > 0) {
            videoQualityModels.add(buildQualityModel(QualityContast.QUALITY_HD, parserResultData));
        }
        if (parserResultData.getmShdList().size() > 0) {
            videoQualityModels.add(buildQualityModel(QualityContast.QUALITY_SHD, parserResultData));
        }
        return videoQualityModels;
    }

    /**
     * Returns the cached list itself, so callers that add to it update the cache. A session with
     * no entry gets a new empty list that is not stored.
     */
    public List<VideoQualityModel> getCachedModels(String sessionId) {
        if (resultCache == null) {
            resultCache = new HashMap<>();
        }
        List<VideoQualityModel> videoDatas = resultCache.get(sessionId);
        if (videoDatas == null) {
            videoDatas = new ArrayList<>();
        }
        return videoDatas;
    }

    /**
     * 构建多段视频解析数据
     */
    public List<ParserResultData.VideoData> buildMultiSegments(List<TordarelParserData.DataBean.StreamsBean.SegsBean> segs, List<String> header) {
        List<ParserResultData.VideoData> videoDataList = new ArrayList<>();
        // 第0组为主线路，其后为备用线路
        int maxBackupCount = maxBackupCount(segs);
        // Line i uses each segment's backup i-1 and falls back to the segment's primary URL.
        // Segment A with backups a1 and a2, plus segment B with backup b1, give three lines: A+B,
        // a1+b1 and a2+B.
        for (int i = 0; i <= maxBackupCount; i++) {
            ParserResultData.VideoData videoData = new ParserResultData.VideoData();
            videoData.setMulti(true);
            String url = "";
            List<MultiVideoBean> beanArrayList = new ArrayList<>();
            // Segment durations and sizes are summed into the line's totals.
            int seconds = 0;
            long size = 0;
            for (TordarelParserData.DataBean.StreamsBean.SegsBean seg : segs) {
                if (i == 0) {
                    url = seg.getUrl();
                } else {
                    List<String> backupUrl = seg.getBackupUrl();
                    if (backupUrl != null && !backupUrl.isEmpty() && backupUrl.size() > i - 1) { // i-1: 第i条备用线路对应的下标
                        url = backupUrl.get(i - 1);
                    } else { // 没有对应的备用地址时使用主地址
                        url = seg.getUrl();
                    }
                }
                MultiVideoBean bean = new MultiVideoBean();
                bean.setUrl(url);
                bean.setSeconds(seg.getDuration() + "");
                bean.setBytes(seg.getSize() + "");
                beanArrayList.add(bean);
                seconds += seg.getDuration();
                size += seg.getSize();
            }
            videoData.setHeader(header);
            videoData.setSeconds(seconds);
            videoData.setSize(size);
            videoData.setMultiList(beanArrayList);
            // Each line's URL is the concat file for its own segment list, grouped by the current
            // time in milliseconds.
            videoData.setUrl(concatSegmentUrls(beanArrayList, "", System.currentTimeMillis() + ""));
            videoDataList.add(videoData);
        }
        return videoDataList;
    }


    /**
     * Parses f_config_video_parser only while remoteConfig is null; a failure keeps it null, so
     * the next call tries again.
     */
    public void loadConfig() {
        if (remoteConfig == null) {
            try {
                String url = UcmConfigManager.getInstance().getValue("f_config_video_parser");
                remoteConfig = ThumbnailLoader.getGson().fromJson(url, JSONObject.class);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Appends the lines built from one stream to the given bucket. In live mode, the stream's own
     * URL and backups are added to its segment list as an extra segment, creating the list if
     * needed. As a result, a stream with one segment plus a live URL is handled as multi-segment.
     */
    public void addStream(TordarelParserData.DataBean.StreamsBean streamsEntity, List<ParserResultData.VideoData> short_video_list) {
        List<TordarelParserData.DataBean.StreamsBean.SegsBean> segs = streamsEntity.getSegs();
        if (isLive) {
            TordarelParserData.DataBean.StreamsBean.SegsBean seg = new TordarelParserData.DataBean.StreamsBean.SegsBean();
            if (!TextUtils.isEmpty(streamsEntity.getUrl())) {
                seg.setUrl(streamsEntity.getUrl());
                seg.setBackupUrl(streamsEntity.getBackupUrl());
                if (segs == null) {
                    segs = new ArrayList<>();
                    streamsEntity.setSegs(segs);
                }
                segs.add(seg);
            }
        }

        // Streams that end up with no segments add nothing.
        if (segs != null && !segs.isEmpty()) {
            boolean multi = hasMultipleSegments(segs);
            List<String> header = streamsEntity.getHeaders();
            List<ParserResultData.VideoData> urls;
            if (multi) {
                urls = buildMultiSegments(segs, header);
            } else {
                urls = buildSingleSegments(segs, header);
            }
            short_video_list.addAll(urls);
        }
    }

    /**
     * When a model of quality qualityKeys[index] exists, it receives the new lines. They are
     * prepended when isStreaming is set and the model already has lines, and appended otherwise,
     * so the flagged task's lines come first. Null items are skipped.
     */
    public void mergeModel(VideoQualityModel model, List<VideoQualityModel> videoQualityModelList, boolean isStreaming, int index) {
        VideoQualityModel qualityModel = null;
        for (VideoQualityModel item : videoQualityModelList) {
            if (item == null) {
                continue;
            }
            String quality = item.getQuality();
            if (qualityKeys[index].equals(quality)) {
                qualityModel = item;
                break;
            }
        }
        if (qualityModel != null) {
            if (isStreaming && qualityModel.getVideoLineUrls().size() != 0) {
                qualityModel.getVideoLineUrls().addAll(0, model.getVideoLineUrls());
            } else {
                qualityModel.getVideoLineUrls().addAll(model.getVideoLineUrls());
            }
        } else {
            // A missing quality is inserted before the first model of a later quality. For [sd,
            // shd], a new hd gives [sd, hd, shd]; for [shd], a new hd gives [hd, shd].
            int pos = 0;
            // Null entries and qualities outside qualityKeys (indexOf gives -1) count as earlier,
            // so the scan moves past them.
            while (pos < videoQualityModelList.size() && (videoQualityModelList.get(pos) == null
                    || Arrays.asList(qualityKeys).indexOf(videoQualityModelList.get(pos).getQuality()) <= index)) {
                pos++;
            }
            if (pos < videoQualityModelList.size()) {
                videoQualityModelList.add(pos, model);
            } else {
                videoQualityModelList.add(model);
            }
        }
    }

    /**
     * 构建单段视频解析数据
     */
    public List<ParserResultData.VideoData> buildSingleSegments(List<TordarelParserData.DataBean.StreamsBean.SegsBean> segs, List<String> header) {
        // Only the first segment is used. Each backup adds a line with the same duration, size and
        // headers, so backups b1 and b2 give three lines.
        List<ParserResultData.VideoData> videoDataList = new ArrayList<>();
        String url = "";
        // 只有一个region视频数据
        TordarelParserData.DataBean.StreamsBean.SegsBean seg = segs.get(0);
        List<String> backupUrls = seg.getBackupUrl();
        int backupCount = 0;
        if (backupUrls != null && !backupUrls.isEmpty()) {
            backupCount = backupUrls.size();
        }
        // 在添加备用线路前,push一次主线路
        for (int i = 0; i <= backupCount; i++) {
            ParserResultData.VideoData videoData = new ParserResultData.VideoData();
            if (i == 0) {
                url = seg.getUrl();
            } else {
                url = backupUrls.get(i - 1);
            }
            videoData.setMulti(false);
            videoData.setUrl(url);
            videoData.setSeconds((int) seg.getDuration());
            videoData.setSize(seg.getSize());
            videoData.setHeader(header);
            videoDataList.add(videoData);
        }
        return videoDataList;
    }

    /**
     * Started for parser types 1, 2 and 3. Its flag, set in onPreExecute, decides whether its
     * results and errors reach the callback; it shares the outer instance's config, cache and
     * maps.
     */
    public class SourceParseTask extends AsyncTask {
        private String url;
        private String sessionId;
        private int parserType;
        private ParserResultData result;
        private long startTime;
        /**
         * Passed to notifyError, notifySuccess and startTimeout as their isLive argument.
         */
        private boolean isLive = false;
        private TickCountdown timer;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setParserType(int parserType) {
            this.parserType = parserType;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                resolveParserModel(url, "parser_type");
                String s = "start:" + url;
                String json_result = "";
                String s1 = "result:" + json_result;
                long end = System.currentTimeMillis();
                long duration = (end - startTime) / 1000;
                String s2 = "[time] " + duration;
                result = parseResponse(json_result, sessionId, isLive);
            } catch (Exception e) {
                notifyError(isLive, sessionId, 1006, "parser unkown error");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The countdown is cancelled before results are handled. A task cancelled by the
            // timeout stops here, because onFinish has already reported error 1006.
            timer.cancel();
            if (isCancelled()) {
                return;
            }
            // A null result has already gone through notifyError in parseResponse or the catch
            // block. For a flagged task, this second call therefore returns early through
            // finished.
            if (result == null) {
                notifyError(isLive, sessionId, 1001, "parserResultData is null");
            } else {
                notifySuccess(isLive, sessionId, toQualityModels(result));
                super.onPostExecute(o);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With type 3 both tasks run, and this one delivers the callback.
            if (3 == parserType || 1 == parserType) {
                isLive = true;
            }
            startTime = System.currentTimeMillis();
            timer = startTimeout(this, isLive, sessionId);
        }
    }

    /**
     * Started for parser types 0, 2 and 3. It sends the buildRequestJson request to
     * ScriptParserManager's parser module, and its flag is set for types 0 and 2.
     */
    public class ParseTask extends AsyncTask {
        private String url;
        private String sessionId;
        private int parserType;
        private ParserResultData result;
        private long startTime;
        private boolean isLive = false;
        private TickCountdown timer;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setParserType(int parserType) {
            this.parserType = parserType;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                String s = "start:" + url;
                ScriptParserManager.getInstance();
                // Any exception here, including one thrown inside parseResponse, is reported as
                // error 1006.
                String json_result = ScriptParserManager.getParserModule().parse(buildRequestJson(url));
                String s1 = "result:" + json_result;
                long end = System.currentTimeMillis();
                long duration = (end - startTime) / 1000;
                String s2 = "[time] " + duration;
                result = parseResponse(json_result, sessionId, isLive);
            } catch (Exception e) {
                notifyError(isLive, sessionId, 1006, "parser unkown error");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            timer.cancel();
            if (isCancelled()) {
                return;
            }
            if (result == null) {
                notifyError(isLive, sessionId, 1001, "parserResultData is null");
            } else {
                notifySuccess(isLive, sessionId, toQualityModels(result));
                super.onPostExecute(o);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With type 2 this task delivers the callback, and the source task only merges its
            // lines.
            if (2 == parserType || 0 == parserType) {
                isLive = true;
            }
            startTime = System.currentTimeMillis();
            timer = startTimeout(this, isLive, sessionId);
            ScriptParserManager.getInstance();
        }
    }

    /**
     * Each "Name: value" is split at its first colon, and the trimmed value is stored under the
     * untrimmed name; "Referer: a:b" gives Referer mapped to a:b. Entries with no colon or a blank
     * value are skipped, a later duplicate name overwrites an earlier one, and a null or empty
     * list returns null rather than an empty map.
     */
    public Map<String, String> parseHeaders(List<String> headersStrings) {
        if (headersStrings == null || headersStrings.isEmpty()) {
            return null;
        }
        Map<String, String> tmpHeaderMap = new HashMap<>();
        try {
            for (String headerString : headersStrings) {
                if (TextUtils.isEmpty(headerString)) {
                    continue;
                }
                headerString = headerString.replaceFirst(":", "@@");
                String[] split = headerString.split("@@");
                String value = split.length > 1 ? split[1] : null;
                if (split != null && split.length > 1 && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim())) {
                    tmpHeaderMap.put(split[0], value.trim());
                }
            }
        } catch (Exception e) {
        }
        return tmpHeaderMap;
    }

    /**
     * 是否有多个视频片段
     */
    public boolean hasMultipleSegments(List<TordarelParserData.DataBean.StreamsBean.SegsBean> segs) {
        return segs.size() > 1;
    }

    /**
     * 给线路重排编号
     */
    public void renumberLines(List<VideoQualityModel> models) {
        // After lines are prepended or appended, titles are reset to 线路1, 线路2 and so on within
        // each quality, so numbering follows the merged order.
        for (VideoQualityModel model : models) {
            ArrayList<WQVideoModel> lineUrls = model.getVideoLineUrls();
            for (int i = 0; i < lineUrls.size(); i++) {
                WQVideoModel wqVideoModel = lineUrls.get(i);
                wqVideoModel.setTitle("线路" + (i + 1));
            }
        }
    }

    /**
     * 将新获取的线路模型（videoQualityModels）合并到现有的线路模型列表（qualityModels）中
     */
    public void mergeQualities(List<VideoQualityModel> videoQualityModels, List<VideoQualityModel> qualityModels, boolean isStreaming) {
        // The first batch is copied as is, already ranked and numbered by toQualityModels. Later
        // batches merge quality by quality, skipping empty models and qualities outside
        // qualityKeys.
        if (qualityModels.size() == 0) {
            qualityModels.addAll(videoQualityModels);
        } else {
            for (VideoQualityModel model : videoQualityModels) {
                if (model == null || model.getVideoLineUrls() == null || model.getVideoLineUrls().isEmpty()) {
                    continue;
                }
                String quality = model.getQuality();
                if (qualityKeys[0].equals(quality)) {
                    mergeModel(model, qualityModels, isStreaming, 0);
                } else if (qualityKeys[1].equals(quality)) {
                    mergeModel(model, qualityModels, isStreaming, 1);
                } else if (qualityKeys[2].equals(quality)) {
                    mergeModel(model, qualityModels, isStreaming, 2);
                }
            }
            renumberLines(qualityModels); // 合并后重排编号
        }
    }

    /**
     * 启动解析任务
     *
     */
    public void startParseTask(String url, int parserType, String sessionId) {
        ParseTask parserTask = new ParseTask();
        parserTask.setUrl(url);
        parserTask.setSessionId(sessionId);
        parserTask.setParserType(parserType);
        // THREAD_POOL_EXECUTOR lets a session's two tasks run in parallel instead of one after the
        // other on AsyncTask's default serial executor.
        parserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void startSourceTask(String url, int parserType, String sessionId) {
        SourceParseTask parserTask = new SourceParseTask();
        parserTask.setUrl(url);
        parserTask.setSessionId(sessionId);
        parserTask.setParserType(parserType);
        parserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 启动解析过程
     */
    public synchronized void startParse(String url, ParserCallback parserCallback) {
        ErrorToast.log("sourceUrl", url);
        // The current time in milliseconds becomes the session id that keys callbacks, finished
        // and resultCache.
        String sessionId = System.currentTimeMillis() + "";
        callbacks.put(sessionId, parserCallback);
        finished.put(sessionId, false);
        // A null callback is still registered, but no task starts.
        if (parserCallback == null) {
            return;
        }
        // 根据URL匹配配置中的解析模式
        // 0、1=启动单个解析任务，2、3=同时启动两个解析任务
        int parserType = resolveParserModel(url, "parser_model");
        List<VideoQualityModel> qualityModels = new ArrayList<>();
        // The empty list is stored before any task starts, so notifySuccess from either task
        // merges into it.
        resultCache.put(sessionId, qualityModels);
        parsing = true;
        switch (parserType) {
            case 0:
                startParseTask(url, parserType, sessionId);
                break;
            case 1:
                startSourceTask(url, parserType, sessionId);
                break;
            case 2:
            case 3:
                startBothTasks(url, parserType, sessionId);
                break;
            default:
                break;
        }
    }

    /**
     * 启动上下文解析任务
     */
    public void parse(String url, String isLiveStr, ParserCallback parserCallback) {
        // Only "1" means live; any other value, including null, means vod.
        this.isLive = "1".equals(isLiveStr);
        startParse(url, parserCallback);
    }

    /**
     * 同时启动两个解析任务
     */
    public void startBothTasks(String url, int parserType, String sessionId) {
        // The source task is started first, but both run in parallel, so either may finish first.
        startSourceTask(url, parserType, sessionId);
        startParseTask(url, parserType, sessionId);
    }

    /**
     * 通知客户端解析失败
     *
     * @param isLive    为 false 时不回调
     * @param errorCode 错误码
     * @param error     错误描述
     */
    public synchronized void notifyError(boolean isLive, String sessionId, int errorCode, String error) {
        // Unflagged tasks and finished sessions return here, which also absorbs the duplicate
        // error from onPostExecute.
        if (!isLive || finished.get(sessionId)) {
            return;
        }
        ParserCallback callback = callbacks.get(sessionId);
        if (callbacks == null) {
            return;
        } else {
            parsing = false;
            List<VideoQualityModel> cachedModels = getCachedModels(sessionId);
            // When the other task already cached lines, those lines are delivered as success
            // instead of the error, and the session is marked finished.
            if (cachedModels == null || cachedModels.isEmpty()) {
                finished.put(sessionId, true);
                // The callback is posted through BaseActivity.currentActivity because
                // parseResponse calls this from doInBackground, off the UI thread.
                BaseActivity.currentActivity.runOnUiThread(() -> callback.onError(errorCode, error));
            } else {
                finished.put(sessionId, true);
                final VideoData data = new VideoData();
                data.setList(cachedModels);
                BaseActivity.currentActivity.runOnUiThread(() -> callback.onSuccess(data));
            }
        }
    }

    /**
     * 通知客户端解析成功
     *
     * @param isLive      为 false 时只合并结果，不回调
     * @param qualityData 画质清单，含有多个<清晰度: 线路>
     */
    public synchronized void notifySuccess(boolean isLive, String sessionId, List<VideoQualityModel> qualityData) {
        // Both tasks merge here. The flag goes to mergeQualities, so the flagged task's lines are
        // placed first.
        List<VideoQualityModel> cachedModels = getCachedModels(sessionId);
        mergeQualities(qualityData, cachedModels, isLive);
        if (isLive) {
            ParserCallback callback = callbacks.get(sessionId);
            if (callbacks == null) {
                return;
            } else {
                parsing = false;
                final VideoData data = new VideoData();
                data.setList(cachedModels);
                // Called from onPostExecute, which AsyncTask runs on the UI thread, so the
                // callback is invoked directly. The data carries the whole merged list, including
                // lines the other task cached earlier.
                callback.onSuccess(data);
            }
        }
    }

}
