/*
 * Sends the SDK's HTTP requests through one static AsyncHttpClient: stats uploads, account
 * registration and login, verification codes, version checks, card and other payments, and trade
 * history. Every URL passes through at, so one system property can redirect all hosts. The account
 * and payment calls share one pattern: they put fields, a timestamp and app_id into a map, sign
 * the map with the key and add the sign. They then append everything as a query string and post it
 * with no form body. Results reach the caller only through the handler.
 */
package com.android.suileyoo.opensdk.http;

import android.content.Context;
import android.util.Log;

import com.android.suileyoo.opensdk.count.SuiLeYoo;
import com.android.suileyoo.opensdk.help.STAESSecurity;
import com.android.suileyoo.opensdk.help.STTools;
import com.android.suileyoo.opensdk.help.UserCenterApiUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class SDKResHttp {
  	private static final String APPLICATION_JSON = "application/json";
    /**
     * Shared by every request. The timeout a post or postJson sets on it applies to the whole
     * client and lasts until the next such call changes it, to 5000 or 3000 ms.
     */
    private static AsyncHttpClient client = newClient();
    private static final String BASE_URL = "http://stats.example:8888/?opt=put";
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {   	
        // Null params become an empty set, so the client always receives a non-null RequestParams.
        if(params == null){
        	params = new RequestParams();
        }
        // Unlike post, this debug line logs the full URL, query included.
        if(SuiLeYoo.DEBUG) Log.i("RestClient","url:" + url);
        client.get(at(url),params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if(params == null){
        	params = new RequestParams();
        }
        if(SuiLeYoo.DEBUG) {
        	// 查询串中含密码、卡号和签名，不写入日志
        	int queryStart = url == null ? -1 : url.indexOf('?');
        	Log.i("RestClient","post url:" + (queryStart < 0 ? url : url.substring(0, queryStart)));
        }
        // Set on the shared client before each form post, replacing any 3000 ms left by postJson.
        client.setTimeout(5000);
        client.post(at(url), params, responseHandler);
    }
    
    public static void postJson(String url, String params, AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException {
        // This debug line logs the whole JSON body after the URL.
        if(SuiLeYoo.DEBUG) Log.i("RestClient","post url:" + url+"?"+params);
        // The body is the JSON text in the default charset, sent as application/json. The null
        // first argument means no Android Context is passed.
        ByteArrayEntity entity = new ByteArrayEntity(params.getBytes());
        client.setTimeout(3000);
        client.post(null,at(url), entity, APPLICATION_JSON, responseHandler);
    }

    /** 设置了系统属性 appstore.server 时，把 url 的 "scheme://host[:port]" 换成它（所有服务器地址都经过这里） */
    public static String at(String url) {
        String server = System.getProperty("appstore.server");
        return server == null ? url : url.replaceFirst("^[a-z]+://[^/?]+", server);
    }
    
    /**
     * 每个请求用自己的 HttpContext（以共用的为父）：共用的那个记着最后取到的连接，
     * 并发的请求会读到别的请求已释放的连接，在工作线程里抛出异常而被无声丢掉
     */
    public static AsyncHttpClient newClient() {
        return new AsyncHttpClient() {
            @Override
            protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                    String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
                // A BasicHttpContext built with a parent stores new attributes locally and falls
                // back to the parent for reads. Shared settings stay visible while each request
                // keeps its own state.
                super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
            }
        };
    }

    public static void retention(RequestParams params, AsyncHttpResponseHandler responseHandler){
    	// Form-encoded upload to the stats endpoint.
    	SDKResHttp.post(SDKResHttp.BASE_URL, params, responseHandler);
    }
    
    public static void retention(String json,AsyncHttpResponseHandler responseHandler){
    	try {
			// JSON upload. An encoding failure is only printed, and the handler is never called in
			// that case.
			SDKResHttp.postJson(SDKResHttp.BASE_URL, json,responseHandler);		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
    
    public static void registUserName(String userName, String password,
			AsyncHttpResponseHandler responseHandler) {    	
    	try {
    		String registerUrl = "http://users.example/java/account/register";
        	String valvavia_mobile_sdk_app_id = "YOUR_ACCOUNT_APP_ID";
        	String primary_key = "YOUR_ACCOUNT_API_KEY";
        	Map<String ,Object> params = new HashMap<String ,Object>();
        	params.put("passport", userName);
        	// The password is encrypted with the same key used for signing. The map is signed
        	// before "sign" is added, so the signature never covers itself.
        	params.put("password", STAESSecurity.encrypt(primary_key, password));
        	params.put("timestamp", System.currentTimeMillis());
        	params.put("app_id", valvavia_mobile_sdk_app_id);
        	String sign = UserCenterApiUtil.buildSign(params, primary_key);
			params.put("sign", sign);
			registerUrl += "?";
			// Every field, the encrypted password and sign included, goes into the query string
			// and not into a request body.
			registerUrl += UserCenterApiUtil.CreateUrlString(params);
			SDKResHttp.post(registerUrl, null, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public static void registUserPhone(String phone, String code,
			String password, AsyncHttpResponseHandler responseHandler) {    
    	try {
    		String registerUrl = "http://users.example/java/phone/coderegister";
        	String valvavia_mobile_sdk_app_id = "YOUR_ACCOUNT_APP_ID";
        	String primary_key = "YOUR_ACCOUNT_API_KEY";
        	Map<String ,Object> params = new HashMap<String ,Object>();
        	params.put("phone", phone);
        	params.put("code", code);
        	params.put("password", STAESSecurity.encrypt(primary_key, password));
        	params.put("timestamp", System.currentTimeMillis());
        	params.put("app_id", valvavia_mobile_sdk_app_id);
        	String sign = UserCenterApiUtil.buildSign(params, primary_key);
			params.put("sign", sign);
			registerUrl += "?";
			registerUrl += UserCenterApiUtil.CreateUrlString(params);
			SDKResHttp.post(registerUrl, null, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public static void getAuthCode(final String phone,
			AsyncHttpResponseHandler responseHandler) {   
    	try {
    		String authCodeUrl = "http://users.example/java/phone/sendcodereg";
        	String valvavia_mobile_sdk_app_id = "YOUR_ACCOUNT_APP_ID";
        	String primary_key = "YOUR_ACCOUNT_API_KEY";
        	Map<String ,Object> params = new HashMap<String ,Object>();
        	params.put("phone", phone);
        	params.put("timestamp", System.currentTimeMillis());
        	params.put("app_id", valvavia_mobile_sdk_app_id);
        	// Same signing pattern without a password. A failure here is dropped without even a
        	// stack trace.
        	String sign = UserCenterApiUtil.buildSign(params, primary_key);
			params.put("sign", sign);
			authCodeUrl += "?";
			authCodeUrl += UserCenterApiUtil.CreateUrlString(params);
			SDKResHttp.post(authCodeUrl, null, responseHandler);
		} catch (Exception e) {
		}
	}
    
	/**
	 * Unlike the registration calls, there is no try block, so exceptions from encryption or
	 * signing reach the caller.
	 */
	public static void login(String userName, String password, AsyncHttpResponseHandler responseHandler) {
		String loginUrl = "http://users.example/java/account/login";
    	String valvavia_mobile_sdk_app_id = "YOUR_ACCOUNT_APP_ID";
    	String primary_key = "YOUR_ACCOUNT_API_KEY";
    	Map<String ,Object> params = new HashMap<String ,Object>();
    	params.put("passport", userName);
    	params.put("password", STAESSecurity.encrypt(primary_key, password));
    	params.put("timestamp", System.currentTimeMillis());
    	params.put("app_id", valvavia_mobile_sdk_app_id);
    	String sign = UserCenterApiUtil.buildSign(params, primary_key);
		params.put("sign", sign);
		loginUrl += "?";
		loginUrl += UserCenterApiUtil.CreateUrlString(params);
		SDKResHttp.post(loginUrl, null, responseHandler);		
	}
	
	public static void getVersion(long versionCode,String packageName,AsyncHttpResponseHandler responseHandler){
		// getCode1 uses the digest of the version string to pick an offset and a length in the
		// digest of the fixed second argument. For example, versionCode 12 is passed in as "12".
		String code = STTools.getCode1(versionCode + "", "loadstar");
		RequestParams params = new RequestParams();
		params.put("m", "Androidinterface");
		params.put("a", "getNewVersion");
		params.put("oldVersion", versionCode+"");
		params.put("pkgName", packageName);
		params.put("code", code);		
		SDKResHttp.get("http://updates.example/index.php", params, responseHandler);
	}
	
	public static void postCardPay(String uid,String passport,String product_order_id,String product_code,
			String deptype,String is_provider,String rmb,String gameCode,String gameName,String serverCode,String serverName,
			String productCoin,String notifyUrl,String bankId,String cardNo,String cardPw,AsyncHttpResponseHandler responseHandler) {
		String payUrl = "https://payments.example/api/mobileCardPay.do";
    	String appId = "YOUR_PAYMENT_APP_ID";
    	
    	String primary_key = "YOUR_PAYMENT_API_KEY";
    	Map<String ,Object> params = new HashMap<String ,Object>();
    	params.put("uid", uid);
    	params.put("passport", passport);
    	params.put("product_order_id", product_order_id);
    	params.put("product_code", product_code);
    	params.put("is_provider", is_provider);
    	params.put("deptype", deptype);
    	params.put("rmb", rmb);
    	params.put("game_code", gameCode);
    	params.put("server_code", serverCode);
    	params.put("product_coin", productCoin);
    	params.put("notify_url", notifyUrl);
    	params.put("bank_id", bankId);
    	params.put("card_number", cardNo);
    	params.put("card_pwd", cardPw);
    	params.put("app_id", appId);
    	params.put("timestamp", System.currentTimeMillis());
    	// 签名基于明文卡密，之后再替换为加密卡密
    	String sign = UserCenterApiUtil.buildSign(params, primary_key);
		params.put("card_pwd",STAESSecurity.encrypt(primary_key, cardPw));
		params.put("sign", sign);
		// server_name and game_name are added after signing, so they are sent but not covered by
		// sign. Moving them above buildSign changes the signature.
		params.put("server_name", serverName);
    	params.put("game_name", gameName);
		payUrl += "?";
		payUrl += UserCenterApiUtil.CreateUrlString(params);
		SDKResHttp.post(payUrl, null, responseHandler);		
		
		
	}
	
	public static void postAliPay(String uid,String passport,String product_order_id,String product_code,
			String deptype,String is_provider,String rmb,String gameCode,String gameName,String serverCode,String serverName,
			String productCoin,String notifyUrl,AsyncHttpResponseHandler responseHandler){
				
		String payUrl = "https://payments.example/api/mobilePay.do";
    	String appId = "YOUR_PAYMENT_APP_ID";
    	
    	String primary_key = "YOUR_PAYMENT_API_KEY";
    	Map<String ,Object> params = new HashMap<String ,Object>();
    	params.put("uid", uid);
    	params.put("passport", passport);
    	params.put("product_order_id", product_order_id);
    	params.put("product_code", product_code);
    	params.put("is_provider", is_provider);
    	params.put("deptype", deptype);
    	params.put("rmb", rmb);
    	params.put("game_code", gameCode);
    	params.put("server_code", serverCode);
    	params.put("product_coin", productCoin);
    	params.put("notify_url", notifyUrl);
    	params.put("app_id", appId);
    	params.put("timestamp", System.currentTimeMillis());
    	String sign = UserCenterApiUtil.buildSign(params, primary_key);
		params.put("sign", sign);
		// As in postCardPay, server_name and game_name are sent outside the signature.
		params.put("server_name", serverName);
    	params.put("game_name", gameName);
		payUrl += "?";
		payUrl += UserCenterApiUtil.CreateUrlString(params);
		SDKResHttp.post(payUrl, null, responseHandler);		
	}
	
	public static void getTradeHistory(String passport,int pageIndex,int pageSize,String status,
			AsyncHttpResponseHandler responseHandler){
		String tradeUrl = "https://payments.example/api/mobileTradeLogs.do";
    	String appId = "YOUR_PAYMENT_APP_ID";
    	String primary_key = "YOUR_PAYMENT_API_KEY";
    	Map<String ,Object> params = new HashMap<String ,Object>();
    	params.put("passport", passport);
    	params.put("status", status);
    	// The page number and size go in as Integer values, and the signing and query building
    	// receive them as Objects.
    	params.put("page_num", pageIndex);
    	params.put("page_size", pageSize);
    	params.put("app_id", appId);
    	params.put("timestamp", System.currentTimeMillis());
    	String sign = UserCenterApiUtil.buildSign(params, primary_key);
		params.put("sign", sign);
		tradeUrl += "?";
		tradeUrl += UserCenterApiUtil.CreateUrlString(params);
		SDKResHttp.post(tradeUrl, null, responseHandler);	
	}
}
