/*
 * Stand-in for the ad server that the SDK settings point at (the real one can't be had here).
 * A small JDK HTTP server on 127.0.0.1: it prints each request line and answers
 * 200 application/json echoing the request's path and query.
 * Run: java stubs/ad-server/AdServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AdServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", AdServer::answer);
		server.start();
		System.out.println("ad server stand-in on http://127.0.0.1:" + port + "/");
	}

	static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		System.out.println("ad server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
		byte[] body = ("{\"path\":\"" + escape(path) + "\",\"query\":\"" + escape(query == null ? "" : query) + "\"}")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
