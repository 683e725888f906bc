package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The club back-end's news, notices, consult chat, picture upload and the club's introduction. */
class InfoMethods {
    static void register(StubServer s) {
        s.on("infoList", p -> {
            List<Map<String, Object>> news = s.rows("news", "Type", p.get("Type"));
            news.sort(Comparator.comparing((Map<String, Object> r) -> StubServer.text(r.get("PublishDate"))).reversed());
            return StubServer.ok(list(StubServer.page(news, p.get("PageIndex"), p.get("PageSize"))));
        });
        s.on("infoDetail", p -> {
            Map<String, Object> n = s.row("news", "ID", p.get("ID"));
            return n == null ? StubServer.fail("资讯不存在") : StubServer.ok(n);
        });
        s.on("messList", p -> {
            if (s.row("members", "UserId", p.get("UserId")) == null) {
                return StubServer.reply(-110, "会员不存在", null);
            }
            List<Map<String, Object>> mess = s.rows("notices", "UserId", p.get("UserId"));
            mess.sort(Comparator.comparing((Map<String, Object> r) -> StubServer.text(r.get("SendTime"))).reversed());
            return StubServer.ok(StubServer.page(mess, p.get("PageIndex"), p.get("PageSize")));
        });
        s.on("readM", p -> {
            Map<String, Object> n = s.row("notices", "ID", p.get("ID"));
            if (n == null) {
                return StubServer.fail("消息不存在");
            }
            n.put("Status", 1);
            return StubServer.ok(null);
        });
        // Page 1 is the newest messages; each page is oldest first, as the chat shows it.
        s.on("consultation", p -> {
            if (s.row("members", "UserId", p.get("UserId")) == null) {
                return StubServer.reply(-110, "会员不存在", null);
            }
            List<Map<String, Object>> all = s.rows("consults", "UserId", p.get("UserId"));
            all.sort(Comparator.comparing(r -> StubServer.text(r.get("CreateTime"))));
            int size = Math.max(1, StubServer.num(p.get("PageSize")));
            int end = all.size() - (Math.max(1, StubServer.num(p.get("PageIndex"))) - 1) * size;
            return StubServer.ok(list(new ArrayList<>(all.subList(Math.max(0, end - size), Math.max(0, end)))));
        });
        s.on("consult", p -> {
            if (s.row("members", "UserId", p.get("userid")) == null) {
                return StubServer.reply(-110, "会员不存在", null);
            }
            String content = StubServer.text(p.get("Content")), pic = StubServer.text(p.get("Pic"));
            if (content.trim().isEmpty() && pic.isEmpty()) {
                return StubServer.fail("请输入内容");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ID", s.nextId("consults", "ID"));
            row.put("UserId", StubServer.text(p.get("userid")));
            row.put("Type", 1);
            row.put("Content", content);
            row.put("Pic", pic);
            row.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            s.table("consults").add(row);
            return StubServer.ok(row);
        });
        // The picture is kept in images under a new name; the reply is the address it is served at.
        s.on("imageUpload", p -> {
            byte[] img;
            try {
                img = Base64.getDecoder().decode(StubServer.text(p.get("Image")));
            } catch (IllegalArgumentException e) {
                img = new byte[0];
            }
            if (img.length == 0) {
                return StubServer.fail("图片为空");
            }
            String file = StubServer.text(p.get("FileName"));
            String name = "upload" + (s.images.size() + 1) + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".jpg");
            s.images.put(name, img);
            return StubServer.ok(s.url() + "/img/" + name);
        });
        s.on("introduce", p -> {
            Map<String, Object> intro = s.row("club_intro");
            return intro == null ? StubServer.fail("暂无介绍") : StubServer.ok(intro.get("Introduce"));
        });
    }

    private static Map<String, Object> list(List<Map<String, Object>> rows) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", rows);
        return data;
    }
}
