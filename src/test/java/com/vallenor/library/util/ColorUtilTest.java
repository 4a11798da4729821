/*
 * Checks ColorUtil on two opaque colours, one counted dark by both darkness tests and one by
 * neither, and that lighten and darken keep alpha.
 */
package com.vallenor.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilTest {

	@Test
	public void tellsDarkFromLight() {
		assertTrue(ColorUtil.isDarkColor(0xFF3F51B5));
		assertTrue(ColorUtil.isDarkerColor(0xFF3F51B5));
		assertFalse(ColorUtil.isDarkColor(0xFFFFEB3B));
		assertFalse(ColorUtil.isDarkerColor(0xFFFFEB3B));
	}

	@Test
	public void lightensAndDarkensKeepingAlpha() {
		// Lightening by half moves each channel halfway to 0xFF (0x80 to 0xC0, 0x40 to 0xA0) and
		// leaves alpha 0x80 alone.
		assertEquals(0x80C0A090, ColorUtil.lighten(0x80804020, 0.5f));
		assertEquals(0xFF402010, ColorUtil.darken(0xFF804020, 0.5f));
	}
}
