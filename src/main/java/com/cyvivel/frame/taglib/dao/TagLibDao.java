/*
 * Builds the option lists used by select controls. getSelect puts one default entry first, built
 * from the bean's default text and value, and then adds every row from the bean's own SQL.
 * initSelCodes either uses the bean's SQL or builds a query on the code table, with an optional
 * condition and a parameterized list of category codes. It can also append a union, then runs the
 * statement as a prepared query on the named data source or the default one. Each row's first
 * three columns become value, text and code.
 */
package com.cyvivel.frame.taglib.dao;

import com.cyvivel.frame.db.DBProxy;
import com.cyvivel.frame.db.DBProxyBean;
import com.cyvivel.frame.taglib.bean.TagLibBean;

import java.util.ArrayList;
import java.util.List;

public class TagLibDao {


    /**
     * The query gets null parameters, so the bean's SQL must be complete on its own.
     */
    public Object getSelect(TagLibBean b) {
        List<Object> listRtn = new ArrayList<Object>();
        List<Object> list = DBProxyBean.queryList(b.getSql(),
                TagLibBean.class, null);
        TagLibBean defTagLibBean = new TagLibBean();
        defTagLibBean.setText(b.getDefaultText());
        defTagLibBean.setValue(b.getDefaultValue());
        listRtn.add(defTagLibBean);
        listRtn.addAll(list);
        return listRtn;
    }


    /**
     * <pre>Description:返回查询下拉框的集合</pre>
     *
     * @param libBean
     * @return Object
     */
    public Object initSelCodes(TagLibBean libBean) {
        List<Object> objList = null;
        try {
            if (libBean != null) {
                StringBuffer sql = null;
                List<Object> params = new ArrayList<Object>();
                // An empty data source name is turned into null, so the query below goes to the
                // default connection instead of a source named by an empty string.
                if (libBean.getDataSource() != null
                        && "".equals(libBean.getDataSource())) {
                    libBean.setDataSource(null);
                }
                if (libBean.getSql() != null && !"".equals(libBean.getSql())) {
                    sql = new StringBuffer(libBean.getSql());
                } else {
                    // The built-in query aliases its columns so that row index 0 is the value, 1
                    // the text and 2 the category code, which is the order the mapping loop reads
                    // them in; "where 1=1" lets each optional condition begin with " and ".
                    sql = new StringBuffer(
                            "select dm value,dmsm text,dmlb code from t_sys_code where 1=1");
                    if (libBean.getSqlWhere() != null
                            && !"".equals(libBean.getSqlWhere())) {
                        sql.append(" and " + libBean.getSqlWhere());
                    }
                    if (libBean.getCode() != null
                            && !"".equals(libBean.getCode())) {
                        // 代码类别如'XB','MZ'，逐个作为参数
                        String[] codes = libBean.getCode().split(",");
                        // Example: code "'XB', 'MZ'" splits into "'XB'" and " 'MZ'", and each is
                        // trimmed and loses one leading and one trailing quote, giving the params
                        // XB and MZ and the clause " and dmlb in(?,?)".
                        sql.append(" and dmlb in(");
                        for (int i = 0; i < codes.length; i++) {
                            sql.append(i == 0 ? "?" : ",?");
                            params.add(codes[i].trim().replaceAll("^'|'$", ""));
                        }
                        sql.append(")");
                    }
                }
                // The union is appended to either form of the query, so it must return the same
                // three columns; the parameter array still holds only the IN-list values.
                if (libBean.getUnionSql() != null
                        && !"".equals(libBean.getUnionSql())) {
                    sql.append(" union ");
                    sql.append(libBean.getUnionSql());
                }
                objList = new ArrayList<Object>();
                TagLibBean tagLibBean = null;
                Object[][] objects = null;
                if (libBean.getDataSource() == null) {
                    objects = DBProxy.getMultiResultByPrepare(null, sql.toString(), params.toArray());
                } else {
                    objects = DBProxy.getMultiResultByPrepare(libBean.getDataSource(),
                            sql.toString(), params.toArray());
                }
                // A null result from the query returns the empty list created above, not null.
                if (objects != null) {
                    for (int i = 0; i < objects.length; i++) {
                        tagLibBean = new TagLibBean();
                        tagLibBean
                                .setValue(String.valueOf(objects[i][0]).replaceAll("\t", ""));
                        tagLibBean.setText(String.valueOf(objects[i][1]).replaceAll("\t", ""));
                        tagLibBean
                                .setCode(String.valueOf(objects[i][2]).replaceAll("\t", ""));
                        objList.add(tagLibBean);
                    }
                    return objList;
                }
            }
        } catch (Exception e) {

            // Exceptions are printed and swallowed. The method returns null if the failure came
            // before the result list was created, and otherwise the rows mapped so far.
            e.printStackTrace();
        }
        return objList;
    }
}
