/*
 * Holds the server's app-state and popup settings: activity and update flags, an intro popup, an
 * exit popup, a maintenance flag and banner indexes. fromJson builds an instance from a JSON
 * object by reading fixed keys in order and storing each through its setter. The rest of the class
 * is plain getters and setters. Any failure stops reading at that key but still returns the
 * object, so fields after it keep their defaults: null for strings and 0 for ints. Yes/no flags
 * are kept as the raw strings the server sends.
 */
package com.zz.dev.team.totalapi;

import org.json.JSONObject;

public class TotalPopupDataQueryResponse {

	private String activeYn;			// 활성화 상태
	private String newUrl;				// 새로운 Url
	private String updateMessage;		// 앱 업데이트 메시지
	
	private String introPopupYn;		// 인트로 팝업 활성화 상태
	/**
	 * Stored as an int and read with getInt, while endPopupViewCnt keeps the string form.
	 */
	private int introPopupViewCnt;
	private String introPopupUrl;		// 인트로 팝업 Url
	private String introPopupMessage;	// 인트로 팝업 메시지
	private String introPopupCloseYn;	// 인트로 팝업 버튼에 닫기 상태
	
	private String endPopupYn;			// 종료 팝업 활성화 상태
	private String endPopupViewCnt;
	private String endPopupMessage;		// 종료 팝업 메시지
	private String endPopupUrl;			// 종료 팝업 url
	/**
	 * fromJson does not read this field; it stays null unless setEndPopupWebviewUrl is called.
	 */
	private String endPopupWebviewUrl;
	
	private String inspectYn;			// 준비중(점검)
	private String mainYn;
	
	private int introBidx;				// 인트로 팝업용 배너 인덱스
	private int endBidx;				// 종료 팝업용 배너 인덱스
	
	public static TotalPopupDataQueryResponse fromJson(JSONObject json) {
		TotalPopupDataQueryResponse res = new TotalPopupDataQueryResponse();
		
		try {
			// Every key is required. getString and getInt throw JSONException when a key is
			// absent, getInt also throws when the value is not a number, and a null json gives a
			// NullPointerException. All of these land in the catch below.
			res.setActiveYn(json.getString("active_yn"));
			res.setNewUrl(json.getString("new_url"));
			
			res.setUpdateMessage(json.getString("update_msg"));
			
			// The intro popup fields come from keys named differently: update_yn, view_cnt, url,
			// version_msg and close_yn.
			res.setIntroPopupYn(json.getString("update_yn"));
			res.setIntroPopupViewCnt(json.getInt("view_cnt"));
			res.setIntroPopupUrl(json.getString("url"));
			res.setIntroPopupMessage(json.getString("version_msg"));
			res.setIntroPopupCloseYn(json.getString("close_yn"));
			
			res.setEndPopupYn(json.getString("end_update_yn"));
			// For example, if "end_msg" is missing, every field up to endPopupViewCnt is set,
			// endPopupMessage and the fields after it stay null, and both banner indexes stay 0.
			res.setEndPopupViewCnt(json.getString("end_view_cnt"));
			res.setEndPopupMessage(json.getString("end_msg"));
			res.setEndPopupUrl(json.getString("end_url"));
			
			res.setInspectYn(json.getString("inspect_yn"));
			res.setMainYn(json.getString("main_yn"));
			
			// The banner indexes are read last, so they are the first values lost when any earlier
			// key fails.
			res.setIntroBidx(json.getInt("intro_bidx"));
			res.setEndBidx(json.getInt("end_bidx"));
		} catch (Exception e) {
			// Nothing is rethrown, so callers get a partly filled object and cannot tell which
			// keys were read.
			e.getStackTrace();
		}
		
		return res;
	
	}

	public void setActiveYn(String activeYn) {
		this.activeYn = activeYn;
	}

	public String getActiveYn() {
		return activeYn;
	}

	public void setNewUrl(String newUrl) {
		this.newUrl = newUrl;
	}

	public String getNewUrl() {
		return newUrl;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public void setIntroPopupYn(String introPopupYn) {
		this.introPopupYn = introPopupYn;
	}

	public String getIntroPopupYn() {
		return introPopupYn;
	}

	public void setIntroPopupViewCnt(int introPopupViewCnt) {
		this.introPopupViewCnt = introPopupViewCnt;
	}

	public int getIntroPopupViewCnt() {
		return introPopupViewCnt;
	}

	public void setIntroPopupUrl(String introPopupUrl) {
		this.introPopupUrl = introPopupUrl;
	}

	public String getIntroPopupUrl() {
		return introPopupUrl;
	}

	public void setIntroPopupMessage(String introPopupMessage) {
		this.introPopupMessage = introPopupMessage;
	}

	public String getIntroPopupMessage() {
		return introPopupMessage;
	}

	public void setIntroPopupCloseYn(String introPopupCloseYn) {
		this.introPopupCloseYn = introPopupCloseYn;
	}

	public String getIntroPopupCloseYn() {
		return introPopupCloseYn;
	}
	
	public void setEndPopupYn(String endPopupYn) {
		this.endPopupYn = endPopupYn;
	}

	public String getEndPopupYn() {
		return endPopupYn;
	}

	/**
	 * Takes a String, unlike setIntroPopupViewCnt, matching how fromJson reads end_view_cnt.
	 */
	public void setEndPopupViewCnt(String endPopupViewCnt) {
		this.endPopupViewCnt = endPopupViewCnt;
	}

	public String getEndPopupViewCnt() {
		return endPopupViewCnt;
	}

	public void setEndPopupMessage(String endPopupMessage) {
		this.endPopupMessage = endPopupMessage;
	}

	public String getEndPopupMessage() {
		return endPopupMessage;
	}

	public void setEndPopupUrl(String endPopupUrl) {
		this.endPopupUrl = endPopupUrl;
	}

	public String getEndPopupUrl() {
		return endPopupUrl;
	}

	public void setEndPopupWebviewUrl(String endPopupWebviewUrl) {
		this.endPopupWebviewUrl = endPopupWebviewUrl;
	}

	public String getEndPopupWebviewUrl() {
		return endPopupWebviewUrl;
	}

	public void setInspectYn(String inspectYn) {
		this.inspectYn = inspectYn;
	}

	public String getInspectYn() {
		return inspectYn;
	}

	public void setMainYn(String mainYn) {
		this.mainYn = mainYn;
	}

	public String getMainYn() {
		return mainYn;
	}

	public void setIntroBidx(int introBidx) {
		this.introBidx = introBidx;
	}

	public int getIntroBidx() {
		return introBidx;
	}

	public void setEndBidx(int endBidx) {
		this.endBidx = endBidx;
	}

	public int getEndBidx() {
		return endBidx;
	}

}
