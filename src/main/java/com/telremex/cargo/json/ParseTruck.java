/*
 * Turns JSON response strings into model objects for location traces, comment lists and counts,
 * nearby and favorite trucks, truck details, call records, and day or month bills. Each method
 * parses its own string and reads a "data" array or object. It copies keys into newly created
 * models, using the org.json opt defaults for absent keys, and returns null when parsing fails.
 * Distances are measured from the shared static position in AppSaveConfig. Car type and brand
 * names come from the DataSource, CarTypeModel and BrandDB lookups, so results depend on what
 * those hold at call time.
 */
package com.telremex.cargo.json;

import android.content.Context;
import android.text.TextUtils;

import com.telremex.cargo.db.BrandDB;
import com.telremex.cargo.model.BaseBillModel;
import com.telremex.cargo.model.CarModel;
import com.telremex.cargo.model.CarTypeModel;
import com.telremex.cargo.model.CommentModel;
import com.telremex.cargo.model.DayBillModel;
import com.telremex.cargo.model.EvaluateModel;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.model.MonthBillModel;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.DataSource;
import com.telremex.cargo.utils.DateTimeUtil;
import com.telremex.cargo.utils.MapUtils;
import com.telremex.cargo.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields, so the parsers share no state and can be called in any order on one
 * instance. Each call builds fresh models from its own input string.
 */
public class ParseTruck {

    /**
     * Reads the "data" array of points into LocationModel entries with only latitude and longitude
     * set. A missing or empty array gives an empty list rather than null. Only a JSONException,
     * such as from malformed text, turns the result into null. A point without a coordinate key
     * gets NaN from optDouble.
     */
    public List<LocationModel> parseCargoTrace(String jsonStr) {
        List<LocationModel> list = null;
        try {
            list = new ArrayList<LocationModel>();
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LocationModel lm = new LocationModel();
                        lm.latitude = jsonArray.getJSONObject(i).optDouble("latitude");
                        lm.longitude = jsonArray.getJSONObject(i).optDouble("longitude");
                        list.add(lm);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure discards any points already collected, so callers get either the
            // full trace or null, never a partial list.
            list = null;
        }
        return list;
    }

    /**
     * 货主评论列表
     */
    public List<EvaluateModel> parseTruckEvaluateList(String jsonStr) {
        // The errorcode field is not checked here, unlike in parseTruckComments, so an error
        // response without a data array still yields an empty list. Any Exception, not only
        // JSONException, turns the result into null.
        List<EvaluateModel> list = null;
        try {
            list = new ArrayList<EvaluateModel>();
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        EvaluateModel em = new EvaluateModel();
                        JSONObject evaluateObject = jsonArray.getJSONObject(i);
                        em.orderNum = evaluateObject.optString("booking_id");
                        em.phoneNum = evaluateObject.optString("cargo_mobile");
                        em.level = evaluateObject.optInt("score");
                        em.content = evaluateObject.optString("content");
                        // comment_time is treated as seconds and multiplied by 1000 to give
                        // milliseconds before formatting; for example, 90 becomes 90000.
                        em.time = DateTimeUtil.getLongToString(
                                evaluateObject.optLong("comment_time") * 1000, "yyyy-MM-dd HH:mm:ss");
                        list.add(em);
                    }
                }
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }


    /**
     * Counters and comments are returned only when errorcode is 0; any other code gives null. A
     * response with no errorcode key also counts as success, because optInt defaults to 0. Each
     * entry is mapped the same way as in parseTruckEvaluateList, so a key change has to be made in
     * both to keep them in step.
     */
    public CommentModel parseTruckComments(String jsonStr) {

        CommentModel mCommentModel = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                int errorCode = jsonObject.optInt("errorcode");
                if (errorCode == 0) {
                    mCommentModel = new CommentModel();
                    // The totals come from the top-level object, not from counting the data array.
                    // They can therefore differ from the number of entries parsed, for example a
                    // page of 10 entries with total_num 57.
                    mCommentModel.allCommentsNum = jsonObject.optInt("total_num");
                    mCommentModel.goodCommentsNum = jsonObject.optInt("total_good");
                    mCommentModel.badCommentsNum = jsonObject.optInt("total_bad");
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<EvaluateModel> mList = new ArrayList<EvaluateModel>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            EvaluateModel em = new EvaluateModel();
                            JSONObject evaluateObject = jsonArray.getJSONObject(i);
                            em.orderNum = evaluateObject.optString("booking_id");
                            em.phoneNum = evaluateObject.optString("cargo_mobile");
                            em.level = evaluateObject.optInt("score");
                            em.content = evaluateObject.optString("content");
                            em.time = DateTimeUtil.getLongToString(
                                    evaluateObject.optLong("comment_time") * 1000,
                                    "yyyy-MM-dd HH:mm:ss");
                            mList.add(em);
                        }
                        // Assigned only when at least one comment exists. Otherwise mComments
                        // stays null.
                        mCommentModel.mComments = mList;
                    }
                }
            }
        } catch (Exception e) {
            mCommentModel = null;
        }
        return mCommentModel;
    }

    /**
     * 车主--附近车源列表
     */
    public List<CarModel> parseCargoCarList(String jsonStr) {
        // Each array element becomes one CarModel, and missing keys fall back to opt defaults (0,
        // NaN or an empty string). Any exception while building an entry, including one from the
        // car type lookup or the distance calculation, discards the whole list and returns null. A
        // missing data array gives an empty list.
        List<CarModel> list = null;
        try {
            list = new ArrayList<CarModel>();
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject carJSON = jsonArray.getJSONObject(i);
                    CarModel cm = new CarModel();
                    cm.carInfoID = carJSON.optLong("truck_id");
                    cm.carTypeID = carJSON.optInt("cartype_id");
                    // The display name is not taken from the response. It comes from the
                    // DataSource lookup keyed by the numeric cartype_id.
                    cm.carType = DataSource.getCarTypes().get(cm.carTypeID);
                    cm.carFrontPhotoPath = carJSON.optString("image_url");
                    cm.backAddressName = carJSON.optString("line");
                    cm.plates = carJSON.optString("plate_num");
                    cm.userPhone = carJSON.optString("mobile");
                    cm.userName = carJSON.optString("driver");
                    cm.parkingPlace = new LocationModel();
                    cm.parkingPlace.address = carJSON.optString("resident");
                    // "y" is passed as latitude and "x" as longitude, matching the assignments
                    // below. The distance is measured from the position saved in AppSaveConfig and
                    // then formatted by StringUtil.getDistance.
                    cm.distance = StringUtil.getDistance(MapUtils.getDBP(carJSON.optDouble("y"), carJSON.optDouble("x"),
                            AppSaveConfig.latitude, AppSaveConfig.longitude));
                    cm.starLevel = carJSON.optInt("star_level");
                    cm.serviceUnit = carJSON.optInt("operunit");
                    cm.longitude = carJSON.optDouble("x");
                    cm.latitude = carJSON.optDouble("y");
                    cm.bestGoods = carJSON.optString("cargo_type_list");

                    cm.startPrice = carJSON.optDouble("starting_price");
                    cm.startDistance = carJSON.optInt("starting_mileage");
                    cm.perPrice = carJSON.optDouble("mileage_price");

                    cm.ownerLevel = carJSON.optInt("owner_level");
                    cm.identityAuth = carJSON.optInt("identity_auth");
                    cm.userCompensation = carJSON.optInt("use_compensation");

                    cm.issince = carJSON.optString("price_lt19");

                    // Only a value of exactly 1 marks the car as a favorite. Any other value,
                    // including a missing key, leaves isFavorites at the CarModel default.
                    if (1 == carJSON.optInt("collection")) {
                        cm.isFavorites = true;
                    }
                    list.add(cm);
                }
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * 车主--附近车源列表详情
     */
    public CarModel parseTruckDetails(Context mContext, String jsonStr) {
        // Reads a single car from the "data" object. If that object is missing, the first field
        // access throws a NullPointerException, and the catch turns it into a null result. Callers
        // therefore get either a filled model or null.
        CarModel model = null;
        try {
            model = new CarModel();
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject dataObject = jsonObject.optJSONObject("data");

            model.carInfoID = dataObject.optLong("vehicle_id");
            model.carTypeID = dataObject.optInt("cartype_id");
            // The type name is matched against the list saved by CarTypeModel, using the id
            // converted to a string. If the list is empty or has no match, carType stays unset
            // instead of failing the parse.
            List<CarTypeModel> list = CarTypeModel
                    .getSaveCarTypeList();
            if (null != list && list.size() > 0) {
                CarTypeModel carTypeModel = CarTypeModel.findbyId(list, ""
                        + model.carTypeID);
                if (null != carTypeModel) {
                    model.carType = carTypeModel.name;
                }
            }
            model.userPhone = dataObject.optString("tel");
            model.starLevel = dataObject.optInt("star_level");
            model.userName = dataObject.optString("name");
            model.carFrontPhotoPath = dataObject.optString("image_url");
            model.carBehindPhotoPath = dataObject.optString("image_url_tail");
            model.carSidePhotoPath = dataObject.optString("image_url_side");
            model.carAllPhotoPath = dataObject.optString("image_url_user");
            model.carBrandID = dataObject.optInt("car_brand");
            // The brand name comes from the local BrandDB by numeric id, so it depends on the
            // brands stored on the device.
            model.carBrand = BrandDB.getInstance().getBrandNameById(model.carBrandID);
            model.plates = dataObject.optString("car_plates");
            model.serviceUnit = dataObject.optInt("operunit");
            model.carRemark = dataObject.optString("comment");
            model.carAddress = dataObject.optString("resident");
            // Both the raw integer from getDBP and its formatted text are stored, in dis and
            // distance respectively. A position key missing from the response reaches getDBP as
            // NaN.
            int dis = MapUtils.getDBP(dataObject.optDouble("latitude"),
                    dataObject.optDouble("longitude"),
                    AppSaveConfig.latitude, AppSaveConfig.longitude);
            model.dis = dis;
            model.distance = StringUtil.getDistance(dis);
            model.bestGoods = dataObject.optString("cargo_type_list");
            model.goodComments = dataObject.optInt("good_comment");
            model.badComments = dataObject.optInt("bad_comment");
            model.favoritesNum = dataObject.optInt("favorite_count");

            model.startPrice = dataObject.optDouble("starting_price");
            model.startDistance = dataObject.optInt("starting_mileage");
            model.perPrice = dataObject.optDouble("mileage_price");

            if (1 == dataObject.optInt("collection")) {
                model.isFavorites = true;
            }
            model.goodRate = dataObject.optString("good_rate");

            model.ownerLevel = dataObject.optInt("owner_level");
            model.identityAuth = dataObject.optInt("identity_auth");
            model.userCompensation = dataObject.optInt("use_compensation");
            // Comments here use different keys from the list parsers (name, comment_level,
            // comments), and createtime is kept as the server's string with no seconds conversion.
            // evaluateList is assigned only when the array has entries; otherwise it stays at the
            // CarModel default.
            List<EvaluateModel> evaluateList = new ArrayList<EvaluateModel>();
            JSONArray jsonArray = dataObject.optJSONArray("comment_list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject commentJSON = jsonArray.getJSONObject(i);
                    EvaluateModel evaluatemodel = new EvaluateModel();
                    evaluatemodel.name = commentJSON.optString("name");
                    evaluatemodel.level = commentJSON.optInt("comment_level");
                    evaluatemodel.content = commentJSON.optString("comments");
                    evaluatemodel.time = commentJSON.optString("createtime");
                    evaluateList.add(evaluatemodel);
                }
                model.evaluateList = evaluateList;
            }
        } catch (Exception e) {
            model = null;
        }
        return model;
    }

    /**
     * 车主--扫一扫详情
     */
    public CarModel parseTruckDetailsForSao(Context mContext, String jsonStr) {
        // Fills the same kind of CarModel as parseTruckDetails but from a different key set, such
        // as model_id for the type and resident_y and resident_x for the position. Prices,
        // ratings, photos and comments are not filled. A missing data object ends in a null result
        // through the catch.
        CarModel model = null;
        try {
            model = new CarModel();
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject dataObject = jsonObject.optJSONObject("data");

            model.carInfoID = dataObject.optLong("vehicle_id");
            model.carTypeID = dataObject.optInt("model_id");
            List<CarTypeModel> list = CarTypeModel
                    .getSaveCarTypeList();
            if (null != list && list.size() > 0) {
                CarTypeModel carTypeModel = CarTypeModel.findbyId(list, ""
                        + model.carTypeID);
                if (null != carTypeModel) {
                    model.carType = carTypeModel.name;
                }
            }
            // isPunish is true only when the field equals 1; a missing key gives false.
            model.isPunish = (dataObject.optInt("isPunish") == 1) ? true : false;
            model.userPhone = dataObject.optString("mobile");
            model.userName = dataObject.optString("user_name");
            model.carBrandID = dataObject.optInt("brand_id");
            model.carBrand = BrandDB.getInstance().getBrandNameById(model.carBrandID);
            model.plates = dataObject.optString("ve_plates");
            model.carAddress = dataObject.optString("resident_address_street");
            int dis = MapUtils.getDBP(dataObject.optDouble("resident_y"),
                    dataObject.optDouble("resident_x"),
                    AppSaveConfig.latitude, AppSaveConfig.longitude);
            model.dis = dis;
            model.distance = StringUtil.getDistance(dis);
            model.bestGoods = dataObject.optString("cargo_type_list");

        } catch (Exception e) {
            model = null;
        }
        return model;
    }


    /**
     * call_time is stored as the raw long with no unit conversion, unlike comment_time in the
     * comment parsers. A missing data array gives an empty list, and any exception gives null.
     */
    public List<CarModel> parseCallRecordList(String jsonStr) {

        List<CarModel> list = null;
        try {
            list = new ArrayList<CarModel>();
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject carJSON = jsonArray.getJSONObject(i);
                        CarModel cm = new CarModel();
                        cm.callID = carJSON.optLong("id");
                        cm.carInfoID = carJSON.optLong("vehicle_id");
                        cm.userName = carJSON.optString("driver_name");
                        cm.plates = carJSON.optString("ve_plates");
                        cm.carFrontPhotoPath = carJSON.optString("photo_thumb");
                        cm.starLevel = carJSON.optInt("star_level");
                        cm.callTime = carJSON.optLong("call_time");
                        list.add(cm);
                    }
                }
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }


    /**
     * 货主--收藏列表
     */
    public List<CarModel> parseFavoritesList(String jsonStr) {
        // Follows the same pattern as parseCargoCarList but reads vehicle_id and owner_name.
        // Coordinates come from the longtutide and latitude keys. Any exception while building an
        // entry returns null for the whole list.
        List<CarModel> list = null;
        try {
            list = new ArrayList<CarModel>();
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject carJSON = jsonArray.getJSONObject(i);
                    CarModel cm = new CarModel();
                    cm.carInfoID = carJSON.optLong("vehicle_id");
                    cm.carTypeID = carJSON.optInt("cartype_id");
                    cm.carType = DataSource.getCarTypes().get(cm.carTypeID);
                    cm.carFrontPhotoPath = carJSON.optString("image_url");
                    cm.starLevel = carJSON.optInt("star_level");
                    cm.serviceUnit = carJSON.optInt("operunit");
                    cm.longitude = carJSON.optDouble("longtutide");
                    cm.latitude = carJSON.optDouble("latitude");
                    // The distance is computed only when AppSaveConfig.currentAddress is
                    // non-empty, not when the coordinates themselves are present. Otherwise
                    // distance stays at its default, while the stored coordinates are still set.
                    if (StringUtil.isNotEmpty(AppSaveConfig.currentAddress)) {
                        cm.distance = StringUtil.getDistance(MapUtils.getDBP(cm.latitude, cm.longitude,
                                AppSaveConfig.latitude, AppSaveConfig.longitude));
                    }
                    cm.bestGoods = carJSON.optString("cargo_type_list");
                    cm.startPrice = carJSON.optDouble("starting_price");
                    cm.startDistance = carJSON.optInt("starting_mileage");
                    cm.perPrice = carJSON.optDouble("mileage_price");
                    cm.ownerLevel = carJSON.optInt("owner_level");
                    cm.identityAuth = carJSON.optInt("identity_auth");
                    cm.userCompensation = carJSON.optInt("use_compensation");
                    cm.userName = carJSON.optString("owner_name");
                    if (1 == carJSON.optInt("collection")) {
                        cm.isFavorites = true;
                    }

                    list.add(cm);
                }
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * Returns null for null or empty content without parsing. Otherwise sum, date and sumMonth are
     * read from the top level, and each data element becomes a BaseBillModel holding date and
     * price as strings. A JSONException is printed rather than rethrown. Because the model is
     * created only after the constructor has parsed the text, malformed input still yields null.
     */
    public MonthBillModel parseMonthBill(String content) {
        MonthBillModel monthBillEntry = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject != null) {
                    monthBillEntry = new MonthBillModel();
                    JSONArray mJSONOArray = jsonObject.optJSONArray("data");
                    monthBillEntry.sum = jsonObject.optString("sum");
                    monthBillEntry.weekDate = jsonObject.optString("date");
                    monthBillEntry.sumMonth = jsonObject.optString("sumMonth");
                    // mList is assigned only for a non-empty array. An empty or missing data array
                    // leaves it at the MonthBillModel default, while the summary fields are still
                    // filled.
                    if (mJSONOArray != null) {
                        int size = mJSONOArray.length();
                        if (size > 0) {
                            List<BaseBillModel> mList = new ArrayList<BaseBillModel>();
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = mJSONOArray.optJSONObject(i);
                                BaseBillModel mBillEntry = new BaseBillModel();
                                mBillEntry.time = obj.optString("date");
                                mBillEntry.price = obj.optString("price");
                                mList.add(mBillEntry);
                            }
                            monthBillEntry.mList = mList;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return monthBillEntry;
    }

    /**
     * Works like parseMonthBill but without the summary fields. Empty content or malformed JSON
     * gives null. A missing or empty data array still returns a DayBillModel, with mList left
     * unset.
     */
    public DayBillModel parseDayBill(String content) {
        DayBillModel dayBillEntry = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject != null) {
                    dayBillEntry = new DayBillModel();
                    JSONArray mJSONOArray = jsonObject.optJSONArray("data");
                    if (mJSONOArray != null) {
                        int size = mJSONOArray.length();
                        if (size > 0) {
                            List<BaseBillModel> mList = new ArrayList<BaseBillModel>();
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = mJSONOArray.optJSONObject(i);
                                BaseBillModel mBillEntry = new BaseBillModel();
                                mBillEntry.time = obj.optString("date");
                                mBillEntry.price = obj.optString("price");
                                mList.add(mBillEntry);
                            }
                            dayBillEntry.mList = mList;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dayBillEntry;
    }


}
