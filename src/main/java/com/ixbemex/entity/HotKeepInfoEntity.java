package com.ixbemex.entity;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.annotations.SerializedName;
import com.ixbemex.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable record of time spent in one hot area on a given date, with its per-activity
 * details.
 */
public class HotKeepInfoEntity implements Serializable{

	@SerializedName("activityDetail")
	private ArrayList<HotAreaActivityEntity>	activityList;
	@SerializedName("totalTime")
	private long	activityTime;
	private long	currentTime;
	private String	dateStr;
	@SerializedName("createDate")
	private long	dateTime;
	@SerializedName("areaId")
	private int		hotId;
	@SerializedName("areaName")
	private String	hotName;
	@SerializedName("areaTotalTime")
	private long	keepTime;
	private long	lastCreateTime;
	private boolean	open;
	/**
	 * @return the activityList
	 */
	public ArrayList<HotAreaActivityEntity> getActivityList() {
		return activityList;
	}
	/**
	 * @return the activityTime
	 */
	public long getActivityTime() {
		return activityTime;
	}
	/**
	 * @return the currentTime
	 */
	public long getCurrentTime() {
		return currentTime;
	}
	/**
	 * @return the dateStr
	 */
	public String getDateStr() {
		// This fills dateStr from dateTime on first read and keeps the result. A later setDateTime
		// does not refresh a string already cached here.
		if( StringUtils.isEmpty(dateStr) ) {
			dateStr = DateUtil.formatDisplayDate(dateTime);
		}
		return dateStr;
	}
	/**
	 * @return the dateTime
	 */
	public long getDateTime() {
		return dateTime;
	}
	/**
	 * @return the hotId
	 */
	public int getHotId() {
		return hotId;
	}
	/**
	 * @return the hotName
	 */
	public String getHotName() {
		return hotName;
	}
	/**
	 * @return the keepTime
	 */
	public long getKeepTime() {
		return keepTime;
	}
	/**
	 * @return the lastCreateTime
	 */
	public long getLastCreateTime() {
		return lastCreateTime;
	}
	/**
	 * @return the open
	 */
	public boolean isOpen() {
		return open;
	}
	/**
	 * @param activityList the activityList to set
	 */
	public void setActivityList(ArrayList<HotAreaActivityEntity> activityList) {
		this.activityList = activityList;
	}
	/**
	 * @param activityTime the activityTime to set
	 */
	public void setActivityTime(long activityTime) {
		this.activityTime = activityTime;
	}
	/**
	 * @param currentTime the currentTime to set
	 */
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * @param dateTime the dateTime to set
	 */
	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
	/**
	 * @param hotId the hotId to set
	 */
	public void setHotId(int hotId) {
		this.hotId = hotId;
	}
	/**
	 * @param hotName the hotName to set
	 */
	public void setHotName(String hotName) {
		this.hotName = hotName;
	}
	/**
	 * @param keepTime the keepTime to set
	 */
	public void setKeepTime(long keepTime) {
		this.keepTime = keepTime;
	}
	/**
	 * @param lastCreateTime the lastCreateTime to set
	 */
	public void setLastCreateTime(long lastCreateTime) {
		this.lastCreateTime = lastCreateTime;
	}
	/**
	 * @param open the open to set
	 */
	public void setOpen(boolean open) {
		this.open = open;
	}
}
