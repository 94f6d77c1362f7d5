package com.ixbemex.entity;

import java.io.Serializable;

/**
 * Plain record of stay time in a hot area. It has no annotations and no field logic.
 */
public class HotTimeEntity implements Serializable{

	private long	id;
	private int		hotId;
	private String	hotName;
	private String	ucode;
	private int		status;
	private long	stayTime;
	private long	createTime;
	private String	dateStr;

	/**
	 * Leaves every field at its default: 0, or null for strings. A caller must set them through
	 * the setters.
	 */
	public HotTimeEntity() {
		super();
	}

	/**
	 * Assigns all eight fields directly with no checks. Nulls and negative times are kept as
	 * given.
	 */
	public HotTimeEntity(long id,int hotId,String hotName,String ucode,int status,
			long stayTime,long createTime,String dateStr) {
		this.id = id;
		this.hotId = hotId;
		this.hotName = hotName;
		this.ucode = ucode;
		this.status = status;
		this.stayTime = stayTime;
		this.createTime = createTime;
		this.dateStr = dateStr;
	}

	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * @return the dateStr
	 */
	public String getDateStr() {
		return dateStr;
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
	 * @return the id
	 */
	public long getId() {
		return id;
	}
	
	/**
	 * The status has no accessor comment; its values are not interpreted anywhere in this class.
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @return the stayTime
	 */
	public long getStayTime() {
		return stayTime;
	}

	/**
	 * @return the ucode
	 */
	public String getUcode() {
		return ucode;
	}
	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	/**
	 * @param dateStr the dateStr to set
	 */
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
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
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @param stayTime the stayTime to set
	 */
	public void setStayTime(long stayTime) {
		this.stayTime = stayTime;
	}

	/**
	 * @param ucode the ucode to set
	 */
	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

}
