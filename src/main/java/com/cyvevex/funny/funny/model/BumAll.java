/*
 * Six lists of BumInfo, each under its own key: in_start, in_cat, in_find_new, in_add, in_my_ad
 * and in_my_game. Any list never set is null, so callers must check it before iterating.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

public class BumAll {
	private List<BumInfo> in_start;
	private List<BumInfo> in_cat;
	private List<BumInfo> in_find_new;//发现页广告

	private List<BumInfo> in_add;
	private List<BumInfo> in_my_ad;
	private List<BumInfo> in_my_game;
	/**
	 * Returns the list reference held here, not a copy, so changes made through it change this
	 * object.
	 */
	public List<BumInfo> getIn_start() {
		return in_start;
	}
	public void setIn_start(List<BumInfo> in_start) {
		this.in_start = in_start;
	}
	public List<BumInfo> getIn_cat() {
		return in_cat;
	}
	public void setIn_cat(List<BumInfo> in_cat) {
		this.in_cat = in_cat;
	}
	public List<BumInfo> getIn_find_new() {
		return in_find_new;
	}
	public void setIn_find_new(List<BumInfo> in_find_new) {
		this.in_find_new = in_find_new;
	}
	public List<BumInfo> getIn_add() {
		return in_add;
	}
	public void setIn_add(List<BumInfo> in_add) {
		this.in_add = in_add;
	}
	public List<BumInfo> getIn_my_ad() {
		return in_my_ad;
	}
	public void setIn_my_ad(List<BumInfo> in_my_ad) {
		this.in_my_ad = in_my_ad;
	}
	public List<BumInfo> getIn_my_game() {
		return in_my_game;
	}
	public void setIn_my_game(List<BumInfo> in_my_game) {
		this.in_my_game = in_my_game;
	}
	
}
