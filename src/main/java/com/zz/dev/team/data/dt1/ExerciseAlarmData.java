/*
 * Holds alarmID, onOffState, amPmState, alarmTime, alarmDate and alarmDay as plain ints with
 * getters and setters. It is Serializable so instances can go through Java serialization. Nothing
 * checks ranges, so any int is accepted.
 */
package com.zz.dev.team.data.dt1;

import java.io.Serializable;

public class ExerciseAlarmData implements Serializable {
	/**
	 * Fixed so that serialized instances still read back after compatible edits to the class.
	 * Changing it makes earlier serialized data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -4947058361398673840L;

	private int alarmID;
	private int onOffState;
	private int amPmState;

	private int alarmTime;
	private int alarmDate;
	private int alarmDay;

	public ExerciseAlarmData() {
	}

	/**
	 * Sets all six fields in declaration order. Argument order matters because every parameter is
	 * an int, so a swap still compiles.
	 */
	public ExerciseAlarmData(int alarmID, int onOffState, int amPmState,
			int alarmTime, int alarmDate, int alarmDay) {
		this.alarmID = alarmID;
		this.onOffState = onOffState;
		this.amPmState = amPmState;
		this.alarmTime = alarmTime;
		this.alarmDate = alarmDate;
		this.alarmDay = alarmDay;
	}

	public int getAlarmID() {
		return alarmID;
	}

	public void setAlarmID(int alarmID) {
		this.alarmID = alarmID;
	}

	public int getOnOffState() {
		return onOffState;
	}

	public void setOnOffState(int onOffState) {
		this.onOffState = onOffState;
	}

	public int getAmPmState() {
		return amPmState;
	}

	public void setAmPmState(int amPmState) {
		this.amPmState = amPmState;
	}

	public int getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(int alarmTime) {
		this.alarmTime = alarmTime;
	}

	public int getAlarmDate() {
		return alarmDate;
	}

	public void setAlarmDate(int alarmDate) {
		this.alarmDate = alarmDate;
	}

	public int getAlarmDay() {
		return alarmDay;
	}

	public void setAlarmDay(int alarmDay) {
		this.alarmDay = alarmDay;
	}

	@Override
	public String toString() {
		return "WaterAlarmData [alarmID=" + alarmID + ", onOffState="
				+ onOffState + ", amPmState=" + amPmState + ", alarmTime="
				+ alarmTime + ", alarmDate=" + alarmDate + ", alarmDay="
				+ alarmDay + "]";
	}
}
