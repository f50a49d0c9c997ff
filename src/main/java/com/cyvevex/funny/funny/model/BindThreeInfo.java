/*
 * Holds four strings for one BindInfo entry: platform, auth_user_id, nick_name and header_path.
 * Each is returned unchanged by its getter and is null until set.
 */
package com.cyvevex.funny.funny.model;

public class BindThreeInfo {

	private String auth_user_id;
	
	private String nick_name;
	private String header_path;
	private String platform;
	

	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getAuth_user_id() {
		return auth_user_id;
	}
	public void setAuth_user_id(String auth_user_id) {
		this.auth_user_id = auth_user_id;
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
	
	
}
