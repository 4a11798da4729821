package com.vallenor.library;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * The application: it keeps the app-wide parts that the screens share.
 */
public class LibApplication extends Application {

	private static LibApplication instance;

	private LibDatabase database;

	@NonNull public static LibApplication
	getInstance() {
		return instance;
	}

	@Override public void
	onCreate() {
		super.onCreate();
		instance = this;
		database = LibDatabase.create(this);
	}

	/** The app's local database, opened once. */
	@NonNull public LibDatabase
	getDatabase() {
		return database;
	}

	/** The id of the church this app opens. */
	@NonNull public String
	getHomeChurchId() {
		return getString(R.string.home_church_id);
	}
}
