-- 替身：Oracle数据库。由H2(Oracle模式)充当，本脚本补上H2没有而代码用到的Oracle部分，
-- 以及项目自己的数据库函数。config/db/defaultdb.conf 的 jdbcurl 在每次连接时执行它(INIT=RUNSCRIPT)。

-- 表结构(随主代码发布)
RUNSCRIPT FROM 'classpath:/config/db/schema.sql';

-- Oracle函数
CREATE ALIAS IF NOT EXISTS TO_NUMBER AS $$
java.math.BigDecimal toNumber(String value) {
	return value == null || value.trim().length() == 0 ? null : new java.math.BigDecimal(value.trim());
}
$$;

CREATE ALIAS IF NOT EXISTS ROWIDTOCHAR AS $$
String rowidToChar(String rowid) {
	return rowid;
}
$$;

-- Oracle伪列ROWID：字典SQL按rowid查询、修改、删除的表上的行标识
ALTER TABLE T_FRAME_DICTINFO ADD COLUMN IF NOT EXISTS ROWID VARCHAR2(36) DEFAULT RANDOM_UUID();
ALTER TABLE T_SSAW_DICT ADD COLUMN IF NOT EXISTS ROWID VARCHAR2(36) DEFAULT RANDOM_UUID();

-- Oracle数据字典视图ALL_TAB_COLUMNS，类型用Oracle的名称
CREATE VIEW IF NOT EXISTS ALL_TAB_COLUMNS AS
SELECT TABLE_NAME, COLUMN_NAME,
	CASE WHEN DATA_TYPE IN ('CHARACTER VARYING', 'VARCHAR_IGNORECASE') THEN 'VARCHAR2'
		WHEN DATA_TYPE = 'CHARACTER' THEN 'CHAR'
		WHEN DATA_TYPE = 'CHARACTER LARGE OBJECT' THEN 'CLOB'
		WHEN DATA_TYPE = 'BINARY LARGE OBJECT' THEN 'BLOB'
		WHEN DATA_TYPE IN ('DATE', 'TIMESTAMP') THEN 'DATE'
		WHEN DATA_TYPE IN ('NUMERIC', 'DECIMAL', 'DECFLOAT', 'INTEGER', 'BIGINT', 'SMALLINT', 'TINYINT') THEN 'NUMBER'
		WHEN DATA_TYPE IN ('REAL', 'DOUBLE PRECISION') THEN 'FLOAT'
		ELSE DATA_TYPE END DATA_TYPE,
	COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION) DATA_LENGTH
FROM INFORMATION_SCHEMA.COLUMNS
WHERE TABLE_SCHEMA = SCHEMA() AND COLUMN_NAME <> 'ROWID';

-- 项目函数：层次编码的上级编码，最后一个非00的两位置为00(110100000000 -> 110000000000 -> 000000000000)
CREATE ALIAS IF NOT EXISTS F_GET_PARENT AS $$
String getParent(String id) {
	if (id == null) {
		return null;
	}
	for (int i = id.length() - 2; i >= 0; i -= 2) {
		if (!id.substring(i, i + 2).equals("00")) {
			return id.substring(0, i) + "00" + id.substring(i + 2);
		}
	}
	return id;
}
$$;

-- 项目函数：部门全称，逐级上级部门名称加本部门名称
CREATE ALIAS IF NOT EXISTS F_GET_FULLDEPT AS $$
String getFullDept(java.sql.Connection con, String jgid) throws java.sql.SQLException {
	StringBuilder name = new StringBuilder();
	java.sql.PreparedStatement ps = con.prepareStatement("SELECT JGMC, F_GET_PARENT(JGID) FROM T_SYS_DEPARTMENT WHERE JGID = ?");
	String last = null;
	for (String id = jgid; id != null && !id.equals(last);) {
		ps.setString(1, id);
		java.sql.ResultSet rs = ps.executeQuery();
		last = id;
		id = null;
		if (rs.next()) {
			name.insert(0, rs.getString(1));
			id = rs.getString(2);
		}
		rs.close();
	}
	ps.close();
	return name.length() == 0 ? null : name.toString();
}
$$;
