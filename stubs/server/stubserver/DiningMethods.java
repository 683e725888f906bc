package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dining methods of the club back-end: the menu, tables, dining orders and record cards. A dining
 * order's Status is 0 unpaid, 1 paid, 9 cancelled; a paid one also has PayStatus 1 (the mark the pay
 * methods read).
 */
class DiningMethods {
    static void register(StubServer s) {
        s.on("dinnerType", p -> StubServer.ok(s.table("dish_types")));
        s.on("dinnerList", p -> StubServer.ok(s.rows("dishes", "TypeCode", p.get("TypeCode"))));
        s.on("selectDinner", p -> {
            String key = StubServer.text(p.get("SelKey"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> d : s.table("dishes")) {
                if (StubServer.text(d.get("Name")).contains(key)) {
                    found.add(d);
                }
            }
            return StubServer.ok(StubServer.page(found, p.get("PageIndex"), p.get("PageSize")));
        });
        s.on("checkSeat", p -> {
            Map<String, Object> seat = s.row("dining_tables", "SeatCode", p.get("SeatCode"));
            return seat == null ? StubServer.fail("未找到该餐桌") : StubServer.ok(seat.get("SeatName"));
        });
        s.on("saveDinner", p -> saveDinner(s, p));
        s.on("dinnerInfo", p -> {
            Map<String, Object> o = s.row("dinner_orders", "Id", p.get("BookingID"));
            return o == null ? StubServer.fail("订单不存在") : StubServer.ok(o);
        });
        s.on("dinnerOrderList", p -> {
            List<Map<String, Object>> mine = s.rows("dinner_orders", "UserId", p.get("UserId"));
            Collections.reverse(mine);
            return StubServer.ok(StubServer.page(mine, p.get("PageIndex"), p.get("PageSize")));
        });
        s.on("cancelDinner", p -> {
            Map<String, Object> o = s.row("dinner_orders", "Id", p.get("Id"), "UserId", p.get("UserId"));
            if (o == null || StubServer.num(o.get("Status")) != 0) {
                return StubServer.fail("订单不可取消");
            }
            o.put("Status", 9);
            return StubServer.ok(null);
        });
        s.on("checkCard", p -> {
            Map<String, Object> c = s.row("record_cards", "CardNo", p.get("CardNo"), "MobileNo", p.get("MobileNo"));
            return c == null ? StubServer.fail("卡号或手机号不正确") : StubServer.ok(StubServer.num(c.get("Status")) == 1);
        });
        s.on("cardDinner", p -> {
            Map<String, Object> c = s.row("record_cards", "CardNo", p.get("CardNo"));
            Map<String, Object> o = s.row("dinner_orders", "OrderNo", p.get("OrderNo"));
            if (c == null || StubServer.num(c.get("Status")) != 1) {
                return StubServer.fail("消费卡不可用");
            }
            if (o == null || StubServer.num(o.get("Status")) != 0) {
                return StubServer.fail("订单不可支付");
            }
            double amount = Double.parseDouble(StubServer.text(o.get("Amount")));
            o.put("Status", 1);
            o.put("PayStatus", 1);
            o.put("CardNo", c.get("CardNo"));
            o.put("PayTypeName", "记录卡");
            o.put("PayTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            c.put("Consumed", (c.get("Consumed") == null ? 0 : ((Number) c.get("Consumed")).doubleValue()) + amount);
            return StubServer.ok(null);
        });
    }

    /** A new unpaid order at a known table, priced from the menu: dish price plus the practice's surcharge. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> saveDinner(StubServer s, Map<String, Object> p) {
        Map<String, Object> member = s.row("members", "UserId", p.get("UserID"));
        Map<String, Object> seat = s.row("dining_tables", "SeatCode", p.get("SeatCode"));
        Object list = p.get("FoodList");
        if (member == null) {
            return StubServer.reply(-110, "会员不存在", null);
        }
        if (seat == null) {
            return StubServer.fail("未找到该餐桌");
        }
        if (!(list instanceof List) || ((List<?>) list).isEmpty()) {
            return StubServer.fail("请选择菜品");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        double amount = 0;
        for (Map<String, Object> f : (List<Map<String, Object>>) list) {
            Map<String, Object> dish = s.row("dishes", "Code", f.get("Code"));
            int qty = StubServer.num(f.get("Quantity"));
            if (dish == null || qty < 1) {
                return StubServer.fail("菜品不存在");
            }
            double price = ((Number) dish.get("price")).doubleValue();
            List<String> cook = new ArrayList<>();
            for (String[] spec : new String[][]{{"SpecTaste", "CookingFlavor"}, {"SpecPractice", "CookingStyle"}}) {
                for (Map<String, Object> o : (List<Map<String, Object>>) dish.get(spec[0])) {
                    if (StubServer.text(o.get("Code")).equals(StubServer.text(f.get(spec[1])))) {
                        cook.add(StubServer.text(o.get("Name")));
                        price += o.get("price") == null ? 0 : ((Number) o.get("price")).doubleValue();
                    }
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Code", dish.get("Code"));
            item.put("FoodName", dish.get("Name"));
            item.put("CookName", String.join(",", cook));
            item.put("Price", price);
            item.put("Quantity", qty);
            items.add(item);
            amount += price * qty;
        }
        int id = s.nextId("dinner_orders", "Id");
        Date now = new Date();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("Id", id);
        o.put("OrderNo", "D" + new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", id));
        o.put("UserId", member.get("UserId"));
        o.put("Status", 0);
        o.put("Amount", amount);
        o.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(now));
        o.put("SeatCode", seat.get("SeatCode"));
        o.put("TableNo", seat.get("SeatName"));
        o.put("Name", p.get("Name"));
        o.put("MobileNo", p.get("MobileNo"));
        o.put("Remark", p.get("Remark"));
        o.put("FoodItem", items);
        s.table("dinner_orders").add(o);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("BookingID", id);
        return StubServer.ok(data);
    }
}
