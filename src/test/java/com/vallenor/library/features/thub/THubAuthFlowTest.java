/*
 * Exercises the sign-in and sign-up screens of the profile bottom sheet through their views.
 * openProfile starts the church signed out, openSignIn opens the sign-in form, and small helpers
 * click, type and fire editor actions, each followed by idling the main looper. Requests go to the
 * backend from Backend.start(), and the tests read its state map for the SMS and e-mail codes and
 * links it sent, for password resets and for user records. Outcomes are checked on THubManager's
 * user and token, on field errors and on the message of the latest dialog, with await for
 * asynchronous answers.
 */
package com.vallenor.library.features.thub;

import static com.vallenor.library.ChurchTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.backend.Backend;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.ChurchTestSupport;
import com.vallenor.library.R;
import com.vallenor.library.features.thub.authflow.THubPhoneVerificationFragment;
import com.vallenor.library.features.thub.identity.DeepLinkLoginFragment;
import com.vallenor.library.features.thub.identity.LoginIdentityProvider;
import com.vallenor.library.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * The THub sign-in flow, opened from the church's profile area, against the backend stand-in:
 * e-mail and password, phone code, e-mailed sign-in link, Google.
 */
@RunWith(RobolectricTestRunner.class)
public class THubAuthFlowTest {

	@Test
	public void signUpWithNamePinAndPhotoSignsTheUserIn() throws Exception {
		final ChurchActivity activity = openSignIn();
		click(activity, R.id.sign_in_up_message); // to sign-up
		type(activity, R.id.email_text, "ruth@grace.example");
		type(activity, R.id.password_text, "ruth-pw");
		click(activity, R.id.action_button); // the buttons submit with the keyboard already hidden
		await(() -> activity.findViewById(R.id.firstname_text) != null);
		type(activity, R.id.firstname_text, "Ruth");
		action(activity, R.id.lastname_text, EditorInfo.IME_ACTION_NEXT); // a blank last name is refused
		// The error sits on the lastname TextInputLayout, not on its lastname_text field, which is
		// why error is given the layout id.
		assertEquals(activity.getString(R.string.activity_thub_signup_error_required_field), error(activity, R.id.lastname));
		type(activity, R.id.lastname_text, "Miller");
		click(activity, R.id.next_button);
		await(() -> activity.findViewById(R.id.edit_text_enter_pin) != null);
		// The PIN is entered twice, the second time as its confirmation, and each DONE submits
		// that step.
		type(activity, R.id.edit_text_enter_pin, "1357");
		action(activity, R.id.edit_text_enter_pin, EditorInfo.IME_ACTION_DONE);
		type(activity, R.id.edit_text_enter_pin, "1357");
		action(activity, R.id.edit_text_enter_pin, EditorInfo.IME_ACTION_DONE);
		// upload_photo marks the next step, which is reached only after both PIN entries.
		await(() -> activity.findViewById(R.id.upload_photo) != null);

		// The image control starts a picker for a result, which Robolectric records instead of
		// launching.
		click(activity, R.id.profile_image_control);
		final File photo = File.createTempFile("photo", ".png");
		// Three bytes are enough for the file to exist and be read; its content is not checked.
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		final Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// receiveResult hands the file back as if the picker had returned it, reusing the recorded
		// intent so that the request code matches.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		click(activity, R.id.upload_photo);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();

		final User user = THubManager.INSTANCE.getUser();
		assertEquals("ruth@grace.example", user.getEmail());
		// The two names are checked together, since they were typed into separate fields.
		assertEquals("Ruth Miller", user.getFirstName() + " " + user.getLastName());
		assertNotNull(user.getPictureUrl());
		// Only the prefix is checked, because the token itself changes from one sign-in to the
		// next.
		assertTrue(THubManager.INSTANCE.getBearerToken().startsWith("Bearer tok-"));
		// The PIN is checked on the backend's user record, which shows it was sent with the
		// sign-up.
		assertEquals("1357", thubUser("ruth@grace.example").get("pin"));
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet_authentication).getVisibility());
	}

	@Test
	public void signInNeedsBothFieldsAndTheRightPassword() throws Exception {
		final ChurchActivity activity = openSignIn();
		// Submitting with both fields empty puts the same required-field error on each layout.
		action(activity, R.id.password_text, EditorInfo.IME_ACTION_DONE);
		final String required = activity.getString(R.string.activity_thub_signup_error_required_field);
		assertEquals(required, error(activity, R.id.email));
		assertEquals(required, error(activity, R.id.password));

		signIn(activity, "wrong");
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// A refused sign-in shows the backend's message in a dialog and sets no user.
		assertEquals("Wrong e-mail or password.", message(ShadowDialog.getLatestDialog()));
		// Dismissing the dialog leaves the form filled in for the next attempt.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(null, THubManager.INSTANCE.getUser());

		signIn(activity, "grace123");
		await(() -> THubManager.INSTANCE.getUser() != null);
		assertEquals("Ann", THubManager.INSTANCE.getUser().getFirstName());
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet_authentication).getVisibility());
	}

	@Test
	public void forgotPasswordSendsTheResetForTheTypedEmail() throws Exception {
		final ChurchActivity activity = openSignIn();
		click(activity, R.id.forgot_password);
		type(activity, R.id.email_text, "ann@");
		// An address without a domain fails local validation, and the error appears on the layout
		// at once, with no dialog awaited.
		action(activity, R.id.email_text, EditorInfo.IME_ACTION_DONE);
		assertEquals(activity.getString(R.string.email_validation_error), error(activity, R.id.email));

		type(activity, R.id.email_text, "nobody@grace.example"); // refused: shown as an error
		action(activity, R.id.email_text, EditorInfo.IME_ACTION_DONE);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("No account uses this e-mail.", message(ShadowDialog.getLatestDialog()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();

		type(activity, R.id.email_text, "ann@grace.example");
		click(activity, R.id.reset_password);
		// Waits for the success dialog; the earlier error dialog was dismissed with its neutral
		// button.
		await(() -> ShadowDialog.getLatestDialog().isShowing());
		assertEquals(activity.getString(R.string.activity_thub_forgot_password_dialog_message), message(ShadowDialog.getLatestDialog()));
		// thubPasswordResets holds the addresses resets were requested for, newest last.
		final List<?> resets = (List<?>) Backend.start().state.get("thubPasswordResets");
		assertEquals("ann@grace.example", resets.get(resets.size() - 1));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		await(() -> activity.findViewById(R.id.sign_in_up_message) != null); // back at sign-in
	}

	@Test
	public void networkMonitorRestoresTheSessionWhenTheNetworkReturns() throws Exception {
		final ChurchActivity activity = openSignIn();
		signIn(activity, "grace123");
		await(() -> THubManager.INSTANCE.getUser() != null);
		// The token from before the network change, kept for comparison with the restored session.
		final String token = THubManager.INSTANCE.getBearerToken();

		final ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		final Network network = ShadowNetwork.newInstance(1);
		// The ConnectivityManager callbacks the app registered are invoked directly, first as lost
		// and then as available, on a network made by ShadowNetwork; the waits below check that a
		// new token follows.
		for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
			callback.onLost(network);
			callback.onAvailable(network);
		}
		await(() -> !token.equals(THubManager.INSTANCE.getBearerToken()));
		assertNotEquals(token, THubManager.INSTANCE.getBearerToken());
		// The backend's record carries an organization id, and the awaited user must show it, so
		// the restore reloads the user and not only the token.
		assertEquals("org-demo", thubUser("ann@grace.example").get("organizationId"));
		await(() -> "org-demo".equals(THubManager.INSTANCE.getUser().getOrganizationId()));
	}

	@Test
	public void phoneSignInTakesTheSmsCodeAndRefusesAWrongOne() throws Exception {
		final ChurchActivity activity = openSignIn();
		// The number is typed without a country code; sendSmsCode prefixes +44 when it looks up
		// the SMS.
		final Map<String, Object> sms = sendSmsCode(activity, "7400 123456");
		assertTrue(text(activity, R.id.detail).contains("+447400123456"));
		type(activity, R.id.code_text, "9" + sms.get("code")); // one digit too many: wrong
		action(activity, R.id.code_text, EditorInfo.IME_ACTION_DONE);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Wrong code.", message(ShadowDialog.getLatestDialog()));
		ShadowDialog.getLatestDialog().dismiss();

		// resend_code sends another SMS. The != compares references, so the wait ends when a
		// different message map is the last one for that number.
		click(activity, R.id.resend_code);
		await(() -> lastMessage("thubSms", "+447400123456") != sms);
		type(activity, R.id.code_text, (String) lastMessage("thubSms", "+447400123456").get("code"));
		click(activity, R.id.verify_button);
		await(() -> THubManager.INSTANCE.getUser() != null);
		assertEquals("Ann", THubManager.INSTANCE.getUser().getFirstName());
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet_authentication).getVisibility());
	}

	@Test
	public void phoneSignInOfAnAccountWithAPreviousPhoneKeepsTheChosenOne() throws Exception {
		final ChurchActivity activity = openSignIn();
		// The leading 0 is typed here and removed by sendSmsCode before the lookup.
		final Map<String, Object> sms = sendSmsCode(activity, "07400 123457");
		type(activity, R.id.code_text, (String) sms.get("code"));
		action(activity, R.id.code_text, EditorInfo.IME_ACTION_DONE);
		// This account already has a phone on record, so after the code the flow asks which number
		// to keep.
		await(() -> activity.findViewById(R.id.old_phone_number_radio_button) != null);
		assertEquals("+447400123457", text(activity, R.id.new_phone_number_radio_button));
		assertEquals("+447400654321", text(activity, R.id.old_phone_number_radio_button));
		// Picking the old number keeps it on the account and clears previousPhone, as the backend
		// checks below show.
		click(activity, R.id.old_phone_number_radio_button);
		click(activity, R.id.next_button);
		await(() -> activity.findViewById(R.id.bottom_sheet_authentication).getVisibility() == View.GONE);
		assertEquals("Ben", THubManager.INSTANCE.getUser().getFirstName());
		assertEquals("+447400654321", thubUser("ben@grace.example").get("phone"));
		assertEquals(null, thubUser("ben@grace.example").get("previousPhone"));
	}

	@Test
	public void emailSignInSendsTheLinkToTheTypedEmailAndAgainOnResend() throws Exception {
		final ChurchActivity activity = openSignIn();
		click(activity, R.id.sign_in_up_emailed_link);
		type(activity, R.id.email_text, "ann@");
		action(activity, R.id.email_text, EditorInfo.IME_ACTION_DONE);
		assertEquals(activity.getString(R.string.email_validation_error), error(activity, R.id.email));

		// Taken before sending, and null if nothing has been sent yet; assertNotEquals then shows
		// that a new e-mail arrived.
		final Map<String, Object> before = lastMessage("thubEmails", "ann@grace.example");
		type(activity, R.id.email_text, "ann@grace.example");
		click(activity, R.id.next_button);
		await(() -> activity.findViewById(R.id.resend_code) != null);
		assertTrue(text(activity, R.id.detail).contains("ann@grace.example"));
		final Map<String, Object> sent = lastMessage("thubEmails", "ann@grace.example");
		assertNotEquals(before, sent);
		click(activity, R.id.resend_code);
		// Again a reference comparison: each resend is a new message map in the outbox.
		await(() -> lastMessage("thubEmails", "ann@grace.example") != sent);
	}

	@Test
	public void magicLinkEmailSignsTheUserInWhenItsLinkOpensTheApp() throws Exception {
		final ChurchActivity activity = openProfile();
		click(activity, R.id.sign_in_link);
		type(activity, R.id.email_text, "nobody@grace.example"); // refused: the button sends again
		click(activity, R.id.send_link_button);
		// The button is disabled while the request runs and can be clicked again after the
		// refusal; a method reference on the view serves as the await condition.
		await(activity.findViewById(R.id.send_link_button)::isClickable);
		assertTrue(activity.findViewById(R.id.send_link_button).isFocusable());
		type(activity, R.id.email_text, "ann@grace.example");
		click(activity, R.id.send_link_button);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The success message is formatted with the address the link went to.
		assertEquals(activity.getString(R.string.magic_link_success_alert_message, "ann@grace.example"), message(ShadowDialog.getLatestDialog()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet_authentication).getVisibility());

		// The link from the backend's e-mail is opened as an ACTION_VIEW intent.
		final Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse((String) lastMessage("thubEmails", "ann@grace.example").get("link")));
		// resolveActivity checks that the manifest routes the link to ChurchActivity, as a tapped
		// link would be routed.
		assertEquals(ChurchActivity.class.getName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		// A second ChurchActivity is built from the link and signs in from it.
		final ChurchActivity opened = Robolectric.buildActivity(ChurchActivity.class, link).setup().get();
		await(() -> THubManager.INSTANCE.getUser() != null);
		assertEquals("ann@grace.example", THubManager.INSTANCE.getUser().getEmail());
		assertEquals(View.GONE, opened.findViewById(R.id.bottom_sheet_authentication).getVisibility());
	}

	@Test
	public void aPhoneNumberWithAKeypadSymbolIsRefusedAsInvalid() throws Exception {
		final ChurchActivity activity = openSignIn();
		click(activity, R.id.sign_in_up_phone_verification);
		// A keypad symbol inside the number is refused by validation, and the error is set on the
		// phone layout straight after the click.
		type(activity, R.id.phone_text, "7400 123#456");
		click(activity, R.id.next_button);
		assertEquals(activity.getString(R.string.phone_validation_error), error(activity, R.id.phone));
	}

	@Test
	public void leavingTheLinkOrResetScreenWhileItsRequestRunsLeavesTheAppWorking() throws Exception {
		final ChurchActivity activity = openProfile();
		click(activity, R.id.sign_in_link);
		type(activity, R.id.email_text, "ann@grace.example");
		synchronized (Backend.class) { // the stand-in answers once the screen is gone
			// The send and the closing of the sheet both happen before the lock on Backend.class
			// is released.
			click(activity, R.id.send_link_button);
			activity.closeUserBottomSheet();
			idle();
		}
		click(activity, R.id.sign_in);
		await(() -> activity.findViewById(R.id.forgot_password) != null);
		click(activity, R.id.forgot_password);
		type(activity, R.id.email_text, "ann@grace.example");
		synchronized (Backend.class) {
			click(activity, R.id.reset_password);
			// Back leaves the reset screen while its request is still pending.
			activity.onBackPressed();
			idle();
		}
		// The abandoned requests must not leave the wait spinner showing.
		assertEquals(View.GONE, activity.findViewById(R.id.churchActivityWaitSpinnerLayout).getVisibility());
		click(activity, R.id.forgot_password); // answered after the two above
		type(activity, R.id.email_text, "ann@grace.example");
		// A fresh reset still reaches its dialog, so the late answers to the abandoned requests
		// broke nothing.
		click(activity, R.id.reset_password);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void googleSignInSignsInTheLinkedAccountAndARefusedTokenShowsTHubsMessage() throws Exception {
		final ChurchActivity activity = openSignIn();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_up_google).getVisibility());
		click(activity, R.id.sign_in_up_google);
		// The Google sign-in completes with no further input before the user is set.
		await(() -> THubManager.INSTANCE.getUser() != null);
		assertEquals("ben@grace.example", THubManager.INSTANCE.getUser().getEmail()); // the seed's account linked to Google
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet_authentication).getVisibility());

		THubManager.INSTANCE.logout();
		// Opens the deep-link login fragment straight away with a Google token that the backend
		// refuses, the way a returning link would.
		activity.openUserBottomSheet(DeepLinkLoginFragment.Companion.newInstance("demo", "google", new LoginIdentityProvider.LoginParameters("forged")),
				ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE, false, true);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("This sign-in token is not valid.", message(ShadowDialog.getLatestDialog()));
		assertEquals(null, THubManager.INSTANCE.getUser());
	}

	/** Opens the phone sign-in, picks the United Kingdom, types the number: gives the SMS sent. */
	private static Map<String, Object> sendSmsCode(ChurchActivity activity, String number) throws Exception {
		click(activity, R.id.sign_in_up_phone_verification);
		((Spinner) activity.findViewById(R.id.phone_country_code_spinner)).setSelection(THubPhoneVerificationFragment.Companion.getCountries().indexOf("GB"));
		idle();
		type(activity, R.id.phone_text, number);
		action(activity, R.id.phone_text, EditorInfo.IME_ACTION_DONE);
		await(() -> activity.findViewById(R.id.code_text) != null);
		// The regex removes a leading 0 and every space before +44 is prepended, so an input such
		// as 0123 45 is looked up as +4412345.
		return lastMessage("thubSms", "+44" + number.replaceAll("^0| ", ""));
	}

	/** The last SMS or e-mail the stand-in sent to the address, or null. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> lastMessage(String outbox, String to) {
		final Map<String, Object> state;
		try {
			state = Backend.start().state;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Keeps overwriting, so the newest match wins; unlike lastCode, messages without a code
		// are included. The returned map is the backend's own instance, which the reference
		// comparisons in the tests rely on.
		Map<String, Object> last = null;
		for (Map<String, Object> message : (List<Map<String, Object>>) state.get(outbox))
			if (to.equals(message.get("to")))
				last = message;
		return last;
	}

	/** The church with its profile area open, signed out. */
	private static ChurchActivity openProfile() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		// THubManager keeps its session between activities, so it is cleared to start signed out.
		THubManager.INSTANCE.logout();
		activity.selectArea("a-profile");
		idle();
		return activity;
	}

	/** The sign-in flow opened from the profile area. */
	private static ChurchActivity openSignIn() throws Exception {
		final ChurchActivity activity = openProfile();
		click(activity, R.id.sign_in);
		// sign_in_up_message appears together with the sign-in form.
		await(() -> activity.findViewById(R.id.sign_in_up_message) != null);
		return activity;
	}

	private static void signIn(ChurchActivity activity, String password) throws Exception {
		type(activity, R.id.email_text, "ann@grace.example");
		type(activity, R.id.password_text, password);
		action(activity, R.id.password_text, EditorInfo.IME_ACTION_DONE);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> thubUser(String email) throws Exception {
		// Returns the backend's own record, or null when no record has the e-mail.
		for (Map<String, Object> user : (List<Map<String, Object>>) Backend.start().state.get("thubUsers"))
			if (email.equals(user.get("email")))
				return user;
		return null;
	}

	private static void click(ChurchActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static void type(ChurchActivity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		// Idles after setting the text, so work posted by text watchers runs before the next step.
		idle();
	}

	private static void action(ChurchActivity activity, int id, int action) {
		((TextView) activity.findViewById(id)).onEditorAction(action);
		idle();
	}

	private static String text(ChurchActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String error(ChurchActivity activity, int id) {
		// String.valueOf turns a missing error into the text null, so the comparison fails instead
		// of throwing.
		return String.valueOf(((TextInputLayout) activity.findViewById(id)).getError());
	}

	private static String message(Dialog dialog) {
		// android.R.id.message is the AlertDialog's message view.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
