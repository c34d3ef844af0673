/*
 * Drives the crop screen through Robolectric, setting the static Utils fields that choose its mode
 * before each launch. Aspect ratios for each mode or ratio button are checked by measuring the
 * cropped bitmap. Rotation is checked by where the red side of the test photo ends up. The result
 * the screen returns is checked on save, discard and unusable input. The helper rewrites a 400 by
 * 300 JPEG at one cache path each time, so a save overwrites that same input file.
 */
package com.brasaza.fotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

	private final File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");

	private CropImageActivity open(Intent intent) {
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		Screens.idle();
		return crop;
	}

	private CropImageActivity open(int kindPress) throws Exception {
		// kindPress is static and read when the screen starts, so it has to be set before the
		// launch.
		Utils.kindPress = kindPress;
		Screens.jpeg(photo, 400, 300);
		return open(new Intent().putExtra("image-path", photo.getPath()));
	}

	/** The width / height of the crop the window takes now. */
	private static float ratio(Activity crop) {
		// The ratio comes from the crop the view would produce right now, so it reflects the last
		// button pressed.
		Bitmap b = ((CropImageView) crop.findViewById(R.id.CropImageView)).getCroppedImage();
		return (float) b.getWidth() / b.getHeight();
	}

	private static boolean red(Bitmap b, int x, int y) {
		int c = b.getPixel(x, y);
		// Loose thresholds tolerate JPEG colour noise while still telling red apart from other
		// colours.
		return Color.red(c) > 200 && Color.blue(c) < 60;
	}

	@Test
	public void ratioButtonsSetScreenSquareAndTurnedRatios() throws Exception {
		// With isBackground false, mode 1 shows all three ratio buttons. Square gives 1, cropli
		// gives the inverse of the screen ratio and cropsd gives the screen ratio, each within
		// 0.02.
		Utils.isBackground = false;
		CropImageActivity crop = open(1);
		float screen = (float) Utils.width / Utils.height;
		int[] buttons = { R.id.cropsq, R.id.cropli, R.id.cropsd };
		float[] ratios = { 1f, 1 / screen, screen };
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, crop.findViewById(buttons[i]).getVisibility());
			crop.findViewById(buttons[i]).performClick();
			assertEquals(ratios[i], ratio(crop), 0.02f);
		}
		// Turning isBackground on hides the cropsd button in the same mode.
		Utils.isBackground = true;
		assertEquals(View.GONE, open(1).findViewById(R.id.cropsd).getVisibility());
	}

	@Test
	public void otherModesUseCellOrScreenRatio() throws Exception {
		// Mode 2 takes its ratio from widthtmp over heighttmp, 100 / 50 = 2. Modes 3 to 6 all use
		// the screen's width over height.
		Utils.widthtmp = 100;
		Utils.heighttmp = 50;
		assertEquals(2f, ratio(open(2)), 0.02f);
		for (int kind = 3; kind <= 6; kind++)
			assertEquals((float) Utils.width / Utils.height, ratio(open(kind)), 0.02f);
	}

	@Test
	public void rotateButtonsTurnThePhoto() throws Exception {
		CropImageActivity crop = open(3);
		CropImageView view = crop.findViewById(R.id.CropImageView);
		// Turning left brings the red side, which starts on the left, down to the bottom edge.
		// Turning back right returns it to the left edge.
		crop.findViewById(R.id.rotateLeft).performClick();
		Bitmap b = view.getCroppedImage();
		assertTrue(red(b, b.getWidth() / 2, b.getHeight() - 3) && !red(b, b.getWidth() / 2, 2));
		crop.findViewById(R.id.rotateRight).performClick();
		b = view.getCroppedImage();
		assertTrue(red(b, 2, b.getHeight() / 2) && !red(b, b.getWidth() - 3, b.getHeight() / 2));
	}

	@Test
	public void saveWritesScaledCropOverFileInBackground() throws Exception {
		// In mode 2, saving scales the crop to exactly widthtmp by heighttmp (100 by 50) and
		// writes it over the input path while a saving dialog shows.
		Utils.widthtmp = 100;
		Utils.heighttmp = 50;
		CropImageActivity crop = open(2);
		crop.findViewById(R.id.save).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(crop.getString(R.string.saving_image), shadowOf(dialog).getMessage());
		Screens.settle();
		assertFalse(dialog.isShowing());
		// The result intent carries the same path back under image-path, and the screen finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(photo.getPath(), shadowOf(crop).getResultIntent().getStringExtra("image-path"));
		assertTrue(crop.isFinishing());
		View view = crop.findViewById(R.id.CropImageView);
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
		assertEquals(100, saved.getWidth());
		assertEquals(50, saved.getHeight());
		// Red on the left and not on the right shows that the saved crop kept the photo's
		// orientation.
		assertTrue(red(saved, 10, 25) && !red(saved, 90, 25));
	}

	@Test
	public void discardCancels() throws Exception {
		CropImageActivity crop = open(3);
		// Discard reports RESULT_CANCELED and finishes the screen.
		crop.findViewById(R.id.discard).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());
	}

	@Test
	public void closesWithoutExtrasOrReadablePhoto() throws Exception {
		// A missing extra, a text file named like a JPEG and a nonexistent path must each make the
		// screen finish at once instead of showing a crop.
		Utils.kindPress = 1;
		File text = new File(photo.getParentFile(), "note.jpg");
		try (FileWriter w = new FileWriter(text)) {
			w.write("not a photo");
		}
		assertTrue(open(new Intent()).isFinishing());
		assertTrue(open(new Intent().putExtra("image-path", text.getPath())).isFinishing());
		assertTrue(open(new Intent().putExtra("image-path", "/nonexistent/x.jpg")).isFinishing());
	}
}
