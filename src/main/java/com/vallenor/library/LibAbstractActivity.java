package com.vallenor.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.databinding.IncludeWaitSpinnerWithLogoBinding;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.features.thub.identity.LogoSpinningWheel;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.navigation.BottomMenuHelper;
import com.vallenor.library.navigation.NavigationManager;
import com.vallenor.library.repository.ChurchRepository;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.PermissionsUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.CenteredToolBar;
import com.vallenor.library.view.SimpleCustomSnackbar;
import com.vallenor.library.viewmodel.ChurchViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import kotlin.text.StringsKt;

/**
 * Base activity for the library, typed by the application class. It holds the church, the current
 * area, the toolbar, the spinner and the single dialog tracked in openDialog.
 */
@SuppressLint("Registered")
public abstract class LibAbstractActivity<A extends LibApplication> extends AppCompatActivity {

	private final static String TAG = LibAbstractActivity.class.getSimpleName();
	private final static boolean DEBUG = false;

	/**
	 * Indicates that this activity has been opened by the system search.
	 */
	public final static String XTRA_FROM_SEARCH = "com.vallenor.ChurchActivity.FROM_SEARCH";

	/**
	 * String constant to place a church id in the extras.
	 */
	private static final String XTRA_CHURCH_ID = "com.vallenor.XTRA_CHURCH_ID";

	/**
	 * String constant to place the area id inside the extras to
	 * set the actual default visible area in ChurchActivity.
	 */
	private static final String XTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";

	private static final String XTRA_ENTRY_ID = "com.vallenor.XTRA_ENTRY_ID";

	protected A app;

	private PermissionsUtils permissionsUtils = null;

	protected @Nullable Church church = null;

	protected @Nullable String    churchId      = null;
	protected          long       churchUpdatedTime;
	protected @Nullable ActionBar actionBar = null;

	private                   LiveData<Church> churchLiveData = null;
	protected @Nullable       ChurchViewModel       churchViewModel;

	protected           NavigationManager    navigationManager;
	@Nullable private   AbstractArea         area     = null;
	@Nullable          private AlertDialog      openDialog = null;

	protected @Nullable CenteredToolBar toolbar = null;
	private ViewGroup rootLayout;
	protected BottomMenuHelper bottomMenuHelper = null;

	private LogoSpinningWheel     spinner;
	protected CharSequence        title           = "";// so the super.setTitle method is not called inside the own "setTitle" method
	private   boolean             mWasOpenFromSearch;
	private   View                toolBarProgressBar;
	private   boolean             isActivityResumed;
	private   ThemeHelper         themeHelper     = null;

	/** Opens the given church calling the home activity. */
	public static void goChurch(
	        @NonNull Activity act, @NonNull Church church) {
		goChurch(act, church.getId(), null, false);
	}

	public LibAbstractActivity() {}

	@SuppressWarnings({"unchecked", "rawtypes"})
	protected void
	initSpinner(@NonNull IncludeWaitSpinnerWithLogoBinding spinnerViews) {
		// The double cast through the raw type converts this to
		// LibAbstractActivity<LibApplication>, which the spinner expects; generic types are
		// invariant, so a direct cast does not compile.
		spinner = new LogoSpinningWheel((LibAbstractActivity<LibApplication>) (LibAbstractActivity) this, spinnerViews);
		if (church != null)
			spinner.setChurch(church);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	protected void
	initSpinnerWithTitle(
	        @NonNull IncludeWaitSpinnerWithLogoBinding spinnerViews,
	        @StringRes int titleResId) {
		spinner = new LogoSpinningWheel((LibAbstractActivity<LibApplication>) (LibAbstractActivity) this, spinnerViews, titleResId);
		if (church != null)
			spinner.setChurch(church);
	}

	/**
	 * Tells if a church update is required providing
	 * the given church object.
	 *
	 * @param   updateChurch The church object.
	 * @return  True if the given church would update this activity's church.
	 */
	protected boolean
	isChurchUpdateNeeded(@Nullable Church updateChurch) {
		return shouldChurchUpdate(churchId, churchUpdatedTime, updateChurch);
	}

	/**
	 * Creates the dialog from the given builder and stores it in the
	 * internal member field {@code openDialog}.
	 *
	 * @param builder   A pre filled Builder with the content.
	 * @return The created dialog.
	 */
	@NonNull
	public AlertDialog
	createDialog(@NonNull MaterialAlertDialogBuilder builder) {
		return setDialog(builder.create());
	}

	/**
	 * <code>goUrl</code> method without an {@link AbstractArea} parameter.
	 *
	 * @param url The url to go.
	 * @param areaId    The area id referencing this address on the church web side.
	 */
	public void
	goUrl(String url, String areaId) {
		goUrl(url, areaId, null);
	}

	public void
	handleClick(@NonNull ClickTarget clickTarget) {
		handleClick(clickTarget, null);
	}

	/**
	 * Utility method to show an toast with information(?) icon and given message.
	 * @param msgResId The resource id to the String message to be shown.
	 */
	public @NonNull Toast
	infoToast(int msgResId) {
		return showToast(msgResId, null, R.drawable.ic_info_white_24dp, Toast.LENGTH_LONG);
	}

	/**
	 * Tries to get the Entry object from the given extra values.
	 *
	 * @param   church
	 *          The church to search for.
	 * @param   extra   The intent extra to retrieve the XTRA values from.
	 * @param   <T>     Type to cast the return to.
	 * @return  The entry or null in case of any failure.
	 */
	@SuppressWarnings("unchecked")
	protected @Nullable <T extends Entry>
	T getEntryFromBundle(
	        @Nullable Church church, @Nullable Bundle extra) {
		T entry = null;
		if (church != null && extra != null) {
			try {
				final String areaId = extra.getString(XTRA_AREA_ID);
				if (StringUtils.isNotBlank(areaId)) {
					final AbstractArea area = church.getAreaById(areaId);
					if (area != null) {
						final String id = extra.getString(XTRA_ENTRY_ID);
						// Only feed areas can resolve entries; any other area type yields null.
						if (area instanceof AbstractBasicFeedArea) {
							final AbstractBasicFeedArea<?, ?> basicFeedArea =
							        (AbstractBasicFeedArea<?, ?>) area;
							// An unloaded area only starts loading asynchronously, so the lookup
							// right after can return null until the load finishes.
							if (!basicFeedArea.isLoaded()) {
								basicFeedArea.loadInitialAsync();
							}
							entry = (T) basicFeedArea.getEntryById(id);
						}
					}
				}
			} catch (Exception e) {
				Log.w(TAG, e);
			}
		}
		return entry;
	}

	/** Set the content view of this activity to the given layout which should include the toolbar.
	 * @param layoutResID Resource ID to be inflated.
	 */
	@Override public void
	setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		final ViewGroup contentRootView = findViewById(android.R.id.content);
		final View      childAt         = contentRootView.getChildAt(0);
		// rootLayout changes only when the content's first child is a ViewGroup; otherwise the
		// previous value is kept.
		if (childAt instanceof ViewGroup) {
			rootLayout = (ViewGroup) childAt;
		}
		setupToolBar();
	}

	public void
	setTitle(@Nullable final AbstractArea area) {
		if ((area != null) && area.showAreaTitle()) {
			this.title = area.getLongTitle();
			// A PageLayoutArea that is not loaded yet only records its title here; logo, toolbar
			// and menu are updated on a later call once it is loaded.
			if (!(area instanceof PageLayoutArea) || ((PageLayoutArea) area).isLoaded()) {
				final String logoURL;
				// The church's nav logo wins only for the home area; other areas fall back to
				// their own nav bar logo.
				if (area.isHomeArea() && church != null &&
				    StringUtils.isNotBlank(church.getNavLogoURL())) {
					logoURL = church.getNavLogoURL();
				} else if (StringUtils.isNotBlank(area.getNavBarLogoURL())) {
					logoURL = area.getNavBarLogoURL();
				} else {
					logoURL = null;
				}
				if (toolbar != null) {
					if (logoURL != null) {
						toolbar.showTitleImage();
						toolbar.setImageUrl(logoURL);
						// With a logo the text title is dropped, so the setTitle() call below is
						// skipped and the logo stands alone.
						this.title = null;
					} else {
						toolbar.showTitleText();
						toolbar.setContentInsetsAbsolute((int) ThemeHelper.dipToPixels(10.0f),
								toolbar.getContentInsetRight());
					}
				}
				if (title != null)
					setTitle(title);
				invalidateOptionsMenu();
			}
		}
	}

	/**
	 * Enables the home/up button of the action bar.
	 */
	public void
	setUpIndicator() {
		setUpIndicator(true);
	}

	public void
	startSpinner() {
		// The spinner runs only once a church is set, as do the other spinner helpers.
		if ((spinner != null) && (church != null))
			spinner.start();
	}

	/** Creates a String used to identify this specific activity instance.
	 * @return the instance tag. */
	protected String
	getInstanceTag() {
		// Example: "ChurchActivity[1a2b3c]", the class name plus the identity hash in hex, which
		// tells apart two instances of the same class.
		return getClass().getSimpleName() + "[" +
		       Integer.toHexString(System.identityHashCode(this)) + "]";
	}

	/**
	 * Sets the system UI visibility flags of the window. The content is always laid out
	 * behind the system bars; the bars are hidden only if {@code showSystemBars} is
	 * {@literal false}.
	 * @param showSystemBars {@literal false} to also hide the system bars.
	 */
	void
	setFullscreen(boolean showSystemBars) {
		final int uiOptions = !showSystemBars
		        ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE
		          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
		        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	protected void
	openHomeChurch() {
		// The home church opens only when Google Play services are available and a non-blank home
		// church id is stored.
		if (DeviceUtil.isGooglePlayServicesAvailable(this)) {
			final String homeChurchId = app.getHomeChurchId();
			if (!StringsKt.isBlank(homeChurchId))
				goChurch(this, ChurchRepository.createChurch(homeChurchId));
		}
	}

	/**
	 * Common initialization of the activity without a window feature.
	 *
	 * @param savedInstanceState The optional saved instance state bundle.
	 * @param observeChurch       If {@literal true} the church selected by the
	 *     intent extras is observed.
	 */
	protected void
	setupActivity(
	        Bundle savedInstanceState, boolean observeChurch) {
		setupActivityWithFeature(savedInstanceState, observeChurch, 0);
	}

	/** Common initialization used by the activities: application, navigation manager,
	 * optional window feature, church observation and permissions.
	 * Calls super.onCreate() at the end.
	 *
	 * @param savedInstanceState The optional saved instance state bundle.
	 * @param observeChurch       If {@literal true} the church selected by the
	 *     intent extras is observed.
	 * @param feature The window feature as defined in {@code android.view.Window}.
	 */
	@SuppressWarnings("unchecked")
	protected void
	setupActivityWithFeature(
	        Bundle savedInstanceState, boolean observeChurch, int feature) {
		// The order matters: the window feature has to be requested before super.onCreate()
		// installs the content decor, and the church is selected before any view asks for it.
		// super.onCreate() must stay the last call.
		app = (A) getApplication();
		this.navigationManager = new NavigationManager(this, savedInstanceState);

		if (feature != 0) {
			this.supportRequestWindowFeature(feature);
		}
		if (observeChurch) {
			churchViewModel = ChurchRepository.getChurchViewModel();
			churchLiveData = churchViewModel.getChurch();

			churchViewModel.selectChurch(getIntent().getExtras());
		}
		permissionsUtils = new PermissionsUtils(this);

		super.onCreate(savedInstanceState);
	}

	/**
	 * Utility method to show an toast with warning icon and given message.
	 * @param msgResId The resource id to the String message to be shown.
	 */
	public @NonNull Toast
	warningToast(int msgResId) {
		return showToast(msgResId, null, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
	}

	/**
	 * Checks the intent for an area id and sets and displays it after found.
	 *
	 * @return  {@literal true} if an area is selected, {@literal false} if not.
	 *
	 * @see     #selectArea(String)
	 */
	protected boolean selectAreaFromIntent() {
		return selectArea(getIntent().getStringExtra(LibAbstractActivity.XTRA_AREA_ID));
	}

	protected void applyChurchTheme() {
		if (church == null)
			return;
		final Window window = getWindow();
		// A translucent status bar ignores setStatusBarColor(), and the window must draw the
		// system bar backgrounds for the color to show.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		final int navBarColor        = church.getNavBarColor();
		final int statusBarColor;

		// The status bar color is derived from the nav bar color: lightened by 0.2 when dark,
		// darkened by 0.8 when light. The light-status-bar flag then follows the result so the
		// icons stay readable.
		if (ColorUtil.isDarkerColor(navBarColor))
			statusBarColor = ColorUtil.lighten(navBarColor, 0.2f);
		else
			statusBarColor = ColorUtil.darken(navBarColor, 0.8f);
			// Flags are read back from the decor view so flags set elsewhere, such as those from
			// setFullscreen(), survive; only the light status bar bit is changed.
			View decorView = window.getDecorView();

		window.setStatusBarColor(statusBarColor);

		int flags = decorView.getSystemUiVisibility();

		if (ColorUtil.isDarkerColor(statusBarColor))
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		else
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

		decorView.setSystemUiVisibility(flags);
		final int tabBarBackgroundColor = church.getTabBarBackgroundColor();
		final int navigationBarColor;
		if (ColorUtil.isDarkerColor(tabBarBackgroundColor))
			navigationBarColor = ColorUtil.lighten(tabBarBackgroundColor, 0.2f);
		else
			navigationBarColor = ColorUtil.darken(tabBarBackgroundColor, 0.8f);
		window.setNavigationBarColor(navigationBarColor);
		// Need extra check so we do not call anything which is not available
		// on earlier Android versions
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Flags are re-read here so the light status bar bit written above is kept.
			View v = window.getDecorView();
			int  f = v.getSystemUiVisibility();
			// Can adjust color of nav bar icons on Oreo or newer
			// Now set Nav bar icons to a dark gray or white, depending
			// on the navigation bar color value.
			if (ColorUtil.isDarkerColor(navigationBarColor))
				f &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			else
				f |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			v.setSystemUiVisibility(f);
		}
		// Update the Action/title and status bar
		setupToolBar();
		invalidateOptionsMenu();
	}

	/**
	 * Open a church main activity by supplying the parent activity context, a church id
	 * and an optional area id that will be selected in the opened activity.
	 *
	 * @param act The context from the parent activity.
	 * @param churchId The id of the church identifying the church app to be opened.
	 * @param areaId Optional id of the area to be selected or null.
	 * @param fromSearch not used; the {@link #XTRA_FROM_SEARCH} extra is always set to false.
	 */
	public static void
	goChurch(
	        @NonNull Activity act, @NonNull String churchId,
	        @Nullable String areaId, boolean fromSearch) {

		final String homeId = LibApplication.getInstance().getHomeChurchId();
		final Intent intent = new Intent(act, ChurchActivity.class);
		// NEW_TASK together with CLEAR_TASK starts ChurchActivity in a fresh task and removes the
		// activities already in it.
		intent.addFlags(
		        Intent.FLAG_ACTIVITY_NEW_TASK |
		        Intent.FLAG_ACTIVITY_CLEAR_TOP |
		        Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra(XTRA_CHURCH_ID, churchId);
		// Always false, whatever fromSearch says.
		intent.putExtra(XTRA_FROM_SEARCH, false);

		if (StringUtils.isNotBlank(areaId)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(XTRA_AREA_ID, areaId);
		}
		act.startActivity(intent);
	}

	@NonNull public AlertDialog
	createDialog(@NonNull String title, @NonNull CharSequence message) {
		return createDialog(new MaterialAlertDialogBuilder(this)
		        .setTitle(title)
		        .setMessage(message)
		        .setIcon(R.mipmap.ic_launcher));
	}

	/**
	 * Opens the given url in a custom tab, with error handling and
	 * logging the action for usage statistics (see {@link Stats}).
	 *
	 * @param url The url to go.
	 * @param areaId    The area id referencing this address on the church web side.
	 * @param rootArea The root Area leading or guiding here.
	 */
	public void
	goUrl(String url, String areaId, AbstractArea rootArea) {
		if (StringUtils.isNotBlank(url) &&
		    (URLUtil.isValidUrl(url) || url.startsWith("market://"))) {
			try {
				// The action is logged before the URL is rewritten and opened, so it is counted
				// even when no browser can handle it.
				Stats.logAction(church.getId(), areaId, "WebBrowser");
				url = LinkArea.fixUrl(url);
				new CustomTabs().openUrl(this, url);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "NOT A VALID URL:>" + url + "<", e);
				warningToast(R.string.warning_unable_to_show_url);
			}
		} else {
			Log.w(TAG, getClass().getSimpleName() +
					".goURL() with not valid url!!! " + url);
		}
	}

	public void
	handleClick(@NonNull ClickTarget clickTarget, @Nullable Bundle extra) {
		ClickTarget.GOTOITEMTYPE itemtype = clickTarget.getGotoItemType();
		// A deferred target has its type resolved from its URL before dispatch.
		if (itemtype == ClickTarget.GOTOITEMTYPE.DEFER_TYPE) {
			itemtype = LinkArea.getLinkType(church, clickTarget.getGotoUrl());
		}
		switch (itemtype) {

			case Area: {
				// Expects a church to be set. An id that does not match falls back to the first
				// area of the target's type.
				AbstractArea area = church.getAreaById(clickTarget.getAreaId());
				if (area == null) {
					area = church.getAreaByType(clickTarget.getAreaType());
				}
				// Only ChurchActivity can switch areas; other activities ignore area targets.
				if ((area != null) && (this instanceof ChurchActivity)) {
					((ChurchActivity) this).selectArea(area, extra);
				}
				break;
			}

			case AreaItem: {
				String areaId = clickTarget.getAreaId();
				AbstractArea area = church.getAreaById(areaId);
				// For feed areas the click target is cast to Entry, so AreaItem targets of feed
				// areas must be Entry instances.
				if (area instanceof AbstractBasicFeedArea<?, ?>) {
					((AbstractBasicFeedArea<?, ?>) area).showEntry(
							this, (Entry) clickTarget, extra);
				} else if ((area != null) && (this instanceof ChurchActivity)) {
					((ChurchActivity) this).selectArea(area, extra);
				}
				break;
			}

			case WebUrl:
				goUrl(clickTarget.getGotoUrl(), clickTarget.getAreaId(), null);
				break;

			case Video:
				if (clickTarget instanceof Media.MediaProvider) {
					playVideo((Media.MediaProvider)clickTarget);
				} else {
					Log.w(TAG, "handleClick() VIDEO target is not a MediaProvider");
				}
				break;

			case Email:
				sendEmail(clickTarget.getGotoUrl(),
				          clickTarget.getAreaId(),
				          null);
				break;
			case PhoneNumber:
				Call.INSTANCE.
						makeCall(this, clickTarget.getGotoUrl(), clickTarget.getAreaId(), null);
				break;
			case SMSNumber:
				SMS.sendSMS(this, clickTarget.getGotoUrl(), clickTarget.getAreaId(), null);
				break;
			case ExternalApp:
				ExternalApp externalApp = church.getExternalAppForUrl(clickTarget.getGotoUrl());
				if (externalApp != null)
					externalApp.openApp(this, clickTarget.getGotoUrl());
				break;
		}
	}

	/**
	 * Prepares the <code>Toast</code> provide a string message.
	 * @param msg The message to show.
	 */
	public @NonNull Toast
	infoToast(String msg) {
		return showToast(
		        0, msg, R.drawable.ic_info_white_24dp, Toast.LENGTH_LONG);
	}

	/** Set the content view of this activity to the given root view which probably should
	 * include the toolbar.
	 * @param contentView Root which will be the parent.
	 */
	@Override public void
	setContentView(View contentView) {
		super.setContentView(contentView);
		// The given view must be a ViewGroup, otherwise the cast throws ClassCastException.
		rootLayout = (ViewGroup)contentView;
		setupToolBar();
	}

	/**
	 * Sets the optional title to the String and the activities title
	 * string.
	 *
	 * @param title Optional string to be set as title or null
	 *     as and value to cancel a title display.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		super.setTitle(title);
		if (actionBar != null)
			actionBar.setTitle(title);
	}

	/**
	 * Enables or disables the home/up button of the action bar and
	 * re-applies the toolbar background color.
	 *
	 * @param areaActive {@literal true} to show the up button, {@literal false} if not.
	 */
	public void setUpIndicator(boolean areaActive) {

		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(areaActive);
			actionBar.setDisplayHomeAsUpEnabled(areaActive);
			if (toolbar != null)
				toolbar.setBackgroundColor(getMenuBackColor());
		}
	}

	/** Sets the spinner title and starts the spinner animation. */
	public void startSpinner(@StringRes int resId) {
		if ((spinner != null) && (church != null)) {
			spinner.setTitle(resId);
			spinner.start();
		}
	}
	/**
	 * Utility method to show an toast with warning icon and given message.
	 * @param msg The message to show.
	 */
	public @NonNull Toast
	warningToast(@NonNull String msg) {
		return showToast(
				0, msg, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
	}

	/** Helper which opens an Activity with the given Church id
	 * from the system search.
	 */
	public static void
	goChurchFromSearch(@NonNull Activity act, @NonNull String churchId) {
		goChurch(act, churchId, null, true);
	}

	/** Evaluates if the given {@code church} differs from the last known church
	 * by its id or its update time.
	 *
	 * @param lastChurchId The last known church id.
	 * @param lastChurchUpdate The update time of the last known church.
	 * @param church    The new church to be set to this activity.
	 *
	 * @return {@literal true} if a church update is necessary,
	 *     {@literal false} if not.
	 */
	public static boolean
	shouldChurchUpdate(
	        @Nullable String lastChurchId,
	        long lastChurchUpdate,
	        @Nullable Church church) {
		// Decision order: null never updates; a different id always updates; the same id with no
		// update time always updates; otherwise compare times. Example: stored id "a" at 1000 and
		// church "a" updated at 1000 gives false, at 1200 gives true.
		final boolean result;
		if (church == null)
			result = false;
		else if (!church.getId().equals(lastChurchId))
			result = true;
		else if (church.getUpdated() == null)
			result = true;
		else
			result = (church.getUpdated().getTime() != lastChurchUpdate);
		return result;
	}

	@NonNull private Toast
	showToast(int textId, @NonNull String msg, int iconId, int duration) {
		final LayoutInflater inflater = getLayoutInflater();
		// Inflated against the root layout only for its layout params; the view is not attached to
		// it.
		final View toastView =
				inflater.inflate(R.layout.toast_with_icon, getRootLayout(), false);

		if (iconId > 0) {
			ImageView icon = toastView.findViewById(R.id.toastIcon);
			icon.setImageResource(iconId);
		}
		final TextView toastTitle = toastView.findViewById(R.id.toastTitle);

		// A given msg takes precedence; textId is used only when msg is null, and iconId 0 keeps
		// the layout's default icon.
		if (msg != null)
			toastTitle.setText(msg);
		else
			toastTitle.setText(textId);

		final Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(duration);
		toast.setView(toastView);
		toast.show();
		return toast;
	}

	public void
	addToolbarViews(@NonNull View firstViewLeft,
	                @NonNull ViewGroup.LayoutParams params) {
		if (toolbar != null) {
			toolbar.addToolbarViews(firstViewLeft, params);
		}
	}

	public void
	callChurch(View button) {
		final Church church = getChurch();
		if (church != null) {
			Call.INSTANCE.makeCall(this, church.getPhone(), "CallUs", null);
		}
	}

	/**
	 * Prepares the <code>Toast</code> with an error icon and error text.
	 */
	public @NonNull Toast
	errorToast(@NonNull String msg) {
		return showToast(
				0, msg, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
	}

	/**
	 * Gets the actual displayed or selected area of the {@link ChurchActivity}, if any.
	 *
	 * @return  The current area or {@literal null} if the area is not yet selected
	 *     or there is no configured church.
	 */
	public @Nullable AbstractArea
	getArea() {
		// Resolves the area from the intent extras once and caches it; afterwards the cached area
		// is returned until setArea() replaces it.
		if ((area == null) && (getIntent().getExtras() != null) &&
		    (church != null)) {
			final String areaId = getIntent().getStringExtra(XTRA_AREA_ID);
			if (StringUtils.isNotBlank(areaId)) {
				area = church.getAreaById(areaId);
			}
		}
		return area;
	}

	/**
	 * Gets the reference to the activities church object.
	 *
	 * @return  The church or null if no church is set.
	 */
	public @Nullable Church
	getChurch() {
		return church;
	}

	/**
	 * Gets the church LiveData object allowing observers to be registered.
	 *
	 * @return The church LiveData, may be {@code null}.
	 */
	public @Nullable LiveData<Church> getChurchLiveData() {
		return churchLiveData;
	}

	/**
	 * Returns the reference to the {@link AbstractArea} that content
	 * is currently displayed.
	 */
	public @Nullable AbstractArea
	getCurrentArea() {
		return this.area;
	}

	/**
	 * Returns the primary background color of the navigation bar as
	 * defined at the assigned church. If there is no church assigned the
	 * default navigation bar color resource will be returned.
	 *
	 * @return Church assigned primary color or the default navigation bar color
	 */
	protected int
	getMenuBackColor() {
		if (church != null)
			return church.getNavBarColor();
		else
			return getColor(R.color.navBarColor);
	}

	public int getMenuItemColor() {
		if (church != null)
			return church.getNavBarComplementaryColor();
		else if (ColorUtil.isDarkColor(getColor(R.color.navBarColor)))
			return Color.WHITE;
		else
			return Color.BLACK;
	}

	@NonNull public ColorFilter
	getMenuItemColorFilter(int color) {

		// With a church set, the given color is ignored in favour of the church's complementary
		// color filter.
		if (church != null)
			return church.getNavBarComplementaryColorFilter();
		else
			return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Returns a light grey color filter for disabled menu items.
	 *
	 * @return  Grey color filter tint.
	 */
	@NonNull public ColorFilter
	getMenuItemDisabledColorFilter() {
		return new PorterDuffColorFilter(
				Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
	}

	public PermissionsUtils getPermissionsUtils() {
		return permissionsUtils;
	}

	/**
	 * Returns the reference to the activity root layout.
	 * The root layout is the first child of the {@code android.R.id.content}
	 * view or the view given to {@link #setContentView(View)}.
	 *
	 * @return  The Activity root view container.
	 */
	public ViewGroup getRootLayout() {
		return rootLayout;
	}

	@NonNull public ThemeHelper getThemeHelper() {
		if (themeHelper == null)
			themeHelper = new ThemeHelper(this);
		return themeHelper;
	}

	public CenteredToolBar getToolbar() {
		return toolbar;
	}

	public boolean isActivityResumed() {
		return isActivityResumed;
	}

	/**
	 * Utility method to show a short toast with refresh icon and given message.
	 * @param textId The resource id used to get the message text string.
	 */
	public @NonNull Toast
	loadingToast(int textId) {
		return showToast(
		        textId, null, R.drawable.ic_refresh_white_24dp, Toast.LENGTH_SHORT);
	}

	/**
	 * Ensures that the height of the given dialog does not exceed 70% of the display height.
	 * @param dialog a shown dialog whose maximum height is ensured
	 * @return the given dialog
	 */
	@NonNull public AlertDialog
	maximizeDialogHeight(@NonNull AlertDialog dialog) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		WindowManager.LayoutParams dlgParams = new WindowManager.LayoutParams();
		// getWindow() is used directly, so the dialog must already be created or shown.
		dlgParams.copyFrom(dialog.getWindow().getAttributes());
		// Example: a screen 2000 px high caps the dialog at 1400 px. MATCH_PARENT and WRAP_CONTENT
		// are negative, so dialogs using them are never capped.
		int maxHeight = (int)(screenHeight * 0.7f);
		if (dlgParams.height > maxHeight) {
			dlgParams.height = maxHeight;
			dialog.getWindow().setAttributes(dlgParams);
		}
		return dialog;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() runs only when the navigation manager returns true; otherwise the
		// manager has consumed the back press.
		if (navigationManager.onBackPressed())
			super.onBackPressed();
	}

	/**
	 * super.onCreate() is not called here directly; setupActivityWithFeature() calls it as its
	 * last step, so the lint warning about a missing super call is suppressed. Subclasses
	 * overriding onCreate must keep that path or call one of the setup methods themselves.
	 */
	@SuppressWarnings("MissingSuperCall")
	@Override protected void
	onCreate(Bundle savedInstanceState) {
		setupActivityWithFeature(savedInstanceState, true, 0);

		final Intent intent = getIntent();
		mWasOpenFromSearch = intent.getBooleanExtra(XTRA_FROM_SEARCH, false);

		navigationManager.registerOnBackStackChangedListener();
	}

	@Override
	public boolean
	onOptionsItemSelected(@NonNull MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			case android.R.id.home:  {
				return onSupportNavigateUp();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override public boolean
	onPrepareOptionsMenu(Menu menu) {
		if (menu.hasVisibleItems()) {
			final ColorFilter colorFilter =
			        getMenuItemColorFilter(getMenuItemColor());
			final ColorFilter greyColorFilter = getMenuItemDisabledColorFilter();

			for (int i = 0; i < menu.size(); i++) {
				final MenuItem menuItem = menu.getItem(i);
				final Drawable menuImage = menuItem.getIcon();
				if (menuImage != null) {
					// Disabled items are tinted grey; all other icons use the church or default
					// menu color.
					menuImage.setColorFilter(menuItem.isEnabled()
							? colorFilter
							: greyColorFilter);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (church != null) {
			if (toolbar != null) {
				toolbar.setBackgroundColor(getMenuBackColor());
			}
		}
	}

	@Override protected void
	onSaveInstanceState(@NonNull Bundle outState) {
		navigationManager.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override protected void
	onStart() {
		super.onStart();

		// The observer is tied to this activity's lifecycle. Observing again with the same owner
		// on a later start is accepted by LiveData.
		if (churchLiveData != null)
			churchLiveData.observe(this, onChurchChange);
	}

	@Override protected void
	onStop() {
		// Routes the stored dialog through the dismiss listener so a dialog still showing is
		// closed before the window goes away. With no stored dialog the listener does nothing.
		dialogOnDismissListener.onDismiss(openDialog);
		super.onStop();
	}

	@Override public boolean
	onSupportNavigateUp() {
		// This method is called when the up button is pressed; it is handled like back.
		onBackPressed();
		return true;
	}

	public void openChurchDirectionMap(View view) {
		if (getChurch() != null) {
				final Intent mapActivity = new Intent(this, ChurchMapActivity.class);
				mapActivity.putExtras(getIntent());
				startActivity(mapActivity);
		}
	}

	/**
	 * Starts the {@link VideoPlayerActivity} with the current {@link Media}
	 * of the provided {@link Media.MediaProvider}.
	 *
	 * @param mediaProvider The object containing the media to start.
	 *
	 * @see Media
	 * @see VideoPlayerActivity
	 */
	public void playVideo(@Nullable Media.MediaProvider mediaProvider) {
		if (mediaProvider != null) {
			final Media media = mediaProvider.getMedia();
			// A media without a URL is ignored without a log entry.
			if ((media != null) && (media.url != null)) {
				final Intent mediaIntent = new Intent(getApplication(), VideoPlayerActivity.class);
				Bundle args = mediaProvider.getMediaArguments();
				// The media parameters are added to the provider's argument bundle, and the
				// combined bundle becomes the intent extras.
				media.addMediaParameters(args);
				mediaIntent.putExtras(args);
				startActivity(mediaIntent);
			}
		} else {
			Log.w(TAG, getInstanceTag() +
					".playVideo() No video entry to play!");
		}
	}

	public void resetSpinnerTitle () {
		if ((spinner != null) && (church != null))
			spinner.setTitle(R.string.activity_user_signin_loading_spinner_message);
	}

	/**
	 * Sets the area correlating to the given id to this activity.
	 * <p>The area is set only when it exists in this church.</p>
	 *
	 * @param areaId The area to display specified by it's identifier.
	 * @return  {@literal true} if the requested area is selected and set,
	 *     {@literal false} if not.
	 */
	public boolean
	selectArea(@Nullable String areaId) {
		if (church != null) {
			final AbstractArea newArea = church.getAreaById(areaId);
			if (newArea != null) {
				setArea(newArea);
				return true;
			}
		}
		return false;
	}

	public void sendChurchEmail(View view) {
		if (getChurch() != null) {
			sendEmail(getChurch().getEmail(), "EmailUs", null);
		}
	}
	/*******************************************************************************
	 * Helper which opens an external email application, wrapping the <code>Intent</code>
	 * with error handling and setting some extras for usage statistics (see {@link Stats}).
	 *
	 * @param to The email address to put in the To field of the message (can be null).
	 * @param areaId The church area id referencing this address on the church web side.
	 * @param rootArea The root Area leading or guiding here.
	 *******************************************************************************/
	public void
	sendEmail(@Nullable String to, @NonNull String areaId, @Nullable AbstractArea rootArea) {
		Email.sendEmail(this, to, null, null, areaId, rootArea);
	}

	public void setActivityResumed(boolean activityResumed) {
		isActivityResumed = activityResumed;
	}

	/**
	 * Sets the area of this activity.
	 * @param area The area of the church to use on the activity as the
	 *     content source.
	 *
	 * @see #setChurch(Church)
	 */
	public void
	setArea(@NonNull AbstractArea area) {
		this.area = area;
	}

	/**
	 * Checks if a church update is necessary and assigns the church to this
	 * activity; the {@link AppCompatActivity#setTitle} methods are not called.
	 *
	 * @param church    The church to set as content for this activity.
	 * @see #isChurchUpdateNeeded(Church)
	 */
	public void
	setChurch(@Nullable Church church) {
		// isChurchUpdateNeeded() returns false for null, so the dereferences below only run on a
		// non-null church.
		if (isChurchUpdateNeeded(church)) {
			this.church     = church;
			churchId        = church.getId();
			// A church without an update time is stored as 0. shouldChurchUpdate() returns true
			// for any church with a null update time, so such a church replaces the current one on
			// every call.
			churchUpdatedTime = church.getUpdated() != null
					? church.getUpdated().getTime() : 0;
		}
	}

	@NonNull public AlertDialog
	setDialog(@NonNull final AlertDialog dialog) {
		this.openDialog = dialog;
		openDialog.setOnDismissListener(dialogOnDismissListener);
		return this.openDialog;
	}

	public void setSpinnerTitle(@StringRes int resId) {
		if ((spinner != null) && (church != null))
			spinner.setTitle(resId);
	}

	public void
	setToolbarProgressBarIndeterminateVisibility(boolean visible) {
		if (toolBarProgressBar != null)
			toolBarProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setupDisplayHomeUp() {

	}

	public void setupToolBar() {
		final Toolbar tb = findViewById(R.id.toolbar);
		if (tb instanceof CenteredToolBar) {
			this.toolbar = (CenteredToolBar) tb;
			setSupportActionBar(toolbar);
			toolBarProgressBar = toolbar.findViewById(R.id.toolbarIndeterminateProgress);
			// Clear the title set up by the super class.
			super.setTitle("");

			toolbar.setBackgroundColor(getMenuBackColor());
		}
		// Read after setSupportActionBar(), so it returns the toolbar's action bar when a
		// CenteredToolBar exists, otherwise whatever action bar the theme provides or null.
		actionBar = getSupportActionBar();
	}

	/**
	 * Indicates if the area hierarchy requires an Arrow to be displayed,
	 * means that this area is not the top area.
	 *
	 * @return {@code true} if an Arrow for more navigation is displayed.
	 */
	public boolean shouldDisplayHomeUp() {
		return this.navigationManager.shouldDisplayHomeUp();
	}

	/**
	 * Shows or hides the bottom menu, if there is one.
	 *
	 * @param visible Indicator passed on to the bottom menu helper.
	 */
	public void showBottomMenu(Boolean visible) {
		if (bottomMenuHelper != null) {
			bottomMenuHelper.showMenu(visible);
		}
	}

	/**
	 * Creates and shows the given dialog, assigns it to
	 * this activities property {@code openDialog} and applies the dialog theme.
	 *
	 * @param builder   A pre filled Builder with the content.
	 * @return          The shown alert dialog.
	 */
	@NonNull public AlertDialog
	showDialog(@NonNull MaterialAlertDialogBuilder builder) {
		// createDialog() stores the dialog in openDialog, which is then themed after showing and
		// returned.
		createDialog(builder).show();
		getThemeHelper().setAlertDialogTheme(openDialog);
		return openDialog;
	}

	/**
	 * Wrapper for {@link Snackbar#make} showing an error snackbar.
	 * <p>The message uses a html formatted string where
	 * {@literal <b>title</b>} shows the title in bold, followed
	 * by the info on a new line.
	 * </p>
	 *
	 * @param container Mandatory parent views container.
	 * @param title Header to display emphasized.
	 * @param info      Additional error or other information.
	 */
	public void
	showErrorSnackbar(
			@NonNull View container, @NonNull CharSequence title, @Nullable CharSequence info) {
		// A null info is formatted as the text "null".
		final Spanned html = HtmlCompat.fromHtml(
		        String.format("<b>%1$s</b><br/>%2$s", title, info),
				HtmlCompat.FROM_HTML_MODE_COMPACT);
		final Snackbar snackbar = Snackbar.make(
		        container, html, Snackbar.LENGTH_LONG);
		TextView tv = snackbar.getView().findViewById(
				com.google.android.material.R.id.snackbar_text);
		// Multi-line text lets the title and info show on separate lines instead of being cut to
		// one.
		tv.setSingleLine(false);
		snackbar.show();
	}


	/**
	 * Shows a User dialog informing there is currently no network.
	 */
	public void showNoConnectivityDialog() {
		final MaterialAlertDialogBuilder builder =
				new MaterialAlertDialogBuilder(this, R.style.AppTheme)
				.setTitle(R.string.app_name)
				.setMessage(R.string.error_no_connection)
				.setIcon(R.mipmap.ic_launcher);
		showDialog(builder);
	}

	public void showSnackBar(@NonNull CharSequence title,
	                         @NonNull CharSequence snackBarText) {
		SimpleCustomSnackbar simpleCustomSnackbar;
		// Uses the church logo when one is set, otherwise the app launcher icon.
		if ((getChurch() != null) &&
		    StringUtils.isNotBlank(getChurch().getLogoURL())) {
			simpleCustomSnackbar = SimpleCustomSnackbar.Companion.make(
			        getRootLayout(), title, snackBarText, Snackbar.LENGTH_LONG, Color.WHITE,
			        getChurch().getLogoURL(), null, null);
		} else {
			simpleCustomSnackbar = SimpleCustomSnackbar.Companion.make(
			        getRootLayout(), title, snackBarText, Snackbar.LENGTH_LONG, Color.WHITE,
			        R.mipmap.ic_launcher, null, null);
		}
		if (simpleCustomSnackbar != null) {
			simpleCustomSnackbar.alignTop().show();
		}
	}

	public void showToolbarViews() {
		if (toolbar != null) {
			toolbar.showToolbarViews();
		}
	}

	public void stopSpinner() {
		if ((spinner != null) && (church != null))
			spinner.stop();
	}



	/**
	 * Applies a changed church: sets it, applies its theme and selects
	 * the area given in the intent.
	 */
	private Observer<Church> onChurchChange =  new Observer<Church>() {
		@Override
		public void
		onChanged(Church value) {
			setChurch(value);
			if ((spinner != null) && (church != null))
				spinner.setChurch(church);
			// Theme and area selection run on every emission, even when setChurch() keeps the
			// current church because id and update time are unchanged.
			applyChurchTheme();
			selectAreaFromIntent();
		}
	};


	public void visitChurchWebsite(View view) {
		String website = null;
		if (getChurch() != null)
			website = getChurch().getWebsite();
		if (StringUtils.isNotBlank(website))
			goUrl(website, "VisitWebsite");
	}

	private final DialogInterface.OnDismissListener dialogOnDismissListener =
			new DialogInterface.OnDismissListener()
	{
		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			// Acts only on the dialog stored in openDialog, so a dismiss callback from an older,
			// replaced dialog is ignored.
			if ((openDialog != null) && (openDialog == dialogInterface)) {
				if (openDialog.isShowing()) {
					// dismiss() posts its own dismiss callback; when it runs, openDialog is
					// already null and the check above skips it.
					openDialog.dismiss();
					openDialog = null;
				}
			}
		}
	};
}
