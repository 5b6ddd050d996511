<%@ attribute name="text" required="true" %>
<b>${text}</b> tag by uri
