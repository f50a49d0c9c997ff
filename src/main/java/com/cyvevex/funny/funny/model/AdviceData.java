/*
 * Plain holder of five string fields for an entry and its reply: a contact number, the content and
 * its creation time, and the reply text with its time. Each getter returns its field unchanged,
 * and every field stays null until set.
 */
package com.cyvevex.funny.funny.model;

public class AdviceData {

	private String contact_num;
	private String content;
	private String create_at;
	private String reply_at;
	private String reply_content;
	public String getReply_at() {
		return reply_at;
	}
	public void setReply_at(String reply_at) {
		this.reply_at = reply_at;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContact_num() {
		return contact_num;
	}
	public void setContact_num(String contact_num) {
		this.contact_num = contact_num;
	}
	public String getCreate_at() {
		return create_at;
	}
	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}
	public String getReply_content() {
		return reply_content;
	}
	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
	
	
	
}
