/*
 * Builds an Order by hand from a successful response body, copying each JSON key into a setter
 * instead of using Gson, so key names and Order fields can differ.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.SafeJsonObject;
import com.ixbemex.pojo.Order;
import com.ixbemex.util.DateUtil;

public class OrderDetailResponse2 extends HttpResponse2 {

  private Order order;

  public OrderDetailResponse2(com.lidroid.xutils.http.ResponseInfo<String> response) {
    super(response);
    if (success && this.result != null) {
      try {
        SafeJsonObject resultObject = new SafeJsonObject(this.result);
        int typeNum = resultObject.optInt("typeNum");
        // order is assigned before the setters run, so an exception partway through is printed and
        // leaves a partly filled Order rather than null.
        order = new Order();
        order.setBusinessType(typeNum);
        order.setOrderId(resultObject.optString("orderId"));
        order.setCustomerId(resultObject.optString("customerId"));
        order.setCustomerName(resultObject.optString("customerName", ""));
        order.setSendCarPhone(resultObject.optString("sendPhone"));
        order.setSendCarUserName(resultObject.optString("sendName"));
        order.setBeginAddress(resultObject.optString("beginAddress"));
        order.setBeginLat(resultObject.optDouble("beginLat"));
        order.setBeginLng(resultObject.optDouble("beginLng"));
        // The begin address and coordinates are copied a second time into the plain address, lat
        // and lng fields.
        order.setAddress(resultObject.optString("beginAddress"));
        order.setLat(resultObject.optDouble("beginLat"));
        order.setLng(resultObject.optDouble("beginLng"));
        order.setEndAddress(resultObject.optString("endAddress"));
        order.setEndLat(resultObject.optDouble("endLat"));
        order.setEndLng(resultObject.optDouble("endLng"));
        // The appointmentTime number goes through DateUtil.format with the pattern yyyy-MM-dd
        // HH:mm and is stored as text.
        order.setAppointTime(DateUtil.format(resultObject.optLong("appointmentTime"), "yyyy-MM-dd HH:mm"));
        order.setRemark(resultObject.optString("remark"));
        order.setIntroduce(resultObject.optString("introduce", ""));
        order.setCarNumber(resultObject.optString("carNumber"));
        order.setReceiveCarPhone(resultObject.optString("receivePhone"));
        order.setReceiveCarUserName(resultObject.optString("receiveName"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public Order getOrder() {
    return order;
  }
}
