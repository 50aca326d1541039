/*
 * Holds one search result: the total result count, the store count and the item lists as a raw
 * JSONObject, each with a plain getter and setter. Both counts are 0 until set.
 */
package com.pelroren.data;

import org.json.JSONObject;

public class SearchModel {

	private int total_result_count;

	private int store_count;

	private JSONObject item_lists;

	public int getTotal_result_count() {
		return total_result_count;
	}

	public void setTotal_result_count(int total_result_count) {
		this.total_result_count = total_result_count;
	}

	public int getStore_count() {
		return store_count;
	}

	public void setStore_count(int store_count) {
		this.store_count = store_count;
	}

	public JSONObject getItem_lists() {
		return item_lists;
	}

	public void setItem_lists(JSONObject item_lists) {
		this.item_lists = item_lists;
	}

}
