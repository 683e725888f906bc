package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The self-service methods of the club back-end: today's orders (self_plays, the players inside),
 * check-in (issues the player's consumption card ExpenseCardNo), each player's expenses
 * (self_expenses), the play's bill to pay (self_pay_bills: the ordering player's ClubPlayerID, the
 * merged Players and the Amount of their expenses), and the past bills (self_bills, then the paid
 * self_pay_bills).
 */
class SelfMethods {
    static void register(StubServer s) {
        // the past bills, then the member's self-service bills as they are paid
        s.on("selfBill", p -> {
            List<Map<String, Object>> bills = s.rows("self_bills", "UserId", p.get("UserId"));
            for (Map<String, Object> bill : s.rows("self_pay_bills", "PayStatus", 1)) {
                Map<String, Object> play = s.row("self_plays", "OrderNo", bill.get("OrderNo"));
                if (play != null && StubServer.text(play.get("UserId")).equals(StubServer.text(p.get("UserId")))) {
                    bills.add(paidBill(s, bill));
                }
            }
            return StubServer.ok(StubServer.page(bills, p.get("PageIndex"), p.get("PageSize")));
        });
        s.on("selfOrder", p -> {
            if (s.row("members", "UserId", p.get("UserId")) == null) {
                return StubServer.fail("会员不存在");
            }
            List<Map<String, Object>> plays = s.rows("self_plays", "UserId", p.get("UserId"));
            return StubServer.ok(plays.isEmpty() ? null : plays.get(plays.size() - 1));
        });
        s.on("isCheck", p -> {
            Map<String, Object> player = null;
            for (Map<String, Object> play : s.rows("self_plays", "UserId", p.get("UserId"))) {
                player = player != null ? player : find(players(play), "ClubPlayerId", p.get("ClubPlayerId"));
            }
            if (player == null) {
                return StubServer.fail("球员不存在");
            }
            Map<String, Object> r = card(player);
            r.put("CheckStatus", player.get("IsChecked"));
            return StubServer.ok(r);
        });
        s.on("checkIn", p -> {
            Map<String, Object> play = s.row("self_plays", "OrderNo", p.get("OrderNo"));
            Map<String, Object> player = play == null ? null : find(players(play), "ClubPlayerId", p.get("ClubPlayerId"));
            if (player == null) {
                return StubServer.fail("未找到该打球人");
            }
            if (Boolean.TRUE.equals(player.get("IsChecked"))) {
                return StubServer.fail("已签到");
            }
            int no = 0;
            for (Map<String, Object> o : s.table("self_plays")) {
                for (Map<String, Object> pl : players(o)) {
                    no = Math.max(no, StubServer.num(StubServer.text(pl.get("ExpenseCardNo")).replace("XF", "")));
                }
            }
            player.put("IsChecked", true);
            player.put("ExpenseCardNo", String.format("XF%04d", no + 1));
            player.put("ExpenseAmount", String.format("%.2f", total(s, List.of(Map.of("ClubPlayerID", player.get("ClubPlayerId"))))));
            return StubServer.reply(StubServer.OK, "签到成功", card(player));
        });
        s.on("expenseDetails", p -> player(s, "ClubPlayerId", p.get("ClubPlayerId")) == null ? StubServer.fail("球员不存在")
                : StubServer.ok(s.rows("self_expenses", "ClubPlayerId", p.get("ClubPlayerId"))));
        s.on("selfPayBill", p -> {
            Map<String, Object> bill = null;
            for (Map<String, Object> b : s.rows("self_pay_bills", "ClubPlayerID", p.get("ClubPlayerId"))) {
                bill = bill == null || StubServer.num(b.get("PayStatus")) != 1 ? b : bill;
            }
            return bill == null ? StubServer.fail("暂无消费账单") : StubServer.ok(bill);
        });
        // merges the checked-in player of this consumption card into the ordering player's bill
        s.on("addPlayer", p -> {
            Map<String, Object> bill = unpaidBill(s, p.get("PayOrderNo"));
            if (bill == null || !StubServer.text(bill.get("ClubPlayerID")).equals(StubServer.text(p.get("ClubPlayerId")))) {
                return StubServer.fail("账单不存在或已支付");
            }
            Map<String, Object> player = player(s, "ExpenseCardNo", p.get("ExpenseCardNo"));
            if (StubServer.text(p.get("ExpenseCardNo")).isEmpty() || player == null || !Boolean.TRUE.equals(player.get("IsChecked"))) {
                return StubServer.fail("消费卡不存在或未签到");
            }
            Object id = player.get("ClubPlayerId");
            if (find(players(bill), "ClubPlayerID", id) != null) {
                return StubServer.fail("该卡已在账单中");
            }
            for (Map<String, Object> other : s.table("self_pay_bills")) {
                if (StubServer.num(other.get("PayStatus")) != 1 && players(other).remove(find(players(other), "ClubPlayerID", id))) {
                    other.put("Amount", String.format("%.2f", total(s, players(other))));
                }
            }
            Map<String, Object> added = new LinkedHashMap<>();
            added.put("ClubPlayerID", id);
            added.put("ClubPlayerName", player.get("Name"));
            players(bill).add(added);
            bill.put("Amount", String.format("%.2f", total(s, players(bill))));
            return StubServer.reply(StubServer.OK, "合并成功", added);
        });
        s.on("removePlayer", p -> {
            Map<String, Object> bill = unpaidBill(s, p.get("PayOrderNo"));
            if (bill == null) {
                return StubServer.fail("账单不存在或已支付");
            }
            if (StubServer.text(bill.get("ClubPlayerID")).equals(StubServer.text(p.get("ClubPlayerId")))) {
                return StubServer.fail("不能移除点单人");
            }
            if (!players(bill).remove(find(players(bill), "ClubPlayerID", p.get("ClubPlayerId")))) {
                return StubServer.fail("该球员不在账单中");
            }
            bill.put("Amount", String.format("%.2f", total(s, players(bill))));
            return StubServer.reply(StubServer.OK, "移除成功", null);
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> players(Map<String, Object> row) {
        return (List<Map<String, Object>>) row.computeIfAbsent("Players", k -> new ArrayList<>());
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> r : list) {
            if (StubServer.text(r.get(key)).equals(StubServer.text(value))) {
                return r;
            }
        }
        return null;
    }

    /** The player of today's orders whose key field has this value. */
    private static Map<String, Object> player(StubServer s, String key, Object value) {
        for (Map<String, Object> play : s.table("self_plays")) {
            Map<String, Object> r = find(players(play), key, value);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, Object> card(Map<String, Object> player) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ExpenseCardNo", player.get("ExpenseCardNo"));
        r.put("ExpenseAmount", player.get("ExpenseAmount"));
        return r;
    }

    private static Map<String, Object> unpaidBill(StubServer s, Object billNo) {
        Map<String, Object> bill = s.row("self_pay_bills", "BillNo", billNo);
        return bill == null || StubServer.num(bill.get("PayStatus")) == 1 ? null : bill;
    }

    /** A paid bill to pay as a past bill: its players with their expenses, dated when it was paid. */
    private static Map<String, Object> paidBill(StubServer s, Map<String, Object> bill) {
        List<Map<String, Object>> players = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Map<String, Object> pl : players(bill)) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> e : s.rows("self_expenses", "ClubPlayerId", pl.get("ClubPlayerID"))) {
                items.add(Map.of("ConsumeName", e.get("itemname"), "Quantity", e.get("quantity"), "Amount", e.get("totalpayable")));
            }
            players.add(Map.of("Name", pl.get("ClubPlayerName"), "Amount", String.format("%.2f", total(s, List.of(pl))),
                    "ConsumeItemList", items));
            names.add(StubServer.text(pl.get("ClubPlayerName")));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("BillNo", bill.get("BillNo"));
        r.put("People", String.join(",", names));
        r.put("Amount", bill.get("Amount"));
        r.put("CreateData", bill.get("PayTime"));
        r.put("Players", players);
        return r;
    }

    /** The sum of the expenses of these bill players. */
    private static double total(StubServer s, List<Map<String, Object>> players) {
        double sum = 0;
        for (Map<String, Object> pl : players) {
            for (Map<String, Object> e : s.rows("self_expenses", "ClubPlayerId", pl.get("ClubPlayerID"))) {
                sum += CardMethods.money(e.get("totalpayable"));
            }
        }
        return sum;
    }
}
