/*
 * Holds the video address and exercise names needed to play one exercise movie, plus a local
 * address and a play flag that callers fill in. fromExerciseJson builds an instance from an
 * exercise JSONObject. toString prints only the remote address and the two names.
 */
package com.zz.dev.team.data;

import org.json.JSONObject;

public class MoviePlayUrlInfo {
    private String videoUrl;
    private String videoLocalUrl;
    private String exerciseName;
    private String exerciseNameEn;
    private boolean isPlay;

    /**
     * Reads mov_url, ename and ename_eng in that order. A missing key throws; the stack trace is
     * printed and the partly filled object is still returned, so later fields may be null.
     * videoLocalUrl is never set here.
     */
    public static MoviePlayUrlInfo fromExerciseJson(JSONObject jsonObject) {
        MoviePlayUrlInfo data = new MoviePlayUrlInfo();

        try {
            data.setVideoUrl(jsonObject.getString("mov_url"));
            data.setExerciseName(jsonObject.getString("ename"));
            data.setExerciseNameEn(jsonObject.getString("ename_eng"));
            data.setIsPlay(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoLocalUrl(String videoLocalUrl) {
        this.videoLocalUrl = videoLocalUrl;
    }

    public String getVideoLocalUrl() {
        return videoLocalUrl;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseNameEn(String exerciseNameEn) {
        this.exerciseNameEn = exerciseNameEn;
    }

    public String getExerciseNameEn() {
        return exerciseNameEn;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public boolean isPlay() {
        return isPlay;
    }

    @Override
    public String toString() {
        String result;

        result = "videoUrl - " + videoUrl +
                ", exerciseName - " + exerciseName +
                ", exerciseNameEn - " + exerciseNameEn;

        return result;
    }
}
