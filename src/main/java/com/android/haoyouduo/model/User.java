/*
 * Read-only user credentials filled from a login or register reply.
 */
package com.android.haoyouduo.model;

/**
 * 登录/注册返回的用户
 */
public class User {
	private String passport;
	private String password;

	public String getPassport() {
		return passport;
	}

	public String getPassword() {
		return password;
	}
}
