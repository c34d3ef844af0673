/*
 * Sets up MainActivity under Robolectric and walks its decor view depth first, printing the text
 * of each shown TextView in brackets. It then draws the decor view into a bitmap of the same size
 * and writes that bitmap as a PNG.
 */
package com.brasaza.fotos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (not a test: run it with the README's start command). It
 * launches MainActivity, prints the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		View root = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
		print(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The relative path resolves against the working directory; the target folder must already
		// exist, or FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	private static void print(View view) {
		// isShown skips text that is hidden directly or through a hidden ancestor.
		if (view instanceof TextView && view.isShown())
			System.out.println("[" + ((TextView) view).getText() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
