// Stand-in for NLC's index server, www.nlc-index.example, which can't be had here.
// Run from the project's root as: java stubs/IndexServer.java
// It listens on port 80 of this machine (stubs/hosts points the host name here), answers
// GET /nlc_initial.php with "[NLC INDEX]" followed by stubs/index.html, and anything else with 404.
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class IndexServer {
	public static void main(String[] args) throws Exception {
		Path page = Path.of("stubs", "index.html");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", exchange -> {
			boolean index = exchange.getRequestMethod().equals("GET")
					&& exchange.getRequestURI().getPath().equals("/nlc_initial.php");
			byte[] body = (index ? "[NLC INDEX]" + Files.readString(page) : "Not found")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(index ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Index stand-in listening on http://127.0.0.1:80/nlc_initial.php");
	}
}
