package com.ixbemex.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder pairing a list of hot areas with the time it was last refreshed. Both fields
 * start at null and 0 until they are set.
 */
public class HotAreaCacheEntity implements Serializable {

	private ArrayList<HotAreaEntity> areaList;
	private long	lastUpdateTime;
	/**
	 * @return the areaList
	 */
	public ArrayList<HotAreaEntity> getAreaList() {
		return areaList;
	}
	/**
	 * @return the lastUpdateTime
	 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	/**
	 * @param areaList the areaList to set
	 */
	public void setAreaList(ArrayList<HotAreaEntity> areaList) {
		this.areaList = areaList;
	}
	/**
	 * @param lastUpdateTime the lastUpdateTime to set
	 */
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
	
}
