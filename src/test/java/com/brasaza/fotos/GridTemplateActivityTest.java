/*
 * Robolectric tests that drive the grid collage screen. open() starts it from home and writes a
 * 200 x 160 test photo into the photo field. template() taps a pager entry and returns the
 * ShapePolygon cells of rlsave, and fill() clicks a cell and picks that photo from the gallery.
 * fill() and tint() both read the photo field, so every test calls open() first. tint() works out
 * which filter_array colour a cell carries by blending the reloaded photo with each candidate
 * through mix() and matching within near()'s tolerance. count() tallies opaque matching pixels in
 * the saved JPEGs.
 */
package com.brasaza.fotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.brasaza.fotos.bitmap.BitmapLoader;
import com.brasaza.fotos.touch.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridTemplateActivityTest {

	/**
	 * The expected number of cells for templates 0 to 15, indexed by template number and checked
	 * against cells().size().
	 */
	private static final int[] CELLS = { 5, 5, 6, 5, 4, 5, 5, 5, 6, 6, 5, 6, 5, 5, 4, 5 };
	/**
	 * Colour of the plus icon. The saved-image test asserts that no unfilled cell's centre is near
	 * it.
	 */
	private static final int PLUS = Color.rgb(0x39, 0x49, 0xab);

	/**
	 * Set by open() and read by fill() and tint(). It stays null until open() has run.
	 */
	private File photo;

	private GridTemplateActivity open() throws Exception {
		GridTemplateActivity a = Screens.openFromHome(R.id.btnGrid, GridTemplateActivity.class);
		photo = Screens.jpeg(new File(a.getCacheDir(), "photo.jpg"), 200, 160);
		Screens.idle();
		return a;
	}

	/** Taps template n in the pager and lays out its cells. */
	private static List<ViewGroup> template(Activity a, int n) {
		// Pager entries carry their template index as the view tag, so findViewWithTag(n) selects
		// template n.
		a.findViewById(R.id.viewPagger).findViewWithTag(n).performClick();
		Screens.idle();
		return cells(a);
	}

	/**
	 * Only ShapePolygon children are cells. Stickers and text that share rlsave are skipped, so
	 * the list is in canvas order and holds cells alone.
	 */
	private static List<ViewGroup> cells(Activity a) {
		ViewGroup canvas = a.findViewById(R.id.rlsave);
		List<ViewGroup> cells = new ArrayList<>();
		for (int i = 0; i < canvas.getChildCount(); i++)
			if (canvas.getChildAt(i) instanceof ShapePolygon)
				cells.add((ViewGroup) canvas.getChildAt(i));
		return cells;
	}

	/** Taps the cell, picks the photo from the gallery and returns the cell's photo view. */
	private ImageView fill(Activity a, View cell) {
		cell.performClick();
		Screens.pickFromGallery(a, photo);
		// After a pick, the filled cell's first child is its photo view.
		return (ImageView) ((ViewGroup) cell).getChildAt(0);
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The filter_array index of the tint laid over the photo's blue half in view (-1 for none). */
	private int tint(Activity a, ImageView view) {
		Bitmap shown = shown(view);
		int x = shown.getWidth() * 3 / 4, y = shown.getHeight() / 2;
		int s = shown.getPixel(x, y);
		int p = BitmapLoader.load(a, new int[] { shown.getWidth(), shown.getHeight() }, photo.getPath()).getPixel(x, y);
		String[] colours = a.getResources().getStringArray(R.array.filter_array);
		for (int i = 0; i < colours.length; i++) {
			int c = Color.parseColor(colours[i]);
			int blend = Color.rgb(mix(Color.red(p), Color.red(c)), mix(Color.green(p), Color.green(c)), mix(Color.blue(p), Color.blue(c)));
			if (near(s, blend, 2))
				return i;
		}
		return -1;
	}

	/**
	 * Weights the photo by 225/255 and the tint by 30/255, which sum to 1. For a blue channel of
	 * 255 with a tint of 0 the result is 225; with a tint of 255 it stays 255.
	 */
	private static int mix(int photo, int tint) {
		return Math.round(photo * 225 / 255f + tint * 30 / 255f);
	}

	/**
	 * True only if red, green and blue each differ by at most tol. Alpha is ignored.
	 */
	private static boolean near(int a, int b, int tol) {
		return Math.abs(Color.red(a) - Color.red(b)) <= tol && Math.abs(Color.green(a) - Color.green(b)) <= tol
				&& Math.abs(Color.blue(a) - Color.blue(b)) <= tol;
	}

	/**
	 * Only fully opaque pixels count, so transparent or blended edges of the canvas never match.
	 */
	private static int count(Bitmap b, int colour, int tol) {
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		int n = 0;
		for (int p : pixels)
			if (Color.alpha(p) == 255 && near(p, colour, tol))
				n++;
		return n;
	}

	@Test
	public void pagerShowsFourTemplatesAPageWithOneDotEach() throws Exception {
		GridTemplateActivity a = open();
		assertEquals(2, Utils.kindPress);
		ViewPager pager = a.findViewById(R.id.viewPagger);
		ViewGroup dots = a.findViewById(R.id.llDots);
		assertEquals(4, pager.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			View page = pager.getChildAt(i);
			GridView grid = page.findViewById(R.id.gridView);
			// Pages sit side by side at multiples of the pager width, so a page at left 2 * width
			// starts at template 2 * 4 = 8.
			int first = 4 * (page.getLeft() / pager.getWidth());
			assertEquals(4, grid.getChildCount());
			for (int k = 0; k < 4; k++)
				assertEquals(first + k, grid.getChildAt(k).findViewById(R.id.image).getTag());
		}
		assertEquals(4, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		// A dot click moves the pager to that page. A drag of 0.7 page widths to the right then
		// goes back one page, and the selected dot follows.
		dots.getChildAt(2).performClick();
		Screens.idle();
		assertEquals(2, pager.getCurrentItem());
		pager.beginFakeDrag();
		pager.fakeDragBy(pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		Screens.idle();
		assertEquals(1, pager.getCurrentItem());
		for (int i = 0; i < 4; i++)
			assertEquals(i == 1, dots.getChildAt(i).isSelected());

		// After recreation the pager is visible and template 1 still lays out its cells.
		a = Screens.recreated(GridTemplateActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.viewPagger).getVisibility());
		assertEquals(CELLS[1], template(a, 1).size());
	}

	@Test
	public void eachTemplatePutsItsFrameAndCellsWithPlusIcons() throws Exception {
		GridTemplateActivity a = open();
		for (int n = 0; n < 16; n++) {
			List<ViewGroup> cells = template(a, n);
			assertEquals(View.GONE, a.findViewById(R.id.llpagger).getVisibility());
			// Frame assets are named with two digits, for example gridtemplate/03.png for n = 3.
			// Only pixel (0,0) of rlsave's background is compared with the asset.
			Bitmap frame = BitmapFactory.decodeStream(a.getAssets().open(String.format("gridtemplate/%02d.png", n)));
			assertEquals(frame.getPixel(0, 0), ((BitmapDrawable) a.findViewById(R.id.rlsave).getBackground()).getBitmap().getPixel(0, 0));
			assertEquals(CELLS[n], cells.size());
			for (ViewGroup cell : cells)
				assertTrue(cell.getWidth() > 0 && cell.findViewWithTag("iconplus").isShown());
		}
	}

	@Test
	public void aCellCropsThePhotoAtItsRatioAndShowsItTinted() throws Exception {
		GridTemplateActivity a = open();
		List<ViewGroup> cells = template(a, 2);
		// The cells are filled out of order. Utils.widthtmp and heighttmp must hold the size of
		// the cell just filled, not of the first.
		for (int i : new int[] { 3, 1 }) {
			ImageView view = fill(a, cells.get(i));
			assertEquals(cells.get(i).getWidth(), Utils.widthtmp);
			assertEquals(cells.get(i).getHeight(), Utils.heighttmp);
			assertEquals(1, cells.get(i).getChildCount());
			assertTrue(tint(a, view) >= 0);
		}
		// The untouched cell 0 keeps its plus icon.
		assertTrue(cells.get(0).findViewWithTag("iconplus").isShown());
	}

	@Test
	public void recolourTintsFilledCellsAllAlikeOrEachItsOwn() throws Exception {
		GridTemplateActivity a = open();
		List<ViewGroup> cells = template(a, 8);
		Screens.click(a, R.id.btnChangeColor);
		assertEquals("You must take a photo before change color", ShadowToast.getTextOfLatestToast());
		// Resetting ensures the second assertion sees a toast raised by btnChangeMulti rather than
		// the earlier one.
		ShadowToast.reset();
		Screens.click(a, R.id.btnChangeMulti);
		assertEquals("You must take a photo before change color", ShadowToast.getTextOfLatestToast());
		ImageView[] views = { fill(a, cells.get(0)), fill(a, cells.get(2)), fill(a, cells.get(5)) };
		boolean differed = false;
		// One round of per-cell tints may give matching colours, so the test only needs them to
		// differ in at least one of twenty rounds. A single recolour, by contrast, must always
		// give all three cells the same tint.
		for (int k = 0; k < 20; k++) {
			Bitmap before = shown(views[1]);
			Screens.click(a, R.id.btnChangeColor);
			// A recolour replaces the shown bitmap of each filled cell.
			assertNotEquals(before, shown(views[1]));
			assertTrue(tint(a, views[0]) >= 0);
			assertEquals(tint(a, views[0]), tint(a, views[1]));
			assertEquals(tint(a, views[0]), tint(a, views[2]));
			Screens.click(a, R.id.btnChangeMulti);
			differed |= tint(a, views[0]) != tint(a, views[1]) || tint(a, views[1]) != tint(a, views[2]);
		}
		assertTrue(differed);
	}

	@Test
	public void stickersTextControlsAndUndoOverTheCells() throws Exception {
		GridTemplateActivity a = open();
		template(a, 4);
		ViewGroup canvas = a.findViewById(R.id.rlsave);
		int[] tools = Screens.STICKER_TOOLS;
		String[] kinds = Screens.STICKER_KINDS;
		for (int i = 0; i < 4; i++) {
			Screens.click(a, tools[i]);
			assertEquals(3, Screens.stripSize(a));
			Screens.tapStrip(a, 1);
			// Each new sticker is appended as the last child of rlsave.
			View sticker = canvas.getChildAt(canvas.getChildCount() - 1);
			assertTrue(sticker instanceof PhotoView && sticker.getBackground() != null);
			assertEquals(kinds[i], sticker.getTag());
		}
		Screens.click(a, R.id.btnLoadTextFont);
		((EditText) a.findViewById(R.id.edttext)).setText(" Hi ");
		Screens.click(a, R.id.imgok);
		PhotoView text = canvas.findViewWithTag("text");
		assertEquals(1, text.getChildCount());
		ViewGroup swatches = a.findViewById(R.id.llcolor);
		swatches.getChildAt(2).performClick();
		((ViewGroup) a.findViewById(R.id.llfont)).getChildAt(0).performClick();
		Screens.idle();
		assertEquals(text, canvas.findViewWithTag("text"));
		// The colour swatch's tag holds its colour string, which must appear exactly in the text's
		// bitmap after the font change.
		int colour = Color.parseColor((String) swatches.getChildAt(2).getTag());
		assertTrue(count(((BitmapDrawable) text.getBackground()).getBitmap(), colour, 0) > 0);
		Screens.click(a, R.id.btnrotateright);
		// One rotate-right click turns the text from 0 to 10 degrees.
		assertEquals(10f, text.getRotation(), 0);
		Screens.click(a, R.id.btndeleteSticker);
		assertNull(text.getParent());
		// Undo removes stickers newest first. The text was already deleted through its own button.
		for (int i = 3; i >= 0; i--) {
			Screens.click(a, R.id.btnDelete);
			assertNull(canvas.findViewWithTag(kinds[i]));
		}
		// With no stickers left, undo only toasts, and the four cells of template 4 survive.
		Screens.click(a, R.id.btnDelete);
		assertEquals("Finish!", ShadowToast.getTextOfLatestToast());
		assertEquals(4, cells(a).size());
	}

	@Test
	public void textBeforeATemplateLeavesTheBorderFreeForTheNextText() throws Exception {
		GridTemplateActivity a = open();
		for (String word : new String[] { "Antes", "Depois" }) {
			Screens.click(a, R.id.btnLoadTextFont);
			((EditText) a.findViewById(R.id.edttext)).setText(word);
			Screens.click(a, R.id.imgok);
			if (word.equals("Antes"))
				template(a, 0);
		}
		ViewGroup canvas = a.findViewById(R.id.rlsave);
		// The text made before the template must not survive beside the later one: exactly one
		// text view remains, and it holds the border child.
		int n = 0;
		for (int i = 0; i < canvas.getChildCount(); i++)
			if ("text".equals(canvas.getChildAt(i).getTag()))
				n++;
		assertEquals(1, n);
		assertEquals(1, ((ViewGroup) canvas.findViewWithTag("text")).getChildCount());
	}

	@Test
	public void saveAndShareWriteTheCanvasWithoutPlusIcons() throws Exception {
		GridTemplateActivity a = open();
		List<ViewGroup> cells = template(a, 4);
		Bitmap cell = shown(fill(a, cells.get(2)));
		int blue = cell.getPixel(cell.getWidth() * 3 / 4, cell.getHeight() / 2);
		View canvas = a.findViewById(R.id.rlsave);
		Screens.click(a, R.id.btnSave);
		Screens.settle();
		assertEquals("Save successful", ShadowToast.getTextOfLatestToast());
		assertEquals(AlbumActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		String[] saved = new File(Utils.targetPath).list();
		assertEquals(1, saved.length);
		String path = Utils.targetPath + File.separator + saved[0];
		assertEquals(path, shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.DATA));
		// The probe view records whether any draw runs off the main looper while share renders the
		// canvas. A draw off the main looper fails the test.
		final boolean[] drawnOffMain = { false };
		((ViewGroup) canvas).addView(new View(a) {
			@Override
			protected void onDraw(Canvas c) {
				drawnOffMain[0] |= Looper.myLooper() != Looper.getMainLooper();
			}
		}, 10, 10);
		Screens.idle();
		Screens.click(a, R.id.btnShare);
		Screens.settle();
		assertFalse("the canvas is drawn off the main thread", drawnOffMain[0]);
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(Utils.mOriginalPhotoPath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		for (String jpeg : new String[] { path, Utils.mOriginalPhotoPath }) {
			Bitmap b = BitmapFactory.decodeFile(jpeg);
			assertEquals(canvas.getWidth(), b.getWidth());
			assertEquals(canvas.getHeight(), b.getHeight());
			// Over 100 opaque pixels within 12 per channel of the filled cell's blue show that the
			// photo reached each file.
			assertTrue(count(b, blue, 12) > 100);
			for (int i : new int[] { 0, 1, 3 }) {
				View c = cells.get(i);
				// The centres of the unfilled cells 0, 1 and 3 must not carry the plus colour in
				// the file, yet the icons must still show on screen after the save.
				assertFalse(near(b.getPixel((c.getLeft() + c.getRight()) / 2, (c.getTop() + c.getBottom()) / 2), PLUS, 40));
				assertTrue(c.findViewWithTag("iconplus").isShown());
			}
		}
	}

	@Test
	public void selectLayoutBringsThePagerBackAndANewTemplateClearsTheCollage() throws Exception {
		GridTemplateActivity a = open();
		ImageView old = fill(a, template(a, 0).get(0));
		Screens.click(a, R.id.btnLoadFullSticker);
		Screens.tapStrip(a, 0);
		View pager = a.findViewById(R.id.llpagger);
		Screens.click(a, R.id.btnSelectLayout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to create photo with new grid ?", shadowOf(dialog).getMessage());
		// The negative button keeps the current template and leaves the pager hidden.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertEquals(View.GONE, pager.getVisibility());
		Screens.click(a, R.id.btnSelectLayout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(View.VISIBLE, pager.getVisibility());
		// Choosing a new layout shows the pager but leaves the old collage on screen until a
		// template is tapped.
		assertTrue(old.isShown());
		List<ViewGroup> cells = template(a, 4);
		assertEquals(View.GONE, pager.getVisibility());
		// The new template replaces everything on rlsave with its four empty cells. The old photo
		// and the sticker are both gone, so recolour and undo only raise their toasts.
		assertEquals(4, ((ViewGroup) a.findViewById(R.id.rlsave)).getChildCount());
		for (ViewGroup cell : cells)
			assertTrue(cell.getChildCount() == 1 && cell.findViewWithTag("iconplus").isShown());
		Screens.click(a, R.id.btnChangeColor);
		assertEquals("You must take a photo before change color", ShadowToast.getTextOfLatestToast());
		Screens.click(a, R.id.btnDelete);
		assertEquals("Finish!", ShadowToast.getTextOfLatestToast());
		ImageView fresh = fill(a, cells.get(0));
		// The photo view picked into a cleared template is sized to its cell.
		assertEquals(cells.get(0).getWidth(), fresh.getLayoutParams().width);
		assertEquals(cells.get(0).getHeight(), fresh.getLayoutParams().height);
	}

	@Test
	public void cameraAndCancelledPicksAndRefillingACell() throws Exception {
		GridTemplateActivity a = open();
		ViewGroup cell = template(a, 4).get(1);
		cell.performClick();
		// Item 1 of the source dialog is the gallery, since item 0 is asserted below to start the
		// camera. Cancelling the pick must not lead to the crop screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNotEquals(CropImageActivity.class.getName(), shadowOf(a).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		// Both passes capture successfully. The first cancels the crop screen and must leave the
		// plus icon; the second answers the crop and must remove it.
		for (int result : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			cell.performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			try (OutputStream out = a.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
				Files.copy(photo.toPath(), out);
			}
			shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
			if (result == Activity.RESULT_OK)
				Screens.answerCrop(a);
			else
				shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, result, null);
			assertEquals(result == Activity.RESULT_CANCELED, cell.findViewWithTag("iconplus") != null);
		}
		ImageView first = (ImageView) cell.getChildAt(0);
		assertTrue(tint(a, first) >= 0);
		Bitmap before = shown(first);
		// Refilling a cell reuses its photo view, keeps one child, recycles the old bitmap and
		// shows a new one that is not recycled.
		assertSame(first, fill(a, cell));
		assertEquals(1, cell.getChildCount());
		assertTrue(before.isRecycled() && !shown(first).isRecycled());
	}
}
