/* The stub server's trucks (api.md 3.14-3.16, 3.18, 4.4, 4.16): a truck's details, favourites, its evaluations
 * (the comments users left on their orders with it), a truck by its driver's phone, and ordering an offering driver
 * for a find-car request. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TruckCalls {
    private final StubServer mServer;
    /** Each user's favourite vehicle ids, newest first. */
    private final Map<Long, List<Long>> mFavorites = new HashMap<>();

    TruckCalls(StubServer server) {
        mServer = server;
        server.mCalls.put("get_truck_details", this::getTruckDetails);
        server.mCalls.put("add_favorites", this::addFavorites);
        server.mCalls.put("delete_favorites", this::deleteFavorites);
        server.mCalls.put("favorites_list", this::favoritesList);
        server.mCalls.put("get_evaluate_list", this::getEvaluateList);
        server.mCalls.put("get_car_details", this::getCarDetails);
        server.mCalls.put("create_order", this::createOrder);
    }

    JSONObject truck(String key, String value) throws Exception {
        JSONArray trucks = mServer.mOrderCalls.trucks();
        for (int i = 0; i < trucks.length(); i++) {
            if (trucks.getJSONObject(i).getString(key).equals(value)) {
                return trucks.getJSONObject(i);
            }
        }
        throw new StubServer.Fail("tel".equals(key) ? "未找到该司机" : "车辆不存在");
    }

    List<Long> favorites(StubServer.User user) {
        return mFavorites.computeIfAbsent(user.mId, k -> new ArrayList<>());
    }

    /** The truck's evaluations of the given score (0 all), newest first, as getEvaluateList lists them. */
    List<JSONObject> comments(long vehicleId, int score) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (OrderCalls.Order o : mServer.mOrderCalls.mOrders.values()) {
            JSONObject c = o.mComment;
            if (c != null && o.mTruck.getLong("vehicle_id") == vehicleId && (score == 0 || c.optInt("score") == score)) {
                list.add(0, StubServer.obj("booking_id", o.mId, "cargo_mobile", StubServer.mask(o.mUser.mMobile),
                        "score", c.optInt("score"), "content", c.optString("content"), "comment_time", c.optLong("comment_time")));
            }
        }
        list.sort(Comparator.comparingLong((JSONObject c) -> -c.optLong("comment_time")));
        return list;
    }

    JSONObject getTruckDetails(StubServer.Req q) throws Exception {
        JSONObject t = new JSONObject(truck("vehicle_id", q.s("car_id")).toString());
        long id = t.getLong("vehicle_id");
        List<JSONObject> all = comments(id, 0);
        int good = comments(id, 2).size(), fans = 0;
        JSONArray shown = new JSONArray();
        for (JSONObject c : all.subList(0, Math.min(3, all.size()))) {
            shown.put(StubServer.obj("name", c.get("cargo_mobile"), "comment_level", c.get("score"),
                    "comments", c.get("content"), "createtime", OrderCalls.time(c.getLong("comment_time"))));
        }
        for (List<Long> ids : mFavorites.values()) {
            fans += ids.contains(id) ? 1 : 0;
        }
        for (String photo : new String[] {"image_url", "image_url_tail", "image_url_side", "image_url_user"}) {
            t.put(photo, mServer.photo(t.getString(photo)));
        }
        return StubServer.ok(t.put("latitude", t.get("lat")).put("longitude", t.get("lng"))
                .put("good_comment", good).put("bad_comment", comments(id, 1).size()).put("favorite_count", fans)
                .put("collection", q.mUser != null && favorites(q.mUser).contains(id) ? 1 : 0)
                .put("good_rate", all.isEmpty() ? "" : good * 100 / all.size() + "%").put("comment_list", shown));
    }

    JSONObject addFavorites(StubServer.Req q) throws Exception {
        List<Long> ids = favorites(q.user());
        long id = truck("vehicle_id", q.s("vehicle_id")).getLong("vehicle_id");
        if (!ids.contains(id)) {
            ids.add(0, id);
        }
        return StubServer.envelope(0, "收藏成功", null);
    }

    JSONObject deleteFavorites(StubServer.Req q) throws Exception {
        favorites(q.user()).remove(truck("vehicle_id", q.s("vehicle_id")).getLong("vehicle_id"));
        return StubServer.ok(null);
    }

    JSONObject favoritesList(StubServer.Req q) throws Exception {
        List<Long> ids = favorites(q.user());
        int limit = q.i("limit", 10), from = q.i("pageno", 0) * limit;
        JSONArray data = new JSONArray();
        for (int i = from; i < Math.min(ids.size(), from + limit); i++) {
            JSONObject t = new JSONObject(truck("vehicle_id", String.valueOf(ids.get(i))).toString());
            data.put(t.put("image_url", mServer.photo(t.getString("image_url"))).put("longtutide", t.get("lng"))
                    .put("latitude", t.get("lat")).put("owner_name", t.get("name")).put("collection", 1));
        }
        return StubServer.ok(data);
    }

    JSONObject getEvaluateList(StubServer.Req q) throws Exception {
        long id = q.i("vehicle_id", 0);
        List<JSONObject> list = comments(id, q.i("comment_level", 0));
        int limit = q.i("limit", 10), from = q.i("pageno", 0) * limit;
        return StubServer.obj("errorcode", 0, "info", "", "total_num", comments(id, 0).size(),
                "total_good", comments(id, 2).size(), "total_bad", comments(id, 1).size(),
                "data", new JSONArray(list.subList(Math.min(from, list.size()), Math.min(from + limit, list.size()))));
    }

    JSONObject getCarDetails(StubServer.Req q) throws Exception {
        JSONObject t = truck("tel", q.s("mobile"));
        return StubServer.ok(StubServer.obj("vehicle_id", t.get("vehicle_id"), "model_id", t.get("cartype_id"),
                "isPunish", t.get("isPunish"), "mobile", t.get("tel"), "user_name", t.get("name"),
                "brand_id", t.get("car_brand"), "ve_plates", t.get("car_plates"), "resident_address_street", t.get("resident"),
                "resident_x", t.get("lng"), "resident_y", t.get("lat"), "cargo_type_list", t.get("cargo_type_list")));
    }

    /** The user accepts an offering driver for an open find-car request: the order (status 1) is created. */
    JSONObject createOrder(StubServer.Req q) throws Exception {
        OrderCalls.FindCar f = mServer.mOrderCalls.ownFindCar(q);
        if (f.mStatus != OrderCalls.FindCar.OPEN || f.mExpire < OrderCalls.now()) {
            throw new StubServer.Fail("用车请求已失效");
        }
        OrderCalls.Order o = mServer.mOrderCalls.newOrder(f.mUser, truck("tel", q.s("vehicle_mobile")), 3, f.mTrip);
        f.mOrder = o;
        f.mStatus = OrderCalls.FindCar.BOOKED;
        return StubServer.ok(StubServer.obj("booking_id", o.mId));
    }
}
