/*
 * Computes trip fares under several billing schemes, wait charges and lease-order totals, converts
 * between screen units, and measures distances between coordinates. The Order-based fare method
 * picks a scheme from the order's free type and hands off to one calculator, and every scheme
 * counts distance units with ceil. Distance helpers check points with isValidLocation and return a
 * fixed value for a null or invalid point.
 */
package com.ixbemex.util;

import android.annotation.SuppressLint;
import android.location.Location;

import com.ixbemex.application.AdjApplication;
import com.ixbemex.pojo.Order;

import java.math.BigDecimal;

/**
 * 通用工具类
 */
@SuppressLint("DefaultLocale")
public class Utils {

	/**
	 * Degrees-to-radians factor and earth radius in meters, used only by getLongDistance.
	 */
	static double DEF_PI180 = 0.01745329252; // PI/180.0
	static double DEF_R = 6370693.5; // radius of earth

	/**
	 * 计算司机营运费用
	 * 
	 * @param kmLength
	 *            运营公里数
	 * @param freeKm
	 *            免费公里数
	 * @param kmUnit
	 *            公里数计费单位
	 * @param unitPrice
	 *            计费单位费用
	 * @param orignPrice
	 *            起步费用
	 * @return 营运费用
	 */
	public static float calculateDriveCost(double kmLength, float freeKm, int kmUnit, float unitPrice,
			float orignPrice) {
		// A zero kmUnit gives no fee at all, not even the start price. Example: 12.3 km, 10 free,
		// unit 1, price 2, start 20 gives ceil(2.3, 1) = 3 units, so 20 + 3 * 2 = 26.
		float msFee = orignPrice;
		if (kmUnit == 0) {
			msFee = 0f;
			LogUtil.writeLog("data_error", "CalculateDriveCost kmUnit=0");
		} else {
			if (kmLength > freeKm) {
				msFee += ceil(kmLength - freeKm, kmUnit) * unitPrice;
			}
		}
		return msFee;
	}

	/**
	 * 计算司机营运费用
	 * 
	 * @return 营运费用
	 */
	public static float calculateDriveCost(double kmLength, Order order) {
		if (order == null)
			return 0.0f;

		// Schemes 4 and 7 apply only with a positive free count; otherwise the order gets the
		// standard fare. Scheme 6 uses the free unit money as its start price.
		int freeType = order.getFreeType();
		if (freeType == 4 && order.getFreeCount() > 0) {
			return calculateWZNHGJBDriveCost(kmLength, order);
		}
		if (freeType == 6) {
			return calculateWZZHDriveCost(kmLength, order.getStartMileage(), order.getFreeUnitMoney(),
					order.getUnitMileage(), order.getUnitPrice());
		}
		if (freeType == 7 && order.getFreeCount() > 0) {
			return calculateWZDriveCost(kmLength, order.getFreeCount());
		}
		return calculateDriveCost(kmLength, order.getStartMileage(), order.getUnitMileage(), order.getUnitPrice(),
				order.getStartPrice());
	}

	/**
	 * 计算租车订单费用
	 * 
	 * @param order
	 * @return
	 */
	public static float calculateLeaseOrderCost(Order order) {
		if (order == null) {
			return 0.0f;
		}
		int totalSecond = order.getTotalTime();
		float kmLength = order.getTotalDistance();
		float kmPrice = order.getPricePreKm();
		float longCost = order.getPricePreMinute();
		float classicPrice = order.getStartMoney();
		int freeMinute = order.getStartTime();
		float farCost = calculateLeaseOrderDistanceCost(kmLength, kmPrice);
		float longFee = calculateLeaseOrderWaitCost(totalSecond, freeMinute, longCost);
		return classicPrice + farCost + longFee + order.getAdditionalMoney();
	}

	// 长途里程费用
	public static float calculateLeaseOrderDistanceCost(float kmLength, float kmPrice) {
		// Both factors and the product are rounded half up to two decimals, e.g. 12.5 km at 1.25
		// gives 15.625, returned as 15.63.
		BigDecimal bdLength = new BigDecimal(kmLength).setScale(2, BigDecimal.ROUND_HALF_UP);
		BigDecimal bdPrice = new BigDecimal(kmPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
		return bdLength.multiply(bdPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	// 长途等待费用
	public static float calculateLeaseOrderWaitCost(int totalSecond, int freeMinute, float longCost) {
		int minute = Math.max(0, totalSecond - freeMinute);
		return minute * longCost;
	}

	/**
	 * 司机等待费用
	 * 
	 * @return
	 */
	public static float calculateWaitCost(Order order) {
		float waitFee = 0f;
		if (order == null) {
			return waitFee;
		}

		int waitSeconds = order.getOldWaitTime();
		int freeSeconds = order.getFreeWaitTime();
		int waitUnit = order.getWaitUnitTime();
		float waitUnitPrice = order.getWaitUnitPrice();
		// A zero unit or price returns zero before waitUnit can be used as a divisor.
		if (waitUnit == 0 || waitUnitPrice == 0) {
			String msg = String.format("CalculateWaitCost waitUnit=%s, waitUnitPrice=%s", waitUnit, waitUnitPrice);
			LogUtil.writeLog("data_error", msg);
			return waitFee;
		}
		// Units are the excess seconds divided by waitUnit and rounded up: 610 s with 300 free and
		// a 60 s unit leaves 310 s, so 6 units.
		int tempSeconds = waitSeconds - freeSeconds;
		int count = 0;
		if (tempSeconds >= 0) {
			count = tempSeconds / waitUnit;
			if (tempSeconds % waitUnit > 0) {
				count++;
			}
			waitFee = count * waitUnitPrice;
		}

		// For schemes 4 and 7 the free count is first reduced by the trip's distance units (15 km
		// for 7, 5 km for 4). That many wait units cost a flat 18 each and the rest cost
		// waitUnitPrice, so 6 units with 3 free left cost 3 * 18 + 3 * waitUnitPrice.
		int freeType = order.getFreeType();
		int freeCount = order.getFreeCount();
		if (freeType == 4 || freeType == 7) {
			if (freeType == 7) {
				freeCount = Math.max(0, freeCount - ceil(order.getNewDistance(), 15));
			} else if (freeType == 4) {
				freeCount = Math.max(0, freeCount - ceil(order.getNewDistance(), 5));
			}
			
			if (count <= freeCount) {
				waitFee = count * 18;
			} else {
				waitFee = freeCount * 18 + (count - freeCount) * waitUnitPrice;
			}
		}

		return waitFee;
	}


	/**
	 * 司机等待费用
	 *
	 * @return
	 */
	public static float calculateWineWaitCost(int waitSeconds, int freeSeconds, int waitUnit, float waitUnitPrice) {
		float waitFee = 0f;

		if (waitUnit == 0 || waitUnitPrice == 0) {
			String msg = String.format("CalculateWaitCost waitUnit=%s, waitUnitPrice=%s", waitUnit, waitUnitPrice);
			LogUtil.writeLog("data_error", msg);
			return waitFee;
		}
		int tempSeconds = waitSeconds - freeSeconds;
		int count = 0;
		if (tempSeconds >= 0) {
			count = tempSeconds / waitUnit;
			if (tempSeconds % waitUnit > 0) {
				count++;
			}
			waitFee = count * waitUnitPrice;
		}

		return waitFee;
	}

	/**
	 * 取上限的整数值，比如1.1->2，1.0->1
	 * 
	 * @param val
	 *            数值
	 * @param dvs
	 *            除数
	 * @return 返回整数
	 */
	@Deprecated
	public static int ceil_bak(double val, int dvs) {
		if (dvs == 0)
			return 0;
		return (int) Math.ceil(new BigDecimal(val).setScale(2, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(dvs), 2, BigDecimal.ROUND_HALF_UP).doubleValue());
	}

	/**
	 * val is truncated to an int before the integer division, and one more unit is added only when
	 * the leftover is at least 0.05. Example: 12.3 over 5 gives 2 units with 2.3 left, so 3; 10.04
	 * over 5 leaves 0.04 and stays 2. A zero dvs returns 0.
	 */
	public static int ceil(double val, int dvs) {
		if (dvs == 0)
			return 0;
		
		int num = (int) val / dvs;
		if (val - num * dvs >= 0.05)
			num++;
		return num;
	}

	/**
	 * dip转换像素
	 * 
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(float dipValue) {
		// Adding 0.5 before the cast rounds non-negative results to the nearest integer. Density
		// is read again on every call.
		final float scale = AdjApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 像素转换dip
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(float pxValue) {
		final float scale = AdjApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * px转换sp
	 * @param pxValue
	 * @return
	 */
	public static int px2sp(float pxValue) {
		final float scale = AdjApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * sp转换px
	 * @param spValue
	 * @return
	 */
	public static int sp2px(float spValue) {
		final float scale = AdjApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
	
	public static double round(double val /* 原数值 */, int precision /* 精度 */) {
		// Negative precision counts as zero. The BigDecimal holds the exact binary double, so
		// 2.675, which is stored slightly below that, rounds to 2.67 at precision 2.
		precision = precision < 0 ? 0 : precision;
		BigDecimal bd = new BigDecimal(val);
		double rounded = bd.setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();
		return rounded;
	}

	/**
	 * 两点间距离(米)
	 * 
	 * @param lt1
	 * @param ln1
	 * @param lt2
	 * @param ln2
	 * @return
	 */
	public static double getDistance(double lt1, double ln1, double lt2, double ln2) {
		double res = 0;
		// A coordinate of exactly zero on any axis is treated as unset and yields 0 meters.
		if (lt1 == 0 || ln1 == 0 || lt2 == 0 || ln2 == 0) {
			return res;
		}
		float[] results = new float[1];
		Location.distanceBetween(lt1, ln1, lt2, ln2, results);
		return results[0];
	}

	public static double getDistance(Location start, Location end) {
		double res = 0;
		if (start == null || end == null)
			return res;
		if (!isValidLocation(start) || !isValidLocation(end)) {
			return res;
		}
		return getShortDistance(start.getLongitude(), start.getLatitude(), end.getLongitude(), end.getLatitude());
	}

	public static double getLDistance(Location start, Location end) {
		// -99999 marks a null or invalid point. getDistance reports that case as 0, the same value
		// as two identical points.
		double res = -99999;
		if (start == null || end == null)
			return res;
		if (!isValidLocation(start) || !isValidLocation(end)) {
			return res;
		}
		return getLongDistance(start.getLongitude(), start.getLatitude(), end.getLongitude(), end.getLatitude());
	}

	public static double getLongDistance(double ALon1, double ALat1, double ALon2, double ALat2) {
		double a, b, R;
		R = DEF_R;
		double r1230 = DEF_PI180 * ALon1;
		double r1231 = DEF_PI180 * ALat1;
		double r1240 = DEF_PI180 * ALon2;
		double r1241 = DEF_PI180 * ALat2;
		double d, d0;
		a = r1231;
		b = r1241;
		// Spherical law of cosines: d is the cosine of the central angle, and the distance is R
		// times its arccosine.
		d = Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(r1230 - r1240);
		// Rounding can push d just past ±1, where Math.acos returns NaN, so it is clamped.
		if (d > 1.0)
			d = 1.0;
		else if (d < -1.0)
			d = -1.0;

		d0 = R * Math.acos(d);
		return d0;
	}

	/**
	 * 获取实际距离
	 * 
	 * @param ALon1
	 * @param ALat1
	 * @param ALon2
	 * @param ALat2
	 * @return 距离
	 */
	public static double getShortDistance(double ALon1, double ALat1, double ALon2, double ALat2) {
		float[] results = new float[1];
		// Arguments are received longitude first and passed to distanceBetween latitude first,
		// as that method expects.
		Location.distanceBetween(ALat1, ALon1, ALat2, ALon2, results);
		return results[0];
	}

	/**
	 * 将区号转换为城市编码
	 * 
	 * @param cityCode
	 * @return
	 */
	public static String getCityCode(String cityCode) {
		String retCityCode = cityCode;
		if ("021".equals(cityCode)) {
			retCityCode = "310000";
		} else if ("010".equals(cityCode)) { // 北京
			retCityCode = "110000";
		} else if ("023".equals(cityCode)) { // 重庆
			retCityCode = "500000";
		} else if ("022".equals(cityCode)) { // 天津
			retCityCode = "120000";
		}
		return retCityCode;
	}

	/**
	 * 是否是一个有效位置
	 * 
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public static boolean isValidLocation(double latitude, double longitude) {
		// Zero on either axis is invalid, as is anything beyond ±90 or ±180.
		if (Math.abs(latitude) > 90) { // 纬度
			return false;
		}
		if (Math.abs(latitude) <= 0) { // 纬度
			return false;
		}
		if (Math.abs(longitude) > 180) { // 经度
			return false;
		}
		if (Math.abs(longitude) <= 0) { // 经度
			return false;
		}
		return true;
	}

	/**
	 * 是否是一个有效位置
	 * 
	 * @param location
	 * @return
	 */
	public static boolean isValidLocation(Location location) {
		if (location == null) {
			return false;
		}
		if (Math.abs(location.getLatitude()) > 90) { // 纬度
			return false;
		}
		if (Math.abs(location.getLatitude()) <= 0) { // 纬度
			return false;
		}
		if (Math.abs(location.getLongitude()) > 180) { // 经度
			return false;
		}
		if (Math.abs(location.getLongitude()) <= 0) { // 经度
			return false;
		}
		return true;
	}




	/**
	 * @param totalDistance 总公里数
	 * @param unitMile  公里单位
	 */
	public static int getDriveFreeCount(double totalDistance, int unitMile) {
		int freeCount = 0;
		// Trips under 0.05 km count as one unit. Otherwise the count is ceil in unitMile units,
		// which is 0 when unitMile is 0.
		if(totalDistance < 0.05) {
			freeCount = 1;
		} else {
			freeCount = ceil(totalDistance, unitMile);
		}
		
		return freeCount;
	}
	
	
	private static float calculateWZDriveCost(double mileage, int freeCount) {
		float p3 = 0;
		if (mileage < 0.05) {
			p3 = 18;
		} else {
			if (freeCount < 0) {
				freeCount = 0;
			}
			// 超出免费次数部分不按15公里单位计费
			double chargedMileage = mileage;
			// When the trip has more 15 km units than free counts, only 15 * freeCount km use the
			// block table and the rest is billed per kilometer. Example: 40 km with 2 free counts
			// gives ceil(40, 15) = 3, so 30 km cost 2 * 55 and 10 km cost 10 * 2.5, for a total of
			// 135.
			if (freeCount < ceil(mileage, 15)) {
				chargedMileage = 15 * freeCount;
			}

		// 15公里单位
		int p1 = (int) (chargedMileage/15);
		// Each full 15 km block costs 55. The leftover p2 costs 55 above 10.04 km, 35 above 5.04
		// km and 18 from 0.05 km, so 22 km with enough free counts costs 55 + 35 = 90.
		double p2 = chargedMileage - p1*15;
		p3 = p1*55;
		if(p2 > 10.04)
			p3 += 55;
		else if( p2 > 5.04)
			p3 += 35;
		else if (p2 >= 0.05) 
			p3 += 18;
		// 1公里
		int p4 = ceil(mileage - chargedMileage,1);
		// Mileage beyond the billed part costs 2.5 per started kilometer.
		if (p4 > 0)
			p3 += p4*2.5f;
		}

		return p3;
	}
	
	// 司机计费
	private static float calculateWZZHDriveCost(double kmLength, float startMile, float startPrice, int kmUnit, float kmPrice) {
		// The start price is charged even under 0.05 km. Longer trips add kmPrice for each started
		// kmUnit beyond startMile.
		float msFee = startPrice;
		
		if (kmLength < 0.05) {
		} else {
			if (kmLength > startMile) {
				msFee += ceil(kmLength - startMile, kmUnit) * kmPrice;
			}
		}
		return msFee;
	}
	
	private static float calculateWZNHGJBDriveCost(double distance, Order order) {
		float ret = 0f;
		if (order == null) {
			return ret;
		}

		float firstMile = order.getStartMileage();
		float firstPrice = order.getFreeUnitMoney();
		ret = firstPrice;
		int othersMile = order.getUnitMileage();
		if (distance < 0.05)
			return ret;

		distance -= firstMile;
		if (distance <= 0)
			return ret;
		
		// p1 counts othersMile units past the first segment, and p2 is the free count less one.
		// Units within p2 cost firstPrice each; past that, the remainder is billed at 2.5 per
		// kilometer. Example: first 5 km at 20, 5 km units, free count 2 and 17 km leave 12 km, so
		// p1 = 3, p2 = 1 and the fare is 20 + 20 + 7 * 2.5 = 57.5.
		int p1 = ceil(distance, othersMile);
		int p2 = Math.max(order.getFreeCount() - 1, 0);
		if (p2 >= p1) {
			ret += p1 * firstPrice;
		} else {
			int p3 = ceil(distance - p2 * othersMile, 1);
			ret += p2 * firstPrice;
			if (p3 > 0)
				ret += p3 * 2.5f;
		}
		
		return ret;
	}
}
