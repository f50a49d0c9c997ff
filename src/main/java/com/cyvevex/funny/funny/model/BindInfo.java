/*
 * Groups a mobile number and a name with three BindThreeInfo entries: qq, wx and wb. Any of them
 * is null until set, and each getter returns the stored object itself rather than a copy.
 */
package com.cyvevex.funny.funny.model;

public class BindInfo {
	
	private String mobile;
	private String name;
	private BindThreeInfo qq;
	private BindThreeInfo wx;
	private BindThreeInfo wb;
	
	
	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public BindThreeInfo getQq() {
		return qq;
	}
	public void setQq(BindThreeInfo qq) {
		this.qq = qq;
	}
	public BindThreeInfo getWx() {
		return wx;
	}
	public void setWx(BindThreeInfo wx) {
		this.wx = wx;
	}
	public BindThreeInfo getWb() {
		return wb;
	}
	public void setWb(BindThreeInfo wb) {
		this.wb = wb;
	}
	
	
	
}
