package com.tendcloud.wd.ad;

/**
 * The ad's data: its daily limit (-1: no limit).
 */
public class AdBean {
    private final int mLimit;

    public AdBean(int limit) {
        mLimit = limit;
    }

    public int getLimit() {
        return mLimit;
    }

    /**
     * Free mode is not turned on anywhere in this project.
     */
    public boolean isFree() {
        return false;
    }
}
