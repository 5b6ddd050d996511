/*
 * Launches a separate Equinox JVM from target/host with development mode on, its HTTP service on a
 * port found free and its temp directory in a scratch folder, then polls until the example page
 * answers before any test runs. The tests fetch pages over loopback and check rendering, gzip
 * negotiation, recovery after an error and background compilation of a page no request asked for.
 * The process is destroyed after the last test.
 */
package net.galbenia.web.jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts Equinox with the README's start command, development mode on, on a
 * free loopback port, and asks the example bundle for its pages.
 */
public class JspHostIT {

	static Process equinox;
	static File scratch;
	static int port;

	@BeforeClass
	public static void start() throws Exception {
		// Binding port 0 asks the OS for a free port; the socket is closed at once so the Equinox
		// process can bind the same number.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		// Equinox's java.io.tmpdir points here, which is where the development-mode test looks for
		// compiled classes.
		scratch = Files.createTempDirectory("jsp-scratch").toFile();
		// Output and errors go to target/equinox.log, the file the startup assertion names when it
		// fails.
		equinox = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dorg.osgi.service.http.port=" + port,
				"-Dnet.galbenia.ajax.dev=true", "-Djava.io.tmpdir=" + scratch, "-jar", "target/host/org.eclipse.osgi.jar",
				"-configuration", "target/host/configuration").redirectErrorStream(true).redirectOutput(new File("target/equinox.log")).start();
		// Polls every 500 ms for up to 120000 ms; a connection error counts as not started yet,
		// and the assertion fails the whole class once the deadline passes.
		long deadline = System.currentTimeMillis() + 120000;
		while (true) {
			try {
				if (connect("/example/index").getResponseCode() == 200) {
					return;
				}
			} catch (IOException e) {
				// not listening yet
			}
			assertTrue("the example page is served within two minutes, see target/equinox.log", System.currentTimeMillis() < deadline);
			Thread.sleep(500);
		}
	}

	@AfterClass
	public static void stop() throws InterruptedException {
		// waitFor after destroy ensures the JVM and its port are gone before the class ends.
		equinox.destroy();
		equinox.waitFor();
	}

	static HttpURLConnection connect(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// Only reads time out, after 60 s; connecting keeps the default.
		connection.setReadTimeout(60000);
		return connection;
	}

	static String read(InputStream input) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Stops at -1 at end of stream; read returns 0 only for an empty buffer, which 4096 bytes
		// never is.
		for (int n; (n = input.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		input.close();
		return bytes.toString("UTF-8");
	}

	@Test
	public void rendersEachPartOfThePage() throws IOException {
		String page = read(connect("/example/index").getInputStream());
		assertTrue(page, page.contains("<h1>Messages from the example bundle</h1>"));
		assertTrue(page, page.contains("Hello from the tag file!"));
		assertTrue(page, page.contains("<b>tag library</b> tag by uri"));
		// Expects the quotes escaped and the slash of </script> written as \/, as JavascriptTest
		// shows Javascript.enquote does.
		assertTrue(page, page.contains("var quoted = \"say \\\"hi\\\"<\\/script>\";"));
		assertTrue(page, page.contains("<div id=\"_server_templated_0\"></div>"));
		assertTrue(page, page.contains("<div id=\"_server_templated_1\" data-dojo-props=\"region:'top',splitter:true\"></div>"));
		assertTrue(page, page.contains("<img src=\"web/dojo/resources/blank.gif\">"));
	}

	@Test
	public void gzipsThePageWhenTheRequestAcceptsIt() throws IOException {
		HttpURLConnection connection = connect("/example/index");
		connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
		assertEquals("gzip", connection.getHeaderField("Content-Encoding"));
		String page = read(new GZIPInputStream(connection.getInputStream()));
		// The gunzipped body must equal an uncompressed fetch of the same page once both are
		// decoded as UTF-8.
		assertEquals(read(connect("/example/index").getInputStream()), page);
	}

	@Test
	public void answersAPageNoContributionHoldsWithAnErrorThenServesAgain() throws IOException {
		// A page no bundle contributes gives 500, and the next request for a real page must still
		// succeed.
		assertEquals(500, connect("/example/missing").getResponseCode());
		assertEquals(200, connect("/example/index").getResponseCode());
	}

	@Test
	public void compilesAnUnrequestedPageInDevelopmentMode() throws InterruptedException {
		// The directory is WEB-INF with its '-' written as _002d; no request ever asks for
		// scanned, so only a background compile can produce this file.
		File compiled = new File(scratch, "org/apache/jsp/WEB_002dINF/scanned_jsp.class");
		// Waits up to 60 × 500 ms = 30 s for the file to appear.
		for (int i = 0; i < 60 && !compiled.exists(); i++) {
			Thread.sleep(500);
		}
		assertTrue(compiled + " is compiled by JspScanner", compiled.exists());
	}

}
