package com.vallenor.library.model;

import androidx.annotation.Nullable;

/**
 * One service time of a church: its week day, title and start and end times.
 */
public class Service {

	private String day;
	private String title;
	private String start;
	private String end;

	@Nullable public String
	getDay() {
		return day;
	}

	@Nullable public String
	getTitle() {
		return title;
	}

	@Nullable public String
	getStart() {
		return start;
	}

	@Nullable public String
	getEnd() {
		return end;
	}
}
