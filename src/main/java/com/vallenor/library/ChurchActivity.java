package com.vallenor.library;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.databinding.ActivityChurchDrawerMenuBinding;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.features.thub.ForgotPasswordFragment;
import com.vallenor.library.features.thub.authflow.THubAuthContainerFlowFragment;
import com.vallenor.library.features.thub.identity.DeepLinkLoginFragment;
import com.vallenor.library.features.thub.identity.IdentityRegistry;
import com.vallenor.library.features.thub.identity.LoginIdentityProvider;
import com.vallenor.library.model.Church;
import com.vallenor.library.navigation.BottomMenuHelper;
import com.vallenor.library.util.DeviceUtil;

import java.util.List;

/**
 * The app's home screen: the church with its areas in the bottom menu and the drawer, and the
 * selected area's screen in the content frame.
 */
public class ChurchActivity extends LibAbstractActivity<LibApplication> {

	/** At most this many areas fit the bottom menu; the drawer lists them all. */
	private static final int BOTTOM_MENU_SIZE = 5;
	/** The back stack entries of the screens opened over the user bottom sheet's first one. */
	private static final String USER_BOTTOM_SHEET = "user_bottom_sheet";

	/** What the user bottom sheet shows. */
	public enum BOTTOM_SHEET_TYPE {
		USER_PROFILE
	}

	private ActivityChurchDrawerMenuBinding binding;
	private String                          shownChurchId;
	/** The area whose screen is in the content frame. */
	private String                          screenAreaId;
	/** The first screen of the open user bottom sheet. */
	@Nullable private Fragment              userBottomSheetRoot;

	@Override protected void
	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivityChurchDrawerMenuBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		initSpinner(binding.churchActivityWaitSpinnerLayout);
		bottomMenuHelper = new BottomMenuHelper(binding.menu);
		binding.menu.setOnItemSelectedListener(item -> {
			final AbstractArea area = church != null ? church.getAreas().get(item.getItemId()) : null;
			if (area != null)
				selectArea(area, null);
			return !(area instanceof LinkArea);
		});
		if (savedInstanceState == null)
			openSignInLink(getIntent().getData());
	}

	@Override protected void
	onResume() {
		super.onResume();
		setActivityResumed(true);
	}

	@Override protected void
	onPause() {
		setActivityResumed(false);
		super.onPause();
	}

	@Override public void
	setChurch(@Nullable Church church) {
		super.setChurch(church);
		if (this.church != null && !this.church.getId().equals(shownChurchId)) {
			shownChurchId = this.church.getId();
			fillMenus(this.church.getAreas());
		}
	}

	/** Shows the area named in the intent, else the current or the home area, once the church
	 * theme is applied (which clears the toolbar title). */
	@Override protected boolean
	selectAreaFromIntent() {
		if (super.selectAreaFromIntent())
			return true;
		final AbstractArea area = getCurrentArea() != null
				? getCurrentArea() : church.getAreaById(church.getHomeAreaId());
		if (area != null)
			setArea(area);
		return false;
	}

	/** Shows the given area, or follows it if it is a link. */
	public void
	selectArea(@NonNull AbstractArea area, @Nullable Bundle extra) {
		if (area instanceof LinkArea) {
			handleClick((LinkArea) area, extra);
			return;
		}
		if (extra != null)
			getIntent().putExtras(extra);
		setArea(area);
	}

	@Override public void
	setArea(@NonNull AbstractArea area) {
		super.setArea(area);
		navigationManager.areaShown(area.getId());
		setTitle(area);
		setUpIndicator(shouldDisplayHomeUp());
		if (church != null) {
			final int index = church.getAreas().indexOf(area);
			if (index >= 0 && index < BOTTOM_MENU_SIZE)
				binding.menu.getMenu().findItem(index).setChecked(true);
		}
		final Class<? extends Fragment> screen = area.getFragmentClass();
		if (!area.getId().equals(screenAreaId)) {
			screenAreaId = area.getId();
			final Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if (screen != null) {
				final Bundle args = new Bundle();
				args.putString(AbstractFragment.XTRA_AREA_ID, area.getId());
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, screen, args)
						.commit();
			} else if (shown != null) {
				// an area without a screen of its own leaves the frame empty
				getSupportFragmentManager().beginTransaction().remove(shown).commit();
			}
		}
		binding.drawerLayout.closeDrawers();
	}

	/**
	 * Back is first offered to the screen shown: the user bottom sheet's while it is open, else the
	 * content frame's. Left to the activity, it goes back within the sheet, and from its first
	 * screen closes it; a screen that closed the sheet itself takes it no further. A back still
	 * pending is done first, so that two presses in a row go two steps.
	 */
	@Override public void
	onBackPressed() {
		getSupportFragmentManager().executePendingTransactions();
		final View sheet = binding.bottomSheetAuthentication.getRoot();
		final boolean sheetOpen = sheet.getVisibility() == View.VISIBLE;
		if (offerBack(getSupportFragmentManager().findFragmentById(sheetOpen ? R.id.bottom_sheet_authentication : R.id.content_frame))
				|| sheetOpen && sheet.getVisibility() != View.VISIBLE)
			return;
		if (sheetOpen && getSupportFragmentManager().getBackStackEntryCount() == 0)
			closeUserBottomSheet();
		else
			super.onBackPressed();
	}

	/** Offers Back to the screen and the screens within it, innermost first; {@literal true} if one handled it. */
	private static boolean
	offerBack(@Nullable Fragment screen) {
		if (screen == null)
			return false;
		for (Fragment inner : screen.getChildFragmentManager().getFragments())
			if (offerBack(inner))
				return true;
		return screen instanceof AbstractFragment && ((AbstractFragment<?, ?>) screen).onBackPressed();
	}

	/** Opens the THub sign-in and sign-up flow in the user bottom sheet. */
	public void
	openTHubAuthFlow(@Nullable Bundle args) {
		openUserBottomSheet(THubAuthContainerFlowFragment.Companion.newInstance(args), BOTTOM_SHEET_TYPE.USER_PROFILE, false, true);
	}

	/** Shows the forgot-password screen over the sign-in flow; back returns to the flow. */
	public void
	openForgotPassword(@Nullable Bundle args) {
		openUserBottomSheet(ForgotPasswordFragment.Companion.newInstance(args), BOTTOM_SHEET_TYPE.USER_PROFILE, true, false);
	}

	/** Shows the user's profile: the church's profile area. */
	public void
	openUserProfileMyDetails(@Nullable Bundle args) {
		for (AbstractArea area : church.getAreas())
			if (area instanceof UserProfileArea) {
				selectArea(area, args);
				return;
			}
	}

	/** Signs the user in with the link THub e-mailed (churchapp://signin?token=…), if the app was opened with one. */
	private void
	openSignInLink(@Nullable Uri link) {
		final String token = link != null ? link.getQueryParameter("token") : null;
		if (token != null)
			openUserBottomSheet(DeepLinkLoginFragment.Companion.newInstance(app.getHomeChurchId(),
					IdentityRegistry.INSTANCE.getMAGIC_LINK().getName(), new LoginIdentityProvider.LoginParameters(token)),
					BOTTOM_SHEET_TYPE.USER_PROFILE, false, true);
	}

	/**
	 * Shows the screen in the user bottom sheet, over the sheet's current screen if it is added to
	 * the back stack, else as the sheet's first screen.
	 */
	public void
	openUserBottomSheet(@NonNull Fragment screen, @NonNull BOTTOM_SHEET_TYPE type, boolean addToBackStack, boolean draggable) {
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.replace(R.id.bottom_sheet_authentication, screen);
		if (addToBackStack)
			transaction.addToBackStack(USER_BOTTOM_SHEET);
		else
			userBottomSheetRoot = screen;
		transaction.commit();
		final View sheet = binding.bottomSheetAuthentication.getRoot();
		sheet.setVisibility(View.VISIBLE);
		final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
		behavior.setDraggable(draggable);
		behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
	}

	/** Closes the user bottom sheet and drops its screens. */
	public void
	closeUserBottomSheet() {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack(USER_BOTTOM_SHEET, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		if (userBottomSheetRoot != null)
			fragmentManager.beginTransaction().remove(userBottomSheetRoot).commit();
		userBottomSheetRoot = null;
		binding.bottomSheetAuthentication.getRoot().setVisibility(View.GONE);
		DeviceUtil.hideSoftKeyboard(this);
	}

	public void
	showBottomMenu() {
		showBottomMenu(true);
	}

	public void
	hideBottomMenu() {
		showBottomMenu(false);
	}

	/** Lists the areas in the bottom menu (the first few) and in the drawer (all). */
	private void
	fillMenus(@NonNull List<AbstractArea> areas) {
		final Menu menu = binding.menu.getMenu();
		menu.clear();
		for (int i = 0; i < areas.size() && i < BOTTOM_MENU_SIZE; i++)
			menu.add(Menu.NONE, i, i, areas.get(i).getTitle()).setIcon(R.drawable.ic_area_24dp);
		binding.leftDrawerPager.setAdapter(new DrawerAdapter(areas));
	}

	/** The drawer's one page: the list of all areas. */
	private class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private final List<AbstractArea> areas;

		DrawerAdapter(@NonNull List<AbstractArea> areas) {
			this.areas = areas;
		}

		@NonNull @Override public RecyclerView.ViewHolder
		onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// the rows scroll, so that every area can be reached on a small screen
			final ScrollView page = new ScrollView(parent.getContext());
			page.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			final LinearLayout list = new LinearLayout(parent.getContext());
			list.setOrientation(LinearLayout.VERTICAL);
			page.addView(list, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			for (AbstractArea area : areas) {
				final TextView row = new TextView(parent.getContext());
				row.setText(area.getTitle());
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setMinHeight((int) getResources().getDimension(R.dimen.drawer_row_height));
				row.setPadding(row.getMinHeight() / 3, 0, 0, 0);
				row.setOnClickListener(v -> selectArea(area, null));
				list.addView(row);
			}
			return new RecyclerView.ViewHolder(page) {};
		}

		@Override public void
		onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {}

		@Override public int
		getItemCount() {
			return 1;
		}
	}
}
