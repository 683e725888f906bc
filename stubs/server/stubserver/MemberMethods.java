package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/** The member's log-in and account methods of the club back-end. */
class MemberMethods {
    static void register(StubServer s) {
        // type 0: card or mobile number with the password; type 1: mobile with the SMS code issued to it
        s.on("login", p -> {
            String id = StubServer.text(p.get("mobile")), secret = StubServer.text(p.get("yzm"));
            Map<String, Object> m;
            if (StubServer.num(p.get("type")) == 1) {
                Map<String, Object> code = s.row("sms_codes", "Mobile", id);
                if (code == null || !StubServer.text(code.get("Code")).equals(secret)) {
                    return StubServer.fail("验证码错误");
                }
                s.table("sms_codes").remove(code);
                m = s.row("members", "Mobile", id);
                if (m == null) {
                    m = new LinkedHashMap<>();
                    m.put("UserId", String.valueOf(s.nextId("members", "UserId")));
                    m.put("Mobile", id);
                    m.put("Name", "");
                    m.put("Identity", "嘉宾");
                    m.put("IsAuthorized", 0);
                    s.table("members").add(m);
                }
            } else {
                m = s.row("members", "CardNo", id);
                if (m == null) {
                    m = s.row("members", "Mobile", id);
                }
                if (m == null || m.get("Password") == null) {
                    return StubServer.fail("会员不存在");
                }
                if (!StubServer.text(m.get("Password")).equals(secret)) {
                    return StubServer.fail("密码错误");
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userid", m.get("UserId"));
            data.put("token", "t" + m.get("UserId") + "-" + System.nanoTime());
            data.put("isAuthorized", m.get("IsAuthorized"));
            return StubServer.ok(data);
        });
        // The SMS itself can't be sent here: the code is kept in sms_codes, where the login checks it.
        s.on("GetVerificationCode", p -> {
            String mobile = StubServer.text(p.get("Mobile"));
            if (!mobile.matches("1\\d{10}")) {
                return StubServer.fail("手机号格式不正确");
            }
            s.table("sms_codes").removeAll(s.rows("sms_codes", "Mobile", mobile));
            Map<String, Object> code = new LinkedHashMap<>();
            code.put("Mobile", mobile);
            code.put("Code", String.format("%06d", new Random().nextInt(1000000)));
            s.table("sms_codes").add(code);
            return StubServer.reply(StubServer.OK, "验证码已发送", null);
        });
        s.on("GetMemberInfo", p -> {
            Map<String, Object> m = s.row("members", "UserId", p.get("UserId"));
            if (m == null) {
                return StubServer.reply(-110, "会员不存在", null);
            }
            Map<String, Object> info = new LinkedHashMap<>(m);
            info.remove("Password");
            return StubServer.ok(info);
        });
        s.on("Memcardlist", p -> StubServer.ok(s.rows("member_cards", "UserId", p.get("UserId"))));
        s.on("PerPaidCardList", p -> StubServer.ok(s.rows("prepaid_cards", "UserId", p.get("UserId"))));
    }
}
