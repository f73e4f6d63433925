/*
 * Describes a data-dictionary table and one of its rows together: which table, which fields hold
 * the code, value, type and type description, the row itself, whether it may be edited, and the
 * pending edit operation. Every field is a String and can be set one by one or all at once through
 * the full constructor.
 */
package com.cyvivel.frame.dict.bean;

/**
 * 数据字典表定义及明细
 */
public class DictTblObj {
	private String tableId;// 表ID
	private String tableName;// 表名称
	private String dictId;// 代码字段
	private String dictVal;// 代码值字段
	private String dictType;// 代码类型字段
	private String dictTypeDes;// 代码类型描述字段
	private String rowId;// 行ID
	private String dictEdtFlg;// 可编辑标志
	/**
	 * Holds one of inserted, updated or deleted; nothing here checks the value.
	 */
	private String editOpt;// 编辑操作：inserted/updated/deleted

	public DictTblObj() {
	}

	/**
	 * All nine arguments are Strings, so passing them out of order still compiles; the order
	 * matches the field declarations, from tableId down to editOpt.
	 */
	public DictTblObj(String tableId, String tableName, String dictId, String dictVal, String dictType,
			String dictTypeDes, String rowId, String dictEdtFlg, String editOpt) {
		this.tableId = tableId;
		this.tableName = tableName;
		this.dictId = dictId;
		this.dictVal = dictVal;
		this.dictType = dictType;
		this.dictTypeDes = dictTypeDes;
		this.rowId = rowId;
		this.dictEdtFlg = dictEdtFlg;
		this.editOpt = editOpt;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getDictId() {
		return dictId;
	}

	public void setDictId(String dictId) {
		this.dictId = dictId;
	}

	public String getDictVal() {
		return dictVal;
	}

	public void setDictVal(String dictVal) {
		this.dictVal = dictVal;
	}

	public String getDictType() {
		return dictType;
	}

	public void setDictType(String dictType) {
		this.dictType = dictType;
	}

	public String getDictTypeDes() {
		return dictTypeDes;
	}

	public void setDictTypeDes(String dictTypeDes) {
		this.dictTypeDes = dictTypeDes;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getDictEdtFlg() {
		return dictEdtFlg;
	}

	public void setDictEdtFlg(String dictEdtFlg) {
		this.dictEdtFlg = dictEdtFlg;
	}

	public String getEditOpt() {
		return editOpt;
	}

	public void setEditOpt(String editOpt) {
		this.editOpt = editOpt;
	}
}
