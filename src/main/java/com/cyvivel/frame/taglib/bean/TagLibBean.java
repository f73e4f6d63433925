/*
 * Holds the nine string settings of a drop-down: three query parts (sql, sqlWhere, unionSql), a
 * default text and value pair, the text and value properties, a code and a data source name. The
 * class does no validation and does not combine these values. Each getter returns exactly what its
 * setter last stored, or null until it is set.
 */
package com.cyvivel.frame.taglib.bean;

/**
 * 下拉框
 */
public class TagLibBean {
	private String sql;
	private String defaultText;
	private String defaultValue;
	private String text;
	private String value;
	private String code;
	private String dataSource;
	private String sqlWhere;
	private String unionSql;

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getDefaultText() {
		return defaultText;
	}

	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getSqlWhere() {
		return sqlWhere;
	}

	public void setSqlWhere(String sqlWhere) {
		this.sqlWhere = sqlWhere;
	}

	public String getUnionSql() {
		return unionSql;
	}

	public void setUnionSql(String unionSql) {
		this.unionSql = unionSql;
	}
}
