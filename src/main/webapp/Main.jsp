<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="com.fenriren.platform.security.SessionUserUtils" %>
<c:set var="user" value="<%= SessionUserUtils.getCurrendUser() %>" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>主页</title></head>
<body>
<p>当前用户：<c:out value="${user.userName}" /> (<c:out value="${user.loginName}" />)</p>
<p>当前机构：<c:out value="${user.currentOrg.name}" /></p>
<p>所属单位：<c:out value="${user.bureauOrg.name}" /></p>
<p><a href="${pageContext.request.contextPath}/loginAction/logout">退出</a></p>
</body>
</html>
