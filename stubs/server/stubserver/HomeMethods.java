package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The home tab's methods of the club back-end: the banner, the latest notice and the club's location. */
class HomeMethods {
    static void register(StubServer s) {
        // The pictures' addresses are whole, on this server.
        s.on("BannIconList", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> b : s.table("banners")) {
                Map<String, Object> row = new LinkedHashMap<>(b);
                row.put("PicUrl", s.url() + "/img/" + b.get("PicUrl"));
                list.add(row);
            }
            return StubServer.ok(list);
        });
        // The latest club notice (news of type 1), as the home tab's flipper shows it.
        s.on("Notice", p -> {
            Map<String, Object> latest = null;
            for (Map<String, Object> n : s.rows("news", "Type", 1)) {
                if (latest == null || StubServer.text(n.get("PublishDate")).compareTo(StubServer.text(latest.get("PublishDate"))) > 0) {
                    latest = n;
                }
            }
            if (latest == null) {
                return StubServer.fail("暂无公告");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ID", latest.get("ID"));
            row.put("title", latest.get("Title"));
            return StubServer.ok(row);
        });
        s.on("Map", p -> s.table("club").isEmpty() ? StubServer.fail("暂无球会位置") : StubServer.ok(s.table("club").get(0)));
    }
}
