/*
 * Holds update-check values as plain strings: news text and link, the current and latest version,
 * an app id, and the need_update and force_update flags. Nothing is parsed here, so callers
 * interpret the version and flag text themselves.
 */
package com.cyvevex.funny.funny.model;

public class AppUpdate {
	
	private String news_content;
	private String my_version;
	private String latest_version;
	/**
	 * need_update and force_update are Strings, not booleans, so callers compare their text.
	 */
	private String need_update;
	private String force_update;
	
	
	public String getNews_content() {
		return news_content;
	}
	public void setNews_content(String news_content) {
		this.news_content = news_content;
	}
	public String getMy_version() {
		return my_version;
	}
	public void setMy_version(String my_version) {
		this.my_version = my_version;
	}
	public String getLatest_version() {
		return latest_version;
	}
	public void setLatest_version(String latest_version) {
		this.latest_version = latest_version;
	}
	public String getNeed_update() {
		return need_update;
	}
	public void setNeed_update(String need_update) {
		this.need_update = need_update;
	}
	public String getForce_update() {
		return force_update;
	}
	public void setForce_update(String force_update) {
		this.force_update = force_update;
	}
	
	public String getNews_url() {
		return news_url;
	}
	public void setNews_url(String news_url) {
		this.news_url = news_url;
	}
	/**
	 * news_url and app_id are declared below their accessors, which Java allows. Both stay null
	 * until set.
	 */
	private String news_url;
	
	
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	private String app_id;
}
