/*
 * Reads and edits data dictionary tables through the definition table T_FRAME_DICTINFO, which maps
 * each detail table id to the names of four columns: id, value, type and type description. The
 * detail reads get those column names and build a select over the detail table. That select
 * returns the four columns (null where a name is blank), the rowid as text and an edit flag, and
 * each row is wrapped in a DictTblObj. saveDictDetTbl turns a list of edited rows into update,
 * insert and delete statements and runs them in one DBProxy batch. A null query result yields an
 * empty list.
 */
package com.cyvivel.frame.dict.dao;

import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.db.DBProxy;
import com.cyvivel.frame.dict.bean.DictTblObj;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DictManageDao {

	public DictManageDao() {
	}
	
	// 单引号转义，用于拼接到SQL字符串常量中
	private static String escapeSql(String value) {
		// Doubling each quote keeps a value such as O'Neil inside one literal as 'O''Neil'; null
		// passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	// 查询所有数据字典表定义信息
	public List<DictTblObj> getDictAllTbl() {
		List<DictTblObj> dictTblList = new ArrayList<DictTblObj>();
		String sql = "select TABLEID, TABLENAME, DICTID, DICTVAL, DICTTYPE, DICTTYPEDES, rowidtochar(rowid) from T_FRAME_DICTINFO order by ID";
		Object[][] res = DBProxy.getMultiResult(sql);
		if (res != null) {
			for (Object[] obj : res) {
				// Columns map in order onto the first seven constructor arguments, with the rowid
				// text seventh and null cells turned into empty strings; the last two arguments
				// stay empty.
				DictTblObj dictObj= new DictTblObj(StringHelper.obj2str(obj[0], ""),StringHelper.obj2str(obj[1], ""),StringHelper.obj2str(obj[2], ""),StringHelper.obj2str(obj[3], ""),StringHelper.obj2str(obj[4], ""),StringHelper.obj2str(obj[5], ""),StringHelper.obj2str(obj[6], ""),"","");
				
				dictTblList.add(dictObj);
			}
		} else {
			return dictTblList;
		}
		
		return dictTblList;
	}
	
	// 按明细类型查询指定数据字典表的明细数据
	public List<DictTblObj> searchDictData(String dictType, String tableId) {
		List<DictTblObj> dictTblList = new ArrayList<DictTblObj>();
		// Only the first definition row for this tableId is read below, through res[0].
		String sql = "select DICTID, DICTVAL, DICTTYPE, DICTTYPEDES, rowidtochar(rowid) from T_FRAME_DICTINFO where TABLEID = '" + escapeSql(tableId) + "' order by ID";
		String tmpVal = "";
		String dictId = "";
		String dictTypeVal = "";
		Object[][] res = DBProxy.getMultiResult(sql);
		if (res != null) {
			// 根据数据字典定义表获取明细表的字段1,字段2,明细类型字段,明细类型描述字段
			sql = "select ";
			String orderBy = "";
			tmpVal = StringHelper.obj2str(res[0][0], ""); 
			dictId = tmpVal;
			if (tmpVal.length() > 0) {
				sql += tmpVal;
			} else {
				sql += "null";
			} 
			sql += ",";
			tmpVal = StringHelper.obj2str(res[0][1], "");
			if (tmpVal.length() > 0) {
				sql += tmpVal;
			} else {
				sql += "null";
			}
			sql += ",";
			tmpVal = StringHelper.obj2str(res[0][2], "");
			dictTypeVal = tmpVal;
			if (tmpVal.length() > 0) {
				sql += tmpVal;
				// Rows sort by type, then by numeric id: with type column KIND and id column CODE
				// the tail becomes " order by KIND,to_number(CODE)".
				orderBy += " order by " + tmpVal;
				if (dictId.length() > 0) {
					orderBy += ",to_number(" + dictId + ")";
				}
			} else {
				sql += "null";
			} 
			sql += ",";
			tmpVal = StringHelper.obj2str(res[0][3], "");
			if (tmpVal.length() > 0) {
				sql += tmpVal;
			} else {
				sql += "null";
			}
			// The detail table's own DICTEDTFLG column is selected as the sixth field, and the
			// filter uses the type column named in the definition, so only rows of the requested
			// dictType come back.
			sql += ",rowidtochar(rowid),DICTEDTFLG from " + tableId + " where " + dictTypeVal + " = '" + escapeSql(dictType) + "'" + orderBy;
			res = DBProxy.getMultiResult(sql);

			if (res != null) {
				for (Object[] obj : res) {
					// tableId fills the first argument and the name slot stays empty; the six
					// selected fields follow in order, so DICTEDTFLG lands in the eighth argument.
					DictTblObj dictObj = new DictTblObj(tableId,"",StringHelper.obj2str(obj[0], ""),StringHelper.obj2str(obj[1], ""),StringHelper.obj2str(obj[2], ""),StringHelper.obj2str(obj[3], ""),StringHelper.obj2str(obj[4], ""),StringHelper.obj2str(obj[5], ""),"");
			
					dictTblList.add(dictObj);
				}
			} else {
				return dictTblList;
			}
		} else {
			return dictTblList;
		}

		return dictTblList;
	}
		
	
	// 查询数据字典明细表的全部数据
	public ArrayList<DictTblObj> getDictDetTbl(DictTblObj dictTblObj) {		
		ArrayList<DictTblObj> dictTblList = new ArrayList<DictTblObj>();
		String sql = "select ";
		String orderBy = "";
		String dictId = "";
		String dictTypeVal = "";

		// Column names come from the caller's DictTblObj, not from the definition table, so they
		// must already be set on it.
		dictId = dictTblObj.getDictId();
		if (dictId != null && dictId.length() > 0) {
			sql += dictId;
		} else {
			sql += "null";
		}
		sql += ",";
		if (dictTblObj.getDictVal() != null && dictTblObj.getDictVal().length() > 0) {
			sql += dictTblObj.getDictVal();
		} else {
			sql += "null";
		}
		sql += ",";
		dictTypeVal = dictTblObj.getDictType();
		if (dictTypeVal != null && dictTypeVal.length() > 0) {
			sql += dictTypeVal;
			orderBy += " order by " + dictTypeVal;
			if (dictId != null && dictId.length() > 0) {
				// Unlike searchDictData, the id here is ordered as stored, without to_number.
				orderBy += "," + dictId;
			}
		} else {
			sql += "null";
		}
		sql += ",";
		if (dictTblObj.getDictTypeDes() != null && dictTblObj.getDictTypeDes().length() > 0) {
			sql += dictTblObj.getDictTypeDes();
		} else {
			sql += "null";
		}
		// The literal 1 fills the DICTEDTFLG position for every row, since this select does not
		// read that column from the detail table.
		sql += ",rowidtochar(rowid), 1 DICTEDTFLG from " + dictTblObj.getTableId() + orderBy;
		Object[][] res = DBProxy.getMultiResult(sql);
		if (res != null) {
			for (Object[] obj : res) {
				DictTblObj dictObj= new DictTblObj(dictTblObj.getTableId(),"",StringHelper.obj2str(obj[0], ""),StringHelper.obj2str(obj[1], ""),StringHelper.obj2str(obj[2], ""),StringHelper.obj2str(obj[3], ""),StringHelper.obj2str(obj[4], ""),StringHelper.obj2str(obj[5], ""),"");
			
				dictTblList.add(dictObj);
			}
		} else {
			return dictTblList;
		}
		
		return dictTblList;
	}
	
	// 保存数据字典画面发生的变更
	public String saveDictDetTbl(List<Map> jsonList) throws Exception{
		String optFlg = "";
		String tblName = "";
		List<String> sqlArr = new ArrayList<String>();

		//获取数据表名称
		String sql = "";
		String sqlVal = "";
        // The table name comes from the first entry with a non-empty tableId; every statement
        // built below targets that one table.
        for(int i = 0; i < jsonList.size(); i++){
            tblName = StringHelper.obj2str(jsonList.get(i).get("tableId"),"");
            if (tblName.length() > 0) {
            	break;
            }
        }
        // 根据数据字典定义表获取明细表的字段1,字段2,明细类型字段,明细类型描述字段
		sql = "select DICTID,DICTVAL,DICTTYPE,DICTTYPEDES from T_FRAME_DICTINFO where TABLEID = '" + escapeSql(tblName) + "'";
		// The single row returned holds the detail table's column names, empty where the
		// definition leaves one blank.
		Object[] rtn = DBProxy.getLineResult(sql);
		String dictIdTmp = StringHelper.obj2str(rtn[0],"");
		String dictValTmp = StringHelper.obj2str(rtn[1],"");
		String dictTypeTmp = StringHelper.obj2str(rtn[2],"");
		String dictTypeDesTmp = StringHelper.obj2str(rtn[3],"");
		// 拼SQL
        for(int i = 0; i < jsonList.size(); i++){
        	Map mapObj = jsonList.get(i);
        	optFlg = StringHelper.obj2str(mapObj.get("editOpt"),"");
        	// 画面变更明细区执行update
        	if ("updated".compareTo(optFlg) == 0) {
        		sql = "update " + tblName +" set ";
        		
        		if (dictIdTmp.length() > 0) {
        			// Values arrive URL-encoded as UTF-8 and are decoded before quoting; a column
        			// whose name is blank is left out of the set list.
        			sql += dictIdTmp + "='" + escapeSql(URLDecoder.decode(StringHelper.obj2str(mapObj.get("dictId"),""),"UTF-8")) + "',";
        		}
        		if (dictValTmp.length() > 0) {
        			sql += dictValTmp + "='" + escapeSql(URLDecoder.decode(StringHelper.obj2str(mapObj.get("dictVal"),""),"UTF-8")) + "',";
        		}
        		if (dictTypeTmp.length() > 0) {
        			sql += dictTypeTmp + "='" + escapeSql(URLDecoder.decode(StringHelper.obj2str(mapObj.get("dictType"),""),"UTF-8")) + "',";
        		}
        		if (dictTypeDesTmp.length() > 0) {
        			sql += dictTypeDesTmp + "='" + escapeSql(URLDecoder.decode(StringHelper.obj2str(mapObj.get("dictTypeDes"),""),"UTF-8")) + "'";
        		}
        		
        		sql = sql.replaceAll(",$", "");// 没有类型说明列时去掉末尾的逗号
        		// Rows are matched by the rowid text that the read methods returned with each
        		// record.
        		sql += " where rowid = '" + escapeSql(StringHelper.obj2str(mapObj.get("rowId"),"")) +"'";
        		sqlArr.add(sql);
        		
        	// 画面变更明细区执行insert
        	} else if ("inserted".compareTo(optFlg) == 0) {
        		sql = "insert into " + tblName + "(";
        		sqlVal = "";
        		
        		if (dictIdTmp.length() > 0) {
        			sql += dictIdTmp + ",";
        			sqlVal += "'" + escapeSql(URLDecoder.decode(StringHelper.obj2str(mapObj.get("dictId"),""),"UTF-8")) + "',";
        		}
        		if (dictValTmp.length() > 0) {
        			sql += dictValTmp + ",";
        			sqlVal += "'" + escapeSql(URLDecoder.decode(StringHelper.obj2str(mapObj.get("dictVal"),""),"UTF-8")) + "',";
        		}
        		if (dictTypeTmp.length() > 0) {
        			sql += dictTypeTmp + ",";
        			sqlVal += "'" + escapeSql(URLDecoder.decode(StringHelper.obj2str(mapObj.get("dictType"),""),"UTF-8")) + "',";
        		}
        		if (dictTypeDesTmp.length() > 0) {
        			sql += dictTypeDesTmp;
        			sqlVal += "'" + escapeSql(URLDecoder.decode(StringHelper.obj2str(mapObj.get("dictTypeDes"),""),"UTF-8")) + "'";
        		}
        		
        		// Trailing commas are stripped from both lists: with only columns A and B the
        		// statement becomes insert into T(A,B) values('x','y').
        		sql = sql.replaceAll(",$", "") + ")";
        		
        		sql += " values(";
        		sql += sqlVal.replaceAll(",$", "");
        		sql += ")";
        		sqlArr.add(sql);
        		
        	// 画面变更明细区执行delete
        	} else if ("deleted".compareTo(optFlg) == 0) {
        		// Deletion, like update, targets the single row whose rowid the entry carries.
        		sql = "delete from " + tblName + " where rowid = '" + escapeSql(StringHelper.obj2str(mapObj.get("rowId"),"")) +"'";
        		sqlArr.add(sql);
        	}
        }

        // The whole statement list goes to updateBatch in one call, and its Boolean result maps to
        // SUCC or FAIL.
        Boolean batchRtn = DBProxy.updateBatch(null, sqlArr);
        if (batchRtn) {
        	return "SUCC";
        } else {
        	return "FAIL";
        }
	}
}
