package com.ixbemex.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One driver of the order ranking: photo, name, job number, order count and grade (0-10, shown
 * by RatingView.setGrade).
 */
public class OrderRank implements Serializable {
    @SerializedName("Photo")
    private String avatar;
    @SerializedName("DriverName")
    private String name;
    @SerializedName("Ucode")
    private String ucode;
    /**
     * The keys differ from the field names. OrderCount fills number, and Grade fills rating, which
     * RatingView.setGrade expects in 0-10.
     */
    @SerializedName("OrderCount")
    private int number;
    @SerializedName("Grade")
    private int rating;

    public String getAvatar() {
        return this.avatar;
    }

    public String getName() {
        return this.name;
    }

    public int getNumber() {
        return this.number;
    }

    public int getRating() {
        return this.rating;
    }

    public String getUcode() {
        return this.ucode;
    }
}
