/*
 * Binds Java calls to the siteparser native library through JNI. The static block loads the
 * library once, when the class is initialized. A load failure is only logged, so the class still
 * initializes, but any native method called later throws UnsatisfiedLinkError.
 */
package cn.tordarel.siteparser;

import android.content.Context;
import android.util.Log;

// Wrapper for native library

public class Module {

    protected static final String TAG = "cn/tordarel/siteparser";

    /**
     * Integer log levels, 0 to 4 plus -1 for none, of the kind setLogLevel takes.
     */
    public static final int PSL_ERROR = 0;
    public static final int PSL_WARN = 1;
    public static final int PSL_INFO = 2;
    public static final int PSL_DEBUG = 3;
    public static final int PSL_VERBOSE_DEBUG = 4;
    public static final int PSL_NONE = -1;

    public native int init(String username, String licenseKey, Context context);
    public native void uninit();
    public native String parse(String code);
    public native void setLogLevel(int logLevel);

    static {
        try {
            // On Android the name resolves to libsiteparser.so in the app's native library path.
            System.loadLibrary("siteparser");
        } catch (UnsatisfiedLinkError e) {
            // the message is built and logged
            Log.e(TAG, new StringBuilder().append("Can't load cn.tordarel.siteparser library: ").append(e).toString());
        } catch (SecurityException e) {
            // the message is built and logged
            Log.e(TAG, new StringBuilder().append("Encountered a security issue when loading cn.tordarel.siteparser library: ").append(e).toString());
        }
    }
}
