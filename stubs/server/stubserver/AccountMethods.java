package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The member's account (authentication, password, details), shipping addresses and delivery tracking. */
class AccountMethods {
    static void register(StubServer s) {
        // A club member number (member card not yet bound to another member) makes the member authorized.
        s.on("VerificationLogin", p -> {
            Map<String, Object> m = s.row("members", "UserId", p.get("UserId"));
            if (m == null) {
                return StubServer.reply(-110, "会员不存在", null);
            }
            Map<String, Object> card = s.row("member_cards", "MemNo", p.get("MemberNo"));
            if (card == null) {
                return StubServer.fail("会员号不存在");
            }
            String owner = StubServer.text(card.get("UserId"));
            if (!owner.isEmpty() && !owner.equals(StubServer.text(m.get("UserId")))) {
                return StubServer.fail("该会员号已被认证");
            }
            card.put("UserId", m.get("UserId"));
            m.put("CardNo", card.get("MemNo"));
            m.put("Name", card.get("MemNoName"));
            m.put("Identity", card.get("CardTypeName") + "会员");
            m.put("IsAuthorized", 1);
            return StubServer.reply(StubServer.OK, "认证成功", null);
        });
        s.on("Pwd", p -> {
            Map<String, Object> m = s.row("members", "UserId", p.get("UserId"));
            if (m == null) {
                return StubServer.reply(-110, "会员不存在", null);
            }
            if (!StubServer.text(m.get("Password")).equals(StubServer.text(p.get("OldPwd")))) {
                return StubServer.fail("旧密码错误");
            }
            if (StubServer.text(p.get("NewPwd")).length() < 6) {
                return StubServer.fail("密码长度不能小于6位");
            }
            m.put("Password", StubServer.text(p.get("NewPwd")));
            return StubServer.reply(StubServer.OK, "修改成功", null);
        });
        s.on("ModifyMember", p -> {
            Map<String, Object> m = s.row("members", "UserId", p.get("UserID"));
            if (m == null) {
                return StubServer.reply(-110, "会员不存在", null);
            }
            m.put("HeadIcon", StubServer.text(p.get("HeadPicture")));
            m.put("Mobile", StubServer.text(p.get("MobileNo")));
            m.put("Sex", StubServer.text(p.get("sex")));
            m.put("NickName", StubServer.text(p.get("Nickname")));
            m.put("Name", StubServer.text(p.get("Name")));
            return StubServer.reply(StubServer.OK, "更新成功", null);
        });
        s.on("AddressList", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : s.rows("addresses", "UserId", p.get("UserId"))) {
                Map<String, Object> r = new LinkedHashMap<>(a);
                r.put("addressAll", StubServer.text(a.get("Province")) + a.get("City") + a.get("Area") + a.get("AddressInfo"));
                out.add(r);
            }
            return StubServer.ok(out);
        });
        s.on("saveAddress", p -> {
            String user = StubServer.text(p.get("UserID"));
            if (s.row("members", "UserId", user) == null) {
                return StubServer.reply(-110, "会员不存在", null);
            }
            for (String k : new String[]{"Name", "MobileNo", "Province", "City", "Address"}) {
                if (StubServer.text(p.get(k)).trim().isEmpty()) {
                    return StubServer.fail("请填写完整信息");
                }
            }
            Map<String, Object> a;
            if (StubServer.num(p.get("ID")) == 0) {
                a = new LinkedHashMap<>();
                a.put("ID", String.valueOf(s.nextId("addresses", "ID")));
                a.put("UserId", user);
                s.table("addresses").add(a);
            } else {
                a = s.row("addresses", "ID", p.get("ID"), "UserId", user);
                if (a == null) {
                    return StubServer.fail("地址不存在");
                }
            }
            a.put("Receiver", StubServer.text(p.get("Name")));
            a.put("ContactTel", StubServer.text(p.get("MobileNo")));
            a.put("Province", StubServer.text(p.get("Province")));
            a.put("City", StubServer.text(p.get("City")));
            a.put("Area", StubServer.text(p.get("Area")));
            a.put("AddressInfo", StubServer.text(p.get("Address")));
            if (Boolean.TRUE.equals(p.get("IsDefault"))) {
                setDefault(s, user, a);
            } else {
                a.put("IsDefault", false);
            }
            return StubServer.reply(StubServer.OK, "保存成功", a.get("ID"));
        });
        s.on("DefaultAddress", p -> {
            Map<String, Object> a = s.row("addresses", "ID", p.get("ID"), "UserId", p.get("UserId"));
            if (a == null) {
                return StubServer.fail("地址不存在");
            }
            setDefault(s, StubServer.text(p.get("UserId")), a);
            return StubServer.reply(StubServer.OK, "设置成功", null);
        });
        s.on("DelAddress", p -> {
            Map<String, Object> a = s.row("addresses", "ID", p.get("ID"), "UserId", p.get("UserId"));
            if (a == null) {
                return StubServer.fail("地址不存在");
            }
            s.table("addresses").remove(a);
            return StubServer.reply(StubServer.OK, "删除成功", null);
        });
        // The delivery steps of a shop order, oldest first.
        s.on("shop/SelectDeliveryByOrderId", p -> {
            List<Map<String, Object>> steps = s.rows("shop_deliveries", "orderId", p.get("orderId"));
            return steps.isEmpty() ? StubServer.reply(StubServer.NO_DATA, "暂无物流信息", null) : StubServer.ok(steps);
        });
    }

    private static void setDefault(StubServer s, String user, Map<String, Object> a) {
        for (Map<String, Object> o : s.rows("addresses", "UserId", user)) {
            o.put("IsDefault", o == a);
        }
    }
}
