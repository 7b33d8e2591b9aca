/*
 * Static helpers that turn a throwable's stack trace into text, read a versioned plugin properties
 * file from a directory, and check whether the host app's package name equals one fixed value. The
 * properties loader never throws to its caller: it reports a missing or unreadable file as a
 * marker entry inside the returned object.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

public class PluginUtils {


  /**
   * 把异常信息转化为字符信息
   */
  public static String stackTraceToString(Throwable e) {
      // A null throwable yields a fixed placeholder text instead of failing.
      if(e == null){
        return "exception is null";
      }
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      // Closing the writer flushes everything into the StringWriter before its text is read.
      pw.close();
      return sw.toString();
  }



  public static Properties loadPluginProperties(String path, String version) {
    Properties properties = new Properties();
    FileInputStream fis = null;
    try {
        // For example, version "3" looks for com.tencent.qb.plugin.3_plugins.dat directly inside
        // path.
        File propsFile = new File(path, "com.tencent.qb.plugin." + version + "_plugins.dat");
        if (!propsFile.exists()) {
          // Callers detect a missing file through the Properties_Exception key, because the method
          // always returns a non-null object.
          properties.put("Properties_Exception", "file_not_exit");
          return properties;
        }
        fis = new FileInputStream(propsFile);
        properties.load(fis);

    } catch (Throwable e) {
        e.printStackTrace();
        properties.put("Properties_Exception", e.getMessage());

    } finally {
        if (fis != null) {
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    return properties;
  }

  public static boolean isMgamePackage(Context context) {
    return TextUtils.equals(context.getApplicationInfo().packageName, "com.tencent.mgame");
  }
}
