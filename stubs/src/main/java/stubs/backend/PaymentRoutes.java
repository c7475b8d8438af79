/*
 * Stand-in for the game's backend service: the payment routes of BackendServer (create order,
 * pay notify, repay orders), in memory.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Orders are created by createOrder and paid by pay notify with a store receipt; a receipt counts
 * once. A repay order is a refunded order of a user, added by {@link #addRepayOrderForTest}; it
 * leaves the user's list once an order created against its tradeNo (refundTradeNo) is paid.
 */
public final class PaymentRoutes {
    private static final class Order {
        String userId;
        String productId;
        String refundTradeNo;
        boolean paid;
    }

    /** A repay order as the client reads it. */
    private static final class RepayOrder {
        String tradeNo;
        String productId;
        int platform = 2;
        String currency;
        String refundAmount;
    }

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Set<String> USED_RECEIPTS = ConcurrentHashMap.newKeySet();
    private static final Map<String, List<RepayOrder>> REPAY_ORDERS = new ConcurrentHashMap<>();

    private PaymentRoutes() {
    }

    /** Test-facing: the user has a refunded Google Play order of the product to repay; returns its tradeNo. */
    public static String addRepayOrderForTest(String userId, String productId, String currency, String refundAmount) {
        RepayOrder repayOrder = new RepayOrder();
        repayOrder.tradeNo = UUID.randomUUID().toString();
        repayOrder.productId = productId;
        repayOrder.currency = currency;
        repayOrder.refundAmount = refundAmount;
        REPAY_ORDERS.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(repayOrder);
        return repayOrder.tradeNo;
    }

    static void register(BackendServer backend) {
        // body: CheckPayParams; data: {"tradeNo"}
        backend.userRoute("/trade/v1/client/createOrder", (request, userId) -> {
            JsonObject body = request.json();
            Order order = new Order();
            order.userId = userId;
            order.productId = string(body, "productId");
            order.refundTradeNo = string(body, "refundTradeNo");
            String tradeNo = UUID.randomUUID().toString().replace("-", "");
            ORDERS.put(tradeNo, order);
            JsonObject data = new JsonObject();
            data.addProperty("tradeNo", tradeNo);
            return BackendServer.ok(data);
        });
        // body: SubmitOrderParams (rawCallback = receipt); data: {"isSuccess"}. Without a tradeNo
        // ("" or "0": promotion redemption, replenishment) the receipt itself makes a paid order.
        backend.userRoute("/callback/v1/client/pay/notify", (request, userId) -> {
            JsonObject body = request.json();
            String receipt = string(body, "rawCallback");
            String tradeNo = string(body, "tradeNo");
            String productId = string(body, "productId");
            if (receipt.isEmpty() || USED_RECEIPTS.contains(receipt)) {
                return BackendServer.error(400, 400, "invalid or used receipt");
            }
            Order order;
            if (tradeNo.isEmpty() || "0".equals(tradeNo)) {
                order = new Order();
                order.userId = userId;
                order.productId = productId;
                order.refundTradeNo = "";
                ORDERS.put(UUID.randomUUID().toString().replace("-", ""), order);
            } else {
                order = ORDERS.get(tradeNo);
                if (order == null || !order.userId.equals(userId) || !order.productId.equals(productId)) {
                    return BackendServer.error(400, 400, "unknown order");
                }
                if (order.paid) {
                    return BackendServer.error(400, 400, "order already paid");
                }
            }
            USED_RECEIPTS.add(receipt);
            order.paid = true;
            List<RepayOrder> repayOrders = REPAY_ORDERS.get(userId);
            if (repayOrders != null) {
                repayOrders.removeIf(r -> r.tradeNo.equals(order.refundTradeNo));
            }
            JsonObject data = new JsonObject();
            data.addProperty("isSuccess", true);
            return BackendServer.ok(data);
        });
        // query: userId (the signed-in user); data: {"list":[{tradeNo, productId, platform, currency, refundAmount}]}
        backend.userRoute("/order/v1/user/repayOrders", (request, userId) -> {
            if (!userId.equals(request.query.get("userId"))) {
                return BackendServer.error(401, 401, "not that user");
            }
            JsonObject data = new JsonObject();
            data.add("list", BackendServer.GSON.toJsonTree(
                    new ArrayList<>(REPAY_ORDERS.getOrDefault(userId, new ArrayList<>()))));
            return BackendServer.ok(data);
        });
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }
}
