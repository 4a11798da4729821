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
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class Backend {

	private static Backend running;

	private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
	private final HttpServer          server;
	/**
	 * The whole state: the seed, changed by the calls that change things. Requests are answered
	 * holding the lock of Backend.class, and a test that reads or changes the state holds it too.
	 */
	public final Map<String, Object>  state;
	/** THub sessions: the user of each token issued. */
	private final Map<String, Map<String, Object>> sessions = new HashMap<>();
	/** The access tokens issued by the Google and Facebook stand-ins, as "service token": their account. */
	private final Map<String, Map<String, Object>> oauthTokens = new HashMap<>();
	/** The tokens whose user verified the account, so that it may be deleted. */
	private final Set<String> verified = new HashSet<>();
	/** Uploaded profile pictures by user id. */
	private final Map<String, byte[]> pictures = new HashMap<>();
	/** Uploaded chat media by name. */
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final AtomicInteger ids = new AtomicInteger();
	/** The chats' realtime service. */
	private final Realtime realtime = new Realtime();

	/** Starts the backend once and points the app's settings at it. */
	public static synchronized Backend
	start() throws IOException {
		if (running == null)
			running = new Backend();
		System.setProperty("church.api.url", running.url());
		System.setProperty("tcm.api.url", running.url() + "tcm/");
		System.setProperty("thub.api.url", running.url() + "thub/");
		System.setProperty("pusher.url", "ws://127.0.0.1:" + running.realtime.getPort());
		return running;
	}

	@SuppressWarnings("unchecked")
	private Backend() throws IOException {
		final String seed = new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8);
		state = (Map<String, Object>) json.fromJson(seed);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (Map.Entry<String, Object> chat : table("chatMessages").entrySet()) {
			final List<Map<String, Object>> messages = messages(chat.getKey());
			final int history = ((Number) table("chatHistory").getOrDefault(chat.getKey(), 0)).intValue();
			for (int i = 0; i < history; i++) // older messages, from the members in turn, an hour apart
				messages.add(i, new LinkedHashMap<>(Map.of("id", "h-" + chat.getKey() + "-" + i, "text", "Message " + (i + 1),
						"createdAt", Instant.parse("2025-01-01T00:00:00Z").plusSeconds(3600L * i).toString(),
						"peopleUserId", ids(group(chat.getKey()), "memberIds").get(i % 3))));
			messages.forEach(m -> complete(chat.getKey(), m));
		}
		server.createContext("/", exchange -> {
			synchronized (Backend.class) {
				handle(exchange);
			}
		});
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
			} else if (path.length == 2 && path[0].equals("media") && path[1].matches(".*\\.(png|jpg)")) {
				send(exchange, 200, path[1].endsWith(".png") ? "image/png" : "image/jpeg", image(path[1]));
			} else if (path.length == 2 && path[0].equals("media") && path[1].endsWith(".gif")) {
				send(exchange, 200, "image/gif", GIF);
			} else if (path.length == 2 && path[0].equals("media") && path[1].endsWith(".mp4")) {
				send(exchange, 200, "video/mp4", mp4());
			} else if (path[0].equals("organizations") && path.length > 2 && List.of("chats", "messages", "pusher").contains(path[2])) {
				chats(exchange, path);
			} else if (path[0].equals("tcm")) {
				moderation(exchange, path);
			} else if (path.length == 2 && path[0].equals("uploads")) {
				send(exchange, 200, "application/octet-stream", uploads.get(path[1]));
			} else if (path[0].equals("livestreams")) {
				sendJson(exchange, 200, path.length == 2 ? Map.of("livestreams", state.get("livestreams"))
						: Map.of("channel", table("livestreamFeeds").get(path[2])));
			} else if (path.length == 2 && path[0].equals("live")) {
				exchange.getResponseHeaders().set("Location", url() + "media/" + path[1] + ".m3u8");
				send(exchange, 302, "text/plain", new byte[0]);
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
	 * is deleted once verified with its password or a code sent to its phone or e-mail. It also
	 * stands in for Google's and Facebook's sign-in: oauth/{service} issues an access token for the
	 * account linked to the service (its "google" or "facebook" field), which signin/{service} takes.
	 */
	@SuppressWarnings("unchecked")
	private void
	thub(HttpExchange exchange, String call) throws IOException {
		if (call.startsWith("pictures/")) {
			send(exchange, 200, "image/png", pictures.get(call.substring(9)));
			return;
		}
		if (call.startsWith("oauth/")) {
			final String service = call.substring(6), token = UUID.randomUUID().toString();
			// Hands out a token for the first account that has a field named by the service, with
			// no credentials or consent asked. Google's and Facebook's real sign-in make the user
			// sign in to the service first.
			oauthTokens.put(service + " " + token, ((List<Map<String, Object>>) state.get("thubUsers")).stream()
					.filter(u -> u.containsKey(service)).findFirst().orElseThrow());
			sendJson(exchange, 200, Map.of("token", token));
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
		case "signin/google":
		case "signin/facebook":
			final Map<String, Object> linked = oauthTokens.get(call.substring(7) + " " + request.get("token"));
			if (linked == null)
				sendJson(exchange, 401, error("invalid_token", "This sign-in token is not valid."));
			else
				sendSession(exchange, linked);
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
		final Map<String, Object> user = user(exchange);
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

	/**
	 * The chats stand-in: one chat for each people group, named by its id, for its members (state
	 * "chatMessages", "chatReads": each member's read marker). organizations/{org}/chats (the user's),
	 * .../chats/{id}, .../chats/{id}/messages (GET with before, after, at and limit; POST), DELETE
	 * .../messages/{mid} (its author or a leader), POST .../messages/{mid}/reactions, PUT .../messages/{mid}/read,
	 * POST .../chats/{id}/media (multipart), .../messages/search?text=, and .../pusher/auth for the
	 * realtime channel "private-chat-{id}".
	 */
	@SuppressWarnings("unchecked")
	private void
	chats(HttpExchange exchange, String[] path) throws IOException {
		final Map<String, Object> user = user(exchange);
		if (user == null) {
			sendJson(exchange, 401, error("unauthorized", "Please sign in."));
			return;
		}
		final String me = (String) user.get("peopleUserId");
		final Map<String, String> query = query(exchange);
		final byte[] body = exchange.getRequestBody().readAllBytes();
		final List<Map<String, Object>> mine = "livestream".equals(exchange.getRequestHeaders().getFirst("client")) ? liveStreamChats()
				: ((List<Map<String, Object>>) state.get("peopleGroups")).stream()
				.filter(g -> ids(g, "memberIds").contains(me)).collect(Collectors.toList());
		if (path[2].equals("pusher")) {
			// Returns the same value for every channel, built from the user's people id. A Pusher
			// auth endpoint instead returns the app key and an HMAC-SHA256 signature of the socket
			// id and channel name.
			sendJson(exchange, 200, Map.of("auth", "church-app:" + me));
			return;
		}
		if (path[2].equals("messages")) {
			final String text = query.get("text").toLowerCase();
			sendJson(exchange, 200, Map.of("data", mine.stream().flatMap(g -> messages((String) g.get("id")).stream())
					.filter(m -> String.valueOf(m.get("text")).toLowerCase().contains(text)).map(m -> shown(m, user)).collect(Collectors.toList())));
			return;
		}
		if (path.length == 3) {
			sendJson(exchange, 200, Map.of("data", mine.stream().map(g -> chat(g, user)).collect(Collectors.toList())));
			return;
		}
		final Map<String, Object> group = mine.stream().filter(g -> g.get("id").equals(path[3])).findFirst().orElse(null);
		if (group == null) {
			sendJson(exchange, 403, error("forbidden", "You are not a member of this chat."));
			return;
		}
		final String chatId = path[3];
		final List<Map<String, Object>> messages = messages(chatId);
		final Map<String, Object> message = path.length > 5 ? messages.stream().filter(m -> m.get("id").equals(path[5])).findFirst().orElse(null) : null;
		final String[] parts = Arrays.copyOfRange(path, 4, path.length);
		if (parts.length > 1)
			parts[1] = "{id}";
		final String call = exchange.getRequestMethod() + " " + String.join("/", parts);
		switch (call) {
		case "GET ":
			sendJson(exchange, 200, Map.of("data", chat(group, user)));
			return;
		case "GET messages":
			final int limit = Integer.parseInt(query.getOrDefault("limit", "100"));
			final List<Map<String, Object>> page = messages.stream()
					.filter(m -> !query.containsKey("before") || time(m.get("createdAt")).isBefore(time(query.get("before"))))
					.filter(m -> !query.containsKey("after") || time(m.get("createdAt")).isAfter(time(query.get("after"))))
					.filter(m -> !query.containsKey("at") || !time(m.get("createdAt")).isAfter(time(query.get("at"))))
					.map(m -> shown(m, user)).collect(Collectors.toList());
			sendJson(exchange, 200, Map.of("data", query.containsKey("after") ? page.subList(0, Math.min(limit, page.size()))
					: page.subList(Math.max(0, page.size() - limit), page.size())));
			return;
		case "POST messages":
			final Map<String, Object> content = (Map<String, Object>) ((Map<String, Object>) json.fromJson(new String(body, StandardCharsets.UTF_8))).get("content");
			content.put("peopleUserId", me);
			sendJson(exchange, 200, Map.of("data", shown(add(chatId, content), user)));
			return;
		case "POST media":
			final String type = exchange.getRequestHeaders().getFirst("Content-Type");
			final String text = new String(body, StandardCharsets.ISO_8859_1);
			final int start = text.indexOf("\r\n\r\n") + 4;
			final byte[] file = Arrays.copyOfRange(body, start, text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start));
			final String fileType = text.substring(text.indexOf("Content-Type: ") + 14, text.indexOf("\r\n", text.indexOf("Content-Type: ")));
			final String name = ids.incrementAndGet() + "-" + text.substring(text.indexOf("filename=\"") + 10, text.indexOf('"', text.indexOf("filename=\"") + 10));
			uploads.put(name, file);
			final BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
			final Map<String, Object> meta = image == null ? Map.of() : Map.of("width", image.getWidth(), "height", image.getHeight());
			sendJson(exchange, 200, Map.of("data", Map.of("source", "uploaded", "url", url() + "uploads/" + name, "type", fileType, "meta", meta,
					"thumbnail", Map.of("url", url() + "uploads/" + name, "type", fileType, "meta", meta))));
			return;
		default:
		}
		if (message == null) {
			sendJson(exchange, 404, error("not_found", "No such message."));
		} else if (call.equals("DELETE messages/{id}") && (me.equals(message.get("peopleUserId")) || ids(group, "leaderIds").contains(me))) {
			delete(chatId, path[5]);
			sendJson(exchange, 200, Map.of("result", "success"));
		} else if (call.equals("POST messages/{id}/reactions")) {
			final String emoji = (String) ((Map<String, Object>) ((Map<String, Object>) json.fromJson(new String(body, StandardCharsets.UTF_8))).get("reaction")).get("emoji");
			final List<Map<String, Object>> reactions = (List<Map<String, Object>>) message.computeIfAbsent("reactions", r -> new ArrayList<>());
			final Map<String, Object> reaction = reactions.stream().filter(r -> emoji.equals(r.get("emoji"))).findFirst()
					.orElseGet(() -> { reactions.add(new LinkedHashMap<>(Map.of("emoji", emoji, "userIds", new ArrayList<>()))); return reactions.get(reactions.size() - 1); });
			if (!ids(reaction, "userIds").remove(me))
				ids(reaction, "userIds").add(me);
			message.put("updatedAt", Instant.now().toString());
			sendJson(exchange, 200, Map.of("data", shown(message, user)));
		} else if (call.equals("PUT messages/{id}/read")) {
			reads(chatId).put(me, path[5]);
			sendJson(exchange, 200, Map.of("result", "success"));
		} else {
			sendJson(exchange, 403, error("forbidden", "Only its author or a leader can delete a message."));
		}
	}

	/**
	 * The chat moderation stand-in (TCM) under tcm/organizations/{org}/: users/blocked, users/{id}/block
	 * and unblock (THub user ids, state "blockedUsers" of each user), and chats/{id}/messages/{mid}/block
	 * and unblock (hide and show another's message). A refusal is a 4xx with a "message".
	 */
	@SuppressWarnings("unchecked")
	private void
	moderation(HttpExchange exchange, String[] path) throws IOException {
		final Map<String, Object> user = user(exchange);
		if (user == null) {
			sendJson(exchange, 401, Map.of("message", "Please sign in."));
			return;
		}
		final List<Object> blocked = (List<Object>) table("blockedUsers").computeIfAbsent((String) user.get("id"), u -> new ArrayList<>());
		final String action = path[path.length - 1];
		if (path[3].equals("users") && action.equals("blocked")) {
			sendJson(exchange, 200, Map.of("data", blocked.stream().map(id -> Map.of("blockedThubUserId", id)).collect(Collectors.toList())));
		} else if (path[3].equals("users") && path[4].equals(user.get("id"))) {
			sendJson(exchange, 400, Map.of("message", "You cannot block yourself."));
		} else if (path[3].equals("users")) {
			blocked.remove(path[4]);
			if (action.equals("block"))
				blocked.add(path[4]);
			sendJson(exchange, 200, Map.of("message", "user has been " + action + "ed."));
		} else if (messages(path[4]).stream().anyMatch(m -> m.get("id").equals(path[6]) && m.get("peopleUserId").equals(user.get("peopleUserId")))) {
			sendJson(exchange, 403, Map.of("message", "You cannot hide your own message."));
		} else {
			messages(path[4]).stream().filter(m -> m.get("id").equals(path[6])).forEach(m -> m.put("isHidden", action.equals("block")));
			sendJson(exchange, 200, Map.of("message", "the message has been " + action + "ed."));
		}
	}

	/** The chats of the live streams (asked for with the header "client: livestream"), open to every people user. */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>>
	liveStreamChats() {
		final List<Object> everyone = ((List<Map<String, Object>>) state.get("peopleUsers")).stream().map(u -> u.get("peopleUserId")).collect(Collectors.toList());
		return ((List<Map<String, Object>>) state.get("livestreams")).stream().filter(l -> l.get("appsChatId") != null)
				.map(l -> Map.of("id", l.get("appsChatId"), "title", l.get("title"), "memberIds", everyone)).collect(Collectors.toList());
	}

	/** Posts a text to the chat now as the member, as the member's app would. */
	public Map<String, Object>
	post(String chatId, String peopleUserId, String text) {
		synchronized (Backend.class) {
			return add(chatId, new LinkedHashMap<>(Map.of("peopleUserId", peopleUserId, "text", text)));
		}
	}

	/** Adds the message to the chat now, and sends it to the realtime channel of the chat's other members. */
	private Map<String, Object>
	add(String chatId, Map<String, Object> message) {
		message.put("id", "m-" + ids.incrementAndGet());
		message.put("createdAt", Instant.now().toString());
		messages(chatId).add(complete(chatId, message));
		realtime.push("private-chat-" + chatId, "new-message", json.toJson(message), (String) message.get("peopleUserId"));
		return message;
	}

	/** Deletes the message, and tells the chat's members but its author. */
	public void
	delete(String chatId, String messageId) {
		synchronized (Backend.class) {
			final Map<String, Object> message = messages(chatId).stream().filter(m -> m.get("id").equals(messageId)).findFirst().orElseThrow();
			messages(chatId).remove(message);
			realtime.push("private-chat-" + chatId, "delete-message", json.toJson(Map.of("id", messageId)), (String) message.get("peopleUserId"));
		}
	}

	/** A chat as the user sees it: the unread count counts the others' messages after the user's read marker. */
	private Map<String, Object>
	chat(Map<String, Object> group, Map<String, Object> user) {
		final List<Map<String, Object>> messages = messages((String) group.get("id"));
		final Object read = reads((String) group.get("id")).get(user.get("peopleUserId"));
		final int readIndex = messages.stream().map(m -> m.get("id")).collect(Collectors.toList()).indexOf(read);
		final Map<String, Object> chat = new LinkedHashMap<>();
		chat.put("id", group.get("id"));
		chat.put("title", group.get("title"));
		chat.put("memberIds", group.get("memberIds"));
		chat.put("unreadMessagesCount", messages.subList(readIndex + 1, messages.size()).stream()
				.filter(m -> !m.get("peopleUserId").equals(user.get("peopleUserId"))).count());
		if (readIndex >= 0)
			chat.put("lastReadAt", messages.get(readIndex).get("createdAt"));
		if (!messages.isEmpty())
			chat.put("lastMessage", shown(messages.get(messages.size() - 1), user));
		return chat;
	}

	/** The message as the user sees it: isBlocked when the user blocked its author. */
	@SuppressWarnings("unchecked")
	private Map<String, Object>
	shown(Map<String, Object> message, Map<String, Object> user) {
		final Map<String, Object> shown = new LinkedHashMap<>(message);
		shown.put("isBlocked", ((List<Object>) table("blockedUsers").getOrDefault(user.get("id"), List.of())).contains(message.get("thubUserId")));
		return shown;
	}

	/** Adds what the chat service tells of each message: its chat and its author's THub id. */
	@SuppressWarnings("unchecked")
	private Map<String, Object>
	complete(String chatId, Map<String, Object> message) {
		message.put("chatId", chatId);
		((List<Map<String, Object>>) state.get("peopleUsers")).stream().filter(u -> u.get("peopleUserId").equals(message.get("peopleUserId")))
				.findFirst().ifPresent(u -> message.put("thubUserId", u.get("thubUserId")));
		return message;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>>
	messages(String chatId) {
		return (List<Map<String, Object>>) table("chatMessages").computeIfAbsent(chatId, c -> new ArrayList<>());
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object>
	reads(String chatId) {
		return (Map<String, Object>) table("chatReads").computeIfAbsent(chatId, c -> new LinkedHashMap<>());
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object>
	group(String id) {
		return ((List<Map<String, Object>>) state.get("peopleGroups")).stream().filter(g -> g.get("id").equals(id)).findFirst().orElseThrow();
	}

	private static Instant
	time(Object text) {
		return ZonedDateTime.parse((String) text).toInstant();
	}

	/** The THub user of the call's token, or null. */
	private Map<String, Object>
	user(HttpExchange exchange) {
		final String auth = exchange.getRequestHeaders().getFirst("Authorization");
		return auth != null && auth.startsWith("Bearer ") ? sessions.get(auth.substring("Bearer ".length())) : null;
	}

	private static Map<String, String>
	query(HttpExchange exchange) {
		final Map<String, String> query = new HashMap<>();
		final String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&"))
				query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
		return query;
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

	/** A plain square image (PNG or JPEG by its name's ending), its colour taken from its name. */
	private static byte[]
	image(String name) throws IOException {
		final BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		final java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(name.hashCode() & 0x7F7F7F));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, name.substring(name.length() - 3), out);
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

	/** A 1 x 1 GIF of two frames, grey then white, a tenth of a second each, looping. */
	private static final byte[] GIF = hex("474946383961 0100 0100 80 00 00 808080 FFFFFF 21FF0B 4E45545343415045322E30 03 01 0000 00"
			+ "21F904 00 0A00 00 00 2C 0000 0000 0100 0100 00 02 02 44 01 00"
			+ "21F904 00 0A00 00 00 2C 0000 0000 0100 0100 00 02 02 4C 01 00 3B");

	/** A second of 16 x 16 H.264 video as an MP4 file: one frame, whose picture data is a stand-in. */
	private static byte[]
	mp4() {
		final byte[] sample = hex("00000004 65888400");
		final byte[] matrix = hex("00010000 00000000 00000000 00000000 00010000 00000000 00000000 00000000 40000000");
		final byte[] avcC = box("avcC", hex("0142C00AFFE1 0006 6742C00ADA79 01 0004 68CE3880"));
		final byte[] ftyp = box("ftyp", hex("69736F6D 00000200 69736F6D 61766331")); // isom, isom avc1
		byte[] moov = null;
		for (int offset = 0, pass = 0; pass < 2; pass++, offset = ftyp.length + moov.length + 8) // the sample's place, once moov's size is known
			moov = box("moov",
					box("mvhd", hex("00000000 00000000 00000000 000003E8 000003E8 00010000 0100 0000 00000000 00000000"), matrix, new byte[24], hex("00000002")),
					box("trak",
							box("tkhd", hex("00000003 00000000 00000000 00000001 00000000 000003E8 00000000 00000000 0000 0000 0000 0000"), matrix, hex("00100000 00100000")),
							box("mdia",
									box("mdhd", hex("00000000 00000000 00000000 000003E8 000003E8 55C4 0000")),
									box("hdlr", hex("00000000 00000000 76696465"), new byte[13]), // vide
									box("minf",
											box("vmhd", hex("00000001 0000 000000000000")),
											box("dinf", box("dref", hex("00000000 00000001"), box("url ", hex("00000001")))),
											box("stbl",
													box("stsd", hex("00000000 00000001"), box("avc1", hex("000000000000 0001 0000 0000 000000000000000000000000 0010 0010"
															+ "00480000 00480000 00000000 0001"), new byte[32], hex("0018 FFFF"), avcC)),
													box("stts", hex("00000000 00000001 00000001 000003E8")),
													box("stsc", hex("00000000 00000001 00000001 00000001 00000001")),
													box("stsz", hex("00000000 00000000 00000001"), ByteBuffer.allocate(4).putInt(sample.length).array()),
													box("stco", hex("00000000 00000001"), ByteBuffer.allocate(4).putInt(offset).array()))))));
		return box(null, ftyp, moov, box("mdat", sample));
	}

	/** An MP4 box of the type holding the parts (no type: the parts alone). */
	private static byte[]
	box(String type, byte[]... parts) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (type != null)
			out.writeBytes(ByteBuffer.allocate(8).putInt(8 + Arrays.stream(parts).mapToInt(p -> p.length).sum()).put(type.getBytes(StandardCharsets.US_ASCII)).array());
		for (byte[] part : parts)
			out.writeBytes(part);
		return out.toByteArray();
	}

	private static byte[]
	hex(String hex) {
		return HexFormat.of().parseHex(hex.replace(" ", ""));
	}
}
