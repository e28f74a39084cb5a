package com.linecorp.LGBUBBLEFB.webview.model;

/**
 * A showWebView request: the page, its title and its type.
 */
public class WebViewModel {
	/**
	 * Only getters are defined; the values come in with the request.
	 */
	private String url;
	private String title;
	private String type;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
}
