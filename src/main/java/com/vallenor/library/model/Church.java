package com.vallenor.library.model;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.externalapps.ExternalApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The configuration of one church app: its name, contact data, colours, logos and areas, as the
 * church service delivers it.
 */
public class Church {

	private String id;
	private String name;
	private String organizationId;
	/** Last change, in milliseconds since the epoch; 0 when unknown. */
	private long updated;
	private String homeAreaId;
	private String phone;
	private String email;
	private String website;
	private String address;
	private String logoURL;
	private String navLogoURL;
	private String themeColor;
	private String themeComplementaryColor;
	private String navBarColor;
	private String navBarComplementaryColor;
	private String tabBarBackgroundColor;
	private boolean facebookLoginEnabled;
	private boolean googleLoginEnabled;
	private List<AbstractArea> areas = new ArrayList<>();
	private List<ExternalApp> externalApps = new ArrayList<>();

	public Church() {}

	/** A church known only by its id, to be opened or loaded. */
	public Church(@NonNull String id) {
		this.id = id;
	}

	/** Drops the areas of unknown types and hands each area its church once the configuration is read. */
	@NonNull public Church
	attachAreas() {
		areas.removeIf(Objects::isNull);
		for (AbstractArea area : areas)
			area.setChurch(this);
		return this;
	}

	@NonNull public String
	getId() {
		return id;
	}

	@Nullable public String
	getName() {
		return name;
	}

	@Nullable public String
	getOrganizationId() {
		return organizationId;
	}

	/** The organization id; throws if the church has none. */
	@NonNull public String
	requireOrganizationId() {
		return Objects.requireNonNull(organizationId, "The church has no organization");
	}

	@Nullable public Date
	getUpdated() {
		return updated > 0 ? new Date(updated) : null;
	}

	@Nullable public String
	getHomeAreaId() {
		return homeAreaId;
	}

	@Nullable public String
	getPhone() {
		return phone;
	}

	@Nullable public String
	getEmail() {
		return email;
	}

	@Nullable public String
	getWebsite() {
		return website;
	}

	@Nullable public String
	getAddress() {
		return address;
	}

	@Nullable public String
	getLogoURL() {
		return logoURL;
	}

	@Nullable public String
	getNavLogoURL() {
		return navLogoURL;
	}

	public int
	getThemeColor() {
		return parseColor(themeColor, Color.DKGRAY);
	}

	public int
	getThemeComplementaryColor() {
		return parseColor(themeComplementaryColor, Color.WHITE);
	}

	public int
	getNavBarColor() {
		return parseColor(navBarColor, getThemeColor());
	}

	public int
	getNavBarComplementaryColor() {
		return parseColor(navBarComplementaryColor, getThemeComplementaryColor());
	}

	@NonNull public ColorFilter
	getNavBarComplementaryColorFilter() {
		return new PorterDuffColorFilter(getNavBarComplementaryColor(), PorterDuff.Mode.SRC_ATOP);
	}

	public int
	getTabBarBackgroundColor() {
		return parseColor(tabBarBackgroundColor, Color.WHITE);
	}

	/** Tells if the sign-in offers Facebook. */
	public boolean
	isFacebookLoginEnabled() {
		return facebookLoginEnabled;
	}

	/** Tells if the sign-in offers Google. */
	public boolean
	isGoogleLoginEnabled() {
		return googleLoginEnabled;
	}

	@NonNull public List<AbstractArea>
	getAreas() {
		return areas;
	}

	@Nullable public AbstractArea
	getAreaById(@Nullable String areaId) {
		for (AbstractArea area : areas)
			if (area.getId().equals(areaId))
				return area;
		return null;
	}

	/** The first area of the given type. */
	@Nullable public AbstractArea
	getAreaByType(@Nullable String areaType) {
		for (AbstractArea area : areas)
			if (area.getType().equals(areaType))
				return area;
		return null;
	}

	/** The configured app that opens URLs of the given URL's scheme. */
	@Nullable public ExternalApp
	getExternalAppForUrl(@Nullable String url) {
		if (url != null)
			for (ExternalApp app : externalApps)
				if (url.startsWith(app.getUrlScheme() + ":"))
					return app;
		return null;
	}

	private static int
	parseColor(@Nullable String color, int fallback) {
		return color != null ? Color.parseColor(color) : fallback;
	}
}
