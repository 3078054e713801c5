/*
 * Small file helpers used by the media code: create a directory or an empty file, copy one file
 * byte by byte, and delete a single file. Failures are mostly reported through a return value or a
 * log line rather than thrown.
 */
package com.tallavel.speedvideo.media;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件操作工具类
 */
public class FileUtils {

    /**
     * 在某个路径下，创建一个文件
     *
     * @param dirPath  文件路径
     * @param fileName 文件名字
     * @return 文件
     */
    public static File createFile(String dirPath, String fileName) {
        // dirPath and fileName are joined without a separator, so fileName must start with one, as
        // the names from getCachePath do; createDir uses mkdir, which makes only the last
        // directory level.
        createDir(dirPath);
        File file = null;
        try {
            file = new File(dirPath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The File is returned even when createNewFile fails, because it is assigned before that
        // call.
        return file;
    }

    /**
     * 创建文件夹
     *
     * @param dirPath 文件夹路径
     */
    public static void createDir(String dirPath) {
        try {
            File fileDir = new File(dirPath);
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    /**
     * 复制文件
     *
     * @param oldPath 原文件
     * @param newPath 复制后路径
     * @return true 复制成功; false 复制失败
     */
    public static boolean copyFile(String oldPath, String newPath) {
        boolean result = false;
        try {
            // A missing source returns false without creating the destination; otherwise the copy
            // goes through a 1444-byte buffer and prints the running byte total after each read.
            if (new File(oldPath).exists()) { //文件存在时
                try (InputStream inputStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream outputStream = new FileOutputStream(newPath)) {
                    byte[] bytes = new byte[1444];
                    int byteCount;
                    int bytesum = 0;
                    while ((byteCount = inputStream.read(bytes)) != -1) {
                        bytesum = bytesum + byteCount; //字节数 文件大小
                        System.out.println(bytesum);
                        outputStream.write(bytes, 0, byteCount);
                    }
                    inputStream.close();
                    outputStream.close();
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return true 删除成功; false 删除失败
     */
    public static boolean deleteFile(String filePath) {
        boolean result = false;
        File file = new File(filePath);
        // Directories and missing paths return false without any delete being attempted.
        if (file.isFile() && file.exists()) {
            result = file.delete();
        }
        return result;
    }

}
