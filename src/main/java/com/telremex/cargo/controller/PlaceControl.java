/*
 * Looks up places and coordinates through several channels: HTTP calls to the Baidu map web
 * service at BaseURL.MAP_URL, the Baidu LBS cloud local search, the Baidu SDK POI search, and a
 * freight-price request to the app's own server. The HTTP methods return at once and deliver
 * results to the AsyncHandler. The SDK searches deliver results asynchronously through listeners
 * rather than return values.
 */
package com.telremex.cargo.controller;

import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.LocalSearchInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.telremex.app.lib.utils.BaseURL;
import com.telremex.cargo.net.BaseHttp;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.net.async.RequestParams;
import com.telremex.cargo.utils.ConstantURL;

public class PlaceControl {

    //获取地址列表
    public void searchPlace(int pageNum,String city,String village,AsyncHandler handler) {
        // Searches for village within region city, 20 results per page, with pageNum sent
        // unchanged as page_num.
        String url = BaseURL.MAP_URL + "place/v2/search";
        RequestParams reParams = new RequestParams();
        reParams.put("ak","YOUR_BAIDU_MAP_AK");
        reParams.put("output","json");
        reParams.put("query",village);
        reParams.put("page_size","20");
        reParams.put("page_num",""+pageNum);
        reParams.put("scope","2");
        reParams.put("region",city);
        BaseHttp.client().get(url,reParams,handler);
    }

    //获取地址列表 LBS
    public void searchPlaceLBS(int pageNum,String city,String village,AsyncHandler handler) {
        LocalSearchInfo info = new LocalSearchInfo();
        info.ak = "YOUR_BAIDU_LBS_AK";
        info.geoTableId = 31869;
        info.tags = "";
        info.q = village;
        info.region = city;
        info.pageSize = 20;
        info.pageIndex = pageNum;
        // Returns nothing and passes no listener of its own; CloudManager delivers the result
        // asynchronously.
        CloudManager.getInstance().localSearch(info);
    }

    //获取地址列表 POI
    public void searchPlacePOI(int pageNum,String city,String village,OnGetPoiSearchResultListener poiListener) {
        // A new PoiSearch is made on each call, and poiListener is attached before searchInCity so
        // the result has a receiver.
        PoiSearch mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(village).pageNum(pageNum));
    }

    public static void getCoordAddress(double longitude,double latitude,AsyncHandler
            handler) {
        String url = BaseURL.MAP_URL + "geocoder/v2/";
        RequestParams reParams = new RequestParams();
        reParams.put("ak","YOUR_BAIDU_MAP_AK");
        // location is latitude first, then longitude: lat 39.9 and lng 116.4 give "39.9,116.4".
        reParams.put("location",latitude+","+longitude);
        reParams.put("output","json");
        reParams.put("pois","0");
        BaseHttp.client().get(url, reParams, handler);
    }

    public void searchPlaceByGeo(double latitude,double longitude,AsyncHandler handler) {
        // Uses the "geocoder" path and sends the key under "key" rather than "ak", while keeping
        // the same latitude-first location order.
        String url = BaseURL.MAP_URL + "geocoder";
        RequestParams reParams = new RequestParams();
        reParams.put("location",latitude+","+longitude);
        reParams.put("output","json");
        reParams.put("key","YOUR_BAIDU_MAP_AK");
        BaseHttp.client().get(url, reParams, handler);
    }

    /**
     * The parameters take fromLat before fromLng, and each is sent under its named key,
     * from_latitude and from_longitude. is_return is sent as "true" or "false".
     */
    public void searchPriceByGeo(double fromLat,double fromLng,String toAddressJson,boolean is_return,String carType,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("from_longitude",fromLng+"");
        reParams.put("from_latitude",fromLat+"");
        reParams.put("to_address_list", toAddressJson);
        reParams.put("is_return", "" + is_return);
        reParams.put("car_type", carType);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.GET_FREIGHT, reParams, handler);
    }

}
