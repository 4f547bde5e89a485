/*
 * Stand-in for the scores server (http://scores.example), which can't be had here: a JDK HttpServer on
 * 127.0.0.1:80 (stubs/hosts points the name at it). submit_result?json= stores the result and answers
 * its URL-encoded reference_url, result?id= answers a stored result, top_devices?amount= the stored
 * scores, highest first.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * start() empties the shared results list, so reference ids, which are list indexes, count again
 * from 0, and it must run before stop(). The three handlers lock that list while reading or
 * adding, and a result only counts toward top_devices if it has a score key.
 */
public class ScoresServer {
	private static HttpServer server;
	private static final List<JSONObject> results = new ArrayList<>();

	public static synchronized void start() throws IOException {
		results.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/submit_result", ScoresServer::submit);
		server.createContext("/result", ScoresServer::result);
		server.createContext("/top_devices", ScoresServer::topDevices);
		server.start();
	}

	public static synchronized void stop() {
		server.stop(0);
	}

	private static String param(HttpExchange ex, String name) {
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private static void submit(HttpExchange ex) throws IOException {
		try {
			JSONObject result = new JSONObject(param(ex, "json"));
			int id;
			synchronized (results) {
				results.add(result);
				id = results.size() - 1;
			}
			String address = "http://scores.example/result?id=" + id;
			answer(ex, 200, new JSONObject().put("reference_url", URLEncoder.encode(address, StandardCharsets.UTF_8)).toString());
		} catch (JSONException e) {
			answer(ex, 400, "no JSON result");
		}
	}

	private static void result(HttpExchange ex) throws IOException {
		synchronized (results) {
			try {
				answer(ex, 200, results.get(Integer.parseInt(param(ex, "id"))).toString());
			} catch (RuntimeException e) {
				answer(ex, 404, "no such result");
			}
		}
	}

	private static void topDevices(HttpExchange ex) throws IOException {
		List<Double> scores = new ArrayList<>();
		synchronized (results) {
			for (JSONObject result : results) {
				if (result.has("score")) {
					scores.add(result.optDouble("score"));
				}
			}
		}
		scores.sort(Collections.reverseOrder());
		int amount = Integer.parseInt(param(ex, "amount"));
		try {
			answer(ex, 200, new JSONObject().put("scores", new JSONArray(scores.subList(0, Math.min(amount, scores.size())))).toString());
		} catch (JSONException e) {
			answer(ex, 500, e.getMessage());
		}
	}

	private static void answer(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
