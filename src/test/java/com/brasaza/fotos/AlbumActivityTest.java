/*
 * Opens the effect editor from the home screen, picks one 400x300 JPEG and saves twice. After each
 * save it builds the album from the Intent the editor started. It then checks that the grid has
 * one more item, that the folder holds that many files and that the first cell shows a decoded
 * bitmap.
 */
package com.brasaza.fotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

	@Test
	public void showsEachSavedPhotoAfterASave() throws Exception {
		EffectActivity editor = Screens.openFromHome(R.id.btnEffect, EffectActivity.class);
		Screens.pickFromGallery(editor, Screens.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.jpg"), 400, 300));
		for (int saved = 1; saved <= 2; saved++) {
			editor.findViewById(R.id.btnSave).performClick();
			Screens.settle();
			Intent album = shadowOf(editor).getNextStartedActivity();
			GridView grid = Robolectric.buildActivity(AlbumActivity.class, album).setup().get().findViewById(R.id.gridView);
			Screens.idle();
			assertEquals(saved, grid.getAdapter().getCount());
			// Counts every file in the folder, not only .jpg files, so any other file saved there
			// fails this check.
			assertEquals(new File(Utils.targetPath).list().length, saved);
			ImageView thumb = grid.getChildAt(0).findViewById(R.id.image);
			assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());
		}
	}
}
