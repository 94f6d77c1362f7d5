/*
 * Holds one order as it is exchanged in JSON, plus the fare arithmetic the client derives from it.
 * Gson fills and writes the fields directly through fromJson and toJson. Keys use UPPER_CAMEL_CASE
 * unless @SerializedName gives another name, and setters, with their clamps, are skipped during
 * parsing. Several getters compute or fill in a value on read instead of returning the stored
 * field, and some of them write the result back, so calling them before toJson changes what is
 * serialized. Pricing runs from getNewDistance into getNewMileageCost, then getTotalMoney, less
 * getDiscountMoney, and is finally split between getCashMoney and getDisplayVipMoney.
 */
package com.ixbemex.pojo;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonSyntaxException;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixbemex.R;
import com.ixbemex.util.Utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Every field is an ordinary instance field, neither static nor transient, so Gson reads and
 * writes all of them. The HashMap of surcharges also passes through Java serialization.
 */
public class Order implements Serializable {

    private long id;  // 本地使用的订单ID
    private String orderId;
    private String address;
    private String customerId;//系统用户ID
    private String customerName;//系统用户姓名
    private int customerType;
    @SerializedName("isSupplement")
    private int orderType;//补记单标识
    @SerializedName("MessageId")
    private String messageId;
    private String receiveCarUserName;
    private String receiveCarPhone;
    private String sendCarUserName;
    private String sendCarPhone;
    private String carType;
    private String carNumber;
    /**
     * Current position; getStartLat and getStartLng fall back to these when the begin coordinates
     * are not positive.
     */
    private double lng,lat;
    private boolean isWaiting=false;
    private String path;
    private String driverPhone;
    private String remark;
    /**
     * Only getNewDistance reads this stored flag. getIsChange ignores it and recomputes from
     * distances and wait times, so setIsChange only affects the copy made in getNewDistance.
     */
    private int isChange=0;
    @SerializedName("OldMileage")
    private float oldDistance;   //订单初始时的计费里程
    @SerializedName("NewMileage")
    private float newDistance;    //订单最终计费里程（核对修正后）
    private float oldMileageCost;      //公里费
    private float newMileageCost;
    private float oldWaitCost;        //等候费
    private float newWaitCost;
    private int oldWaitTime;            //等候计费时间（系统）
    private int newWaitTime;            //等候时间（司机输入）
    private float amountCost;         //总费用=公里费+等候费
    @SerializedName("Surcharge")
    private float additionalMoney;    //附加费用
    private float startPrice;       //起步价
    private float unitPrice;        //起步价后公里单价
    private int unitMileage;        //公里单价单位公里数
    private float waitUnitPrice;    //等待单价
    private int waitUnitTime;        //等待单价单位时间
    @SerializedName("SurchargeList")
    private String additionMapStr;          //接单时的附加费用
    /**
     * Once non-null, this wins over additionMapStr: getAdditionMap parses the string only while
     * this is null, so later changes to the string are not reparsed.
     */
    private HashMap<String,Float> additionMap;  //送达后，司机输入或修改的附加费用
    @SerializedName("MileageFareUnit")
    private float pricePreKm;
    @SerializedName("ServiceFareUnit")
    private float pricePreMinute;
    @SerializedName("StartingFare")
    private float startMoney;
    @SerializedName("StartingTime")
    private int  startTime;
    @SerializedName("VipPrice")
    private float vipMoney;// Vip金额
    /**
     * isPayWithCash checks only for 0, so any non-zero value takes the VIP path when the amount
     * due is split.
     */
    private int isVipPay = 0;      //1 Vip付费；0 现金支付；
    @SerializedName("CashPayMoney")
    private float cashMoney;
    private float appSubsidiesMoney;
    private float cusSubsidiesMoney;
    @SerializedName("Gratuity")
    private int tipMoney;
    private String callCustomTime;
    private boolean hasCallCustom;
    private String beginTime;
    private String endTime;
    @SerializedName("OrderTime")
    private String createTime;
    private String appointTime;         //预约司机出车时间
    private String arrivedTime;         //到达目的地时间
    @SerializedName("AppointmentTime")
    private String appointmentTime;     //预约时间
    private int status;
    private int times;
    @SerializedName("Description")
    private String introduce;
    private String arrivedAddress;     //目的地
    @SerializedName("EndLng")
    private double planEndLng;
    @SerializedName("EndLat")
    private double planEndLat;
    @SerializedName("EndAddress")
    private String planEndAddress;        //目的地
    private String beginAddress;        //司机接单地址
    private double beginLng,beginLat;  //司机接单地址（系统位置）
    @SerializedName("EndDriveAddress")
    private String endAddress;          //司机送达地址
    @SerializedName("EndDriveLng")
    private double endLng;      //司机送达地址（系统位置）
    @SerializedName("EndDriveLat")
    private double endLat;
    private long startWaitTime;         //开始等待时间
    private String error;
    @SerializedName("MaxPreferentialFare")
    private float maxConcessionalMoney;//最大优惠费
    private String ucode;//补记编码
    @SerializedName("ActivityMoney")
    private float activityMoney;//活动赠送金额
    @SerializedName("ActivityName")
    private String activityName;//活动名称
    @SerializedName("Type")
    private int cancelType;//取消订单类型
    @SerializedName("Reason")
    private String cancelReason;//取消订单理由
    @SerializedName("FixedPrice")
    private float constantMoney;//固定金额
    @SerializedName("DisCountMoney")
    private float coupon; //优惠券面值总和
    private int accountType; //账户类型
    private int businessType;
    private int allUserCount;

    @SerializedName("Divided")
    private float driverPixedMoney;
    @SerializedName("IsFixed")
    private int isConstantDrive;                    //1 固定价格订单 0 非固定价格订单
    @SerializedName("ActivitiyId")
    private int freeType;//免单按钮活动ID
    @SerializedName("LimitTime")
    private int limitTime;//截止时间
    private int freeCount;
    @SerializedName("FreeMileage")
    private float freeDistance;//免单公里数
    @SerializedName("IsFreeWait")
    private int freeWait;//是否免等候费
    private float freeUnitMoney;
    @SerializedName("WaitTime")
    private int freeWaitTime = 30;//优惠等待时间

    private boolean isComputeByGps = true;
    @SerializedName("CodeStart")
    private float startCarDistance;//取车里程
    @SerializedName("CodeEnd")
    private float endCarDistance;//送达里程
    @SerializedName("CellPhone")
    private String fromPhone;
    @SerializedName("OtherMoney")
    private float otherMoney;
    @SerializedName("OrderType")
    private int newOrderType;//订单子类型

    @SerializedName("MileageModifyRange")
    private float distanceLowRate;
    private int startMileage;//开始公里数

    @SerializedName("DriverRentTotalMileage")
    private float totalDistance;//租赁订单总里程
    @SerializedName("DriverRentTotalTime")
    private int totalTime;//租赁订单总时间
    private int parterid;
    @SerializedName("orderSubType")
    private int orderLevel;
    private float driverLevelMoney;//专车费用
    /**
     * Defaults to 2, which getOrderFromIcon and getOrderFromName treat the same as 3.
     */
    private int orderFrom = 2;


    public void  setDistanceLowRate(float  distanceLowRate) {
        this.distanceLowRate=distanceLowRate;
    }

    /**
     * Zero counts as unset: the first read stores 0.5 in the field. After that a value of 0 cannot
     * be read back, and a later toJson writes 0.5.
     */
    public float  getDistanceLowRate() {
        if(distanceLowRate==0){
            distanceLowRate=0.5f;
        }
        return distanceLowRate;
    }

    public void  setOtherMoney(float  d) {
        otherMoney=d;
    }
    public float  getOtherMoney() {
        return otherMoney;
    }

    public String  getFromPhone() {
        return fromPhone;
    }
    public void setFromPhone(String s) {
        fromPhone=s;
    }



    public  boolean isShouTaoOrder(){
        return getOrderFrom()==14;
    }


    public  boolean is400AddOrder(){
        return getOrderFrom()==1;
    }

    public float getCusSubsidiesMoney() {
        return cusSubsidiesMoney;
    }

    public void setCusSubsidiesMoney(float cusSubsidiesMoney) {
        this.cusSubsidiesMoney = cusSubsidiesMoney;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getReceiveCarUserName() {
        return receiveCarUserName;
    }

    public void setReceiveCarUserName(String receiveCarUserName) {
        this.receiveCarUserName = receiveCarUserName;
    }

    public String getReceiveCarPhone() {
        return receiveCarPhone;
    }

    public void setReceiveCarPhone(String receiveCarPhone) {
        this.receiveCarPhone = receiveCarPhone;
    }

    public String getSendCarUserName() {
        return sendCarUserName;
    }

    public void setSendCarUserName(String sendCarUserName) {
        this.sendCarUserName = sendCarUserName;
    }

    /**
     * StringUtils.isEmpty covers both null and "". In that case the CellPhone value from
     * getFromPhone is returned, and that value may itself be null.
     */
    public String getSendCarPhone() {
        if (StringUtils.isEmpty(sendCarPhone)) {
            return getFromPhone();
        }
        return sendCarPhone;
    }

    public void setSendCarPhone(String sendCarPhone) {
        this.sendCarPhone = sendCarPhone;
    }

    /**
     * 下单人电话，中间四位以****显示
     * @return
     */
    public String getDisplayPhone(){
        // Stays empty when no phone is found, so callers get "" rather than null.
        String xxx = "";
        String phone = getSendCarPhone();
        if (StringUtils.isNotEmpty(phone)) {
            xxx = "****";
            // StringUtils.substring clamps out-of-range indexes instead of throwing. For example,
            // 12345678901 becomes 123****8901, a five-digit 12345 becomes 123****, and digits past
            // the eleventh are dropped.
            xxx = StringUtils.substring(phone,0,3) + xxx + StringUtils.substring(phone, 7, 11);
        }
        return xxx;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    // 优先取接单位置，没有时取当前位置
    public double getStartLat() {
        // Any value not above zero, including a negative latitude, counts as missing and yields
        // lat.
        return beginLat > 0 ? beginLat : lat;
    }

    public double getStartLng() {
        // Same rule as getStartLat, applied to longitude.
        return beginLng > 0 ? beginLng : lng;
    }

    public long getStartWaitTime() {
        return startWaitTime;
    }

    public void setStartWaitTime(long startWaitTime) {
        this.startWaitTime = startWaitTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getOldDistance() {
        return oldDistance;
    }

    public void setOldDistance(float oldDistance) {
        this.oldDistance = oldDistance;
    }

    public float getNewDistance() {
        // Reads the stored isChange field, not getIsChange(). While that field is 0 and no
        // corrected distance exists, the original distance is copied into newDistance. The copy is
        // stored, so a later setOldDistance does not move it.
        if(isChange==0 && newDistance==0){
            newDistance = oldDistance;
        }
        return newDistance;
    }

    public void setNewDistance(float newDistance) {
        this.newDistance = newDistance;
    }

    public float getOldMileageCost() {
        return oldMileageCost;
    }

    public void setOldMileageCost(float oldMileageCost) {
        // Only raises the stored cost: an equal or lower value is ignored, so 30 followed by 25
        // leaves 30. Gson bypasses this when parsing, so a deserialized value starts at whatever
        // the JSON held.
        if (oldMileageCost > this.oldMileageCost) {
            this.oldMileageCost = oldMileageCost;
        }
    }

    public float getNewMileageCost() {
        // Recomputed on every read from the corrected distance via Utils.calculateDriveCost, which
        // also receives this order. The result overwrites the field, so a value passed to
        // setNewMileageCost lasts only until the next read.
        newMileageCost = Utils.calculateDriveCost(getNewDistance(),this);

        return newMileageCost;
    }

    public void setNewMileageCost(float newMileageCost) {
        this.newMileageCost = newMileageCost;
    }

    public float getOldWaitCost() {
        return oldWaitCost;
    }

    public void setOldWaitCost(float oldWaitCost) {
        this.oldWaitCost = oldWaitCost;
    }

    public float getNewWaitCost() {
        return oldWaitCost;
    }

    public void setNewWaitCost(float newWaitCost) {
        this.newWaitCost = newWaitCost;
    }

    public float getAmountCost() {
        // The stored amountCost is not read; the total is rebuilt from getNewMileageCost() and
        // getNewWaitCost() on each call.
        return getNewMileageCost()+getNewWaitCost();
    }

    public void setAmountCost(float amountCost) {
        this.amountCost = amountCost;
    }

    public int getOldWaitTime() {
        return oldWaitTime;
    }

    public void setOldWaitTime(int oldWaitTime) {
        this.oldWaitTime = oldWaitTime;
    }

    public int getNewWaitTime() {
        return oldWaitTime;
    }

    public void setNewWaitTime(int newWaitTime) {
        this.newWaitTime = newWaitTime;
    }

    public String getAdditionMapStr() {
        return additionMapStr;
    }

    public void setAdditionMapStr(String additionMapStr) {
        this.additionMapStr = additionMapStr;
    }

    public HashMap<String,Float> getAdditionMap() {
        // Parses lazily and caches the result; the anonymous TypeToken subclass carries the
        // HashMap<String,Float> type to Gson. Null or empty text leaves the map null. On malformed
        // JSON the trace is printed, the field stays null, and the next call tries again.
        if (additionMap == null && StringUtils.isNotEmpty(additionMapStr)){
            try {
                Gson readerJson = new Gson();
                additionMap = (HashMap<String,Float>)readerJson
                        .fromJson(additionMapStr,new TypeToken<HashMap<String,Float>>(){}.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return additionMap;
    }

    public void setAdditionMap(HashMap<String, Float> additionMap) {
        this.additionMap = additionMap;
    }

    public float getPricePreKm() {
        return pricePreKm;
    }

    public void setPricePreKm(float pricePreKm) {
        this.pricePreKm = pricePreKm;
    }

    public float getPricePreMinute() {
        return pricePreMinute;
    }

    public void setPricePreMinute(float pricePreMinute) {
        this.pricePreMinute = pricePreMinute;
    }

    public float getStartMoney() {
        return startMoney;
    }

    public void setStartMoney(float startMoney) {
        this.startMoney = startMoney;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public float getVipMoney() {
        return vipMoney;
    }

    /**
     * 是否有vip金额
     * @return
     */
    public boolean isVip(){
        return getVipMoney()>0;
    }

    public void setVipMoney(float money) {
        // Negative amounts are stored as 0, so -5 becomes 0. Gson writes the field directly, so a
        // VipPrice read from JSON is not clamped.
        this.vipMoney = money<0?0:money;
    }

    public boolean isPayWithCash() {
        return isVipPay == 0;
    }
    public int getIsVipPay() {
        return isVipPay;
    }

    public void setIsVipPay(int isVipPay) {
        this.isVipPay = isVipPay;
    }

    public float getAppSubsidiesMoney() {
        return appSubsidiesMoney;
    }

    public void setAppSubsidiesMoney(float appSubsidiesMoney) {
        this.appSubsidiesMoney = appSubsidiesMoney;
    }

    public int getTipMoney() {
        return tipMoney;
    }

    public void setTipMoney(int tipMoney) {
        this.tipMoney = tipMoney;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public String getArrivedTime() {
        return arrivedTime;
    }

    public void setArrivedTime(String arrivedTime) {
        this.arrivedTime = arrivedTime;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getError() {
        return error;
    }
    /**
     * 判断接单后，审核单是否通过
     */
    public boolean isSuccess() {
        // StringUtils.equals is null-safe, so a missing error value gives false rather than
        // throwing; only the exact string 1 passes.
        return StringUtils.equals(getError(), "1");
    }
    public void setError(String error) {
        this.error = error;
    }

    public String getArrivedAddress() {
        return arrivedAddress;
    }

    public void setArrivedAddress(String arrivedAddress) {
        this.arrivedAddress = arrivedAddress;
    }

    public double getPlanEndLng() {
        return planEndLng;
    }

    public void setPlanEndLng(double planEndLng) {
        this.planEndLng = planEndLng;
    }

    public double getPlanEndLat() {
        return planEndLat;
    }

    public void setPlanEndLat(double planEndLat) {
        this.planEndLat = planEndLat;
    }

    public String getPlanEndAddress() {
        return planEndAddress;
    }

    public void setPlanEndAddress(String planEndAddress) {
        this.planEndAddress = planEndAddress;
    }

    public String getBeginAddress() {
        return beginAddress;
    }

    public void setBeginAddress(String beginAddress) {
        this.beginAddress = beginAddress;
    }

    public double getBeginLng() {
        return beginLng;
    }

    public void setBeginLng(double beginLng) {
        this.beginLng = beginLng;
    }

    public double getBeginLat() {
        return beginLat;
    }

    public void setBeginLat(double beginLat) {
        this.beginLat = beginLat;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public double getEndLng() {
        return endLng;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public int getCancelType() {
        return cancelType;
    }

    public void setCancelType(int cancelType) {
        this.cancelType = cancelType;
    }

    public float getMaxConcessionalMoney() {
        return maxConcessionalMoney;
    }

    public void setMaxConcessionalMoney(float maxConcessionalMoney) {
        this.maxConcessionalMoney = maxConcessionalMoney;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    /**
     * 订单当前状态是否可以取消
     * @return
     */
    public boolean isCanCanceled(){
        // Every other status, including the default 0, returns false.
        return status == 3
                || status == 9
                || status == 14
                || status == 15;

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getOrderFromIcon(){
        // Kept in step with getOrderFromName: the same codes reach the same branches, and any
        // unlisted code, including 0, falls to the default.
        switch (getOrderFrom()){
            case 1:
                return R.drawable.order_from_400;
            case 2:
            case 3:
                return R.drawable.order_from_app;
            case 10:
                return R.drawable.order_from_web;
            case 14:
                return R.drawable.order_from_taobao;
            default:
                return R.drawable.order_from_other;
        }
    }

    public String getOrderFromName(){
        switch (getOrderFrom()){
            case 1:
                return  "400订单";
            case 2:
            case 3:
                return "App订单";
            case 10:
                return "H5订单";
            case 14:
                return "手淘订单";
            default:
                return "其他订单";
        }
    }

    public int getIsChange() {
        // Derived on each read, so the stored isChange field and setIsChange have no effect here.
        // For fixed-price orders the distance comparison is skipped, matching getTotalMoney, which
        // prices those orders from constantMoney rather than mileage. Calling this may also
        // trigger the distance copy in getNewDistance.
        int change = 0;
        if(isConstantDrive==1){//如果是固定价格订单，只看时间是否有变化
            if (oldWaitTime != getNewWaitTime()) {
                change = 1;
            }

        }else{
            if (oldDistance != getNewDistance() || oldWaitTime != getNewWaitTime()) {
                change = 1;
            }
        }


        return change;
    }

    public void setIsChange(int isChange) {
        this.isChange = isChange;
    }

    public float getAllCashMoney() {

        // Returns the CashPayMoney value as stored, unlike getCashMoney, which recomputes the cash
        // share from total, discount and VIP balance.
        return cashMoney;
    }

    public void setCashMoney(float cashMoney) {
        this.cashMoney = cashMoney;
    }

    public float getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(float startPrice) {
        this.startPrice = startPrice;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getUnitMileage() {
        return unitMileage;
    }

    public void setUnitMileage(int unitMileage) {
        this.unitMileage = unitMileage;
    }

    public float getWaitUnitPrice() {
        return waitUnitPrice;
    }

    public void setWaitUnitPrice(float waitUnitPrice) {
        this.waitUnitPrice = waitUnitPrice;
    }

    public int getWaitUnitTime() {
        return waitUnitTime;
    }

    public void setWaitUnitTime(int waitUnitTime) {
        this.waitUnitTime = waitUnitTime;
    }

    public float computeAdditionMoney() {
        // Sums every surcharge value from getAdditionMap, parsing the string first if needed. A
        // null or empty map gives 0, and two surcharges of 5 and 12.5 give 17.5.
        float a=0;
        HashMap<String,Float> m = getAdditionMap();
        if(m!=null && !m.isEmpty()){
            a=0;
            for (Float f:m.values()) {
                a+=f;
            }
        }
        return a;
    }

    public float getAdditionalMoney() {
        // Zero counts as unset. The check reads the additionMap field, not getAdditionMap(), so
        // the sum is filled in only after the map has been parsed or set. The sum is then stored,
        // and later map changes do not update it.
        if(additionalMoney==0 && additionMap!=null&&additionMap.size()>0){
            additionalMoney = computeAdditionMoney();
        }
        return additionalMoney;
    }

    public void setAdditionalMoney(float additionalMoney) {
        this.additionalMoney = additionalMoney;
    }

    public float getDiscountMoney() {
        // Starts from the four plain reductions and adds one bonus chosen by freeType; types not
        // listed add nothing. For type 4, getDriverLevelMoney returns 0. For type 1,
        // getFreeMoneyByMileage subtracts the driver level amount again. In both cases that amount
        // has no net effect on the discount.
        float cusSubsidiesMoney=getCusSubsidiesMoney();//乘客减免（驾币、活动）
        float appSubsidiesMoney=getAppSubsidiesMoney();//免单减免
        float conponMoney=getCoupon();//优惠券减免
        float driverLevelMoney = getDriverLevelMoney();//专车减免费用

        float discountMoney=cusSubsidiesMoney+appSubsidiesMoney+conponMoney+driverLevelMoney;
        if(freeType==1){  //向上免额
            discountMoney+=getFreeMoneyByMileage();
        }else if(freeType==2){//APP活动
            discountMoney+=getActivityMoney();
        }else  if(freeType==4 ) {
            // Distance units are discounted first, then leftover free units cover billable wait
            // units at 18 each. Example: distance 25, unit mileage 10 and 5 free units of 20 give
            // ceil(2.5)=3 units, adding 20+2*20=60. That leaves 2 units, so up to 2 wait units add
            // 36.
            if(getFreeCount()>0){
                int iCount = (int)Math.ceil(getNewDistance() / getUnitMileage());
                // A zero distance gives 0 units; raising it to 1 means the first free unit always
                // applies.
                if(iCount==0) iCount=1;
                discountMoney+=getFreeUnitMoney()+(Math.min(iCount,getFreeCount())-1)*getFreeUnitMoney();

                iCount=getFreeCount()-iCount;
                if(iCount>0){
                    discountMoney+=Math.min(getWaitFreeCount(),iCount)*18;
                }
            }
        }else  if(freeType==6 ){          //里程优惠
            // The order is reversed here: billable wait units are covered first at waitUnitPrice,
            // then leftover units cover distance in blocks of 10. Example: 2 wait units at 10 and
            // 5 free units add 20 and leave 3. A distance of 25 gives 3 blocks, capped at 30 and
            // then at 25, and with unit mileage 10 that is ceil(2.5)=3 units.
            if(getFreeCount()>0){
                int iFreeCount = getWaitFreeCount();
                discountMoney+=getWaitUnitPrice()*Math.min(iFreeCount,getFreeCount());
                iFreeCount=getFreeCount()-iFreeCount;
                if(iFreeCount>0){
                    int iCount = (int)Math.ceil(getNewDistance() /10.0f);
                    if(iCount==0) iCount=1;
                    iCount=(int)Math.ceil(Math.min(Math.min(iCount,iFreeCount)*10,getNewDistance())/getUnitMileage());
                    // freeUnitMoney prices the first unit and unitPrice each further one; Math.max
                    // keeps the count from going negative when the capped distance is 0.
                    discountMoney+=getFreeUnitMoney()+Math.max(0,iCount-1)*getUnitPrice();
                }
            }
        }else  if(freeType==7 ) {
            if(getFreeCount()>0){
                   // The free distance is capped at 15 per free unit: 3 units with a distance of
                   // 50 give 45, priced through Utils.calculateDriveCost. Units not used up by
                   // Utils.getDriveFreeCount for the real distance then cover wait units at 18
                   // each, as in type 4.
                   double free =Math.min( getNewDistance(),freeCount*15);

                   discountMoney+= Utils.calculateDriveCost(free,this);
                   int iFreeCount=Utils.getDriveFreeCount(getNewDistance(), 15)  ;
                   iFreeCount=freeCount-iFreeCount;
                    if(iFreeCount>0){
                        discountMoney+=Math.min(getWaitFreeCount(),iFreeCount)*18;
                    }
            }
        }

        return discountMoney;
    }


    /**
     * 计算租赁订单的最终价格
     * @return
     */
    public float computeLeaseOrderPayMoney() {
        float additionMoney = computeAdditionMoney();//附加费用
        float costMoney = Utils.calculateLeaseOrderCost(this);//基础费用=总费用-附加费用
        // Surcharges are taken out before any discount and added back after it, so no branch below
        // reduces them.
        costMoney-=additionMoney;
        float money =0;
        // The coupon branch is tested first, so whenever the coupon exceeds maxConcessionalMoney,
        // freeType 99 is not considered. Example: base 200, surcharges 10, coupon 50 and cap 30
        // give 150+10=160. A coupon larger than the base floors at 0 plus surcharges.
        if(getCoupon()>maxConcessionalMoney){
            money = Math.max(0,costMoney-getCoupon())+additionMoney;
        } else if(freeType==99){
            if(maxConcessionalMoney<=0){//最大优惠金额为0
                money = costMoney+additionMoney;
            }else if(costMoney<=maxConcessionalMoney){//总价小于等于最大优惠金额时，按照活动金额收费
                 money = activityMoney+additionMoney;
            }else{
                money = costMoney-maxConcessionalMoney+activityMoney+additionMoney;
            }
        } else{
            money = costMoney+additionMoney;
        }
        return money;

    }


    public float getCashMoney() {
        // Nothing is due in cash when discounts reach the total. Example: total 100 less discount
        // 30 leaves 70. Paying cash gives 70, a VIP balance of 50 gives 20, and a balance of 70 or
        // more leaves 0.
        float realMoney = 0;
        float payMoney = getTotalMoney()-getDiscountMoney();
        if(payMoney>0){
            if(isPayWithCash()){
                realMoney = payMoney;
            }else if(vipMoney < payMoney){
                realMoney = payMoney-vipMoney;
            }
        }
        return realMoney;
    }
    public float getDisplayVipMoney() {
        // Mirrors getCashMoney so that, for non-cash orders, the two add up to the amount due.
        // With 70 due, a balance of 50 shows 50 and a balance of 80 shows 70.
        float displayVipMoney=0;
        if(isPayWithCash()){
            displayVipMoney = 0;
        }else{
            float money = getTotalMoney()-getDiscountMoney();
            if(money<=0){
                displayVipMoney = 0;
            }else{
                if(vipMoney>money){
                    displayVipMoney = money;
                }else{
                    displayVipMoney = vipMoney;
                }
            }
        }
        return displayVipMoney;
    }
    /**
     * 免单赠送费用（APP活动）
     * @return
     */
    public float getActivityMoney() {
        return activityMoney;
    }

    public void setActivityMoney(float freeMoney) {
        this.activityMoney = freeMoney;
    }

    /**
     * 活动名称
     * @return
     */
    public String getActivityName() {
        // Null becomes "", so callers can display or concatenate it directly.
        return StringUtils.isEmpty(activityName)? "" : activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getCallCustomTime() {
        return callCustomTime;
    }

    public void setCallCustomTime(String callCustomTime) {
        this.callCustomTime = callCustomTime;
    }

    public boolean isHasCallCustom() {
        return hasCallCustom;
    }

    public void setHasCallCustom(boolean hasCallCustom) {
        this.hasCallCustom = hasCallCustom;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getFreeType() {
        return freeType;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * 免单类型
     * @param freeType
     */
    public void setFreeType(int freeType) {
        this.freeType = freeType;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public float getEndCarDistance() {
        return endCarDistance;
    }

    public void setEndCarDistance(float endCarDistance) {
        this.endCarDistance = endCarDistance;
    }

    public float getStartCarDistance() {
        return startCarDistance;
    }

    public void setStartCarDistance(float startCarDistance) {
        this.startCarDistance = startCarDistance;
    }

    /**
     * 是否按照GPS计算里程
     * @return
     */
    public boolean isComputeByGps() {
        return isComputeByGps;
    }

    public void setIsComputeByGps(boolean isComputeByGps) {
        this.isComputeByGps = isComputeByGps;
    }

    public int getFreeWait() {
        return freeWait;
    }

    public boolean isFreeWait() {
        // Only 1 counts; getFreeMoneyByMileage then adds the wait cost to the free amount.
        return freeWait==1;
    }

    public void setFreeWait(int freeWait) {
        this.freeWait = freeWait;
    }

    public float getFreeUnitMoney() {
        return freeUnitMoney;
    }

    public void setFreeUnitMoney(float freeUnitMoney) {
        this.freeUnitMoney = freeUnitMoney;
    }

    /**
     * 是否是业务单
     * @return
     */
    public boolean isBusinessOrder() {
        return businessType==6;
    }

    public float getTotalMoney() {
        // Fixed-price orders use constantMoney in place of the recomputed mileage cost; both forms
        // add the wait cost and otherMoney. Surcharges from getAdditionalMoney are not part of
        // this sum.
        return isConstantDrive == 1 ? (getConstantMoney()+getNewWaitCost()+getOtherMoney()):
                (getNewMileageCost()+getNewWaitCost()+getOtherMoney());
    }

    public int getFreeWaitTime() {
        return freeWaitTime;
    }

    public void setFreeWaitTime(int freeWaitTime) {
        this.freeWaitTime = freeWaitTime;
    }


    public int getNewOrderType() {
        return newOrderType;
    }

    public void setNewOrderType(int newOrderType) {
        this.newOrderType = newOrderType;
    }

    // 超出优惠等待时间的部分按等待单位时间向上取整
    public int getWaitFreeCount(){
        // Counts from the system wait time. Example: wait 47, free 30 and unit 10 leave 17 over,
        // which is 1 full unit plus a remainder, so 2. No time over the free period, or a unit of
        // 0, gives 0.
        int overTime = getOldWaitTime()-getFreeWaitTime();
        int unitTime = getWaitUnitTime();
        int count;
        if(overTime>0 && unitTime!=0){
            count = overTime/unitTime;
            if(overTime%unitTime!=0){
                count++;
            }
        }else{
            count = 0;
        }
        return count;
    }

    public float getFreeDistance() {
        return freeDistance;
    }

    public void setFreeDistance(float freeDistance) {
        this.freeDistance = freeDistance;
    }

    public boolean isWaiting() {
        return isWaiting;
    }

    public void setIsWaiting(boolean isWaiting) {
        this.isWaiting = isWaiting;
    }

    public int getAllUserCount() {
        return allUserCount;
    }

    public void setAllUserCount(int allUserCount) {
        this.allUserCount = allUserCount;
    }



    public float getConstantMoney() {
        return constantMoney;
    }

    public void setConstantMoney(float constantMoney) {
        this.constantMoney = constantMoney;
    }

    public float getCoupon() {
        return coupon;
    }

    public void setCoupon(float coupon) {
        this.coupon = coupon;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public float getDriverPixedMoney() {
        return driverPixedMoney;
    }

    public void setDriverPixedMoney(float driverPixedMoney) {
        this.driverPixedMoney = driverPixedMoney;
    }

    public int getIsConstantDrive() {
        return isConstantDrive;
    }

    public void setIsConstantDrive(int isConstantDrive) {
        this.isConstantDrive = isConstantDrive;
    }

    public static String toJson(Order order) {
        // Builds a new Gson on each call with UPPER_CAMEL_CASE, so orderId is written as OrderId
        // while annotated fields keep their given keys. fromJson uses the same settings, so it
        // reads back what this writes.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create()
                .toJson(order);
    }


    public float getFreeMoneyByMileage(){
        // Prices only the free part of the distance: free 10 on a trip of 25 prices 10, and on a
        // trip of 6 prices 6. The full wait cost is added when isFreeWait is true. Within this
        // class it is called only from the type 1 branch of getDiscountMoney, so the freeType
        // check below always subtracts the driver level amount there.
        float discountMoney = 0;
        float money = Utils.calculateDriveCost(Math.min(getFreeDistance(),getNewDistance()),this);
        float waitMoney = isFreeWait()?getNewWaitCost():0;
        discountMoney = money+waitMoney;
        if(getFreeType() == 1){
            discountMoney = money+waitMoney-getDriverLevelMoney();
        }
        return discountMoney;
    }
    public boolean isFreeOrderByMileage(){
        return freeType==1;
    }
    public static Order fromJson(String json) {
        // Fields absent from the JSON keep their initializer values, such as orderFrom 2,
        // freeWaitTime 30 and isComputeByGps true, because Gson creates the object through the
        // no-argument constructor.
        return  new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create()
                .fromJson(json, Order.class);
    }

    public boolean isTipOrder(){
        return businessType==1 && newOrderType==8;
    }
    public boolean isBiOrder(){
        return businessType==8 || businessType==9;
    }
    public boolean isNeedUploadPhoto() {
        return needUploadPhoto;
    }
    public void setNeedUploadPhoto(boolean needUploadPhoto) {
        this.needUploadPhoto = needUploadPhoto;
    }

    public float getDriverLevelMoney() {
        // Returns 0 for freeType 4, so the driver level amount drops out of getDiscountMoney for
        // that type while the stored value is kept.
        return freeType==4 ? 0:driverLevelMoney;
    }
    /**
     * 是否预约用车订单
     * @return
     */

    public boolean isAppointmentOrder(){
        // isBusinessOrder is true only for 6, so every order it accepts is also accepted here.
        return businessType==6 || businessType==7;
    }


    public boolean isWenZhouBankOrder(){
        return freeType==4||freeType==6||freeType==7;
    }

    public void setDriverLevelMoney(float driverLevelMoney) {
        this.driverLevelMoney = driverLevelMoney;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getStartMileage() {
        return startMileage;
    }

    public void setStartMileage(int startMileage) {
        this.startMileage = startMileage;
    }

    /**
     * 是否是临时约车订单
     * @return
     */
    public boolean isAppointOrder(){
        // StringUtils.equals treats two nulls as equal, so an order with neither time set also
        // returns true.
        return  StringUtils.equals(getCreateTime(), getAppointTime());
    }

    @SerializedName("IsCamera")
    private boolean needUploadPhoto;//是否要上传图片
    public int getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(int orderFrom) {
        this.orderFrom = orderFrom;
    }

    public int getOrderLevel() {
        return orderLevel;
    }

    public void setOrderLevel(int orderLevel) {
        this.orderLevel = orderLevel;
    }

    public int getParterid() {
        return parterid;
    }

    public void setParterid(int parterid) {
        this.parterid = parterid;
    }
}
