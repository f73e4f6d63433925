/*
 * Serves paged lists for web requests. initPageJson and initPageXml read the pageAction, page and
 * row-count request parameters and load the named PageBaseAction subclass reflectively. They call
 * its getPageInfoData hook to fetch rows and its getObjList hook to convert them, then write the
 * result as JSON or as a string. Subclasses supply both hooks, usually running SQL through
 * getPageData.
 */
package com.cyvivel.frame.page.action;

import com.cyvivel.frame.common.BaseAction;
import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.db.DBProxy;

import java.util.List;

public class PageBaseAction extends BaseAction {
	
	/**
	 * 根据sql得到分页数据
	 * 
	 * @param sql
	 *            要查询的sql语句
	 * @return
	 */
	public Object[][] getPageData(String sql) {
		// Returns null when the query fails, since the exception is only printed.
		Object[][] res = null;
		try {
			res = DBProxy.getMultiResult(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public void initPageJson() {
		Object[][] res = null;
		try {
			String pageActionName = StringHelper.obj2str(request
					.getParameter("pageAction"), "");
			int page = StringHelper.obj2int(request.getParameter("page"), 0);
			int row = StringHelper.obj2int(request.getParameter("rows"), 0);

			// Loads the class without running static initializers. asSubclass rejects any class
			// outside this hierarchy, and newInstance needs an accessible no-argument constructor,
			// so a bad name ends in the catch below with nothing written.
			PageBaseAction pageAction=Class.forName(pageActionName, false, PageBaseAction.class.getClassLoader()).asSubclass(PageBaseAction.class).newInstance();
			res = pageAction.getPageInfoData(page,row);
			List resList=(List)pageAction.getObjList(res);
			
			super.writeJson(resList);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void initPageXml() {
		Object[][] res = null;
		try {
			String pageActionName = StringHelper.obj2str(request
					.getParameter("pageAction"), "");
			int page = StringHelper.obj2int(request.getParameter("page"), 0);
			int row = StringHelper.obj2int(request.getParameter("row"), 0);

			PageBaseAction pageAction=Class.forName(pageActionName, false, PageBaseAction.class.getClassLoader()).asSubclass(PageBaseAction.class).newInstance();
			res = pageAction.getPageInfoData(page,row);
			// The subclass must return a String here, whereas initPageJson expects a List; any
			// other type fails this cast and is only printed.
			String resList=(String)pageAction.getObjList(res);
			
			super.writeString(resList);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Object[][] getPageInfoData(int page, int row){
		return null;
	}

	public Object getObjList(Object[][] pageData) {
		return null;
	}
}
