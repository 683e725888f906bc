package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Member cards, prepaid cards (the purse), payments and points.
 * Orders to pay: a row of any table whose name ends in "_orders" or "_bills" (the generic one is
 * pay_orders), found by its "OrderNo" or "BillNo", or by "ClubPlayerID" where the pay op sends only the
 * player (hangUpPay, perPaidPay: the self-service bill of that player), with "Amount" and "PayStatus"
 * (1 = paid). Paying sets PayStatus 1, PayType (hangUp, perPaid), PayCardNo and PayTime. AliPay/WeiXinPay only
 * prepare the payment the SDK then makes; Alipay/WeChat never confirm here, so those orders stay unpaid.
 */
class CardMethods {
    static void register(StubServer s) {
        s.on("hangUpPay", p -> {
            Map<String, Object> card = s.row("member_cards", "MemNo", p.get("CardNo"));
            if (card == null || StubServer.num(card.get("CardStatus")) != 1) {
                return StubServer.fail("会籍卡不可用");
            }
            Object[] order = new Object[1];
            Map<String, Object> err = check(s, p.get("ClubPlayerID"), p.get("Amount"), order);
            if (err != null) {
                return err;
            }
            double amount = money(p.get("Amount"));
            card.put("HangUpAmount", money(card.get("HangUpAmount")) + amount);
            paid(order, "hangUp", card.get("MemNo"));
            return StubServer.reply(StubServer.OK, "挂账成功", null);
        });
        s.on("perPaidPay", p -> {
            Map<String, Object> card = s.row("prepaid_cards", "CardNo", p.get("CardNo"));
            if (card == null) {
                return StubServer.fail("储值卡不存在");
            }
            Object[] order = new Object[1];
            Map<String, Object> err = check(s, p.get("ClubPlayerID"), p.get("Amount"), order);
            if (err != null) {
                return err;
            }
            double amount = money(p.get("Amount")), balance = money(card.get("Balance"));
            if (balance < amount) {
                return StubServer.fail("储值卡余额不足");
            }
            card.put("Balance", balance - amount);
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("CardNo", card.get("CardNo"));
            rec.put("BillNo", ((Map<?, ?>) order[0]).get("OrderNo"));
            rec.put("OperateType", 2);
            rec.put("OperateTypeName", "消费");
            rec.put("Amount", String.format("-%.2f", amount));
            rec.put("OperateDate", BanquetMethods.now());
            s.table("prepaid_records").add(0, rec);
            paid(order, "perPaid", card.get("CardNo"));
            return StubServer.reply(StubServer.OK, "支付成功", null);
        });
        // OperateType 0: all records of the card, 1: income, 2: spending
        s.on("PerPaidCardInfo", p -> {
            if (s.row("prepaid_cards", "CardNo", p.get("CardNo")) == null) {
                return StubServer.fail("储值卡不存在");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : s.rows("prepaid_records", "CardNo", p.get("CardNo"))) {
                if (StubServer.num(p.get("OperateType")) == 0 || StubServer.num(r.get("OperateType")) == StubServer.num(p.get("OperateType"))) {
                    out.add(r);
                }
            }
            return StubServer.ok(out);
        });
        s.on("AliPay", p -> {
            Object[] order = new Object[1];
            Map<String, Object> err = check(s, p.get("OutTradeNo"), p.get("TotalAmount"), order);
            // Unlike a server that really prepares Alipay payments, this one signs nothing: the
            // order string carries a fixed app_id and the literal sign "stub" rather than a
            // signature made under Alipay's signing rules, so Alipay will not accept it.
            return err != null ? err : StubServer.ok("app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no="
                    + p.get("OutTradeNo") + "&total_amount=" + String.format("%.2f", money(p.get("TotalAmount")))
                    + "&passback_params=" + StubServer.text(p.get("OperateType")) + "&sign=stub");
        });
        s.on("WeiXinPay", p -> {
            Object[] order = new Object[1];
            Map<String, Object> err = check(s, p.get("OutTradeNo"), p.get("TotalAmount"), order);
            if (err != null) {
                return err;
            }
            // A real WeChat Pay request is built from the prepay id that WeChat's unified order
            // issues and carries a computed sign. Here the prepay id is only "wx" plus the order
            // number, and appid, partnerid and sign are fixed values.
            Map<String, Object> req = new LinkedHashMap<>();
            req.put("appid", "WX_APP_ID_PLACEHOLDER");
            req.put("partnerid", "1900000000");
            req.put("prepayid", "wx" + StubServer.text(p.get("OutTradeNo")));
            req.put("noncestr", Long.toHexString(System.nanoTime()));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("sign", "stub");
            return StubServer.ok(req);
        });
        // shop: the member's points, the total and the records (pageIndex counts from 0)
        s.on("shop/gainMemberIntegral", p -> {
            if (s.row("members", "CustomerId", p.get("customerId")) == null) {
                return StubServer.reply(-1, "会员不存在", null);
            }
            int total = 0;
            for (Map<String, Object> r : s.rows("integral_records", "customerId", p.get("customerId"))) {
                total += ("1".equals(StubServer.text(r.get("integralType"))) ? 1 : -1) * StubServer.num(r.get("dealIntegral"));
            }
            return StubServer.ok(total);
        });
        s.on("shop/gainMemberIntegralList", p -> {
            if (s.row("members", "CustomerId", p.get("customerId")) == null) {
                return StubServer.reply(-1, "会员不存在", null);
            }
            List<Map<String, Object>> all = s.rows("integral_records", "customerId", p.get("customerId"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", all.size());
            data.put("dataList", StubServer.page(all, StubServer.num(p.get("pageIndex")) + 1, p.get("pageSize")));
            return StubServer.ok(data);
        });
    }

    static double money(Object o) {
        try {
            return Double.parseDouble(StubServer.text(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The unpaid order of this key, in any "_orders"/"_bills" table. */
    static Map<String, Object> unpaidOrder(StubServer s, Object key) {
        String k = StubServer.text(key);
        for (Map.Entry<String, List<Map<String, Object>>> t : s.db.entrySet()) {
            if (k.isEmpty() || !(t.getKey().endsWith("_orders") || t.getKey().endsWith("_bills"))) {
                continue;
            }
            for (Map<String, Object> o : t.getValue()) {
                boolean match = k.equals(StubServer.text(o.get("OrderNo"))) || k.equals(StubServer.text(o.get("BillNo")))
                        || k.equals(StubServer.text(o.get("ClubPlayerID")));
                if (match && StubServer.num(o.get("PayStatus")) != 1) {
                    return o;
                }
            }
        }
        return null;
    }

    /** The failure for a missing order or a wrong amount; else null, with the order in out[0]. */
    private static Map<String, Object> check(StubServer s, Object key, Object amount, Object[] out) {
        Map<String, Object> o = unpaidOrder(s, key);
        if (o == null) {
            return StubServer.fail("订单不存在或已支付");
        }
        if (money(amount) <= 0 || Math.abs(money(amount) - money(o.get("Amount"))) > 0.005) {
            return StubServer.fail("支付金额与订单不符");
        }
        out[0] = o;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void paid(Object[] order, String type, Object cardNo) {
        Map<String, Object> o = (Map<String, Object>) order[0];
        o.put("PayStatus", 1);
        o.put("PayType", type);
        o.put("PayCardNo", cardNo);
        o.put("PayTime", BanquetMethods.now());
    }
}
