/*
 * Downloads one remote file on its own thread into a local file, resuming from whatever the file
 * already holds by sending an HTTP Range header that starts at the local length. The run reports
 * to the listener in order: start, then process after each chunk, then success or error, and
 * finish last in every case. interrupt(int) sets a volatile state that the read loop checks after
 * each chunk, to stop or cancel the download. When a download completes, or the server answers
 * 416, some download types are accepted only if the file's MD5 equals the item's resId.
 */
package com.android.haoyouduo.http.download;

import android.util.Log;

import com.android.haoyouduo.help.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 下载文件的线程
 */

public class DownloadThread extends Thread {
	private final String TAG = "DownloadThread";
	
	private DownloadItemModel downloadItemInfo;
	private HttpURLConnection con;
	private DownloadListener mListener;
	
	// 2001 运行, 5001 删除
	private volatile int interruptState = DownloadManager.DOWNLOADING;
	
	private File tempFile = null;
	
	private boolean is360UrlDownload = false;

	public DownloadThread(DownloadListener listener,
			DownloadItemModel downloadItemInfo){
		mListener = listener;
		this.downloadItemInfo = downloadItemInfo;
	}
	
	public DownloadItemModel getDownloadItemDataModel(){
		return downloadItemInfo;
	}

	@Override
	public void run() { // 线程体
		RandomAccessFile outFile = null; // 随机访问文件类的对象
		InputStream is = null;
		try {
			tempFile = getFile(downloadItemInfo.getLocalPath());
			outFile = new RandomAccessFile(tempFile, "rw");
			// 已下载的本地文件长度作为续传起点
			long fileSeekSize = outFile.length();
			
			Log.i("", "getDownSize:" + downloadItemInfo.getDownSize());
			// Overwrites the stored downloaded size with the real local length, so progress
			// includes the bytes already on disk.
			downloadItemInfo.setDownSize(fileSeekSize);
			Log.i("", "seekSize----:" + fileSeekSize);
			outFile.seek(fileSeekSize); // 移动文件指针到已下载部分的末尾
			downloadItemInfo.setStartTime(System.currentTimeMillis());
			
			mListener.start(downloadItemInfo);
			URL url = new URL(downloadItemInfo.getReomteUrl());
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(15000);
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Accept", "*/*");
			// Asks only for the bytes after those on disk; with an empty file this is "bytes=0-",
			// the whole file.
			con.setRequestProperty("RANGE", "bytes=" + fileSeekSize + "-");
			
			con.connect();
			
			int responseCode = con.getResponseCode();
			String responseMessage = con.getResponseMessage();
			downloadItemInfo.setState(DownloadManager.DOWNLOAD_START);
			downloadItemInfo.setResponseCode(responseCode);
			downloadItemInfo.setResponseMessage(responseMessage);
			
			// 获取文件大小
			long contentLength = con.getContentLength();
			// Checks the bytes still to come against free space on the SD card if there is one,
			// otherwise against internal data storage; an unknown length of -1 always passes.
			if(Tools.getSDcard() != null){
				if(contentLength > Tools.getExternalAvailableSize()){
					mListener.error(downloadItemInfo, new Exception("SD卡存储空间不足"));
					return;
				}
			}else{
				if(contentLength > Tools.getDataAvailableSize()){
					mListener.error(downloadItemInfo, new Exception("手机存储空间不足"));
					return;
				}
			}
			
			
			Log.i("", "contentLength----:" + contentLength);
			// Total size is the remaining length plus the local length, e.g. 4000 bytes on disk
			// and 6000 still to come gives 10000.
			downloadItemInfo.setFileSize(contentLength + fileSeekSize);

			// 远程文件与本地文件长度一致,直接跳过下载
			if (responseCode == 416) {
				// Type 500 is accepted without a check; other types are accepted only if the local
				// file's MD5 equals resId, and on a mismatch the file is deleted so the next
				// attempt starts from zero.
				if(downloadItemInfo.getDownloadType() == 500){
					downloadItemInfo.setState(DownloadManager.DOWNLOAD_SUCCED);
					mListener.success(downloadItemInfo);
				}else{
					if (is360UrlDownload) {
						downloadItemInfo.setState(DownloadManager.DOWNLOAD_SUCCED);
						mListener.success(downloadItemInfo);
					} else {
						if (downloadItemInfo.getResId().equals(
								Tools.MD5File(downloadItemInfo.getLocalPath()))) {
							downloadItemInfo.setState(DownloadManager.DOWNLOAD_SUCCED);
							mListener.success(downloadItemInfo);
						} else {
							deleteTempFile();
							downloadItemInfo.setState(DownloadManager.DOWNLOAD_ERROR_MD5);
							mListener.error(downloadItemInfo,new Exception("文件校验错误"));
						}
					}
				}
				return;

			} else if (responseCode == HttpURLConnection.HTTP_PARTIAL || (responseCode == HttpURLConnection.HTTP_OK && fileSeekSize == 0)) {
				// 读取输入流到存储区DownloadItem中

				is = con.getInputStream();

				byte[] buf = new byte[1024 * 10];
				int byteLen = 0;
				while ((byteLen = is.read(buf)) != -1) {

					outFile.write(buf, 0, byteLen);
					// 记录整个文件目前下载的数据总量
					downloadItemInfo.setDownSize(downloadItemInfo.getDownSize() + byteLen);
					// Copies the current interrupt state onto the item each chunk, so the listener
					// sees a pause or cancel in the same report.
					downloadItemInfo.setState(interruptState);
					// Percent of the whole file, e.g. 5000 of 10000 bytes gives 50.
					downloadItemInfo.setProgress((int) ((downloadItemInfo.getDownSize() * 100) / downloadItemInfo.getFileSize()));
					// 向上级报告下载进度
					mListener.process(downloadItemInfo);
					// The check comes after the write and the report, so one more buffer can land
					// after interrupt(); only a cancel deletes the file, any other stop keeps it
					// for a later resume.
					if(interruptState != DownloadManager.DOWNLOADING){
						mListener.intercept(downloadItemInfo);
						if(interruptState == DownloadManager.DOWNLOAD_CANCLE){
							if (tempFile.exists())
								tempFile.delete();
						}
						break;
					}
				}
				// Reached only when the stream ended with no interrupt, so the file is complete.
				if(interruptState == DownloadManager.DOWNLOADING){
					if (is360UrlDownload) {
						downloadItemInfo.setState(DownloadManager.DOWNLOAD_SUCCED);
						mListener.success(downloadItemInfo);
					}else{
						// Type 501 is verified by MD5 like the 416 case; other types succeed
						// without a check.
						if(downloadItemInfo.getDownloadType() == 501){
							String strMd5 = Tools.MD5File(downloadItemInfo.getLocalPath());
							if (downloadItemInfo.getResId().equals(strMd5)) {
								downloadItemInfo.setState(DownloadManager.DOWNLOAD_SUCCED);
								mListener.success(downloadItemInfo);
							}else {
								deleteTempFile();
								downloadItemInfo.setState(DownloadManager.DOWNLOAD_ERROR_MD5);
								mListener.error(downloadItemInfo,new Exception("文件校验错误"));
							}
						}else{
							downloadItemInfo.setState(DownloadManager.DOWNLOAD_SUCCED);
							mListener.success(downloadItemInfo);
						}
					}
					
				}

			} else {
				// Any other status, including a 200 (the whole file) to a resumed download, discards the local file.
				if (tempFile.exists())
					tempFile.delete();
				downloadItemInfo.setState(DownloadManager.DOWNLOAD_ERROR_SERVER);
				mListener.error(downloadItemInfo,new Exception("服务器错误"));
			}

		} catch (SocketException e) {
			e.printStackTrace();
			downloadItemInfo.setState(DownloadManager.DOWNLOAD_ERROR_NO_NETWORK);
			mListener.error(downloadItemInfo, e);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			downloadItemInfo.setState(DownloadManager.DOWNLOAD_ERROR_TIMEOUT);
			mListener.error(downloadItemInfo, e);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			downloadItemInfo.setState(DownloadManager.DOWNLOAD_ERROR_NO_NETWORK);
			mListener.error(downloadItemInfo, e);
		} catch (Exception e) {
			e.printStackTrace();
			deleteTempFile();
			downloadItemInfo.setState(DownloadManager.DOWNLOAD_ERROR);
			mListener.error(downloadItemInfo, e);
			e.printStackTrace();
		} finally {
			// Runs even after the early returns, so finish is always the listener's last call and
			// the file and connection are released.
			try {
				if (outFile != null)
					outFile.close(); // 关闭文件
				if (is != null)
					is.close();
				if (con != null)
					con.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mListener.finish(downloadItemInfo);
			Log.i(TAG, "download finish");
		}
	}

	/**
	 * Overloads Thread.interrupt() without interrupting the thread: it only sets the flag, so a
	 * blocked read goes on until data comes or the 15 second read timeout ends it.
	 */
	public void interrupt(int interruptState) {
		this.interruptState = interruptState;
	}
	

	private void deleteTempFile(){
		if(tempFile != null && tempFile.exists()){
			tempFile.delete();
		}
	}

	/**
	 * Creates any missing parent folders and an empty file, so a new download starts with length 0
	 * and seeks to 0.
	 */
	private File getFile(String strFilePath) throws IOException {
		File file = new File(strFilePath);
		if (!file.exists()) {
			if (file.getParentFile() != null
					&& !file.getParentFile().exists())
				file.getParentFile().mkdirs();
			file.createNewFile();
		}
		return file;
	}

}
