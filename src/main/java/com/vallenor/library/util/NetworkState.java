package com.vallenor.library.util;

/**
 * The state of a network request.
 */
public final class NetworkState {

	public enum Status {
		IDLE,
		RUNNING,
		SUCCESS,
		FAILED
	}

	private NetworkState() {}
}
