package com.ixbemex.config;

import com.ixbemex.api.ApiUrls;

/**
 * Roots of the backend for the older request layer (web/request); the same addresses as ApiUrls.
 */
public class ApiConfig {

    /** page root, with trailing "/" */
    public static final String baseUrl = ApiUrls.BASE_URL;

    /** order host, no trailing "/" */
    public static final String orderUrl = ApiUrls.SERVER_URL;

    /** host of "/driverService.ashx" */
    public static final String serviceUrl = ApiUrls.API_HOST;
    /**
     * Uploads go to the same host as the service calls.
     */
    public static final String uploadUrl = serviceUrl;

    /** web page root, with trailing "/" */
    public static final String webUrl = ApiUrls.BASE_URL + "web/";
}
