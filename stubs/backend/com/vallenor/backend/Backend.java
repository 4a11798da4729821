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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class Backend {

	private static Backend running;

	private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
	private final HttpServer          server;
	/** The whole state: the seed, changed by the calls that change things. */
	public final Map<String, Object>  state;
	/** THub sessions: the user of each token issued. */
	private final Map<String, Map<String, Object>> sessions = new HashMap<>();
	/** The tokens whose user verified the account, so that it may be deleted. */
	private final Set<String> verified = new HashSet<>();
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
			} else if (path[0].equals("organizations")) {
				people(exchange, path);
			} else if (path[0].equals("thub")) {
				thub(exchange, String.join("/", Arrays.copyOfRange(path, 1, path.length)));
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
	 * codes and the sign-in links it sends are kept in state "thubSms" and "thubEmails". An account
	 * is deleted once verified with its password or a code sent to its phone or e-mail.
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
		case "me/verification/code": // method "phone" or "email": a code to the account's phone or e-mail
			final Object to = user.get(request.get("method"));
			if (to == null) {
				sendJson(exchange, 404, error("no_" + request.get("method"), "This account has no " + request.get("method") + "."));
				return;
			}
			if (users.stream().anyMatch(u -> u != user && to.equals(u.get("phone")))) {
				sendJson(exchange, 409, error("number_in_use", "Another account uses this phone number."));
				return;
			}
			(request.get("method").equals("phone") ? sms : emails).add(Map.of("to", to, "code", String.format("%06d", new Random().nextInt(1_000_000))));
			sendJson(exchange, 200, Map.of());
			return;
		case "me/verification": // the password, or the last code sent by the method
			final Object method = request.get("method");
			final Object secret = method.equals("password") ? user.get("password") : (method.equals("phone") ? sms : emails).stream()
					.filter(m -> m.get("to").equals(user.get(method)) && m.containsKey("code")).reduce((a, b) -> b).orElse(Map.of()).get("code");
			if (secret == null || !secret.equals(request.get("secret"))) {
				sendJson(exchange, 401, error("not_verified", method.equals("password") ? "Wrong password." : "Wrong code."));
				return;
			}
			verified.add(auth.substring("Bearer ".length()));
			break;
		case "me/delete":
			if (!verified.contains(auth.substring("Bearer ".length()))) {
				sendJson(exchange, 403, error("not_verified", "Please verify the account first."));
				return;
			}
			users.remove(user);
			sessions.values().removeIf(u -> u == user);
			sendJson(exchange, 200, Map.of());
			return;
		default:
			sendJson(exchange, 404, error("not_found", call));
			return;
		}
		sendJson(exchange, 200, Map.of("user", publicUser(user)));
	}

	/**
	 * The people groups stand-in (state "peopleGroups", "peopleUsers"), for the user of the token:
	 * organizations/{org}/groups (the user's groups), .../groups/{id}, .../users?ids=a,b, and, for a
	 * leader, DELETE .../groups/{id}/members/{person}, PUT and DELETE .../groups/{id}/leaders/{person}.
	 */
	@SuppressWarnings("unchecked")
	private void
	people(HttpExchange exchange, String[] path) throws IOException {
		final String auth = exchange.getRequestHeaders().getFirst("Authorization");
		final Map<String, Object> user = auth != null ? sessions.get(auth.substring("Bearer ".length())) : null;
		if (user == null) {
			sendJson(exchange, 401, error("unauthorized", "Please sign in."));
			return;
		}
		final Object me = user.get("peopleUserId");
		final List<Map<String, Object>> groups = (List<Map<String, Object>>) state.get("peopleGroups");
		if (path.length == 3 && path[2].equals("users")) {
			final List<String> ids = Arrays.asList(exchange.getRequestURI().getQuery().substring("ids=".length()).split(","));
			sendJson(exchange, 200, ((List<Map<String, Object>>) state.get("peopleUsers")).stream()
					.filter(u -> ids.contains(u.get("peopleUserId"))).collect(Collectors.toList()));
			return;
		}
		if (path.length == 3 && path[2].equals("groups")) {
			sendJson(exchange, 200, groups.stream().filter(g -> ids(g, "memberIds").contains(me)).collect(Collectors.toList()));
			return;
		}
		final Map<String, Object> group = groups.stream().filter(g -> g.get("id").equals(path[3])
				&& ids(g, "memberIds").contains(me)).findFirst().orElse(null);
		if (group == null || path.length == 4) {
			sendJson(exchange, group);
			return;
		}
		if (!ids(group, "leaderIds").contains(me)) {
			sendJson(exchange, 403, error("forbidden", "Only a leader can do this."));
			return;
		}
		final String change = exchange.getRequestMethod() + " " + path[4];
		if (change.equals("DELETE members")) {
			ids(group, "memberIds").remove(path[5]);
			ids(group, "leaderIds").remove(path[5]);
		} else if (change.equals("PUT leaders") && !ids(group, "leaderIds").contains(path[5])) {
			ids(group, "leaderIds").add(path[5]);
		} else if (change.equals("DELETE leaders")) {
			ids(group, "leaderIds").remove(path[5]);
		}
		sendJson(exchange, 200, Map.of("result", "success"));
	}

	@SuppressWarnings("unchecked")
	private static List<Object>
	ids(Map<String, Object> group, String key) {
		return (List<Object>) group.get(key);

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
