package com.linecorp.LGBUBBLEFB.billing.model;

/**
 * The item a purchase asks for, with its currency and price as the store shows them.
 */
public class RubyItemData {
	private String itemId;
	private String currency;
	/**
	 * Price and currency stay text as the store shows them, so nothing here parses or rounds them.
	 */
	private String price;

	public String getItemId() {
		return itemId;
	}

	public String getCurrency() {
		return currency;
	}

	public String getPrice() {
		return price;
	}
}
