/*
 * Holds one news column with an id, a name, an order and a selected flag (1 or 0 as ColumnManage
 * uses it), built from JSON or from explicit values. It is Serializable with a fixed
 * serialVersionUID.
 */
package com.torretor.beans;

import java.io.Serializable;

import org.json.JSONObject;

public class ColumnBean implements Serializable {
	private static final long serialVersionUID = -6465237897027410019L;
	
	public String columnId;
	public String columnName;
	public Integer orderId;
	public Integer selected;

	
	public ColumnBean(JSONObject jsonObject) {
		columnId = jsonObject.optString("column_id");
		columnName = jsonObject.optString("column_name");
		// optInt returns 0 for a missing or non-numeric key, so such a column gets order 0 and a
		// selected flag of 0.
		orderId = jsonObject.optInt("order_id");
		selected = jsonObject.optInt("ismenu");
	}

	public ColumnBean() {
		
	}

	public ColumnBean(String column_id, String column_name, Integer orderId,
			Integer selected) {
		this.columnId = column_id;
		this.columnName = column_name;
		// A null orderId or selected throws NullPointerException on intValue().
		this.orderId = orderId.intValue();
		this.selected = selected.intValue();
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String column_id) {
		this.columnId = column_id;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String column_name) {
		this.columnName = column_name;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}


}
