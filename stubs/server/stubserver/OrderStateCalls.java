/* The stub server's order list and an order's later life (api.md 4.11, 4.13-4.15, 3.9, 3.30, 8): the user's cancel,
 * receipt and evaluation, and the driver's side played by control calls (load, transit, arrive, cancel, truck
 * positions). Each change is pushed to the user (XMPP type 1; type 12 for the bill made at receipt). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OrderStateCalls {
    private final StubServer mServer;
    private final OrderCalls mOrders;
    /** The truck's positions while it carries an order: the pickup, reported points, reached stops. */
    private final Map<Long, List<double[]>> mTrace = new HashMap<>();
    private final List<JSONObject> mCallRecords = new ArrayList<>();

    OrderStateCalls(StubServer server) {
        mServer = server;
        mOrders = server.mOrderCalls;
        server.mCalls.put("get_order_list", this::list);
        server.mCalls.put("ensure_order", this::ensure);
        server.mCalls.put("cancel_order", this::cancel);
        server.mCalls.put("cargo_trace", this::trace);
        server.mCalls.put("evaluate_order", this::evaluate);
        server.mCalls.put("reported_call", this::reportedCall);
        server.mCalls.put("_control/load", this::controlLoad);
        server.mCalls.put("_control/transit", this::controlTransit);
        server.mCalls.put("_control/arrive", this::controlArrive);
        server.mCalls.put("_control/driver_cancel", this::controlCancel);
        server.mCalls.put("_control/position", this::controlPosition);
        server.mCalls.put("_control/calls", this::controlCalls);
    }

    /** Pushes the change (type 1) to the order's user. */
    static void changed(OrderCalls.Order o, String msg) {
        Push.send(o.mUser.mId, StubServer.obj("type", 1, "msg", msg, "order_id", o.mId));
    }

    static boolean finished(OrderCalls.Order o) {
        return o.mStatus < 1 || o.mStatus > 4;
    }

    // ---------------------------------------------------------------- the user's calls

    JSONObject list(StubServer.Req q) throws Exception {
        StubServer.User user = q.user();
        boolean finished = "1".equals(q.s("is_finish"));
        int page = Math.max(0, q.i("pageno", 0)), limit = Math.max(1, q.i("limit", 10));
        List<OrderCalls.Order> mine = new ArrayList<>();
        for (OrderCalls.Order o : mOrders.mOrders.values()) {
            if (o.mUser == user && finished(o) == finished) {
                mine.add(0, o);
            }
        }
        JSONArray data = new JSONArray();
        for (int i = page * limit; i < Math.min(mine.size(), (page + 1) * limit); i++) {
            OrderCalls.Order o = mine.get(i);
            List<OrderCalls.Stop> to = o.mTrip.mTo;
            data.put(StubServer.obj("order_id", o.mId, "order_number", String.valueOf(o.mId),
                    "ve_plates", o.mTruck.getString("car_plates"), "driver", o.mTruck.getString("name"),
                    "mobile", o.mTruck.getString("tel"), "photo_thumb", mServer.photo(o.mTruck.optString("photo_thumb")),
                    "create_time", OrderCalls.time(o.mCreated), "status", o.mStatus,
                    "status_desc", OrderCalls.statusDesc(o.mStatus), "cancel_type", o.mCancelType,
                    "price", o.mTrip.mPrice, "order_type", o.mType, "is_read", o.mRead ? 1 : 0,
                    "from_address", o.mTrip.mFrom.mAddress, "to_address", to.get(to.size() - 1).mAddress,
                    "delivery_time", OrderCalls.time(o.mTrip.mDelivery)));
        }
        return StubServer.obj("errorcode", 0, "info", "", "total_page", (mine.size() + limit - 1) / limit,
                "hasnext", (page + 1) * limit < mine.size() ? 1 : 0, "data", data);
    }

    JSONObject ensure(StubServer.Req q) throws Exception {
        OrderCalls.Order o = mOrders.ownOrder(q);
        if (o.mStatus != 4) {
            throw new StubServer.Fail("货物送达后才能确认收货");
        }
        o.mStatus = 5;
        o.mCompleted = OrderCalls.now();
        changed(o, "订单" + o.mId + "已确认收货，请评价司机");
        Push.send(o.mUser.mId, StubServer.obj("type", 12, "msg",
                "订单" + o.mId + "的账单已生成，运费" + OrderCalls.fee(String.valueOf(o.mTrip.mPrice)) + "元"));
        return StubServer.envelope(0, "确认收货成功", null);
    }

    JSONObject cancel(StubServer.Req q) throws Exception {
        OrderCalls.Order o = mOrders.ownOrder(q);
        if (o.mStatus != 1 && o.mStatus != 2) {
            throw new StubServer.Fail("订单当前状态不能取消");
        } else if (q.s("reason").isEmpty()) {
            throw new StubServer.Fail("请选择取消原因");
        }
        o.mStatus = -1;
        o.mCancelType = 2;
        changed(o, "您已取消订单" + o.mId + "：" + q.s("reason"));
        return StubServer.ok(StubServer.obj("order_type", o.mType == 4 ? "map" : "text"));
    }

    JSONObject trace(StubServer.Req q) throws Exception {
        OrderCalls.Order o = mOrders.ownOrder(q);
        if (o.mStatus < 3 || o.mStatus > 5) {
            throw new StubServer.Fail("未获取该货物轨迹");
        }
        JSONArray data = new JSONArray();
        for (double[] p : mTrace.getOrDefault(o.mId, List.of())) {
            data.put(StubServer.obj("latitude", p[0], "longitude", p[1]));
        }
        return StubServer.ok(data);
    }

    JSONObject evaluate(StubServer.Req q) throws Exception {
        OrderCalls.Order o = mOrders.ownOrder(q);
        int level = q.i("comment_level", 0);
        if (o.mStatus != 5) {
            throw new StubServer.Fail(o.mStatus == 7 ? "订单已评价" : "确认收货后才能评价");
        } else if (level != 1 && level != 2) {
            throw new StubServer.Fail("请选择好评或差评");
        } else if (q.s("comment").isEmpty()) {
            throw new StubServer.Fail("请输入评价内容");
        }
        o.mComment = StubServer.obj("cargo_mobile", o.mUser.mMobile, "score", level, "content", q.s("comment"),
                "comment_time", OrderCalls.now(), "booking_id", o.mId);
        o.mStatus = 7;
        changed(o, "订单" + o.mId + "已评价");
        return StubServer.envelope(0, "评价成功", null);
    }

    JSONObject reportedCall(StubServer.Req q) throws Exception {
        StubServer.User user = q.user();
        if (q.s("vehiclemobile").isEmpty()) {
            throw new StubServer.Fail("司机电话为空");
        }
        mCallRecords.add(StubServer.obj("user_id", user.mId, "vehiclemobile", q.s("vehiclemobile"),
                "latitude", q.d("latitude"), "longitude", q.d("longitude"), "orderid", q.s("orderid"),
                "call_time", OrderCalls.now()));
        return StubServer.ok(null);
    }

    // ---------------------------------------------------------------- the driver's side (control calls)

    OrderCalls.Order order(StubServer.Req q, int... from) throws Exception {
        OrderCalls.Order o = mOrders.mOrders.get((long) q.i("order_id", 0));
        if (o == null) {
            throw new StubServer.Fail("订单不存在");
        }
        for (int status : from) {
            if (o.mStatus == status) {
                return o;
            }
        }
        throw new StubServer.Fail("订单状态为" + o.mStatus + "，不能进行此操作");
    }

    JSONObject state(OrderCalls.Order o, String msg) {
        o.mRead = false;
        changed(o, msg);
        return StubServer.ok(StubServer.obj("order_id", o.mId, "status", o.mStatus));
    }

    void at(OrderCalls.Order o, OrderCalls.Stop s) {
        s.mDone = OrderCalls.now();
        mTrace.computeIfAbsent(o.mId, k -> new ArrayList<>()).add(new double[] {s.mLat, s.mLng});
    }

    /** GET _control/load?order_id=..: the driver is at the pickup and loads (1 -> 2). */
    JSONObject controlLoad(StubServer.Req q) throws Exception {
        OrderCalls.Order o = order(q, 1);
        o.mStatus = 2;
        at(o, o.mTrip.mFrom);
        return state(o, o.mTruck.getString("name") + "已到达" + o.mTrip.mFrom.mShort + "装货");
    }

    /** GET _control/transit?order_id=..: the truck leaves with the goods (2 -> 3). */
    JSONObject controlTransit(StubServer.Req q) throws Exception {
        OrderCalls.Order o = order(q, 2);
        o.mStatus = 3;
        return state(o, o.mTruck.getString("name") + "已出发，货物运输中");
    }

    /** GET _control/arrive?order_id=..: the truck reaches the next destination; the last one makes it 4. */
    JSONObject controlArrive(StubServer.Req q) throws Exception {
        OrderCalls.Order o = order(q, 3);
        OrderCalls.Stop next = null;
        for (OrderCalls.Stop s : o.mTrip.mTo) {
            if (next == null && s.mDone == 0) {
                next = s;
            }
        }
        at(o, next);
        boolean last = next == o.mTrip.mTo.get(o.mTrip.mTo.size() - 1);
        if (last) {
            o.mStatus = 4;
        }
        return state(o, o.mTruck.getString("name") + "已到达" + next.mShort + (last ? "，请确认收货" : ""));
    }

    /** GET _control/driver_cancel?order_id=..: the driver cancels before leaving (1 or 2 -> -1). */
    JSONObject controlCancel(StubServer.Req q) throws Exception {
        OrderCalls.Order o = order(q, 1, 2);
        o.mStatus = -1;
        o.mCancelType = 1;
        return state(o, o.mTruck.getString("name") + "取消订单" + o.mId);
    }

    /** GET _control/position?order_id=..&lat=..&lng=..: the truck reports where it is while it carries the order. */
    JSONObject controlPosition(StubServer.Req q) throws Exception {
        OrderCalls.Order o = order(q, 2, 3);
        if (q.d("lat") == 0 || q.d("lng") == 0) {
            throw new StubServer.Fail("位置为空");
        }
        mTrace.get(o.mId).add(new double[] {q.d("lat"), q.d("lng")});
        return StubServer.ok(StubServer.obj("order_id", o.mId, "points", mTrace.get(o.mId).size()));
    }

    /** GET _control/calls?vehiclemobile=..: the calls users reported to that driver. */
    JSONObject controlCalls(StubServer.Req q) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject c : mCallRecords) {
            if (c.getString("vehiclemobile").equals(q.s("vehiclemobile"))) {
                data.put(c);
            }
        }
        return StubServer.ok(data);
    }
}
