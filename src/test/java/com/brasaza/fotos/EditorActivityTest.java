/*
 * Tests the editor screen that frames a single photo. It opens from the photo path extra, shows
 * the photo at screen width in a GPU image view, and draws the border as a separate bitmap whose
 * centre stays transparent. The effect, colour and pattern strips either change the filter or
 * redraw that border. Saving writes the bordered picture back over the input file and returns its
 * path.
 */
package com.brasaza.fotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

	private final File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edit.jpg");

	private static EditorActivity open(Intent intent) {
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
		Screens.idle();
		return editor;
	}

	private EditorActivity open(int w, int h) throws Exception {
		// Each launch rewrites the same cache file, so a test can reopen the screen with a new
		// photo size.
		Screens.jpeg(photo, w, h);
		return open(new Intent().putExtra(EditorActivity.IMAGE_PATH, photo.getPath()));
	}

	private static Bitmap border(Activity editor) {
		// The border is read straight from the border ImageView, whose drawable must be a
		// BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.idborder)).getDrawable()).getBitmap();
	}

	/** How far in from the left (across) or top edge the colour first shows on the middle line. */
	private static int inset(Bitmap b, boolean across, int colour) {
		// Steps in from the edge until the colour matches. If the colour never appears, the scan
		// runs past the bitmap and getPixel throws, which fails the test.
		int i = 0;
		while ((across ? b.getPixel(i, b.getHeight() / 2) : b.getPixel(b.getWidth() / 2, i)) != colour)
			i++;
		return i;
	}

	private static void assertFrame(Bitmap b, int edge) {
		// x = 2 samples the outer frame, and the centre must stay transparent so the photo shows
		// through.
		assertEquals(edge, b.getPixel(2, b.getHeight() / 2));
		assertEquals(Color.TRANSPARENT, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
	}

	@Test
	public void opensAtScreenWidthWithWhiteBorder() throws Exception {
		EditorActivity editor = open(400, 300);
		GPUImageView gpu = editor.findViewById(R.id.gpuimage);
		// A 400 by 300 photo is scaled to the screen width, and the view is laid out width by
		// width * 3 / 4 to keep the 4:3 shape.
		assertEquals(Utils.width, gpu.getCurrent().getWidth());
		assertEquals(Utils.width, gpu.getLayoutParams().width);
		assertEquals(Utils.width * 3 / 4, gpu.getLayoutParams().height);
		assertFrame(border(editor), Color.WHITE);
	}

	@Test
	public void effectStripSetsEachNamedFilter() throws Exception {
		EditorActivity editor = open(400, 300);
		GPUImageView gpu = editor.findViewById(R.id.gpuimage);
		editor.findViewById(R.id.btnEffect).performClick();
		String[] names = editor.getResources().getStringArray(R.array.effect_array);
		// These are the expected filter class names in the order of effect_array, with the no-op
		// filter at index 0.
		String[] filters = { "NoneFilter", "IFXprollFilter", "IFAmaroFilter", "IFBrannanFilter",
				"IFEarlybirdFilter", "IFHefeFilter", "IFHudsonFilter", "IFInkwellFilter", "IFLomoFilter",
				"IFLordKelvinFilter", "IFNashvilleFilter", "IFRiseFilter", "IFSierraFilter", "IFSutroFilter",
				"IFToasterFilter", "IFValenciaFilter", "IFWaldenFilter", "IF1977Filter",
				"GPUImageVignetteFilter", "GPUImageToneCurveFilter", "GPUImageLookupFilter",
				"GPUImageMonochromeFilter" };
		assertEquals(22, Screens.stripSize(editor));
		for (int i = 0; i < 22; i++) {
			GPUImageFilter before = gpu.getFilter();
			TextView label = Screens.tapStrip(editor, i).findViewById(R.id.text);
			// Filters arrive asynchronously, so the loop polls up to 400 times at 5 ms until the
			// filter object changes. If it never changes, the class check below still decides the
			// outcome.
			for (int t = 0; t < 400 && gpu.getFilter() == before; t++) {
				Thread.sleep(5);
				Screens.idle();
			}
			assertEquals(names[i], label.getText().toString());
			assertEquals(names[i], filters[i], gpu.getFilter().getClass().getSimpleName());
		}
	}

	@Test
	public void colourStripRedrawsBorderInChosenColour() throws Exception {
		EditorActivity editor = open(400, 300);
		// Colour entry 2 must redraw the frame in exactly the colour string at that index.
		editor.findViewById(R.id.btnColor).performClick();
		String[] colours = editor.getResources().getStringArray(R.array.color_array);
		assertEquals(colours.length, Screens.stripSize(editor));
		Screens.tapStrip(editor, 2);
		assertFrame(border(editor), Color.parseColor(colours[2]));
	}

	@Test
	public void borderTilesPatternAroundSampleWindowOfPhotoShape() throws Exception {
		// Landscape, square and portrait photos each select their own sample window asset:
		// framehz, framesq and framest.
		int[][] shapes = { { 400, 300 }, { 300, 300 }, { 300, 400 } };
		String[] samples = { "framehz", "framesq", "framest" };
		Bitmap pattern = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets()
				.open("bgpattern/pattern_01.png"));
		for (int k = 0; k < 3; k++) {
			EditorActivity editor = open(shapes[k][0], shapes[k][1]);
			editor.findViewById(R.id.btnBorder).performClick();
			assertEquals(editor.getAssets().list("bgpattern").length, Screens.stripSize(editor));
			// Pattern entry 1 must give a frame whose edge pixel matches the top-left pixel of
			// pattern_01.
			Screens.tapStrip(editor, 1);
			Bitmap b = border(editor);
			assertFrame(b, pattern.getPixel(0, 0));
			Bitmap s = BitmapFactory.decodeStream(editor.getAssets().open("bgsample/" + samples[k] + ".png"));
			// Each sample marks its window with the key colour. The key inset, scaled by border
			// width over sample width, must match where the border turns transparent, within 2
			// pixels. For example, an inset of 20 in a 200-wide sample on a 400-wide border
			// expects about 40.
			int key = Color.parseColor("#00ff0c");
			assertEquals(samples[k], inset(s, true, key) * b.getWidth() / s.getWidth(),
					inset(b, true, Color.TRANSPARENT), 2);
			assertEquals(samples[k], inset(s, false, key) * b.getHeight() / s.getHeight(),
					inset(b, false, Color.TRANSPARENT), 2);
		}
	}

	@Test
	public void saveWritesPhotoWithBorderOverFile() throws Exception {
		EditorActivity editor = open(400, 300);
		editor.findViewById(R.id.btnColor).performClick();
		// After colour entry 1 and a save, the file is screen-wide. Its edge must be dark, and a
		// quarter of the way across it must show the red part of the photo.
		Screens.tapStrip(editor, 1);
		editor.findViewById(R.id.btnSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertEquals(photo.getPath(), shadowOf(editor).getResultIntent().getStringExtra(EditorActivity.IMAGE_PATH));
		assertTrue(editor.isFinishing());
		Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
		assertEquals(Utils.width, saved.getWidth());
		int edge = saved.getPixel(2, saved.getHeight() / 2), left = saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2);
		assertTrue(Color.red(edge) < 40 && Color.blue(edge) < 40);
		assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
	}

	@Test
	public void closesWithoutExtrasOrReadablePhoto() throws Exception {
		// A launch with no extras, only an unrelated extra, a non-image file or a missing path
		// must finish straight away.
		File text = new File(photo.getParentFile(), "note.jpg");
		try (FileWriter w = new FileWriter(text)) {
			w.write("not a photo");
		}
		assertTrue(open(new Intent()).isFinishing());
		assertTrue(open(new Intent().putExtra("other", 1)).isFinishing());
		assertTrue(open(new Intent().putExtra(EditorActivity.IMAGE_PATH, text.getPath())).isFinishing());
		assertTrue(open(new Intent().putExtra(EditorActivity.IMAGE_PATH, "/nonexistent/x.jpg")).isFinishing());
	}
}
