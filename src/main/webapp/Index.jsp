<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>登录</title></head>
<body>
<h1>登录</h1>
<c:if test="${not empty error}"><p class="error"><c:out value="${error}" /></p></c:if>
<form method="post" action="${pageContext.request.contextPath}/loginAction/login">
	<p><label>用户名 <input name="loginName" /></label></p>
	<p><label>密码 <input name="password" type="password" /></label></p>
	<p><label><input name="canRememberMe" type="checkbox" value="true" /> 记住我</label></p>
	<p><button type="submit">登录</button></p>
</form>
</body>
</html>
