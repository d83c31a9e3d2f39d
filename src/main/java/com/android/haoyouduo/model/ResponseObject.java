/*
 * Generic envelope for a server reply: a state code, a description, a payload of the caller's
 * chosen type T and a count.
 */
package com.android.haoyouduo.model;

/**
 * 服务器返回数据 {"state":int,"description":string,"data":...}
 * state与count未赋值时为-1
 */
public class ResponseObject<T> {
	private int state = -1;
	private String description;
	/**
	 * The payload stays null until setData is called, so callers must check it before use.
	 */
	private T data;
	private int count = -1;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Any value replaces the -1 default, including 0 for an empty result.
	 */
	public void setCount(int count) {
		this.count = count;
	}
}
