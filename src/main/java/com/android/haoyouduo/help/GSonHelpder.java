/*
 * Turns objects into JSON with Gson and turns server replies into ResponseObject values. Each
 * parse method reads the reply envelope with org.json, copies "state" and "description", and
 * passes the text of the "data" member to Gson with a type for the expected payload. Exceptions
 * are caught and printed, and a finally block always fills the response. A missing or broken field
 * therefore gives state -1, the default error text and null data rather than an exception, while
 * fields read before the failure keep their values. Every call builds its own Gson.
 */
package com.android.haoyouduo.help;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.Category;
import com.android.haoyouduo.model.Comment;
import com.android.haoyouduo.model.Focus;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.model.Topic;
import com.android.haoyouduo.model.Version;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class GSonHelpder {

	/**
	 * 将实体对象转换为json字符串
	 * @param data
	 * @return
	 */
	public static String Object2Json(Object data) {
		// Uses Gson's default settings; a null argument produces the text "null".
		Gson gson = new Gson();
		return gson.toJson(data);
	}

	/**
	 * 解析应用列表
	 * @param json
	 * @return
	 */
	public static ResponseObject<List<App>> json2AppList(String json) {
		Gson gson = new Gson();
		ResponseObject<List<App>> responseObject = new ResponseObject<List<App>>();
		List<App> data = null;

		// These defaults stay when a key is absent or parsing fails, so "{}" gives state -1, the
		// default description and null data.
		int state = -1;
		String des = "数据错误";
		try {
			JSONObject jsonO = new JSONObject(json);

			// isNull is true for a missing key and also for an explicit JSON null, so "state":
			// null also leaves -1.
			if (!jsonO.isNull("state"))
				state = jsonO.getInt("state");
			if (!jsonO.isNull("description"))
				des = jsonO.getString("description");
			if (!jsonO.isNull("data")) {
				Type gsonType = new TypeToken<List<App>>() {
				}.getType();
				// For an array or object, getString returns its JSON text, which Gson parses
				// again; the anonymous TypeToken subclass keeps the List<App> element type that
				// erasure would otherwise lose.
				data = gson.fromJson(jsonO.getString("data"), gsonType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block runs after the catch. For example, "state":"ok" makes getInt
			// throw, so the response keeps state -1, and because the remaining keys are never
			// read, the default description and null data stay too.
			responseObject.setState(state);
			responseObject.setData(data);
			responseObject.setDescription(des);
		}
		return responseObject;
	}

	/**
	 * 解析搜索结果应用列表
	 * @param json
	 * @return
	 */
	public static ResponseObject<List<App>> json2AppListForSearchResult(
			String json) {
		Gson gson = new Gson();
		ResponseObject<List<App>> responseObject = new ResponseObject<List<App>>();

		int state = -1;
		String des = "数据错误";
		int count = -1;
		List<App> searchResults = null;
		try {
			JSONObject jsonO = new JSONObject(json);

			if (!jsonO.isNull("state"))
				state = jsonO.getInt("state");
			if (!jsonO.isNull("description"))
				des = jsonO.getString("description");
			// For search results, "data" is one App object: its res list holds the hits and its
			// count is a string.
			if (!jsonO.isNull("data")) {
				Type gsonType = new TypeToken<App>() {
				}.getType();

				App data = gson.fromJson(jsonO.getString("data"), gsonType);
				searchResults = data.getRes();
				// A count of "12" gives 12, and a null or empty count keeps -1. A non-numeric
				// count throws NumberFormatException, which is caught after searchResults has
				// already been set, so the hits survive and only the count stays -1.
				if (data.getCount() != null && !"".equals(data.getCount()))
					count = Integer.parseInt(data.getCount());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			responseObject.setState(state);
			responseObject.setData(searchResults);
			responseObject.setDescription(des);
			responseObject.setCount(count);
		}
		return responseObject;
	}

	/**
	 * 解析应用分类列表
	 * @param json
	 * @return
	 */
	public static ResponseObject json2AppTypeList(String json) {
		Gson gson = new Gson();
		ResponseObject<List<Category>> responseObject = new ResponseObject<List<Category>>();
		List<Category> data = null;

		int state = -1;
		String des = "数据错误";
		try {

			JSONObject jsonO = new JSONObject(json);

			if (!jsonO.isNull("state"))
				state = jsonO.getInt("state");
			if (!jsonO.isNull("description"))
				des = jsonO.getString("description");
			if (!jsonO.isNull("data")) {
				Type gsonType = new TypeToken<List<Category>>() {
				}.getType();
				data = gson.fromJson(jsonO.getString("data"), gsonType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			responseObject.setState(state);
			responseObject.setData(data);
			responseObject.setDescription(des);
		}
		return responseObject;
	}

	/**
	 * 解析版本信息列表
	 * @param json
	 * @return
	 */
	public static ResponseObject json2AppVersion(String json) {
		Gson gson = new Gson();
		ResponseObject<List<Version>> responseObject = new ResponseObject<List<Version>>();
		List<Version> data = null;

		int state = -1;
		String des = "数据错误";
		try {

			JSONObject jsonO = new JSONObject(json);

			if (!jsonO.isNull("state"))
				state = jsonO.getInt("state");
			if (!jsonO.isNull("description"))
				des = jsonO.getString("description");
			if (!jsonO.isNull("data")) {
				Type gsonType = new TypeToken<List<Version>>() {
				}.getType();
				data = gson.fromJson(jsonO.getString("data"), gsonType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			responseObject.setState(state);
			responseObject.setData(data);
			responseObject.setDescription(des);
		}
		return responseObject;
	}

	/**
	 * 解析单个应用
	 * @param json
	 * @return
	 */
	public static ResponseObject json2App(String json) {
		Gson gson = new Gson();
		ResponseObject<App> responseObject = new ResponseObject<App>();
		App data = null;

		int state = -1;
		String des = "数据错误";
		try {

			JSONObject jsonO = new JSONObject(json);

			if (!jsonO.isNull("state"))
				state = jsonO.getInt("state");
			if (!jsonO.isNull("description"))
				des = jsonO.getString("description");
			if (!jsonO.isNull("data")) {
				Type gsonType = new TypeToken<App>() {
				}.getType();
				data = gson.fromJson(jsonO.getString("data"), gsonType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			responseObject.setState(state);
			responseObject.setData(data);
			responseObject.setDescription(des);
		}
		return responseObject;
	}

	/**
	 * 解析焦点资源列表
	 * @param json
	 * @return
	 */
	public static ResponseObject json2Focus(String json) {
		Gson gson = new Gson();
		ResponseObject<List<Focus>> responseObject = new ResponseObject<List<Focus>>();
		List<Focus> data = null;

		int state = -1;
		String des = "数据错误";
		try {

			JSONObject jsonO = new JSONObject(json);

			if (!jsonO.isNull("state"))
				state = jsonO.getInt("state");
			if (!jsonO.isNull("description"))
				des = jsonO.getString("description");
			if (!jsonO.isNull("data")) {
				Type gsonType = new TypeToken<List<Focus>>() {
				}.getType();
				data = gson.fromJson(jsonO.getString("data"), gsonType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			responseObject.setState(state);
			responseObject.setData(data);
			responseObject.setDescription(des);
		}
		return responseObject;
	}

	/**
	 * 解析专题列表
	 * @param json
	 * @return
	 */
	public static ResponseObject json2TopicList(String json) {
		Gson gson = new Gson();
		ResponseObject<List<Topic>> responseObject = new ResponseObject<List<Topic>>();
		List<Topic> data = null;

		int state = -1;
		String des = "数据错误";
		try {

			JSONObject jsonO = new JSONObject(json);

			if (!jsonO.isNull("state"))
				state = jsonO.getInt("state");
			if (!jsonO.isNull("description"))
				des = jsonO.getString("description");
			if (!jsonO.isNull("data")) {
				Type gsonType = new TypeToken<List<Topic>>() {
				}.getType();
				data = gson.fromJson(jsonO.getString("data"), gsonType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			responseObject.setState(state);
			responseObject.setData(data);
			responseObject.setDescription(des);
		}
		return responseObject;
	}

	/**
	 * 解析搜索热词
	 * @param json
	 * @return
	 */
	public static ResponseObject json2Hostwords(String json) {
		Gson gson = new Gson();
		ResponseObject<List<String>> responseObject = new ResponseObject<List<String>>();
		List<String> data = null;

		int state = -1;
		String des = "数据错误";
		try {

			JSONObject jsonO = new JSONObject(json);

			if (!jsonO.isNull("state"))
				state = jsonO.getInt("state");
			if (!jsonO.isNull("description"))
				des = jsonO.getString("description");
			if (!jsonO.isNull("data")) {
				Type gsonType = new TypeToken<List<String>>() {
				}.getType();
				data = gson.fromJson(jsonO.getString("data"), gsonType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			responseObject.setState(state);
			responseObject.setData(data);
			responseObject.setDescription(des);
		}
		return responseObject;
	}

	/**
	 * 根据json字符串返回加载完成后实体对象
	 * @param json
	 * @param classOfT 实体对象
	 * @return
	 */
	public static <T> ResponseObject<T> json2Object(String json,
			Class<T> classOfT) {
		ResponseObject<T> response = new ResponseObject<T>();
		Gson gson = new Gson();

		int state = -1;
		String des = "数据错误";
		T data = null;
		try {

			JSONObject jsonO = new JSONObject(json);

			// Alternative keys are accepted, and "status" is read after "state", so it wins when
			// both are present: {"state":1,"status":2} gives 2.
			if (!jsonO.isNull("state"))
				state = jsonO.getInt("state");
			if (!jsonO.isNull("status"))
				state = jsonO.getInt("status");
			if (!jsonO.isNull("description"))
				des = jsonO.getString("description");
			// Likewise, "info" overrides "description" when both are present.
			if (!jsonO.isNull("info"))
				des = jsonO.getString("info");
			if (!jsonO.isNull("data")) {
				// A Class works only for non-generic targets; a Class such as List.class would
				// lose its element type.
				data = gson.fromJson(jsonO.getString("data"), classOfT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			response.setState(state);
			response.setData(data);
			response.setDescription(des);
		}
		return response;
	}

	/**
	 * 根据json字符串返回实体数组
	 * @param json
	 * @param classOfT
	 *            实体对象
	 * @return List<T>
	 */
	public static <T> ResponseObject<List<T>> json2List(String json,
			Class<T> classOfT) {
		ResponseObject<List<T>> response = new ResponseObject<List<T>>();

		Gson gson = new Gson();
		int state = -1;
		String des = "数据错误";
		List<T> data = null;
		try {
			JSONObject jsonO = new JSONObject(json);

			if (!jsonO.isNull("state"))
				state = jsonO.getInt("state");
			if (!jsonO.isNull("description"))
				des = jsonO.getString("description");

			if (!jsonO.isNull("data")) {
				// getParameterized builds List<classOfT> at run time, because a TypeToken<List<T>>
				// literal would lose T to erasure and Gson would not know the element class.
				Type gsonType = TypeToken.getParameterized(List.class, classOfT).getType();
				data = gson.fromJson(jsonO.getString("data"), gsonType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			response.setState(state);
			response.setData(data);
			response.setDescription(des);
		}
		return response;
	}

	/**
	 * Same envelope handling as the other list parsers, with "data" parsed as a list of Comment.
	 */
	public static ResponseObject<List<Comment>> json2CommentList(String json) {
		Gson gson = new Gson();
		ResponseObject<List<Comment>> responseObject = new ResponseObject<List<Comment>>();
		List<Comment> data = null;

		int state = -1;
		String des = "数据错误";
		try {

			JSONObject jsonO = new JSONObject(json);

			if (!jsonO.isNull("state"))
				state = jsonO.getInt("state");
			if (!jsonO.isNull("description"))
				des = jsonO.getString("description");
			if (!jsonO.isNull("data")) {
				Type gsonType = new TypeToken<List<Comment>>() {
				}.getType();
				data = gson.fromJson(jsonO.getString("data"), gsonType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			responseObject.setState(state);
			responseObject.setData(data);
			responseObject.setDescription(des);
		}
		return responseObject;
	}
}
