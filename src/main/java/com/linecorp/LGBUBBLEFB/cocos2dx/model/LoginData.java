/*
 * Mutable holder for login values: lb_ac, player ID, user type and a result code.
 */
package com.linecorp.LGBUBBLEFB.cocos2dx.model;

public class LoginData {
	private String lb_ac;
	private String playerID;
	/**
	 * Starts at -1, so getResCode returns -1 until setResCode is called.
	 */
	private int resCode = -1;
	private String userType;

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public int getResCode() {
		return resCode;
	}

	public void setResCode(int resCode) {
		this.resCode = resCode;
	}

	public String getLb_ac() {
		return lb_ac;
	}

	public void setLb_ac(String lb_ac) {
		this.lb_ac = lb_ac;
	}
	
	public void setPlayerID(String playerID) {
		this.playerID = playerID;
	}
	public String getPlayerID() {
		return playerID;
	}
}
