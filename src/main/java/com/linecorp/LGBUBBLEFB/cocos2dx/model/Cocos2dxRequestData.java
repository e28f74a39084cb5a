package com.linecorp.LGBUBBLEFB.cocos2dx.model;

/**
 * One bridge call from the native side: the key its reply goes back under and the value it sent.
 * A call without a key has nowhere to be answered, so it needs no reply.
 */
public class Cocos2dxRequestData {
	private final String key;
	private final String value;

	public Cocos2dxRequestData(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Null and empty keys both return false, since neither can address a reply.
	 */
	public boolean isRequireResponse() {
		return key != null && key.length() > 0;
	}
}
