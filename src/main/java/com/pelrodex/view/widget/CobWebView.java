/*
 * Draws a six-axis radar chart as an Android View: a background, three lines through the center,
 * five nested pointy-top hexagons and a filled hexagon whose corners sit at per-axis levels.
 * initAttributes reads styling and the inner radius from XML attributes and sizes the outer ring
 * from them. onMeasure reports that size plus padding unless the parent imposes a size. Each
 * onDraw first refits the geometry to the measured size in getCanvasSizeAttrs, which moves the
 * center, may shrink radius and hexSize, and rebuilds the data polygon into spokes before anything
 * is painted. setAreaData turns caller levels into multiples of radius and requests a redraw, and
 * one shared Paint is reconfigured by every drawing step.
 */
package com.pelrodex.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pelrodex.view.R;

import java.util.ArrayList;
import java.util.List;

public class CobWebView extends View {

    private int backgroundColor;   //背景色
    private int internalRadius;   //蜘蛛图半径
    private int hexWidth;    //正六边形线宽
    private int crossWidth;   //十字线宽
    private int areaWidth;    //封闭多边形边线宽
    private int hexColor;    //正六边形颜色
    private int crossColor;   //十字线颜色
    private int areaColor;    //封闭多边形边线色
    private int areaBackColor;   //封闭区域底色

    /**
     * Filled by buildAreaVertices in the order top, upper-left, lower-left, bottom, lower-right,
     * upper-right, which drawArea relies on to close the path at the sixth entry.
     */
    private List<Spoke> spokes;   //封闭区域六个角的顶点
    /**
     * Holds multiples of radius (level + 0.5), not raw levels; initAttributes always creates it
     * with six entries, and setAreaData only overwrites elements.
     */
    private float[] areaData;  //描述封闭区域六个角的级别
    private int levelCount = 5; //总共级别
    private int minLevel = 1;  //最低级别
    private Paint paint;

    /**
     * Field initializers run in declaration order, so minLevel is already 1 here and radius starts
     * at 44 px; initAttributes then replaces it with internalRadius / 1.5.
     */
    private float radius = minLevel * 44.0f;       //基准半径

    /**
     * Circumradius of the outermost ring, radius * scale; after initAttributes it is only ever
     * lowered, in getCanvasSizeAttrs.
     */
    private float hexSize = 0;
    private float centerX;
    private float centerY;

    /**
     * Before the first draw these hold the preferred size 2 * hexSize; each draw overwrites them
     * with the measured size minus padding, and later measure passes read that value.
     */
    private float contentWidth = 0;
    private float contentHeight = 0;
    private float measuredWidth = 0;
    private float measuredHeight = 0;
    /**
     * normalizeLevel(levelCount) = 5.5, the multiplier of the outermost ring.
     */
    private float scale = 0;

    public CobWebView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public CobWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public CobWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    //根据六边形级别计算以基准半径为底的高度
    private float normalizeLevel(int level){
        if(level < minLevel){
            level = minLevel;
        }
        if(level > levelCount){
            level = levelCount;
        }
        // Clamps to [1, 5] and adds 0.5, so level 1 or lower gives 1.5 and level 5 or higher gives
        // 5.5; ring n therefore has circumradius (n + 0.5) * radius.
        return level + 1.5f - 1.0f;
    }

    //多边形支点：坐标及相对中心的半宽、半高
    private class Spoke{
        /**
         * x and y are absolute canvas coordinates; the half sizes are offsets from the center,
         * kept so a corner can be mirrored to the other side.
         */
        float x;       //支点的x坐标
        float y;       //支点的y坐标
        float halfWidth;     //支点半宽度
        float halfHeight;     //支点半高度

        public float getHalfHeight() {
            return halfHeight;
        }

        public void setHalfHeight(float halfHeight) {
            this.halfHeight = halfHeight;
        }

        public float getHalfWidth() {
            return halfWidth;
        }

        public void setHalfWidth(float halfWidth) {
            this.halfWidth = halfWidth;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    //根据固定基准半径和多边形级别获取多边形右上支点信息
    private Spoke buildSpoke(float scale){
        // A pointy-top hexagon corner with circumradius R = radius * scale lies 30° from
        // horizontal, so it is R / 2 up and R * cos30° right. Example: radius 44, scale 1.5 gives
        // R 66, halfHeight 33, halfWidth ≈ 57.16.
        float spokeHalfHeight = radius * scale / 2;
        float spokeY = centerY - spokeHalfHeight;
        //cos(30°)
        float spokeHalfWidth = radius * scale * new Double(Math.cos(0.5235987755982988)).floatValue();
        float spokeX = centerX + spokeHalfWidth;

        Spoke spoke = new Spoke();
        spoke.setHalfWidth(spokeHalfWidth);
        spoke.setHalfHeight(spokeHalfHeight);
        spoke.setX(spokeX);
        spoke.setY(spokeY);

        return spoke;
    }

    //根据六个角的级别计算封闭多边形的顶点信息
    private void buildAreaVertices(){
        // Runs on every draw through getCanvasSizeAttrs; indexes 0 to 5 are top, upper-left,
        // lower-left, bottom, lower-right, upper-right.
        if(null == areaData || areaData.length == 0){
            return;
        }

        Spoke spoke1 = new Spoke();
        //上部顶点
        float spoke1HalfHeight = areaData[0] * radius;
        spoke1.setX(centerX);
        spoke1.setY(centerY - spoke1HalfHeight);
        spoke1.setHalfWidth(0);
        spoke1.setHalfHeight(spoke1HalfHeight);

        //左上角支点
        Spoke spoke2 = buildSpoke(areaData[1]);
        Spoke spoke3 = new Spoke();
        spoke3.setX(centerX - spoke2.getHalfWidth());
        spoke3.setY(centerY - spoke2.getHalfHeight());
        spoke3.setHalfWidth(spoke2.getHalfWidth());
        spoke3.setHalfHeight(spoke2.getHalfHeight());

        //左下角支点
        Spoke spoke4 = buildSpoke(areaData[2]);
        Spoke spoke5 = new Spoke();
        spoke5.setX(centerX - spoke4.getHalfWidth());
        spoke5.setY(centerY + spoke4.getHalfHeight());
        spoke5.setHalfWidth(spoke4.getHalfWidth());
        spoke5.setHalfHeight(spoke4.getHalfHeight());

        //下部顶点
        float spoke6HalfHeight = areaData[3] * radius;
        Spoke spoke6 = new Spoke();
        spoke6.setX(centerX);
        spoke6.setY(centerY + spoke6HalfHeight);
        spoke6.setHalfWidth(0);
        spoke6.setHalfHeight(spoke6HalfHeight);

        //右下角支点
        Spoke spoke7 = buildSpoke(areaData[4]);
        Spoke spoke8 = new Spoke();
        spoke8.setX(spoke7.getX());
        spoke8.setY(centerY + spoke7.getHalfHeight());
        spoke8.setHalfWidth(spoke7.getHalfWidth());
        spoke8.setHalfHeight(spoke7.getHalfHeight());

        //右上角支点
        Spoke spoke9 = buildSpoke(areaData[5]);

        //按逆时针顺序加入六边形顶点信息
        spokes.clear();
        spokes.add(spoke1);
        spokes.add(spoke3);
        spokes.add(spoke5);
        spokes.add(spoke6);
        spokes.add(spoke8);
        spokes.add(spoke9);
    }

    //初始化基本数据和绘制逻辑资源
    private void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // A single Paint serves every drawing method, so each one sets style, color and width
        // before drawing.
        paint = new Paint();
        paint.setAntiAlias(true);

        spokes = new ArrayList<>(6);
        float level1 = normalizeLevel(1);
        // Every corner starts at level 1 (1.5 * radius), so a polygon is drawn even before
        // setAreaData is called.
        areaData = new float[]{level1, level1, level1, level1, level1, level1};

        final TypedArray attrs = context.obtainStyledAttributes(attributeSet, R.styleable.CobWebView, defStyleAttr, 0);

        backgroundColor = attrs.getColor(R.styleable.CobWebView_cobweb_background,Color.YELLOW);  //背景色
        // The default is (int)(1.5 * 44) = 66 px, the circumradius of the innermost ring at scale
        // 1.5.
        internalRadius = attrs.getDimensionPixelSize(R.styleable.CobWebView_cobweb_internalRadius, (int) (1.5f * radius));   //蜘蛛图半径
        hexWidth = attrs.getDimensionPixelSize(R.styleable.CobWebView_cobweb_hexWidth, 2);    //正六边形线宽
        crossWidth = attrs.getDimensionPixelSize(R.styleable.CobWebView_cobweb_crossWidth, 2);   //十字线宽
        areaWidth = attrs.getDimensionPixelSize(R.styleable.CobWebView_cobweb_areaWidth, 2);    //封闭多边形边线宽
        hexColor = attrs.getColor(R.styleable.CobWebView_cobweb_hexColor,Color.WHITE);    //正六边形颜色
        crossColor = attrs.getColor(R.styleable.CobWebView_cobweb_crossColor,Color.WHITE);   //十字线颜色
        areaColor = attrs.getColor(R.styleable.CobWebView_cobweb_areaColor,Color.WHITE);    //封闭多边形边线色
        areaBackColor = attrs.getColor(R.styleable.CobWebView_cobweb_areaBack,Color.RED);   //封闭区域底色
        attrs.recycle();

        // Inverts the level-1 multiplier, so the innermost ring is exactly internalRadius.
        // Example: 66 px gives radius 44, hexSize 44 * 5.5 = 242 and a preferred content area of
        // 484 x 484.
        radius = 1.0f * internalRadius / 1.5f;
        scale = normalizeLevel(levelCount);
        hexSize = radius * scale;
        contentWidth = hexSize * 2.0f;
        contentHeight = hexSize * 2.0f;
    }

    //底色
    private void drawBackground(Canvas canvas){
        // SRC replaces every pixel, alpha included, instead of blending over earlier canvas
        // content.
        canvas.drawColor(backgroundColor, PorterDuff.Mode.SRC);
    }

    //单个六边形
    private void drawHexRing(Canvas canvas, float scale) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(hexColor);
        paint.setStrokeWidth(hexWidth);

        Path path = new Path();
        // Vertices are traced clockwise from the top: top, upper-right, lower-right, bottom,
        // lower-left, upper-left; top and bottom use the full radius * scale.
        float noScaleSpokeX = centerX;
        float noScaleSpokeY = centerY - radius * scale;
        path.moveTo(noScaleSpokeX, noScaleSpokeY);
        Spoke spoke = buildSpoke(scale);
        float spokeX = spoke.getX();
        float spokeY = spoke.getY();
        float spokeHalfWidth = spoke.getHalfWidth();
        float spokeHalfHeight = spoke.getHalfHeight();
        path.lineTo(spokeX, spokeY);
        path.lineTo(spokeX, centerY + spokeHalfHeight);
        path.lineTo(centerX, centerY + radius * scale);
        path.lineTo(centerX - spokeHalfWidth, centerY + spokeHalfHeight);
        path.lineTo(centerX - spokeHalfWidth, spokeY);
        path.close();

        canvas.drawPath(path, paint);
    }

    private int measureHeight(int measureSpec) {
        int padding = getPaddingTop() + getPaddingBottom();

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the parent size, AT_MOST caps content plus padding at the limit, and
        // UNSPECIFIED takes the preferred size. Example: padding 20, content 484, AT_MOST 300
        // gives min(504, 300) = 300.
        if (specMode == MeasureSpec.EXACTLY) {
            // 精确的值
            measuredHeight = specSize;
        } else {
            measuredHeight = contentHeight + padding;
            if (specMode == MeasureSpec.AT_MOST) {
                // 不超过父控件
                measuredHeight = Math.min(measuredHeight, specSize);
            }
        }
        return (int) measuredHeight;
    }

    //封闭多边形
    private void drawArea(Canvas canvas){
        // Spokes is empty only when buildAreaVertices returned early, and then no polygon is
        // drawn.
        if(null == spokes || spokes.size() == 0){
            return;
        }

        Path path = new Path();
        for (int index = 0; index < spokes.size(); index++) {
            Spoke spoke = spokes.get(index);
            // With the six entries buildAreaVertices supplies, the path goes counterclockwise from
            // the top and closes back to it after the upper-right corner.
            if(index == 0){
                path.moveTo(spoke.getX(), spoke.getY());
            }else if(index == 5){
                path.lineTo(spoke.getX(), spoke.getY());
                path.close();
            }else{
                path.lineTo(spoke.getX(), spoke.getY());
            }
        }

        // Filled first and stroked second, so the outline lies on top of the fill instead of being
        // half covered.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(areaBackColor);
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(areaColor);
        paint.setStrokeWidth(areaWidth);
        canvas.drawPath(path, paint);
    }

    private int measureWidth(int measureSpec) {
        // Mirrors measureHeight, using horizontal padding and storing the result in measuredWidth
        // for getCanvasSizeAttrs.
        int padding = getPaddingLeft() + getPaddingRight();

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // 精确的值
            measuredWidth = specSize;
        } else {
            // 父控件执行AT_MOST或者UNSPECIFIED
            measuredWidth = contentWidth + padding;
            if (specMode == MeasureSpec.AT_MOST) {
                // 不超过父控件
                measuredWidth = Math.min(measuredWidth, specSize);
            }
        }
        return (int) measuredWidth;
    }

    //十字线
    private void drawCrossLines(Canvas canvas){
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(crossColor);
        paint.setStrokeWidth(crossWidth);

        // Uses the outer ring scale so every line ends at outermost corners: one vertical line and
        // two diagonals joining opposite corners through the center.
        Spoke spoke = buildSpoke(scale);
        float spreadsEastX = spoke.getX();
        float spreadsNorthY = spoke.getY();
        float spreadsWestX = centerX - spoke.getHalfWidth();
        float spreadsSouthY = centerY + spoke.getHalfHeight();

        canvas.drawLine(centerX, centerY - hexSize, centerX, centerY + hexSize, paint);
        canvas.drawLine(spreadsEastX, spreadsNorthY, spreadsWestX, spreadsSouthY, paint);
        canvas.drawLine(spreadsEastX, spreadsSouthY, spreadsWestX, spreadsNorthY, paint);
    }

    private void drawHexRings(Canvas canvas) {
        // Levels 1 to 5 give scales 1.5 to 5.5, the outermost matching hexSize.
        for (int level = 0; level < levelCount; level++) {
            drawHexRing(canvas, normalizeLevel(level + 1));
        }
    }

    private void getCanvasSizeAttrs() {
        // Starts from the last measured size minus padding and, if the outer ring does not fit,
        // lowers hexSize to half that side and recomputes radius so all rings keep their ratios.
        // Example: width 300, padding 10 + 10 gives content 280 < 484, so hexSize 140, radius ≈
        // 25.45, centerX 150.
        contentWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        contentHeight = measuredHeight - getPaddingTop() - getPaddingBottom();

        float height2 = hexSize * 2.0f;
        if(contentWidth > 0.0f){
            if(contentWidth < height2){
                hexSize = contentWidth / 2.0f;
                radius = hexSize / scale;
            }
        }

        if(contentHeight > 0.0f){
            // Compared with the possibly already reduced hexSize, so the smaller of width and
            // height decides the final size.
            if(contentHeight < hexSize * 2.0f){
                hexSize = contentHeight / 2.0f;
                radius = hexSize / scale;
            }
        }

        centerX = getPaddingLeft() + contentWidth / 2.0f;
        centerY = getPaddingTop() + contentHeight / 2.0f;

        // Vertices are rebuilt only after center and radius settle, so the polygon matches the
        // current ring sizes.
        buildAreaVertices();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry must be refreshed before painting. Cross lines are painted before the rings,
        // whose strokes lie over their ends, and the data area is painted last, over both.
        getCanvasSizeAttrs();
        drawBackground(canvas);
        drawCrossLines(canvas);
        drawHexRings(canvas);
        drawArea(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    public void setAreaData(int[] data){
        // Null or empty input leaves the data unchanged and skips the redraw. Otherwise the first
        // six entries are clamped and shifted, missing ones fall back to level 1, and extras are
        // ignored. Example: {3, 7, 0} becomes 3.5, 5.5, 1.5, 1.5, 1.5, 1.5.
        if(null == data || data.length == 0){
            return;
        }

        for (int i = 0; i < 6; i++) {
            if(i >= data.length){
                areaData[i] = normalizeLevel(1);
            }else{
                areaData[i] = normalizeLevel(data[i]);
            }
        }

        // The resulting onDraw rebuilds spokes from the new areaData through getCanvasSizeAttrs.
        invalidate();
    }
}
