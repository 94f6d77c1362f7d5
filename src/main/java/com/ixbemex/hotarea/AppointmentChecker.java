package com.ixbemex.hotarea;

import com.ixbemex.entity.AppointmentOrderEntity;
import com.ixbemex.entity.BiOrder;
import com.ixbemex.entity.BiOrderBaseInfo;
import com.ixbemex.entity.LocationInfo;
import com.ixbemex.pojo.Order;

import java.util.ArrayList;

/**
 * Static helpers around appointment and bi orders.
 */
public class AppointmentChecker {

    /**
     * @return whether the driver holds appointment orders (the type 1 cache of AppointmentManager)
     */
    public static boolean hasAppointment() {
        // A null or empty type 1 list means there is no appointment.
        ArrayList<AppointmentOrderEntity> orders = AppointmentManager.getInstance().loadOrders(1);
        return orders != null && orders.size() > 0;
    }

    /**
     * Copies an accepted bi order (business type 8/9) into a BiOrder. The customer's place is the
     * planned start and the ordered destination the planned end; the prices come later with the
     * drive info.
     */
    public static BiOrder toBiOrder(Order order) {
        BiOrder biOrder = new BiOrder();
        biOrder.setId(order.getId());
        biOrder.setOrderId(order.getOrderId());
        biOrder.setUcode(order.getUcode());
        biOrder.setBusinessType(order.getBusinessType());
        biOrder.setStatus(order.getStatus());
        // Only vipMoney is copied among the money fields; the others keep their defaults until the
        // drive info arrives.
        biOrder.setVipMoney(order.getVipMoney());

        BiOrderBaseInfo baseInfo = new BiOrderBaseInfo();
        baseInfo.setCreateTime(order.getCreateTime());
        baseInfo.setAppointTime(order.getAppointmentTime());
        baseInfo.setFromPhone(order.getFromPhone());
        baseInfo.setCustomerName(order.getCustomerName());
        baseInfo.setCarNumber(order.getCarNumber());
        baseInfo.setCarType(order.getCarType());
        baseInfo.setSendCarUser(order.getSendCarUserName());
        baseInfo.setSendCarPhone(order.getSendCarPhone());
        baseInfo.setReceiveCarUser(order.getReceiveCarUserName());
        baseInfo.setReceiveCarPhone(order.getReceiveCarPhone());
        baseInfo.setRemark(order.getRemark());
        baseInfo.setIntroduce(order.getIntroduce());
        biOrder.setBaseInfo(baseInfo);

        // The planned start uses the order's own lat, lng and address. Both planned times stay
        // null.
        biOrder.setPlanStartLocationInfo(new LocationInfo(order.getLat(), order.getLng(), order.getAddress(), null));
        biOrder.setPlanEndLocationInfo(new LocationInfo(order.getPlanEndLat(), order.getPlanEndLng(),
                order.getPlanEndAddress(), null));
        return biOrder;
    }
}
