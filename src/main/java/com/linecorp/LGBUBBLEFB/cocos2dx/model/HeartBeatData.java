/*
 * Plain holder with public fields and no methods or defaults.
 */
package com.linecorp.LGBUBBLEFB.cocos2dx.model;

public class HeartBeatData {
	
	public long sNo;
	public int returnCode; //결과코드
	public String returnMsg; //결과메시지
}
