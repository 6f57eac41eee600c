/*
 * Serializes ShippingAddressModel lists into JSON array strings. Each element is a JSONObject
 * built with accumulate, which on a fresh object simply sets each key, and entries whose
 * locationModel is null are skipped. The three serializers differ in fields and key spelling:
 * coordinates only; coordinates plus addr, shortAddr, mobile and name; or an indexed list headed
 * by a separate origin. CheckToAddress tells whether a list has any entry that the serializers
 * would keep.
 */
package com.telremex.cargo.utils;

import com.telremex.cargo.model.ShippingAddressModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToJsonUtils {
    /**
     * toAddress must not be null; an empty list, or one with no located entries, yields "[]".
     */
    public static String toShippingAddress(List<ShippingAddressModel> toAddress) {
        JSONArray mJSONArray = new JSONArray();
        for (int i = 0; i < toAddress.size(); i++) {
            JSONObject mAddressEntryObj = new JSONObject();
            ShippingAddressModel value = toAddress.get(i);
            if (value.locationModel != null) {
                // A JSONException (for example a NaN or infinite coordinate) is only printed, and
                // the partly filled object is still added to the array.
                try {
                    mAddressEntryObj.accumulate("lat", value.locationModel.latitude);
                    mAddressEntryObj.accumulate("lng", value.locationModel.longitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mJSONArray.put(mAddressEntryObj);
            }
        }

        return mJSONArray.toString();
    }

    public static String toShippingAddressTextOrder(List<ShippingAddressModel> toAddress) {
        JSONArray mJSONArray = new JSONArray();
        for (int i = 0; i < toAddress.size(); i++) {
            JSONObject mAddressEntryObj = new JSONObject();
            ShippingAddressModel value = toAddress.get(i);
            if (value.locationModel != null) {
                try {
                    mAddressEntryObj.accumulate("lat", value.locationModel.latitude);
                    mAddressEntryObj.accumulate("lng", value.locationModel.longitude);
                    mAddressEntryObj.accumulate("addr", value.locationModel.address);
                    mAddressEntryObj.accumulate("shortAddr", value.locationModel.name);
                    // A null phone or name is passed to accumulate, which leaves that key out
                    // rather than writing null.
                    mAddressEntryObj.accumulate("mobile", value.ShippingPhone);
                    mAddressEntryObj.accumulate("name", value.ShippingName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mJSONArray.put(mAddressEntryObj);
            }
        }

        return mJSONArray.toString();
    }


    /**
     * fromLocation and its locationModel must be non-null. The origin goes first with index "0"
     * and gets name and mobile only when they are non-empty.
     */
    public static String toEditCommonlyUsedLine(ShippingAddressModel fromLocation, List<ShippingAddressModel> toAddress) {

        JSONArray mJSONArray = new JSONArray();

        JSONObject fromAddressEntryObj = new JSONObject();
        try {
            fromAddressEntryObj.accumulate("lat", fromLocation.locationModel.latitude);
            fromAddressEntryObj.accumulate("lng", fromLocation.locationModel.longitude);
            fromAddressEntryObj.accumulate("address", fromLocation.locationModel.address);
            fromAddressEntryObj.accumulate("shotAddress", fromLocation.locationModel.name);
            if (StringUtil.isNotEmpty(fromLocation.ShippingName)) {
                fromAddressEntryObj.accumulate("name", fromLocation.ShippingName);
            }
            if (StringUtil.isNotEmpty(fromLocation.ShippingPhone)) {
                fromAddressEntryObj.accumulate("mobile", fromLocation.ShippingPhone);
            }
            fromAddressEntryObj.accumulate("index", "0");
            // Unlike destination entries, the origin is put inside the try, so a JSONException
            // drops it from the array entirely.
            mJSONArray.put(fromAddressEntryObj);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        for (int i = 0; i < toAddress.size(); i++) {
            JSONObject mAddressEntryObj = new JSONObject();
            ShippingAddressModel value = toAddress.get(i);
            if (value.locationModel != null) {
                try {
                    // The index follows the list position, not the count of entries written, so
                    // skipped items leave gaps: with [A, B without location, C] the destinations
                    // get "1" and "3".
                    mAddressEntryObj.accumulate("index", (i + 1) + "");
                    mAddressEntryObj.accumulate("lat", value.locationModel.latitude);
                    mAddressEntryObj.accumulate("lng", value.locationModel.longitude);
                    mAddressEntryObj.accumulate("address", value.locationModel.address);
                    mAddressEntryObj.accumulate("shotAddress", value.locationModel.name);
                    mAddressEntryObj.accumulate("mobile", value.ShippingPhone);
                    mAddressEntryObj.accumulate("name", value.ShippingName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mJSONArray.put(mAddressEntryObj);
            }
        }

        return mJSONArray.toString();
    }

    /**
     * Returns true when at least one entry has a location; a null list, an empty list, or one with
     * no located entries gives false. The loop does not stop at the first hit.
     */
    public static boolean CheckToAddress(List<ShippingAddressModel> list) {
        boolean isNotNull = false;

        if (list == null || list.size() == 0) {
            isNotNull = false;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).locationModel != null) {
                    isNotNull = true;
                }
            }

        }
        return isNotNull;
    }

}
