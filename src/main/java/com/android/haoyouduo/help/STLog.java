/*
 * Appends one timestamped line per call to a daily log file under the SD card, and does nothing
 * when no SD card is available.
 */
package com.android.haoyouduo.help;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志写入文件：SD卡/suileyoo/log/yyyy-MM-dd.log
 */
public class STLog {
	private static final String LOG_DIR = "/suileyoo/log/";

	/**
	 * Synchronized so that concurrent callers do not interleave their writes to the same file.
	 */
	public static synchronized void writeLogtoFile(String level, String tag, String text) {
		File sdcard = Tools.getSDcard();
		if (sdcard == null) {
			return;
		}
		// One Date serves both the file name and the line stamp, so an entry written at midnight
		// lands in the file for its own date.
		Date now = new Date();
		File dir = new File(sdcard.toString() + LOG_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd").format(now) + ".log");
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now)
				+ "    " + level + "    " + tag + "    " + text + "\n";
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			writer.write(line);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
