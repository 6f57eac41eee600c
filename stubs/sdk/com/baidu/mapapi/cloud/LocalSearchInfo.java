/* Stand-in for the Baidu Map SDK's LocalSearchInfo: parameters of an LBS-cloud search in a region. */
package com.baidu.mapapi.cloud;

public class LocalSearchInfo {
	public String ak;
	public int geoTableId;
	public String tags;
	public String q;
	public String region;
	public int pageSize;
	public int pageIndex;
}
