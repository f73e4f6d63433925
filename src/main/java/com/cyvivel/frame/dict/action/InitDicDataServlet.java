/*
 * Servlet whose init fills DictManager's cache; a failure is only printed, so the servlet still
 * initializes.
 */
package com.cyvivel.frame.dict.action;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/*
 * 初始化加载字典表 数据初始化加载
 */
@SuppressWarnings("serial")
public class InitDicDataServlet extends HttpServlet {

	@Override
	public void init() throws ServletException {
		try {
			DictManager.initAllDict();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
