/*
 * Serves the shop's front screens from the in-memory tables of StubServer: register binds each
 * shop/... request name to a handler that reads rows through s.row, s.rows and s.table and wraps
 * the result with StubServer.ok or StubServer.reply. products joins each matching
 * shop_product_class row with its shop_products and shop_skus rows, and the category, discount,
 * search and favourite lists are built from it. The two points exchanges call check, which either
 * returns a refusal message or deducts the cost from the customer's shop_points row and returns
 * null, so the handlers write the coupon or lower the stock only after it. The customer lookup,
 * map, page0 and reply come from ShopProductMethods.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ShopProductMethods.customer;
import static stubserver.ShopProductMethods.map;
import static stubserver.ShopProductMethods.page0;
import static stubserver.ShopProductMethods.reply;

/** The shop's front: categories, search, the activity area, favourites, my coupons and the points shop. */
class ShopFrontMethods {
    static final int FAIL = -1;

    static void register(StubServer s) {
        s.on("shop/productGetAllRootCategoryList", p -> StubServer.ok(s.rows("shop_categories", "parentId", "")));
        s.on("shop/productGetSubclassificationListAndProductList", p -> {
            if (s.row("shop_categories", "categoryId", p.get("categoryId")) == null) {
                return StubServer.reply(FAIL, "分类不存在", null);
            }
            List<Map<String, Object>> subs = new ArrayList<>();
            for (Map<String, Object> c : s.rows("shop_categories", "parentId", p.get("categoryId"))) {
                subs.add(map("categoryId", c.get("categoryId"), "cname", c.get("cname"), "productInfoList", products(s, "categoryId", c.get("categoryId"))));
            }
            return StubServer.ok(map("bannerList", s.rows("shop_adverts", "position", "category", "categoryId", p.get("categoryId")), "productList", subs));
        });
        s.on("shop/findAllDiscountProductByPage", p ->
                StubServer.ok(map("dataList", StubServer.page(products(s, "isDiscount", 1), p.get("pageIndex"), p.get("pageSize")))));
        s.on("shop/productFindMoreProductListByCategoryId", p ->
                StubServer.ok(StubServer.page(products(s, "categoryId", p.get("categoryId")), p.get("pageIndex"), p.get("pageSize"))));
        s.on("shop/productFindProductListByName", p -> {
            String name = StubServer.text(p.get("productName")).trim();
            if (name.isEmpty()) {
                return StubServer.reply(FAIL, "请输入商品名称", null);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : products(s)) {
                if (StubServer.text(r.get("productName")).contains(name)) {
                    out.add(r);
                }
            }
            return out.isEmpty() ? StubServer.reply(StubServer.NO_DATA, "没有找到相关商品", null)
                    : StubServer.ok(StubServer.page(out, p.get("pageIndex"), p.get("pageSize")));
        });
        s.on("shop/mallActivityFindActivityAndProduct", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> act : s.table("shop_activities")) {
                List<Map<String, Object>> goods = new ArrayList<>();
                for (Map<String, Object> a : s.rows("shop_activity_skus", "activityId", act.get("id"))) {
                    Map<String, Object> sku = s.row("shop_skus", "skuId", a.get("skuId"));
                    Map<String, Object> cls = s.row("shop_product_class", "productId", sku.get("productId"));
                    goods.add(map("activityId", act.get("id"), "skuId", sku.get("skuId"), "productId", sku.get("productId"),
                            "skuName", sku.get("skuName"), "picSmall", sku.get("picSmall"), "price", a.get("activityPrice"),
                            "marketPrice", sku.get("productPrice"), "productType", cls == null ? 2 : cls.get("productType")));
                }
                out.add(map("title", act.get("title"), "mallActivity", act, "mallActivityGoodList", goods));
            }
            return StubServer.ok(out);
        });
        s.on("shop/advActivityBanner", p -> StubServer.ok(s.rows("shop_adverts", "position", "activity")));
        s.on("shop/advPointMall", p -> StubServer.ok(s.rows("shop_adverts", "position", "pointMall")));
        s.on("shop/productFindCollectionListByCustomerId", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : s.rows("shop_collections", "customerId", customer(s, p.get("customerId")))) {
                for (Map<String, Object> r : products(s, "productId", c.get("productId"))) {
                    r.put("objId", r.get("productId"));
                    r.put("activityId", "");
                    out.add(r);
                }
            }
            out = page0(out, p.get("pageIndex"), p.get("pageSize"));
            return out.isEmpty() ? StubServer.reply(StubServer.NO_DATA, "暂无收藏", null) : StubServer.ok(out);
        });
        s.on("shop/memberCouponList", p -> {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
            int status = StubServer.num(p.get("status"));
            if (customer(s, p.get("customerId")) == null || status < 1 || status > 3) {
                return StubServer.reply(FAIL, "请先登录", null);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : s.rows("shop_coupons", "customerId", customer(s, p.get("customerId")))) {
                int type = StubServer.num(c.get("type"));
                boolean expired = type == 2 || type == 0 && StubServer.text(c.get("validTimeEnd")).compareTo(now) < 0;
                if (status == 1 && type == 0 && !expired || status == 2 && type == 1 || status == 3 && expired) {
                    out.add(c);
                }
            }
            return StubServer.ok(out);
        });
        s.on("shop/findCouponListByCouponType", p -> StubServer.ok(s.rows("shop_point_coupons", "couponType", p.get("couponType"))));
        s.on("shop/productGainShopIntegralList", p -> StubServer.ok(s.table("shop_redeem_items")));
        s.on("shop/memberFindCouponDetail", p -> {
            Map<String, Object> c = s.row("shop_point_coupons", "crId", p.get("couponId"));
            return c == null ? StubServer.reply(FAIL, "优惠券不存在", null) : StubServer.ok(map("coupon", c));
        });
        s.on("shop/memberExchangeCouponByIntegral", p -> {
            Map<String, Object> c = s.row("shop_point_coupons", "crId", p.get("couponId"));
            int n = Math.max(1, StubServer.num(p.get("couponNum")));
            String fail = check(s, p.get("customerId"), c, StubServer.num(c == null ? 0 : c.get("changeIntegral")) * n, p.get("level"));
            if (fail != null) {
                return StubServer.reply(FAIL, fail, null);
            }
            Map<String, Object> mine = new LinkedHashMap<>(c);
            mine.remove("crId");
            mine.remove("changeIntegral");
            mine.put("couponCode", "CP" + String.format("%03d", s.table("shop_coupons").size() + 1));
            mine.put("customerId", customer(s, p.get("customerId")));
            mine.put("type", 0);
            mine.put("count", n);
            s.table("shop_coupons").add(mine);
            return reply("兑换成功", null);
        });
        s.on("shop/productRedeemItems", p -> {
            Map<String, Object> item = s.row("shop_redeem_items", "siId", p.get("siId"));
            String fail = item != null && StubServer.num(item.get("stock")) < 1 ? "已兑完"
                    : check(s, p.get("customerId"), item, StubServer.num(item == null ? 0 : item.get("changeIntegral")), null);
            if (fail != null) {
                return StubServer.reply(FAIL, fail, null);
            }
            item.put("stock", StubServer.num(item.get("stock")) - 1);
            s.table("shop_redeems").add(map("customerId", customer(s, p.get("customerId")), "siId", item.get("siId"), "createDate", ShopProductMethods.now()));
            return reply("兑换成功", null);
        });
        s.on("shop/memberCenterOverviewData", p -> {
            String c = customer(s, p.get("customerId"));
            Map<String, Object> points = s.row("shop_points", "customerId", c);
            return c == null ? StubServer.reply(FAIL, "请先登录", null) : StubServer.ok(map("integral", points == null ? 0 : points.get("integral"),
                    "couponCount", s.rows("shop_coupons", "customerId", c, "type", 0).size(), "collectionCount", s.rows("shop_collections", "customerId", c).size()));
        });
        s.on("shop/selectAllIntegralProduct", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> prod : s.rows("shop_products", "integral", true)) {
                Map<String, Object> sku = s.row("shop_skus", "productId", prod.get("productId"));
                out.add(map("productId", prod.get("productId"), "productName", prod.get("productName"), "picSmall", sku.get("picSmall"),
                        "integralValue", sku.get("integralValue"), "productType", 2));
            }
            return StubServer.ok(map("dataList", page0(out, p.get("pageIndex"), p.get("pageSize"))));
        });
    }

    /** Why the customer cannot spend these points on this row (null when he can); takes the points when he can. */
    static String check(StubServer s, Object customerId, Map<String, Object> row, int cost, Object level) {
        String c = customer(s, customerId);
        if (c == null) {
            return "请先登录";
        }
        if (row == null) {
            return "兑换项目不存在";
        }
        int grade = StubServer.num(row.get("changeGrade"));
        if (level != null && grade > 0 && grade != StubServer.num(level)) {
            return "会员等级不符";
        }
        Map<String, Object> points = s.row("shop_points", "customerId", c);
        if (points == null || StubServer.num(points.get("integral")) < cost) {
            return "积分不足";
        }
        points.put("integral", StubServer.num(points.get("integral")) - cost);
        return null;
    }

    /** The shop's products as the lists show them (those classed under the given field/value pairs). */
    static List<Map<String, Object>> products(StubServer s, Object... match) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> cls : s.rows("shop_product_class", match)) {
            Map<String, Object> prod = s.row("shop_products", "productId", cls.get("productId"));
            Map<String, Object> sku = s.row("shop_skus", "productId", cls.get("productId"));
            Map<String, Object> r = new LinkedHashMap<>(cls);
            r.put("productName", prod.get("productName"));
            r.put("picSmall", sku.get("picSmall"));
            r.put("productPrice", Double.parseDouble(StubServer.text(sku.get("productPrice"))));
            out.add(r);
        }
        return out;
    }
}
