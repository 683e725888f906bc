/*
 * Serves the shop's order screens from the tables of StubServer, registering every handler through
 * on, which first runs adopt. adopt moves the items that ShopProductMethods.order stores under
 * orderDetailList into shop_order_details and gives orderless rows orderStatus 1. Confirming
 * receipt and commenting work per item and raise the order's status once every item is done.
 * customer here maps an unknown member to "-", not null, so lookups by it find no rows.
 */
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.text;

/**
 * The shop's orders: lists by state, details, cancel/delete/confirm receipt, refunds, the pay
 * signatures, comments and after-sale applications. Orders in shop_orders (orderStatus 1 to pay,
 * 2 to receive, 3 received, 4 done, 8 invalid, 9 cancelled, 10 refunded, 11 refund asked), their
 * items in shop_order_details, comments in shop_comments, applications in shop_apply_infos.
 */
class ShopOrderMethods {
    static final int FAILED = -1;

    static void register(StubServer s) {
        on(s, "shop/productFindOrderListByOrderStatus", p -> {
            String status = text(p.get("orderStatus"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : orders(s, p.get("customerId"))) {
                if (status.isEmpty() || status.equals(text(o.get("orderStatus")))) {
                    out.add(order(s, o));
                }
            }
            out = StubServer.page(out, num(p.get("pageIndex")) + 1, p.get("pageSize"));
            return out.isEmpty() ? reply(StubServer.NO_DATA, "暂无数据", null) : ok(out);
        });
        on(s, "shop/productFindOrderDetailsByOrderId", p -> {
            Map<String, Object> o = s.row("shop_orders", "orderId", p.get("orderId"));
            return o == null ? fail("订单不存在") : ok(order(s, o));
        });
        on(s, "shop/productCancelOrderList", p -> setStatus(s, p, "订单不能取消", 9, 1));
        on(s, "shop/orderApplyRefund", p -> {
            Map<String, Object> o = s.row("shop_orders", "orderId", p.get("orderId"));
            if (o == null || num(o.get("orderStatus")) != 2 || num(o.get("deliveryStatus")) != 1
                    || num(o.get("payType")) == 4) {
                return fail("该订单不能申请退款");
            }
            o.put("orderStatus", 11);
            return ok(null);
        });
        on(s, "shop/orderCancelRefund", p -> setStatus(s, p, "该订单没有退款申请", 2, 11));
        on(s, "shop/productDeleteOrderList", p -> {
            Map<String, Object> o = s.row("shop_orders", "orderId", p.get("orderId"));
            int st = o == null ? 0 : num(o.get("orderStatus"));
            if (st != 4 && st != 8 && st != 9 && st != 10) {
                return fail("订单不能删除");
            }
            s.table("shop_orders").remove(o);
            s.table("shop_order_details").removeAll(s.rows("shop_order_details", "orderId", o.get("orderId")));
            return ok(null);
        });
        on(s, "shop/memberConfirmOrderList", p -> {
            Map<String, Object> d = s.row("shop_order_details", "odiId", p.get("orderDetailId"));
            Map<String, Object> o = d == null ? null : s.row("shop_orders", "orderId", d.get("orderId"));
            if (o == null || num(o.get("orderStatus")) != 2 || num(o.get("deliveryStatus")) != 2
                    || num(d.get("status")) != 1) {
                return fail("该商品不能确认收货");
            }
            d.put("status", 2);
            if (s.rows("shop_order_details", "orderId", o.get("orderId"), "status", 1).isEmpty()) {
                o.put("orderStatus", 3);
                o.put("deliveryStatus", 3);
            }
            return ok(null);
        });
        on(s, "shop/alipaySignature", p -> {
            Map<String, Object> o = payable(s, p);
            // The order string carries the fixed values stub for app_id and sign, unlike a real
            // Alipay app payment string, which is signed with RSA2 using the merchant's private
            // key.
            return o == null ? fail("订单不能支付") : ok("app_id=stub&out_trade_no=" + o.get("orderNo")
                    + "&total_amount=" + text(o.get("orderPayAmount")) + "&sign_type=RSA2&sign=stub");
        });
        on(s, "shop/weixinpaySignature", p -> {
            Map<String, Object> o = payable(s, p);
            if (o == null) {
                return fail("订单不能支付");
            }
            // appid, partnerid and sign are fixed here and prepayid is only built from the order
            // number, unlike WeChat Pay, where the prepay id comes from its unified order call and
            // sign is computed over these fields with the merchant key.
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("appid", "WX_APP_ID_PLACEHOLDER");
            r.put("partnerid", "stub");
            r.put("prepayid", "wx" + o.get("orderNo"));
            r.put("noncestr", Integer.toHexString(o.get("orderNo").hashCode()));
            r.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            r.put("sign", "stub");
            return ok(r);
        });
        on(s, "shop/getIP", p -> ok("{\"cip\":\"127.0.0.1\"}"));
        on(s, "shop/productAddComment", p -> {
            Map<String, Object> d = s.row("shop_order_details", "odiId", p.get("orderDetailId"));
            Map<String, Object> o = d == null ? null : s.row("shop_orders", "orderId", d.get("orderId"));
            int score = num(p.get("score"));
            if (o == null || !text(o.get("customerId")).equals(customer(s, p.get("customerId")))
                    || (num(o.get("orderStatus")) != 3 && num(o.get("orderStatus")) != 4)) {
                return fail("该商品不能评价");
            } else if (Boolean.TRUE.equals(d.get("isComment"))) {
                return fail("您已评价过该商品");
            } else if (score < 1 || score > 5 || text(p.get("content")).isEmpty()) {
                return fail("请填写评分和评价内容");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("commentId", s.nextId("shop_comments", "commentId"));
            c.put("orderDetailId", d.get("odiId"));
            c.put("productId", d.get("productId"));
            c.put("customerId", o.get("customerId"));
            c.put("score", score);
            c.put("content", text(p.get("content")));
            c.put("commentIp", text(p.get("commentIp")));
            c.put("commentTime", now());
            c.put("shopDate", o.get("createDate"));
            c.put("cmtImageList", new ArrayList<>());
            s.table("shop_comments").add(c);
            d.put("isComment", true);
            boolean all = true;
            for (Map<String, Object> x : s.rows("shop_order_details", "orderId", o.get("orderId"))) {
                all &= Boolean.TRUE.equals(x.get("isComment"));
            }
            if (all) {
                o.put("orderStatus", 4);
            }
            return reply(StubServer.OK, "评价成功", null);
        });
        on(s, "shop/productFindCommentByOrderDetailId", p -> ok(StubServer.page(
                s.rows("shop_comments", "orderDetailId", p.get("orderDetailId")),
                num(p.get("pageIndex")) + 1, p.get("pageSize"))));
        on(s, "shop/productSaveApplyInfo", p -> {
            Map<String, Object> d = s.row("shop_order_details", "odiId", p.get("orderDetailId"));
            Map<String, Object> o = d == null ? null : s.row("shop_orders", "orderId", d.get("orderId"));
            int type = num(p.get("subType"));
            if (o == null || num(o.get("orderStatus")) != 4 || Boolean.TRUE.equals(d.get("isSaleService"))
                    || !text(o.get("customerId")).equals(customer(s, p.get("subBy")))) {
                return fail("该商品不能申请售后");
            } else if (type < 1 || type > 3 || text(p.get("description")).trim().isEmpty()) {
                return fail("请填写问题描述");
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("applyId", s.nextId("shop_apply_infos", "applyId"));
            a.put("orderDetailId", d.get("odiId"));
            a.put("subBy", o.get("customerId"));
            a.put("subType", type);
            a.put("description", text(p.get("description")));
            a.put("status", 1);
            a.put("subTime", now());
            s.table("shop_apply_infos").add(a);
            d.put("isSaleService", true);
            return reply(StubServer.OK, "申请已提交", null);
        });
        on(s, "shop/productFindApplyInfoList", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : s.rows("shop_apply_infos", "subBy", customer(s, p.get("customerId")))) {
                Map<String, Object> d = s.row("shop_order_details", "odiId", a.get("orderDetailId"));
                Map<String, Object> r = new LinkedHashMap<>(d == null ? Map.of() : d);
                Map<String, Object> o = d == null ? null : s.row("shop_orders", "orderId", d.get("orderId"));
                r.put("orderNo", o == null ? "" : o.get("orderNo"));
                r.putAll(a);
                out.add(r);
            }
            out.sort(Comparator.comparing((Map<String, Object> r) -> text(r.get("subTime"))).reversed());
            out = StubServer.page(out, num(p.get("pageIndex")) + 1, p.get("pageSize"));
            return out.isEmpty() ? reply(StubServer.NO_DATA, "暂无数据", null) : ok(out);
        });
    }

    static void on(StubServer s, String name, Function<Map<String, Object>, Map<String, Object>> method) {
        s.on(name, p -> {
            adopt(s);
            return method.apply(p);
        });
    }

    /** Orders placed at checkout hold their items: they move to shop_order_details, as these methods keep them. */
    @SuppressWarnings("unchecked")
    static void adopt(StubServer s) {
        for (Map<String, Object> o : s.table("shop_orders")) {
            Object items = o.remove("orderDetailList");
            if (items instanceof List) {
                for (Map<String, Object> d : (List<Map<String, Object>>) items) {
                    d.put("orderId", o.get("orderId"));
                    d.putIfAbsent("isComment", false);
                    d.putIfAbsent("isSaleService", false);
                    s.table("shop_order_details").add(d);
                }
            }
            o.putIfAbsent("orderStatus", 1);
        }
    }

    static Map<String, Object> fail(String msg) {
        return reply(FAILED, msg, null);
    }

    /** The member's CustomerId, whether the app sends it or his UserId. */
    static String customer(StubServer s, Object id) {
        String t = text(id);
        Map<String, Object> m = s.row("members", "UserId", t);
        m = m != null ? m : s.row("members", "CustomerId", t);
        return m == null || t.isEmpty() ? "-" : text(m.get("CustomerId"));
    }

    /** The member's orders, newest first. */
    static List<Map<String, Object>> orders(StubServer s, Object id) {
        List<Map<String, Object>> out = s.rows("shop_orders", "customerId", customer(s, id));
        out.sort(Comparator.comparing((Map<String, Object> o) -> text(o.get("createDate"))).reversed());
        return out;
    }

    /** An order as the screens read it: its row under "orderList", its items under "orderDetailList". */
    static Map<String, Object> order(StubServer s, Map<String, Object> o) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("orderList", o);
        r.put("orderDetailList", s.rows("shop_order_details", "orderId", o.get("orderId")));
        return r;
    }

    static Map<String, Object> setStatus(StubServer s, Map<String, Object> p, String refusal, int to, int from) {
        Map<String, Object> o = s.row("shop_orders", "orderId", p.get("orderId"));
        if (o == null || num(o.get("orderStatus")) != from) {
            return fail(refusal);
        }
        o.put("orderStatus", to);
        return ok(null);
    }

    /** The member's unpaid order of this number, when the total asked is its amount. */
    static Map<String, Object> payable(StubServer s, Map<String, Object> p) {
        Map<String, Object> o = s.row("shop_orders", "orderNo", p.get("objId"));
        boolean ok = o != null && num(o.get("orderStatus")) == 1
                && text(o.get("customerId")).equals(customer(s, p.get("customerId")))
                && Math.abs(Double.parseDouble("0" + text(p.get("total"))) - Double.parseDouble(text(o.get("orderPayAmount")))) < 0.005;
        return ok ? o : null;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
