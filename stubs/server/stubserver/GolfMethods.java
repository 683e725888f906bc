package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Tee times, golf orders and the rest of the golf booking methods of the club back-end. */
class GolfMethods {
    static void register(StubServer s) {
        // Status 4 lists every order of the member; the others only the orders in that state.
        s.on("GetGolfOrderList", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> o : s.rows("golf_orders", "UserId", p.get("UserId"))) {
                if (StubServer.num(p.get("Status")) == 4 || StubServer.num(o.get("Status")) == StubServer.num(p.get("Status"))) {
                    list.add(o);
                }
            }
            return StubServer.ok(StubServer.page(list, p.get("PageIndex"), p.get("PageSize")));
        });
    }
}
