/*
 * Stand-in for the app's backend: the driver's answer to an order offer (AdjOrderDialogActivity).
 * /d/acceptOrder FORM {orderId, ucode, IntervalTime}: the first driver to accept an offered order
 * (Status 2) gets it (Status 3, the Order back); one that comes late gets fail().
 * /d/noResponseOrder GET ?orderId&ucode[&status=5]: the offer ends unanswered (Status 4) or
 * rejected by the button (Status 5); the app ignores the answer.
 * /Notice/D_NoticeDetail.aspx SAFE {NoticeID, Ucode}: a notice (pushed notices open it), with
 * readState 1 when the driver had read it before; the driver has now read it ("ReadNotices").
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class OrderOfferEndpoints implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        Store store = s.store;

        s.path("/d/acceptOrder", c -> {
            JsonObject order = store.order(c.str("orderId"));
            JsonObject driver = store.driver(c.str("ucode"));
            if (order == null || driver == null) {
                return StubServer.fail("订单不存在");
            }
            if (order.get("Status").getAsInt() != 2) {
                return StubServer.fail("订单已被接走或已取消");
            }
            order.addProperty("Status", 3);
            order.addProperty("Ucode", driver.get("Ucode").getAsString());
            order.addProperty("DriverPhone", Call.str(driver, "Phone"));
            order.addProperty("IntervalTime", c.str("IntervalTime"));
            return StubServer.ok(order);
        });

        s.path("/d/noResponseOrder", c -> {
            JsonObject order = store.order(c.str("orderId"));
            if (order == null || store.driver(c.str("ucode")) == null) {
                return StubServer.fail("订单不存在");
            }
            if (order.get("Status").getAsInt() == 2) {
                order.addProperty("Status", "5".equals(c.str("status")) ? 5 : 4);
            }
            return StubServer.ok(null);
        });

        s.path("/Notice/D_NoticeDetail.aspx", c -> {
            JsonObject notice = Store.find(store.notices(), "Id", c.str("NoticeID"));
            JsonObject driver = store.driver(c.str("Ucode"));
            if (notice == null || driver == null) {
                return StubServer.fail("公告不存在");
            }
            if (!driver.has("ReadNotices")) {
                driver.add("ReadNotices", new JsonArray());
            }
            JsonArray read = driver.getAsJsonArray("ReadNotices");
            JsonObject r = notice.deepCopy();
            r.addProperty("readState", read.contains(notice.get("Id")) ? 1 : 0);
            if (!read.contains(notice.get("Id"))) {
                read.add(notice.get("Id"));
            }
            return StubServer.ok(r);
        });
    }
}
