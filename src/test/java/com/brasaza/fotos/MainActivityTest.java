/*
 * Checks, under Robolectric, that each of MainActivity's three buttons starts its own editor and
 * sets the shared static Utils.kindPress to the button's one-based place, read from the intent the
 * activity's shadow recorded.
 */
package com.brasaza.fotos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachButtonOpensItsEditorWithItsCropMode() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		int[] buttons = { R.id.btnEffect, R.id.btnGrid, R.id.btnFrame };
		Class<?>[] editors = { EffectActivity.class, GridTemplateActivity.class, FrameEditorActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(editors[i].getName(), started.getComponent().getClassName());
			// The buttons in array order give 1, 2 and 3, and the static value is read straight
			// after each click, before the next button can change it.
			assertEquals(i + 1, Utils.kindPress);
		}
	}
}
