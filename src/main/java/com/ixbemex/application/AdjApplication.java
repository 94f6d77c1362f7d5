/*
 * Holds the driver app's process-wide state: last location, cache file paths, login, on-duty and
 * order flags, the logged-in driver and the config. onCreate must run first, because every static
 * accessor goes through the instance it stores and the cache paths are only set there. The driver
 * and config are read lazily from ObjectFileStore files and written back on each set.
 * clearUserData resets the in-memory copies and deletes the driver, config and order files. Many
 * methods are aliases that read or write one shared field.
 */
package com.ixbemex.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.amap.api.location.AMapLocation;
import com.igexin.sdk.PushManager;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.NetworkHelper;
import com.ixbemex.entity.Config;
import com.ixbemex.entity.Member;
import com.ixbemex.pojo.SocketInfo;
import com.ixbemex.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用程序：登录司机、配置、上班与订单状态，以及最近一次定位。
 * 司机和配置保存在 ObjectFileStore 文件中，进程重启后可读回。
 */
public class AdjApplication extends Application {

	/**
	 * Set in onCreate; the static getters and setters below dereference it, so calling them before
	 * onCreate throws.
	 */
	private static AdjApplication instance;

	/** 最近一次定位，LocationChangeListener 和 LocationProcessor 写入 */
	public static double latitude, longitude;
	/**
	 * The full fix object, alongside the separate latitude and longitude statics.
	 */
	public static AMapLocation currentLocation;
	public static String address, cityName, cityCode, district, districtCode;

	/** 外部存储根目录，onCreate 中赋值 */
	public static String sdCardPath, rootPath, storageRootPath;
	/** 当前订单（Order 或 BiOrder）的缓存文件，这些名字都指同一个文件 */
	public static String orderCacheKey, ORDER_CACHE_KEY, orderCacheFile, orderCachePath, currentOrderCacheKey,
			currentOrderKey, cacheKey, serviceCacheFile, objectStoreKey, historyKey;
	/** 登录司机的缓存文件 */
	public static String memberCacheFile, memberCachePath, memberFilePath, MEMBER_CACHE_FILE;
	/**
	 * Set in onCreate next to the member and order paths; only getConfig, setConfig and
	 * clearUserData use it.
	 */
	private static String configCacheFile;

	public static boolean orderInProgress, isOrderDialogShowing, isRunning, inService, isFromOrderMessage,
			isNeedUpdateOrder, needRefreshOrderList, advertisementShown, orderCancelled;
	public static String currentOrderId;
	public static int appointPushCount, rewardPushCount, pullFailCount;
	/** 最近推送来的订单号，过滤重复的推送 */
	public static List<String> recentOrderIds = new ArrayList<String>();
	/**
	 * screenWidth and the version fields are filled in onCreate; toastYOffset is not assigned
	 * here.
	 */
	public static int screenWidth, toastYOffset, versionCode;
	public static String versionName;
	/** Signature-level, declared in the manifest: the screens' receivers take broadcasts from this app alone. */
	public static final String BROADCAST_PERMISSION = "com.ixbemex.permission.BROADCAST";

	/**
	 * Cached copy of the member file; null means not read yet or no file found, so getMember tries
	 * the file again.
	 */
	private Member member;
	/**
	 * Cached copy of the config file; getConfig never leaves it null.
	 */
	private Config config;
	/** 当前订单状态，0 表示没有进行中的订单 */
	private int orderStatus;
	/**
	 * locationEnabled starts true, so canUploadLocation allows uploads until
	 * setLocationEnabled(false); the other flags start false.
	 */
	private boolean loggedIn, online, polling, loggingOut, locationEnabled = true;
	/** 已报单完成的订单号 */
	private Set<String> finishedOrderIds = new HashSet<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// One storage root under three names.
		sdCardPath = rootPath = storageRootPath = Environment.getExternalStorageDirectory().getPath();
		// Builds rootPath + "/aidaijia/sj/cache/data/", e.g. "/sdcard" gives
		// "/sdcard/aidaijia/sj/cache/data/", so the files below are ".../data/order",
		// ".../data/member" and ".../data/config".
		String dir = String.format("%s%sdata/", rootPath, "/aidaijia/sj/cache/");
		// Every order-cache name gets the same string, so an order written under one key reads
		// back under any other.
		orderCacheKey = ORDER_CACHE_KEY = orderCacheFile = orderCachePath = currentOrderCacheKey = currentOrderKey
				= cacheKey = serviceCacheFile = objectStoreKey = historyKey = dir + "order";
		memberCacheFile = memberCachePath = memberFilePath = MEMBER_CACHE_FILE = dir + "member";
		configCacheFile = dir + "config";
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// If the package lookup fails, versionCode stays 0 and versionName stays null.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static AdjApplication getInstance() {
		return instance;
	}

	// ---- 订单状态 ----

	public static void setOrderStatus(int status) {
		instance.orderStatus = status;
	}

	/**
	 * Each of these setters writes the one orderStatus field, so order status, work status and
	 * service state are not separate values.
	 */
	public static void setCurrentOrderStatus(int status) {
		setOrderStatus(status);
	}

	public static void setWorkStatus(int status) {
		setOrderStatus(status);
	}

	public static void setServiceState(int status) {
		setOrderStatus(status);
	}

	public static int getOrderStatus() {
		return instance.orderStatus;
	}

	/**
	 * Like getOrderListType below, this returns orderStatus unchanged.
	 */
	public static int getServiceState() {
		return getOrderStatus();
	}

	public static int getOrderListType() {
		return getOrderStatus();
	}

	/** 订单是否已报单完成 */
	public static boolean isOrderFinished(String orderId) {
		// The set lives only in memory: it is empty after a process restart and cleared by
		// clearUserData.
		return instance.finishedOrderIds.contains(orderId);
	}

	public static void saveOrderId(String orderId) {
		instance.finishedOrderIds.add(orderId);
	}

	public static void removeOrder(String orderId) {
		instance.finishedOrderIds.remove(orderId);
	}

	// ---- 登录、上班、轮询、定位 ----

	public static boolean isLoggedIn() {
		return instance.loggedIn;
	}

	public static boolean isLogin() {
		return isLoggedIn();
	}

	public static void setLoggedIn(boolean loggedIn) {
		instance.loggedIn = loggedIn;
	}

	/** 没有调用者设置它 */
	public static boolean isLoggingOut() {
		return instance.loggingOut;
	}

	public static boolean isOnline() {
		return instance.online;
	}

	public static void setOnline(boolean online) {
		instance.online = online;
	}

	/**
	 * setServiceEnabled, isWorking, isOnDuty and isFastLocation all share the online flag with
	 * setOnline and isOnline.
	 */
	public static void setServiceEnabled(boolean enabled) {
		setOnline(enabled);
	}

	public static boolean isWorking() {
		return isOnline();
	}

	public static boolean isOnDuty() {
		return isOnline();
	}

	/** 上班时快速定位 */
	public static boolean isFastLocation() {
		return isOnline();
	}

	public static void setPolling(boolean polling) {
		instance.polling = polling;
	}

	public static boolean isPullServiceEnabled() {
		return instance.polling;
	}

	public static void setLocationEnabled(boolean enabled) {
		instance.locationEnabled = enabled;
	}

	public static boolean canUploadLocation() {
		return instance.locationEnabled;
	}

	public static boolean isNetworkAvailable() {
		return NetworkHelper.isNetworkAvailable();
	}

	public static String getClientId() {
		// The push SDK's client id for this app, fetched with the application as context.
		return PushManager.getInstance().getClientid(instance);
	}

	// ---- 登录司机 ----

	public Member getMember() {
		// Reads the file only while nothing is cached; a null result is not remembered, so the
		// next call reads again.
		if (member == null) {
			member = (Member) ObjectFileStore.readObject(memberCacheFile);
		}
		return member;
	}

	public Member getLoginMember() {
		return getMember();
	}

	public Member getDriver() {
		return getMember();
	}

	/** 保存登录司机，null 时删除缓存文件 */
	public void setMember(Member member) {
		// Memory is updated before the file, so getMember returns the new value even without
		// re-reading.
		this.member = member;
		if (member == null) {
			ObjectFileStore.deleteObject(memberCacheFile);
		} else {
			ObjectFileStore.writeObject(memberCacheFile, member);
		}
	}

	public void setLoginMember(Member member) {
		setMember(member);
	}

	public void saveMember(Member member) {
		setMember(member);
	}

	public void saveLoginMember(Member member) {
		setMember(member);
	}

	public String getUcode() {
		// Job number of the logged-in driver, or null when no driver is stored.
		Member member = getMember();
		return member == null ? null : member.getJobNumber();
	}

	public String getJobNumber() {
		return getUcode();
	}

	public String getTaskHallParam() {
		return getUcode();
	}

	/** 手机号已验证（登录返回的 IsValidate 表示还需要验证） */
	public boolean isPhoneVerified() {
		Member member = getMember();
		// False when no driver is stored, as well as when the login marked the phone as still
		// needing validation.
		return member != null && !member.isValidate();
	}

	public SocketInfo getSocketInfo() {
		Member member = getMember();
		// Builds the socket address from the driver's socket ip, port and type.
		return new SocketInfo(member.getSocket_ip(), member.getSocket_port(), member.getSocket_type());
	}

	// ---- 配置 ----

	public Config getConfig() {
		// Tries the file only when nothing is cached.
		if (config == null) {
			config = (Config) ObjectFileStore.readObject(configCacheFile);
		}
		// With no file, a default Config is used; it stays in memory only until setConfig writes
		// it.
		if (config == null) {
			config = new Config();
		}
		return config;
	}

	public Config getSettings() {
		return getConfig();
	}

	public Config getOrderSetting() {
		return getConfig();
	}

	public void setConfig(Config config) {
		// Each set replaces the cached copy and rewrites the config file.
		this.config = config;
		ObjectFileStore.writeObject(configCacheFile, config);
	}

	public void saveConfig(Config config) {
		setConfig(config);
	}

	/** 换了司机登录时清除上一位司机的本地数据 */
	public void clearUserData() {
		// Clears memory and the three cache files; the login, online, polling and location flags
		// keep their values.
		member = null;
		config = null;
		orderStatus = 0;
		finishedOrderIds.clear();
		recentOrderIds.clear();
		ObjectFileStore.deleteObject(memberCacheFile);
		ObjectFileStore.deleteObject(configCacheFile);
		ObjectFileStore.deleteObject(orderCacheKey);
	}

	// ---- 设备 ----

	public String getImei() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id from TelephonyManager, which needs the phone-state permission.
		return tm.getDeviceId();
	}

	public boolean isMockLocationEnabled() {
		// True only when the secure setting reads "1"; a missing setting or any other value gives
		// false.
		return "1".equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
	}

	public SharedPreferences getPrefsCache() {
		// Private preferences file under SharedPreferencesUtil's default name, so other code using
		// that name sees the same entries.
		return getSharedPreferences(SharedPreferencesUtil.DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
	}
}
