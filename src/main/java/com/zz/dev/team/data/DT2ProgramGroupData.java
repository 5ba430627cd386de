package com.zz.dev.team.data;

// 프로그램 그룹 정보
public class DT2ProgramGroupData {
	// 프로그램 그룹 아이디
	private int pmIdx;
	// 프로그램 그룹 이름(영문 or 한글)
	private String pmTitle;
	// 프로그램 그룹 이름(영문)
	private String pmTitleEng;
	// 프로그램 그룹 내 포함된 프로그램 갯수
	private int pmCnt;

	public void setPmIdx(int pmIdx) {
		this.pmIdx = pmIdx;
	}
	public int getPmIdx() {
		return pmIdx;
	}

	/**
	 * The PmName accessors store in and return pmTitle, which toString prints under the name
	 * "pmTitle".
	 */
	public void setPmName(String pmTitle) {
		this.pmTitle = pmTitle;
	}
	public String getPmName() {
		return pmTitle;
	}

	public void setPmNameEng(String pmTitleEng) {
		this.pmTitleEng = pmTitleEng;
	}
	public String getPmNameEng() {
		return pmTitleEng;
	}

	/**
	 * pmCnt is stored without checks, so negative values are kept as given.
	 */
	public void setPmCnt(int pmCnt) {
		this.pmCnt = pmCnt;
	}
	public int getPmCnt() {
		return pmCnt;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n").append("pmIdx").append(" = ").append(pmIdx);
		sb.append("\n").append("pmTitle").append(" = ").append(pmTitle);
		sb.append("\n").append("pmTitleEng").append(" = ").append(pmTitleEng);
		sb.append("\n").append("pmCnt").append(" = ").append(pmCnt);
		return sb.toString();
	}
}
