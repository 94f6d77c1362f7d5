/*
 * Builds every backend address from one host string when the class loads and exposes them as
 * constants, many of them aliases, so each screen can keep its own name while sharing an endpoint.
 * The fields fall into blocks by base: the service handler, the /api endpoint, the /bi paths, the
 * pages under the site root, and web pages, some of which are String.format templates. Changing a
 * base constant moves every alias built from it. Apart from the port setting, read once, nothing
 * here changes at run time.
 */
package com.ixbemex.api;

import com.ixbemex.entity.EnvironmentType;

/**
 * Addresses of the backend. They all point at this machine (loopback); the port comes from the
 * "server.port" setting (18080 when unset), where the server stand-in of stubs/server listens.
 * Several names stand for one address: the calls they serve carry an "action" field.
 */
public class ApiUrls {

    /**
     * The three environment fields hold one constant; areaCacheKey takes its enum name, so with
     * ONLINE it is "ONLINE".
     */
    public static final EnvironmentType ENVIRONMENT = EnvironmentType.ONLINE;
    public static final EnvironmentType environment = ENVIRONMENT;
    public static final EnvironmentType environmentType = ENVIRONMENT;

    /** part of the hot-area cache file name */
    public static final String areaCacheKey = ENVIRONMENT.name();

    /** order host, no trailing "/" */
    public static final String API_HOST = "http://127.0.0.1:" + Integer.getInteger("server.port", 18080);
    public static final String SERVER_URL = API_HOST;
    public static final String baseUrl = API_HOST;

    /** page root, with trailing "/" */
    public static final String BASE_URL = API_HOST + "/";

    // form posts with "action"
    public static final String SERVICE_URL = API_HOST + "/driverService.ashx";
    public static final String DRIVER_SERVICE_URL = SERVICE_URL;
    public static final String serviceUrl = SERVICE_URL;
    public static final String AMOUNT_URL = SERVICE_URL;
    public static final String RECEIVE_ORDER_URL = SERVICE_URL;
    public static final String DRIVER_STATUS_URL = SERVICE_URL;
    public static final String PROP_INFO_URL = SERVICE_URL;
    public static final String UPLOAD_URL = SERVICE_URL;
    public static final String UPLOAD_FILE = SERVICE_URL;
    public static final String SELF_TEST_URL = SERVICE_URL;
    /**
     * Renaming or changing one alias here does not move the others; each is a separate copy of
     * SERVICE_URL taken at load.
     */
    public static final String ORDER_DATA_URL = SERVICE_URL;
    public static final String UNFINISHED_WINE_ORDER_URL = SERVICE_URL;
    public static final String ORDER_URL = SERVICE_URL;
    public static final String UPDATE_ORDER_PHOTO = SERVICE_URL;
    public static final String ACTION_URL = SERVICE_URL;
    public static final String CHECK_DRIVER_CITY = SERVICE_URL;
    public static final String LEASE_ORDER_URL = SERVICE_URL;
    public static final String ACTIVITY_INCOME = SERVICE_URL;
    public static final String FIXED_ACCOUNT_URL = SERVICE_URL;
    public static final String DRIVER_BANK_URL = SERVICE_URL;
    public static final String FEEDBACK_UPDATE_STATE = SERVICE_URL;
    public static final String INSURANCE_URL = SERVICE_URL;
    public static final String DRIVER_INFO_URL = SERVICE_URL;
    public static final String DRIVER_CITY_RANKING = SERVICE_URL;

    // json posts {action, data, md5}
    public static final String API_URL = API_HOST + "/api";
    /**
     * These all equal API_HOST + "/api"; the call is named inside the body that ParamEntity
     * builds, such as "refreshPayState" through REFRESH_PAY_STATE_URL or "lootAppointmentOrder"
     * through orderApiUrl.
     */
    public static final String apiUrl = API_URL;
    public static final String orderApiUrl = API_URL;
    public static final String areaUrl = API_URL;
    public static final String GET_CONFIG = API_URL;
    public static final String MAIN_URL = API_URL;
    public static final String DRIVER_URL = API_URL;
    public static final String DRIVER_UP_URL = API_URL;
    public static final String CANCEL_APPOINTMENT_ORDER_URL = API_URL;
    public static final String REFRESH_PAY_STATE_URL = API_URL;
    public static final String GET_AREA = API_URL;
    public static final String HOT_AREA_URL = API_URL;
    public static final String BANNER = API_URL;
    public static final String RECOMMEND_DRIVER_URL = API_URL;
    public static final String FORMAL_ORDER = API_URL;
    public static final String ORDER_POOL_URL = API_URL;

    // signed json posts
    public static final String UNFINISHED_BI_ORDER_URL = API_HOST + "/bi/unfinishedOrder";
    /**
     * Unlike the aliases above, each /bi address has its own path, so the path itself picks the
     * call.
     */
    public static final String ARRIVED_URL = API_HOST + "/bi/arrived";
    public static final String START_DRIVE_URL = API_HOST + "/bi/startDrive";
    public static final String BI_ORDER_END_DRIVE = API_HOST + "/bi/endDrive";

    // form posts "params" + "safecode"
    public static final String LOGIN = BASE_URL + "Driver/DriverInfo.aspx";
    public static final String VERSION_URL = BASE_URL + "Common/ClientVersion.aspx";
    public static final String CHANGE_PASSWORD_URL = BASE_URL + "Driver/EditPwd.aspx";
    public static final String STATE_URL = BASE_URL + "Driver/Onlineinfo.aspx";
    public static final String ONLINE_INFO_URL = BASE_URL + "Driver/GetDriverDayInfo.ashx";
    public static final String LAST_NOTICE_URL = BASE_URL + "Notice/LastNotice.aspx";
    public static final String NOTICE_LIST_URL = BASE_URL + "Notice/D_NoticeList.aspx";
    /**
     * Another name for NOTICE_LIST_URL.
     */
    public static final String NOTICE_LIST = NOTICE_LIST_URL;
    public static final String NOTICE_DETAIL_URL = BASE_URL + "Notice/D_NoticeDetail.aspx";
    public static final String NEAR_DRIVER_LIST = BASE_URL + "Driver/GetNearDriverList.aspx";
    public static final String TOGETHER_BACK = BASE_URL + "Driver/DriverAbout.aspx";
    public static final String UPLOAD_LOCATION = BASE_URL + "Driving/DrivingPosition.aspx";
    public static final String ORDER_LIST_URL = BASE_URL + "Order/OrderList.aspx";
    public static final String ORDER_DETAIL_URL = BASE_URL + "Order/OrderDetail.aspx";
    public static final String ORDER_MONTH_LIST = BASE_URL + "Order/OrderMonthList.aspx";
    public static final String ATG_ORDER_COUNT_URL = BASE_URL + "Order/OrderCountByAdmin.aspx";
    public static final String MONTH_STATISTIC = BASE_URL + "Driver/DriverMonthStatistic.aspx";
    public static final String BALANCE_LIST = BASE_URL + "Driver/DriverAmountDetailList.aspx";
    public static final String RECHARGE_URL = BASE_URL + "Driver/DriverCash.aspx";
    public static final String ALIPAY_RECHARGE = BASE_URL + "Driver/DriverPay.aspx";
    public static final String COUPON_RECHARGE_URL = BASE_URL + "Driver/DriverDiscountRecharge.aspx";
    public static final String RANK_LIST_URL = BASE_URL + "Driver/DriverRank.aspx";
    public static final String MY_COMMENT_LIST_URL = BASE_URL + "Driver/DriverComment.aspx";
    public static final String LOST_ORDER_LIST_URL = BASE_URL + "Driver/OrderMissed.aspx";
    public static final String FEEDBACK_LIST = BASE_URL + "Driver/GetDriverFeedBack.ashx";
    public static final String FEEDBACK_ADD = BASE_URL + "Driver/DriverFeedback.aspx";

    // web pages
    public static final String WEB_LOGIN_URL = BASE_URL + "web/login?ucode=%s&pwd=%s";
    /**
     * Plain pages under BASE_URL + "web/", used as given, with nothing to fill in.
     */
    public static final String QUESTION_URL = BASE_URL + "web/question.html";
    public static final String MAKE_MONEY_URL = BASE_URL + "web/makeMoney.html";
    public static final String DRIVE_NOTE_URL = BASE_URL + "web/driveNote.html";
    public static final String BEANS_URL = BASE_URL + "web/beans.html";
    public static final String SCORE_URL = BASE_URL + "web/score.html";
    public static final String GOODS_URL = BASE_URL + "web/goods.html";
    public static final String INSURANCE_RSYWXTK_URL = BASE_URL + "web/insuranceTerms.html";
    public static final String INSURANCE_SCYWB_URL = BASE_URL + "web/disabilityTable.html";
    public static final String RATING_URL = BASE_URL + "web/rating.html";
    public static final String PERSONAL_INFO_URL = BASE_URL + "web/personalInfo.html";
    public static final String RECHARGE_HISTORY_URL = BASE_URL + "web/rechargeHistory.html";
    public static final String RECHARGE_RULE_URL = BASE_URL + "web/rechargeRule.html";
    public static final String USER_GUIDE_URL = BASE_URL + "web/userGuide.html";
    /**
     * A String.format template: the one %s is the order id, so String.format(CUSTOM_INFO_URL,
     * "123") gives ".../web/customInfo.html?OrderId=123". WEB_LOGIN_URL likewise takes two values,
     * the job number first and then the password; format does not encode them.
     */
    public static final String CUSTOM_INFO_URL = BASE_URL + "web/customInfo.html?OrderId=%s";
    /**
     * The single %s stands for the whole query string after "?", so the caller builds the
     * name=value pairs itself.
     */
    public static final String TASK_HALL_URL = BASE_URL + "web/taskHall.html?%s";
}
