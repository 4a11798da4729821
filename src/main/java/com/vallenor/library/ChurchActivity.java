package com.vallenor.library;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.databinding.ActivityChurchDrawerMenuBinding;
import com.vallenor.library.model.Church;
import com.vallenor.library.navigation.BottonMenuHelper;

import java.util.List;

/**
 * The app's home screen: the church with its areas in the bottom menu and the drawer, and the
 * selected area's screen in the content frame.
 */
public class ChurchActivity extends LibAbstractActivity<LibApplication> {

	/** At most this many areas fit the bottom menu; the drawer lists them all. */
	private static final int BOTTOM_MENU_SIZE = 5;
	private static final String XTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";

	private ActivityChurchDrawerMenuBinding binding;
	private String                          shownChurchId;
	/** The area whose screen is in the content frame. */
	private String                          screenAreaId;

	@Override protected void
	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivityChurchDrawerMenuBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		initSpinner(binding.churchActivityWaitSpinnerLayout);
		bottomMenuHelper = new BottonMenuHelper(binding.menu);
		binding.menu.setOnItemSelectedListener(item -> {
			final AbstractArea area = church != null ? church.getAreas().get(item.getItemId()) : null;
			if (area != null)
				selectArea(area, null);
			return !(area instanceof LinkArea);
		});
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
				args.putString(XTRA_AREA_ID, area.getId());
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
			final LinearLayout list = new LinearLayout(parent.getContext());
			list.setOrientation(LinearLayout.VERTICAL);
			list.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			for (AbstractArea area : areas) {
				final TextView row = new TextView(parent.getContext());
				row.setText(area.getTitle());
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setMinHeight((int) getResources().getDimension(R.dimen.drawer_row_height));
				row.setPadding(row.getMinHeight() / 3, 0, 0, 0);
				row.setOnClickListener(v -> selectArea(area, null));
				list.addView(row);
			}
			return new RecyclerView.ViewHolder(list) {};
		}

		@Override public void
		onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {}

		@Override public int
		getItemCount() {
			return 1;
		}
	}
}
