package com.zz.dev.team.data;

/**
 * Title and subtitle of a list header row.
 */
public class ItemTitleData {

    private String title;

    private String subTitle;

    public ItemTitleData(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public String toString() {
        return "ItemTitleData{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                '}';
    }
}
