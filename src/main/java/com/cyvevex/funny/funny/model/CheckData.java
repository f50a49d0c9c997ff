/*
 * Wraps a single Data item under to_check_data. It is null until set.
 */
package com.cyvevex.funny.funny.model;

public class CheckData {

	private Data to_check_data;

	public Data getTo_check_data() {
		return to_check_data;
	}

	public void setTo_check_data(Data to_check_data) {
		this.to_check_data = to_check_data;
	}
	
	
}
