/*
 * Robolectric tests that drive the frame editor from the home screen. open() presets the static
 * Utils fields and drains pending activity starts. withPhoto() adds a 400 x 300 gallery photo.
 * Each test then clicks tools, taps strip entries and inspects the llimage canvas and the
 * GPUImageView. The helpers read state only from the views: frame() finds the single non-PhotoView
 * child, image() takes a sticker's background bitmap, and assertNear compares colours byte by byte
 * to absorb JPEG loss. The tests cover camera and gallery input, the frame, pattern, effect and
 * sticker strips, text, save, share and undo.
 */
package com.brasaza.fotos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.fotos.filter.*;
import com.brasaza.fotos.touch.PhotoView;

import jp.co.cyberagent.android.gpuimage.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorActivityTest {

	/**
	 * The Utils fields are static and keep their values from earlier tests in the same process, so
	 * they are set before every open. The loop empties the queue of started activities, so each
	 * test's first getNextStartedActivityForResult sees only what the editor itself started.
	 */
	private FrameEditorActivity open() {
		Utils.kindPress = 3;
		Utils.isBackground = false;
		FrameEditorActivity editor = Screens.openFromHome(R.id.btnFrame, FrameEditorActivity.class);
		while (shadowOf(editor).getNextStartedActivityForResult() != null)
			; // Robolectric still lists the home's start of the editor
		return editor;
	}

	/** The editor with a 400 x 300 photo (red left, blue right) from the gallery. */
	private FrameEditorActivity withPhoto() throws Exception {
		FrameEditorActivity editor = open();
		Screens.pickFromGallery(editor, Screens.jpeg(new File(editor.getCacheDir(), "pick.jpg"), 400, 300));
		return editor;
	}

	private static ViewGroup canvas(Activity editor) {
		return editor.findViewById(R.id.llimage);
	}

	private static GPUImageView gpu(Activity editor) {
		return editor.findViewById(R.id.gpuimage);
	}

	/** The bitmap of the one frame view (the overlay that is no sticker), or null. */
	private static Bitmap frame(Activity editor) {
		Bitmap frame = null;
		for (int i = 0; i < canvas(editor).getChildCount(); i++)
			if (!(canvas(editor).getChildAt(i) instanceof PhotoView)) {
				assertNull("a second frame view", frame);
				frame = ((BitmapDrawable) ((ImageView) canvas(editor).getChildAt(i)).getDrawable()).getBitmap();
			}
		return frame;
	}

	/**
	 * Stickers hold their picture as a BitmapDrawable background, not as an image drawable.
	 */
	private static Bitmap image(View sticker) {
		return ((BitmapDrawable) sticker.getBackground()).getBitmap();
	}

	/** Colours within JPEG error of each other. */
	private static void assertNear(int expected, int actual) {
		// Checks all four bytes (alpha, red, green, blue) at shifts 24, 16, 8 and 0. For Color.RED
		// against 0xfff01010 the differences are 0, 15, 16 and 16, all under 48, so the check
		// passes. A difference of 48 or more in any channel fails it.
		for (int shift = 0; shift <= 24; shift += 8)
			assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 48);
	}

	@Test
	public void cameraPhotoIsCroppedAndShown() throws Exception {
		FrameEditorActivity editor = open();
		// Item 0 of the source dialog is the camera; the next line asserts that the intent it
		// starts is ACTION_IMAGE_CAPTURE.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Cancelled: no crop; the photo button asks again.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// A cancelled capture leaves no crop screen queued.
		assertNull(shadowOf(editor).getNextStartedActivityForResult());
		Screens.click(editor, R.id.btnCapture);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		// The camera writes to the output it was given (here the app's provider).
		File shot = Screens.jpeg(new File(editor.getCacheDir(), "shot.jpg"), 400, 300);
		try (OutputStream out = editor.getContentResolver().openOutputStream(output)) {
			out.write(Files.readAllBytes(shot.toPath()));
		}
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		Screens.answerCrop(editor);
		Bitmap photo = gpu(editor).getCurrent();
		int w = photo.getWidth(), h = photo.getHeight();
		// A 400 x 300 shot keeps its 4:3 ratio when scaled to the canvas width. For example, with
		// Utils.width 720 the height must be 720 * 3 / 4 = 540.
		assertEquals(Utils.width, w); // bounded to the canvas, ratio kept
		assertEquals(w * 3 / 4, h);
		// The sample points sit at one eighth and seven eighths of the width, well inside the red
		// and blue halves, so the crop must not have mirrored or shifted the picture.
		assertNear(Color.RED, photo.getPixel(w / 8, h / 2));
		assertNear(Color.BLUE, photo.getPixel(w * 7 / 8, h / 2));

		// A recreated editor must still scale a gallery pick to the canvas width.
		FrameEditorActivity again = Screens.recreated(FrameEditorActivity.class);
		Screens.pickFromGallery(again, shot);
		assertEquals(Utils.width, gpu(again).getCurrent().getWidth());
	}

	@Test
	public void everyToolBeforeAPhotoOnlyShowsItsToast() {
		FrameEditorActivity editor = open();
		int[] tools = { R.id.btnLoadframe, R.id.btnLoadPattern, R.id.btnLoadEffect, R.id.btnLoadFullSticker,
				R.id.btnLoadHalfSticker, R.id.btnLoadTextFont, R.id.btnLoadSample, R.id.btnLoadTextAlpha,
				R.id.btnDelete, R.id.btnSave, R.id.btnShare };
		String[] toasts = { "add frame", "add frame", "add effect", "add sticker", "add sticker", "add text",
				"add text", "add alphabet", "delete something", "No photo to save", "No photo to share" };
		for (int i = 0; i < tools.length; i++) {
			Screens.click(editor, tools[i]);
			// Only the endings of the toasts are compared, so any prefix the editor adds is
			// allowed.
			assertTrue(toasts[i], ShadowToast.getTextOfLatestToast().endsWith(toasts[i]));
		}
		// The total shows that each click raised exactly one toast. The later checks show that no
		// control panel opened, no strip was filled, nothing was added to the canvas and no
		// activity was started.
		assertEquals(tools.length, ShadowToast.shownToastCount());
		assertEquals(View.GONE, editor.findViewById(R.id.rlcontrol).getVisibility());
		assertEquals(0, Screens.stripSize(editor));
		assertEquals(0, canvas(editor).getChildCount());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void frameLaysOverThePhotoAndIsReplacedRemovedAndClearedByANewPhoto() throws Exception {
		FrameEditorActivity editor = withPhoto();
		Screens.click(editor, R.id.btnLoadframe);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.rlcontrol).getVisibility());
		// The strip has four entries: entry 0 removes the frame, as the tap further down shows,
		// and entries 1 to 3 are frames.
		assertEquals(4, Screens.stripSize(editor));
		Screens.tapStrip(editor, 1);
		// The frame must match the photo's width and the canvas's aspect ratio. For example, with
		// a photo 720 wide and a canvas of 1080 x 810, h = 720 * 810 / 1080 = 540.
		int w = gpu(editor).getCurrent().getWidth(), h = w * canvas(editor).getHeight() / canvas(editor).getWidth();
		assertEquals(w, frame(editor).getWidth());
		assertEquals(h, frame(editor).getHeight());
		assertEquals(0xffe53935, frame(editor).getPixel(1, h / 2));
		// The frame is opaque at its left edge but fully transparent (0) at its centre, so the
		// photo shows through.
		assertEquals(0, frame(editor).getPixel(w / 2, h / 2));
		Screens.tapStrip(editor, 2);
		assertEquals(0xff1e88e5, frame(editor).getPixel(1, h / 2));
		Screens.tapStrip(editor, 0);
		assertNull(frame(editor));
		// A new photo starts afresh: the frame goes, and the next one is laid anew.
		Screens.tapStrip(editor, 1);
		Screens.click(editor, R.id.btnCapture);
		Screens.pickFromGallery(editor, new File(editor.getCacheDir(), "pick.jpg"));
		assertNull(frame(editor));
		Screens.click(editor, R.id.btnLoadframe);
		Screens.tapStrip(editor, 3);
		assertNotNull(frame(editor));
	}

	@Test
	public void patternFrameTilesThePatternAroundATransparentWindow() throws Exception {
		FrameEditorActivity editor = withPhoto();
		Screens.click(editor, R.id.btnLoadPattern);
		// The pattern strip follows the frame strip's layout: entry 0 clears the frame and the
		// others tile a pattern.
		assertEquals(4, Screens.stripSize(editor));
		Screens.tapStrip(editor, 1);
		Bitmap frame = frame(editor);
		assertEquals(gpu(editor).getCurrent().getWidth(), frame.getWidth()); // its height: see the frame test
		assertEquals(0xff8e24aa, frame.getPixel(1, 1));
		assertEquals(0, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
		Screens.tapStrip(editor, 3);
		assertEquals(0xfffb8c00, frame(editor).getPixel(1, 1));
		Screens.tapStrip(editor, 0);
		assertNull(frame(editor));
	}

	@Test
	public void effectStripSetsEachFilter() throws Exception {
		FrameEditorActivity editor = withPhoto();
		Class<?>[] expected = { NoneFilter.class, IFXprollFilter.class, IFAmaroFilter.class, IFBrannanFilter.class,
				IFEarlybirdFilter.class, IFHefeFilter.class, IFHudsonFilter.class, IFInkwellFilter.class,
				IFLomoFilter.class, IFLordKelvinFilter.class, IFNashvilleFilter.class, IFRiseFilter.class,
				IFSierraFilter.class, IFSutroFilter.class, IFToasterFilter.class, IFValenciaFilter.class,
				IFWaldenFilter.class, IF1977Filter.class, GPUImageVignetteFilter.class,
				GPUImageToneCurveFilter.class, GPUImageLookupFilter.class, GPUImageMonochromeFilter.class };
		Screens.click(editor, R.id.btnLoadEffect);
		assertEquals(expected.length, Screens.stripSize(editor));
		String[] names = editor.getResources().getStringArray(R.array.effect_array);
		// Walking from the last entry down to 0 means each tap replaces a different filter, and
		// NoneFilter is checked after a real filter was set rather than against the starting
		// state.
		for (int k = expected.length - 1; k >= 0; k--) {
			View item = Screens.tapStrip(editor, k);
			Screens.settle();
			assertEquals(names[k], ((TextView) item.findViewById(R.id.text)).getText().toString());
			// assertSame on the Class objects requires the exact filter class; a subclass would
			// fail.
			assertSame(names[k], expected[k], gpu(editor).getFilter().getClass());
		}
	}

	@Test
	public void stickerStripsAndTypedTextGoOnTheCanvas() throws Exception {
		FrameEditorActivity editor = withPhoto();
		int[] tools = Screens.STICKER_TOOLS;
		String[] kinds = Screens.STICKER_KINDS;
		int[] second = { 0xffea80fc, 0xffffd740, 0xff00897b, 0xff5e35b1 }; // entry 1 of each strip
		for (int i = 0; i < tools.length; i++) {
			Screens.click(editor, tools[i]);
			assertEquals(3, Screens.stripSize(editor));
			Screens.tapStrip(editor, 1);
			// Each tap appends one sticker and no frame has been laid, so sticker i is child i.
			View sticker = canvas(editor).getChildAt(i);
			assertEquals(kinds[i], sticker.getTag());
			// Each sticker is laid half the canvas width wide.
			assertEquals(Utils.width / 2, sticker.getLayoutParams().width);
			Bitmap image = image(sticker);
			assertEquals(second[i], image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
		}
		Screens.click(editor, R.id.btnLoadTextFont);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.rltext).getVisibility());
		((EditText) editor.findViewById(R.id.edttext)).setText(" Hi ");
		Screens.click(editor, R.id.imgok);
		PhotoView text = canvas(editor).findViewWithTag("text");
		assertTrue(has(text, Color.WHITE));
		assertEquals(1, text.getChildCount()); // selected: it holds the border
		((ViewGroup) editor.findViewById(R.id.llcolor)).getChildAt(2).performClick();
		assertTrue(has(text, 0xffe53935));
		int width = image(text).getWidth();
		((ViewGroup) editor.findViewById(R.id.llfont)).getChildAt(0).performClick();
		assertTrue(has(text, 0xffe53935));
		assertNotEquals(width, image(text).getWidth());
		// The four stickers plus the one text view.
		assertEquals(5, canvas(editor).getChildCount());
	}

	/**
	 * Scans every pixel for an exact ARGB match and stops at the first one. It returns false only
	 * after the whole bitmap has been searched.
	 */
	private static boolean has(View sticker, int colour) {
		Bitmap image = image(sticker);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getPixel(x, y) == colour)
					return true;
		return false;
	}

	@Test
	public void undoSaveAndShareTakeTheFrame() throws Exception {
		FrameEditorActivity editor = withPhoto();
		Screens.click(editor, R.id.btnLoadframe);
		Screens.tapStrip(editor, 2);
		Screens.click(editor, R.id.btnLoadFullSticker);
		Screens.tapStrip(editor, 0);
		Screens.click(editor, R.id.btnSave);
		Screens.settle();
		assertEquals("Save successful", ShadowToast.getTextOfLatestToast());
		assertEquals(AlbumActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent()
				.getClassName());
		// Exactly one file is expected, so the target folder must hold nothing else from this
		// test. The media insert must record that file's path.
		File[] saved = new File(Utils.targetPath).listFiles();
		assertEquals(1, saved.length);
		assertEquals(saved[0].getAbsolutePath(), shadowOf(editor.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.Images.Media.DATA));
		Screens.click(editor, R.id.btnShare);
		Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
		Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		// Both pictures: the photo (red on the left) in the frame's blue ring, the sticker at 50,150.
		for (String path : new String[] { saved[0].getAbsolutePath(), stream.getPath() }) {
			Bitmap jpeg = BitmapFactory.decodeFile(path);
			// The written JPEG has the on-screen canvas width, not the photo's width.
			assertEquals(canvas(editor).getWidth(), jpeg.getWidth());
			assertNear(0xff1e88e5, jpeg.getPixel(3, jpeg.getHeight() / 2));
			assertNear(Color.RED, jpeg.getPixel(jpeg.getWidth() / 6, jpeg.getHeight() - 30));
			assertNear(0xffff80ab, jpeg.getPixel(50 + Utils.width / 4, 150 + Utils.width / 4));
		}
		// Undo takes the sticker, then the frame; a frame after that is laid anew.
		Screens.click(editor, R.id.btnDelete);
		assertEquals(1, canvas(editor).getChildCount());
		assertNotNull(frame(editor));
		Screens.click(editor, R.id.btnDelete);
		// With the sticker gone, the second undo removes the frame, leaving the canvas empty.
		assertEquals(0, canvas(editor).getChildCount());
		Screens.click(editor, R.id.btnLoadframe);
		Screens.tapStrip(editor, 1);
		assertNotNull(frame(editor));
		Screens.click(editor, R.id.btnDelete);
		Screens.click(editor, R.id.btnDelete);
		// Undo on an empty canvas only raises this toast.
		assertEquals("finish all!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, canvas(editor).getChildCount());
	}
}
