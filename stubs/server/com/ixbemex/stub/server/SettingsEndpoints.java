/*
 * Stand-in for the app's backend: the settings screens. The log upload (updateFile) is served by
 * OrdersTabEndpoints. Here: the driver's missed orders (AdjMyLostOrderListActivity), the orders
 * offered to the driver ("OfferedTo", set by the dispatcher or seeded) that the driver did not get.
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SettingsEndpoints implements StubServer.Area {

    private static final int PAGE = 10;

    @Override
    public void register(StubServer s) {
        Store store = s.store;

        // SAFE {ParamValue: ucode, pageIndex} -> {MissedOrderCount, Orders[LostOrder UCC]}, newest first
        s.path("/Driver/OrderMissed.aspx", c -> {
            JsonObject d = store.driver(c.str("ParamValue"));
            if (d == null) {
                return StubServer.fail("司机不存在");
            }
            String ucode = Call.str(d, "Ucode");
            List<JsonObject> missed = new ArrayList<JsonObject>();
            for (JsonElement e : store.orders()) {
                JsonObject o = e.getAsJsonObject();
                JsonArray offered = o.getAsJsonArray("OfferedTo");
                boolean toHim = false;
                for (int i = 0; offered != null && i < offered.size(); i++) {
                    toHim |= ucode.equalsIgnoreCase(offered.get(i).getAsString());
                }
                if (toHim && !ucode.equalsIgnoreCase(Call.str(o, "Ucode")) && o.get("Status").getAsInt() != 2) {
                    missed.add(o);
                }
            }
            missed.sort(Comparator.comparing((JsonObject o) -> Call.str(o, "OrderTime")).reversed());
            int index = c.str("pageIndex") == null ? 1 : Integer.parseInt(c.str("pageIndex"));
            JsonArray orders = new JsonArray();
            for (int i = (index - 1) * PAGE; i >= 0 && i < Math.min(missed.size(), index * PAGE); i++) {
                JsonObject lost = new JsonObject();
                lost.add("OrderId", missed.get(i).get("OrderId"));
                lost.add("OrderTime", missed.get(i).get("OrderTime"));
                lost.add("Address", missed.get(i).get("Address"));
                lost.addProperty("IsEmpty", false);
                orders.add(lost);
            }
            JsonObject r = new JsonObject();
            r.addProperty("MissedOrderCount", missed.size());
            r.add("Orders", orders);
            return StubServer.ok(r);
        });
    }
}
