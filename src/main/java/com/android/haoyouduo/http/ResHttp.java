/*
 * Builds the parameters for each store API request and sends them through one static
 * AsyncHttpClient, so requests and timeout changes are shared by all callers. Most methods fill a
 * RequestParams with a module name ("m") and an action name ("a"), then pass it to get or post
 * with one of two base URLs. Results reach callers only through the AsyncHttpResponseHandler they
 * pass in. Several calls add a "code" that Tools.getCode1 derives from the sum of their numeric
 * arguments plus disturbCode. login and regist instead hand-build a signed query string and post
 * it with no body parameters.
 */
package com.android.haoyouduo.http;

import android.util.Log;

import com.android.haoyouduo.common.Constants;
import com.android.haoyouduo.help.STAESSecurity;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.model.FeedBack;
import com.android.suileyoo.opensdk.http.SDKResHttp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ResHttp {
	private static final String app_id = "YOUR_APP_ID";
	private static final String primary_key = "YOUR_PRIMARY_KEY";
	/**
	 * Created once when the class loads and used by every method here.
	 */
	private static AsyncHttpClient client = SDKResHttp.newClient();

	private static final String BASE_URL = "http://api.appstore.example/index.php";

	private static final String BASE_URL_PCCLIENT = "http://pcclient.appstore.example/index.php";
	private static final String APP_LIST_URL = "index.php";
	private static String disturbCode = "YOUR_DISTURB_CODE";

	/**
	 * A null params becomes an empty RequestParams, so neither the debug log nor the client call
	 * sees null.
	 */
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (null == params) {
			params = new RequestParams();
		}
		if (Constants.DEBUG) {
			Log.i("RestClient", "url:" + url + "?" + params.toString());
		}
		// Sets a 5-second timeout on the shared client before each GET. post sets none, so a POST
		// runs with whatever timeout the client last had.
		client.setTimeout(5 * 1000);
		client.get(SDKResHttp.at(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (null == params) {
			params = new RequestParams();
		}
		if (Constants.DEBUG) {
			Log.i("RestClient", "url:" + url + "?" + params.toString());
		}
		client.post(SDKResHttp.at(url), params, responseHandler);
	}

	public static void getAppListByType(int pageIndex, int pageSize, int typeId,
			AsyncHttpResponseHandler responseHandler) {
		// The code is computed from the sum of the numeric parameters, e.g. page 2, size 20 and
		// type 5 give "27". If the set of numeric values sent changes, this sum must change with
		// it.
		String code = Tools.getCode1((pageIndex + pageSize + typeId) + "",
				disturbCode);
		RequestParams params = new RequestParams();
		params.put("m", "Androidinterface");
		params.put("a", "getRankList");
		params.put("code", code);
		params.put("pageSize", pageSize + "");
		params.put("page", pageIndex + "");
		params.put("typeId", typeId + "");
		get(BASE_URL_PCCLIENT, params, responseHandler);
	}

	public static void getAppListRank(int pageIndex, int pageSize, String type,
			AsyncHttpResponseHandler responseHandler) {
		// Only page and pageSize enter the code; the type string does not.
		String code = Tools
				.getCode1((pageIndex + pageSize) + "", disturbCode);
		RequestParams params = new RequestParams();
		params.put("m", "Androidinterface");
		params.put("a", "getPaihangList");
		params.put("code", code);
		params.put("pageSize", pageSize + "");
		params.put("page", pageIndex + "");
		params.put("type", type);
		get(BASE_URL_PCCLIENT, params, responseHandler);
	}

	public static void getRecList(int pageIndex, int pageSize,
			AsyncHttpResponseHandler responseHandler) {
		// Fixed ids that enter both the query and the code sum, e.g. page 1 and size 10 give
		// 1+10+37+13 = "61".
		int parId = 37;
		int recid = 13;
		String code = Tools.getCode1((pageIndex + pageSize + parId + recid)
				+ "", disturbCode);
		RequestParams params = new RequestParams();
		params.put("m", "Androidinterface");
		params.put("a", "getRecList");
		params.put("code", code);
		params.put("parId", parId + "");
		params.put("recId", recid + "");
		params.put("pageSize", pageSize + "");
		params.put("page", pageIndex + "");
		get(BASE_URL_PCCLIENT, params, responseHandler);
	}

	public static void getTypeList(AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("m", "Androidinterface");
		params.put("a", "getTypeList");
		params.put("appType", "gameTypeList");
		get(BASE_URL_PCCLIENT, params, responseHandler);
	}

	/**
	 * The code comes from versionCode alone, and this call goes to BASE_URL rather than the
	 * pcclient host.
	 */
	public static void getVersion(long versionCode, String packageName,
			AsyncHttpResponseHandler responseHandler) {
		// 获取验证码
		String code = Tools.getCode1(versionCode + "", disturbCode);
		RequestParams params = new RequestParams();
		params.put("m", "Androidinterface");
		params.put("a", "getNewVersion");
		params.put("oldVersion", versionCode + "");
		params.put("pkgName", packageName);
		params.put("code", code);
		get(BASE_URL, params, responseHandler);
	}

	public static void getSearchResult(String keywords, int pageSize, int page,
			AsyncHttpResponseHandler responseHandler) {
		// Only pageSize and page enter the code; the keyword does not.
		String code = Tools
				.getCode1((pageSize + page) + "", disturbCode);
		RequestParams params = new RequestParams();
		params.put("m", "Androidinterface");
		params.put("a", "androidSearch");
		params.put("code", code);
		params.put("keyword", keywords);
		params.put("pageSize", pageSize + "");
		params.put("page", page + "");
		get(BASE_URL_PCCLIENT, params, responseHandler);
	}

	public static void getVersionCodeByPackageName(String packageName,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("resPkgName", packageName);
		// Module and action travel in the URL query, while the package name goes in the POST body.
		post(BASE_URL_PCCLIENT + "?m=Androidinterface&a=getResInfoPkg", params,
				responseHandler);
	}

	// 获取首页焦点数据
	public static void getFocusDataByType(int type,
			AsyncHttpResponseHandler responseHandler) {
		// The type argument is not sent; the request always asks for "phoneFocusMap".
		RequestParams params = new RequestParams();
		params.put("m", "Androidinterface");
		params.put("a", "getFocusMapData");
		params.put("type", "phoneFocusMap");
		get(BASE_URL_PCCLIENT, params, responseHandler);
	}

	public static void getAppById(long id,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("m", "Androidinterface");
		params.put("a", "getResDataByResid");
		params.put("id", id + "");
		get(BASE_URL_PCCLIENT, params, responseHandler);
	}

	public static void getHotWord(AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("m", "Androidinterface");
		params.put("a", "getSearchHot");
		params.put("type", "2");
		get(BASE_URL_PCCLIENT, params, responseHandler);
	}

	public static void getLikeAppList(int type,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// The code comes from the type alone, e.g. type 3 gives "3".
		String code = Tools.getCode1(type + "", disturbCode);
		params.put("m", "Androidinterface");
		params.put("a", "getLikeData");
		params.put("resType", type + "");
		params.put("code", code);
		get(BASE_URL_PCCLIENT, params, responseHandler);
	}

	// 获取推荐应用
	public static void getRecommendApp(AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("m", "Androidinterface");
		params.put("a", "getDayRecData");
		get(BASE_URL_PCCLIENT, params, responseHandler);
	}

	// 获取专题列表数据
	public static void getTopicList(AsyncHttpResponseHandler responseHandler) {

		RequestParams params = new RequestParams();
		params.put("m", "Androidinterface");
		params.put("a", "getRecommendTopicsData");
		get(BASE_URL_PCCLIENT, params, responseHandler);
	}

	// 根据专题id获取专题app列表
	public static void getTopicAppList(long topicId,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("m", "Androidinterface");
		params.put("a", "getTopicsInfo");
		params.put("topicId", topicId + "");
		get(BASE_URL_PCCLIENT, params, responseHandler);
	}

	// 根据资源id获取评论列表
	public static void getCommentsByResId(long resId, int page, int pageSize,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("m", "Commentinterface");
		params.put("a", "getCommentsByResId");
		params.put("resId", resId + "");
		params.put("page", page + "");
		// This endpoint takes the key "pagesize" in lower case, unlike the "pageSize" sent by the
		// list calls.
		params.put("pagesize", pageSize + "");

		get(BASE_URL, params, responseHandler);
	}

	public static void postUserComment(long resId, int userId,
			String nickname, String title, String content,
			AsyncHttpResponseHandler responseHandler) {
		// Only resId, nickname and content are sent; userId always goes as "0" and the title
		// argument is not included.
		RequestParams params = new RequestParams();
		params.put("resId", resId + "");
		params.put("userId", "0");
		params.put("nickname", nickname);
		params.put("content", content);
		post(BASE_URL + "?m=Commentinterface&a=addComment", params,
				responseHandler);
	}

	public static void postUserFeedback(FeedBack feedBack,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("model", feedBack.getModel());
		params.put("qtype", feedBack.getQtype() + "");
		params.put("qdescription", feedBack.getQdescription());
		params.put("remark", feedBack.getRemark());
		params.put("contact", feedBack.getContact());
		post(BASE_URL + "?m=Feedbackinterface&a=addFeedback", params,
				responseHandler);
	}

	/**
	 * 提交用户异常
	 */
	public static void postException(int qType, String qdescription,
			String model, AsyncHttpResponseHandler responseHandler) {
		// Posts to the same feedback action as postUserFeedback, but with only qtype, qdescription
		// and model.
		RequestParams params = new RequestParams();
		params.put("qtype", qType + "");
		params.put("qdescription", qdescription);
		params.put("model", model);
		post(BASE_URL + "?m=Feedbackinterface&a=addFeedback", params,
				responseHandler);
	}

	public static void login(String uerName, String password,
			AsyncHttpResponseHandler responseHandler) {
		String loginUrl = "http://192.168.4.57:8085/java/account/login";
		String valvavia_mobile_sdk_app_id = "YOUR_SDK_APP_ID";
		String primary_key = "YOUR_SDK_PRIMARY_KEY";
		String utf_8 = "UTF-8";
		try {
			// One timestamp feeds both the signature and the timestamp parameter, so the two
			// always match.
			long time = System.currentTimeMillis();

			// The signature input uses the trimmed passport and the plain password, unencoded, in
			// a fixed key order. A null user name throws NullPointerException from trim.
			String sign = "app_id=";
			sign += valvavia_mobile_sdk_app_id;
			sign += "&passport=";
			sign += uerName.trim();
			sign += "&password=";
			sign += password;
			sign += "&timestamp=";
			sign += time;

			String paramter = "app_id=";
			paramter += URLEncoder.encode(valvavia_mobile_sdk_app_id, utf_8);

			paramter += "&passport=";
			paramter += URLEncoder.encode(uerName.trim(), utf_8);

			paramter += "&password=";
			// The password is sent encrypted by STAESSecurity with primary_key, while the
			// signature covers the plain password.
			paramter += URLEncoder.encode(
					STAESSecurity.encrypt(primary_key, password), utf_8);

			paramter += "&sign=";
			// The sign is the lower-case MD5 of the joined string with primary_key appended.
			paramter += URLEncoder.encode(
					Tools.MD5(sign + primary_key).toLowerCase(), utf_8);

			paramter += "&timestamp=";
			paramter += URLEncoder.encode(time + "", utf_8);

			// Every field travels in the URL query; post turns the null params into an empty body.
			post(loginUrl + "?" + paramter, null, responseHandler);

		} catch (UnsupportedEncodingException e) {
			// Only an encoding failure is caught here; when it happens no request is sent and the
			// handler is never called.
			e.printStackTrace();
		}

	}

	public static void regist(String uerName, String password,
			AsyncHttpResponseHandler responseHandler) {
		// Uses the same signing as login, but any Exception is caught and only printed, so a
		// failure before post leaves the handler uncalled.
		try {
			String registerUrl = "http://192.168.4.57:8085/java/account/register";
			String valvavia_mobile_sdk_app_id = "YOUR_SDK_APP_ID";
			String primary_key = "YOUR_SDK_PRIMARY_KEY";
			String utf_8 = "UTF-8";
			long time = System.currentTimeMillis();

			String sign = "app_id=";
			sign += valvavia_mobile_sdk_app_id;
			sign += "&passport=";
			sign += uerName.trim();
			sign += "&password=";
			sign += password;
			sign += "&timestamp=";
			sign += time;

			String paramter = "app_id=";
			paramter += URLEncoder.encode(valvavia_mobile_sdk_app_id, utf_8);

			paramter += "&passport=";
			paramter += URLEncoder.encode(uerName.trim(), utf_8);

			paramter += "&password=";
			paramter += URLEncoder.encode(
					STAESSecurity.encrypt(primary_key, password), utf_8);

			paramter += "&sign=";
			paramter += URLEncoder.encode(
					Tools.MD5(sign + primary_key).toLowerCase(), utf_8);

			paramter += "&timestamp=";
			paramter += URLEncoder.encode(time + "", utf_8);

			post(registerUrl + "?" + paramter, null, responseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uploads a file as the multipart field "content" to a fixed address, with a handler that only
	 * prints. Callers get no result back.
	 */
	public static void upload(String path) {
		RequestParams requestParams = new RequestParams();
		File file = new File(path);
		try {
			// A missing file throws FileNotFoundException here, and the method returns without
			// sending anything.
			requestParams.put("content", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		client.post(SDKResHttp.at("http://192.168.5.170:8086?m=Memberinterface&a=uploadPic"),
				requestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						System.out.println("onstart");
						super.onStart();
					}

					@Override
					public void onSuccess(String response) {
						System.out.println("上传图片成功:response" + response);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						error.printStackTrace();
						System.out.println("上传图片失败" + content);
					}
				});
	}
}
