/* The stub server's saved lines (api.md 3.31-3.35) and common addresses (4.2, 4.3): the pickups and destinations
 * of the user's find-car requests and orders, counted; a deleted one is hidden until used again. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LineCalls {
    /** A saved line: locations[0] is the pickup, the rest the destinations in order. */
    static class Line {
        long mId;
        StubServer.User mUser;
        String mName;
        List<JSONObject> mLocations = new ArrayList<>();
    }

    private final StubServer mServer;
    private final Map<Long, Line> mLines = new LinkedHashMap<>();
    /** Per user: "type\naddress\nshort" -> the uses hidden by a delete. */
    private final Map<StubServer.User, Map<String, Integer>> mHidden = new HashMap<>();
    private long mNextId = 31;

    LineCalls(StubServer server) {
        mServer = server;
        server.mCalls.put("favoraddress_list", this::list);
        server.mCalls.put("favoraddress_detail", this::detail);
        server.mCalls.put("edit_favoraddress", this::edit);
        server.mCalls.put("save_favoraddress", this::save);
        server.mCalls.put("del_favoraddress", this::delete);
        server.mCalls.put("load_common_address", this::loadCommonAddress);
        server.mCalls.put("operate_common_address", this::operateCommonAddress);
    }

    // ---------------------------------------------------------------- saved lines (api.md 3.31-3.35)

    JSONObject list(StubServer.Req q) throws Exception {
        StubServer.User user = q.user();
        JSONArray data = new JSONArray();
        for (Line l : mLines.values()) {
            if (l.mUser == user) {
                data.put(StubServer.obj("favoraddress_id", l.mId, "address_name", l.mName,
                        "tolocation_size", l.mLocations.size() - 1,
                        "toaddress", l.mLocations.get(l.mLocations.size() - 1).getString("address")));
            }
        }
        return StubServer.ok(data);
    }

    Line ownLine(StubServer.Req q) throws Exception {
        Line l = mLines.get((long) q.i("favoraddress_id", 0));
        if (l == null || l.mUser != q.user()) {
            throw new StubServer.Fail("线路不存在");
        }
        return l;
    }

    JSONObject detail(StubServer.Req q) throws Exception {
        Line l = ownLine(q);
        return StubServer.ok(StubServer.obj("id", String.valueOf(l.mId), "locations", new JSONArray(l.mLocations)));
    }

    static JSONObject location(double lat, double lng, String address, String shortAddress, String name, String mobile) {
        return StubServer.obj("shotAddress", shortAddress, "address", address, "lat", lat, "lng", lng,
                "name", name, "mobile", mobile);
    }

    /** A new line ("" id) or the user's line, with add_json's locations ordered by index (0 = pickup). */
    JSONObject edit(StubServer.Req q) throws Exception {
        StubServer.User user = q.user();
        Line l = q.s("favoraddress_id").isEmpty() ? new Line() : ownLine(q);
        if (q.s("address_name").isEmpty()) {
            throw new StubServer.Fail("请输入线路名称");
        }
        List<JSONObject> in = new ArrayList<>();
        JSONArray json = new JSONArray(q.s("add_json").isEmpty() ? "[]" : q.s("add_json"));
        for (int i = 0; i < json.length(); i++) {
            in.add(json.getJSONObject(i));
        }
        in.sort((a, b) -> Integer.compare(a.optInt("index"), b.optInt("index")));
        if (in.isEmpty() || in.get(0).optInt("index", -1) != 0 || in.get(0).optDouble("lat", 0) == 0) {
            throw new StubServer.Fail("请输入发货地址");
        } else if (in.size() < 2) {
            throw new StubServer.Fail("请输入收货地址");
        }
        List<JSONObject> locations = new ArrayList<>();
        for (JSONObject o : in) {
            locations.add(location(o.getDouble("lat"), o.getDouble("lng"), o.optString("address"),
                    o.optString("shotAddress"), o.optString("name"), o.optString("mobile")));
        }
        if (l.mUser == null) {
            l.mId = mNextId++;
            l.mUser = user;
            mLines.put(l.mId, l);
        }
        l.mName = q.s("address_name");
        l.mLocations = locations;
        return StubServer.ok(null);
    }

    /** The route of the user's order as a new line. */
    JSONObject save(StubServer.Req q) throws Exception {
        OrderCalls.Order o = mServer.mOrderCalls.ownOrder(q);
        if (q.s("address_name").isEmpty()) {
            throw new StubServer.Fail("请输入线路名称");
        }
        Line l = new Line();
        l.mId = mNextId++;
        l.mUser = o.mUser;
        l.mName = q.s("address_name");
        for (OrderCalls.Stop s : stops(o.mTrip)) {
            l.mLocations.add(location(s.mLat, s.mLng, s.mAddress, s.mShort, "", ""));
        }
        mLines.put(l.mId, l);
        o.mTrip.mFavLine = true;
        return StubServer.ok(null);
    }

    JSONObject delete(StubServer.Req q) throws Exception {
        mLines.remove(ownLine(q).mId);
        return StubServer.ok(null);
    }

    // ---------------------------------------------------------------- common addresses (api.md 4.2, 4.3)

    static List<OrderCalls.Stop> stops(OrderCalls.Trip t) {
        List<OrderCalls.Stop> stops = new ArrayList<>();
        stops.add(t.mFrom);
        stops.addAll(t.mTo);
        return stops;
    }

    static String key(String type, String address, String shortAddress) {
        return type + "\n" + address + "\n" + shortAddress;
    }

    /** Every pickup (type "1") and destination ("2") of the user's requests and orders with its uses, by key. */
    Map<String, JSONObject> used(StubServer.User user) throws Exception {
        Set<OrderCalls.Trip> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<OrderCalls.Trip> trips = new ArrayList<>();
        for (OrderCalls.FindCar f : mServer.mOrderCalls.mFindCars.values()) {
            if (f.mUser == user && seen.add(f.mTrip)) {
                trips.add(f.mTrip);
            }
        }
        for (OrderCalls.Order o : mServer.mOrderCalls.mOrders.values()) {
            if (o.mUser == user && seen.add(o.mTrip)) {
                trips.add(o.mTrip);
            }
        }
        Map<String, JSONObject> used = new LinkedHashMap<>();
        for (OrderCalls.Trip t : trips) {
            for (OrderCalls.Stop s : stops(t)) {
                String k = key(s == t.mFrom ? "1" : "2", s.mAddress, s.mShort);
                JSONObject e = used.computeIfAbsent(k, x -> StubServer.obj("lat", s.mLat, "lng", s.mLng,
                        "address", s.mAddress, "address_short", s.mShort, "count", 0));
                e.put("count", e.getInt("count") + 1);
            }
        }
        return used;
    }

    JSONObject loadCommonAddress(StubServer.Req q) throws Exception {
        StubServer.User user = q.user();
        Map<String, Integer> hidden = mHidden.getOrDefault(user, Map.of());
        List<JSONObject> from = new ArrayList<>(), to = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : used(user).entrySet()) {
            JSONObject a = e.getValue();
            a.put("count", a.getInt("count") - hidden.getOrDefault(e.getKey(), 0));
            if (a.getInt("count") > 0) {
                (e.getKey().startsWith("1") ? from : to).add(a);
            }
        }
        from.sort((a, b) -> b.optInt("count") - a.optInt("count"));
        to.sort((a, b) -> b.optInt("count") - a.optInt("count"));
        return StubServer.ok(StubServer.obj("from", new JSONArray(from), "to", new JSONArray(to)));
    }

    /** operate_type 2: hides the address's uses so far (matched by type, address and short address). */
    JSONObject operateCommonAddress(StubServer.Req q) throws Exception {
        StubServer.User user = q.user();
        String type = q.s("address_type");
        if (!"2".equals(q.s("operate_type")) || !"1".equals(type) && !"2".equals(type)) {
            throw new StubServer.Fail("不支持的操作");
        }
        String k = key(type, q.s("address"), q.s("address_short"));
        JSONObject a = used(user).get(k);
        if (a != null) {
            mHidden.computeIfAbsent(user, x -> new HashMap<>()).put(k, a.getInt("count"));
        }
        return StubServer.ok(null);
    }
}
