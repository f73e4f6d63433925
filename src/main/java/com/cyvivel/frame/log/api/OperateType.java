/*
 * Log entry kinds, stored by OperatorLog as codes 01 to 04.
 */
package com.cyvivel.frame.log.api;

/**
 * 操作类型枚举类
 */
public enum OperateType {
	RUNLOG, OPTLOG, SYSWLOG,PROWLOG
}
