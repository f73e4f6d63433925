/*
 * Carries one stored-procedure call from start to finish. The call statement and its numbered
 * input and output parameters go in, and the success flag and output value are written back onto
 * the same object.
 */
package com.cyvivel.frame.common;

import java.util.Map;

/**
 * 存储过程调用：语句、输入参数、输出参数与结果
 */
public class CallProcedureBean {
	private String callSql;
	/**
	 * Keys are parameter positions in the call statement; as in JDBC, the first placeholder is 1.
	 */
	private Map<Integer, Object> inParameterMap;// 序号->值
	/**
	 * Each value is a java.sql.Types constant, e.g. position 2 mapped to Types.VARCHAR.
	 */
	private Map<Integer, Integer> outParameterMap;// 序号->java.sql.Types
	private boolean executeResult;
	private Object outResult;

	public String getCallSql() {
		return callSql;
	}

	public void setCallSql(String callSql) {
		this.callSql = callSql;
	}

	public Map<Integer, Object> getInParameterMap() {
		return inParameterMap;
	}

	public void setInParameterMap(Map<Integer, Object> inParameterMap) {
		this.inParameterMap = inParameterMap;
	}

	public Map<Integer, Integer> getOutParameterMap() {
		return outParameterMap;
	}

	public void setOutParameterMap(Map<Integer, Integer> outParameterMap) {
		this.outParameterMap = outParameterMap;
	}

	public boolean isExecuteResult() {
		return executeResult;
	}

	public void setExecuteResult(boolean executeResult) {
		this.executeResult = executeResult;
	}

	public Object getOutResult() {
		return outResult;
	}

	public void setOutResult(Object outResult) {
		this.outResult = outResult;
	}
}
