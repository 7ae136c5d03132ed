/*
 * Keeps the user's shown and hidden news columns in a ColumnDao-backed cache through one shared
 * instance from getManage. getUserColumn reads rows with selected 1; when there are none, it wipes
 * the table and writes the built-in defaults. getOtherColumn reads rows with selected 0 and falls
 * back to the defaults only when getUserColumn found no cached rows, so getUserColumn should run
 * first. The save methods renumber and flag the beans before caching them, while the init methods
 * cache them unchanged.
 */
package com.torretor.beans;

import android.database.SQLException;
import android.util.Log;

import com.torretor.dao.ColumnDao;
import com.torretor.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;

public class ColumnManage {

	private ColumnDao columnDao;
	/**
	 * Created on the first getManage call; later calls return it and ignore their dbHelper
	 * argument.
	 */
	public static ColumnManage columnManage = null;
	public static List<ColumnBean> defaultUserColumns; // 默认显示
	public static List<ColumnBean> defaultOtherColumns; // 默认不显示
	/**
	 * Becomes true once getUserColumn finds cached user columns and is never reset, so it lasts as
	 * long as the singleton does.
	 */
	private boolean userExist = false;

	static {
		// User defaults carry selected 1 and the others selected 0; their order ids are replaced
		// by list indexes once initDefaultColumn saves them.
		defaultUserColumns = new ArrayList<ColumnBean>();
		defaultOtherColumns = new ArrayList<ColumnBean>();

		defaultUserColumns.add(new ColumnBean("10", "精选", Integer
				.valueOf(1), Integer.valueOf(1)));
		defaultUserColumns.add(new ColumnBean("12", "育儿", Integer
				.valueOf(2), Integer.valueOf(1)));
		defaultUserColumns.add(new ColumnBean("14", "情感", Integer
				.valueOf(5), Integer.valueOf(1)));
		defaultUserColumns.add(new ColumnBean("15", "两性", Integer
				.valueOf(6), Integer.valueOf(1)));
		defaultUserColumns.add(new ColumnBean("23", "职场", Integer
				.valueOf(11), Integer.valueOf(1)));
		defaultOtherColumns.add(new ColumnBean("13", "教育", Integer
				.valueOf(4), Integer.valueOf(0)));
		defaultOtherColumns.add(new ColumnBean("17", "疗愈", Integer
				.valueOf(7), Integer.valueOf(0)));
		defaultOtherColumns.add(new ColumnBean("18", "咨询", Integer
				.valueOf(8), Integer.valueOf(0)));
		defaultOtherColumns.add(new ColumnBean("19", "社会", Integer
				.valueOf(9), Integer.valueOf(0)));
		defaultOtherColumns.add(new ColumnBean("20", "成长", Integer
				.valueOf(10), Integer.valueOf(0)));
	}

	private ColumnManage(SQLHelper dbHelper) throws SQLException {
		if (columnDao == null)
			columnDao = new ColumnDao(dbHelper.getContext());
		return;
	}

	public static ColumnManage getManage(SQLHelper dbHelper)
			throws SQLException {
		if (columnManage == null)
			columnManage = new ColumnManage(dbHelper);
		return columnManage;
	}

	public void deleteAllColumn() {
		columnDao.clearFeedTable();
	}

	public List<ColumnBean> getUserColumn() {
		List<ColumnBean> userCacheList = columnDao.listCache("selected= ?",
				new String[] { "1" });

		if (userCacheList != null && !userCacheList.isEmpty()) {
			userExist = true;
		} else {
			initDefaultColumn();
			userCacheList = defaultUserColumns;
		}

		return userCacheList;
	}

	public List<ColumnBean> getAllColumn() {
		List<ColumnBean> allCacheList = columnDao.getAllColumn();

		if (allCacheList != null && !allCacheList.isEmpty()) {

		} else {
			// An empty cache is reported as null, not as an empty list.
			allCacheList = null;
		}

		return allCacheList;
	}

	public List<ColumnBean> getOtherColumn() {
		List<ColumnBean> cacheList = columnDao.listCache("selected= ?",
				new String[] { "0" });

		if ((cacheList == null || cacheList.isEmpty()) && !userExist) {
			cacheList = defaultOtherColumns;
		}

		return cacheList;
	}

	public void saveUserColumn(List<ColumnBean> userList) {
		for (int i = 0; i < userList.size(); i++) {
			ColumnBean columnBean = userList.get(i);
			// This writes into the caller's beans: saving the defaults turns column 12's order id
			// from 2 into 1 and column 14's from 5 into 2.
			columnBean.setOrderId(Integer.valueOf(i));
			columnBean.setSelected(Integer.valueOf(1));
			columnDao.addCache(columnBean);
		}
	}

	/*
	 * 直接缓存频道，保留原有排序与选中状态
	 */
	public void initUserColumn(List<ColumnBean> userList) {
		for (int i = 0; i < userList.size(); i++) {
			ColumnBean columnBean = userList.get(i);
			columnDao.addCache(columnBean);
		}
	}

	public void saveOtherColumn(List<ColumnBean> otherList) {
		for (int i = 0; i < otherList.size(); i++) {
			ColumnBean columnBean = otherList.get(i);
			columnBean.setOrderId(Integer.valueOf(i));
			columnBean.setSelected(Integer.valueOf(0));
			columnDao.addCache(columnBean);
		}
	}

	/*
	 * 直接缓存频道，保留原有排序与选中状态
	 */
	public void initOtherColumn(List<ColumnBean> otherList) {
		for (int i = 0; i < otherList.size(); i++) {
			ColumnBean columnBean = otherList.get(i);
			columnDao.addCache(columnBean);
		}
	}

	private void initDefaultColumn() {
		Log.d("deleteAll", "deleteAll");
		deleteAllColumn();
		saveUserColumn(defaultUserColumns);
		saveOtherColumn(defaultOtherColumns);
	}

}
