<%@ page contentType="text/html; charset=UTF-8" import="net.galbenia.web.jsp.*" %>
<%@ taglib prefix="tags" tagdir="/WEB-INF/tags" %>
<%@ taglib prefix="example" uri="urn:net.galbenia.web.jsp.example" %>
<% JspUtil.setMessageBundle(this.getClass(), request.getLocale(), pageContext); %>
<html>
<body>
<h1>${messages.title}</h1>
<p><tags:greeting name="tag file"/></p>
<p><example:shout text="tag library"/></p>
<div id="<%= Dijit.nextWidgetId(request) %>"></div>
<div id="<%= Dijit.nextWidgetId(request) %>" <%= Dijit.dataDojoProps("region", "'top'", "title", null, "splitter", "true") %>></div>
<img src="<%= Dijit.blankGif() %>">
<script>var quoted = <% Javascript.enquote(out, "say \"hi\"</script>"); %>;</script>
</body>
</html>
