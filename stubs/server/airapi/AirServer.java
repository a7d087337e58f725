/*
 * Stand-in for the air API server behind http://qair.example/api/city_air.php?city=CODE: answers
 * each city with the text of DATA_FOLDER/CODE.json, 404 for a code it has no file for and 400
 * without a city. The app reaches it as its HTTP proxy (-Dhttp.proxyHost, -Dhttp.proxyPort).
 *
 * Run: java stubs/server/airapi/AirServer.java PORT DATA_FOLDER
 */
package airapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AirServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("air API stand-in on port " + server.getAddress().getPort());
	}

	/** Starts the server on loopback; port 0 takes a free one. */
	public static HttpServer start(int port, Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/city_air.php", exchange -> answer(exchange, data));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, Path data) throws IOException {
		String city = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("city=") && pair.length() > 5) {
				city = pair.substring(5);
			}
		}
		int status = 400;
		byte[] body = "no city".getBytes(StandardCharsets.UTF_8);
		if (city != null) {
			Path file = data.resolve(city + ".json");
			if (Files.isRegularFile(file)) {
				status = 200;
				body = Files.readAllBytes(file);
			} else {
				status = 404;
				body = ("no data for " + city).getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
