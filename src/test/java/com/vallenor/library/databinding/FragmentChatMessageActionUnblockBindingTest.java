/*
 * Inflates the generated binding of the unblock sheet and checks that each of its view fields is
 * bound.
 */
package com.vallenor.library.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import com.vallenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentChatMessageActionUnblockBindingTest {

	@Test
	public void inflatesAndFindsItsViews() {
		// Wrapping the application in AppTheme gives the inflater the app's theme for the layout's
		// views.
		LayoutInflater inflater = LayoutInflater.from(
				new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
		FragmentChatMessageActionUnblockBinding binding = FragmentChatMessageActionUnblockBinding.inflate(inflater);
		// The layout's root is the view with this id, so both fields must be the same object.
		assertSame(binding.getRoot(), binding.bottomSheetMessageUnblockAction);
		assertNotNull(binding.closeButton);
		assertNotNull(binding.title);
		assertNotNull(binding.unblockUserButton);
	}
}
