/*
 * Holds two count strings, allNo and hotNo, each returned unchanged and null until set.
 */
package com.cyvevex.funny.funny.model;

public class CommentTitle {
	private String allNo;
	private String hotNo;

	public String getHotNo() {
		return hotNo;
	}

	public void setHotNo(String hotNo) {
		this.hotNo = hotNo;
	}

	public String getAllNo() {

		return allNo;
	}

	public void setAllNo(String allNo) {
		this.allNo = allNo;
	}

}
