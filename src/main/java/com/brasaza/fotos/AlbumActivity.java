/*
 * Collects the .jpg names in the album folder, sorts them in reverse name order and keeps their
 * full paths as the grid's items. Each cell decodes its photo to fit within a 100dp square. The
 * list is built once in onCreate, so a photo saved later appears only when the screen is created
 * again.
 */
package com.brasaza.fotos;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brasaza.fotos.bitmap.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Shows the photos saved in Utils.targetPath as thumbnails, newest first.
 */
public class AlbumActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);
		ArrayList<String> photos = new ArrayList<String>();
		// list() gives null when the folder does not exist or cannot be read, and the grid then
		// stays empty.
		String[] names = new File(Utils.targetPath).list();
		if (names != null) {
			// Saved names start with the date and the millisecond clock, so sorting by name sorts
			// by time.
			Arrays.sort(names, Collections.reverseOrder());
			for (String name : names) {
				if (name.endsWith(".jpg"))
					photos.add(Utils.targetPath + File.separator + name);
			}
		}
		final int side = Utils.convertDpToPixel(100, this);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.griditem, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused, but each call still decodes the thumbnail again from
				// its file.
				View item = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.griditem, parent, false);
				((ImageView) item.findViewById(R.id.image)).setImageBitmap(
						BitmapLoader.load(AlbumActivity.this, new int[] { side, side }, getItem(position)));
				return item;
			}
		});
	}
}
