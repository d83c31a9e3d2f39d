/*
 * Downloads one URL to a local file on its own thread and reports to an STDownloadListener. start
 * comes first, then success, error or intercept, and finish comes last from the finally block.
 * Cancelling is cooperative: interrupt(boolean) only sets a flag that is checked between chunks.
 * The int passed to each callback is a fixed literal (0, 1 or -1), not a download id.
 */
package com.android.suileyoo.opensdk.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 下载请求线程
 *
 */
public class STDownloadThread extends Thread{
	
	private STDownloadListener mListener;
	private String mLocalPath;
	private String mRemotePath;
	private boolean isInterruptState;
	/**
	 * Kept as a field so that the finally block can disconnect it.
	 */
	private HttpURLConnection con;
	public STDownloadThread(STDownloadListener l,String localPath,String path){
		mListener = l;
		this.mLocalPath = localPath;
		this.mRemotePath = path;
	}
	@Override
	public void run() {
		mListener.start(0);
		FileOutputStream  f = null;
		
		try {
			// getFile clears or creates the target. If it throws, error(-1) is reported and f
			// stays null.
			File out = getFile(mLocalPath);
			f = new FileOutputStream(out);
		} catch (IOException e1) {
			mListener.error(-1, e1);
			e1.printStackTrace();
			
		}
		InputStream is = null;
		try {
			
			URL url = new URL(this.mRemotePath);
			con = (HttpURLConnection) url.openConnection();
		    con.setReadTimeout(5000);  
		    con.setRequestProperty("Connection", "Keep-Alive");  
		    con.setRequestProperty("Accept", "*/*");  
		    con.connect();
		    int code = con.getResponseCode();
			long length = con.getContentLength();
			
			// Both 200 and 206 count as success. Any other status reports an error that carries
			// the code.
			if(code == 200 || code == 206){
				is = con.getInputStream();
				int len = 0;
				byte[] b = new byte[10240];
				// Data is copied in 10240-byte chunks. The flag is read after each write, so a
				// chunk already read is still written before intercept(0) and the early return.
				while((len = is.read(b)) != -1){
					f.write(b,0,len);
					if(isInterruptState){
						mListener.intercept(0);
						// Returning here still runs the finally block, which closes the streams
						// and calls finish(1).
						return;
					}
				}				
				mListener.success(1);			
			}else{
				mListener.error(-1, (new Exception("服务器错误:" + code)));
			}
			
			
		}catch(SocketException e){
			mListener.error(-1, e);
		}catch (UnknownHostException e){
			mListener.error(-1, e);
		}catch (Exception e) {
			mListener.error(-1, e);
			e.printStackTrace();
		}finally{
			try {
				if(f != null)f.close();
				if(is != null)is.close();
				if(con != null)con.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Called on every path: after success, after an error and after an intercept.
			mListener.finish(1);
			}		
	}
	
	/**
	 * This overloads Thread.interrupt instead of overriding it, so a read blocked on the socket is
	 * not woken. The flag takes effect once the next read returns; if the 5000 ms read timeout
	 * expires first, the download ends with an error instead.
	 */
	public void interrupt(boolean value){
		isInterruptState = value;		
	}
	
	private File getFile(String file) throws IOException{
		File f = new File(file);
		// An existing file is deleted but not recreated here; the FileOutputStream in run creates
		// it again, empty. For a missing file, the parent directories and an empty file are
		// created.
		if(f.exists()){
			f.delete();
		}else {
			if(f.getParentFile() != null){
				if(!f.getParentFile().exists()){
					f.getParentFile().mkdirs();
				}
			}
			f.createNewFile();
		}
		return f; 
	}
}
