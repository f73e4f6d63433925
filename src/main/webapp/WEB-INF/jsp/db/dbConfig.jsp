<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>数据源配置</title></head>
<body>
<h3><s:property value="#request.dbName"/></h3>
<table border="1">
	<tr><th>参数</th><th>值</th><th>说明</th></tr>
	<s:iterator value="#request.paramList">
	<tr><td><s:property value="key"/></td><td><s:property value="value"/></td><td><s:property value="comment"/></td></tr>
	</s:iterator>
</table>
</body>
</html>
