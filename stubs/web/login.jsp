<%--
	替身：登录。真正的登录在本项目之外；开发时由jetty提供本页(mvn -Pdev ...)，
	按username从T_SYS_USER取用户放进会话(USER、pcode、pname)，不校验密码。
	用法：/login.jsp?username=admin
--%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
	import="com.cyvivel.frame.common.StringHelper,com.cyvivel.frame.common.UserObject,com.cyvivel.frame.db.DBProxy"%>
<%
	String username = request.getParameter("username");
	Object[] user = username == null ? null : DBProxy.getLineResultByPrepare(null,
			"select USERID, XRZW, SZGW from T_SYS_USER where USERNAME = ?", new Object[] { username });
	if (user == null) {
		out.print("没有该用户");
	} else {
		UserObject userObj = new UserObject();
		userObj.setUserId(username);
		userObj.setUserCode(StringHelper.obj2str(user[0]));
		userObj.setXrzw(StringHelper.obj2str(user[1]));
		userObj.setSzgw(StringHelper.obj2str(user[2]));
		userObj.setIp(request.getRemoteAddr());
		session.setAttribute("USER", userObj);
		session.setAttribute("pcode", userObj.getUserCode());
		session.setAttribute("pname", username);
		out.print("已登录:" + username);
	}
%>
