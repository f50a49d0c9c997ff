/*
 * Bundles one DynamicDetail with its Comments, a Topic list, a list of liking users and a
 * like_user_count string. Nothing here ties the count to the size of like_users, so the two can
 * disagree, and any field not set stays null.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

public class DynamicItem {
	private Comments comments;
	private DynamicDetail dynamic;
	private String like_user_count;
	private List<LikeUser> like_users;
	private List<Topic> topics;
	public Comments getComments() {
		return comments;
	}
	public void setComments(Comments comments) {
		this.comments = comments;
	}
	public DynamicDetail getDynamic() {
		return dynamic;
	}
	public void setDynamic(DynamicDetail dynamic) {
		this.dynamic = dynamic;
	}
	public String getLike_user_count() {
		return like_user_count;
	}
	public void setLike_user_count(String like_user_count) {
		this.like_user_count = like_user_count;
	}
	public List<LikeUser> getLike_users() {
		return like_users;
	}
	public void setLike_users(List<LikeUser> like_users) {
		this.like_users = like_users;
	}
	public List<Topic> getTopics() {
		return topics;
	}
	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}

}
