/*
 * Singleton lookup from a numeric brand id to a brand name by array index; slot 0 is never
 * returned.
 */
package com.telremex.cargo.db;

/**
 * 车辆品牌表：服务器返回的品牌id（car_brand / brand_id）对应的名称。
 */
public class BrandDB {

	private static final String[] BRANDS = { "", "东风", "解放", "福田", "江淮", "重汽", "陕汽",
			"江铃", "五十铃", "依维柯", "金杯", "长安", "五菱" };
	private static BrandDB mInstance;

	public static synchronized BrandDB getInstance() {
		if (mInstance == null) {
			mInstance = new BrandDB();
		}
		return mInstance;
	}

	/**
	 * 未知的id返回空字符串
	 */
	public String getBrandNameById(int id) {
		// e.g. id 3 returns the fourth entry, while 0, negative ids and ids past the end give the
		// empty name.
		if (id > 0 && id < BRANDS.length) {
			return BRANDS[id];
		}
		return "";
	}
}
