/*
 * Holds one notice item that Gson reads from JSON, with each key mapped to a field through
 * @SerializedName. It also turns the numeric type into a display label, a frame drawable and a
 * color resource. All three type helpers switch on the same type field with the same cases, 1 to
 * 3. Every other value falls back to the gray frame, the gray color and the label 其他. The read
 * state sits beside the server fields, and hasRead and isRead both report it.
 */
package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;
import com.ixbemex.R;

import java.io.Serializable;

public class NoticePojo implements Serializable {
    /**
     * Id:数据ID
     * <p>
     * Title:标题
     * <p>
     * Content:内容
     * <p>
     * NoticeType:数据类型(1.通知 2.规则 3.奖惩 其余:其他)
     * <p>
     * IsTop:置顶
     * <p>
     * create_time_string:创建时间
     * <p>
     * CityName:城市
     * <p>
     * IsEmpty:是否无数据
     */

    @SerializedName("Id")
    private long id;

    @SerializedName("Title")
    private String title;

    @SerializedName("Content")
    private String content;

    @SerializedName("NoticeType")
    private int type;

    @SerializedName("IsTop")
    private int top;

    @SerializedName("create_time_string")
    private String dateTime;

    @SerializedName("CityName")
    private String cityName;

    @SerializedName("IsEmpty")
    private boolean empty;

    // 阅读状态 1：已读
    private int readState;

    public NoticePojo() {
    }

    /**
     * Sets only the title and dateTime. id, type, top and readState keep their zero defaults, so
     * the item shows as type 其他, unread and not on top.
     */
    public NoticePojo(String title, String dateTime) {
        this.title = title;
        this.dateTime = dateTime;
    }

    public String getCityName() {
        return cityName;
    }

    public String getContent() {
        return content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public long getId() {
        return id;
    }

    public int getReadState() {
        return readState;
    }

    public String getTitle() {
        return title;
    }

    public int getTop() {
        return top;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns a drawable resource id, not a drawable. For example, type 2 yields
     * R.drawable.frame_blue, and type 0 or 7 yields frame_gray.
     */
    public int getTypeBackground() {
        int background = R.drawable.frame_gray;  // 其他
        switch (type) {
            case 1:  // 通知
                background = R.drawable.frame_green;
                break;
            case 2:  // 规则
                background = R.drawable.frame_blue;
                break;
            case 3:  // 奖惩
                background = R.drawable.frame_red;
                break;
            default:
                break;
        }
        return background;
    }

    /**
     * Returns a color resource id, which the caller still has to resolve to a color. Its cases
     * must stay in step with getTypeBackground and getTypeName so that a label, its frame and its
     * color match.
     */
    public int getTypeColor() {
        int color = R.color.gray;
        switch (type) {
            case 1:  // 通知
                color = R.color.main_color;
                break;
            case 2:  // 规则
                color = R.color.blue;
                break;
            case 3:  // 奖惩
                color = R.color.red;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Type 3 gives 奖惩. Any value outside 1 to 3, including the default 0 from the two-argument
     * constructor, keeps the initial 其他.
     */
    public String getTypeName() {
        String typeName = "其他";
        switch (type) {
            case 1:  // 通知
                typeName = "通知";
                break;
            case 2:  // 规则
                typeName = "规则";
                break;
            case 3:  // 奖惩
                typeName = "奖惩";
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * Makes the same test as isRead. Any readState other than 1, including the default 0, counts
     * as unread.
     */
    public boolean hasRead() {
        return readState == 1;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isRead() {
        return readState == 1;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setType(int type) {
        this.type = type;
    }
}
