/* The map web service's reverse geocoding (geocoder/v2/ and geocoder), answered from the seed's location and places. */
package stubserver;

import com.baidu.stub.Places;

import org.json.JSONObject;

class MapCalls {
    private final JSONObject mSeed;

    MapCalls(StubServer server) {
        mSeed = server.mSeed;
        server.mCalls.put("geocoder/v2/", this::geocoder);
        server.mCalls.put("geocoder", this::geocoder);
    }

    /** The seed's device location or the nearest place to location=lat,lng. */
    JSONObject geocoder(StubServer.Req q) throws Exception {
        String[] latLng = q.s("location").split(",");
        if (latLng.length != 2) {
            return StubServer.obj("status", 2, "message", "参数错误");
        }
        double lat = Double.parseDouble(latLng[0]), lng = Double.parseDouble(latLng[1]);
        JSONObject near = Places.nearest(lat, lng);
        JSONObject own = mSeed.getJSONObject("location");
        // Unlike Baidu's reverse geocoder, which resolves any point, the address here is always
        // the seed's own location or the nearest seeded place, whichever is closer.
        if (near == null || Places.distance(lat, lng, own.getDouble("lat"), own.getDouble("lng"))
                <= Places.distance(lat, lng, near.getDouble("lat"), near.getDouble("lng"))) {
            near = own;
        }
        JSONObject component = StubServer.obj("province", near.optString("province"), "city", near.optString("city"),
                "district", near.optString("district"), "street", near.optString("street"));
        return StubServer.obj("status", 0, "result", StubServer.obj("location", StubServer.obj("lat", lat, "lng", lng),
                "formatted_address", near.getString("address"), "addressComponent", component));
    }
}
