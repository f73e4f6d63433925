/*
 * Maps JDBC rows to plain beans and builds insert and update SQL text from bean fields. For
 * reading, reflectObject goes through the result set's column labels, finds the field of that name
 * (ignoring case) through getField, and stores the value after convert has coerced it to the
 * field's type. For writing, both SQL builders call getSqlValue for each TableBean column.
 * getSqlValue also finds the field through getField and formats its value as a literal that suits
 * the column's data type. Null fields are left out. The bean's simple class name is the table name
 * in updates.
 */
package com.cyvivel.frame.common;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * 反射工具：结果集与bean互转，按bean拼增改语句
 * 字段与列按名称对应（不分大小写），类名即表名
 */
@SuppressWarnings("rawtypes")
public class ReflectUtil {

	/**
	 * 用结果集当前行填充一个新对象
	 * @param clazz
	 * @param rs
	 * @return
	 * @throws Exception
	 */
	public static Object reflectObject(Class clazz, ResultSet rs) throws Exception {
		return reflectObject(clazz, rs, rs.getMetaData());
	}

	/**
	 * Needs a no-argument constructor. A column with no matching field, or holding SQL NULL, is
	 * skipped and the field keeps its default value. For example, "select ID,NAME" fills id and
	 * name and leaves amount null.
	 */
	public static Object reflectObject(Class clazz, ResultSet rs, ResultSetMetaData metaData) throws Exception {
		Object obj = clazz.newInstance();
		// JDBC column indexes start at 1.
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			Field field = getField(clazz, metaData.getColumnLabel(i));
			Object value = rs.getObject(i);
			if (field != null && value != null) {
				field.set(obj, convert(value, field.getType()));
			}
		}
		return obj;
	}

	/**
	 * 根据类获取表名
	 * @param clazz
	 * @return
	 */
	public static String getTableByClass(Class clazz) {
		return clazz.getSimpleName();
	}

	/**
	 * 拼插入语句，只写对象中有值的列
	 * @param tableName 表名
	 * @param columns 表字段(TableBean)
	 * @param object
	 * @return 无可写列时返回""
	 * @throws Exception
	 */
	public static String reflectInsertSql(String tableName, List<Object> columns, Object object) throws Exception {
		// Each entry in columns must be a TableBean, or the cast throws. The list order sets the
		// column order. Example: id=7, name="it's", amount=null, with ID a NUMBER column, gives
		// "insert into T(ID,NAME) values(7,'it''s')".
		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (Object col : columns) {
			TableBean column = (TableBean) col;
			String value = getSqlValue(column, object);
			if (value != null) {
				names.append(names.length() > 0 ? "," : "").append(column.getColumn_name());
				values.append(values.length() > 0 ? "," : "").append(value);
			}
		}
		// If every field is null (or has no match), the result is "" instead of an empty column
		// list.
		if (names.length() == 0) {
			return "";
		}
		return "insert into " + tableName + "(" + names + ") values(" + values + ")";
	}

	/**
	 * 拼更新语句，只更新对象中有值的列
	 * @param columns 表字段(TableBean)
	 * @param object
	 * @param condition 条件
	 * @return 无可写列时返回""
	 * @throws Exception
	 */
	public static String reflectUpdateSql(List<Object> columns, Object object, String condition) throws Exception {
		// Same value rules as the insert builder. The condition goes in verbatim after "where",
		// e.g. "ID=7". The table name comes from the object's class, not from a parameter.
		StringBuilder sets = new StringBuilder();
		for (Object col : columns) {
			TableBean column = (TableBean) col;
			String value = getSqlValue(column, object);
			if (value != null) {
				sets.append(sets.length() > 0 ? "," : "").append(column.getColumn_name()).append("=").append(value);
			}
		}
		if (sets.length() == 0) {
			return "";
		}
		return "update " + getTableByClass(object.getClass()) + " set " + sets + " where " + condition;
	}

	public static Blob inputStreamToBlob(InputStream in, Connection con) throws Exception {
		// Reads the whole stream into memory. LOB positions start at 1, and the stream is left
		// open.
		Blob blob = con.createBlob();
		blob.setBytes(1, IOUtils.toByteArray(in));
		return blob;
	}

	public static Clob inputStreamToClob(InputStream in, Connection con) throws Exception {
		Clob clob = con.createClob();
		// The stream's bytes are decoded as UTF-8.
		clob.setString(1, IOUtils.toString(in, "UTF-8"));
		return clob;
	}

	/**
	 * 按列类型把对象的属性值写成sql值：字符加引号，数字列的数值原样，日期用to_date
	 */
	private static String getSqlValue(TableBean column, Object object) throws Exception {
		Field field = getField(object.getClass(), column.getColumn_name());
		// A column with no matching field gives null, and the column is left out of the statement.
		Object value = field == null ? null : field.get(object);
		if (value == null) {
			return null;
		}
		// The type is upper-cased, so "number" and "NUMBER" both match.
		String type = StringHelper.obj2strEmpty(column.getData_type()).toUpperCase();
		// A value goes in unquoted only when the column is numeric and the value is a Number. A
		// String in a NUMBER column falls through and is quoted.
		if ((type.equals("NUMBER") || type.equals("FLOAT") || type.equals("INTEGER")) && value instanceof Number) {
			return value.toString();
		}
		// TIMESTAMP(6) and similar types match by prefix. A Date is formatted to the second, and
		// any other value is used as its text. For example, 2026-01-02 03:04:05 gives
		// to_date('2026-01-02 03:04:05','yyyy-mm-dd hh24:mi:ss').
		if (type.equals("DATE") || type.startsWith("TIMESTAMP")) {
			String date = value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) : value.toString();
			return "to_date('" + date.replace("'", "''") + "','yyyy-mm-dd hh24:mi:ss')";
		}
		// Single quotes are doubled, so "it's" becomes 'it''s'.
		return "'" + value.toString().replace("'", "''") + "'";
	}

	private static Field getField(Class clazz, String name) {
		// Searches the class first and then its superclasses, stopping before Object, so a
		// subclass field wins over a superclass field with the same name. Static fields are
		// ignored.
		for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && field.getName().equalsIgnoreCase(name)) {
					// Lets private fields be read and set.
					field.setAccessible(true);
					return field;
				}
			}
		}
		return null;
	}

	private static Object convert(Object value, Class type) throws Exception {
		// Returns the value unchanged if it is already of the field type or a subtype. isInstance
		// is always false for primitive types, so an Integer bound for an int field goes down the
		// BigDecimal path below.
		if (type.isInstance(value)) {
			return value;
		}
		if (value instanceof Clob) {
			// A Clob is read in full as a string, with its length cast to int.
			value = ((Clob) value).getSubString(1, (int) ((Clob) value).length());
		}
		if (type == String.class) {
			return value.toString();
		}
		// Any other value is parsed from its trimmed text, so text that is not numeric throws
		// NumberFormatException. Narrowing drops the fraction: "12.50" into an int field gives 12.
		BigDecimal number = new BigDecimal(value.toString().trim());
		if (type == int.class || type == Integer.class) {
			return number.intValue();
		} else if (type == long.class || type == Long.class) {
			return number.longValue();
		} else if (type == double.class || type == Double.class) {
			return number.doubleValue();
		} else if (type == float.class || type == Float.class) {
			return number.floatValue();
		} else if (type == short.class || type == Short.class) {
			return number.shortValue();
		}
		// Any other target type gets the BigDecimal itself.
		return number;
	}
}
