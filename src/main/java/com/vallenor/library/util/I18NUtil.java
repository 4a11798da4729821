package com.vallenor.library.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Countries and their phone prefixes.
 */
public final class I18NUtil {

	private static @Nullable BiMap<String, String> countryCodesByName = null;

	private I18NUtil() {}

	/** The countries' ISO codes by their names in the device's language. */
	@NonNull public static synchronized BiMap<String, String>
	getCountryCodesByName() {
		if (countryCodesByName == null) {
			countryCodesByName = HashBiMap.create();
			for (String code : Locale.getISOCountries())
				countryCodesByName.forcePut(new Locale("", code).getDisplayCountry(), code);
		}
		return countryCodesByName;
	}

	/** The country of the device's settings (ISO code). */
	@NonNull public static String
	getCurrentCountry(@NonNull Context context) {
		return context.getResources().getConfiguration().getLocales().get(0).getCountry();
	}

	/** The country if phone numbers are known for it, else null. */
	@Nullable public static String
	getRegionCountryCode(@Nullable String countryCode) {
		return PhoneNumberUtil.getInstance().getSupportedRegions().contains(countryCode) ? countryCode : null;
	}

	/** The phone prefix of the country, e.g. "+44" for "GB". */
	@NonNull public static String
	getPhonePrefixForCountryCode(@NonNull String countryCode) {
		return "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode);
	}

	/** The country of the phone prefix, e.g. "GB" for "+44". */
	@NonNull public static String
	getCountryCodeForPhonePrefix(@NonNull String prefix) {
		return PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(prefix));
	}
}
