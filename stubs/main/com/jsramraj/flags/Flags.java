// Stand-in for com.jsramraj:flags (country flag images; served by JitPack only, not by Maven
// Central): only the members the phone screen calls, and every flag is one plain grey rectangle.
package com.jsramraj.flags;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public final class Flags {

	private Flags() {}

	public static void
	init(Context context) {}

	public static Drawable
	forCountry(String countryCode) {
		return new ColorDrawable(Color.LTGRAY);
	}
}
