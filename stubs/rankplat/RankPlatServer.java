/*
 * Stand-in for the ranking server, a game's server that is not rebuilt. A small HTTP server on
 * this machine's loopback (port 8765 unless one is given) that keeps the posted scores:
 *   POST /score    form fields appKey, userName, score, comment
 *   GET  /ranking?appKey=KEY&page=N    an HTML page of names and scores, high to low
 * Start: java stubs/rankplat/RankPlatServer.java [port]
 */
package rankplat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankPlatServer {
	private static final int PAGE_SIZE = 20;

	private final Map<String, List<Object[]>> scores = new HashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("ranking server on http://localhost:" + port);
	}

	public static HttpServer start(int port) throws IOException {
		RankPlatServer ranking = new RankPlatServer();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/score", ranking::postScore);
		server.createContext("/ranking", ranking::showRanking);
		server.start();
		return server;
	}

	private void postScore(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			reply(exchange, 405, "POST only");
			return;
		}
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String appKey = form.get("appKey");
		long score;
		try {
			score = Long.parseLong(form.getOrDefault("score", ""));
		} catch (NumberFormatException e) {
			reply(exchange, 400, "bad score");
			return;
		}
		if (appKey == null || appKey.isEmpty()) {
			reply(exchange, 400, "no appKey");
			return;
		}
		synchronized (scores) {
			scores.computeIfAbsent(appKey, k -> new ArrayList<>())
					.add(new Object[] {form.getOrDefault("userName", ""), score});
		}
		reply(exchange, 200, "ok");
	}

	private void showRanking(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String appKey = query.getOrDefault("appKey", "");
		int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
		List<Object[]> ranked;
		synchronized (scores) {
			ranked = new ArrayList<>(scores.getOrDefault(appKey, new ArrayList<>()));
		}
		ranked.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Ranking</title></head><body><ol start=\"")
				.append((page - 1) * PAGE_SIZE + 1).append("\">\n");
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ranked.size(), page * PAGE_SIZE); i++) {
			html.append("<li>").append(escape((String) ranked.get(i)[0])).append(" ")
					.append(ranked.get(i)[1]).append("</li>\n");
		}
		html.append("</ol></body></html>");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		reply(exchange, 200, html.toString());
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> values = new HashMap<>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
