/*
 * Member holds a driver account record that Gson fills from server JSON, using the keys named in
 * the @SerializedName annotations. Most members are plain accessors. A few methods turn integer
 * flags into booleans, format the balance through a static DecimalFormat shared by every instance,
 * and normalize the invite code. isSameCity checks the allowed-city and refused-district arrays
 * against the city and district codes held statically on AdjApplication, and writes a LogUtil
 * record when the check fails.
 */
package com.ixbemex.entity;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.annotations.SerializedName;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.Utils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class Member implements Serializable {

	/**
	 * A fixed value stops Java serialization from computing one from the class shape, so adding or
	 * removing fields does not by itself make earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The pattern "#.00" always prints two decimals and may print an empty integer part: 0.5 gives
	 * ".50", 0 gives ".00" and 1234.5 gives "1234.50". Being static, the field is not part of an
	 * instance's serialized state.
	 */
	private static DecimalFormat df = new DecimalFormat("#.00");
	@SerializedName("Address")
	private String address;
	@SerializedName("Photo")
	private String avatarUrl;
	@SerializedName("OnDOService")
	private int backTogether;
	@SerializedName("BankcardCode")
	private String bankCardCode;
	@SerializedName("BType")
	private int businessType;
	@SerializedName("CarBrand")
	private String carBrand;
	@SerializedName("CarNumber")
	private String carNumber;
	@SerializedName("CarType")
	private String carType;
	@SerializedName("IdentificationPhoto")
	private String cardAvatarUrl;
	@SerializedName("IdentificationType")
	private String cardType;
	/**
	 * City codes the member may work in; isSameCity joins them with commas. A null or empty array
	 * means no city restriction is applied.
	 */
	@SerializedName("CityGroup")
	private String[] cityGroup;
	@SerializedName("CityId")
	private int cityId;
	@SerializedName("CurrentTime")
	private long currentTime;
	
	@SerializedName("IsDisable")
	private int disable;
	@SerializedName("DistrictId")
	private int districtId;
	@SerializedName("DriveCount")
	private int driveCount;
	@SerializedName("DriverlicenseCode")
	private String driveLicenseCode;
	@SerializedName("GetLicensecodeDate")
	private String driveLicenseDate;
	@SerializedName("LicensecodePhoto")
	private String driveLicensePhoto;
	@SerializedName("DrivedYears")
	private int driveYear;
	
	@SerializedName("DriverLevel")
	private int driverLevel;
	@SerializedName("error_code")
	private int errorCode;
	@SerializedName("Grade")
	private int grade;
	@SerializedName("HaveCar")
	private int hasCar;
	@SerializedName("Id")
	private long id;
	@SerializedName("IdentificationCardcode")
	private String identificationCardCode;
	@SerializedName("IMEI")
	private String imei;
	@SerializedName("InviteCode")
	private String inviteCode;
	@SerializedName("Online")
	private int isOnline;
	@SerializedName("OnService")
	private int isService;
	@SerializedName("IsValidate")
	private boolean isValidate;
	/**
	 * Filled from the "Ucode" key, the same key LoginPojo sends as its account code.
	 */
	@SerializedName("Ucode")
	private String jobNumber;
	/**
	 * Filled from "RzState"; isLeave reports true only when this is 0.
	 */
	@SerializedName("RzState")
	private int leaveJob;
	@SerializedName("TelModelNumber")
	private String mobileType;
	@SerializedName("BirthPlace")
	private String nativePlace;
	@SerializedName("Password")
	private String password;
	@SerializedName("Phone")
	private String phoneNumber;
	@SerializedName("ProvinceId")
	private int provinceId;
	@SerializedName("Rating")
	private int rating;
	@SerializedName("DriverName")
	private String realName;
	/**
	 * Districts whose codes make isSameCity return false. The server may omit this, so it can be
	 * null or empty.
	 */
	@SerializedName("RefuseDistrict")
	private String[] refuseDistrict;
	@SerializedName("Remark")
	private String remark;
	@SerializedName("Sex")
	private int sex;
	/**
	 * Filled from the "IsTuzki" key and read through isShowAppointmentOrder.
	 */
	@SerializedName("IsTuzki")
	private boolean showAppointmentOrder;
	@SerializedName("Socket")
	private String socket_ip;
	@SerializedName("Sport")
	private int socket_port;
	@SerializedName("SocketType")
	private int socket_type;
	@SerializedName("State")
	private int state;
	@SerializedName("Tel")
	private String telNumber;
	/**
	 * Balance as a float; isArrearage and getUsableMoneyStr both derive from it.
	 */
	@SerializedName("UsableMoney")
	private float usableMoney;
	@SerializedName("VersionCode")
	private int versionCode;
	/**
	 * @return the df
	 */
	public static DecimalFormat getDf() {
		return df;
	}
	/**
	 * @return the serialversionuid
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	/**
	 * @param df the df to set
	 */
	public static void setDf(DecimalFormat df) {
		// Replaces the formatter for every Member, including instances created earlier, because df
		// is static.
		Member.df = df;
	}
	public String getAddress() {
		return address;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public int getBackTogether() {
		return backTogether;
	}
	public String getBankCardCode() {
		return bankCardCode;
	}
	
	public int getBusinessType() {
		return businessType;
	}
	
	public String getCarBrand() {
		return carBrand;
	}
	
	public String getCarNumber() {
		return carNumber;
	}
	
	public String getCarType() {
		return carType;
	}
	
	public String getCardAvatarUrl() {
		return cardAvatarUrl;
	}
	public String getCardType() {
		return cardType;
	}
	public String[] getCityGroup() {
		return cityGroup;
	}
	public int getCityId() {
		return cityId;
	}
	public long getCurrentTime() {
		return currentTime;
	}
	public int getDisable() {
		return disable;
	}
	public int getDistrictId() {
		return districtId;
	}
	public int getDriveCount() {
		return driveCount;
	}
	public String getDriveLicenseCode() {
		return driveLicenseCode;
	}
	public String getDriveLicenseDate() {
		return driveLicenseDate;
	}
	public String getDriveLicensePhoto() {
		return driveLicensePhoto;
	}
	public int getDriveYear() {
		return driveYear;
	}
	public int getDriverLevel() {
		return driverLevel;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public int getGrade() {
		return grade;
	}
	public int getHasCar() {
		return hasCar;
	}
	public long getId() {
		return id;
	}
	public String getIdentificationCardCode() {
		return identificationCardCode;
	}
	public String getImei() {
		return imei;
	}
	public String getInviteCode() {
		// Returns "" when the field is null or holds the literal text "null" in any letter case,
		// so "NULL" also becomes "". Callers therefore never receive null from this getter.
		return inviteCode == null || StringUtils.equalsIgnoreCase(inviteCode, "null") ? "" : inviteCode;
	}
	public int getIsOnline() {
		return isOnline;
	}
	public int getIsService() {
		return isService;
	}
	public String getJobNumber() {
		return jobNumber;
	}
	public int getLeaveJob() {
		return leaveJob;
	}
	public String getMobileType() {
		return mobileType;
	}
	public String getNativePlace() {
		return nativePlace;
	}
	public String getPassword() {
		return password;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public int getProvinceId() {
		return provinceId;
	}
	public int getRating() {
		return rating;
	}
	public String getRealName() {
		return realName;
	}
	public String[] getRefuseDistrict() {
		return refuseDistrict;
	}
	public String getRemark() {
		return remark;
	}
	public int getSex() {
		return sex;
	}
	public String getSocket_ip() {
		return socket_ip;
	}
	public int getSocket_port() {
		return socket_port;
	}
	public int getSocket_type() {
		return socket_type;
	}
	public int getState() {
		return state;
	}
	public String getTelNumber() {
		return telNumber;
	}
	public float getUsableMoney() {
		return usableMoney;
	}
	public String getUsableMoneyStr() {
		// Formats with the shared df. For example, 350.456f gives "350.46" and 0.3f gives ".30".
		return df.format(usableMoney);
	}
	public int getVersionCode() {
		return versionCode;
	}
	public boolean isArrearage(){
		// The comparison is strictly less than, so a balance of 199.99 counts as in arrears and
		// exactly 200 does not.
		return getUsableMoney() < 200;
	}
	public boolean isCanWork(){
		// Only the value 1 means the member can work; any other state returns false.
		return state == 1;
	}
	public boolean isDisable() {
		return disable == 1;
	}
	
	public boolean isGold(){
		return driverLevel == 1;
	}
	
	public boolean isLeave(){
		// The flag is inverted: leaveJob 0 returns true, and any non-zero value returns false.
		return leaveJob == 0;
	}
	
	/**
	 * Returns true unless the device's city is missing from cityGroup, or its district appears in
	 * refuseDistrict. Missing data on either side makes the check pass.
	 */
	public boolean isSameCity() {
		//没有允许登录的城市则不判断
		if(cityGroup == null || cityGroup.length == 0) {
			return true;
		}
		//用户城市代码
		String cityCode = Utils.getCityCode(AdjApplication.cityCode);
		//用户所在区县代码
		String districtCode = AdjApplication.districtCode;
		//城市或区县为空则不判断
		if(StringUtils.isEmpty(cityCode) || StringUtils.isEmpty(districtCode) ) {
			// Reached when AdjApplication has no city or district code yet. The check passes
			// rather than rejecting the member.
			return true;
		}
		
		//允许登录的城市
		String cityGroups = StringUtils.join(cityGroup, ",");
		// Starts empty so the later isEmpty test treats an absent refuse list as rejecting no
		// district.
		String refuseDistricts ="";
		if(refuseDistrict != null && refuseDistrict.length != 0){
			//拒绝登录的区县,服务器可能没有返回任何拒单区
			refuseDistricts = StringUtils.join(refuseDistrict, ",");
		}
		// Logs both codes and both joined lists on every call that gets this far, whether the
		// check passes or fails.
		Logging.info("wnx--", "\ncityCode = " + cityCode+ "\ncityGroups = "
				+ cityGroups+ "\ndistrictCode="+districtCode+"\nrefuseDistricts = "+refuseDistricts);
		
		// Membership is found by substring search in the comma-joined text, not by comparing
		// elements. For example, cityGroup {"110100","120100"} joins to "110100,120100". A
		// cityCode of "120100" is found at index 7, so the city part holds. The district part then
		// holds if refuseDistricts is empty or does not contain districtCode.
		boolean is = cityGroups.indexOf(cityCode)>=0 && (StringUtils.isEmpty(refuseDistricts) || refuseDistricts.indexOf(districtCode) < 0);
		
		if(!is) {
			// A persistent record is written only when the member is rejected; passing checks
			// leave just the Logging line.
			LogUtil.writeLog("check_city",String.format("CityGroups=%s, RefuseDistricts=%s, CityCode=%s, DistrictCode=%s", cityGroups,refuseDistricts,cityCode,districtCode));
		}
		
		return is;
	}
	/**
	 * @return the showAppointmentOrder
	 */
	public boolean isShowAppointmentOrder() {
		return showAppointmentOrder;
	}
	
	public boolean isTogether(){
		// Only the value 1 counts as together; any other backTogether value returns false.
		return backTogether == 1;
	}
	
	public boolean isValidate() {
		return isValidate;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public void setBackTogether(int backTogether) {
		this.backTogether = backTogether;
	}
	public void setBankCardCode(String bankCardCode) {
		this.bankCardCode = bankCardCode;
	}
	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}
	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public void setCardAvatarUrl(String cardAvatarUrl) {
		this.cardAvatarUrl = cardAvatarUrl;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public void setCityGroup(String[] cityGroup) {
		this.cityGroup = cityGroup;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}
	public void setDisable(int disable) {
		this.disable = disable;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public void setDriveCount(int driveCount) {
		this.driveCount = driveCount;
	}

	public void setDriveLicenseCode(String driveLicenseCode) {
		this.driveLicenseCode = driveLicenseCode;
	}

	public void setDriveLicenseDate(String driveLicenseDate) {
		this.driveLicenseDate = driveLicenseDate;
	}

	public void setDriveLicensePhoto(String driveLicensePhoto) {
		this.driveLicensePhoto = driveLicensePhoto;
	}

	public void setDriveYear(int driveYear) {
		this.driveYear = driveYear;
	}

	public void setDriverLevel(int driverLevel) {
		this.driverLevel = driverLevel;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setHasCar(int hasCar) {
		this.hasCar = hasCar;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIdentificationCardCode(String identificationCardCode) {
		this.identificationCardCode = identificationCardCode;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public void setIsService(int isService) {
		this.isService = isService;
	}

	public void setIsValidate(boolean isValidate) {
		this.isValidate = isValidate;
	}

	public void setJobNumber(String jobNumber) {
		this.jobNumber = jobNumber;
	}

	public void setLeaveJob(int leaveJob) {
		this.leaveJob = leaveJob;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	
	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	
	public void setPassword(String password) {
		this.password = password;
	}

	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	
	public void setRating(int rating) {
		this.rating = rating;
	}

	
	public void setRealName(String realName) {
		this.realName = realName;
	}

	
	public void setRefuseDistrict(String[] refuseDistrict) {
		this.refuseDistrict = refuseDistrict;
	}

	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	
	public void setSex(int sex) {
		this.sex = sex;
	}

	
	/**
	 * @param showAppointmentOrder the showAppointmentOrder to set
	 */
	public void setShowAppointmentOrder(boolean showAppointmentOrder) {
		this.showAppointmentOrder = showAppointmentOrder;
	}

	
	public void setSocket_ip(String socket_ip) {
		this.socket_ip = socket_ip;
	}

	
	public void setSocket_port(int socket_port) {
		this.socket_port = socket_port;
	}

	
	public void setSocket_type(int socket_type) {
		this.socket_type = socket_type;
	}

	
	public void setState(int state) {
		this.state = state;
	}

	
	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	
	public void setUsableMoney(float usableMoney) {
		this.usableMoney = usableMoney;
	}

	
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	
	

}
