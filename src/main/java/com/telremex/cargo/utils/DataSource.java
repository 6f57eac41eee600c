/*
 * Builds a map from car type ID to car type name out of the saved car type list, parsing each
 * entry's value as an int. A null list gives an empty map.
 */
package com.telremex.cargo.utils;

import com.telremex.cargo.model.CarTypeModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 本地数据 */
public class DataSource {

	/** 车型 ID -> 车型名称, 取自保存的车型列表 */
	public static Map<Integer, String> getCarTypes() {
		Map<Integer, String> carTypes = new HashMap<Integer, String>();
		List<CarTypeModel> list = CarTypeModel.getSaveCarTypeList();
		if (list != null) {
			for (CarTypeModel item : list) {
				try {
					// Values are trimmed before parsing. A value that is not an integer is logged
					// and skipped, and a repeated ID keeps the last name.
					carTypes.put(Integer.parseInt(item.value.trim()), item.name);
				} catch (NumberFormatException e) {
					LogUtil.doException(e);
				}
			}
		}
		return carTypes;
	}
}
