/*
 * Plain holder for one user comment. It keeps the author's icon, nickname, time and text as
 * strings, each with a getter and setter and no checks.
 */
package com.android.haoyouduo.model;

/**
 * 评论
 */
public class Comment {
	private String icon;
	private String nickName;
	private String commentTime;
	private String content;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Kept as the raw string; no date parsing or formatting happens here.
	 */
	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
