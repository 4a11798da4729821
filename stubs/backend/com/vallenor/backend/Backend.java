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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class Backend {

	private static Backend running;

	private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
	private final HttpServer          server;
	/** The whole state: the seed, changed by the calls that change things. */
	public final Map<String, Object>  state;
	/** THub sessions: the user of each token issued. */
	private final Map<String, Map<String, Object>> sessions = new HashMap<>();
	/** Uploaded profile pictures by user id. */
	private final Map<String, byte[]> pictures = new HashMap<>();

	/** Starts the backend once and points the app's settings at it. */
	public static synchronized Backend
	start() throws IOException {
		if (running == null)
			running = new Backend();
		System.setProperty("church.api.url", running.url());
		System.setProperty("tcm.api.url", running.url() + "tcm/");
		System.setProperty("thub.api.url", running.url() + "thub/");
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
			} else if (path[0].equals("thub")) {
				thub(exchange, String.join("/", Arrays.copyOfRange(path, 1, path.length)));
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
		sendJson(exchange, 200, value);
	}

	private void
	sendJson(HttpExchange exchange, int status, Object value) throws IOException {
		final String body = json.toJson(value).replace("{base}", url());
		send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The THub sign-in stand-in: accounts in state "thubUsers", sessions by token. Sign-up,
	 * sign-in and session restore issue a new token; the other account calls need one. The SMS
	 * codes and the sign-in links it sends are kept in state "thubSms" and "thubEmails".
	 */
	@SuppressWarnings("unchecked")
	private void
	thub(HttpExchange exchange, String call) throws IOException {
		if (call.startsWith("pictures/")) {
			send(exchange, 200, "image/png", pictures.get(call.substring(9)));
			return;
		}
		final byte[] body = exchange.getRequestBody().readAllBytes();
		final Map<String, Object> request = call.equals("me/picture") ? null
				: (Map<String, Object>) json.fromJson(new String(body, StandardCharsets.UTF_8));
		final List<Map<String, Object>> users = (List<Map<String, Object>>) state.get("thubUsers");
		final Map<String, Object> byEmail = find(users, "email", request == null ? null : request.get("email"));
		final Map<String, Object> byPhone = find(users, "phone", request == null ? null : request.get("phone"));
		final List<Map<String, Object>> sms = (List<Map<String, Object>>) state.get("thubSms");
		final List<Map<String, Object>> emails = (List<Map<String, Object>>) state.get("thubEmails");
		final String auth = exchange.getRequestHeaders().getFirst("Authorization");
		final Map<String, Object> user = auth != null ? sessions.get(auth.substring("Bearer ".length())) : null;
		switch (call) {
		case "signup":
			if (byEmail != null) {
				sendJson(exchange, 409, error("email_in_use", "An account with this e-mail already exists."));
				return;
			}
			final Map<String, Object> account = new LinkedHashMap<>(request);
			account.put("id", "u" + (users.size() + 1));
			users.add(account);
			sendSession(exchange, account);
			return;
		case "signin":
			if (byEmail == null || !byEmail.get("password").equals(request.get("password")))
				sendJson(exchange, 401, error("wrong_password", "Wrong e-mail or password."));
			else
				sendSession(exchange, byEmail);
			return;
		case "password-reset":
			if (byEmail == null) {
				sendJson(exchange, 404, error("unknown_email", "No account uses this e-mail."));
				return;
			}
			((List<Object>) state.get("thubPasswordResets")).add(byEmail.get("email"));
			sendJson(exchange, 200, Map.of("message", "A reset e-mail has been sent."));
			return;
		case "phone/code":
			if (byPhone == null) {
				sendJson(exchange, 404, error("unknown_phone", "No account uses this phone number."));
				return;
			}
			sms.add(Map.of("to", byPhone.get("phone"), "code", String.format("%06d", new Random().nextInt(1_000_000))));
			sendJson(exchange, 200, Map.of());
			return;
		case "phone/signin": // the last code sent to the phone
			if (!request.get("code").equals(sms.stream().filter(m -> m.get("to").equals(request.get("phone")))
					.reduce((a, b) -> b).orElse(Map.of()).get("code")))
				sendJson(exchange, 401, error("wrong_code", "Wrong code."));
			else
				sendSession(exchange, byPhone);
			return;
		case "magiclink":
			if (byEmail == null) {
				sendJson(exchange, 404, error("unknown_email", "No account uses this e-mail."));
				return;
			}
			emails.add(Map.of("to", byEmail.get("email"), "link", "churchapp://signin?token=" + UUID.randomUUID()));
			sendJson(exchange, 200, Map.of());
			return;
		case "signin/magiclink":
			final Map<String, Object> link = find(emails, "link", "churchapp://signin?token=" + request.get("token"));
			if (link == null)
				sendJson(exchange, 401, error("invalid_link", "This sign-in link is not valid."));
			else
				sendSession(exchange, find(users, "email", link.get("to")));
			return;
		default:
		}
		if (user == null) {
			sendJson(exchange, 401, error("unauthorized", "Please sign in."));
			return;
		}
		switch (call) {
		case "session":
			sessions.remove(auth.substring("Bearer ".length()));
			user.put("organizationId", request.get("organizationId"));
			sendSession(exchange, user);
			return;
		case "me/name":
			user.put("firstName", request.get("firstName"));
			user.put("lastName", request.get("lastName"));
			break;
		case "me/pin":
			user.put("pin", request.get("pin"));
			break;
		case "me/phone":
			user.put("phone", request.get("phone"));
			user.remove("previousPhone");
			break;
		case "me/picture":
			pictures.put((String) user.get("id"), body);
			user.put("pictureUrl", url() + "thub/pictures/" + user.get("id"));
			break;
		default:
			sendJson(exchange, 404, error("not_found", call));
			return;
		}
		sendJson(exchange, 200, Map.of("user", publicUser(user)));
	}

	/** The first row whose key holds the value, or null. */
	private static Map<String, Object>
	find(List<Map<String, Object>> rows, String key, Object value) {
		return rows.stream().filter(r -> value != null && value.equals(r.get(key))).findFirst().orElse(null);
	}

	/** Issues a token for the user. */
	private void
	sendSession(HttpExchange exchange, Map<String, Object> user) throws IOException {
		final String token = "tok-" + UUID.randomUUID();
		sessions.put(token, user);
		sendJson(exchange, 200, Map.of("token", token, "user", publicUser(user)));
	}

	/** The user as THub shows it: without password and PIN. */
	private static Map<String, Object>
	publicUser(Map<String, Object> user) {
		final Map<String, Object> shown = new LinkedHashMap<>(user);
		shown.remove("password");
		shown.remove("pin");
		return shown;
	}

	private static Map<String, Object>
	error(String error, String message) {
		return Map.of("error", error, "message", message);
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
}
