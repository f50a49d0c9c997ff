/*
 * Holds one comment and the comment it answers. For the comment itself it keeps the id, the author
 * uid, the text, the creation time, the like count, the display name and the avatar path. For the
 * target it keeps the uid, name, text and comment id, plus a has_like flag. The content and
 * to_content getters pass their text through StringUtils.getLastString, and every other getter
 * returns the field as stored.
 */
package com.cyvevex.funny.funny.model;

import com.cyvevex.funny.funny.utils.StringUtils;

public class CommentItem {

	private String id;
	private String uid;
	private String content;
	private String create_at;
	/**
	 * The like count is kept as a String, and this class does no numeric conversion on it.
	 */
	private String likes;
	private String to_uid;
	private String nick_name;
	private String header_path;
	private String to_nick_name;
	private String to_content;
	private String to_comment_id;
	/**
	 * has_like is a primitive boolean, so it reads false until set, while every String field reads
	 * null.
	 */
	private boolean has_like;
	
	public String getTo_comment_id() {
		return to_comment_id;
	}
	public void setTo_comment_id(String to_comment_id) {
		this.to_comment_id = to_comment_id;
	}
	/**
	 * Returns to_content after StringUtils.getLastString, while the setter stores it raw. A value
	 * read back can therefore differ from the one set, and toString shows the raw value.
	 */
	public String getTo_content() {
		return StringUtils.getLastString(to_content);
	}
	public void setTo_content(String to_content) {
		this.to_content = to_content;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getContent() {
		return StringUtils.getLastString(content);
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreate_at() {
		return create_at;
	}
	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}
	public String getLikes() {
		return likes;
	}
	public void setLikes(String likes) {
		this.likes = likes;
	}
	public String getTo_uid() {
		return to_uid;
	}
	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getHeader_path() {
		return header_path;
	}
	public void setHeader_path(String header_path) {
		this.header_path = header_path;
	}
	
	public String getTo_nick_name() {
		return to_nick_name;
	}
	public void setTo_nick_name(String to_nick_name) {
		this.to_nick_name = to_nick_name;
	}

	
	public boolean isHas_like() {
		return has_like;
	}
	public void setHas_like(boolean has_like) {
		this.has_like = has_like;
	}
	/**
	 * Prints the raw content and to_content rather than the getLastString results, and leaves out
	 * to_comment_id.
	 */
	@Override
	public String toString() {
		return "CommentItem{" +
				"id='" + id + '\'' +
				", uid='" + uid + '\'' +
				", content='" + content + '\'' +
				", create_at='" + create_at + '\'' +
				", likes='" + likes + '\'' +
				", to_uid='" + to_uid + '\'' +
				", nick_name='" + nick_name + '\'' +
				", header_path='" + header_path + '\'' +
				", to_nick_name='" + to_nick_name + '\'' +
				", to_content='" + to_content + '\'' +
				", has_like=" + has_like +
				'}';
	}
}
