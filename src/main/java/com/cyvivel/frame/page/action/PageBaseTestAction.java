/*
 * Implements the paging hooks for the dictionary table. getPageInfoData builds an Oracle rownum
 * window over T_SSAW_DICT and runs it through getPageData, and getObjList turns each six-column
 * row into a DictTblObj.
 */
package com.cyvivel.frame.page.action;

import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.dict.bean.DictTblObj;
import com.opensymphony.xwork2.ModelDriven;

import java.util.ArrayList;
import java.util.List;

public class PageBaseTestAction extends PageBaseAction implements ModelDriven {
	private DictTblObj bean;

	public DictTblObj getBean() {
		return bean;
	}

	public void setBean(DictTblObj bean) {
		this.bean = bean;
	}

	public Object[][] getPageInfoData(int page, int row) {
		Object[][] res = null;
		int maxRow=0;
		int minRow=0;
		try {
			if(page>0)
			{
				// Rows are numbered from 1, so page 3 with 10 rows gives minRow 20 and maxRow 30,
				// which selects rows 21 to 30; page 0 leaves both at 0 and yields no rows.
				minRow=(page-1)*row;
			}
			maxRow=page*row;
			String sql = "select * from (select t.*, rownum as rowNumTmp from (select ID,VALUE,TYPE,TYPEDESC,rowidtochar(rowid),DICTEDTFLG from T_SSAW_DICT order by TYPE,id) t where rownum <= "
					+ maxRow + ") where rowNumTmp > " + minRow;

			res = super.getPageData(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public List getObjList(Object[][] pageData) {
		List<DictTblObj> rtnList = new ArrayList<DictTblObj>();
		// A null page gives an empty list rather than null.
		if (pageData != null) {
			for (Object[] obj : pageData) {
				rtnList.add(new DictTblObj("Test", "", StringHelper.obj2str(
						obj[0], ""), StringHelper.obj2str(obj[1], ""),
						StringHelper.obj2str(obj[2], ""), StringHelper.obj2str(
								obj[3], ""), StringHelper.obj2str(obj[4], ""),
						StringHelper.obj2str(obj[5], ""), ""));
			}
		} else {
			return rtnList;
		}

		return rtnList;
	}

	public Object getModel() {
		return new DictTblObj();
	}
}
