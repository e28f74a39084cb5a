/*
 * Holds a heartbeat login reply: a nested HeartBeatResult of string fields plus a top-level cc
 * string, read and written through getters and setters. HeartBeatResult has its own cc field. The
 * two fields are separate, and nothing here copies one into the other.
 */
package com.linecorp.LGBUBBLEFB.cocos2dx.model;

public class LoginHeartBeatData {
	private HeartBeatResult result;
	private String  cc;
	
	
	public HeartBeatResult getResult() {
		return result;
	}


	public void setResult(HeartBeatResult result) {
		this.result = result;
	}


	public String getCc() {
		return cc;
	}


	public void setCc(String cc) {
		this.cc = cc;
	}


	/**
	 * Non-static inner class, so creating one needs an enclosing LoginHeartBeatData instance.
	 */
	public class HeartBeatResult {
		private String biUrl;
		private String mid;
		private String userType;
		private String bid;
		private String sccUrl;
		private String sccId;
		private String cc;
		public String getBiUrl() {
			return biUrl;
		}
		public void setBiUrl(String biUrl) {
			this.biUrl = biUrl;
		}
		public String getMid() {
			return mid;
		}
		public void setMid(String mid) {
			this.mid = mid;
		}
		public String getUserType() {
			return userType;
		}
		public void setUserType(String userType) {
			this.userType = userType;
		}
		public String getBid() {
			return bid;
		}
		public void setBid(String bid) {
			this.bid = bid;
		}
		public String getSccUrl() {
			return sccUrl;
		}
		public void setSccUrl(String sccUrl) {
			this.sccUrl = sccUrl;
		}
		public String getSccId() {
			return sccId;
		}
		public void setSccId(String sccId) {
			this.sccId = sccId;
		}
		public String getCc() {
			return cc;
		}
		public void setCc(String cc) {
			this.cc = cc;
		}
		
	}
}
