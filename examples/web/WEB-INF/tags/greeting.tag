<%@ attribute name="name" required="true" %>
Hello from the ${name}!
