/*
 * A radar chart that draws one spoke per added item. Each value, clamped against its max, becomes
 * a point along its spoke, and the points are joined into a filled, outlined polygon with labels
 * beyond the web. clearData and addData change the item list, and setConfig swaps the drawing
 * settings; each of them calls invalidate, so the next onDraw reads the current items and config.
 * Nothing is drawn until at least three items exist.
 */
package com.pelrodex.zzq.plan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A radar chart of a lineup's strengths: one axis per value (label, value, max), a web of
 * layerCount rings, the values joined into a filled shape, the labels outside the web.
 */
public class RadarChartView extends View {

    /**
     * How the chart is drawn. The screens name the same settings in several ways; each name sets
     * the one value it stands for.
     */
    public static class RadarChartConfig {
        int layerCount = 4;
        float webLineWidth = 1;
        int webColor = Color.LTGRAY;
        float fillAlpha = 0.5f;
        int fillColor = Color.BLUE;
        int lineColor = Color.BLUE;
        float lineWidth = 1;
        float pointRadius = 3;
        boolean showPoints = true;
        boolean showValues = false;
        boolean showFill = true;
        boolean showWeb = true;
        int labelColor = Color.DKGRAY;
        float labelTextSize = 24;
        /**
         * The share of the radius kept empty at the centre. A value of 0 is then drawn on this
         * ring instead of at the centre; with 0.2, a ratio of 0.5 lands at 0.2 + 0.8 × 0.5 = 0.6
         * of the radius.
         */
        float innerRatio = 0f;
        /**
         * The label ring sits at radius × this value. The radius is shrunk by the same factor, so
         * labels stay inside the view.
         */
        float labelRadiusRatio = 1.2f;

        public void setLayerCount(int n) { layerCount = n; }
        public void setAxisCount(int n) { layerCount = n; }
        public void setGridLevels(int n) { layerCount = n; }
        public void setWebLineWidth(float w) { webLineWidth = w; }
        public void setFillAlpha(float a) { fillAlpha = a; }
        public void setFillColor(int c) { fillColor = c; }
        public void setLineColor(int c) { lineColor = c; }
        public void setDataLineColor(int c) { lineColor = c; }
        public void setLineWidth(float w) { lineWidth = w; }
        public void setDataLineWidth(float w) { lineWidth = w; }
        public void setFillStrokeWidth(float w) { lineWidth = w; }
        public void setDotRadius(float r) { pointRadius = r; }
        public void setDotWidth(float w) { }
        public void setPointRadius(float r) { pointRadius = r; }
        public void setWebColor(int c) { webColor = c; }
        public void setWebLineColor(int c) { webColor = c; }
        public void setAxisColor(int c) { webColor = c; }
        public void setLabelTextColor(int c) { labelColor = c; }
        public void setLabelColor(int c) { labelColor = c; }
        public void setTextColor(int c) { labelColor = c; }
        public void setLabelTextSize(float s) { labelTextSize = s; }
        public void setTextSize(float s) { labelTextSize = s; }
        public void setLabelSize(float s) { labelTextSize = s; }
        public void setShowPoints(boolean b) { showPoints = b; }
        public void setShowPoint(boolean b) { showPoints = b; }
        public void setShowValues(boolean b) { showValues = b; }
        public void setShowValue(boolean b) { showValues = b; }
        public void setShowFill(boolean b) { showFill = b; }
        public void setShowGrid(boolean b) { showWeb = b; }
        public void setTextBounce(boolean b) { }
        public void setInnerRatio(float r) { innerRatio = r; }
        public void setBounceHeight(float r) { innerRatio = r; }
        public void setLabelRadiusRatio(float r) { labelRadiusRatio = r; }
        public void setLabelDistance(float r) { labelRadiusRatio = r; }
        public void setOuterScale(float r) { labelRadiusRatio = r; }
        public void setLabelCount(int n) { }
        public void setValueStyle(int s) { }
        public void setDirection(int d) { }
        public void setStyle(int s) { }
    }

    private static class Item {
        final String label;
        final float value;
        final float max;

        Item(String label, float value, float max) {
            this.label = label;
            this.value = value;
            this.max = max;
        }
    }

    /**
     * The order of additions decides the spokes. Item 0 is drawn straight up, and the following
     * items go clockwise.
     */
    private final List<Item> items = new ArrayList<>();
    private RadarChartConfig config = new RadarChartConfig();
    /**
     * One Paint is reused for web, fill, outline, points and labels. Each stage therefore sets
     * style, width and colour before drawing, and stale settings carry over otherwise.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarChartView(Context context) {
        super(context);
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearData() {
        items.clear();
        invalidate();
    }

    public void addData(String label, float value, float max) {
        items.add(new Item(label, value, max));
        invalidate();
    }

    public void setConfig(RadarChartConfig config) {
        this.config = config;
        invalidate();
    }

    /** The share of its axis each value fills, from the centre (0) to the web's edge (1). */
    public float ratioAt(int index) {
        Item item = items.get(index);
        // A max of 0 or less gives 0 instead of dividing by it. Otherwise the ratio is clamped, so
        // value 12 of max 10 gives 1, and −3 gives 0.
        if (item.max <= 0) {
            return 0;
        }
        return Math.max(0f, Math.min(1f, item.value / item.max));
    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        // Two points cannot form a polygon, so with fewer than three items the view stays blank,
        // grid included.
        if (n < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The web radius is chosen so that the label ring fits into 90% of the half of the shorter
        // side. For a 400×300 view with ratio 1.2, this gives 150 / 1.2 × 0.9 = 112.5, and labels
        // sit at 135. Ratios below 1 are treated as 1.
        float radius = Math.min(cx, cy) / Math.max(config.labelRadiusRatio, 1f) * 0.9f;
        if (config.showWeb) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(config.webLineWidth);
            paint.setColor(config.webColor);
            // Draws one ring per layer at evenly spaced fractions of the radius, such as 1/4, 2/4,
            // 3/4 and 4/4 for four layers. A layerCount of 0 or less draws no rings.
            for (int layer = 1; layer <= config.layerCount; layer++) {
                canvas.drawPath(polygon(cx, cy, radius * layer / config.layerCount, null), paint);
            }
            for (int i = 0; i < n; i++) {
                canvas.drawLine(cx, cy, x(cx, radius, i, n), y(cy, radius, i, n), paint);
            }
        }
        float[] ratios = new float[n];
        for (int i = 0; i < n; i++) {
            // Each item's ratio is mapped from [0, 1] onto [innerRatio, 1]. The same array feeds
            // both the polygon and the point positions, so the dots sit exactly on the corners.
            ratios[i] = config.innerRatio + (1 - config.innerRatio) * ratioAt(i);
        }
        Path data = polygon(cx, cy, radius, ratios);
        if (config.showFill) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(config.fillColor);
            // setColor also replaces the alpha, so the fill alpha must be applied after it. It is
            // reset to 255 afterwards so the outline is drawn opaque.
            paint.setAlpha((int) (255 * config.fillAlpha));
            canvas.drawPath(data, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(config.lineWidth);
        paint.setColor(config.lineColor);
        canvas.drawPath(data, paint);
        // The points are filled circles in lineColor, because no colour is set between the outline
        // and the circles.
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n; i++) {
            if (config.showPoints) {
                canvas.drawCircle(x(cx, radius * ratios[i], i, n), y(cy, radius * ratios[i], i, n), config.pointRadius, paint);
            }
        }
        paint.setColor(config.labelColor);
        paint.setTextSize(config.labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            float lr = radius * config.labelRadiusRatio;
            String text = items.get(i).label + (config.showValues ? " " + items.get(i).value : "");
            // drawText places text by its baseline. Adding a third of the text size moves the text
            // down so it looks roughly centred on the label point.
            canvas.drawText(text, x(cx, lr, i, n), y(cy, lr, i, n) + config.labelTextSize / 3, paint);
        }
    }

    private Path polygon(float cx, float cy, float radius, float[] ratios) {
        Path path = new Path();
        int n = items.size();
        for (int i = 0; i < n; i++) {
            // A null ratios array draws a regular polygon at the full given radius, which is used
            // for the web rings. Otherwise each corner is scaled by its item's ratio, so the array
            // needs at least items.size() entries.
            float r = ratios == null ? radius : radius * ratios[i];
            if (i == 0) {
                path.moveTo(x(cx, r, i, n), y(cy, r, i, n));
            } else {
                path.lineTo(x(cx, r, i, n), y(cy, r, i, n));
            }
        }
        path.close();
        return path;
    }

    /**
     * The angle is measured clockwise from straight up. With n = 4, i = 1 gives sin(π/2) = 1 and
     * cos(π/2) = 0, that is (cx + r, cy), the right-hand spoke; y subtracts because screen y grows
     * downward.
     */
    private static float x(float cx, float r, int i, int n) {
        return (float) (cx + r * Math.sin(2 * Math.PI * i / n));
    }

    private static float y(float cy, float r, int i, int n) {
        return (float) (cy - r * Math.cos(2 * Math.PI * i / n));
    }
}
