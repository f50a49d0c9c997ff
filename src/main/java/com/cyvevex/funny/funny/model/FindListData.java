/*
 * Groups two SortData lists, hotTopics and newsTopics, with a GoodItem list. The getters return
 * the stored lists themselves, and a list never set is null.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

public class FindListData {
	private List<SortData> hotTopics;
	private List<SortData> newsTopics;
	private List<GoodItem> goods;
	public List<SortData> getHotTopics() {
		return hotTopics;
	}
	public void setHotTopics(List<SortData> hotTopics) {
		this.hotTopics = hotTopics;
	}
	public List<GoodItem> getGoods() {
		return goods;
	}
	public void setGoods(List<GoodItem> goods) {
		this.goods = goods;
	}
	public List<SortData> getNewsTopics() {
		return newsTopics;
	}
	public void setNewsTopics(List<SortData> newsTopics) {
		this.newsTopics = newsTopics;
	}
}
