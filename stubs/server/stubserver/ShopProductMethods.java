package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The shop's products, comments, favourites, reading history, cart, adverts, coupons, invoice details and orders. */
class ShopProductMethods {
    static final int FAIL = -1;

    static void register(StubServer s) {
        s.on("shop/productFindDetailedInfoByProductId", p -> detail(s, p.get("productId"), p.get("customerId"), false));
        s.on("shop/integralProductFindDetailedInfoByProductId", p -> detail(s, p.get("productId"), p.get("customerId"), true));
        s.on("shop/productFindDetailedInfoBySkuId", p -> {
            Map<String, Object> sku = s.row("shop_skus", "skuId", p.get("skuId"));
            Map<String, Object> act = s.row("shop_activity_skus", "skuId", p.get("skuId"), "activityId", p.get("activityId"));
            if (sku == null || act == null) {
                return StubServer.reply(FAIL, "活动商品不存在", null);
            }
            Map<String, Object> d = detail(s, sku.get("productId"), p.get("customerId"), false);
            Map<String, Object> data = data(d), info = new LinkedHashMap<>(sku);
            info.putAll(act);
            data.put("skuInfo", info);
            return d;
        });
        s.on("shop/productFindCommentListByProductId", p -> {
            List<Map<String, Object>> all = s.rows("shop_comments", "productId", p.get("productId"));
            int high = 0, mid = 0, low = 0, pics = 0;
            for (Map<String, Object> c : all) {
                int score = StubServer.num(c.get("score"));
                high += score >= 4 ? 1 : 0;
                mid += score == 3 ? 1 : 0;
                low += score <= 2 ? 1 : 0;
                pics += c.get("cmtImageList") instanceof List && !((List<?>) c.get("cmtImageList")).isEmpty() ? 1 : 0;
            }
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("highComment", "" + high);
            count.put("mediumComment", "" + mid);
            count.put("lowComment", "" + low);
            count.put("addComment", "" + pics);
            count.put("totalComment", "" + all.size());
            count.put("highCommentRate", all.isEmpty() ? "100%" : (high * 100 / all.size()) + "%");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("commentCount", count);
            data.put("commentList", page0(all, p.get("pageIndex"), p.get("pageSize")));
            return StubServer.ok(data);
        });
        s.on("shop/productAddShoppingCart", p -> {
            String c = customer(s, p.get("customerId"));
            Map<String, Object> sku = s.row("shop_skus", "skuId", p.get("skuId"));
            int n = StubServer.num(p.get("quantity"));
            if (c == null) {
                return StubServer.reply(FAIL, "请先登录", null);
            }
            if (sku == null || n < 1) {
                return StubServer.reply(FAIL, "商品不存在", null);
            }
            Map<String, Object> cart = s.row("shop_carts", "customerId", c, "skuId", sku.get("skuId"));
            int total = n + (cart == null ? 0 : StubServer.num(cart.get("quantity")));
            if (total > StubServer.num(sku.get("surplusQuantity"))) {
                return StubServer.reply(FAIL, "库存不足", null);
            }
            if (cart == null) {
                cart = new LinkedHashMap<>();
                cart.put("cartId", "" + s.nextId("shop_carts", "cartId"));
                cart.put("customerId", c);
                cart.put("skuId", sku.get("skuId"));
                s.table("shop_carts").add(cart);
            }
            cart.put("quantity", total);
            return StubServer.reply(StubServer.OK, "已加入购物车", null);
        });
        s.on("shop/productCollectionProduct", p -> {
            String c = customer(s, p.get("customerId"));
            if (c == null || s.row("shop_products", "productId", p.get("productId")) == null) {
                return StubServer.reply(FAIL, "收藏失败", null);
            }
            if (s.row("shop_collections", "customerId", c, "productId", p.get("productId")) == null) {
                s.table("shop_collections").add(map("customerId", c, "productId", StubServer.text(p.get("productId")), "createDate", now()));
            }
            return StubServer.reply(StubServer.OK, "收藏成功", null);
        });
        s.on("shop/productCancelCollection", p -> {
            s.table("shop_collections").removeAll(s.rows("shop_collections", "customerId", customer(s, p.get("customerId")),
                    "productId", p.get("productId")));
            return StubServer.reply(StubServer.OK, "已取消收藏", null);
        });
        s.on("shop/productSaveReadLog", p -> {
            String c = customer(s, p.get("customerId"));
            if (c == null) {
                return StubServer.reply(FAIL, "未登录", null);
            }
            s.table("shop_read_logs").removeAll(s.rows("shop_read_logs", "customerId", c, "productId", p.get("productId")));
            s.table("shop_read_logs").add(0, map("customerId", c, "productId", StubServer.text(p.get("productId")),
                    "skuId", StubServer.text(p.get("skuId")), "readDate", now()));
            return StubServer.ok(null);
        });
        s.on("shop/productFindCustomerReadLog", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> log : s.rows("shop_read_logs", "customerId", customer(s, p.get("customerId")))) {
                Map<String, Object> sku = s.row("shop_skus", "skuId", log.get("skuId"));
                Map<String, Object> product = s.row("shop_products", "productId", log.get("productId"));
                if (sku != null && product != null) {
                    out.add(map("productId", log.get("productId"), "skuId", log.get("skuId"), "productName", product.get("productName"),
                            "picSmall", sku.get("picSmall"), "productPrice", sku.get("productPrice")));
                }
            }
            return out.isEmpty() ? StubServer.reply(StubServer.NO_DATA, "暂无浏览记录", null)
                    : StubServer.ok(page0(out, p.get("pageIndex"), p.get("pageSize")));
        });
        s.on("shop/mallAdvertClickAdvert", p -> {
            Map<String, Object> ad = s.row("shop_adverts", "id", p.get("advertId"));
            if (ad == null) {
                return StubServer.reply(FAIL, "广告不存在", null);
            }
            ad.put("clicks", StubServer.num(ad.get("clicks")) + 1);
            return StubServer.ok(null);
        });
        s.on("shop/advShopCartTop", p -> StubServer.ok(s.rows("shop_adverts", "position", "cartTop")));
        s.on("shop/productFindShoppingCartListByCustomerId", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> cart : s.rows("shop_carts", "customerId", customer(s, p.get("customerId")))) {
                Map<String, Object> row = new LinkedHashMap<>(s.row("shop_skus", "skuId", cart.get("skuId")));
                row.put("productPrice1", row.get("productPrice"));
                row.putAll(cart);
                out.add(row);
            }
            return out.isEmpty() ? StubServer.reply(StubServer.NO_DATA, "购物车是空的", null) : StubServer.ok(out);
        });
        s.on("shop/productModifyShoppingCart", p -> {
            Map<String, Object> cart = s.row("shop_carts", "cartId", p.get("cartId"));
            int n = StubServer.num(p.get("quantity"));
            if (cart == null || n < 1) {
                return StubServer.reply(FAIL, "修改失败", null);
            }
            if (n > StubServer.num(s.row("shop_skus", "skuId", cart.get("skuId")).get("surplusQuantity"))) {
                return StubServer.reply(FAIL, "库存不足", null);
            }
            cart.put("quantity", n);
            return StubServer.ok(null);
        });
        s.on("shop/productDeleteShoppingCartByCartIds", p -> {
            List<?> ids = p.get("cartIds") instanceof List ? (List<?>) p.get("cartIds") : new ArrayList<>();
            if (ids.isEmpty()) {
                return StubServer.reply(FAIL, "请选择商品", null);
            }
            for (Object id : ids) {
                s.table("shop_carts").removeAll(s.rows("shop_carts", "cartId", id));
            }
            return StubServer.reply(StubServer.OK, "删除成功", null);
        });
        s.on("shop/memberFindAvailableDiscountCouponList", p -> coupons(s, p, 4, "productId", p.get("productIds")));
        s.on("shop/memberFindAvailableDeductionCouponList", p -> coupons(s, p, 3, null, p.get("orderAmount")));
        s.on("shop/memberFindAvailableExchangeCouponList", p -> coupons(s, p, 2, "skuId", p.get("skuIds")));
        s.on("shop/memberFindAvailableServiceCouponList", p -> coupons(s, p, 1, "skuId", p.get("skuIds")));
        s.on("shop/memberFindInvoiceBasisList", p -> {
            List<Map<String, Object>> out = s.rows("shop_invoices", "customerId", customer(s, p.get("customerId")), "deleted", false);
            return out.isEmpty() ? StubServer.reply(StubServer.NO_DATA, "暂无发票信息", null) : StubServer.ok(out);
        });
        s.on("shop/memberSetDefaultInvoiceBasis", p -> {
            String c = customer(s, p.get("customerId"));
            if (s.row("shop_invoices", "customerId", c, "invoiceId", p.get("invoiceId"), "deleted", false) == null) {
                return StubServer.reply(FAIL, "发票信息不存在", null);
            }
            for (Map<String, Object> r : s.rows("shop_invoices", "customerId", c)) {
                r.put("isDefault", StubServer.text(r.get("invoiceId")).equals(StubServer.text(p.get("invoiceId"))));
            }
            return StubServer.reply(StubServer.OK, "设置成功", null);
        });
        s.on("shop/memberSoftDeleteInvoiceBasis", p -> {
            Map<String, Object> r = s.row("shop_invoices", "invoiceId", p.get("invoiceId"), "deleted", false);
            if (r == null) {
                return StubServer.reply(FAIL, "发票信息不存在", null);
            }
            r.put("deleted", true);
            return StubServer.reply(StubServer.OK, "删除成功", null);
        });
        s.on("shop/memberAddOrEditInvoiceBasis", p -> {
            String c = customer(s, p.get("customerId"));
            String id = StubServer.text(p.get("invoiceId"));
            Map<String, Object> r = id.isEmpty() ? null : s.row("shop_invoices", "customerId", c, "invoiceId", id, "deleted", false);
            if (c == null || (!id.isEmpty() && r == null)) {
                return StubServer.reply(FAIL, "发票信息不存在", null);
            }
            if (r == null) {
                r = map("invoiceId", "" + s.nextId("shop_invoices", "invoiceId"), "customerId", c, "deleted", false);
                s.table("shop_invoices").add(r);
            }
            for (String k : Arrays.asList("companyAme", "identificationCode", "registerAddress", "registerTelephone",
                    "openingBank", "bankId", "isDefault", "description")) {
                r.put(k, p.get(k));
            }
            return StubServer.reply(StubServer.OK, "保存成功", null);
        });
        s.on("shop/productAddOrderList", p -> order(s, p, false));
        s.on("shop/integralExchangeProduct", p -> order(s, p, true));
    }

    /** A product's page: its info, pictures, attributes, SKUs and whether the customer keeps it. */
    static Map<String, Object> detail(StubServer s, Object productId, Object customerId, boolean integral) {
        Map<String, Object> product = s.row("shop_products", "productId", productId);
        if (product == null || integral && !Boolean.TRUE.equals(product.get("integral"))) {
            return StubServer.reply(FAIL, "商品不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("productInfo", product);
        data.put("picList", product.get("picList"));
        data.put("productValueList", product.get("productValueList"));
        data.put("productSkuList", s.rows("shop_skus", "productId", productId));
        data.put("isFavourite", s.row("shop_collections", "customerId", customer(s, customerId), "productId", productId) != null);
        return StubServer.ok(data);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data(Map<String, Object> reply) {
        return (Map<String, Object>) reply.get("data");
    }

    /** The customer's unused coupons of a type that fit what the order holds (ids listed, or the amount reached). */
    static Map<String, Object> coupons(StubServer s, Map<String, Object> p, int type, String key, Object fits) {
        List<String> ids = Arrays.asList(StubServer.text(fits).split(","));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.rows("shop_coupons", "customerId", customer(s, p.get("customerId")), "couponType", type, "type", 0)) {
            boolean fit = key == null ? Double.parseDouble("0" + StubServer.text(fits)) >= StubServer.num(c.get("minAmount"))
                    : ids.contains(StubServer.text(c.get(key))) || "1".equals(StubServer.text(c.get(key)));
            if (fit) {
                out.add(c);
            }
        }
        return out.isEmpty() ? StubServer.reply(StubServer.NO_DATA, "暂无可用优惠券", null) : StubServer.ok(out);
    }

    /** Places an order (paid later) or, for points, exchanges the points for it at once. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> order(StubServer s, Map<String, Object> p, boolean integral) {
        Map<String, Object> head = p.get("orderList") instanceof Map ? (Map<String, Object>) p.get("orderList") : new LinkedHashMap<>();
        List<Map<String, Object>> lines = p.get("orderDetails") instanceof List ? (List<Map<String, Object>>) p.get("orderDetails") : new ArrayList<>();
        String c = customer(s, head.get("customerId"));
        if (c == null) {
            return StubServer.reply(FAIL, "请先登录", null);
        }
        if (lines.isEmpty()) {
            return StubServer.reply(FAIL, "请选择商品", null);
        }
        List<Map<String, Object>> details = new ArrayList<>();
        for (Map<String, Object> line : lines) {
            Map<String, Object> sku = s.row("shop_skus", "skuId", line.get("skuId"));
            if (sku == null || StubServer.num(line.get("quantity")) > StubServer.num(sku.get("surplusQuantity"))) {
                return StubServer.reply(FAIL, (sku == null ? "商品" : sku.get("skuName")) + "库存不足", null);
            }
            details.add(map("skuId", sku.get("skuId"), "productId", sku.get("productId"), "skuName", sku.get("skuName"),
                    "picSmall", sku.get("picSmall"), "attributes", sku.get("attributes"), "price", line.get("price"),
                    "quantity", StubServer.num(line.get("quantity")), "status", 1,
                    "productType", s.row("shop_products", "productId", sku.get("productId")).get("productType")));
        }
        Map<String, Object> coupon = null;
        if (!StubServer.text(head.get("couponCode")).isEmpty()) {
            coupon = s.row("shop_coupons", "customerId", c, "couponCode", head.get("couponCode"), "type", 0);
            if (coupon == null) {
                return StubServer.reply(FAIL, "优惠券不可用", null);
            }
        }
        if (!StubServer.text(head.get("invoiceCode")).isEmpty()
                && s.row("shop_invoices", "customerId", c, "invoiceId", head.get("invoiceCode"), "deleted", false) == null) {
            return StubServer.reply(FAIL, "发票信息不存在", null);
        }
        Map<String, Object> points = s.row("shop_points", "customerId", c);
        double pay = Double.parseDouble("0" + StubServer.text(head.get("orderPayAmount")));
        if (integral) {
            if (points == null || StubServer.num(points.get("integral")) < pay) {
                return StubServer.reply(FAIL, "积分不足", null);
            }
            points.put("integral", StubServer.num(points.get("integral")) - (int) pay);
        }
        if (coupon != null) {
            coupon.put("type", 1);
        }
        int id = s.nextId("shop_orders", "orderId");
        for (Map<String, Object> d : details) {
            Map<String, Object> sku = s.row("shop_skus", "skuId", d.get("skuId"));
            sku.put("surplusQuantity", StubServer.num(sku.get("surplusQuantity")) - StubServer.num(d.get("quantity")));
            d.put("odiId", id + "0" + details.indexOf(d));
        }
        Map<String, Object> order = new LinkedHashMap<>(head);
        order.put("orderId", "" + id);
        order.put("orderNo", "WH" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
        order.put("customerId", c);
        order.put("createDate", now());
        order.put("payType", integral ? 4 : 0);
        order.put("deliveryStatus", 0);
        if (integral) {
            order.put("orderStatus", 2);
        }
        order.put("isIntegral", integral);
        order.put("orderDetailList", details);
        s.table("shop_orders").add(order);
        return reply(integral ? "兑换成功" : "下单成功", map("orderId", "" + id, "orderNo", order.get("orderNo")));
    }

    static Map<String, Object> reply(String msg, Object data) {
        return StubServer.reply(StubServer.OK, msg, data);
    }

    /** The shop's customer id of a member, sent either as his CustomerId or his UserId; null for no member. */
    static String customer(StubServer s, Object id) {
        Map<String, Object> m = s.row("members", "CustomerId", id);
        if (m == null) {
            m = s.row("members", "UserId", id);
        }
        return m == null || StubServer.text(id).isEmpty() ? null : StubServer.text(m.get("CustomerId"));
    }

    /** Page pageIndex (counted from 0) of pageSize rows. */
    static List<Map<String, Object>> page0(List<Map<String, Object>> list, Object pageIndex, Object pageSize) {
        return StubServer.page(list, StubServer.num(pageIndex) + 1, pageSize);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
