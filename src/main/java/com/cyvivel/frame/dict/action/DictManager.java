/*
 * Keeps every dictionary in one static in-memory map and answers lookups from it without touching
 * the database. initAllDict reads the T_FRAME_DICTINFO configuration rows; for each row it queries
 * the named table with the configured column names and stores the results under system id and
 * table id. Each stored entry is a single-key map from code to a single-key map from type to {val,
 * desc}. Every lookup method walks this structure, so they all return empty results until
 * initAllDict has run.
 */
package com.cyvivel.frame.dict.action;

import com.alibaba.fastjson.JSON;
import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.db.DBProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked" ,"rawtypes"})
public class DictManager 
{
	// Layout: sysId -> tableId -> list of {dictId -> {dictType -> {"val", "desc"}}}, one list
	// element per row of the dictionary table.
	private static Map<String, Map> dictMap = new HashMap<String, Map>();

	/**
	 * 函数介绍：初始化加载字典表
	 */
	public static void initAllDict()
	{
		String sql = "select SYSID, TABLEID, DICTID, DICTVAL, DICTTYPE, DICTTYPEDES from T_FRAME_DICTINFO order by SYSID";
		
		Object[][] res = DBProxy.getMultiResult(sql);

		String sysId = "";
		String dictType = "";
		String tableId = "";
		String dictId = "";
		String dictVal = "";
		String dictTypeDes = "";
		
		    String dictIdTmp = "";
		    String dictValTmp = "";
	    	String dictTypeTmp = "";
	    	String dictTypeDesTmp = "";

        	if(res != null)
	        {
	        	List<Map> dictList = null;
	        	Map<String, String> valMap = null;
	        	Map<String, Map> typeMap = null;
	        	Map<String, Map> idMap = null;
	        	String lastSysId = null;
			    for(int i=0; i<res.length; i++)
				{
			        sysId = StringHelper.obj2str(res[i][0], "");
			        tableId = StringHelper.obj2str(res[i][1], "");
				    dictId = StringHelper.obj2str(res[i][2], "");
				    dictVal = StringHelper.obj2str(res[i][3], "");
				    dictType = StringHelper.obj2str(res[i][4], "");
				    dictTypeDes = StringHelper.obj2str(res[i][5], "");
					
					// Rows arrive sorted by SYSID, so rows of one system are adjacent and each new
					// table is added to that system's map. Example: rows (A,T1),(A,T2),(B,T3) give
					// A={T1,T2} and B={T3}.
					Map<String, List> tableMap = sysId.equals(lastSysId) ? dictMap.get(sysId) : new HashMap<String, List>();
					dictList = new ArrayList<Map>();
							
					// Column names come from the configuration row, and empty ones become a
					// literal null so the result keeps four columns. Example: dictId "CODE",
					// dictVal "", dictType "TYPE", dictTypeDes "DES", table "T_X" gives "select
					// CODE,null,TYPE,DES from T_X order by CODE".
					sql = new StringBuilder("select ").append(checkVal(dictId))
													  .append(",")
													  .append(checkVal(dictVal))
													  .append(",")
													  .append(checkVal(dictType))
													  .append(",")
													  .append(checkVal(dictTypeDes))
													  .append(" from ")
													  .append(tableId)
													  .append(" order by ")
													  .append(dictId).toString();
							
					Object[][] dicRes = DBProxy.getMultiResult(sql);
					if(dicRes != null)
					{
					    
							// Each result row becomes its own list element, so duplicate codes
							// stay as separate entries in dictId order.
							for(int j=0; j<dicRes.length; j++){
								dictIdTmp = StringHelper.obj2str(dicRes[j][0],"");
								dictValTmp = StringHelper.obj2str(dicRes[j][1],"");
								dictTypeTmp = StringHelper.obj2str(dicRes[j][2],"");
								dictTypeDesTmp = StringHelper.obj2str(dicRes[j][3],"");
								
								valMap = new HashMap<String, String>();
								valMap.put("val", dictValTmp);
								valMap.put("desc", dictTypeDesTmp);
								
								typeMap = new HashMap<String, Map>();
								typeMap.put(dictTypeTmp, valMap);
								
								idMap = new HashMap<String, Map>();
								idMap.put(dictIdTmp, typeMap);
								dictList.add(idMap);
							   
							}
							
							tableMap.put(tableId, dictList);
					    	
					    }
					// The stored copy is what dictMap.get returns for the next row of the same
					// system, so tables keep accumulating there.
					dictMap.put(sysId, new HashMap<String, List>(tableMap));
					lastSysId = sysId;
				}
			}
			else
			{
				return;
			}
		
	}
	
	// Example: null or "" becomes "null", which the query selects as a SQL NULL; "NAME" is
	// returned unchanged.
	public static String checkVal(String val){
		if(val!=null && val.length() >0){
			return val;
		}
		return "null";
	}
	
	/**
	 * 根据代码类型得到多个代码
	 * 返回List对象（key）
	 * @param sysid 系统标识
	 * @param dicttype 代码类型
	 */
	public static List<String> Getvalue(String sysid, String dicttype)
	{
		List<String> rtnVal = new ArrayList<String>();
		
		String idVal = "";
		
		Map<String, List> tableMap = dictMap.get(sysid);
		
		String tableKey = "";
	    List dictList = null;
	    Object[] keyArr = new Object[0];
	    Object[] idMapKeyArr = new Object[0];
	    Map<String, Map> dictSubMap = null;
	    Map<String, Map> idMap = null;
		
		// An unknown system returns an empty list, never null.
		if(tableMap == null)
		{
			return rtnVal;
		}
		
		for (Object name: tableMap.keySet())
		{
            tableKey = name.toString();
            
			dictList = tableMap.get(tableKey);
			if (dictList != null)
			{
				for(int i=0; i<dictList.size(); i++)
				{
					dictSubMap = (Map)dictList.get(i);
					if(dictSubMap != null)
					{
						keyArr = dictSubMap.keySet().toArray();
						for(int j=0; j<keyArr.length; j++)
						{
							idVal = StringHelper.obj2str(keyArr[j]);
							idMap = dictSubMap.get(idVal);
							if(idMap != null)
							{
							    idMapKeyArr = idMap.keySet().toArray();
							    for(int tmp=0; tmp<idMapKeyArr.length; tmp++)
							    {
							    	// dicttype must not be null here. Because each code map holds
							    	// one type, an entry adds its code at most once, but the same
							    	// code can appear once per entry across all of the system's
							    	// tables.
							    	if (StringHelper.obj2str(idMapKeyArr[tmp]).compareTo(dicttype) == 0)
							    	{
							    		rtnVal.add(idVal);
							    	}
							    }
							}
						}
					}
				}
			}
		}

		return rtnVal;
	}

	/**
	 * 根据代码类型和代码得到代码值
	 * @param sysid 系统标识
	 * @param dicttype 代码类型
	 * @param dictid 代码
	 */
	public static List<String> Getvalue(String sysid, String dicttype, String dictid)
	{
		List<String> rtnVal = new ArrayList<String>();
		
		Map<String, List> tableMap = dictMap.get(sysid);
		
	    List dictList = null;
	    Map<String, Map> dictSubMap = null;
	    Map<String, Map> idMap = null;
	    Map<String, String> typeMap = null;
		
		if(tableMap == null)
		{
			return rtnVal;
		}
		
		// Searches every table of the system, so the order of values from different tables follows
		// HashMap iteration.
		for (Object name: tableMap.keySet())
		{
            String key = name.toString();
            
			dictList = tableMap.get(key);
			if (dictList != null)
			{
				for(int i=0; i<dictList.size(); i++)
				{
					dictSubMap = (Map)dictList.get(i);
					if(dictSubMap != null)
					{
						idMap = dictSubMap.get(dictid);
						if (idMap != null)
						{
							typeMap = idMap.get(dicttype);
							
							if (typeMap != null)
							{
								rtnVal.add(typeMap.get("val"));
							}
							
							
						}
					}
				}
			}
		}
		
		return rtnVal;
		
	}

	/**
	 * 根据特定的表ID和代码得到代码值
	 * @param sysid 系统标识
	 * @param tableId 表ID
	 * @param dictid 代码
	 */
	public static List<String> GetvalueByTableId(String sysid, String tableId, String dictid)
	{
		List<String> rtnVal = new ArrayList<String>();
		
		Map<String, List> tableMap = dictMap.get(sysid);
		
	    List dictList = null;
	    Map<String, Map> dictSubMap = null;
	    Map<String, Map> idMap = null;
	    Map<String, String> typeMap = null;
		
		if(tableMap != null)
		{
			dictList = tableMap.get(tableId);
			if(dictList != null)
			{
				for(int i=0; i<dictList.size(); i++)
				{
					dictSubMap = (Map)dictList.get(i);
					if(dictSubMap != null)
					{
						idMap = dictSubMap.get(dictid);
						if (idMap != null)
						{
							// Each code map holds a single type, so every entry with this code
							// contributes exactly one val, whatever its type.
							for (Object name: idMap.keySet()) 
							{
					            String key = name.toString();
					            
					            typeMap = idMap.get(key);
					            
					            if(typeMap != null)
					            {
					            	rtnVal.add(typeMap.get("val"));
					            }
							}
						}
					}
				}
			}
		}
		
		return rtnVal;
		
	}

	/**
	 * 根据代码类型对应的值得到代码key
	 * @param sysid 系统标识
	 * @param tableId 表ID
	 * @param dictype 代码类型
	 * @param value 代码类型对应的值
	 */
	public static List<String> Getkey(String sysid, String tableId, String dictype, String value)
	{
		List<String> rtnVal = new ArrayList<String>();
		
		Map<String, List> tableMap = dictMap.get(sysid);
		
	    List dictList = null;
	    Map<String, Map> dictSubMap = null;
	    Map<String, Map> idMap = null;
	    Map<String, String> typeMap = null;
		
	    if(tableMap != null)
	    {
			dictList = tableMap.get(tableId);
			if(dictList != null)
			{
				for(int i=0; i<dictList.size(); i++)
				{
					dictSubMap = (Map)dictList.get(i);
					if(dictSubMap != null)
					{
						for (Object name: dictSubMap.keySet()) 
						{
				            String key = name.toString();

				            idMap = dictSubMap.get(key);
							if (idMap != null)
							{
								
								typeMap = idMap.get(dictype);
								if(typeMap != null)
								{
									
		    						String valTmp = typeMap.get("val");
		    						// value must not be null. Stored vals are never null because
		    						// initAllDict defaults them to "". Example: value "Male" under
		    						// type "SEX" returns every code whose SEX val is "Male".
		    						if(value.compareTo(valTmp) == 0)
		    						{
		    							rtnVal.add(key);
		    						}                
								}
							}
						}
					}
				}	
			}
			
	    }

		return rtnVal;
	}
	
	/**
	 * 通过代码类型得到所有key-value
	 * @param sysid 系统标识
	 * @param dictType 代码类型
	 * @param tableId 表ID
	 */
	public static Map<String, String> GetKeyValues(String sysid, String dictType,String tableId) {
	    
		Map<String, String> hashMap = new HashMap<String, String>();
		
		Map<String, List> tableMap = dictMap.get(sysid);

	    List dictList = null;
	    Map<String, Map> dictSubMap = null;
		
	    if(tableMap != null)
	    {
			dictList = tableMap.get(tableId);
			if(dictList != null)
			{
				for(int i=0; i<dictList.size(); i++)
				{
					 dictSubMap = (Map)dictList.get(i);
				 	 if(dictSubMap != null)
					 {
				 		// 代码 -> 代码类型 -> 值与说明
				 		for (Map<String, Map<String, String>> codeMap : dictSubMap.values())
				 		{
				 		Map<String, String> valMap = codeMap == null ? null : codeMap.get(dictType);
						if(valMap != null)
						{
						    // Keyed by val, so an entry with a repeated val overwrites the earlier
						    // one, and the last one in dictId order wins.
						    hashMap.put(valMap.get("val"), valMap.get("desc"));
						}
				 		}
					 }
				}
			}
	    }
	
		
		return hashMap;
	}
	
	/**
	 * 通过代码类型得到所有key-value 返回JSON数据 方便前台调用
	 * @param sysid 系统标识
	 * @param dictType 代码类型
	 * @param tableId 表ID
	 */
	public static String GetKeyValueJsons(String sysid, String dictType,String tableId)
	{
		 // Serializes the val-to-desc map from GetKeyValues and also prints it to standard output.
		 String json = JSON.toJSONStringWithDateFormat(GetKeyValues(sysid,dictType,tableId), "yyyy-MM-dd HH:mm:ss");
		System.out.println(json);
		return json;
	    
	}
	
	
}
