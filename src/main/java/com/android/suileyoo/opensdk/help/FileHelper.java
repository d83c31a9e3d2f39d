/*
 * Reads, writes and deletes small text files named by a cache directory plus a file name, through
 * one shared instance from getInstance. The string constants are file names for the stored results
 * of activation, install, start, download, retention and game-length counting, and are meant to be
 * passed as fileName. Every method joins the directory and name with the platform separator and
 * opens and closes its own stream, so no state is kept between calls.
 */
package com.android.suileyoo.opensdk.help;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

/**
 * 文件帮助类 定义文件操作
 * 
 */
public class FileHelper {
    private static FileHelper mFileHelper = null;

    /**
     * 激活结果存储文件名称
     */
    public static final String activity_file_name_activity = "com.android.loadstar.activity.activity";

    /**
     * 安装统计结果存储文件名称
     */
    public static final String activity_file_name_install = "com.android.loadstar.activity.install";

    /**
     * 自启动统计结果存储文件名称
     */
    public static final String activity_file_name_start = "com.android.loadstar.activity.start";

    /**
     * 下载统计结果存储文件名称
     */
    public static final String activity_file_name_download = "com.android.loadstar.activity.download";

    /**
     * 留存统计结果存储文件名称
     */
    public static final String activity_file_name_retention = "com.android.loadstar.activity.retention";

    /**
     * 游戏时长统计结果存储文件名称
     */
    public static final String activity_file_name_game_length = "com.android.loadstar.activity.game_length";

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static FileHelper getInstance() {
        if (mFileHelper == null) {
            mFileHelper = new FileHelper();
        }
        return mFileHelper;
    }

    /**
     * 以字符串形式获取缓存文件信息
     * 
     * @param cach_dir 缓存文件目录地址
     * @param fileName 缓存文件名 须包含后缀
     * @return 缓存文件内容字符串
     * @throws IOException 文件读取异常
     */
    public String getStringFromFile(String cach_dir, String fileName) throws IOException {
        File cacheFile = new File(cach_dir + File.separator + fileName);
        FileInputStream in = new FileInputStream(cacheFile);
        try {
            // Sizes the buffer by available() and fills it with a single read, then decodes the
            // bytes as UTF-8. A missing file makes the FileInputStream constructor throw
            // FileNotFoundException before the try, so there is no stream to close in that case.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            return EncodingUtils.getString(buffer, "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 将结果字符写入特征文件
     * 
     * @param cach_dir 缓存文件目录地址
     * @param fileName 缓存文件名 须包含后缀
     * @param writeString 写入字符串
     * @throws IOException 文件写入异常
     */
    public void saveString2File(String cach_dir, String fileName, String writeString)
            throws IOException {

        // Opening the stream truncates an existing file, so afterwards the file holds only
        // writeString. The bytes use the platform default charset, which on Android is UTF-8, as
        // getStringFromFile expects.
        FileOutputStream out = new FileOutputStream(cach_dir + File.separator + fileName);
        try {
            byte[] bytes = writeString.getBytes();
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /**
     * 删除缓存文件(文件存在时)
     */
    public void deleteFile(String cach_dir, String fileName) {
        File file = new File(cach_dir + File.separator + fileName);
        // A missing file is ignored, and the boolean that delete returns is dropped, so the call
        // returns normally either way.
        if (null != file && file.exists()) {
            file.delete();
        }
    }
}
