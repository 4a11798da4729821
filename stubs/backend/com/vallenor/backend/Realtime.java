// Stand-in for the chats' realtime service (Pusher), for the tests and the start example only: a
// WebSocket server on 127.0.0.1 that speaks only the Pusher messages the app's PusherClient needs
// (connection, subscribe, ping) and passes events to a channel's subscribers.
package com.vallenor.backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

final class Realtime extends WebSocketServer {

	private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
	/** The sockets subscribed to each channel. */
	private final Map<String, Set<WebSocket>> channels = new ConcurrentHashMap<>();
	private final AtomicInteger sockets = new AtomicInteger();
	private final CountDownLatch started = new CountDownLatch(1);

	Realtime() {
		super(new InetSocketAddress("127.0.0.1", 0));
		start();
		try {
			started.await();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override public void
	onStart() {
		started.countDown();
	}

	@Override public void
	onOpen(WebSocket socket, ClientHandshake handshake) {
		final int id = sockets.incrementAndGet();
		socket.send(event("pusher:connection_established", null, "{\"socket_id\":\"" + id + "." + id + "\",\"activity_timeout\":120}"));
	}

	/**
	 * A subscription's auth, given by the chat service, ends with the subscriber's people-user id;
	 * the socket keeps it. A client event goes to the channel's other sockets.
	 */
	@SuppressWarnings("unchecked")
	@Override public void
	onMessage(WebSocket socket, String message) {
		final Map<String, Object> event;
		try {
			event = (Map<String, Object>) json.fromJson(message);
		} catch (IOException e) {
			return;
		}
		final String name = (String) event.get("event");
		final Object data = event.get("data");
		if (name.equals("pusher:subscribe")) {
			final String channel = (String) ((Map<String, Object>) data).get("channel");
			final String auth = String.valueOf(((Map<String, Object>) data).get("auth"));
			socket.setAttachment(auth.substring(auth.lastIndexOf(':') + 1));
			channels.computeIfAbsent(channel, c -> ConcurrentHashMap.newKeySet()).add(socket);
			socket.send(event("pusher_internal:subscription_succeeded", channel, "{}"));
		} else if (name.equals("pusher:unsubscribe")) {
			channels.getOrDefault(((Map<String, Object>) data).get("channel"), Set.of()).remove(socket);
		} else if (name.equals("pusher:ping")) {
			socket.send(event("pusher:pong", null, "{}"));
		} else if (name.startsWith("client-")) {
			for (WebSocket other : channels.getOrDefault(event.get("channel"), Set.of()))
				if (other != socket)
					other.send(message);
		}
	}

	/** Sends the event to the channel's sockets but those of the given people user. */
	void
	push(String channel, String name, String data, String exceptUser) {
		for (WebSocket socket : channels.getOrDefault(channel, Set.of()))
			if (!exceptUser.equals(socket.getAttachment()))
				socket.send(event(name, channel, data));
	}

	private String
	event(String name, String channel, String data) {
		final Map<String, Object> event = new LinkedHashMap<>();
		event.put("event", name);
		if (channel != null)
			event.put("channel", channel);
		event.put("data", data);
		return json.toJson(event);
	}

	@Override public void
	onClose(WebSocket socket, int code, String reason, boolean remote) {
		channels.values().forEach(subscribers -> subscribers.remove(socket));
	}

	@Override public void
	onError(WebSocket socket, Exception e) {
		e.printStackTrace();
	}
}
