package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable record of leaving a hot area, including the window in which its activity applies.
 */
public class HotLeaveInfoEntity implements Serializable {

	private long	endTime;
	private HotAreaEntity	hotArea;
	@SerializedName("areaId")
	private int		hotId;
	private String	hotName;
	private long	leaveTime;
	private long	startTime;
	/**
	 * @return the endTime
	 */
	public long getEndTime() {
		return endTime;
	}
	/**
	 * @return the hotArea
	 */
	public HotAreaEntity getHotArea() {
		return hotArea;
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
	 * @return the leaveTime
	 */
	public long getLeaveTime() {
		return leaveTime;
	}
	/**
	 * @return the startTime
	 */
	public long getStartTime() {
		return startTime;
	}
	/**
	 * 检查活动是否在有效时间内
	 * @return
	 */
	public boolean isActivityEnable() {
		long time = System.currentTimeMillis();
		return time >= startTime && time <= endTime;
	}
	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	/**
	 * @param hotArea the hotArea to set
	 */
	public void setHotArea(HotAreaEntity hotArea) {
		this.hotArea = hotArea;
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
	 * @param leaveTime the leaveTime to set
	 */
	public void setLeaveTime(long leaveTime) {
		this.leaveTime = leaveTime;
	}
	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
