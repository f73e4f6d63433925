package com.cyvivel.frame.page.core.interfaces;

import java.util.List;

public interface IPageCore
{
	/**
	 * 通过SQL语句分页查询
	 * 对应的分页SQL语句为：
	 * SELECT *
  		FROM (SELECT ROWNUM AS TNUM, T.*
        	FROM (SQL) T)
 		WHERE TNUM >= #pageStartIndex# AND TNUM <= #pageEndIndex#
 		order by #sortColumn# #sortOrder#;
	 * 
	 * @param sql				sql语句
	 * @param pageStartIndex	开始id
	 * @param pageEndIndex		截止id
	 * @param sortColumn		排序字段
	 * @param sortOrder			排序方式   0:升序     1:降序
	 * @param otherParam        传入的其他参数
	 * @return
	 */
	public List<Object> findListBySql(final String sql, final int pageStartIndex,final int pageEndIndex , final String sortColumn, final String sortOrder,final String otherParam) throws Exception;

	/**
	 * 获取查询列表结果的总条数
	 * @param id
	 * @return
	 */
	public int findListCountBySql(String id);
}
