/*
 * Keeps a search history of locations in the SQLite table "search_history", reached through the
 * DatabaseHelper singleton. Rows are split by an integer type that callers pass as a string;
 * queryHistoryAddress and saveAddressToHistory use "1" for start points and "2" for end points.
 * Before saving, the code looks for a row with the same type, address and name:
 * saveSearchRecordPosts raises a match's count or inserts a new row with count 1, while insertData
 * inserts only the items that have no match, all inside one transaction. Readers page rows by id,
 * or by count and then id, and map the selected columns into LocationModel; on an exception they
 * return whatever they have collected. createSearchHistoryTable must have run before any other
 * method can find the table.
 */
package com.telremex.cargo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telremex.cargo.model.CommonAddressModel;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录
 * 
 */
public class SearchHistoryDB {

	/**
	 * 创建搜索历史记录表
	 * 
	 * @param db
	 */
	public static void createSearchHistoryTable(SQLiteDatabase db) {
		// Dropping first means a call on an existing database throws away all stored history and
		// leaves an empty table.
		db.execSQL("DROP TABLE IF EXISTS \"search_history\";");
		// Longitude and latitude are stored as TEXT, so readers turn them back into numbers with
		// Double.parseDouble. Because id is the INTEGER PRIMARY KEY, SQLite assigns it when a row
		// is inserted without one, which is why no insert here sets it.
		db.execSQL("CREATE TABLE \"search_history\" ("
				+ "\"id\"  INTEGER NOT NULL,"
				+ "\"type\"  INTEGER NOT NULL,"
				+ "\"name\"  TEXT ," + "\"address\"  TEXT," + "\"remark\"  TEXT,"
				+ "\"longitude\"  TEXT NOT NULL," + "\"latitude\"  TEXT NOT NULL,"
				+ "\"count\"  INTEGER NOT NULL,"
				+ " PRIMARY KEY (\"id\" ASC));");
	}

	/**
	 * 删除搜索收藏记录
	 * 
	 * @param id
	 * @return
	 */
	public static boolean deleteFavoritesPosts(long id) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		// Returns true only when a row with this id was removed; an unknown id gives false.
		return db.delete("search_history", "id=" + id, null) > 0;
	}

	/**
	 * 删除全部搜索历史记录
	 */
	public static void deleteAllHistory() {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		// A null where clause removes every row of every type.
		db.delete("search_history", null, null);
	}

	/**
	 * 删除搜索收藏记录
	 * 
	 * @param addressType
	 * @param name
	 * @param address
	 * @param remark
	 * @return
	 */
	public static boolean deleteFavoritesPosts(String addressType, String name,
			String address, String remark) {
		// Type always filters. Each non-empty field adds an equality test with a bound argument,
		// so empty fields match anything. For example, type "1" with name "A" and an empty address
		// and remark deletes every type-1 row named A, whatever its address.
		String whereClause = " type = " + addressType + " ";
		List<String> whereArgs = new ArrayList<String>();
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		if (StringUtil.isNotEmpty(address)) {
			whereClause += " and address = ? ";
			whereArgs.add(address);
		}
		if (StringUtil.isNotEmpty(name)) {
			whereClause += " and name = ? ";
			whereArgs.add(name);
		}
		if (StringUtil.isNotEmpty(remark)) {
			whereClause += " and remark = ? ";
			whereArgs.add(remark);
		}
		// If all three fields are empty, every row of that type is deleted.
		return db.delete("search_history", whereClause,
				whereArgs.toArray(new String[whereArgs.size()])) > 0;
	}

	/**
	 * 添加搜索记录
	 * 
	 * @param lm
	 * @param addressType
	 * @return
	 */
	public static boolean saveSearchRecordPosts(LocationModel lm,
			String addressType) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		boolean isExist = false;
		boolean flag;
		Cursor cursor = null;
		List<String> selectionArgs = new ArrayList<String>();
		// A match is judged by type, address and name only. Coordinates are not compared, so the
		// same name and address at other coordinates counts as already stored.
		String sql = "SELECT * FROM search_history " + "WHERE type = "
				+ addressType + " ";
		if (StringUtil.isNotEmpty(lm.address)) {
			sql += " and address = ? ";
			selectionArgs.add(lm.address);
		}
		if (StringUtil.isNotEmpty(lm.name)) {
			sql += " and name = ? ";
			selectionArgs.add(lm.name);
		}

		try {
			cursor = db.rawQuery(sql,
					selectionArgs.toArray(new String[selectionArgs.size()]));
			// The query result serves two purposes: its size shows whether a match exists, and its
			// first row supplies the count and id for the update.
			if (cursor != null && cursor.getCount() > 0) {
				isExist = true;
			}
			if (!isExist) {
				ContentValues values = new ContentValues();
				values.put("name", lm.name);
				values.put("address", lm.address);
				values.put("longitude", lm.longitude);
				values.put("latitude", lm.latitude);
				values.put("type", addressType);
				values.put("count", 1);
				// insert returns -1 on failure, which becomes false.
				long insertedId = db.insert("search_history", null, values);
				if (-1 == insertedId) {
					flag = false;
				} else {
					flag = true;
				}
			} else {
				// Only count of the row found is raised here, e.g. a stored 3 becomes 4.
				cursor.moveToFirst();
				int count = cursor.getInt(cursor.getColumnIndex("count"));
				ContentValues values = new ContentValues();
				values.put("count", ++count);
				String whereClause = " id = ? ";
				// The update targets only the id of the first matching row, so when several rows
				// match, just that one is incremented.
				int updatedRows = db.update("search_history", values,
						whereClause, new String[] { cursor.getString(cursor.getColumnIndex("id")) });
				if (0 == updatedRows) {
					flag = false;
				} else {
					flag = true;
				}
			}
		} catch (Exception e) {
			// Any exception returns false; the finally block still closes the cursor.
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Both branches set flag before control reaches this line.
		return flag;
	}

	/**
	 * 按照类型搜索历史记录
	 * @param pageNum
	 * @param pageSize
	 * @param addressType
	 * @return
	 */
	public static List<LocationModel> searchRecordByType(int pageNum,
			int pageSize, String addressType) {
		// pageNum starts at 1, and the LIMIT offset is (pageNum-1)*pageSize. With pageNum 3 and
		// pageSize 10 the query uses "limit 20,10", which gives rows 21–30 with the newest ids
		// first.
		List<LocationModel> lmList = new ArrayList<LocationModel>();
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db
					.rawQuery(
							"SELECT id,type,name,address,longitude,latitude FROM search_history WHERE type = "
									+ addressType
									+ " ORDER BY id DESC limit "
									+ ((pageNum - 1) * pageSize)
									+ ","
									+ pageSize, null);
			// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				LocationModel lm = new LocationModel();
				lm.id = cursor.getLong(0);
				lm.addressType = cursor.getInt(1);
				lm.name = cursor.getString(2);
				lm.address = cursor.getString(3);
				// A stored coordinate that is not a number throws NumberFormatException. The catch
				// below then returns the rows added so far.
				lm.longitude = Double.parseDouble(cursor.getString(4));
				lm.latitude = Double.parseDouble(cursor.getString(5));
				lmList.add(lm);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			return lmList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lmList;
	}

	/**
	 * Pages through rows of one type whose name contains the key anywhere, with the highest count
	 * first and newer ids first among equal counts. It uses the same offset arithmetic as the
	 * paged searchRecordByType. A null name is concatenated into the pattern "%null%".
	 */
	public static List<LocationModel> searchRecordByKey(int pageNum,
			int pageSize, String name, String addressType) {
		List<LocationModel> lmList = new ArrayList<LocationModel>();
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT id,type,name,address,longitude,latitude FROM search_history WHERE name like ?"
									+ " and type = "
									+ addressType
									+ " ORDER BY count DESC , id DESC limit "
									+ ((pageNum - 1) * pageSize)
									+ ","
									+ pageSize, new String[] { "%" + name + "%" });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				LocationModel lm = new LocationModel();
				lm.id = cursor.getLong(0);
				lm.addressType = cursor.getInt(1);
				lm.name = cursor.getString(2);
				lm.address = cursor.getString(3);
				lm.longitude = Double.parseDouble(cursor.getString(4));
				lm.latitude = Double.parseDouble(cursor.getString(5));
				lmList.add(lm);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			return lmList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lmList;
	}

	/**
	 * 按照类型搜索历史记录
	 * @param addressType
	 * @return
	 */
	public static List<LocationModel> searchRecordByType(String addressType) {
		// Although the result is a list, only the first row is read: the one with the highest
		// count, then the highest id. The list therefore holds zero or one element. Unlike the
		// paged readers, this method also fills count.
		List<LocationModel> lmList = new ArrayList<LocationModel>();
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db
					.rawQuery(
							"SELECT id,type,name,address,longitude,latitude,count FROM search_history WHERE "
									+ " type = "
									+ addressType
									+ " ORDER BY count DESC , id DESC", null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				LocationModel lm = new LocationModel();
				lm.id = cursor.getLong(0);
				lm.addressType = cursor.getInt(1);
				lm.name = cursor.getString(2);
				lm.address = cursor.getString(3);
				lm.longitude = Double.parseDouble(cursor.getString(4));
				lm.latitude = Double.parseDouble(cursor.getString(5));
				lm.count = cursor.getInt(6);
				lmList.add(lm);
			}
		} catch (Exception e) {
			return lmList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lmList;
	}

	/**
	 * 查询历史记录
	 * 
	 * @return
	 */
	public static CommonAddressModel queryHistoryAddress() {
		// Each list holds at most the single top entry of its type, because
		// searchRecordByType(String) reads only one row.
		CommonAddressModel model = new CommonAddressModel();

		// 起点历史记录
		model.mFromList = searchRecordByType("1");
		// 终点历史记录
		model.mToList = searchRecordByType("2");

		return model;
	}

	/**
	 * 查找某项搜索记录的个数
	 * 
	 * @param addressType
	 * @return
	 */
	public static int searchRecordCountByType(String addressType) {
		int count = 0;
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			// The count comes from the number of rows the cursor holds after loading every
			// matching row; the ORDER BY has no effect on the number.
			cursor = db.rawQuery("SELECT * FROM search_history WHERE type = "
					+ addressType + " order by count desc , id desc", null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			return count;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 按照关键词搜索某项搜索记录的个数
	 * 
	 * @param name
	 * @param addressType
	 * @return
	 */
	public static int searchRecordCountByKey(String name, String addressType) {
		int count = 0;

		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			// Uses the same filter as searchRecordByKey, so this total lines up with that method's
			// pages.
			cursor = db.rawQuery("SELECT * FROM search_history WHERE name like ?"
					+ " and type = " + addressType + " order by count desc , id desc",
					new String[] { "%" + name + "%" });
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			return count;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 保存地址到历史记录
	 * @param mBaseModel
	 * @return
	 */
	public static boolean saveAddressToHistory(CommonAddressModel mBaseModel){
		// Null or empty lists are skipped. The method returns true in every case, because
		// insertData only prints its failures.
		List<LocationModel> fromList = mBaseModel.mFromList;
		if (fromList != null && fromList.size() > 0) {
			insertData(fromList, "1");
		}

		List<LocationModel> toList = mBaseModel.mToList;
		if (toList != null && toList.size() > 0) {
			insertData(toList, "2");
		}
		return true;
	}

	/**
	 * 在一个事务中插入尚不存在的地址记录，并在结束后关闭数据库
	 * @param list
	 * @param addressType
	 */
	public static void insertData(List<LocationModel> list, String addressType) {
		// The database handle comes from the shared DatabaseHelper and is closed in the finally
		// block at the end of every call.
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

		try {
			boolean isExist = false;
			Cursor cursor = null;
			String sql = "";
			// 开始事务
			db.beginTransaction();
			// 执行语句
			// The list is walked from the end, so its last element is inserted first and gets the
			// smallest id. Readers order by id descending, so among equal counts the first element
			// comes back first.
			for (int i = list.size() - 1; i >= 0; i--) {
				LocationModel lm = list.get(i);
				// These values are reset for each item so that one item's match or cursor does not
				// carry over to the next.
				isExist = false;
				cursor = null;
				List<String> selectionArgs = new ArrayList<String>();
				sql = "SELECT * FROM search_history " + "WHERE type = "
						+ addressType + " ";
				if (StringUtil.isNotEmpty(lm.address)) {
					sql += " and address = ? ";
					selectionArgs.add(lm.address);
				}
				if (StringUtil.isNotEmpty(lm.name)) {
					sql += " and name = ? ";
					selectionArgs.add(lm.name);
				}
				// The lookup runs inside the same transaction, so rows inserted earlier in this
				// loop are visible. An item that repeats an earlier item in the list is therefore
				// skipped. If the lookup itself fails, isExist stays false and the item is
				// inserted anyway.
				try {
					cursor = db.rawQuery(sql,
							selectionArgs.toArray(new String[selectionArgs.size()]));
					if (cursor != null && cursor.getCount() > 0) {
						isExist = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (!isExist) {
					ContentValues values = new ContentValues();
					values.put("name", lm.name);
					values.put("address", lm.address);
					values.put("longitude", lm.longitude);
					values.put("latitude", lm.latitude);
					values.put("type", addressType);
					// A count of 0 is stored as 1; a nonzero count, such as one parsed from a
					// server reply, is kept as it is.
					if (lm.count != 0) {
						values.put("count", lm.count);
					} else {
						values.put("count", 1);
					}

					db.insert("search_history", null, values);
				}
			}
			// Success is marked only when the whole loop finishes. An exception skips this line,
			// so endTransaction rolls back every insert made by this call.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
