/*
 * Static helpers that find mounted external storage, derive a short check code from two MD5
 * digests, format the current time and convert between dp and px. getCode1 calls getSublen and
 * getSecondDigtal on the digest of its first argument to get a length and an offset, then cuts
 * that slice from the digest of disturbCode.
 */
package com.android.suileyoo.opensdk.help;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class STTools {
	public static File getSDcard(){
		File sdDir = null;   
        boolean sdCardExist = Environment.getExternalStorageState()     
                            .equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在   
        if   (sdCardExist)   {                                      
           sdDir = Environment.getExternalStorageDirectory();//获取根目录  
        }
		// Null when external storage is not mounted, so callers must check the result before
		// building paths on it.
		return sdDir;
	}
	public static String getCode1(String str,String disturbCode){
		
        String tmpCode1 = MD5.md5(str);
		int sublen = getSublen(tmpCode1);
		String tmp = getSecondDigtal(tmpCode1); 
		// The offset is the sum of two digits, so it falls between 0 and 18. For example, the pair
		// "37" gives 3 + 7 = 10, and with sublen 9 the code is characters 10 to 18 of the second
		// digest. For a 32-character digest the largest end index, 18 + 13 = 31, stays in range.
		int codepos = Integer.parseInt(tmp.charAt(0)+"") + Integer.parseInt(tmp.charAt(1)+"");
		tmpCode1 = MD5.md5(disturbCode);
		String code1 = tmpCode1.substring(codepos,codepos+sublen);
		return code1;
	}
	
	/***
	 * 取字符串中第一对相邻的十进制数字
	 * @param str
	 * @return
	 */
	public static String getSecondDigtal(String str){
		Boolean firstn = false; 
		char c;
		// Walks left to right and resets on any non-digit. For "a1b23" it keeps "1", resets at
		// 'b', then returns "23".
		String result = str.charAt(1)+"";
		for(int i = 0;i < str.length(); i++){
			c = str.charAt(i);
			if( c >='0' && c <= '9'){
				if(firstn){
					result = result + c;
					break;
				}else{
					firstn = true;
					result = c+"";
				}
			}else{
			    firstn = false;
			}
		}
		return result;
	}
	
	/***
	 * 根据第一个非数字字符得到截取长度
	 * @param md5str
	 * @return
	 */
	public static int getSublen(String md5str){
		int sublen = 7;
		char c;
		for(int i = 0;i < md5str.length() ; i++){
			c = md5str.charAt(i);
			if( c >= '0' && c <= '9'){
				continue;
			}else{
				// Only the first non-digit counts. Upper-case A to F give 7 to 12, any other
				// character gives 13, and an all-digit string keeps 7.
				switch(c){
				case 'A' : sublen = 7; break;
				case 'B' : sublen = 8; break;
				case 'C' : sublen = 9; break;
				case 'D' : sublen = 10; break;
				case 'E' : sublen = 11; break;
				case 'F' : sublen = 12; break;
				default: sublen = 13; break;
				}
			}
			break;
		}
		return sublen;
	}
	
	public static String formateData(String formateString){
		if(formateString == null) formateString = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat(formateString);       
		Date curDate  =  new Date(); 
		return formatter.format(curDate);      
	}
	
    public static int dip2px(Context context, float dipValue) 
    { 
        
         final float scale = context.getResources().getDisplayMetrics().density; 

         // Adding 0.5 before truncation rounds non-negative values to the nearest int. For
         // example, 3 dp at density 1.5 is 4.5 + 0.5, which gives 5.
         return (int) (dipValue * scale + 0.5f); 

    } 
    public static int px2dip(Context context, float pxValue) 
    { 
         final float scale = context.getResources().getDisplayMetrics().density; 

         return (int) (pxValue / scale + 0.5f); 
    } 
}
