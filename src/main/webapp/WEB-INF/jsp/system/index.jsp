<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>系统维护</title></head>
<body>
<h3>系统更新</h3>
<form action="sysUpdate_sysUpdate.action" method="post" enctype="multipart/form-data">
	<input type="file" name="sysZip"/> <input type="submit" value="更新"/>
</form>
<p><a href="sysUpdate_loadWebXml.action">web.xml</a> | <a href="sysUpdate_serviceReload.action">重启服务</a></p>
</body>
</html>
