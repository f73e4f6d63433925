<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>运行日志</title></head>
<body>
<h3><s:property value="#request.systemName"/></h3>
<p>日志路径：<s:property value="#request.logPath"/></p>
<p>日志级别：<s:property value="#request.level"/></p>
<p>输出方式：<s:property value="#request.output"/></p>
</body>
</html>
