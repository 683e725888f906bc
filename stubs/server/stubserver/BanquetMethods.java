package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Banquets (time slots in banquet_times, orders in banquet_orders: Status 0 pending, 1 confirmed, 3 done,
 * 9 cancelled) and package deals (packages; package_orders: Status 0 unused, 1 used, 9 cancelled,
 * PayStatus 0 unpaid, 1 paid, 9 refunded; Price/Amount is the order's total, paid through CardMethods).
 */
class BanquetMethods {
    static void register(StubServer s) {
        // The slots a banquet may start and end at, and how many days ahead the first bookable date is.
        s.on("BanquetDateTime", p -> StubServer.ok(new LinkedHashMap<>(s.table("banquet_times").get(0))));
        s.on("banquetOrder", p -> {
            if (s.row("members", "UserId", p.get("UserId")) == null) {
                return StubServer.reply(-110, "会员不存在", null);
            }
            String name = StubServer.text(p.get("Name")).trim(), mobile = StubServer.text(p.get("MobileNo")).trim();
            int people = StubServer.num(p.get("PersonNum"));
            if (name.isEmpty() || mobile.isEmpty() || people < 1) {
                return StubServer.fail("请填写完整信息");
            }
            Map<String, Object> times = s.table("banquet_times").get(0);
            List<?> slots = (List<?>) times.get("TimeList");
            String start = StubServer.text(p.get("StartTime")), end = StubServer.text(p.get("EndTime"));
            if (!slots.contains(start) || !slots.contains(end) || slots.indexOf(end) <= slots.indexOf(start)) {
                return StubServer.fail("请选择宴会时间");
            }
            LocalDate date;
            try {
                date = LocalDate.parse(StubServer.text(p.get("OrderDate")));
            } catch (Exception e) {
                return StubServer.fail("请选择宴会日期");
            }
            if (date.isBefore(LocalDate.now().plusDays(StubServer.num(times.get("Days"))))) {
                return StubServer.fail("该日期已不能预订");
            }
            Map<String, Object> o = new LinkedHashMap<>();
            long no = 20260000;
            for (Map<String, Object> b : s.table("banquet_orders")) {
                no = Math.max(no, Long.parseLong(StubServer.text(b.get("OrderNo")).substring(1)));
            }
            o.put("OrderNo", "B" + (no + 1));
            o.put("UserId", StubServer.text(p.get("UserId")));
            o.put("OrderName", "宴会预订");
            o.put("Name", name);
            o.put("MobileNo", mobile);
            o.put("PersonNum", people);
            o.put("OrderDate", date + "T00:00:00");
            o.put("OrderStartTime", date + "T" + start + ":00");
            o.put("OrderEndTime", date + "T" + end + ":00");
            o.put("Remarks", StubServer.text(p.get("Remarks")));
            o.put("Status", 0);
            o.put("CreateDate", now());
            s.table("banquet_orders").add(0, o);
            return StubServer.ok(o.get("OrderNo"));
        });
        s.on("getBanquetOrder", p -> StubServer.ok(StubServer.page(s.rows("banquet_orders", "UserId", p.get("UserId")),
                p.get("PageIndex"), p.get("PageSize"))));
        s.on("getBanquetInfo", p -> {
            Map<String, Object> o = s.row("banquet_orders", "OrderNo", p.get("OrderNo"));
            return o == null ? StubServer.fail("订单不存在") : StubServer.ok(o);
        });
        s.on("canaelBanquet", p -> {
            Map<String, Object> o = s.row("banquet_orders", "OrderNo", p.get("OrderNo"));
            if (o == null || StubServer.num(o.get("Status")) != 0) {
                return StubServer.fail("该订单不能取消");
            }
            o.put("Status", 9);
            return StubServer.reply(StubServer.OK, "取消成功", null);
        });

        // The list shows each package from its lowest price.
        s.on("packageList", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : StubServer.page(s.table("packages"), p.get("PageIndex"), p.get("PageSize"))) {
                Map<String, Object> row = withImages(s, r);
                row.put("price", StubServer.text(Math.min(Math.min(price(r, "0", "0"), price(r, "0", "1")),
                        Math.min(price(r, "1", "0"), price(r, "1", "1")))));
                list.add(row);
            }
            return StubServer.ok(list);
        });
        s.on("packageInfo", p -> {
            Map<String, Object> r = s.row("packages", "ID", p.get("ID"));
            return r == null ? StubServer.fail("套餐不存在") : StubServer.ok(withImages(s, r));
        });
        s.on("savePOrder", p -> {
            if (s.row("members", "UserId", p.get("UserId")) == null) {
                return StubServer.reply(-110, "会员不存在", null);
            }
            Map<String, Object> pac = s.row("packages", "ID", p.get("PackageID"));
            if (pac == null) {
                return StubServer.fail("套餐不存在");
            }
            int quantity = StubServer.num(p.get("Quantity"));
            String member = StubServer.text(p.get("IsMember")), holiday = StubServer.text(p.get("IsHoliday"));
            double unit = price(pac, member, holiday);
            if (quantity < 1 || Math.abs(unit - CardMethods.money(p.get("Price"))) > 0.005) {
                return StubServer.fail("套餐价格或数量有误");
            }
            int id = s.nextId("package_orders", "ID");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("ID", id);
            o.put("OrderNo", String.format("P2026%04d", id));
            o.put("UserId", StubServer.text(p.get("UserId")));
            o.put("PackageID", pac.get("ID"));
            o.put("PackageName", pac.get("PackageName"));
            o.put("PackageIcon", pac.get("PackageIcon"));
            o.put("IsMember", "1".equals(member));
            o.put("IsHoliday", "1".equals(holiday));
            o.put("Quantity", quantity);
            o.put("Price", unit * quantity);
            o.put("Amount", unit * quantity);
            o.put("Status", 0);
            o.put("PayStatus", 0);
            o.put("VerificationCode", String.format("%08d", (id * 7919L + 12345678L) % 100000000L));
            o.put("CreateDate", now());
            s.table("package_orders").add(0, o);
            return StubServer.ok(o.get("OrderNo"));
        });
        s.on("packageOrderList", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> o : StubServer.page(s.rows("package_orders", "UserId", p.get("UserId")), p.get("PageIndex"), p.get("PageSize"))) {
                list.add(withImages(s, o));
            }
            return StubServer.ok(list);
        });
        s.on("packageCanael", p -> {
            Map<String, Object> o = s.row("package_orders", "ID", p.get("ID"));
            if (o == null || StubServer.num(o.get("Status")) != 0 || StubServer.num(o.get("PayStatus")) != 0) {
                return StubServer.fail("该订单不能取消");
            }
            o.put("Status", 9);
            return StubServer.reply(StubServer.OK, "取消成功", null);
        });
        // OperateType is the PayFrom code of the order; only package orders (1) are refunded here.
        s.on("refund", p -> {
            Map<String, Object> o = StubServer.num(p.get("OperateType")) == 1 ? s.row("package_orders", "OrderNo", p.get("OrderNo")) : null;
            if (o == null || StubServer.num(o.get("Status")) != 0 || StubServer.num(o.get("PayStatus")) != 1) {
                return StubServer.fail("该订单不能退款");
            }
            o.put("PayStatus", 9);
            o.put("RefundDate", now());
            return StubServer.reply(StubServer.OK, "退款成功", null);
        });
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    /** The package's unit price for a member ("1") or guest, on a holiday ("1") or weekday. */
    private static double price(Map<String, Object> pac, String member, String holiday) {
        return CardMethods.money(pac.get(("1".equals(member) ? "Member" : "Guest") + ("1".equals(holiday) ? "HolidayPrice" : "WeekPrice")));
    }

    /** A copy of the row with its picture names as addresses on this server. */
    private static Map<String, Object> withImages(StubServer s, Map<String, Object> r) {
        Map<String, Object> row = new LinkedHashMap<>(r);
        for (String k : new String[]{"PackageIcon", "PackageBanner"}) {
            if (!StubServer.text(row.get(k)).isEmpty()) {
                List<String> urls = new ArrayList<>();
                for (String n : StubServer.text(row.get(k)).split(",")) {
                    urls.add(s.url() + "/img/" + n);
                }
                row.put(k, String.join(",", urls));
            }
        }
        return row;
    }
}
