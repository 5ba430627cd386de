/*
 * Holds a total count, six per-slot exercise counts, an exercise day and a status string, with a
 * setter and getter for each and a multi-line toString.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ExerciseNumberData implements Parcelable{
	private int totalCount;
	/**
	 * Fixed at six slots. setExerciseCount and getExerciseCount index it directly, so a position
	 * outside 0 to 5 throws ArrayIndexOutOfBoundsException.
	 */
	private int[] exerciseCount = new int[6];
	private int exerciseDay;
	private String recentRoundStatus;
	
	
	public void setTotalCount(int totalCount){
		this.totalCount = totalCount;
	}
	
	public int getTotalCount(){
		return totalCount;
	}
	
	/**
	 * The count comes first and the position second, so setExerciseCount(12, 0) stores 12 in the
	 * first slot.
	 */
	public void setExerciseCount(int exerciseCount, int position){
		this.exerciseCount[position] = exerciseCount;
	}
	
	public int getExerciseCount(int position){
		return exerciseCount[position];
	}
	
	public void setExerciseDay(int exerciseDay){
		this.exerciseDay = exerciseDay;
	}
	
	public int getExerciseDay(){
		return exerciseDay;
	}
	
	public void setRecentRoundStatus(String recentRoundStatus){
		this.recentRoundStatus = recentRoundStatus;
	}
	
	public String getRecentRoundStatus(){
		return recentRoundStatus;
	}
	
	/**
	 * Labels the slots from 1, so exercise1Count shows position 0 and exercise6Count shows
	 * position 5; exerciseDay and recentRoundStatus are not printed.
	 */
	public String toString(){
    	StringBuilder builder = new StringBuilder();
    	builder.append("\n").append("totalCount").append(" = ").append(totalCount);
    	builder.append("\n").append("exercise1Count").append(" = ").append(exerciseCount[0]);
    	builder.append("\n").append("exercise2Count").append(" = ").append(exerciseCount[1]);
    	builder.append("\n").append("exercise3Count").append(" = ").append(exerciseCount[2]);
    	builder.append("\n").append("exercise4Count").append(" = ").append(exerciseCount[3]);
    	builder.append("\n").append("exercise5Count").append(" = ").append(exerciseCount[4]);
    	builder.append("\n").append("exercise6Count").append(" = ").append(exerciseCount[5]);
    	return builder.toString();
    }
    
    /**
     * Parcel Settings
     * 
     * **/
    public int describeContents() {
    	return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    	
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
    	public ExerciseNumberData createFromParcel(Parcel in) {
            // Hands the parcel to the Parcel constructor.
            return new ExerciseNumberData(in);
        }

    	public ExerciseNumberData[] newArray(int size) {
            return new ExerciseNumberData[size];
        }
    };
    
    /** Parcelable **/
    public ExerciseNumberData(Parcel in) {
    }

    public ExerciseNumberData() {
    }
}
