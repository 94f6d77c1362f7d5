/*
 * Tests whether a latitude/longitude point lies inside a circle, using Android's ellipsoidal
 * distance in meters, or inside a polygon, using an even-odd count of ray crossings over the
 * vertex list taken as a closed ring.
 */
package com.ixbemex.util;

import android.location.Location;

import com.ixbemex.entity.AdjLatLng;

import java.util.List;

/**
 * 判断经纬度空间关系辅助类
 */
public class SpatialRelationUtil {

	/*
	 * 计算两点之间地理距离(单位：米)
	 */
	private static double getDistance(AdjLatLng wg1, AdjLatLng wg2) {
		double distance = 0.0;
		if (wg1 == null || wg2 == null) {
			return distance;
		}
		float[] ret = new float[1];
		Location.distanceBetween(wg1.latitude, wg1.longitude, wg2.latitude, wg2.longitude, ret);
		return ret[0];
	}

	/**
	 * 判断点是否在圆范围内
	 * @param center 圆中心点
	 * @param radius 半径，单位:米
	 * @param lonLat 待判断的点经纬度
	 * @return 在圆范围内或圆边界上，返回true。否则返回false
	 */
	public static boolean isCircleContainsPoint(AdjLatLng center, int radius, AdjLatLng lonLat) {
		// A zero radius returns false even for the center itself. Otherwise points at or inside
		// the radius return true. A negative radius always returns false, because distances are
		// never negative.
		if (center == null || radius == 0 || lonLat == null) {
			return false;
		}
		double distance = getDistance(center, lonLat);
		return distance > radius ? false : distance == radius ? true : true;
	}

	public static boolean isPolygonContainsPoint(List<AdjLatLng> polygon, AdjLatLng lonLat){
		if (polygon == null || polygon.isEmpty() || lonLat == null) {
			return false;
		}
		boolean r = false;
		if (polygon == null || polygon.size() == 0 || lonLat == null) {
			return false;
		}
		//判断点是否是多边形的顶点
		for (int i = 0; i < polygon.size(); i++) {
			// A point exactly equal to a vertex counts as inside.
			if (lonLat.longitude == polygon.get(i).longitude && lonLat.latitude == polygon.get(i).latitude) {
				return true;
			}
		}
		int tag = 0;
		int s = polygon.size();
		for (int i = 0; i < s; i++) {
			/** 判断从点出发的射线是否与多边形的边相交 */
			AdjLatLng p1 = polygon.get(i);
			AdjLatLng p2 = polygon.get((i + 1) % s);
			// Edges of constant latitude are skipped, which also keeps the crossing formula below
			// from dividing by zero.
			if (p1.latitude == p2.latitude) {
				continue;
			}
			if (lonLat.latitude < Math.min(p1.latitude, p2.latitude)) {
				continue;
			}
			// 边的纬度区间取半开，避免射线经过顶点时重复计数
			if (lonLat.latitude >= Math.max(p1.latitude, p2.latitude)) {
				continue;
			}
			// Gives the longitude at which the edge crosses the point's latitude; only crossings
			// west of the point are counted. Example: for the square (0,0),(0,2),(2,2),(2,0) as
			// (lat,lng) and the point (1,1), only the edge from (2,0) to (0,0) crosses to the
			// west, so tag is 1, which is odd, and the point is inside.
			double lng = (double) (lonLat.latitude - p1.latitude) * (double) (p2.longitude - p1.longitude) / (double) (p2.latitude - p1.latitude) + p1.longitude;
			if (lng == lonLat.longitude) {
				//点在多边形的边上
				return true;
			} else if (lng < lonLat.longitude) {
				tag++;
			}
		}
		r = tag % 2 == 1 ? true : false;
		return r;
	}

}
