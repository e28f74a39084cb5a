package com.linecorp.LGBUBBLEFB.billing.model;

/**
 * The server's answer to a ruby reservation: {"result":{"status","orderId","chargeConfirmAddr"}}.
 */
public class RubyReserveResult {
	private Result result;

	public Result getResult() {
		return result;
	}

	/**
	 * Field names match the keys of the inner "result" object: status, orderId and
	 * chargeConfirmAddr.
	 */
	public static class Result {
		private int status;
		private String orderId;
		private String chargeConfirmAddr;

		public int getStatus() {
			return status;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getChargeConfirmAddr() {
			return chargeConfirmAddr;
		}
	}
}
