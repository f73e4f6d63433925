/*
 * Serves data-dictionary screens as JSON: the query methods read paging parameters from the
 * request, fetch the full row list from DictManageDao, slice one page out of it and write it as a
 * DataGrid with the unpaged total. saveDictEditInfo parses a JSON array of edited rows, hands it
 * to the DAO and writes back the DAO's status string. Exceptions are printed and swallowed, so a
 * failed query writes no response at all.
 */
package com.cyvivel.frame.dict.action;

import com.cyvivel.frame.common.BaseAction;
import com.cyvivel.frame.common.DataGrid;
import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.dict.bean.DictTblObj;
import com.cyvivel.frame.dict.dao.DictManageDao;
import com.opensymphony.xwork2.ModelDriven;

import java.util.List;
import java.util.Map;

@SuppressWarnings({ "unchecked", "rawtypes", "serial" })
public class DictManageAction extends BaseAction implements ModelDriven
{
	private DictTblObj bean;
	private List<DictTblObj> list;
	private DictManageDao dictManageDao = new DictManageDao();
	
	@Override
	public Object getModel() 
	{
		// Returns a fresh object on each call; it is not the bean field, which is set only through
		// setBean.
		return new DictTblObj();
	}
	
	public DictTblObj getBean() {
		return bean;
	}

	public void setBean(DictTblObj bean) {
		this.bean = bean;
	}

	public List<DictTblObj> getList() {
		return list;
	}

	public void setList(List<DictTblObj> list) {
		this.list = list;
	}

	/**
	 * 函数介绍：查询数据字典表信息
	 */
	public void getDictAllTbl()
	{
		try 
		{
			List<DictTblObj> res = dictManageDao.getDictAllTbl();
			
			super.writeJson(res);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}


	/**
	 * 函数介绍：查询数据字典表
	 */
	public void getDictDetTbl()
	{
		try 
		{
			// With no bean bound, nothing is queried and nothing is written.
			if(bean != null)
			{
				List<DictTblObj> res = null;
				
				int page = StringHelper.obj2int(request.getParameter("page"), 0);
				int row = StringHelper.obj2int(request.getParameter("rows"), 0);
				
				res = dictManageDao.getDictDetTbl(bean);
				
				int total = res.size();
				DataGrid myDataGrid = new DataGrid();
				myDataGrid.setTotal((long) total);
				// Slices page numbers from 1. Example: page=2, rows=10, 15 results gives 20>15, so
				// subList(10,15); page=1, rows=10, 25 results gives subList(0,10).
				if(page*row>res.size()){
					myDataGrid.setRows(res.subList(row*(page-1), res.size()));
				}else{
					myDataGrid.setRows(res.subList(row*(page-1), page*row));
				}
				super.writeJson(myDataGrid);
			}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 功能描述：查询数据字典数据
	 */
	public void searchDictData(){
		try 
		{
			List<DictTblObj> res = null;
			
			int page = StringHelper.obj2int(request.getParameter("page"), 0);
			int row = StringHelper.obj2int(request.getParameter("rows"), 0);
			String dictType = StringHelper.obj2str(getRequest().getParameter("dictType"), "");
			String tableId = StringHelper.obj2str(getRequest().getParameter("tableId"), "");
			
			res = dictManageDao.searchDictData(dictType,tableId);
			
			int total = res.size();
			DataGrid myDataGrid = new DataGrid();
			myDataGrid.setTotal((long) total);
			if(page*row>res.size()){
				myDataGrid.setRows(res.subList(row*(page-1), res.size()));
			}else{
				myDataGrid.setRows(res.subList(row*(page-1), page*row));
			}
			super.writeJson(myDataGrid);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
	}
	/**
	 * 函数介绍：保存数据字典修改
	 */
	public void saveDictEditInfo()
	{
		String rtnVal = "FAIL";
		try 
		{
			// Must run before getParameter so that the editData value is decoded as UTF-8.
			getRequest().setCharacterEncoding("UTF-8");
			String jsonStr = StringHelper.obj2str(getRequest().getParameter("editData"), "");
			List<Map> jsonList = jsonBuilder.fromJsonArray(jsonStr);
			// A null parse result skips the DAO, leaving the reply as "FAIL".
			if (jsonList != null)
			{
				rtnVal = dictManageDao.saveDictDetTbl(jsonList);
			}
			
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}

		// Placed outside the try so a status, "FAIL" on any exception, is always written.
		this.toWrite(rtnVal);
	}

}
