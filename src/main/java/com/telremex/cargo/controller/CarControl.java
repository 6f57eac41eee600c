/*
 * Builds truck-related requests and sends them through the shared BaseHttp client, with the reply
 * going to the caller's AsyncHandler: favourites, nearby-truck search, truck details and types,
 * ads and notices. The ad and notice lists use GET and everything else uses POST. The nearby
 * search has two forms: getCargoTrucks reads the device position from AppSaveConfig, and
 * getCargoSearchTrucks takes coordinates from a LocationModel.
 */
package com.telremex.cargo.controller;

import com.telremex.app.lib.utils.BaseURL;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.net.BaseHttp;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.net.async.RequestParams;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ConstantURL;

public class CarControl {

    public void addFavorites(long truckID,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("vehicle_id",""+truckID);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.ADD_FAVORITES,reParams,handler);
    }

    public void deleteFavorites(long truckID,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("vehicle_id",""+truckID);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.DELETE_FAVORITES,reParams,handler);
    }

    /**
     * Page number and size are sent as strings under "pageno" and "limit"; the client applies no
     * bounds.
     */
    public void favoritesList(int pageNum,int pageSize,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("pageno",""+pageNum);
        reParams.put("limit",""+pageSize);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.FAVORITES_LIST,reParams,handler);
    }

    public static void getCargoTrucks(String carSort,String carType,AsyncHandler handler) {
        // readAppConfig runs before the static longitude and latitude are read, so they must stay
        // in this order. s_x carries longitude and s_y carries latitude.
        AppSaveConfig.readAppConfig();
        RequestParams reParams = new RequestParams();
        reParams.put("s_x",""+AppSaveConfig.longitude);
        reParams.put("s_y",""+AppSaveConfig.latitude);
        reParams.put("cartype_id",carType);
        reParams.put("sort",carSort);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.SEARCH_CAR_LIST,reParams,handler);
    }

    /**
     * Same request as getCargoTrucks but with coordinates from mLocationModel. A null
     * mLocationModel throws NullPointerException before anything is sent.
     */
    public static void getCargoSearchTrucks(String carSort,String carType,AsyncHandler handler,LocationModel mLocationModel) {
        RequestParams reParams = new RequestParams();
        reParams.put("s_x",""+mLocationModel.longitude);
        reParams.put("s_y",""+mLocationModel.latitude);
        reParams.put("cartype_id",carType);
        reParams.put("sort",carSort);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.SEARCH_CAR_LIST,reParams,handler);
    }

    public static void getTruckADId(AsyncHandler mAsyncHandler){
        BaseHttp.client().get(BaseURL.DEFAULT_URL+ConstantURL.DRIVER_AD_FETCH,mAsyncHandler);
    }

    public static void loadNoticeList(int pageNo,AsyncHandler handler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageno",""+pageNo);
        // Page size is always 20 here, sent in the GET query string.
        requestParams.put("limit","20");
        BaseHttp.client().get(BaseURL.DEFAULT_URL + ConstantURL.DRIVER_NOTICE_LIST,requestParams,handler);
    }

    public void getTruckDetailsByTruckID(long carInfoID,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("car_id",""+carInfoID);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.GET_TRUCK_DETAILS,reParams,handler);
    }

    public void getTruckType(AsyncHandler handler) {
        // Passes null as the parameter set explicitly rather than using the two-argument post
        // overload.
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.GET_CAR_TYPE,null,handler);
    }

    public void getCarDetails(String mobile,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("mobile",mobile);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.GET_CAR_DETAILS,reParams,handler);
    }
}
