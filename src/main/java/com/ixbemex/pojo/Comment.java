package com.ixbemex.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One customer comment on the driver: text, time and the rating shown by RatingView.setRating.
 */
public class Comment implements Serializable {
    @SerializedName("Content")
    private String content;
    /**
     * Kept as the received text; it is never parsed into a date.
     */
    @SerializedName("Time")
    private String time;
    /**
     * A plain int, passed as is to RatingView.setRating.
     */
    @SerializedName("Rating")
    private int rating;

    public String getContent() {
        return this.content;
    }

    public int getRating() {
        return this.rating;
    }

    public String getTime() {
        return this.time;
    }
}
