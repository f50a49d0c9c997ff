/*
 * Holds one content item. It keeps ids for the item, its category, tag and uid, along with the
 * text, image and video paths, and counters stored as strings. It also keeps display name and
 * avatar path, the has_like, has_dislike, has_share and has_follow flags, and a list of hot
 * comments. Most accessors return the stored value unchanged. getTxt_content instead routes the
 * text through StringUtils.getLastString, and the two image-size getters turn their string fields
 * into ints. CheckData wraps one instance of this class.
 */
package com.cyvevex.funny.funny.model;

import android.text.TextUtils;

import com.cyvevex.funny.funny.utils.StringUtils;

import java.util.List;

public class Data {
	private String id;
	private String catid;
	private String tagid;
	private String uid;
	private String txt_content;
	private String img_path;
	private String video_path;

	private String create_at;
	private String publish_at;
	/**
	 * Clicks, likes, dislikes, shares and comments stay Strings with no conversion here, unlike
	 * the image sizes, which have int getters.
	 */
	private String clicks;
	private String likes;
	private String dislikes;
	private String shares;
	private String comments;

	private String category_name;
	private String tag_name;
	private String tag_icon_name;

	private String nick_name;
	private String header_path;

	private boolean has_like;
	private boolean has_dislike;
	private boolean has_share;
	/**
	 * has_auth is a String, unlike the boolean has_ flags around it, so callers compare its text
	 * instead of testing it directly.
	 */
	private String has_auth;

	/**
	 * layType is a plain int that reads 0 until setLayType is called, and toString does not print
	 * it.
	 */
	private int layType;
	private String my_mood;
	private String moods;
	private String video_duration;
	private String status;
	/**
	 * The width and height are stored as text. The setters take the raw string, and only the
	 * getters convert it.
	 */
	private String img_height;
	private String img_width;
	/**
	 * Null until set. getHot_comments returns this same list, not a copy, so changes made through
	 * it affect this item.
	 */
	private List<CommentItem> hot_comments;
	private String video_img_path;
	private String img_ratio;
	public String getImg_ratio() {
		return img_ratio;
	}
	public void setImg_ratio(String img_ratio) {
		this.img_ratio = img_ratio;
	}

	public int getLayType() {
		return layType;
	}
	public void setLayType(int layType) {
		this.layType = layType;
	}
	public String getMy_mood() {
		return my_mood;
	}
	public void setMy_mood(String my_mood) {
		this.my_mood = my_mood;
	}
	public String getMoods() {
		return moods;
	}
	public void setMoods(String moods) {
		this.moods = moods;
	}
	public String getVideo_duration() {
		return video_duration;
	}
	public void setVideo_duration(String video_duration) {
		this.video_duration = video_duration;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Returns 0 when the field is null or empty, since TextUtils.isEmpty covers both. Otherwise it
	 * returns Integer.parseInt of the text, so "480" gives 480. Text such as "480.5" or " 480"
	 * makes parseInt throw NumberFormatException to the caller.
	 */
	public int getImg_height() {
		return !TextUtils.isEmpty(img_height)?Integer.parseInt(img_height):0;
	}
	public void setImg_height(String img_height) {
		this.img_height = img_height;
	}
	/**
	 * Uses the same conversion as getImg_height: null or "" gives 0, "720" gives 720, and any text
	 * that is not a plain integer throws NumberFormatException.
	 */
	public int getImg_width() {
		return !TextUtils.isEmpty(img_width)?Integer.parseInt(img_width):0;
	}
	public void setImg_width(String img_width) {
		this.img_width = img_width;
	}
	public List<CommentItem> getHot_comments() {
		return hot_comments;
	}
	public void setHot_comments(List<CommentItem> hot_comments) {
		this.hot_comments = hot_comments;
	}
	public String getHas_auth() {
		return has_auth;
	}
	public void setHas_auth(String has_auth) {
		this.has_auth = has_auth;
	}
	public String getVideo_img_path() {
		return video_img_path;
	}
	public void setVideo_img_path(String video_img_path) {
		this.video_img_path = video_img_path;
	}
	public boolean isHas_follow() {
		return has_follow;
	}
	public void setHas_follow(boolean has_follow) {
		this.has_follow = has_follow;
	}

	/**
	 * Declared after its accessors, which Java allows. Like the other boolean flags, it reads
	 * false until set.
	 */
	private boolean has_follow;


	public boolean isHas_like() {
		return has_like;
	}
	public void setHas_like(boolean has_like) {
		this.has_like = has_like;
	}

	public boolean isHas_dislike() {
		return has_dislike;
	}
	public void setHas_dislike(boolean has_dislike) {
		this.has_dislike = has_dislike;
	}

	public boolean isHas_share() {
		return has_share;
	}
	public void setHas_share(boolean has_share) {
		this.has_share = has_share;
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
	public String getDislikes() {
		return dislikes;
	}
	public void setDislikes(String dislikes) {
		this.dislikes = dislikes;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCatid() {
		return catid;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getTagid() {
		return tagid;
	}
	public void setTagid(String tagid) {
		this.tagid = tagid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Returns the text after StringUtils.getLastString rather than the raw field. setTxt_content
	 * stores its input unchanged and toString prints the raw value, so the two can differ.
	 */
	public String getTxt_content() {
		return StringUtils.getLastString(txt_content);
	}

	public void setTxt_content(String txt_content) {
		this.txt_content = txt_content;
	}
	public String getImg_path() {
		return img_path;
	}
	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
	public String getVideo_path() {
		return video_path;
	}
	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}
	public String getPublish_at() {
		return publish_at;
	}
	public void setPublish_at(String publish_at) {
		this.publish_at = publish_at;
	}
	public String getClicks() {
		return clicks;
	}
	public void setClicks(String clicks) {
		this.clicks = clicks;
	}
	public String getShares() {
		return shares;
	}
	public void setShares(String shares) {
		this.shares = shares;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
	public String getTag_icon_name() {
		return tag_icon_name;
	}
	public void setTag_icon_name(String tag_icon_name) {
		this.tag_icon_name = tag_icon_name;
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



	/**
	 * Prints raw field values, including txt_content as stored rather than through getLastString.
	 * It covers only id through has_share, so has_auth, every field declared after it and
	 * has_follow are left out.
	 */
	@Override
	public String toString() {
		return "Data{" +
				"id='" + id + '\'' +
				", catid='" + catid + '\'' +
				", tagid='" + tagid + '\'' +
				", uid='" + uid + '\'' +
				", txt_content='" + txt_content + '\'' +
				", img_path='" + img_path + '\'' +
				", video_path='" + video_path + '\'' +
				", create_at='" + create_at + '\'' +
				", publish_at='" + publish_at + '\'' +
				", clicks='" + clicks + '\'' +
				", likes='" + likes + '\'' +
				", dislikes='" + dislikes + '\'' +
				", shares='" + shares + '\'' +
				", comments='" + comments + '\'' +
				", category_name='" + category_name + '\'' +
				", tag_name='" + tag_name + '\'' +
				", tag_icon_name='" + tag_icon_name + '\'' +
				", nick_name='" + nick_name + '\'' +
				", header_path='" + header_path + '\'' +
				", has_like='" + has_like + '\'' +
				", has_dislike='" + has_dislike + '\'' +
				", has_share='" + has_share + '\'' +
				'}';
	}
}
