package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One hot area. The center, distance and status are read by callers alongside the point list.
 */
public class HotAreaEntity implements Serializable{

	private int 	id;
	private int 	level;
	@SerializedName("areaName")
	private String 	name;
	@SerializedName("areaPoints")
	private ArrayList<AdjLatLng>	points;
	private AdjLatLng	center;
	private double	distance;
	private int		status;
	/**
	 * @return whether the area is enabled (status 1)
	 */
	public boolean enable() {
		return status == 1;
	}

	/**
	 * @return the center
	 */
	public AdjLatLng getCenter() {
		return center;
	}

	/**
	 * 获得显示的距离
	 * @return
	 */
	public String getDisplayDistance() {
		if( distance < 1000) {
			return String.format("%.0fm", distance);
		}else {
			return String.format("%.2fkm", distance * 0.001);
		}
	}
	/**
	 * @return the distance
	 */
	public double getDistance() {
		return distance;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the points
	 */
	public ArrayList<AdjLatLng> getPoints() {
		return points;
	}
	
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @param center the center to set
	 */
	public void setCenter(AdjLatLng center) {
		this.center = center;
	}
	/**
	 * @param distance the distance to set
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @param points the points to set
	 */
	public void setPoints(ArrayList<AdjLatLng> points) {
		this.points = points;
	}
	
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}


}
