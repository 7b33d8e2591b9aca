/*
 * Holds static helpers that render Views and Bitmaps into new Bitmaps, plus device, network,
 * clipboard, keyboard and package queries. The rendering helpers stack lists of views vertically,
 * place bitmaps side by side, scale, stamp a watermark bitmap near a corner and paint a background
 * colour. Most capture methods share one pattern: add up the views' heights and take a width to
 * size an RGB_565 bitmap, retry the allocation once after a gc on OutOfMemoryError, then draw each
 * view with save, translate, draw and restore while a running y offset advances. No state is kept
 * between calls, but several helpers read BaseApplication.appContext and DensityUtil2 for screen
 * size and dp conversion, so the application context must be set first. The device-info strings
 * join AppConfig values with the version code from getVersionCode.
 */
package com.pelrodex.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.HorizontalScrollView;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.config.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only static methods; an instance carries no state.
 */
public class ScreenshotUtils {
    public ScreenshotUtils() {
    }

    /**
     * Returns null for a null source or one with a zero side. Otherwise it returns a filtered copy
     * with the two factors applied on their own axes, so a 200x100 source scaled by 0.5 and 2.0
     * becomes 100x200. Bitmap.createBitmap may hand back the source itself when the matrix is
     * identity and the region is the whole bitmap, so the source is recycled only when a different
     * object came back. Recycling in that case would destroy the result.
     */
    public static Bitmap scaleBitmap(Bitmap btp, float screenWidthPs, float screenHeightPs, boolean isRecycle) {
        if (isBitmapEmpty(btp)) {
            return null;
        } else {
            Matrix m = new Matrix();
            m.setScale(screenWidthPs, screenHeightPs);
            Bitmap bitmap = Bitmap.createBitmap(btp, 0, 0, btp.getWidth(), btp.getHeight(), m, true);
            if (isRecycle && !btp.isRecycled() && bitmap != btp) {
                btp.recycle();
            }

            return bitmap;
        }
    }

    /**
     * Builds a canvas as wide as the summed widths of the non-null bitmaps and as tall as the
     * tallest, then draws them left to right, top-aligned. Null entries are skipped and leave no
     * gap. Inputs of 100x50 and 80x70 give 180x70, with the second drawn at x=100. An empty array,
     * or one with only nulls, gives a zero width, and createBitmap throws
     * IllegalArgumentException.
     */
    public static Bitmap mergeBitmapsHorizontally(Bitmap logo, Bitmap... bitmapArray) {
        int b_w = 0;
        int b_h = 0;
        Bitmap[] bitmaps = bitmapArray;
        int i = bitmapArray.length;

        int x;
        for(x = 0; x < i; ++x) {
            Bitmap bitmap = bitmaps[x];
            if (bitmap != null) {
                b_w += bitmap.getWidth();
                if (b_h < bitmap.getHeight()) {
                    b_h = bitmap.getHeight();
                }
            }
        }

        // RGB_565 has no alpha channel, so rows below a shorter bitmap keep the new bitmap's
        // black.
        Bitmap b = Bitmap.createBitmap(b_w, b_h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b);
        x = 0;

        for(i = 0; i < bitmapArray.length; ++i) {
            if (bitmapArray[i] != null) {
                // Every branch draws at the running x, which is still 0 for the first non-null
                // bitmap. A null first entry therefore lets the next one start at 0.
                if (bitmapArray.length == 1) {
                    canvas.drawBitmap(bitmapArray[i], 0.0F, 0.0F, null);
                } else if (i == 0) {
                    canvas.drawBitmap(bitmapArray[i], 0.0F, 0.0F, null);
                    x += bitmapArray[i].getWidth();
                } else {
                    canvas.drawBitmap(bitmapArray[i], (float)x, 0.0F, null);
                    x += bitmapArray[i].getWidth();
                }
            }
        }

        if (logo != null) {
            // Places the logo 15 px right of and 15 px below flush with the bottom-right corner,
            // so a 15 px strip on those two edges of the logo falls outside the canvas. With a
            // 180x70 canvas and a 40x20 logo it lands at (155, 65).
            int _x = b_w - logo.getWidth() + 15;
            int _y = b_h - logo.getHeight() + 15;
            canvas.drawBitmap(logo, (float)_x, (float)_y, null);
        }

        return b;
    }

    /**
     * Returns null for a null view or one with no positive width or height. The view is drawn at its own
     * size. RGB_565 has no alpha, so transparent parts come out black.
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        } else {
            Bitmap bitmap = null;
            int w = view.getWidth();
            int h = view.getHeight();
            // Width and height come from the last layout pass, so a view that has not been laid
            // out reports 0 and the method returns null.
            if (h > 0 && w > 0) {
                try {
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError e) {
                    Runtime.getRuntime().gc();
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                }

                Canvas canvas = new Canvas(bitmap);
                // The view paints itself and its children into the bitmap starting at the canvas
                // origin.
                view.draw(canvas);
            }

            return bitmap;
        }
    }

    /**
     * A null capture passes through as null. Any other capture is recycled once scaling yields a
     * new bitmap; with scale 1 the identity matrix can return the same object, which is then kept.
     */
    public static Bitmap captureViewScaled(View view, float scale) {
        return scaleBitmap(captureView(view), scale, scale, true);
    }

    /**
     * The width is the sum of the children's widths, so content scrolled off screen is included.
     * The height is the scroll view's own. Returns null for a null view or when either size is 0.
     */
    public static Bitmap captureHorizontalScrollView(HorizontalScrollView horizontalScrollView) {
        Bitmap bitmap = null;
        if (horizontalScrollView == null) {
            return null;
        } else {
            int width = 0;
            int height = horizontalScrollView.getHeight();

            for(int i = 0; i < horizontalScrollView.getChildCount(); ++i) {
                width += horizontalScrollView.getChildAt(i).getWidth();
                // Without an opaque background, transparent parts of each child would render black
                // in the RGB_565 bitmap. The white stays on the children after the capture
                // returns.
                horizontalScrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
            }

            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                horizontalScrollView.draw(canvas);
            }

            return bitmap;
        }
    }

    /**
     * BitmapFactory returns an immutable bitmap, and Canvas needs a mutable one, so the image is
     * copied into a mutable ARGB_8888 bitmap first. A missing or undecodable file makes decodeFile
     * return null, and the copy call then throws NullPointerException. The watermark uses the same
     * 15 px outward offset from the bottom-right corner as mergeBitmapsHorizontally.
     */
    public static Bitmap addWatermarkToImageFile(String filePath, Bitmap watermark) {
        Bitmap imageBitmap = BitmapFactory.decodeFile(filePath);
        Bitmap newBitmap = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBitmap);
        if (watermark != null) {
            int w = watermark.getWidth();
            int h = watermark.getHeight();
            int _x = newBitmap.getWidth() - w + 15;
            int _y = newBitmap.getHeight() - h + 15;
            canvas.drawBitmap(watermark, (float)_x, (float)_y, null);
        }

        return newBitmap;
    }

    /**
     * The height is the sum of all view heights, and the width is taken from the last view only.
     * An empty list gives a zero-sized request, which createBitmap rejects with
     * IllegalArgumentException.
     */
    public static Bitmap captureViewList(List<View> views, Bitmap watermark) {
        if (views == null) {
            return null;
        } else {
            int height = 0;
            int width = 0;

            int _y;
            int _x;
            for(_x = 0; _x < views.size(); ++_x) {
                if (views != null && views.size() > _x) {
                    View view = views.get(_x);
                    _y = view.getHeight();
                    height += _y;
                    width = view.getWidth();
                }
            }

            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                Runtime.getRuntime().gc();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }

            Canvas canvas = new Canvas(bitmap);
            int offset_top = 0;

            // consecutive views overlap by 10dp
            for(_x = 0; _x < views.size(); ++_x) {
                canvas.save();
                canvas.translate(0.0F, (float)offset_top);
                views.get(_x).draw(canvas);
                // Each next view starts 10dp, in pixels, above the previous view's bottom edge. At
                // density 3 that is 30 px, so two 500 px views go to y=0 and y=470 on a 1000 px
                // tall bitmap.
                offset_top += views.get(_x).getHeight() - DensityUtil2.dp2px(10.0F, BaseApplication.appContext);
                canvas.restore();
            }

            if (watermark != null) {
                // The watermark sits 15 px beyond flush bottom-right, as in the other helpers.
                _x = width - watermark.getWidth() + 15;
                _y = height - watermark.getHeight() + 15;
                canvas.drawBitmap(watermark, (float)_x, (float)_y, null);
            }

            return bitmap;
        }
    }

    /**
     * Unlike captureViewList, this uses the widest view as the width and stacks views with no
     * overlap. After drawing, the top topCrop rows are cut off. topCrop must be at least 0 and
     * below the total height, or the final createBitmap throws IllegalArgumentException.
     */
    public static Bitmap captureViewListCropped(List<View> views, Bitmap watermark, int topCrop) {
        if (views == null) {
            return null;
        } else {
            int height = 0;
            int width = 0;

            int _x;
            int _y;
            for(_x = 0; _x < views.size(); ++_x) {
                if (views != null && views.size() > _x) {
                    View view = views.get(_x);
                    _y = view.getHeight();
                    height += _y;
                    _y = view.getWidth();
                    if (_y > width) {
                        width = _y;
                    }
                }
            }

            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                Runtime.getRuntime().gc();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }

            Canvas canvas = new Canvas(bitmap);
            int part_y = 0;

            for(int i = 0; i < views.size(); ++i) {
                canvas.save();
                canvas.translate(0.0F, (float)part_y);
                views.get(i).draw(canvas);
                part_y += views.get(i).getHeight();
                canvas.restore();
            }

            canvas.save();
            canvas.translate(0.0F, 0.0F);
            if (watermark != null) {
                _x = watermark.getWidth();
                watermark.getHeight();
                float top = (float)topCrop;
                // The watermark is flush with the right edge at y = 1.5 × topCrop. With topCrop
                // 100 it is drawn at y=150, which becomes y=50 in the cropped result.
                canvas.drawBitmap(watermark, (float)(width - _x), top + 0.5F * top, null);
            }

            // Copies rows topCrop to height-1 into the returned bitmap. For example, a 1080x3000
            // canvas with topCrop 200 gives 1080x2800.
            return Bitmap.createBitmap(bitmap, 0, topCrop, width, height - topCrop, null, false);
        }
    }

    /**
     * Returns null for a null or empty list. The header must be non-null, because its size is read
     * unconditionally. The output is always screen-wide, and the views are drawn at their own
     * widths from x=0.
     */
    public static Bitmap captureLongScreenshotWithHeaderFooter(List<View> views, Bitmap header, Bitmap watermark) {
        if (views != null && views.size() != 0) {
            int screenWidth = DensityUtil2.getScreenWidth(BaseApplication.appContext);
            int height = 0;

            int offset_top;
            int _x;
            int _top;
            for(offset_top = 0; offset_top < views.size(); ++offset_top) {
                if (views.size() > offset_top) {
                    _x = views.get(offset_top).getHeight();
                    height += _x;
                }
            }

            int bitmapHeight;
            // With a screen height of 1920 and 40dp = 120 px, views totalling 1500 px (≤ 1800) get
            // a 1920 px bitmap. Views totalling 2000 px get 2000 + 120 = 2120, which leaves 60 px
            // above and below after centring.
            if (height > DensityUtil2.getScreenHeight(BaseApplication.appContext) - DensityUtil2.dp2px(40.0F, BaseApplication.appContext)) {
                bitmapHeight = DensityUtil2.dp2px(40.0F, BaseApplication.appContext) + height;
            } else {
                bitmapHeight = DensityUtil2.getScreenHeight(BaseApplication.appContext);
            }

            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(screenWidth, bitmapHeight, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                Runtime.getRuntime().gc();
                bitmap = Bitmap.createBitmap(screenWidth, bitmapHeight, Bitmap.Config.RGB_565);
            }

            // center the views vertically
            offset_top = (bitmapHeight - height) / 2;
            Canvas canvas = new Canvas(bitmap);
            // The header bitmap is stretched over the whole canvas as a background, whatever its
            // own aspect ratio, before any view is drawn on top.
            Rect srcRect = new Rect(0, 0, header.getWidth(), header.getHeight());
            Rect destRect = new Rect(0, 0, screenWidth, bitmapHeight);
            canvas.drawBitmap(header, srcRect, destRect, null);

            for(int i = 0; i < views.size(); ++i) {
                canvas.save();
                canvas.translate(0.0F, (float)offset_top);
                views.get(i).draw(canvas);
                offset_top += views.get(i).getHeight();
                canvas.restore();
            }

            if (watermark != null) {
                // Same 15 px outward bottom-right placement, measured against the screen width and
                // the computed bitmap height.
                _x = screenWidth - watermark.getWidth() + 15;
                _top = bitmapHeight - watermark.getHeight() + 15;
                canvas.drawBitmap(watermark, (float)_x, (float)_top, null);
            }

            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Views are stacked without overlap on a bitmap whose width comes from the last view. The
     * header view is then drawn at the origin after the list, so it covers the top rows of the
     * first view instead of adding height.
     */
    public static Bitmap captureViewListWithWatermark(List<View> views, Bitmap watermark, View header) {
        if (views == null) {
            return null;
        } else {
            int nHeight = 0;
            int nWidth = 0;

            int offset_top;
            int _x;
            for(offset_top = 0; offset_top < views.size(); ++offset_top) {
                if (views != null && views.size() > offset_top) {
                    View view = views.get(offset_top);
                    nHeight += view.getHeight();
                    nWidth = view.getWidth();
                }
            }

            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                Runtime.getRuntime().gc();
                bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
            }

            Canvas canvas = new Canvas(bitmap);
            offset_top = 0;

            for(_x = 0; _x < views.size(); ++_x) {
                canvas.save();
                canvas.translate(0.0F, (float)offset_top);
                views.get(_x).draw(canvas);
                offset_top += views.get(_x).getHeight();
                canvas.restore();
            }

            // balanced by the restore after drawing the header
            canvas.save();
            canvas.translate(0.0F, 0.0F);
            if (header != null) {
                header.draw(canvas);
                canvas.restore();
            }

            if (watermark != null) {
                int w = watermark.getWidth();
                int h = watermark.getHeight();
                // Draws the watermark twice. The first copy is flush with the right edge at y=15.
                // The second is 15dp further left and 30dp above the bottom: with nWidth 1080, a
                // 200x80 watermark and density 3, the copies land at (880, 15) and (835, nHeight -
                // 170).
                offset_top = 15;
                _x = nWidth - w;
                canvas.drawBitmap(watermark, (float)_x, (float)offset_top, null);
                offset_top = nHeight - h - DensityUtil2.dp2px(30.0F, BaseApplication.appContext);
                _x = _x - DensityUtil2.dp2px(15.0F, BaseApplication.appContext);
                canvas.drawBitmap(watermark, (float)_x, (float)offset_top, null);
            }

            return bitmap;
        }
    }

    /**
     * Here the header's height is added to the total, so it sits above the views instead of
     * overlapping them. The width still comes from the last view.
     */
    public static Bitmap captureViewListWithHeaderAndColor(List<View> views, View header, int color) {
        if (views == null) {
            return null;
        } else {
            int nHeight = 0;
            int nWidth = 0;
            if (header != null) {
                nHeight += header.getHeight();
            }

            int offset_top;
            for(offset_top = 0; offset_top < views.size(); ++offset_top) {
                View view = views.get(offset_top);
                nHeight += view.getHeight();
                nWidth = view.getWidth();
            }

            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                Runtime.getRuntime().gc();
                bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
            }

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(color);
            // Filling the whole bitmap with the colour first means any area no view covers shows
            // that colour instead of RGB_565 black.
            canvas.drawRect(0.0F, 0.0F, (float)bitmap.getWidth(), (float)bitmap.getHeight(), paint);
            offset_top = 0;
            if (header != null) {
                // Centres the header horizontally. A 1080 px canvas and a 600 px header give x =
                // 540 - 300 = 240. The views then start directly below it.
                int _x = nWidth / 2 - header.getWidth() / 2;
                canvas.save();
                canvas.translate((float)_x, 0.0F);
                header.draw(canvas);
                offset_top += header.getHeight();
                canvas.restore();
            }

            for(int i = 0; i < views.size(); ++i) {
                canvas.save();
                canvas.translate(0.0F, (float)offset_top);
                views.get(i).draw(canvas);
                offset_top += views.get(i).getHeight();
                canvas.restore();
            }

            return bitmap;
        }
    }

    /**
     * Only the first list sizes the bitmap, so parts of the second list past that height or width
     * are clipped. views1 must be non-null.
     */
    public static Bitmap captureTwoViewListsWithWatermark(List<View> views, List<View> views1, Bitmap watermark) {
        if (views == null) {
            return null;
        } else {
            int height = 0;
            int width = 0;

            int _y;
            for(_y = 0; _y < views.size(); ++_y) {
                if (views != null && views.size() > _y) {
                    View view = views.get(_y);
                    height += view.getHeight();
                    width = view.getWidth();
                }
            }

            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                Runtime.getRuntime().gc();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }

            Canvas canvas = new Canvas(bitmap);
            _y = 0;

            int i;
            for(i = 0; i < views.size(); ++i) {
                canvas.save();
                canvas.translate(0.0F, (float)_y);
                views.get(i).draw(canvas);
                _y += views.get(i).getHeight();
                canvas.restore();
            }

            // the second list is drawn over the first, starting from the top
            _y = 0;

            for(i = 0; i < views1.size(); ++i) {
                canvas.save();
                canvas.translate(0.0F, (float)_y);
                views1.get(i).draw(canvas);
                _y += views1.get(i).getHeight();
                canvas.restore();
            }

            if (watermark != null) {
                int w = watermark.getWidth();
                watermark.getHeight();
                int _x = width - w;
                // A single watermark, flush with the right edge and 15 px from the top.
                canvas.drawBitmap(watermark, (float)_x, 15.0F, null);
            }

            return bitmap;
        }
    }

    /**
     * Returns "WIFI" for Wi-Fi and "2G", "3G" or "4G" for known mobile subtypes. It returns ""
     * when there is no connected active network or the type is neither Wi-Fi nor mobile. Reading
     * the active network needs the ACCESS_NETWORK_STATE permission.
     */
    @Deprecated
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String netType = "3G";
        if (networkInfo != null && networkInfo.isConnected()) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = networkInfo.getSubtypeName();
                switch(networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = "4G";
                    break;
                default:
                    // For an unlisted subtype, the subtype name is compared case-insensitively
                    // against three 3G names. Any other name, such as one reported by a newer
                    // radio, is returned unchanged.
                    if (extraInfo.equalsIgnoreCase("TD-SCDMA") || extraInfo.equalsIgnoreCase("WCDMA") || extraInfo.equalsIgnoreCase("CDMA2000")) {
                        netType = "3G";
                    } else {
                        netType = extraInfo;
                    }
                }

                return netType;
            }
        }

        return "";
    }

    /**
     * Replaces each img tag that has a quoted src with "[alt]", taking the alt value only from a
     * double-quoted alt attribute and using "[]" when there is none. So <img src="a.png"
     * alt="cat"> becomes [cat]. The matcher keeps scanning the original string while content is
     * rebuilt. String.replace swaps every identical copy of a tag at once, so a repeated tag is
     * already gone when its later match comes up. A null content throws NullPointerException.
     */
    public static String replaceImgTagsWithAlt(String content) {
        String pattern = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(content);

        while(matcher.find()) {
            String subStr = matcher.group();
            int altStart = subStr.indexOf("alt=\"");
            String tmp_str = "";
            if (altStart >= 0) {
                String afterAlt = subStr.substring(altStart + 5);
                tmp_str = afterAlt.substring(0, afterAlt.indexOf("\""));
            }
            String new_str = "[" + tmp_str + "]";
            content = content.replace(matcher.group(), new_str);
        }

        return content;
    }

    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie held by the app's WebView CookieManager.
        cookieManager.removeAllCookie();
    }

    /**
     * Uses the view's own context and window token; a null view does nothing. HIDE_NOT_ALWAYS
     * leaves a keyboard that was shown with SHOW_FORCED open.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Compares the fully qualified class name of the top activity in the most recent task. Returns
     * false for a null activity or an empty name. On newer platform versions getRunningTasks
     * reports only the caller's own tasks.
     */
    public static boolean isTopActivity(Activity context, String className) {
        if (context != null && !TextUtils.isEmpty(className)) {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0 && className.equals(runningTaskInfos.get(0).topActivity.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Image tags are reduced to their alt text before copying. API 11 and above uses ClipData with
     * the label "label"; older versions use the legacy text ClipboardManager. Any exception,
     * including NullPointerException from a null string in replaceImgTagsWithAlt, is printed and
     * reported as false.
     */
    public static boolean copyToClipboard(Context ctx, String strContent) {
        boolean bResult = false;

        try {
            String article_content = replaceImgTagsWithAlt(strContent);
            if (Build.VERSION.SDK_INT >= 11) {
                ClipboardManager clipboard = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", article_content);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(article_content);
            }

            bResult = true;
        } catch (Exception e) {
            e.printStackTrace();
            bResult = false;
        }

        return bResult;
    }

    private static boolean isBitmapEmpty(Bitmap btp) {
        // Treats null and zero-sized bitmaps alike, so scaleBitmap returns null for both.
        return btp == null || btp.getWidth() == 0 || btp.getHeight() == 0;
    }

    /**
     * Encodes the image to PNG in memory, then decodes it with inSampleSize 2, which halves each
     * side: a 1080x1920 image comes back as 540x960, a quarter of the pixels.
     */
    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Integer division means the re-encode happens only from 401 × 1024 = 410,624 bytes
        // upward; 409,599 bytes still counts as 399.
        if (baos.toByteArray().length / 1024 > 400) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.PNG, 50, baos);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // This bounds-only pass sets newOpts.outWidth and outHeight but returns no pixels, so
        // bitmap is null until the decode below.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        newOpts.inSampleSize = 2;
        // The first decode read the stream to its end, so a fresh stream over the same bytes is
        // needed for the real decode.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

        try {
            isBm.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Like captureViewListWithHeaderAndColor, but the height covers only the views. The centred
     * header is drawn after the views at y=0, over the top of the first one.
     */
    public static Bitmap captureViewListWithBackgroundColor(List<View> views, View header, int color) {
        if (views == null) {
            return null;
        } else {
            int height = 0;
            int width = 0;

            int _x;
            for(_x = 0; _x < views.size(); ++_x) {
                View view = views.get(_x);
                int h = view.getHeight();
                height += h;
                h = view.getWidth();
                width = h;
            }

            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                Runtime.getRuntime().gc();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(color);
            // Paints the background colour before the views so uncovered pixels are not black.
            canvas.drawRect(0.0F, 0.0F, (float)bitmap.getWidth(), (float)bitmap.getHeight(), paint);
            _x = 0;

            int _y;
            for(int i = 0; i < views.size(); ++i) {
                canvas.save();
                canvas.translate(0.0F, (float)_x);
                views.get(i).draw(canvas);
                _x += views.get(i).getHeight();
                canvas.restore();
            }

            if (header != null) {
                _x = width / 2 - header.getWidth() / 2;
                _y = 0;
                canvas.save();
                canvas.translate((float)_x, (float)_y);
                header.draw(canvas);
                canvas.restore();
            }

            return bitmap;
        }
    }

    /**
     * Runs "cat /proc/cpuinfo" and returns the trimmed text after the first colon on the first
     * line containing "Serial". A line "Serial : XYZ" gives "XYZ". The sixteen-zero default is
     * returned when no such line appears or any exception is thrown.
     */
    public static String getCpuSerial() {
        String CPU_SERIAL = "0000000000000000";
        String line = "";
        Process pp = null;
        LineNumberReader input = null;

        try {
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // Reads at most 99 lines, stopping early at end of output or on a match.
            for(int i = 1; i < 100; ++i) {
                line = input.readLine();
                if (line == null) {
                    break;
                }

                if (line.indexOf("Serial") > -1) {
                    CPU_SERIAL = line.substring(line.indexOf(":") + 1, line.length()).trim();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Destroying the process in finally ends the child even when reading failed.
            if (pp != null) {
                pp.destroy();
            }
        }

        return CPU_SERIAL;
    }

    @SuppressLint({"HardwareIds"})
    public static String getAndroidId(Context ctx) {
        String ANDROID_ID = "";

        try {
            ANDROID_ID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            ;
        }

        return ANDROID_ID;
    }

    /**
     * Appends " <appName> <channel> <versionCode>" to the given text, so "feedback" becomes
     * "feedback <appName> <channel> 12" for version code 12.
     */
    public static String appendDeviceInfo(Context ctx, String appendTo) {
        StringBuffer sb = new StringBuffer();
        sb.append(appendTo);
        sb.append(buildDeviceInfo(ctx));
        return sb.toString();
    }

    public static void showKeyboard(Context context, View view) {
        if (view != null) {
            // Uses the view's own context. The view generally needs input focus for the keyboard
            // request to take effect.
            InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, 0);
        }

    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. Returns null
     * when there is none or when an exception is thrown, including a NullPointerException if no
     * interfaces are reported.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            while(en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();

                while(enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String buildDeviceInfo(Context ctx) {
        // Each of the three parts is preceded by a single space, so the result always starts with
        // a space.
        StringBuffer sb = new StringBuffer();
        sb.append(" ");
        sb.append(AppConfig.appName);
        sb.append(" ");
        sb.append(AppConfig.channel);
        sb.append(" ");
        sb.append(getVersionCode(ctx));
        return sb.toString();
    }

    /**
     * Appended to the install channel sent at registration: the build's version code.
     */
    public static String getChannelSuffix(Context ctx) {
        // Version code 12 gives "_12"; if the package lookup fails, getVersionCode yields 0 and
        // this returns "_0".
        return "_" + getVersionCode(ctx);
    }

    public static String getPackageName() {
        // Reads from BaseApplication.appContext, so it fails if called before that field is set.
        return BaseApplication.appContext.getPackageName();
    }

    /**
     * Returns the same ANDROID_ID value as getAndroidId, or "" when the lookup throws.
     */
    public static String getDeviceIdentifier(Context context) {
        String device_id = "";

        try {
            device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            ;
        }

        return device_id;
    }

    public static String getWifiIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            return String.format("%d.%d.%d.%d", ipAddress & 255, ipAddress >> 8 & 255, ipAddress >> 16 & 255, ipAddress >> 24 & 255);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null when there is no connection info or an exception is thrown. On recent platform
     * versions getMacAddress returns a fixed placeholder instead of the hardware address.
     */
    public static String getWifiMacAddress(Context context) {
        String ret = null;

        try {
            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                ret = info.getMacAddress();
            }
        } catch (Exception e) {
            ;
        }

        return ret;
    }

    /**
     * Reads the subscriber ID and maps it by prefix to one of three fixed names, with two prefixes
     * sharing one name. The default name stays when the ID is null or empty, no prefix matches, or
     * the call throws, for example a SecurityException when the phone-state permission is missing.
     */
    public static String getOperatorName(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = "\u65e0sim\u5361";

        try {
            String IMSI = telephonyManager.getSubscriberId();
            if (IMSI != null && !IMSI.equals("")) {
                if (!IMSI.startsWith("46000") && !IMSI.startsWith("46002")) {
                    if (IMSI.startsWith("46001")) {
                        operatorName = "\u4e2d\u56fd\u8054\u901a";
                    } else if (IMSI.startsWith("46003")) {
                        operatorName = "\u4e2d\u56fd\u7535\u4fe1";
                    }
                } else {
                    operatorName = "\u4e2d\u56fd\u79fb\u52a8";
                }
            }
        } catch (Exception e) {
            ;
        }

        return operatorName;
    }

    /**
     * Reads this app's own PackageInfo; versionCode stays 0 if the lookup throws
     * NameNotFoundException.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Gives "" when the lookup fails. The result can still be null when the package declares no
     * version name.
     */
    public static String getVersionName(Context context) {
        String versionName = "";

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
