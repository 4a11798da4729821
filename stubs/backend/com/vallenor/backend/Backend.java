// Stand-in for the app's backend, for the tests and the start example only: one small HTTP server on
// 127.0.0.1 that keeps its state in memory, seeded from stubs/backend/seed.json. It answers the
// endpoints the app's services call; "{base}" in the seed stands for its own address.
package com.vallenor.backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import javax.imageio.ImageIO;

public final class Backend {

	private static Backend running;

	private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
	private final HttpServer          server;
	/** The whole state: the seed, changed by the calls that change things. */
	public final Map<String, Object>  state;

	/** Starts the backend once and points the app's settings at it. */
	public static synchronized Backend
	start() throws IOException {
		if (running == null)
			running = new Backend();
		System.setProperty("church.api.url", running.url());
		return running;
	}

	@SuppressWarnings("unchecked")
	private Backend() throws IOException {
		final String seed = new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8);
		state = (Map<String, Object>) json.fromJson(seed);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String
	url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object>
	table(String name) {
		return (Map<String, Object>) state.get(name);
	}

	private void
	handle(HttpExchange exchange) throws IOException {
		final String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		try {
			if (path.length == 2 && path[0].equals("churches")) {
				sendJson(exchange, table("churches").get(path[1]));
			} else if (path.length == 5 && path[0].equals("churches") && path[4].equals("entries")) {
				sendJson(exchange, table("entries").get(path[3]));
			} else if (path.length == 2 && path[0].equals("pages") && table("pages").containsKey(path[1])) {
				final String page = ((String) table("pages").get(path[1])).replace("{base}", url());
				send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
			} else if (path.length == 2 && path[0].equals("media") && path[1].endsWith(".png")) {
				send(exchange, 200, "image/png", png(path[1]));
			} else if (path.length == 2 && path[0].equals("media") && path[1].endsWith(".wav")) {
				send(exchange, 200, "audio/wav", wav());
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void
	sendJson(HttpExchange exchange, Object value) throws IOException {
		if (value == null) {
			send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		final String body = json.toJson(value).replace("{base}", url());
		send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void
	send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A plain square image, its colour taken from its name. */
	private static byte[]
	png(String name) throws IOException {
		final BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		final java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(name.hashCode() & 0x7F7F7F));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A tenth of a second of silence as a WAV file: 8 kHz, 8-bit mono. */
	private static byte[]
	wav() {
		final int samples = 800;
		final ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
		while (wav.hasRemaining())
			wav.put((byte) 0x80);
		return wav.array();
	}
}
