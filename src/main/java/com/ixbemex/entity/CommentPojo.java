/*
 * Holds one rating record: a start address, two time strings and an integer rating, each exposed
 * through a plain getter and setter.
 */
package com.ixbemex.entity;

import java.io.Serializable;

public class CommentPojo implements Serializable {

    /**
     * The times are kept as strings exactly as given; nothing here parses or formats them.
     */
    private String BeginAddress;
    private String Time;
    private int ReviewRating;
    private String ArrivalTime;

    public String getArrivalTime() {
        return ArrivalTime;
    }

    public String getBeginAddress() {
        return BeginAddress;
    }

    public int getReviewRating() {
        return ReviewRating;
    }

    public String getTime() {
        return Time;
    }

    public void setArrivalTime(String arrivalTime) {
        ArrivalTime = arrivalTime;
    }

    public void setBeginAddress(String beginAddress) {
        BeginAddress = beginAddress;
    }

    public void setReviewRating(int reviewRating) {
        ReviewRating = reviewRating;
    }

    public void setTime(String time) {
        Time = time;
    }
}
