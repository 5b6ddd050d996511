<%-- Asked for by no request: in development mode JspScanner compiles it after start. --%>
<p>Compiled by JspScanner</p>
