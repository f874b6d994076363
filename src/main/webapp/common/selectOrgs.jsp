<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="com.fenriren.platform.security.SessionUserUtils" %>
<c:set var="user" value="<%= SessionUserUtils.getCurrendUser() %>" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择机构</title></head>
<body>
<p>请选择登录机构：</p>
<form method="post" action="${pageContext.request.contextPath}/loginAction/loginOrg">
<c:forEach items="${user.orgs}" var="org">
	<p><label><input type="radio" name="orgId" value="${org.id}" /> <c:out value="${org.name}" /></label></p>
</c:forEach>
	<p><button type="submit">进入</button></p>
</form>
</body>
</html>
