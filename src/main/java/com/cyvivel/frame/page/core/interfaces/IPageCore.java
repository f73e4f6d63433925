package com.cyvivel.frame.page.core.interfaces;

import java.util.List;

public interface IPageCore
{
	/**
	 * 通过SQL语句分页查询
	 * 对应的分页SQL语句为：
	 * SELECT *
  		FROM (SELECT A.*, ROWNUM RN
        	FROM (SQL order by #sort# #order#) A WHERE ROWNUM <= #pageNumber# * #pageSize#)
 		WHERE RN > (#pageNumber# - 1) * #pageSize#;
	 * 
	 * @param sql				sql语句
	 * @param pageNumber		第几页(从1开始)
	 * @param pageSize		每页条数
	 * @param order			排序方式   asc:升序     desc:降序
	 * @param sort			排序字段
	 * @param className        结果对象的类名
	 * @return
	 */
	public List<Object> findListBySql(final String sql, final int pageNumber,final int pageSize , final String order, final String sort,final String className) throws Exception;

	/**
	 * 获取查询列表结果的总条数
	 * @param sql
	 * @return
	 */
	public int findListCountBySql(String sql);
}
