/*
 * Builds paged and counted Oracle queries around caller-supplied SQL and runs them through Proxy's
 * static query helpers, mapping page rows to instances of a class named at runtime. Sort and order
 * text is appended straight into the SQL, so checkSort and checkOrder first restrict it to column
 * lists and asc/desc, throwing IllegalArgumentException otherwise.
 */
package com.cyvivel.frame.page.core.impl;

import com.cyvivel.frame.page.core.interfaces.IPageCore;

import java.util.List;
import java.util.regex.Pattern;

public class PageCoreImpl  implements IPageCore {
    /**
     * 执行数据的增 删 改 查
     */
    private Proxy dbProxy = new Proxy();

    /**
     * One sort term is an identifier starting with a letter or underscore, possibly dotted,
     * optionally followed by asc or desc in any case. SORT_PATTERN accepts comma-separated terms,
     * so "TYPE desc, ID" matches and "1" does not.
     */
    private static final String SORT_ITEM = "\\s*[A-Za-z_][A-Za-z0-9_$#.]*(\\s+(?i:asc|desc))?\\s*";
    private static final Pattern SORT_PATTERN = Pattern.compile(SORT_ITEM + "(," + SORT_ITEM + ")*");

    private static String checkSort(String sort) {
        if (sort == null || !SORT_PATTERN.matcher(sort).matches()) {
            throw new IllegalArgumentException("invalid sort: " + sort);
        }
        return sort;
    }

    private static String checkOrder(String order) {
        // A missing or blank order adds nothing, leaving the database's default direction.
        if (order == null) {
            return "";
        }
        String value = order.trim();
        if (value.length() == 0 || "asc".equalsIgnoreCase(value) || "desc".equalsIgnoreCase(value)) {
            return value;
        }
        throw new IllegalArgumentException("invalid order: " + order);
    }
    /**
     * 根据sql语句查询列表数据的总数
     * @param sql
     * @return
     */
    public int findListCountBySql(String sql) {
        // Wraps the query as a subquery so count(1) counts its rows; the single value is parsed
        // through its string form.
        StringBuffer sqlBuffer = new StringBuffer("select count(1) from (");
        sqlBuffer.append(sql);
        sqlBuffer.append(")");
        return Integer.parseInt(Proxy.getSingleResult(sqlBuffer.toString()).toString());
    }
    /**
     * 根据sql语句查询数据列表
     * @param sql
     * @param pageNumber
     * @param pageSize
     * @param order
     * @param sort
     * @param className
     * @return
     * @throws Exception
     */
    public List<Object> findListBySql(String sql, int pageNumber, int pageSize, String order,String sort, String className) throws Exception {
        StringBuffer sqlBuffer = new StringBuffer("");
        sqlBuffer.append("SELECT * FROM (");
        sqlBuffer.append(" SELECT A.*, ROWNUM RN FROM (");
        sqlBuffer.append(sql);
        sqlBuffer.append(" order by ");
        sqlBuffer.append(checkSort(sort));
        sqlBuffer.append(" ");
        sqlBuffer.append(checkOrder(order));
        sqlBuffer.append(") A");
        sqlBuffer.append(" WHERE ROWNUM <= ");
        // Selects a 1-based page window: pageNumber 2 with pageSize 15 keeps ROWNUM <= 30 and RN >
        // 15, which is rows 16 to 30.
        sqlBuffer.append((pageNumber - 1) * pageSize + pageSize);
        sqlBuffer.append(")");
        sqlBuffer.append(" WHERE RN > ");
        sqlBuffer.append((pageNumber - 1) * pageSize);
                
		return Proxy.queryList(sqlBuffer.toString(), Class.forName(className));
		
    }
}
