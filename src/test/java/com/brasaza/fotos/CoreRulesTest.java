/*
 * Checks the shared helpers that sit outside the activities, running under Robolectric. The areas
 * covered are bounded bitmap loading, per-pixel colour replacement and blends, plus-icon toggling
 * on grid cells, removing tagged stickers from a canvas, the progress-dialog background runner,
 * the network check and the camera content provider. Each test builds its own bitmaps, views or
 * files in the application's cache or files directory. The only things tests share are the
 * application and whatever static state the called classes keep.
 */
package com.brasaza.fotos;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasaza.fotos.bitmap.BitmapLoader;
import com.brasaza.fotos.bitmap.BitmapProcessing;
import com.brasaza.fotos.touch.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	/**
	 * Every test uses the Robolectric application as its context, and its cache directory receives
	 * the generated JPEG and junk files.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loaderKeepsWithinBoundsWithAspectAndGivesNullForBadImages() throws Exception {
		// A 400 by 300 photo goes into 100 by 100 bounds. The wider side hits the bound, so the
		// result is 100 by 75 and keeps the 4:3 shape.
		File jpeg = Screens.jpeg(new File(app.getCacheDir(), "p.jpg"), 400, 300);
		Bitmap b = BitmapLoader.load(app, new int[] { 100, 100 }, jpeg.getPath());
		assertEquals(100, b.getWidth());
		assertEquals(75, b.getHeight());
		// With 90 by 90 bounds the exact height would be 90 * 3 / 4 = 67.5. The loader gives 68,
		// so the half rounds up rather than down.
		b = BitmapLoader.load(app, new int[] { 90, 90 }, jpeg.getPath());
		assertEquals(90, b.getWidth());
		assertEquals(68, b.getHeight());
		// Assets go through the same bounding: this frame comes back 75 by 100, a 3:4 portrait
		// fitted by its height.
		b = BitmapLoader.loadFromAsset(app, new int[] { 100, 100 }, "frame/frames_01.png");
		assertEquals(75, b.getWidth());
		assertEquals(100, b.getHeight());
		// The result stays 64 by 64 even though the bounds allow 100, so the loader does not
		// enlarge an image to fill the bounds.
		b = BitmapLoader.loadFromAsset(app, new int[] { 100, 100 }, "effect/effect_00.png");
		assertEquals(64, b.getWidth());
		assertEquals(64, b.getHeight());

		// Undecodable bytes, a missing file and a missing asset must each give null rather than
		// throw.
		File junk = new File(app.getCacheDir(), "junk.jpg");
		Files.write(junk.toPath(), "not an image".getBytes());
		assertNull(BitmapLoader.load(app, new int[] { 100, 100 }, junk.getPath()));
		assertNull(BitmapLoader.load(app, new int[] { 100, 100 }, new File(app.getCacheDir(), "none.jpg").getPath()));
		assertNull(BitmapLoader.loadFromAsset(app, new int[] { 100, 100 }, "effect/none.png"));
	}

	@Test
	public void replaceColorOnlyWhereItMatchesAndResizeGivesTheSize() {
		// One pixel holds the key colour and one does not, so both the replaced case and the kept
		// case are seen.
		int key = Color.parseColor("#00ff0c");
		Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		src.setPixel(0, 0, key);
		src.setPixel(1, 0, Color.RED);
		Bitmap out = Utils.replaceColor(src, key, 0);
		assertEquals(0, out.getPixel(0, 0));
		assertEquals(Color.RED, out.getPixel(1, 0));
		// The source still has its key pixel, so replaceColor writes into a new bitmap instead of
		// changing its input.
		assertEquals(key, src.getPixel(0, 0));

		// A null config is accepted, and 10 by 10 goes to exactly 4 by 6 with no aspect kept.
		Bitmap r = Utils.resizeImage(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 4, 6, null, true);
		assertEquals(4, r.getWidth());
		assertEquals(6, r.getHeight());
		try {
			// A zero width must end in IllegalArgumentException rather than produce an empty
			// bitmap.
			Utils.resizeImage(src, 0, 6, Bitmap.Config.ARGB_8888, false);
			fail("a zero size must throw");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void overlayTintsAndScreenBlendsWithoutTouchingTheSources() {
		int gray = Color.rgb(100, 100, 100);
		Bitmap src = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		src.eraseColor(gray);
		// Tinting a mid-grey with red at strength 30 must lift red above 100 and pull green and
		// blue below it. The source must be neither recycled nor changed.
		int tinted = BitmapProcessing.overlaybitmap(src, Color.RED, 30, false).getPixel(1, 1);
		assertTrue(Color.red(tinted) > 100);
		assertTrue(Color.green(tinted) < 100 && Color.blue(tinted) < 100);
		assertFalse(src.isRecycled());
		assertEquals(gray, src.getPixel(1, 1));

		// Screen at alpha a: s = overlay * a / 255, result = s + base - s * base / 255.
		int base = Color.rgb(100, 50, 200);
		// Worked red channel: s = 200 * 200 / 255 = 156.9, and 156.9 + 100 - 156.9 * 100 / 255 =
		// 195.3. Green works out to 113, and blue stays 200 because its overlay value is 0. The
		// tolerance of 3 absorbs rounding.
		Bitmap b = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		b.eraseColor(base);
		// The 2 by 2 overlay is smaller than the 8 by 6 base. The output keeps the base size, and
		// its far corner still carries the blend, so the overlay is stretched over the whole base.
		Bitmap overlay = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		overlay.eraseColor(Color.rgb(200, 100, 0));
		Bitmap out = BitmapProcessing.screenBitmap(b, overlay, 200);
		assertEquals(8, out.getWidth());
		assertEquals(6, out.getHeight());
		int p = out.getPixel(7, 5);
		assertEquals(195, Color.red(p), 3);
		assertEquals(113, Color.green(p), 3);
		assertEquals(200, Color.blue(p), 3);
		assertEquals(base, b.getPixel(7, 5));
	}

	/** A cell as GridTemplateActivity.RegisterForLayout builds it. */
	private ShapePolygon cellWithPlus() {
		// The assertions find the icon again by its iconplus tag.
		ShapePolygon cell = new ShapePolygon(app);
		ImageView plus = new ImageView(app);
		plus.setBackgroundResource(R.drawable.icon_plus);
		plus.setTag("iconplus");
		cell.addView(plus);
		return cell;
	}

	@Test
	public void plusIconsHideForTheCaptureAndShowAgain() {
		ShapePolygon c1 = cellWithPlus(), c4 = cellWithPlus();
		ShapePolygon filled = new ShapePolygon(app);
		ImageView photo = new ImageView(app);
		filled.addView(photo);
		// Null slots must be skipped, and a cell holding only an untagged photo must keep that
		// photo visible.
		ShapePolygon[] cells = { c1, null, filled, c4, null, null };
		Utils.hidePlusIcons(cells);
		// Only "not VISIBLE" is required, so hiding may use either INVISIBLE or GONE.
		assertNotEquals(View.VISIBLE, c1.findViewWithTag("iconplus").getVisibility());
		assertNotEquals(View.VISIBLE, c4.findViewWithTag("iconplus").getVisibility());
		assertEquals(View.VISIBLE, photo.getVisibility());
		Utils.showPlusIcons(cells);
		assertEquals(View.VISIBLE, c1.findViewWithTag("iconplus").getVisibility());
		assertEquals(View.VISIBLE, c4.findViewWithTag("iconplus").getVisibility());
	}

	@Test
	public void removingTextTakesOnlyTheTextStickerOffAndFreesTheBorder() {
		// A text sticker that carries a border child sits on one canvas beside an effect-tagged
		// sticker.
		RelativeLayout canvas = new RelativeLayout(app);
		PhotoView text = new PhotoView(app), sticker = new PhotoView(app);
		Bitmap textImage = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		Bitmap stickerImage = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		Bitmap borderImage = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		text.setImage(textImage);
		sticker.setImage(stickerImage);
		text.setTag("text");
		sticker.setTag("effect");
		ImageView border = new ImageView(app);
		border.setImageDrawable(new BitmapDrawable(app.getResources(), borderImage));
		text.addView(border);
		canvas.addView(sticker);
		canvas.addView(text);

		// Removing by the text tag detaches the text sticker and its border but does not recycle
		// the border bitmap. The effect sticker keeps its parent and its image, leaving one child.
		Utils.recycleImagesFromView(canvas, "text");
		assertNull(text.getParent());
		assertNull(border.getParent());
		assertFalse(borderImage.isRecycled());
		assertSame(canvas, sticker.getParent());
		assertFalse(stickerImage.isRecycled());
		assertEquals(1, canvas.getChildCount());
	}

	@Test
	public void backgroundJobShowsProgressUntilItEndsOrTheActivityGoes() throws Exception {
		// setup() drives the activity to the resumed state, so a dialog can be shown over it.
		ActivityController<MonitoredActivity> controller = Robolectric.buildActivity(MonitoredActivity.class).setup();
		Handler handler = new Handler(Looper.getMainLooper());
		// hold keeps the first job running while the dialog is checked, and done signals that the
		// job body has finished.
		final CountDownLatch hold = new CountDownLatch(1), done = new CountDownLatch(1);
		final Thread[] ran = new Thread[1];
		// The job records its own thread so the later check can prove it did not run on the main
		// looper.
		Utils.startBackgroundJob(controller.get(), null, "Saving", new Runnable() {
			public void run() {
				ran[0] = Thread.currentThread();
				try {
					hold.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				done.countDown();
			}
		}, handler);
		Screens.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		assertTrue(dialog.isShowing());
		// The dialog is expected to be gone only after the job has ended and the main looper has
		// settled.
		hold.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		Screens.settle();
		assertNotSame(Looper.getMainLooper().getThread(), ran[0]);
		assertFalse(dialog.isShowing());

		// A second job is held open across the activity's teardown. Destroying the activity must
		// close its dialog even though the job is still running.
		final CountDownLatch hold2 = new CountDownLatch(1);
		Utils.startBackgroundJob(controller.get(), null, "Saving", new Runnable() {
			public void run() {
				try {
					hold2.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		}, handler);
		Screens.idle();
		Dialog second = ShadowDialog.getLatestDialog();
		assertNotSame(dialog, second);
		assertTrue(second.isShowing());
		controller.pause().stop().destroy();
		assertFalse(second.isShowing());
		// Releasing the latch lets the job thread end instead of waiting out its five-second
		// timeout.
		hold2.countDown();
		Screens.settle();
	}

	@Test
	public void withoutAMobileRadioOnlyAConnectedWifiIsOnline() {
		// With no mobile network info at all, the result rests only on the Wi-Fi entry:
		// disconnected gives false and connected gives true.
		ShadowConnectivityManager connectivity = Shadows.shadowOf(app.getSystemService(ConnectivityManager.class));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(NetworkHelper.getInstance().checkNetworkStatus(app));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NetworkHelper.getInstance().checkNetworkStatus(app));
	}

	@Test
	public void cameraWriteThroughTheProviderLandsInTheTempPhoto() throws Exception {
		// The provider is registered under the authority that CONTENT_URI uses. A write through
		// the resolver must land byte for byte in tempphoto.jpg in the files directory, and a read
		// from the same URI gives the bytes back.
		Robolectric.setupContentProvider(InternalStorageContentProvider.class, "com.brasaza.fotos.provider");
		ContentResolver resolver = app.getContentResolver();
		File temp = new File(app.getFilesDir(), "tempphoto.jpg");
		byte[] photo = { 1, 2, 3, 4, 5 };
		try (OutputStream out = resolver.openOutputStream(InternalStorageContentProvider.CONTENT_URI)) {
			out.write(photo);
		}
		assertArrayEquals(photo, Files.readAllBytes(temp.toPath()));
		try (InputStream in = resolver.openInputStream(InternalStorageContentProvider.CONTENT_URI)) {
			assertArrayEquals(photo, in.readAllBytes());
		}
	}
}
