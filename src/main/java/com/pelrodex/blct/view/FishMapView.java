/*
 * Draws three stacked time-series charts from one FishingTotals snapshot: loot index bars with a
 * right-hand value axis, a filled online-players curve, and a filled shielded-players curve that
 * carries the hour axis. setNewData copies the lists and maxima into fields, and getOtherData
 * derives the minima, hour labels and current-time index. The inner chart views hold no data and
 * read these outer fields, with point spacing set in this view's onLayout and the loot axis step
 * in LootChart's. Every chart puts point i at the same x, so one line drawn over them in
 * dispatchDraw marks the current time in all three.
 */
package com.pelrodex.blct.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.next.entity.FishingTotals;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.blct.R;
import lib.core.common.util.DimenUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FishMapView extends LinearLayout {
    /**
     * Both paddings are static, so they are resolved once when the class is initialised. The right
     * padding leaves room for the loot axis and its labels.
     */
    private static final int chartPaddingLeft = DimenUtil.getDimenPx(R.dimen.dp_5);
    private static final int chartPaddingRight = DimenUtil.getDimenPx(R.dimen.dp_30);
    private Context context;
    private LootChart lootChart;
    private OnlineChart onlineChart;
    private ShieldChart shieldChart;

    private int titleColor = Color.parseColor("#222222");
    private int axisColor = Color.parseColor("#73000000");
    private int onlineColor = Color.parseColor("#F5A623");
    private int shieldColor = Color.parseColor("#5AD8A6");
    private int highlightColor = Color.parseColor("#4A90E2");

    private Paint axisPaint;
    private Paint textPaint;
    private Paint lootBarPaint;//战利品指数柱形图
    private Paint highlightPaint;
    private Paint onlinePaint;
    private Paint shieldPaint;


    /**
     * Width available to the data points. It is boxed and stays null until the first layout pass.
     */
    private Integer chartWidth;
    private int labelTextHeight;
    private int singleDigitWidth;//个位数宽度;
    private int doubleDigitWidth;//十位数宽度
    private int hourTextWidth;
    private int hourTextHeight;
    /**
     * Number of samples, taken from the timestamp list; every other list is indexed up to this
     * count.
     */
    private int pointCount;
    private float pixelsPerPoint;
    /**
     * Pixel distance between neighbouring loot axis markers. It stays 0 until LootChart lays out
     * with at least two markers and a positive maximum.
     */
    private float axisStep;


    /**
     * 开启护盾玩家数曲线
     */
    private List<Integer> shieldedPlayers;
    /**
     * 战利品指数
     */
    private List<Integer> lootMinutes;
    /**
     * 在线玩家数
     */
    private List<Integer> playersOnline;
    private List<Long> timestamps;
    private List<String> chartColors;
    private FishingTotals fishingData;

    /**
     * maxLootMinute and maxPlayersOnline are parsed from strings in the data, while
     * maxShieldedPlayers and the three minima are computed from the lists in getOtherData.
     */
    private float maxLootMinute;
    private float maxPlayersOnline;
    private float maxShieldedPlayers = 0;
    private float minLootMinute = 0;
    private float minShieldedPlayers = 0;
    private float minPlayersOnline = 0;

    private List<Integer> lootIndexScaleMarkers;

    /**
     * Maps a sample index to the clock label drawn under it, and keeps the labels in ascending
     * index order.
     */
    private LinkedHashMap<Integer, String> hourLabels;
    private Path onlinePath;
    private Path shieldPath;
    /**
     * Index of the sample within a minute of now, or -1 when there is none, which hides the
     * highlight line.
     */
    private int currentIndex = -1;

    /**
     * @param ratio 占比
     */
    private float computeAxisBound(float start, float end, float ratio) {
        // Computes ((end - ratio*start) / (1 - ratio)) * end. For start 100, end 40 and ratio 0.3
        // that is (40 - 30) / 0.7 * 40, about 571.4. A ratio of 1 divides by zero and gives an
        // infinite or NaN float.
        return ((end - ratio * start) / (1 - ratio)) * end;
    }

    private void init() {
        initChildViews();//初始化子视图
        initPaints();
    }

    private void initPaints() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(axisColor);
        textPaint.setTextSize(DimenUtil.getDimenPx(R.dimen.sp_9));

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setColor(axisColor);
        axisPaint.setStrokeWidth(DimenUtil.getDimenPx(R.dimen.dp_1));

        lootBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//初始化柱形图
        lootBarPaint.setStyle(Paint.Style.FILL);

        onlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        onlinePaint.setStyle(Paint.Style.FILL);
        onlinePaint.setColor(onlineColor);
        onlinePaint.setStrokeWidth(1);

        shieldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shieldPaint.setStyle(Paint.Style.FILL);
        shieldPaint.setColor(shieldColor);
        shieldPaint.setStrokeWidth(1);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//垂直高亮线
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setStrokeWidth(DimenUtil.getDimenPx(R.dimen.dp_1));

        // The same Rect is reused: measuring "0" gives the label height and one-digit width, and
        // measuring "00" gives the two-digit width.
        Rect bounds = new Rect();
        textPaint.getTextBounds("0", 0, 1, bounds);
        labelTextHeight = bounds.height();
        singleDigitWidth = bounds.width();

        textPaint.getTextBounds("00", 0, 2, bounds);
        bounds.height();
        doubleDigitWidth = bounds.width();

        Rect unitBounds = new Rect();
        textPaint.getTextBounds("时", 0, 1, unitBounds);
        hourTextHeight = unitBounds.height();
        hourTextWidth = unitBounds.width();

    }


    public FishMapView(Context context) {
        this(context, null);
    }

    public FishMapView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FishMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void initChildViews() {
        // Children are added top to bottom as title, chart, title, chart, title, chart. The shield
        // chart has to stay last, because dispatchDraw finds its baseline by measuring up from
        // this view's bottom edge.
        setOrientation(VERTICAL);
        TextView lootTextView = new TextView(context);
        lootTextView.setText("战利品指数趋势");
        lootTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimenPx(R.dimen.sp_12));
        lootTextView.setTextColor(titleColor);
        LinearLayout.LayoutParams lootLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lootLayoutParams.gravity = Gravity.RIGHT;
        lootLayoutParams.setMargins(0, 0, chartPaddingRight, 0);
        addView(lootTextView, lootLayoutParams);

        lootChart = new LootChart(context);
        LayoutParams lootChartLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.getDimenPx(R.dimen.dp_151));
        lootChartLayout.setMargins(0, DimenUtil.getDimenPx(R.dimen.dp_11), 0, 0);
        addView(lootChart, lootChartLayout);

        TextView onlineTextView = new TextView(context);
        onlineTextView.setText("在线玩家趋势");
        onlineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimenPx(R.dimen.sp_12));
        onlineTextView.setTextColor(titleColor);
        LinearLayout.LayoutParams onlineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        onlineLayoutParams.gravity = Gravity.RIGHT;
        onlineLayoutParams.setMargins(0, DimenUtil.getDimenPx(R.dimen.dp_14), chartPaddingRight, 0);
        addView(onlineTextView, onlineLayoutParams);

        onlineChart = new OnlineChart(context);
        LayoutParams onlineChartLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.getDimenPx(R.dimen.dp_60));
        onlineChartLayout.setMargins(0, DimenUtil.getDimenPx(R.dimen.dp_5), 0, 0);
        addView(onlineChart, onlineChartLayout);


        TextView shieldTextView = new TextView(context);
        shieldTextView.setText("开启护盾玩家趋势");
        shieldTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimenPx(R.dimen.sp_12));
        shieldTextView.setTextColor(titleColor);
        LinearLayout.LayoutParams shieldLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shieldLayoutParams.gravity = Gravity.RIGHT;
        shieldLayoutParams.setMargins(0, DimenUtil.getDimenPx(R.dimen.dp_14), chartPaddingRight, 0);
        addView(shieldTextView, shieldLayoutParams);

        shieldChart = new ShieldChart(context);
        LayoutParams shieldChartLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.getDimenPx(R.dimen.dp_100));
        shieldChartLayout.setMargins(0, DimenUtil.getDimenPx(R.dimen.dp_5), 0, 0);
        addView(shieldChart, shieldChartLayout);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the highlight line lands on top of them.
        super.dispatchDraw(canvas);
        // The line's x matches the sample's position in every chart. It runs from the shield
        // chart's baseline, which is this view's height minus the lower 30% of the shield chart,
        // up to 22dp from the top.
        if (currentIndex != -1) {
            //绘制当前时间轴
            canvas.drawLine(chartPaddingLeft + pixelsPerPoint * currentIndex, getHeight() - (shieldChart.getHeight() - shieldChart.height), chartPaddingLeft + pixelsPerPoint * currentIndex, DimenUtil.getDimenPx(R.dimen.dp_22), highlightPaint);
        }
    }

    /**
     * Timestamps are in seconds, since they are compared with currentTimeMillis / 1000. All four
     * lists need at least pointCount entries. With zero points the loop does nothing and earlier
     * minima and maximum stay.
     */
    public void getOtherData() {
        // The map is rebuilt on each call so that labels from earlier data don't linger.
        hourLabels = new LinkedHashMap<>();
        long currentTime = System.currentTimeMillis() / 1000;
        currentIndex = -1;
        for (int i = 0; i < pointCount; i++) {
            long ms = timestamps.get(i);
            // A sample within 60 seconds of now counts as current; if several samples qualify, the
            // last one wins.
            if (Math.abs(ms - currentTime) < 60) {
                currentIndex = i;
            }
            // Only timestamps on an exact multiple of 3600 seconds get a label, so 7200 gets one
            // and 7260 does not.
            if (timestamps.get(i) % 3600 == 0) {
                hourLabels.put(i, TimeUtils.formatClockTime(timestamps.get(i)));//添加刻度
            }

            // On the first sample the maximum is overwritten whatever it held, so a maximum from
            // earlier data never carries over.
            if (i == 0 || shieldedPlayers.get(i) > maxShieldedPlayers) {
                maxShieldedPlayers = shieldedPlayers.get(i);
            }
            if (i == 0) {
                minShieldedPlayers = shieldedPlayers.get(0);
            }
            if (shieldedPlayers.get(i) < minShieldedPlayers) {
                minShieldedPlayers = shieldedPlayers.get(i);
            }

            if (i == 0) {
                minLootMinute = lootMinutes.get(0);
            }
            if (lootMinutes.get(i) < minLootMinute) {
                minLootMinute = lootMinutes.get(i);
            }

            if (i == 0) {
                minPlayersOnline = playersOnline.get(0);
            }
            if (playersOnline.get(i) < minPlayersOnline) {
                minPlayersOnline = playersOnline.get(i);
            }
        }
        computeAxisBound(maxShieldedPlayers, minShieldedPlayers, 0.3F);
        computeAxisBound(maxPlayersOnline, minPlayersOnline, 0.3F);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        chartWidth = getWidth() - chartPaddingLeft - chartPaddingRight;
        // With 960 px of width and 240 samples this gives 4 px per sample. Zero samples give an
        // infinite spacing, but nothing is plotted in that case.
        pixelsPerPoint = chartWidth.floatValue() / pointCount;//每个数据点的宽度换算值
    }

    public void setNewData(FishingTotals fishingData) {
        this.fishingData = fishingData;
        // The colour list, like the four series, needs an entry for every timestamp.
        pointCount = this.fishingData.getData().getDtStamps().size();
        timestamps = this.fishingData.getData().getDtStamps();
        lootMinutes = this.fishingData.getData().getTotals().getLootMinutes();
        playersOnline = this.fishingData.getData().getTotals().getPlayersOnline();
        shieldedPlayers = this.fishingData.getData().getTotals().getShieldedPlayers();
        // Float.parseFloat throws on a null or non-numeric string, and it does so before the
        // remaining fields are set.
        maxLootMinute = Float.parseFloat(this.fishingData.getData().getMaxLootMinute());
        maxPlayersOnline = Float.parseFloat(this.fishingData.getData().getMaxPlayersOnline());
        lootIndexScaleMarkers = this.fishingData.getData().getLootIndexScaleMarkers();
        getOtherData();
        chartColors = this.fishingData.getData().getMainColor();

        // Fresh paths drop the segments that earlier draws appended, since the charts only ever
        // add to them.
        onlinePath = new Path();
        shieldPath = new Path();
        // The point spacing and the loot axis step follow the data and are worked out in layout:
        // this lays out the loot chart and, through it, this view again.
        lootChart.requestLayout();
        lootChart.invalidate();
        onlineChart.invalidate();
        shieldChart.invalidate();
        invalidate();
    }

    /**
     * 战利品指数
     */
    class LootChart extends View {
        private float leftOffset;
        private float topPadding;
        /**
         * Baseline y of the bars, 6dp above the view's bottom edge.
         */
        private float height;
        /**
         * Set to 90% of the baseline height; a value equal to maxLootMinute reaches this far up.
         */
        private float usableHeight;
        private float currentY;

        public LootChart(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (fishingData == null) {
                return;
            }
            // Bar i rises value / maxLootMinute * usableHeight, so with a max of 200 and
            // usableHeight of 90, a value of 50 stands 22.5 px tall. Its colour is the matching
            // hex entry with "#" put in front.
            for (int i = 0; i < pointCount; i++) {
                lootBarPaint.setColor(Color.parseColor("#" + chartColors.get(i)));
                canvas.drawLine(leftOffset + pixelsPerPoint * i, height, leftOffset + pixelsPerPoint * i, height - ((lootMinutes.get(i)) / maxLootMinute) * usableHeight, lootBarPaint);//绘制每一条数据
            }

            // The value axis sits 7dp right of the data area and spans the full view height.
            canvas.drawLine(leftOffset + chartWidth + DimenUtil.getDimenPx(R.dimen.dp_7), height, leftOffset + chartWidth + DimenUtil.getDimenPx(R.dimen.dp_7), 0, axisPaint);//绘制y轴线

            currentY = height;
            // Runs once per marker, moving up by axisStep each time. Only even indices get a
            // tick, labelled with the marker's value.
            for (int i = 0; i < lootIndexScaleMarkers.size(); i++) {
                if (i % 2 == 0) {
                    canvas.drawLine(leftOffset + chartWidth + DimenUtil.getDimenPx(R.dimen.dp_7), currentY, leftOffset + chartWidth + DimenUtil.getDimenPx(R.dimen.dp_11), currentY, axisPaint);//绘制y轴线上的刻度
                    // Labels are shifted down by half their height so the digits centre on the
                    // tick.
                    canvas.drawText(lootIndexScaleMarkers.get(i) + "", leftOffset + chartWidth + DimenUtil.getDimenPx(R.dimen.dp_16), currentY + labelTextHeight / 2, textPaint);//绘制y轴文本
                }
                currentY -= axisStep;
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            topPadding = DimenUtil.getDimenPx(R.dimen.dp_6);
            height = getHeight() - topPadding;
            leftOffset = chartPaddingLeft;
            usableHeight = height * 0.9F;
            // Only the gap between the first two markers is used, so the markers are assumed
            // evenly spaced. That gap is converted to the bar scale: markers 0 and 50 with a max
            // of 200 and usableHeight of 90 give 22.5 px, so ticks line up with bar heights.
            // Otherwise axisStep keeps its previous value.
            if (lootIndexScaleMarkers != null && lootIndexScaleMarkers.size() > 1 && maxLootMinute > 0) {
                axisStep = (lootIndexScaleMarkers.get(1) - lootIndexScaleMarkers.get(0)) / maxLootMinute * usableHeight;//y轴每个刻度的步进值
            }
            lootBarPaint.setStrokeWidth(2);//柱形图宽度
        }
    }

    /**
     * 在线玩家人数
     */
    class OnlineChart extends View {
        private float leftOffset;
        private float height;
        public OnlineChart(Context context) {
            super(context);
            // Sets the shared onlinePath field so that a path exists before any data arrives.
            initPath();
        }


        private void initPath() {
            onlinePath = new Path();
        }
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (fishingData == null) {
                return;
            }
            // The path runs from the bottom-left corner through every sample and back down at the
            // right edge, so filling it shades the area under the curve. Each draw appends to it,
            // and only setNewData replaces it.
            onlinePath.moveTo(leftOffset,height);
            for (int i = 0; i < pointCount; i++) {
                // Values are scaled against half the minimum. With a min of 100 and a max of 300,
                // a value of 200 gives (200 - 50) / (300 - 50) = 0.6 of the height, the lowest
                // sample sits 0.2 up, and the maximum touches the top.
                onlinePath.lineTo(leftOffset + pixelsPerPoint * i, height - ((playersOnline.get(i)) - minPlayersOnline * 0.5F) / (maxPlayersOnline - minPlayersOnline * 0.5F) * height);
            }
            onlinePath.lineTo(leftOffset + chartWidth,height);
            canvas.drawPath(onlinePath,onlinePaint);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            height = getHeight();
            leftOffset = chartPaddingLeft;
            // The fill fades from the online colour at the top to white at the bottom of the view.
            LinearGradient lg = new LinearGradient(0, 0, 0, height, onlineColor, Color.parseColor("#ffffff"), Shader.TileMode.CLAMP);
            onlinePaint.setShader(lg);
        }
    }

    /**
     * 开启护盾玩家数
     */
    class ShieldChart extends View {

        private float leftOffset;

        public ShieldChart(Context context) {
            super(context);
            initPath();
        }

        private void initPath() {
            shieldPath = new Path();
        }

        /**
         * Baseline y, set to 70% of the view height; the lower 30% holds the hour labels.
         */
        private float height;

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (fishingData == null) {
                return;
            }
            shieldPath.moveTo(leftOffset, height);
            for (int i = 0; i < pointCount; i++) {//绘制数据折线图
                // Values are scaled against 0.9 times the minimum, so the curve uses nearly the
                // full height. With a min of 100 and a max of 200, the lowest sample is (100 - 90)
                // / (200 - 90), about 0.09 of the height up.
                shieldPath.lineTo(leftOffset + pixelsPerPoint * i, height - ((shieldedPlayers.get(i)) - minShieldedPlayers * 0.9F) / (maxShieldedPlayers - minShieldedPlayers * 0.9F) * height);
            }
            shieldPath.lineTo(leftOffset + chartWidth, height);
            canvas.drawPath(shieldPath, shieldPaint);

            canvas.drawLine(leftOffset, height, leftOffset + chartWidth, height, axisPaint);//绘制x轴线

            // Each hour label gets a 5dp tick below the axis, clock text centred using the
            // one-digit or two-digit width, and the hour unit on a further line below.
            for (Map.Entry entry : hourLabels.entrySet()) {
                Integer i = (Integer) entry.getKey();
                String title = (String) entry.getValue();
                canvas.drawLine(leftOffset + pixelsPerPoint * i, height, leftOffset + pixelsPerPoint * i, height + DimenUtil.getDimenPx(R.dimen.dp_5), axisPaint);//绘制x轴上的刻度
                canvas.drawText(title, leftOffset + pixelsPerPoint * i - (title.length() == 1 ? singleDigitWidth : doubleDigitWidth) / 2, height + DimenUtil.getDimenPx(R.dimen.dp_7) + labelTextHeight, textPaint);//绘制x轴文本-整点时
                canvas.drawText("时", leftOffset + pixelsPerPoint * i - hourTextWidth / 2, height + DimenUtil.getDimenPx(R.dimen.dp_15) + hourTextHeight, textPaint);//绘制x轴文本-时
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            height = getHeight() * 0.7F;
            leftOffset = chartPaddingLeft;
            // The gradient ends at the baseline rather than the view's bottom, so the fill reaches
            // white where the curve area closes.
            LinearGradient lg = new LinearGradient(0, 0, 0, height, shieldColor, Color.parseColor("#ffffff"), Shader.TileMode.CLAMP);
            shieldPaint.setShader(lg);

        }
    }

}
