package com.vallenor.library;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.vallenor.library.features.thub.NetworkMonitor;
import com.vallenor.library.features.thub.THubManager;
import com.vallenor.library.downloadManager.DownloadManager;

/**
 * The application: it keeps the app-wide parts that the screens share, view models among them.
 */
public class LibApplication extends Application implements ViewModelStoreOwner {

	private static LibApplication instance;

	private final ViewModelStore viewModelStore = new ViewModelStore();

	private LibDatabase     database;
	private DownloadManager downloadManager;
	/** Restores the THub session whenever the network comes back. */
	private NetworkMonitor  networkMonitor;

	@NonNull public static LibApplication
	getInstance() {
		return instance;
	}

	@Override public void
	onCreate() {
		super.onCreate();
		instance = this;
		database = LibDatabase.create(this);
		networkMonitor = new NetworkMonitor(this, THubManager.INSTANCE);
		networkMonitor.onCreate();
		downloadManager = new DownloadManager(this, database.downloadItemDao());
	}

	/** The app's local database, opened once. */
	@NonNull public LibDatabase
	getDatabase() {
		return database;
	}

	/** Fetches podcast audio into the app's storage and keeps its state in the downloads table. */
	@NonNull public DownloadManager
	getDownloadManager() {
		return downloadManager;
	}

	@NonNull @Override public ViewModelStore
	getViewModelStore() {
		return viewModelStore;
	}

	/** The id of the church this app opens. */
	@NonNull public String
	getHomeChurchId() {
		return getString(R.string.home_church_id);
	}
}
