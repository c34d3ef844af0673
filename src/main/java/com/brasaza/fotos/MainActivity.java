/*
 * Each listener captures its number and its activity class. On a click it writes the number into
 * the static Utils.kindPress and only then starts the activity, so the value is already set when
 * the editor is created. The value stays until another button overwrites it.
 */
package com.brasaza.fotos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Home screen. Each button sets the crop mode (Utils.kindPress) and opens its editor: 1 for the
 * effect editor, 2 for the collage editor and 3 for the frame editor.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		open(R.id.btnEffect, 1, EffectActivity.class);
		open(R.id.btnGrid, 2, GridTemplateActivity.class);
		open(R.id.btnFrame, 3, FrameEditorActivity.class);
	}

	private void open(int id, final int kindPress, final Class<?> editor) {
		findViewById(id).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Utils.kindPress = kindPress;
				startActivity(new Intent(MainActivity.this, editor));
			}
		});
	}
}
