/*
 * Builds an ffconcat playlist from a list of video segments, writes it into a per-title cache
 * folder and returns the path it wrote. The text starts with the header line. For each segment it
 * then adds a quoted "file" line holding the URL and a "duration" line holding the seconds. The
 * method is static and synchronized, so two calls never write at the same time.
 */
package com.evvenix.parser;

import com.evvenix.parser.entity.MultiVideoBean;
import com.pelrodex.base.config.AppConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

public class FfconcatWriter {
    /**
     * Returns an empty string for a null or empty list, or when writing throws. Otherwise it
     * returns cachePath + tvid + "_" + category_id + "/" + name; for example tvid "42",
     * category_id "7" and name "a.ffconcat" give cachePath + "42_7/a.ffconcat".
     */
    public synchronized static String writeFfconcatFile(List<MultiVideoBean> videoBeanList, String category_id, String tvid, String name) {
        if (videoBeanList == null || videoBeanList.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("ffconcat version 1.0");
        sb.append("\n");
        for (int i = 0; i < videoBeanList.size(); i++) {
            sb.append("file ");
            sb.append("'");
            sb.append(videoBeanList.get(i).getUrl());
            sb.append("'");
            sb.append("\n");
            sb.append("duration ");
            sb.append(videoBeanList.get(i).getSeconds());
            sb.append("\n");
        }

        //创建本地文件夹
        File dirFile = new File(AppConfig.cachePath + tvid + "_" + category_id);
        // Creates the folder tree so that createNewFile below has a parent; a folder that already
        // exists is left as it is.
        dirFile.mkdirs();

        //生成文件
        String filePath = AppConfig.cachePath + tvid + "_" + category_id + "/" + name;
        File file = new File(filePath);
        // The old file must be deleted because the writer below opens in append mode; without
        // this, a second call with the same name would add a second playlist after the first.
        if (file.exists()) {
            file.delete();
        }
        FileWriter fw = null;
        BufferedWriter writer = null;
        try {
            file.createNewFile();
            fw = new FileWriter(filePath, true);
            writer = new BufferedWriter(fw);
            writer.write(sb.toString());
            writer.close();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (writer != null) {
                    writer.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return filePath;
    }
}
