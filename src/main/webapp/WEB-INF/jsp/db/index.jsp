<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>数据源配置</title></head>
<body>
<h3>数据源配置</h3>
<table border="1">
	<tr><th>数据源</th><th>标题</th></tr>
	<s:iterator value="dbList">
	<tr><td><a href="db_dbConfig.action?dbName=<s:property value="name"/>"><s:property value="name"/></a></td><td><s:property value="title"/></td></tr>
	</s:iterator>
</table>
</body>
</html>
