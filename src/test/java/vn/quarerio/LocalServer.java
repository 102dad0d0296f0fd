/*
 * A loopback HTTP test server built on the JDK's com.sun.net.httpserver. Every request, on any
 * path, goes through answer, which records it before replying. Tests then poll the recording
 * through awaitRequest or read requests directly. Port 0 picks a free port, so paths must be
 * addressed through url. close stops the server at once.
 */
package vn.quarerio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The ad server's part in the tests: records each request ("METHOD /path?query") and answers
 * 200 application/json echoing it; "/redirect/N" answers 302 to "/redirect/N-1" until N is 0.
 */
public class LocalServer implements AutoCloseable {

	/** The port of the ad server in the SDK settings (src/main/assets/quarerio.properties). */
	public static final int SETTINGS_PORT = 8765;

	/**
	 * A copy-on-write list, because the server's handler thread adds entries while test threads
	 * read them.
	 */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public LocalServer(int port) throws IOException {
		// A backlog of 0 lets the system pick its default queue length.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Waits up to five seconds for the n-th request and returns it, or null. */
	public String awaitRequest(int n) throws InterruptedException {
		// 100 polls of 50 ms make the five-second limit. n counts from 1, so awaitRequest(1)
		// returns the first recorded request.
		for (int i = 0; i < 100 && requests.size() < n; i++) {
			TimeUnit.MILLISECONDS.sleep(50);
		}
		return requests.size() < n ? null : requests.get(n - 1);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String uri = exchange.getRequestURI().toString();
		requests.add(exchange.getRequestMethod() + " " + uri);
		String path = exchange.getRequestURI().getPath();
		// Example: "/redirect/2" answers 302 to "/redirect/1", which answers 302 to "/redirect/0".
		// That one falls through to the normal 200 reply.
		if (path.startsWith("/redirect/") && !path.equals("/redirect/0")) {
			int hops = Integer.parseInt(path.substring("/redirect/".length()));
			exchange.getResponseHeaders().set("Location", "/redirect/" + (hops - 1));
			// A length of -1 sends no response body.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
			return;
		}
		// Double quotes in the URI become single quotes so the echoed value cannot end the JSON
		// string early.
		byte[] body = ("{\"request\":\"" + uri.replace("\"", "'") + "\"}").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		// The exact byte count goes in the header, so the body is sent with a fixed length.
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
