/* The stub server's freight quote, find-car requests and orders (api.md 3.21-3.25, 4.12, 8), with the control
 * call that plays a driver taking a request. State is kept per user. */
package stubserver;

import com.baidu.stub.Places;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderCalls {
    static final double ROAD_FACTOR = 1.3;
    static final int STOP_FEE = 10;
    static final long FIND_CAR_TTL = 600;

    /** A pickup or destination of a request or an order. */
    static class Stop {
        double mLat, mLng;
        String mAddress, mShort;
        long mDone;
    }

    /** What TEXT_ORDER and DIRECT_ORDER send: addresses, time, prices and options. */
    static class Trip {
        Stop mFrom;
        List<Stop> mTo = new ArrayList<>();
        long mDelivery;
        double mPrice;
        String mStart, mOver, mReturn, mReturnWast, mDelivered, mHelpCharge;
        boolean mFavLine;
    }

    /** A find-car request (TEXT_ORDER); booked by a driver's take, or cancelled. */
    static class FindCar {
        static final int OPEN = 0, BOOKED = 1, CANCELLED = 2;
        Trip mTrip;
        long mId, mCreated, mExpire;
        StubServer.User mUser;
        String mModel;
        int mStatus, mReceived;
        Order mOrder;
    }

    /** An order with a driver; mStatus as api.md 8 lists (1 taken ... 7 evaluated, -1 cancelled). */
    static class Order {
        Trip mTrip;
        long mId, mCreated, mCompleted;
        StubServer.User mUser;
        JSONObject mTruck;
        int mType, mStatus = 1, mCancelType;
        boolean mRead;
        JSONObject mComment;
    }

    private final StubServer mServer;
    final Map<Long, FindCar> mFindCars = new LinkedHashMap<>();
    final Map<Long, Order> mOrders = new LinkedHashMap<>();
    private long mNextFindCarId = 5001, mNextOrderId = 20001;

    OrderCalls(StubServer server) {
        mServer = server;
        server.mCalls.put("get_freight", this::getFreight);
        server.mCalls.put("text_order", this::textOrder);
        server.mCalls.put("get_push_data", this::getPushData);
        server.mCalls.put("cancel_find_car", this::cancelFindCar);
        server.mCalls.put("direct_order", this::directOrder);
        server.mCalls.put("get_order_detail", this::getOrderDetail);
        server.mCalls.put("_control/take", this::controlTake);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long seconds) {
        return seconds == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    static String statusDesc(int status) {
        switch (status) {
        case 1: return "司机已接单";
        case 2: return "已确认";
        case 3: return "运输中";
        case 4: return "已送达";
        case 5: return "待评价";
        case 7: return "已评价";
        case -1: return "已取消";
        default: return "";
        }
    }

    // ---------------------------------------------------------------- quote (api.md 3.21)

    JSONObject carType(String value) throws Exception {
        JSONArray types = mServer.mSeed.getJSONArray("carTypes");
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getString("value").equals(value)) {
                return types.getJSONObject(i);
            }
        }
        throw new StubServer.Fail("车型不存在");
    }

    static List<double[]> points(String toJson) throws StubServer.Fail {
        List<double[]> points = new ArrayList<>();
        try {
            JSONArray to = new JSONArray(toJson);
            for (int i = 0; i < to.length(); i++) {
                points.add(new double[] {to.getJSONObject(i).getDouble("lat"), to.getJSONObject(i).getDouble("lng")});
            }
        } catch (JSONException e) {
            points.clear();
        }
        if (points.isEmpty()) {
            throw new StubServer.Fail("请输入收货地址");
        }
        return points;
    }

    /** Road kilometres (great circle x road factor, rounded up) from the pickup through the stops in turn. */
    static long distance(double lat, double lng, List<double[]> stops) {
        double meters = 0;
        for (double[] p : stops) {
            meters += Places.distance(lat, lng, p[0], p[1]);
            lat = p[0];
            lng = p[1];
        }
        return (long) Math.ceil(meters * ROAD_FACTOR / 1000);
    }

    JSONObject getFreight(StubServer.Req q) throws Exception {
        double lat = q.d("from_latitude"), lng = q.d("from_longitude");
        if (lat == 0 || lng == 0) {
            throw new StubServer.Fail("请输入发货地址");
        }
        List<double[]> stops = points(q.s("to_address_list"));
        JSONObject type = carType(q.s("car_type"));
        long km = distance(lat, lng, stops);
        int start = (int) Math.round(type.getDouble("starting_price"));
        double included = type.getDouble("starting_mileage"), perKm = type.getDouble("mileage_price");
        int over = (int) Math.round(Math.max(0, km - included) * perKm);
        int back = "true".equals(q.s("is_return")) ? (start + over) / 2 : 0;
        int delivery = (stops.size() - 1) * STOP_FEE;
        String formula = "全程" + km + "公里，起步价含" + type.getString("starting_mileage") + "公里，超出每公里"
                + type.getString("mileage_price") + "元";
        return StubServer.ok(StubServer.obj("distance", km, "price", String.valueOf(start + over + back + delivery),
                "formula", formula, "start_price", String.valueOf(start), "over_price", String.valueOf(over),
                "return_price", String.valueOf(back), "return_wast", "0", "delivery_price", String.valueOf(delivery),
                "wait_price", "0"));
    }

    // ---------------------------------------------------------------- requests and orders (api.md 3.22-3.25)

    /** Reads the addresses, time, prices and options that TEXT_ORDER and DIRECT_ORDER share. */
    static Trip readTrip(StubServer.Req q) throws Exception {
        Trip t = new Trip();
        t.mFrom = new Stop();
        t.mFrom.mLat = q.d("from_latitude");
        t.mFrom.mLng = q.d("from_longitude");
        t.mFrom.mAddress = q.s("from_address");
        t.mFrom.mShort = q.s("from_short_address");
        if (t.mFrom.mLat == 0 || t.mFrom.mLng == 0 || t.mFrom.mAddress.isEmpty()) {
            throw new StubServer.Fail("请输入发货地址");
        }
        JSONArray to = new JSONArray(q.s("to_address_list"));
        for (int i = 0; i < to.length(); i++) {
            JSONObject o = to.getJSONObject(i);
            Stop s = new Stop();
            s.mLat = o.getDouble("lat");
            s.mLng = o.getDouble("lng");
            s.mAddress = o.optString("addr");
            s.mShort = o.optString("shortAddr");
            t.mTo.add(s);
        }
        if (t.mTo.isEmpty()) {
            throw new StubServer.Fail("请输入收货地址");
        }
        t.mPrice = q.d("reference_price");
        if (t.mPrice <= 0) {
            throw new StubServer.Fail("请先计算运费");
        }
        t.mDelivery = now() + Math.max(0, q.i("send_time", 1800));
        t.mStart = q.s("start_price");
        t.mOver = q.s("over_price");
        t.mReturn = q.s("return_price");
        t.mReturnWast = q.s("return_wast");
        t.mDelivered = q.s("delivery_price");
        t.mHelpCharge = q.d("help_charge") > 0 ? String.valueOf((int) Math.round(q.d("help_charge"))) : "";
        t.mFavLine = !q.s("fav_addressId").isEmpty();
        return t;
    }

    JSONArray trucks() throws JSONException {
        return mServer.mSeed.getJSONArray("trucks");
    }

    JSONObject textOrder(StubServer.Req q) throws Exception {
        FindCar f = new FindCar();
        f.mUser = q.user();
        f.mModel = q.s("need_model");
        carType(f.mModel);
        f.mTrip = readTrip(q);
        f.mCreated = now();
        f.mExpire = f.mCreated + FIND_CAR_TTL;
        for (int i = 0; i < trucks().length(); i++) {
            if (f.mModel.equals(trucks().getJSONObject(i).getString("cartype_id"))) {
                f.mReceived++;
            }
        }
        f.mId = mNextFindCarId++;
        mFindCars.put(f.mId, f);
        return StubServer.ok(StubServer.obj("order_id", f.mId));
    }

    FindCar ownFindCar(StubServer.Req q) throws Exception {
        FindCar f = mFindCars.get((long) q.i("order_id", 0));
        if (f == null || f.mUser != q.user()) {
            throw new StubServer.Fail("用车请求不存在");
        }
        return f;
    }

    JSONObject getPushData(StubServer.Req q) throws Exception {
        FindCar f = ownFindCar(q);
        JSONObject data = new JSONObject();
        if (f.mOrder != null) {
            data = StubServer.obj("order_id", f.mOrder.mId, "msg", takenMsg(f.mOrder));
        }
        return StubServer.obj("errorcode", 0, "info", "", "receivedcount", f.mReceived, "data", data);
    }

    static String takenMsg(Order o) throws JSONException {
        return o.mTruck.getString("name") + "已接单，车牌" + o.mTruck.getString("car_plates");
    }

    JSONObject cancelFindCar(StubServer.Req q) throws Exception {
        FindCar f = ownFindCar(q);
        if (f.mStatus == FindCar.BOOKED) {
            throw new StubServer.Fail("司机已接单，请在订单中取消");
        } else if (f.mStatus == FindCar.CANCELLED) {
            throw new StubServer.Fail("用车请求已取消");
        }
        f.mStatus = FindCar.CANCELLED;
        return StubServer.envelope(0, "已取消用车", null);
    }

    Order newOrder(StubServer.User user, JSONObject truck, int type, Trip trip) {
        Order o = new Order();
        o.mId = mNextOrderId++;
        o.mTrip = trip;
        o.mCreated = now();
        o.mUser = user;
        o.mTruck = truck;
        o.mType = type;
        mOrders.put(o.mId, o);
        return o;
    }

    JSONObject directOrder(StubServer.Req q) throws Exception {
        StubServer.User user = q.user();
        JSONObject truck = null;
        for (int i = 0; i < trucks().length(); i++) {
            if (trucks().getJSONObject(i).getString("tel").equals(q.s("vehicle_mobile"))) {
                truck = trucks().getJSONObject(i);
            }
        }
        if (truck == null) {
            throw new StubServer.Fail("司机不存在");
        }
        Order o = newOrder(user, truck, 4, readTrip(q));
        return StubServer.obj("errorcode", 0, "info", "", "order_id", o.mId, "data", StubServer.obj("order_id", o.mId));
    }

    // ---------------------------------------------------------------- order detail (api.md 4.12)

    Order ownOrder(StubServer.Req q) throws Exception {
        Order o = mOrders.get((long) q.i("order_id", 0));
        if (o == null || o.mUser != q.user()) {
            throw new StubServer.Fail("订单不存在");
        }
        return o;
    }

    static String fee(String value) {
        try {
            return WealthCalls.yuan(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    JSONObject detail(Order o) throws JSONException {
        Trip t = o.mTrip;
        JSONArray addresses = new JSONArray();
        addresses.put(StubServer.obj("from_address_long", t.mFrom.mAddress, "from_address_short", t.mFrom.mShort,
                "freight_time", time(t.mFrom.mDone), "is_freight", t.mFrom.mDone > 0 ? 1 : 0));
        for (int i = 0; i < t.mTo.size(); i++) {
            Stop s = t.mTo.get(i);
            addresses.put(StubServer.obj("to_address_long", s.mAddress, "to_address_short", s.mShort,
                    "arrive_time", time(s.mDone), "is_arrive", s.mDone > 0 ? 1 : 0, "order_num", i + 1));
        }
        addresses.put(StubServer.obj("is_complete", o.mCompleted > 0 ? 1 : 0, "complete_time", time(o.mCompleted)));
        return StubServer.obj("order_id", o.mId, "ve_plates", o.mTruck.getString("car_plates"),
                "driver", o.mTruck.getString("name"), "mobile", o.mTruck.getString("tel"),
                "ve_type", o.mTruck.getInt("cartype_id"), "vehicle_id", o.mTruck.getInt("vehicle_id"),
                "create_time", time(o.mCreated), "delivery_time", time(t.mDelivery), "status", o.mStatus,
                "status_desc", statusDesc(o.mStatus), "cancel_type", o.mCancelType, "price", t.mPrice,
                "order_type", o.mType, "use_fav_address", t.mFavLine ? 1 : 0, "start_price", fee(t.mStart),
                "over_price", fee(t.mOver), "return_price", fee(t.mReturn), "return_wast", fee(t.mReturnWast),
                "delivery_price", fee(t.mDelivered), "wait_price", "0", "remark", "",
                "help_charge", t.mHelpCharge, "collection",
                mServer.mTruckCalls.favorites(o.mUser).contains(o.mTruck.getLong("vehicle_id")) ? 1 : 0,
                "comment_data", o.mComment, "address_list", addresses);
    }

    JSONObject getOrderDetail(StubServer.Req q) throws Exception {
        Order o = ownOrder(q);
        o.mRead = true;
        return StubServer.ok(detail(o));
    }

    // ---------------------------------------------------------------- control calls of the stub

    /** GET _control/take?order_id=<find-car id>[&vehicle_id=..]: a driver of the wanted type (nearest to the
     * pickup unless named) takes the open request; the order (status 1, order_type 3) is created and pushed. */
    JSONObject controlTake(StubServer.Req q) throws Exception {
        FindCar f = mFindCars.get((long) q.i("order_id", 0));
        if (f == null) {
            throw new StubServer.Fail("用车请求不存在");
        } else if (f.mStatus != FindCar.OPEN || f.mExpire < now()) {
            throw new StubServer.Fail("用车请求已失效");
        }
        JSONObject truck = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < trucks().length(); i++) {
            JSONObject t = trucks().getJSONObject(i);
            double d = Places.distance(f.mTrip.mFrom.mLat, f.mTrip.mFrom.mLng, t.getDouble("lat"), t.getDouble("lng"));
            boolean named = q.i("vehicle_id", 0) == t.getInt("vehicle_id");
            if (named || q.s("vehicle_id").isEmpty() && f.mModel.equals(t.getString("cartype_id")) && d < best) {
                truck = t;
                best = named ? -1 : d;
            }
        }
        if (truck == null) {
            throw new StubServer.Fail("没有可接单的司机");
        }
        Order o = newOrder(f.mUser, truck, 3, f.mTrip);
        f.mOrder = o;
        f.mStatus = FindCar.BOOKED;
        Push.send(f.mUser.mId, StubServer.obj("type", 1, "msg", takenMsg(o), "order_id", o.mId));
        return StubServer.ok(StubServer.obj("order_id", o.mId, "vehicle_id", truck.getInt("vehicle_id")));
    }
}
