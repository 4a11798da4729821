// Stand-in for Fetch2's download states (com.tonyodev.fetch2.Status; fetch2 is served by no
// registry): only the states the app reads, with Fetch2's values, as kept in the downloads table.
package com.tonyodev.fetch2;

public enum Status {
	QUEUED(1),
	DOWNLOADING(2),
	PAUSED(3),
	COMPLETED(4),
	ADDED(9);

	public final int value;

	Status(int value) {
		this.value = value;
	}
}
