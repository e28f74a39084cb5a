/*
 * Holds a single lb_ac string behind a getter and setter.
 */
package com.linecorp.LGBUBBLEFB.cocos2dx.model;

public class CookieLoginRequestModel {
	private String lb_ac;

	public String getLb_ac() {
		return lb_ac;
	}

	public void setLb_ac(String lb_ac) {
		this.lb_ac = lb_ac;
	}
		
}
