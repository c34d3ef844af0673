/*
 * Exercises the main effect screen end to end under Robolectric, opened from the home screen with
 * the static mode set to 1 and background mode off. A photo arrives through the gallery or through
 * the camera and crop. The tool buttons then fill a horizontal strip whose taps set GPU filters,
 * blend overlap images, or add PhotoView stickers and text to the llimage canvas. Filters are
 * applied in the background, so the helpers poll until the filter object changes. Later tests
 * check the sticker controls, the undo order, and that save and share both produce a JPEG of the
 * whole canvas.
 */
package com.brasaza.fotos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.brasaza.fotos.filter.*;
import com.brasaza.fotos.touch.PhotoView;
import com.devsmart.android.ui.HorizontalListView;

import jp.co.cyberagent.android.gpuimage.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {

	private static EffectActivity open() {
		// Both statics are read by the screen as it starts, so they are reset before every launch
		// to avoid leaking from an earlier test.
		Utils.kindPress = 1;
		Utils.isBackground = false;
		return Screens.openFromHome(R.id.btnEffect, EffectActivity.class);
	}

	private static File jpeg(String name, int w, int h) throws Exception {
		return Screens.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), w, h);
	}

	private static EffectActivity withPhoto() throws Exception {
		EffectActivity a = open();
		// A 600 by 400 photo is picked so that tools which refuse to work without a photo become
		// usable.
		Screens.pickFromGallery(a, jpeg("in.jpg", 600, 400));
		return a;
	}

	private static GPUImageView gpu(Activity a) {
		return a.findViewById(R.id.gpuimage);
	}

	private static ViewGroup canvas(Activity a) {
		return a.findViewById(R.id.llimage);
	}

	private static void press(Activity a, int... ids) {
		for (int id : ids)
			Screens.click(a, id);
	}

	private static void assertPose(View v, float rotation, float scale, float x, float y) {
		// Scale is compared on both axes, so zoom must stay uniform. The 0.001 tolerance absorbs
		// float steps such as 1 + 0.1.
		assertArrayEquals(new float[] { rotation, scale, scale, x, y }, new float[] { v.getRotation(),
				v.getScaleX(), v.getScaleY(), v.getTranslationX(), v.getTranslationY() }, 0.001f);
	}

	/** Taps strip item k and waits for the background task to set a new filter. */
	private static GPUImageFilter pick(Activity a, int k) throws Exception {
		// The filter is compared by identity, so even a new instance of the same class ends the
		// wait. Up to 1000 polls at 5 ms allow about five seconds.
		GPUImageFilter before = gpu(a).getFilter();
		Screens.tapStrip(a, k);
		for (int i = 0; i < 1000 && gpu(a).getFilter() == before; i++) {
			Thread.sleep(5);
			Screens.idle();
		}
		return gpu(a).getFilter();
	}

	private static List<View> texts(Activity a) {
		// Only direct canvas children tagged text are counted; stickers with other tags are
		// ignored.
		List<View> out = new ArrayList<>();
		for (int i = 0; i < canvas(a).getChildCount(); i++)
			if ("text".equals(canvas(a).getChildAt(i).getTag()))
				out.add(canvas(a).getChildAt(i));
		return out;
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal, and the event is dispatched to the view itself
		// rather than through its parent.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void picksPhotoFromGalleryOrCameraThroughCrop() throws Exception {
		EffectActivity a = open();
		// With no photo loaded, opening the screen offers a picker titled Pick a photo that lists
		// Camera and Gallery.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pick a photo", shadowOf(picker).getTitle().toString());
		assertEquals("[Camera, Gallery]", Arrays.toString(shadowOf(picker).getItems()));
		// A 3000 by 4000 gallery pick is copied whole to mOriginalPhotoPath with the same byte
		// length. It is shown fitted to the screen, within both bounds and touching at least one
		// of them.
		File big = jpeg("big.jpg", 3000, 4000);
		Screens.pickFromGallery(a, big);
		assertEquals(big.length(), new File(Utils.mOriginalPhotoPath).length());
		Bitmap shown = gpu(a).getCurrent();
		assertTrue(shown.getWidth() <= Utils.width && shown.getHeight() <= Utils.height);
		assertTrue(shown.getWidth() == Utils.width || shown.getHeight() == Utils.height);

		// Camera path: the capture intent must carry an output URI. A 100 by 50 shot is written
		// through that URI, OK is returned and the crop is answered, after which the shot shows
		// unscaled.
		Screens.click(a, R.id.btnCapture);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File shot = jpeg("shot.jpg", 100, 50);
		try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
			Files.copy(shot.toPath(), o);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Screens.answerCrop(a);
		shown = gpu(a).getCurrent();
		assertEquals("100x50", shown.getWidth() + "x" + shown.getHeight());

		// A recreated screen must still accept a gallery pick and show the new photo.
		EffectActivity again = Screens.recreated(EffectActivity.class);
		Screens.pickFromGallery(again, shot);
		assertEquals(100, gpu(again).getCurrent().getWidth());
	}

	@Test
	public void toolsBeforePhotoOnlyToastAndToolBarScrolls() {
		EffectActivity a = open();
		// The picker is dismissed so that every tool runs with no photo loaded.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		int[] ids = { R.id.btnLoadEffect1, R.id.btnLoadEffect2, R.id.btnLoadOverlapping1,
				R.id.btnLoadOverlapping2, R.id.btnLoadFullSticker, R.id.btnLoadHalfSticker,
				R.id.btnLoadTextFont, R.id.btnLoadSample, R.id.btnLoadTextAlpha, R.id.btnDelete,
				R.id.btnSave, R.id.btnShare };
		// Each expected toast passes either as the bare text or with the prefix You must take a
		// photo before.
		String[] toasts = { "add effect", "add effect", "add overlapping", "add overlapping",
				"add sticker", "add sticker", "add text", "add text", "add alphabet",
				"delete something", "No photo to save", "No photo to share" };
		for (int i = 0; i < ids.length; i++) {
			Screens.click(a, ids[i]);
			String toast = ShadowToast.getTextOfLatestToast();
			assertTrue(toast, toast.equals(toasts[i])
					|| toast.equals("You must take a photo before " + toasts[i]));
			// After each press nothing may change: the canvas has no children, the strip is empty,
			// there is no filter, no activity is started and both panels stay hidden.
			assertEquals(0, canvas(a).getChildCount());
			assertEquals(0, Screens.stripSize(a));
			assertNull(gpu(a).getFilter());
			assertNull(shadowOf(a).getNextStartedActivity());
			assertFalse(a.findViewById(R.id.rlcontrol).isShown() || a.findViewById(R.id.rltext).isShown());
		}
		ViewGroup bar = a.findViewById(R.id.hsvcontrol);
		// The tool row is wider than its scroller, so the next button must scroll it to the right.
		assertTrue(bar.getChildAt(0).getWidth() > bar.getWidth());
		Screens.click(a, R.id.btnnextcontrol);
		Screens.idle();
		assertTrue(bar.getScrollX() > 0);
	}

	@Test
	public void effectStripSetsEachFilterAndScrolls() throws Exception {
		EffectActivity a = withPhoto();
		Screens.click(a, R.id.btnLoadEffect1);
		String[] names = a.getResources().getStringArray(R.array.effect_array);
		assertEquals(22, Screens.stripSize(a));
		HorizontalListView strip = a.findViewById(R.id.rootlayout);
		ViewGroup row = (ViewGroup) strip.getChildAt(0);
		Class<?>[] types = { NoneFilter.class, IFXprollFilter.class, IFAmaroFilter.class,
				IFBrannanFilter.class, IFEarlybirdFilter.class, IFHefeFilter.class, IFHudsonFilter.class,
				IFInkwellFilter.class, IFLomoFilter.class, IFLordKelvinFilter.class,
				IFNashvilleFilter.class, IFRiseFilter.class, IFSierraFilter.class, IFSutroFilter.class,
				IFToasterFilter.class, IFValenciaFilter.class, IFWaldenFilter.class, IF1977Filter.class,
				GPUImageVignetteFilter.class, GPUImageToneCurveFilter.class,
				GPUImageLookupFilter.class, GPUImageMonochromeFilter.class };
		for (int k = 0; k < 22; k++) {
			TextView name = row.getChildAt(k).findViewById(R.id.text);
			assertEquals(names[k], name.getText().toString());
			assertEquals("entry " + k, types[k], pick(a, k).getClass());
		}
		// Entry 19's tone curve must hold four composite control points, read by reflection. Entry
		// 20's lookup filter must hold a bitmap.
		GPUImageFilter tone = pick(a, 19);
		assertEquals(4, ((Object[]) ReflectionHelpers.getField(tone, "mRgbCompositeControlPoints")).length);
		assertNotNull(((GPUImageLookupFilter) pick(a, 20)).getBitmap());
		// The 22-entry row is wider than the strip, so scrolling past the end clamps to row width
		// minus strip width.
		assertTrue(row.getWidth() > strip.getWidth());
		strip.scrollTo(row.getWidth(), 0);
		assertEquals(row.getWidth() - strip.getWidth(), strip.getScrollX());
	}

	@Test
	public void complexStripSetsEachFilter() throws Exception {
		EffectActivity a = withPhoto();
		Screens.click(a, R.id.btnLoadEffect2);
		// The second effect button fills the strip with eight filters, again starting with
		// NoneFilter.
		assertEquals(8, Screens.stripSize(a));
		Class<?>[] types = { NoneFilter.class, GPUImageEmbossFilter.class,
				GPUImageSaturationFilter.class, GPUImageSobelEdgeDetection.class,
				GPUImageGrayscaleFilter.class, GPUImageSharpenFilter.class,
				GPUImageColorInvertFilter.class, GPUImageSepiaFilter.class };
		for (int k = 0; k < 8; k++)
			assertEquals("entry " + k, types[k], pick(a, k).getClass());
	}

	@Test
	public void overlapBlendsFromOriginalForBothFolders() throws Exception {
		EffectActivity a = withPhoto();
		Bitmap original = gpu(a).getCurrent();
		int[] before = pixels(original);
		// Both overlap folders go through the same checks.
		for (int button : new int[] { R.id.btnLoadOverlapping1, R.id.btnLoadOverlapping2 }) {
			Screens.click(a, button);
			Screens.tapStrip(a, 0);
			Bitmap first = gpu(a).getCurrent();
			assertNotSame(original, first);
			int[] blend = pixels(first);
			int changed = 0;
			for (int i = 0; i < blend.length; i++) {
				// Shifts of 0, 8 and 16 cover blue, green and red and skip alpha. The blend may
				// only lighten each channel, within 2 for rounding, and at least one pixel must
				// change.
				for (int sh = 0; sh < 24; sh += 8)
					assertTrue((blend[i] >> sh & 255) >= (before[i] >> sh & 255) - 2);
				changed += blend[i] != before[i] ? 1 : 0;
			}
			assertTrue(changed > 0);
			// Picking entry 1 and then entry 0 again must reproduce the first blend exactly. So
			// each pick blends from the untouched original, not from the last result.
			Screens.tapStrip(a, 1);
			Screens.tapStrip(a, 0);
			assertArrayEquals(blend, pixels(gpu(a).getCurrent()));
			assertArrayEquals(before, pixels(original));
		}
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	@Test
	public void stickerToolsAddHalfWidthTaggedStickers() throws Exception {
		EffectActivity a = withPhoto();
		// These are parallel arrays: tool button i must add a sticker tagged with kind i.
		int[] ids = Screens.STICKER_TOOLS;
		String[] kinds = Screens.STICKER_KINDS;
		for (int i = 0; i < ids.length; i++) {
			Screens.click(a, ids[i]);
			Screens.tapStrip(a, 1);
			View s = canvas(a).getChildAt(canvas(a).getChildCount() - 1);
			assertTrue(s instanceof PhotoView);
			assertEquals(kinds[i], s.getTag());
			// Every sticker is a PhotoView half the screen wide, and each tool adds exactly one
			// canvas child.
			assertEquals(Utils.width / 2, s.getLayoutParams().width);
			assertEquals(i + 1, canvas(a).getChildCount());
		}
	}

	@Test
	public void typedTextMakesOneStickerRedrawnByColourAndFont() throws Exception {
		EffectActivity a = withPhoto();
		Screens.click(a, R.id.btnLoadTextFont);
		// The text panel opens, and OK turns the typed word into one text sticker with a single
		// child view.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rltext).getVisibility());
		((EditText) a.findViewById(R.id.edttext)).setText("Hello");
		Screens.click(a, R.id.imgok);
		List<View> text = texts(a);
		assertEquals(1, text.size());
		assertEquals(1, ((ViewGroup) text.get(0)).getChildCount());
		Bitmap white = ((BitmapDrawable) text.get(0).getBackground()).getBitmap();
		ViewGroup colours = a.findViewById(R.id.llcolor);
		// Colour 2 must replace the text sticker rather than add a second one, and the replacement
		// has a new background bitmap.
		colours.getChildAt(2).performClick();
		text = texts(a);
		assertEquals(1, text.size());
		Bitmap red = ((BitmapDrawable) text.get(0).getBackground()).getBitmap();
		assertNotSame(white, red);
		int[] p = pixels(red);
		int k = 0;
		// Antialiased edges are partly transparent, so the scan skips to the first fully opaque
		// pixel, which must hold the exact colour value below.
		while (p[k] >>> 24 < 255)
			k++;
		assertEquals(0xffe53935, p[k]);
		((ViewGroup) a.findViewById(R.id.llfont)).getChildAt(0).performClick();
		text = texts(a);
		assertEquals(1, text.size());
		Bitmap font = ((BitmapDrawable) text.get(0).getBackground()).getBitmap();
		assertNotEquals(red.getWidth(), font.getWidth());
		Screens.click(a, R.id.btnLoadTextFont);
		((EditText) a.findViewById(R.id.edttext)).setText("  ");
		Screens.click(a, R.id.imgok);
		assertEquals(0, texts(a).size());
	}

	private static PhotoView addSticker(Activity a, int k) {
		// Uses the full-sticker strip and returns the newest canvas child, which is the sticker
		// just added.
		Screens.click(a, R.id.btnLoadFullSticker);
		Screens.tapStrip(a, k);
		return (PhotoView) canvas(a).getChildAt(canvas(a).getChildCount() - 1);
	}

	@Test
	public void stickerControlsActOnTheTouchedSticker() throws Exception {
		EffectActivity a = withPhoto();
		PhotoView s1 = addSticker(a, 0), s2 = addSticker(a, 1);
		// Touch down selects s1: it gains one child while s2 has none, and the sticker controls
		// replace the other panels.
		touch(s1, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(1, s1.getChildCount());
		assertEquals(0, s2.getChildCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlstickercontrol).getVisibility());
		assertFalse(a.findViewById(R.id.rlcontrol).isShown() || a.findViewById(R.id.rltext).isShown());
		// Moving the touch by (30, 40) shifts s1 from its starting point at (50, 200), where s2
		// still sits, to (80, 240).
		touch(s1, MotionEvent.ACTION_MOVE, 40, 50);
		assertPose(s1, 0, 1, 80, 240);
		// Each button steps 10 degrees, 0.1 of scale or 10 pixels. Rotate left, zoom in, left and
		// up give -10, 1.1 and (70, 230). The doubled opposite presses then give 10, 0.9 and (90,
		// 250).
		press(a, R.id.btnrotateleft, R.id.btnzoomin, R.id.btnleft, R.id.btnup);
		assertPose(s1, -10, 1.1f, 70, 230);
		press(a, R.id.btnrotateright, R.id.btnrotateright, R.id.btnzoomout, R.id.btnzoomout,
				R.id.btnright, R.id.btnright, R.id.btndown, R.id.btndown);
		assertPose(s1, 10, 0.9f, 90, 250);
		assertPose(s2, 0, 1, 50, 200);
		// Touching s2 moves the selection to it. Delete then removes only the selected sticker and
		// hides the controls.
		touch(s2, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(0, s1.getChildCount());
		assertEquals(1, s2.getChildCount());
		Screens.click(a, R.id.btndeleteSticker);
		assertNull(s2.getParent());
		assertSame(canvas(a), s1.getParent());
		assertEquals(View.GONE, a.findViewById(R.id.rlstickercontrol).getVisibility());
	}

	@Test
	public void undoRemovesNewestThenResetsFilter() throws Exception {
		EffectActivity a = withPhoto();
		Screens.click(a, R.id.btnLoadEffect1);
		pick(a, 1);
		PhotoView s1 = addSticker(a, 0), s2 = addSticker(a, 1);
		// Undo removes stickers newest first and only then resets the filter to NoneFilter, and
		// that last step shows the finish all! toast.
		Screens.click(a, R.id.btnDelete);
		assertNull(s2.getParent());
		assertSame(canvas(a), s1.getParent());
		Screens.click(a, R.id.btnDelete);
		assertEquals(0, canvas(a).getChildCount());
		assertTrue(gpu(a).getFilter() instanceof IFXprollFilter);
		Screens.click(a, R.id.btnDelete);
		assertTrue(gpu(a).getFilter() instanceof NoneFilter);
		assertEquals("finish all!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveWritesCompositeToAlbumAndShareOffersIt() throws Exception {
		EffectActivity a = withPhoto();
		// A sticker is added so the saved file can show that stickers are composited into it.
		addSticker(a, 0);
		// Save writes exactly one JPEG into targetPath and registers it with MediaStore under its
		// DATA path. It then shows a success toast and opens the album screen.
		Screens.click(a, R.id.btnSave);
		Screens.settle();
		assertEquals("Save successful", ShadowToast.getTextOfLatestToast());
		assertEquals(AlbumActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		File[] saved = new File(Utils.targetPath).listFiles();
		assertEquals(1, saved.length);
		assertComposite(a, saved[0]);
		ContentValues v = shadowOf(a.getContentResolver()).getInsertStatements()
				.get(0).getContentValues();
		assertEquals(saved[0].getAbsolutePath(), v.getAsString(MediaStore.Images.Media.DATA));

		// Share wraps an image/jpeg SEND intent in a chooser. Its stream is the file at
		// mOriginalPhotoPath, which must hold the same composite.
		Screens.click(a, R.id.btnShare);
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(new File(Utils.mOriginalPhotoPath)),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertComposite(a, new File(Utils.mOriginalPhotoPath));
	}

	/** The JPEG is the canvas: red photo left, blue right, the pink sticker at (50, 200). */
	private static void assertComposite(Activity a, File f) {
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		// The JPEG must have the size of the canvas, not of the photo.
		assertEquals(canvas(a).getWidth(), b.getWidth());
		assertEquals(canvas(a).getHeight(), b.getHeight());
		int red = b.getPixel(10, 10), blue = b.getPixel(b.getWidth() - 10, 10);
		// The pink sample lies a quarter of the screen width inside the sticker's starting point
		// at (50, 200), within a sticker that is half the screen wide.
		int pink = b.getPixel(50 + Utils.width / 4, 200 + Utils.width / 4);
		assertTrue(Color.red(red) > 200 && Color.blue(red) < 60);
		assertTrue(Color.blue(blue) > 200 && Color.red(blue) < 60);
		assertTrue(Color.red(pink) > 200 && Color.green(pink) > 90 && Color.blue(pink) > 130);
	}
}
