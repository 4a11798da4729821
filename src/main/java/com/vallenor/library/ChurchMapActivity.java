package com.vallenor.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vallenor.library.model.Church;
import com.vallenor.library.repository.ChurchRepository;

/**
 * Hands the address of the current church to a maps app and closes. It has no screen of its
 * own (theme Theme.NoDisplay), so it finishes in onCreate.
 */
public class ChurchMapActivity extends Activity {

	@Override protected void
	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Church church = ChurchRepository.getChurchViewModel().getChurch().getValue();
		startActivity(new Intent(Intent.ACTION_VIEW,
		        Uri.parse("geo:0,0?q=" + Uri.encode(church.getAddress()))));
		finish();
	}
}
