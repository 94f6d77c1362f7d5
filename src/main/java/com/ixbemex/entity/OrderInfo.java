/*
 * Carries one driving-service order as Gson reads it from JSON: customer and driver details, the
 * order, pickup, start and end coordinates with their addresses, timestamps, cancellation details
 * and the fare breakdown. Each field takes its JSON key from @SerializedName, and many Java names
 * differ from their keys, so the key is what incoming data has to match. Most getters return
 * fields as stored. The exceptions are the three after-leg getters, which fall back to the
 * before-leg value when the after value is zero, and isVip, which derives a flag from the vipType
 * string. Because Gson builds the object through the default constructor, from starts as "2" and
 * keeps that value when the JSON has no From key.
 */
package com.ixbemex.entity;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    /**
     * OrderId:订单ID
     * <p>
     * Ucode:代驾员工号
     * <p>
     * Address:地址
     * <p>
     * Lng:订单经度
     * <p>
     * Lat:订单纬度
     * <p>
     * OrderState:订单状态
     * <p>
     * Driverstate:司机状态
     * <p>
     * Cusphone:用户电话
     * <p>
     * Viptype:是否VIP用户（Y:是）
     * <p>
     * VipMoney:VIP用户费用
     * <p>
     * ArriveDate:到达时间
     * <p>
     * PlaceDate:预约时间
     * <p>
     * DriverDate:开始时间
     * <p>
     * EndDate:结束时间
     * <p>
     * Timeprice:时段倍数
     * <p>
     * Balance:余额
     * <p>
     * UpWaitTime:上车等待时间
     * <p>
     * UpDistance:上车订单里程数
     * <p>
     * UpAmountMoney:上车金额
     * <p>
     * Endaddress:下车地址
     * <p>
     * DriverISMI:ISMI
     * <p>
     * StartMileage:起步里程
     * <p>
     * BeginDriveLng:经度(上车)
     * <p>
     * BeginDriveLat:纬度(上车)
     * <p>
     * BeginDriveAddress:地址(上车)
     * <p>
     * DriverLng:经度(到达)
     * <p>
     * DriverLat:纬度(到达)
     * <p>
     * AmountMoney:上下车总金额
     * <p>
     * Distance:上下车距离
     * <p>
     * EndDriveAddress:地址(下车)
     * <p>
     * EndDriveLng:经度(下车)
     * <p>
     * EndDriveLat:纬度(下车)
     * <p>
     * NewCashAmount:现金
     * <p>
     * NewBalanceAmount:余额
     * <p>
     * CancleDate:取消时间
     */

    @SerializedName("OrderId")
    private String orderId;
    /**
     * The Ucode key lands here under the name jobNumber, and the getter and setter use that name
     * too.
     */
    @SerializedName("Ucode")
    private String jobNumber;
    @SerializedName("Address")
    private String address;
    /**
     * Lng and Lat hold the order's own position, kept apart from the begin, end and driver
     * coordinate pairs further down.
     */
    @SerializedName("Lng")
    private double longitude;
    @SerializedName("Lat")
    private double latitude;
    /**
     * The OrderState key is read into this boolean, which isCustomCanceled returns unchanged.
     */
    @SerializedName("OrderState")
    private boolean customCanceled;
    @SerializedName("Driverstate")
    private int driverState;
    @SerializedName("Cusphone")
    private String customPhone;
    /**
     * isVip compares this with "Y" ignoring case, so a null or any other value means not VIP.
     */
    @SerializedName("Viptype")
    private String vipType;
    @SerializedName("VipMoney")
    private float vipMoney;
    /**
     * All date fields stay as the server's strings, and nothing in this class parses or compares
     * them.
     */
    @SerializedName("ArriveDate")
    private String arriveDate;
    @SerializedName("PlaceDate")
    private String placeDate;
    /**
     * Filled from DriverDate. The matching end time, driverEndDate, comes from EndDate.
     */
    @SerializedName("DriverDate")
    private String driverStartTime;
    @SerializedName("EndDate")
    private String driverEndDate;
    /**
     * The after-leg wait time comes from the WaitMinte key. getAfterWaitTime returns
     * beforeWaitTime instead while this is 0.
     */
    @SerializedName("WaitMinte")
    private int afterWaitTime;
    /**
     * Distance and AmountMoney are the whole-trip totals. Their getters fall back to the
     * UpDistance and UpAmountMoney values while these are 0.
     */
    @SerializedName("Distance")
    private float afterDistance;
    @SerializedName("AmountMoney")
    private float afterAmountMoney;
    @SerializedName("Endaddress")
    private String endAddress;

    /**
     * Filled from IsFaPiao. It is read through isFaPiao and written through setFaPiao, which drops
     * the is prefix.
     */
    @SerializedName("IsFaPiao")
    private boolean isFaPiao;

    // 取消原因类型
    @SerializedName("ReasonType")
    private int cancelReasonType;

    /**
     * The free-text reason from the Cancleregin key, kept beside the numeric cancelReasonType.
     */
    @SerializedName("Cancleregin")
    private String cancelReason;

    // 司机信息
    @SerializedName("DriverPhone")
    private String driverPhone;

    @SerializedName("DriverName")
    private String driverName;

    @SerializedName("DriverRemark")
    private String driverRemark;

    // 时段倍数
    @SerializedName("Timeprice")
    private float timePrice;

    // 账户现金
    @SerializedName("Balance")
    private float cashMoney;

    /**
     * UpWaitTime, UpDistance and UpAmountMoney form the before leg. They are also what the
     * matching after getters return when the after value is 0.
     */
    @SerializedName("UpWaitTime")
    private int beforeWaitTime;

    @SerializedName("UpDistance")
    private float beforeDistance;

    @SerializedName("UpAmountMoney")
    private float beforeAmountMoney;

    /**
     * Begin, end and driver positions are stored as separate longitude/latitude pairs with their
     * own addresses, and nothing here checks them against each other.
     */
    @SerializedName("BeginDriveLng")
    private double beginLongitude;

    @SerializedName("BeginDriveLat")
    private double beginLatitude;

    @SerializedName("BeginDriveAddress")
    private String beginDriveAddress;

    @SerializedName("EndDriveLng")
    private double endLongitude;

    @SerializedName("EndDriveLat")
    private double endLatitude;

    @SerializedName("EndDriveAddress")
    private String endDriveAddress;

    @SerializedName("DriverLng")
    private double driverLng;

    @SerializedName("DriverLat")
    private double driverLat;

    /**
     * Drivercity arrives as an int, while the order's own city comes separately as CityId and
     * CityName.
     */
    @SerializedName("Drivercity")
    private int driverCity;

    @SerializedName("StartMileage")
    private int startMileage;

    @SerializedName("CityName")
    private String cityName;

    @SerializedName("CityId")
    private int cityId;

    @SerializedName("EstimateMoney")
    private float estimateMoney;  // 预估金额

    @SerializedName("StartPrice")
    private float startPrice;  // 起步价

    @SerializedName("MileageMoney")
    private float mileageMoney;  // 里程费

    @SerializedName("UnitMileage")
    private int mileageUnit;  // 里程单位

    @SerializedName("UnitPrice")
    private float mileageUnitPrice;  // 里程单价

    @SerializedName("WaitTimeUnit")
    private int waitTimeUnit;  // 等待时间单位

    @SerializedName("WaitUnitPrice")
    private float waitUnitPrice;  // 等待时间单价

    @SerializedName("WaitMoney")
    private float waitMoney;  // 等待时间费用

    @SerializedName("OtherMoney")
    private float otherMoney;  // 其他费用

    @SerializedName("CityPrice")
    private float cityPrice;

    // 司机ISMI号码
    @SerializedName("DriverISMI")
    private String driverISMI;

    // 派单ID
    @SerializedName("PaidanId")
    private long paidanId;

    // 现金金额
    @SerializedName("NewCashAmount")
    private float cashAmount;

    // 余额金额
    @SerializedName("NewBalanceAmount")
    private float balanceAmount;

    // 订单来源
    @SerializedName("From")
    private String from = "2";

    // 配单订单id
    @SerializedName("DistributeOrderId")
    private String distributeOrderId;

    public String getAddress() {
        return address;
    }

    /**
     * Returns afterAmountMoney unless it is exactly 0, in which case it returns beforeAmountMoney.
     * For example, after 0 with before 38.5 gives 38.5, and after 52 gives 52. A genuine after
     * total of 0 therefore cannot be told apart from an unset one.
     */
    public float getAfterAmountMoney() {
        return afterAmountMoney == 0 ? beforeAmountMoney : afterAmountMoney;
    }

    /**
     * Uses the same fallback for distance: afterDistance 0 with beforeDistance 4.2 returns 4.2.
     */
    public float getAfterDistance() {
        return afterDistance == 0 ? beforeDistance : afterDistance;
    }

    /**
     * Uses the same fallback for wait time, in whatever unit the server sends: afterWaitTime 0
     * with beforeWaitTime 12 returns 12.
     */
    public int getAfterWaitTime() {
        return afterWaitTime == 0 ? beforeWaitTime : afterWaitTime;
    }

    public String getArriveDate() {
        return arriveDate;
    }

    public float getBalanceAmount() {
        return balanceAmount;
    }

    /**
     * Returns the stored before-leg amount with no fallback, unlike getAfterAmountMoney.
     */
    public float getBeforeAmountMoney() {
        return beforeAmountMoney;
    }

    public float getBeforeDistance() {
        return beforeDistance;
    }

    public int getBeforeWaitTime() {
        return beforeWaitTime;
    }

    public String getBeginDriveAddress() {
        return beginDriveAddress;
    }

    public double getBeginLatitude() {
        return beginLatitude;
    }

    public double getBeginLongitude() {
        return beginLongitude;
    }

    /**
     * cancelDate is declared at the bottom of the class next to orderDate, and Gson fills it from
     * CancleDate.
     */
    public String getCancelDate() {
        return cancelDate;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public int getCancelReasonType() {
        return cancelReasonType;
    }

    /**
     * Comes from NewCashAmount and is distinct from cashMoney, which is read from the Balance key.
     */
    public float getCashAmount() {
        return cashAmount;
    }

    /**
     * This is the Balance key, listed above as the account balance, not the NewCashAmount cash
     * figure.
     */
    public float getCashMoney() {
        return cashMoney;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public float getCityPrice() {
        return cityPrice;
    }

    public String getCustomPhone() {
        return customPhone;
    }

    public String getDistributeOrderId() {
        return distributeOrderId;
    }

    public int getDriverCity() {
        return driverCity;
    }

    public String getDriverEndDate() {
        return driverEndDate;
    }

    public String getDriverISMI() {
        return driverISMI;
    }

    public double getDriverLat() {
        return driverLat;
    }

    public double getDriverLng() {
        return driverLng;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getDriverRemark() {
        return driverRemark;
    }

    public String getDriverStartTime() {
        return driverStartTime;
    }

    /**
     * Returns the raw Driverstate number, and nothing in this class maps it onto OrderStatus.
     */
    public int getDriverState() {
        return driverState;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getEndDriveAddress() {
        return endDriveAddress;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public float getEstimateMoney() {
        return estimateMoney;
    }

    /**
     * Returns "2" unless the JSON or setFrom supplied another value.
     */
    public String getFrom() {
        return from;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getMileageMoney() {
        return mileageMoney;
    }

    public int getMileageUnit() {
        return mileageUnit;
    }

    public float getMileageUnitPrice() {
        return mileageUnitPrice;
    }

    /**
     * orderDate is filled from OrderDate and is declared at the bottom of the class.
     */
    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getOtherMoney() {
        return otherMoney;
    }

    public long getPaidanId() {
        return paidanId;
    }

    public String getPlaceDate() {
        return placeDate;
    }

    public int getStartMileage() {
        return startMileage;
    }

    public float getStartPrice() {
        return startPrice;
    }

    public float getTimePrice() {
        return timePrice;
    }

    public float getVipMoney() {
        return vipMoney;
    }

    public String getVipType() {
        return vipType;
    }

    public float getWaitMoney() {
        return waitMoney;
    }

    public int getWaitTimeUnit() {
        return waitTimeUnit;
    }

    public float getWaitUnitPrice() {
        return waitUnitPrice;
    }

    public boolean isCustomCanceled() {
        return customCanceled;
    }

    public boolean isFaPiao() {
        return isFaPiao;
    }

    /**
     * StringUtils.equalsIgnoreCase is null-safe, so a missing Viptype gives false, while "y" and
     * "Y" both give true.
     */
    public boolean isVip() {
        return StringUtils.equalsIgnoreCase(vipType, "Y");
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Setting 0 here does not make getAfterAmountMoney return 0. The getter then reports
     * beforeAmountMoney instead.
     */
    public void setAfterAmountMoney(float afterAmountMoney) {
        this.afterAmountMoney = afterAmountMoney;
    }

    public void setAfterDistance(float afterDistance) {
        this.afterDistance = afterDistance;
    }

    /**
     * Same rule as the other after setters: a 0 here hands getAfterWaitTime over to
     * beforeWaitTime.
     */
    public void setAfterWaitTime(int afterWaitTime) {
        this.afterWaitTime = afterWaitTime;
    }

    public void setArriveDate(String arriveDate) {
        this.arriveDate = arriveDate;
    }

    public void setBalanceAmount(float balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setBeforeAmountMoney(float beforeAmountMoney) {
        this.beforeAmountMoney = beforeAmountMoney;
    }

    public void setBeforeDistance(float beforeDistance) {
        this.beforeDistance = beforeDistance;
    }

    public void setBeforeWaitTime(int beforeWaitTime) {
        this.beforeWaitTime = beforeWaitTime;
    }

    public void setBeginDriveAddress(String beginDriveAddress) {
        this.beginDriveAddress = beginDriveAddress;
    }

    public void setBeginLatitude(double beginLatitude) {
        this.beginLatitude = beginLatitude;
    }

    public void setBeginLongitude(double beginLongitude) {
        this.beginLongitude = beginLongitude;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCancelReasonType(int cancelReasonType) {
        this.cancelReasonType = cancelReasonType;
    }

    public void setCashAmount(float cashAmount) {
        this.cashAmount = cashAmount;
    }

    public void setCashMoney(float cashMoney) {
        this.cashMoney = cashMoney;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityPrice(float cityPrice) {
        this.cityPrice = cityPrice;
    }

    public void setCustomCanceled(boolean customCanceled) {
        this.customCanceled = customCanceled;
    }

    public void setCustomPhone(String customPhone) {
        this.customPhone = customPhone;
    }

    public void setDistributeOrderId(String distributeOrderId) {
        this.distributeOrderId = distributeOrderId;
    }

    public void setDriverCity(int driverCity) {
        this.driverCity = driverCity;
    }

    public void setDriverEndDate(String driverEndDate) {
        this.driverEndDate = driverEndDate;
    }

    public void setDriverISMI(String driverISMI) {
        this.driverISMI = driverISMI;
    }

    public void setDriverLat(double driverLat) {
        this.driverLat = driverLat;
    }

    public void setDriverLng(double driverLng) {
        this.driverLng = driverLng;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public void setDriverRemark(String driverRemark) {
        this.driverRemark = driverRemark;
    }

    public void setDriverStartTime(String driverStartTime) {
        this.driverStartTime = driverStartTime;
    }

    public void setDriverState(int driverState) {
        this.driverState = driverState;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setEndDriveAddress(String endDriveAddress) {
        this.endDriveAddress = endDriveAddress;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public void setEstimateMoney(float estimateMoney) {
        this.estimateMoney = estimateMoney;
    }

    public void setFaPiao(boolean faPiao) {
        isFaPiao = faPiao;
    }

    /**
     * Replaces the default "2". Passing null makes getFrom return null.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMileageMoney(float mileageMoney) {
        this.mileageMoney = mileageMoney;
    }

    public void setMileageUnit(int mileageUnit) {
        this.mileageUnit = mileageUnit;
    }

    public void setMileageUnitPrice(float mileageUnitPrice) {
        this.mileageUnitPrice = mileageUnitPrice;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOtherMoney(float otherMoney) {
        this.otherMoney = otherMoney;
    }

    public void setPaidanId(long paidanId) {
        this.paidanId = paidanId;
    }

    public void setPlaceDate(String placeDate) {
        this.placeDate = placeDate;
    }

    public void setStartMileage(int startMileage) {
        this.startMileage = startMileage;
    }

    public void setStartPrice(float startPrice) {
        this.startPrice = startPrice;
    }

    public void setTimePrice(float timePrice) {
        this.timePrice = timePrice;
    }

    public void setVipMoney(float vipMoney) {
        this.vipMoney = vipMoney;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public void setWaitMoney(float waitMoney) {
        this.waitMoney = waitMoney;
    }

    public void setWaitTimeUnit(int waitTimeUnit) {
        this.waitTimeUnit = waitTimeUnit;
    }

    public void setWaitUnitPrice(float waitUnitPrice) {
        this.waitUnitPrice = waitUnitPrice;
    }

    // 订单取消时间
    @SerializedName("CancleDate")
    private String cancelDate;

    // 订单生成时间
    @SerializedName("OrderDate")
    private String orderDate;
}
