package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tee times, golf orders and the rest of the golf booking methods of the club back-end. A tee time
 * holds four balls: less those the club keeps (tee_slots.Reserved), those of live orders and those
 * under an unexpired lock (tee_locks).
 */
class GolfMethods {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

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
        // The bookable dates run from today for BookDays days.
        s.on("GetTeeTimeSearchInfo", p -> {
            Map<String, Object> set = s.row("tee_settings", "ClubCode", p.get("ClubCode"));
            if (set == null) {
                return StubServer.fail("球会不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>(set);
            List<String> dates = new ArrayList<>();
            for (int i = 0; i < StubServer.num(set.get("BookDays")); i++) {
                dates.add(LocalDate.now().plusDays(i) + "T00:00:00");
            }
            info.put("PlayDateList", dates);
            return StubServer.ok(info);
        });
        s.on("getTeeTime", p -> {
            String date = StubServer.text(p.get("date"));
            List<Map<String, Object>> list = new ArrayList<>();
            if (!bookable(s, date)) {
                return StubServer.ok(list);
            }
            for (Map<String, Object> t : s.rows("tee_slots", "ZoneCode", p.get("zonecode"), "Holes", p.get("holes"))) {
                String time = StubServer.text(t.get("TeeTime"));
                if (time.compareTo(StubServer.text(p.get("starttime"))) >= 0 && time.compareTo(StubServer.text(p.get("endtime"))) < 0) {
                    Map<String, Object> row = new LinkedHashMap<>(t);
                    row.remove("Reserved");
                    row.put("LeftTee", left(s, t, date, ""));
                    list.add(row);
                }
            }
            return StubServer.ok(list);
        });
        // One lock per member: a new lock replaces his earlier one.
        s.on("AddLock", p -> {
            String[] at = StubServer.text(p.get("TeeTime")).split(" ");
            int n = StubServer.num(p.get("PlayerNum"));
            Map<String, Object> t = at.length < 2 ? null : s.row("tee_slots", "TeeTime", at[1], "ZoneCode", p.get("ZoneCode"));
            if (s.row("members", "UserId", p.get("UserId")) == null) {
                return StubServer.fail("会员不存在");
            } else if (t == null || !bookable(s, at[0])) {
                return StubServer.fail("该球位不可预订");
            } else if (n < 1) {
                return StubServer.fail("请选择球位");
            }
            s.table("tee_locks").removeAll(s.rows("tee_locks", "UserId", p.get("UserId")));
            if (left(s, t, at[0], "") < n) {
                return StubServer.fail("球位已被锁定或售出，请重新选择");
            }
            Map<String, Object> lock = new LinkedHashMap<>();
            lock.put("UserId", StubServer.text(p.get("UserId")));
            lock.put("Date", at[0]);
            lock.put("TeeTime", at[1]);
            lock.put("ZoneCode", StubServer.text(p.get("ZoneCode")));
            lock.put("PlayerNum", n);
            lock.put("Expire", LocalDateTime.now().plusMinutes(StubServer.num(s.table("tee_settings").get(0).get("LockMinutes"))).format(ISO));
            s.table("tee_locks").add(lock);
            return StubServer.ok(null);
        });
        s.on("ReleaseLock", p -> {
            s.table("tee_locks").removeAll(s.rows("tee_locks", "UserId", p.get("UserId")));
            return StubServer.ok(null);
        });
        s.on("GetClubPrice", p -> {
            Map<String, Object> card = s.row("member_cards", "MemNo", p.get("MemNo"));
            if (card == null) {
                return StubServer.fail("会籍卡不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> price = price(s, card.get("MembershipTypeName"), StubServer.text(p.get("Date")));
            if (price != null) {
                list.add(price);
            }
            return StubServer.ok(list);
        });
        s.on("GetClubCode", p -> StubServer.ok(s.table("tee_settings").get(0).get("BookNotes")));
        s.on("Saveorder", p -> saveOrder(s, p));
        s.on("GetDetailByOrderNo", p -> {
            Map<String, Object> o = s.row("golf_orders", "OrderNo", p.get("OrderNo"));
            if (o == null) {
                return StubServer.fail("订单不存在");
            }
            Map<String, Object> m = s.row("members", "UserId", o.get("UserId"));
            Map<String, Object> row = new LinkedHashMap<>();
            if (m != null) {
                row.put("Name", m.get("Name"));
                row.put("Contacts", m.get("Name"));
                row.put("ContactPhone", m.get("Mobile"));
            }
            row.putAll(o);
            row.remove("Players");
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("Table", List.of(row));
            detail.put("Table1", o.containsKey("Players") ? o.get("Players") : new ArrayList<>());
            return StubServer.ok(detail);
        });
        // Only a confirmed order can be cancelled, and not within 3 hours of its start.
        s.on("CancelOrder", p -> {
            Map<String, Object> o = s.row("golf_orders", "OrderNo", p.get("OrderNo"), "UserId", p.get("UserId"));
            if (o == null) {
                return StubServer.fail("订单不存在");
            } else if (StubServer.num(o.get("Status")) != 1) {
                return StubServer.fail("该订单不能取消");
            } else if (LocalDateTime.parse(StubServer.text(o.get("StartTime")), ISO).isBefore(LocalDateTime.now().plusHours(3))) {
                return StubServer.fail("距离开场时间不到3小时,不能取消");
            }
            o.put("Status", 9);
            return StubServer.ok(null);
        });
        // Caddies of the grade asked for ("" for all) who are free at that tee time.
        s.on("GetCaddieInfo", p -> {
            List<String> busy = busyCaddies(s, StubServer.text(p.get("DateTime")).replace(" ", "T"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : s.table("caddies")) {
                String grade = StubServer.text(p.get("CaddyGrade"));
                if ((grade.isEmpty() || grade.equals(c.get("CaddyGrade"))) && !busy.contains(StubServer.text(c.get("CaddyNo")))) {
                    list.add(c);
                }
            }
            return StubServer.ok(list);
        });
        // A partner with a member card plays at his card's price, the others at the guest price of the member's card.
        s.on("GetFriendsList", p -> {
            Map<String, Object> own = s.row("member_cards", "UserId", p.get("UserId"));
            Map<String, Object> guest = own == null ? null : price(s, own.get("MembershipTypeName"), StubServer.text(p.get("Date")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : s.rows("ball_friends", "MemberID", p.get("UserId"))) {
                Map<String, Object> row = new LinkedHashMap<>(f);
                Map<String, Object> card = s.row("member_cards", "MemNo", f.get("MembershipCode"));
                Map<String, Object> pr = card == null ? null : price(s, card.get("MembershipTypeName"), StubServer.text(p.get("Date")));
                row.put("MembershipTypeName", pr == null ? "" : pr.get("MembershipTypeName"));
                row.put("Price", pr != null ? pr.get("MemberPrice") : guest == null ? 0 : guest.get("GuestPrice"));
                list.add(row);
            }
            return StubServer.ok(list);
        });
        s.on("DelBattingUser", p -> {
            Map<String, Object> f = s.row("ball_friends", "ID", p.get("ID"));
            if (f == null) {
                return StubServer.fail("球友不存在");
            }
            s.table("ball_friends").remove(f);
            return StubServer.ok(null);
        });
        // The reply's data tells whether the card number (if any) was found; an unknown card saves nothing.
        s.on("AddBattingUser", p -> {
            String card = StubServer.text(p.get("MembershipCode"));
            if (StubServer.text(p.get("Name")).isEmpty() || !StubServer.text(p.get("MobileNum")).matches("1\\d{10}")) {
                return StubServer.fail("请填写姓名和正确的手机号");
            } else if (!card.isEmpty() && s.row("member_cards", "MemNo", card) == null) {
                return StubServer.reply(StubServer.OK, "会籍卡号不存在", false);
            }
            Map<String, Object> f = s.row("ball_friends", "ID", p.get("ID"));
            if (f == null) {
                f = new LinkedHashMap<>();
                f.put("ID", s.nextId("ball_friends", "ID"));
                s.table("ball_friends").add(f);
            }
            for (String k : new String[]{"MemberID", "Name", "MobileNum", "MembershipCode", "CarNO", "CreatedBy"}) {
                f.put(k, StubServer.text(p.get(k)));
            }
            return StubServer.ok(true);
        });
    }

    static boolean bookable(StubServer s, String date) {
        try {
            LocalDate d = LocalDate.parse(date);
            return !d.isBefore(LocalDate.now()) && d.isBefore(LocalDate.now().plusDays(StubServer.num(s.table("tee_settings").get(0).get("BookDays"))));
        } catch (Exception e) {
            return false;
        }
    }

    /** Free balls of tee time t on date, not counting the lock of member exceptUser. */
    static int left(StubServer s, Map<String, Object> t, String date, String exceptUser) {
        String now = LocalDateTime.now().format(ISO);
        s.table("tee_locks").removeIf(l -> StubServer.text(l.get("Expire")).compareTo(now) < 0);
        int used = StubServer.num(t.get("Reserved"));
        for (Map<String, Object> o : s.rows("golf_orders", "StartTime", date + "T" + t.get("TeeTime") + ":00")) {
            used += StubServer.num(o.get("Status")) == 9 ? 0 : StubServer.num(o.get("PlayerNum"));
        }
        for (Map<String, Object> l : s.rows("tee_locks", "Date", date, "TeeTime", t.get("TeeTime"), "ZoneCode", t.get("ZoneCode"))) {
            used += exceptUser.equals(l.get("UserId")) ? 0 : StubServer.num(l.get("PlayerNum"));
        }
        return Math.max(0, 4 - used);
    }

    /** The price row of a membership type on a date; Saturdays and Sundays take the holiday prices. */
    static Map<String, Object> price(StubServer s, Object type, String date) {
        Map<String, Object> pr = s.row("club_prices", "MembershipTypeName", type);
        if (pr == null) {
            return null;
        }
        boolean holiday = false;
        try {
            DayOfWeek d = LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date).getDayOfWeek();
            holiday = d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY;
        } catch (Exception e) {
            // not a date: the weekday prices
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("MembershipTypeName", type);
        row.put("Holes", pr.get("Holes"));
        row.put("MemberPrice", pr.get(holiday ? "HolidayMemberPrice" : "MemberPrice"));
        row.put("GuestPrice", pr.get(holiday ? "HolidayGuestPrice" : "GuestPrice"));
        row.put("IsHoliday", holiday);
        return row;
    }

    static List<String> busyCaddies(StubServer s, String startTime) {
        List<String> busy = new ArrayList<>();
        for (Map<String, Object> o : s.table("golf_orders")) {
            if (StubServer.text(o.get("StartTime")).startsWith(startTime) && StubServer.num(o.get("Status")) != 9) {
                busy.add(StubServer.text(o.get("CaddieCode")));
                if (o.get("Players") instanceof List) {
                    for (Object pl : (List<?>) o.get("Players")) {
                        busy.add(StubServer.text(((Map<?, ?>) pl).get("CaddieNo")));
                    }
                }
            }
        }
        return busy;
    }

    /** The member and his players on a tee time; the price of each comes from the club's prices, not the request. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> saveOrder(StubServer s, Map<String, Object> p) {
        String date = StubServer.text(p.get("TTimeDate")), time = StubServer.text(p.get("TTime")), user = StubServer.text(p.get("UserID"));
        Map<String, Object> m = s.row("members", "UserId", user);
        Map<String, Object> card = s.row("member_cards", "MemNo", p.get("MemNo"), "UserId", user);
        Map<String, Object> t = s.row("tee_slots", "TeeTime", time, "ZoneCode", p.get("ZoneCode"));
        List<Map<String, Object>> guests = p.get("PlayerList") instanceof List ? (List<Map<String, Object>>) p.get("PlayerList") : new ArrayList<>();
        if (m == null) {
            return StubServer.reply(-110, "会员不存在", null);
        } else if (card == null) {
            return StubServer.fail("会籍卡无效");
        } else if (t == null || !bookable(s, date)) {
            return StubServer.fail("该球位不可预订");
        } else if (StubServer.text(p.get("ContactName")).isEmpty() || StubServer.text(p.get("ContactPhone")).isEmpty()) {
            return StubServer.fail("请填写联系人");
        } else if (left(s, t, date, user) < guests.size() + 1) {
            return StubServer.fail("球位已被占用，请重新选择");
        }
        Map<String, Object> own = price(s, card.get("MembershipTypeName"), date);
        List<Map<String, Object>> players = new ArrayList<>();
        players.add(player(m.get("Name"), own.get("MembershipTypeName"), own.get("MemberPrice"), p.get("Caddie")));
        double amount = StubServer.num(own.get("MemberPrice"));
        for (Map<String, Object> g : guests) {
            Map<String, Object> gc = s.row("member_cards", "MemNo", g.get("MemNo"));
            Map<String, Object> gp = gc == null || StubServer.text(g.get("MemNo")).isEmpty() ? null : price(s, gc.get("MembershipTypeName"), date);
            Object pr = gp == null ? own.get("GuestPrice") : gp.get("MemberPrice");
            players.add(player(g.get("PName"), gp == null ? "" : gp.get("MembershipTypeName"), pr, g.get("Caddie")));
            amount += StubServer.num(pr);
        }
        List<String> busy = busyCaddies(s, date + "T" + time);
        for (Map<String, Object> pl : players) {
            String no = StubServer.text(pl.get("CaddieNo"));
            if (!no.isEmpty() && (busy.contains(no) || s.row("caddies", "CaddyNo", no) == null)) {
                return StubServer.fail("球僮" + pl.get("CaddieName") + "已被预约");
            }
        }
        int next = 0;
        for (Map<String, Object> o : s.table("golf_orders")) {
            next = Math.max(next, StubServer.num(StubServer.text(o.get("OrderNo")).substring(1)));
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("OrderNo", "G" + (next + 1));
        o.put("UserId", user);
        o.put("Status", 1);
        o.put("StartTime", date + "T" + time + ":00");
        o.put("HoleNum", t.get("Holes"));
        o.put("PlayerNum", players.size());
        o.put("CreateDate", LocalDateTime.now().format(ISO));
        o.put("Amount", amount);
        o.put("Name", m.get("Name"));
        o.put("MemNo", card.get("MemNo"));
        o.put("MembershipType", own.get("MembershipTypeName"));
        o.put("Contacts", StubServer.text(p.get("ContactName")));
        o.put("ContactPhone", StubServer.text(p.get("ContactPhone")));
        o.put("Remarks", StubServer.text(p.get("remark")));
        o.put("LicensePlate", StubServer.text(p.get("CarNo")));
        o.put("ZoneCode", t.get("ZoneCode"));
        o.put("CaddieName", players.get(0).get("CaddieName"));
        o.put("CaddieCode", players.get(0).get("CaddieNo"));
        o.put("CaddieGrade", players.get(0).get("CaddieGrade"));
        o.put("Players", players);
        s.table("golf_orders").add(o);
        s.table("tee_locks").removeAll(s.rows("tee_locks", "UserId", user));
        return StubServer.ok(o.get("OrderNo"));
    }

    static Map<String, Object> player(Object name, Object type, Object price, Object caddie) {
        Map<?, ?> c = caddie instanceof Map ? (Map<?, ?>) caddie : Map.of();
        Map<String, Object> pl = new LinkedHashMap<>();
        pl.put("GuestName", name);
        pl.put("MembershipType", type);
        pl.put("price", price);
        pl.put("CaddieNo", StubServer.text(c.get("CaddyNo")));
        pl.put("CaddieName", StubServer.text(c.get("CaddyName")));
        pl.put("CaddieGrade", StubServer.text(c.get("CaddyGrade")));
        return pl;
    }
}
