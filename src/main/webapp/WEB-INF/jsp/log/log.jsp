<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>日志管理</title></head>
<body>
<h3>日志管理</h3>
<table border="1">
	<tr><th>子系统</th><th>名称</th><th>显示</th></tr>
	<s:iterator value="systemList">
	<tr><td><a href="log_runningLog.action?sysid=<s:property value="id"/>"><s:property value="id"/></a></td><td><s:property value="name"/></td><td><s:property value="display"/></td></tr>
	</s:iterator>
</table>
</body>
</html>
