/*
 * Reads operation-log rows from t_sys_log for one SysServiceId. getOperateLogList returns one
 * page, newest Entertime first, as OperateLogBean objects, and getCount returns the total row
 * count for paging. Both queries are built as SQL text with the id passed through escapeSql and
 * are run through DBProxy.
 */
package com.cyvivel.frame.log.dao;

import com.cyvivel.frame.db.DBProxy;
import com.cyvivel.frame.log.api.OperatorLog;
import com.cyvivel.frame.log.api.RunningLog;
import com.cyvivel.frame.log.bean.OperateLogBean;

import java.util.ArrayList;
import java.util.List;

public class LogDao {
	private RunningLog logger = new RunningLog("EHL_FRAME");

	public List<OperateLogBean> getOperateLogList(String systemName,
			int start, int numberOfPage) {
		List<OperateLogBean> logList = new ArrayList<OperateLogBean>();
		String colums = " LCODE,PNAME,IPADDRESS,EVENT,Entertime,UserID,LType,SysServiceId,ServiceName ";
		// ROWNUM paging: the inner query sorts, the middle keeps the first start+numberOfPage rows
		// with their row numbers, and the outer keeps numbers above start, so start=20,
		// numberOfPage=10 yields rows 21 to 30.
		String sql = "select  " + colums + " from (select tt.*, ROWNUM AS ROWNO"
				+ " from (select t.* from t_sys_log t where SysServiceId='"
				+ escapeSql(systemName) + "' order by Entertime desc) tt"
				+ " where rownum <= " + (start + numberOfPage)
				+ ") ttt where ttt.rowno >" + start;

		Object[][] res = DBProxy.getMultiResult(sql);
		if (res != null) {
			for (Object[] obj : res) {
				OperateLogBean logBean = new OperateLogBean();
				logBean.setLCode(obj[0].toString());
				logBean.setPName(obj[1].toString());
				logBean.setIpAddress(obj[2].toString());
				logBean.setEvent(obj[3].toString());
				logBean.setRecordTime(obj[4].toString());
				logBean.setUserPerson(obj[5].toString());
				logBean.setType(OperatorLog.getOprateType(Integer.parseInt(obj[6].toString())));
				logBean.setSysId(obj[7].toString());
				logBean.setDeptName(obj[8].toString());
				logList.add(logBean);
			}
			return logList;
		} else {
			return logList;
		}
	}

	public int getCount(String systemName) {
		int count = 0;// 日志总数
		String sql = "select count(*) from t_sys_log where SysServiceId='"
				+ escapeSql(systemName) + "'";
		count = Integer.parseInt(DBProxy.getSingleResult(sql).toString());
		return count;
	}

	// 转义单引号，防止SQL注入
	private static String escapeSql(String value) {
		// Doubling quotes turns O'Brien into O''Brien, so the value stays inside one quoted
		// literal.
		return value == null ? null : value.replace("'", "''");
	}
}
