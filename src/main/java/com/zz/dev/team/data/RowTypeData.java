/*
 * Pairs an int row type code with a payload held as a plain Object. Nothing here checks that the
 * payload matches the code, so callers must cast getObject themselves.
 */
package com.zz.dev.team.data;

public class RowTypeData {
	
	private int rowType;
	private Object object;

	public RowTypeData() {
	}

	public RowTypeData(int rowType, Object object) {
		this.rowType = rowType;
		this.object = object;
	}

	public int getRowType() {
		return rowType;
	}

	public void setRowType(int rowType) {
		this.rowType = rowType;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	@Override
	public String toString() {
		return "RowTypeData{" +
				", rowType=" + rowType +
				", object=" + object +
				'}';
	}
}
