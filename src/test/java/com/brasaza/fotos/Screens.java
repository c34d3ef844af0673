/*
 * Shared steps for the screens' tests: starting editors from MainActivity or through a recreate,
 * writing a test JPEG, and answering the gallery and crop requests an editor makes by feeding the
 * recorded intents back through Robolectric shadows. Most steps end with idle() so that work a
 * step queued on the main looper has run before the test asserts. The strip helpers expect
 * R.id.rootlayout to be a HorizontalListView whose first child holds the item views.
 */
package com.brasaza.fotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.devsmart.android.ui.HorizontalListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Drives the screens as a user and the system would, for the screens' tests. */
final class Screens {

	/** The sticker tools of the editors and the kind each tags its stickers with. */
	static final int[] STICKER_TOOLS = { R.id.btnLoadFullSticker, R.id.btnLoadHalfSticker,
			R.id.btnLoadSample, R.id.btnLoadTextAlpha };
	/**
	 * Read in step with STICKER_TOOLS: the tool at index i tags its stickers with the kind at
	 * index i, so both arrays must keep the same order and length.
	 */
	static final String[] STICKER_KINDS = { "cutesticker", "candysticker", "stickertext", "alphatext" };

	private Screens() {
	}

	/** Runs what is queued on the main thread. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the background tasks and their posted results are done. */
	static void settle() throws InterruptedException {
		// Twenty rounds of idle and a 20 ms sleep give background threads at least 400 ms to post
		// their results, and each round runs what they posted so far.
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(20);
		}
		// Runs whatever was posted during the last sleep.
		idle();
	}

	/** Presses the view with the id and runs what the press queued. */
	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** Starts MainActivity, presses the button and starts the editor it asks for. */
	static <T extends Activity> T openFromHome(int buttonId, Class<T> editor) {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(buttonId).performClick();
		// The editor is built from this recorded intent, so it gets the same extras the home
		// screen put there.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(editor.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(editor, intent).setup().get();
	}

	/** Starts the editor, then has the system recreate it from its saved state, as on turning. */
	static <T extends Activity> T recreated(Class<T> editor) {
		return Robolectric.buildActivity(editor).setup().recreate().get();
	}

	/** A w x h JPEG, red on its left half and blue on its right half. */
	static File jpeg(File file, int w, int h) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		// For w = 100 the blue rectangle covers x 50 to 100, so columns 0 to 49 stay red; an odd
		// width gives the extra column to blue.
		new Canvas(bitmap).drawRect(w / 2, 0, w, h, blue);
		// The parent folder may not exist yet, and FileOutputStream fails without it.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG is lossy, so pixels read back are near red and blue rather than exact.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	/**
	 * Picks a photo from the gallery in the picker dialog, answers the gallery's request with the
	 * JPEG and the crop screen's request with the copied photo, as those screens would.
	 */
	static void pickFromGallery(Activity editor, File jpeg) {
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(picker);
		// Index 1 is taken as the gallery entry of the picker's list.
		shadowOf(picker).clickOnItem(1);
		Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery's answer is a file Uri of the JPEG; the editor is expected to react by
		// asking the crop screen next.
		shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		answerCrop(editor);
	}

	/** Answers the crop request the editor made with the path it asked to crop. */
	static void answerCrop(Activity editor) {
		Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		String path = crop.getStringExtra("image-path");
		// The editor must already have copied the picked photo to Utils.mOriginalPhotoPath before
		// asking for the crop, or this fails.
		assertEquals(Utils.mOriginalPhotoPath, path);
		// Answers with the same path, as if the crop left the photo where it was.
		shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", path));
		idle();
	}

	/** Lays out the editor's strip and taps its item at the position. */
	static View tapStrip(Activity editor, int position) {
		// Lets the strip's layout pass run, which is when the items are built from the adapter.
		idle();
		HorizontalListView strip = editor.findViewById(R.id.rootlayout);
		// Child 0 is the strip's row of item views; a position past its end gives null and the
		// click throws.
		View item = ((ViewGroup) strip.getChildAt(0)).getChildAt(position);
		item.performClick();
		return item;
	}

	/** The number of items the editor's strip shows. */
	static int stripSize(Activity editor) {
		idle();
		HorizontalListView strip = editor.findViewById(R.id.rootlayout);
		return ((ViewGroup) strip.getChildAt(0)).getChildCount();
	}
}
