/*
 * Turns a JSON array string into a list of maps with fastjson, one map per array element.
 */
package com.cyvivel.frame.common;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * json转换工具
 */
@SuppressWarnings("rawtypes")
public class JsonBuilder {

	/**
	 * json数组转成Map列表
	 * @param json
	 * @return
	 */
	public List<Map> fromJsonArray(String json) {
		return JSON.parseArray(json, Map.class);
	}
}
