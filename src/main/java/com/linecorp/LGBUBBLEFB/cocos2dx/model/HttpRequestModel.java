package com.linecorp.LGBUBBLEFB.cocos2dx.model;

import java.util.Map;

/**
 * A request from the native side or the billing API: methodType 0 GET, 1 POST, 2 PUT, else DELETE.
 */
public class HttpRequestModel {
	private String url;
	private int httpType;
	/**
	 * 0 GET, 1 POST, 2 PUT; any other value, negatives included, means DELETE.
	 */
	private int methodType;
	private boolean useCache;
	private boolean useServer;
	private long timeout;
	/**
	 * Null until setParams is called, so readers must allow for no parameters.
	 */
	private Map<String, Object> params;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHttpType(int httpType) {
		this.httpType = httpType;
	}

	public int getMethodType() {
		return methodType;
	}

	public void setMethodType(int methodType) {
		this.methodType = methodType;
	}

	public boolean isUseCache() {
		return useCache;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public boolean isUseServer() {
		return useServer;
	}

	public void setUseServer(boolean useServer) {
		this.useServer = useServer;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
}
