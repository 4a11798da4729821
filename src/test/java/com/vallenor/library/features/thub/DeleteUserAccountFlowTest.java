/*
 * Walks the delete-account flow inside the profile bottom sheet. openDeleteAccount signs in
 * through the e-mail and password form and opens the flow, verify types a code or password and
 * waits for the confirmation step, and lastCode reads the code the backend put in an outbox. Each
 * test then checks the screen and also the backend's state: whether the user record is still in
 * thubUsers and whether THubManager still holds a user. click idles the main looper, and backend
 * answers are awaited.
 */
package com.vallenor.library.features.thub;

import static com.vallenor.library.ChurchTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.backend.Backend;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.ChurchTestSupport;
import com.vallenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The delete-account flow, opened from the profile of a signed-in user, against the THub stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeleteUserAccountFlowTest {

	@Test
	public void verifiedWithThePasswordTheAccountIsDeletedAndTheUserSignedOut() throws Exception {
		// The record is added directly to the backend's user list so it can sign in; it has no
		// phone entry, which is what hides the phone option later.
		final Map<String, Object> zoe = new HashMap<>(Map.of("id", "u-zoe", "email", "zoe@grace.example", "password", "zoe-pw", "firstName", "Zoe"));
		users().add(zoe);
		final ChurchActivity activity = openDeleteAccount("zoe@grace.example", "zoe-pw");
		// action_button starts the flow, and the verification choices arrive asynchronously.
		click(activity, R.id.action_button);
		await(() -> activity.findViewById(R.id.password_button) != null);
		// each step replaces the one before: the first form is gone
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.delete_user_account_flow_action_form)).getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.phone_button).getVisibility()); // Zoe has no phone
		click(activity, R.id.password_button);
		// For the password verification the password itself is the secret that gets typed.
		verify(activity, "zoe-pw");
		activity.onBackPressed(); // the confirmation's own Back: the verification is chosen again
		await(() -> activity.findViewById(R.id.password_button) != null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_sheet_authentication).getVisibility());
		click(activity, R.id.password_button);
		verify(activity, "zoe-pw");
		// On the confirmation step, action_button commits the deletion.
		click(activity, R.id.action_button);
		await(() -> activity.findViewById(R.id.completed_panel).getVisibility() == View.VISIBLE);
		// contains uses equals, so this checks that no record equal to the added one remains.
		assertTrue(!users().contains(zoe));
		assertNull(THubManager.INSTANCE.getUser());
		click(activity, R.id.close_button);
		// Closing the completion panel hides the whole authentication sheet.
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet_authentication).getVisibility());
	}

	@Test
	public void cancelAtTheConfirmationDeletesNothingAndClosesTheFlow() throws Exception {
		final ChurchActivity activity = openDeleteAccount("ann@grace.example", "grace123");
		// The previous code, or null, is kept so the wait below can tell when a new e-mail has
		// arrived; Objects.equals copes with the null first-time case.
		final String before = lastCode("thubEmails", "ann@grace.example");
		click(activity, R.id.action_button);
		click(activity, R.id.email_button);
		await(() -> !Objects.equals(before, lastCode("thubEmails", "ann@grace.example")));
		// The detail text names the address the code went to.
		assertTrue(((TextView) activity.findViewById(R.id.detail)).getText().toString().contains("ann@grace.example"));
		// The code is taken from the backend's outbox, where the user would find it in the e-mail.
		verify(activity, lastCode("thubEmails", "ann@grace.example"));
		click(activity, R.id.more_info); // the help page, and back to the confirmation
		await(() -> activity.findViewById(R.id.webview) != null);
		activity.onBackPressed();
		// Back from the help page returns to the confirmation rather than leaving the flow, as the
		// wait on more_info shows.
		await(() -> activity.findViewById(R.id.more_info) != null);
		// Cancel closes the sheet and keeps both the session and the account.
		click(activity, R.id.cancel_button);
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet_authentication).getVisibility());
		assertNotNull(THubManager.INSTANCE.getUser());
		assertTrue(users().stream().anyMatch(u -> "ann@grace.example".equals(u.get("email"))));
	}

	@Test
	public void aRefusedVerificationShowsItsErrorDialog() throws Exception {
		final ChurchActivity activity = openDeleteAccount("ann@grace.example", "grace123");
		final String before = lastCode("thubSms", "+447400123456");
		click(activity, R.id.action_button);
		click(activity, R.id.phone_button);
		await(() -> !Objects.equals(before, lastCode("thubSms", "+447400123456")));
		type(activity, R.id.code_text, "9" + lastCode("thubSms", "+447400123456")); // one digit too many
		click(activity, R.id.verify_button);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Wrong code.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The neutral button dismisses the error and also ends the flow, leaving the account in
		// place.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet_authentication).getVisibility());
		assertTrue(users().stream().anyMatch(u -> "ann@grace.example".equals(u.get("email"))));
	}

	/** Signs in with e-mail and password from the profile area, and opens the delete-account flow there. */
	private static ChurchActivity openDeleteAccount(String email, String password) throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		// THubManager is a singleton, so logging out first makes the profile area start signed
		// out.
		THubManager.INSTANCE.logout();
		activity.selectArea("a-profile");
		idle();
		click(activity, R.id.sign_in);
		await(() -> activity.findViewById(R.id.password_text) != null);
		type(activity, R.id.email_text, email);
		type(activity, R.id.password_text, password);
		((TextView) activity.findViewById(R.id.password_text)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		await(() -> THubManager.INSTANCE.getUser() != null);
		// delete_account becomes visible only once the profile shows the signed-in user.
		await(() -> activity.findViewById(R.id.delete_account).getVisibility() == View.VISIBLE);
		click(activity, R.id.delete_account);
		await(() -> activity.findViewById(R.id.action_button) != null);
		return activity;
	}

	/** Types the code or password and waits for the confirmation. */
	private static void verify(ChurchActivity activity, String secret) throws Exception {
		// The code and password steps both use code_text and verify_button.
		await(() -> activity.findViewById(R.id.code_text) != null);
		type(activity, R.id.code_text, secret);
		click(activity, R.id.verify_button);
		// more_info belongs to the confirmation step, so its presence means the verification was
		// accepted.
		await(() -> activity.findViewById(R.id.more_info) != null);
	}

	/** The code of the last SMS or e-mail the stand-in sent to the address, or null. */
	@SuppressWarnings("unchecked")
	private static String lastCode(String outbox, String to) {
		// Scans the whole outbox and overwrites on every match, so the newest matching message
		// wins. Messages without a code are skipped, and null means none has been sent yet.
		String code = null;
		for (Map<String, Object> message : (List<Map<String, Object>>) state().get(outbox))
			if (to.equals(message.get("to")) && message.containsKey("code"))
				code = (String) message.get("code");
		return code;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> users() {
		return (List<Map<String, Object>>) state().get("thubUsers");
	}

	private static Map<String, Object> state() {
		// Backend.start() can throw IOException. Rethrowing it unchecked lets state be used inside
		// await lambdas such as the one around lastCode.
		try {
			return Backend.start().state;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void click(ChurchActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Idles after the click, so posted work and dialogs appear before the caller continues.
		idle();
	}

	/**
	 * Unlike click, this does not idle; the click that follows it idles for both.
	 */
	private static void type(ChurchActivity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
