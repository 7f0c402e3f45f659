/*
 * A null path or a directory gives false.
 */
package com.norrotra.aijiatianluo.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }
}
