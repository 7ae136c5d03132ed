/*
 * Declares the column-table operations that ColumnDao implements: add, delete, update, read as a
 * name-to-value map, list, and clear.
 */
package com.torretor.dao;

import android.content.ContentValues;

import com.torretor.beans.ColumnBean;

import java.util.List;
import java.util.Map;

public interface ColumnDaoInface {
	
	/**
	 * 数据添加到数据库中
	 * @param obj 数据在obj中
	 * @return true为成功false为失败
	 */
	public boolean addCache(ColumnBean obj);
	
	/**
	 * 删除
	 */
	public boolean deleteCache(String where, String[] whereValue);
	
	/**
	 * 修改
	 */
	public boolean updateCache(ContentValues value, String where, String[] whereValue);
	
	/**
	 * 读取栏目记录，返回列名到值的映射
	 */
	public Map<String, String> viewCache(String where, String[] whereValue);
	
	/**
	 * 获得栏目的list集合
	 */
	public List<ColumnBean> listCache(String where, String[] whereValue);
	
	/**
	 * Removes every column record; ColumnDao also resets the table's sequence counter here.
	 */
	public void clearFeedTable();
}
