<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>参数配置</title></head>
<body>
<h3>参数配置</h3>
<table border="1">
	<tr><th>参数文件</th><th>标题</th></tr>
	<s:iterator value="#request.paramList">
	<tr><td><a href="param_paramConfig.action?paramName=<s:property value="name"/>"><s:property value="name"/></a></td><td><s:property value="title"/></td></tr>
	</s:iterator>
</table>
</body>
</html>
