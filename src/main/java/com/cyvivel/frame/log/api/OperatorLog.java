/*
 * Writes one row per user action into t_sys_log, built either from separate fields or from a
 * UserObject, and reports whether DBProxy ran the insert. Each row gets a random UUID key and the
 * database's sysdate as its time. Text values are inlined into the SQL after their single quotes
 * are doubled, and the enum type is stored as a two-digit code. Failures are logged to the
 * EHL_FRAME running log and turn into a false result.
 */
package com.cyvivel.frame.log.api;

import com.cyvivel.frame.common.UserObject;
import com.cyvivel.frame.db.DBProxy;

import java.util.UUID;

/**
 * 操作日志接口实现类
 */
public class OperatorLog {

	/**
	 * Created when the class loads, and it configures the EHL_FRAME logger if no RunningLog has
	 * done so yet.
	 */
	private static RunningLog logger = new RunningLog("EHL_FRAME");

	/**
	 * 用户操作日志记录
	 * @param loginName：操作用户名称
	 * @param userID: 用户ID
	 * @param sysName: 操作菜单名称
	 * @param systemId: 操作所属子系统编号
	 * @param operateType: 操作类型：运行日志、操作日志、系统异常日志、业务异常日志
	 * @param operateDesc: 操作结果描述
	 * @param ip: 客户端IP
	 * @return
	 */
	public static boolean execOptLog(String loginName, String userID, String sysName,
			String systemId, OperateType operateType, String operateDesc, String ip) {
		
		boolean flag = false;
		try {
			String id = UUID.randomUUID().toString();
			String sql = "insert into t_sys_log"
					+ "(LCODE,PNAME,IPADDRESS,EVENT,Entertime,UserID,LType,"
					+ "SysServiceId,ServiceName) values('" + id + "','" + escapeSql(loginName) + "','"
					+ escapeSql(ip) + "','" + escapeSql(operateDesc) + "',sysdate,'" + escapeSql(userID) + "','"
					+ getOprateType(operateType) + "','" + escapeSql(systemId) + "','" + escapeSql(sysName) + "')";

			// Any exception, including one from a null operateType, is logged and leaves flag
			// false.
			flag = DBProxy.execute(sql);
		} catch (Exception e) {
			logger.error("操作日志插入日志失败", e);
		}
		return flag;
	}
	
	/**
	 * 用户操作日志记录
	 * @param user：封装的用户对象
	 * @param systemId: 操作所属子系统编号
	 * @param operateType: 操作类型：运行日志、操作日志、系统异常日志、业务异常日志
	 * @param operateDesc: 操作结果描述
	 * @return
	 */
	public static boolean execOptLog(UserObject user, String systemId, String sysName, 
									 OperateType operateType, String operateDesc) {
		
		boolean flag = false;
		try {
			String id = UUID.randomUUID().toString();
			String sql = "insert into t_sys_log"+ "(LCODE,PNAME,IPADDRESS,EVENT,Entertime,UserID,LType," +
					"SysServiceId,ServiceName) values('" + id + "','" + escapeSql(user.getUserId()) + "','"
					+ escapeSql(user.getIp()) + "','" + escapeSql(operateDesc) + "',sysdate,'" + escapeSql(user.getUserCode()) + "','"
					+ getOprateType(operateType) + "','" + escapeSql(systemId) + "','" + escapeSql(sysName) + "')";

			flag = DBProxy.execute(sql);
		} catch (Exception e) {
			logger.error("操作日志插入日志失败", e);
		}
		return flag;
	}

	/**
	 * 转义SQL字符串中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeSql(Object value) {
		// Doubling quotes keeps a value such as it's inside its literal as it''s. A null returns
		// null, which string concatenation then writes as the text null.
		return value == null ? null : value.toString().replace("'", "''");
	}
	
	/**
	 * 操作日志类型转换
	 * @param operateType OperateType 枚举类
	 * @return
	 */
	public static String getOprateType(OperateType operateType) {
		String type = "";
		// Switching on a null enum throws NullPointerException.
		switch (operateType) {
			case RUNLOG:
				type = "01";
				break;
			case OPTLOG:
				type = "02";
				break;
			case SYSWLOG:
				type = "03";
				break;
			case PROWLOG:
				type = "04";
				break;
			default:
				break;
		}
		return type;
	}
	
	/**
	 * 操作日志类型转换
	 * @param operateType
	 * @return
	 */
	public static String getOprateType(int operateType) {
		// Numbers outside 1 to 4 come back as their own digits, so 7 gives "7".
		String type = operateType+"";
		
		switch (operateType) {
			case 1:
				type = "运行日志 ";
				break;
			case 2:
				type = "操作日志";
				break;
			case 3:
				type = "系统异常日志";
				break;
			case 4:
				type = "业务异常日志";
				break;
			default:
				break;
		}
		return type;
	}
}
