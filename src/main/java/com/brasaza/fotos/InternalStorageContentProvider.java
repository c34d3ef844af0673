/*
 * onCreate makes tempphoto.jpg in the files directory if it is absent, and openFile opens that
 * same file whatever the Uri's path, with the mode parsed by ParcelFileDescriptor.parseMode.
 * Query, type, insert, delete and update do nothing and return null or 0, so a client can open the
 * file but cannot list or describe it.
 */
package com.brasaza.fotos;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the temp photo in the app's files directory, so the camera can write it when external
 * storage is not mounted. Every Uri of this provider means that one file.
 */
public class InternalStorageContentProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.brasaza.fotos.provider/");

	private File tempFile() {
		return new File(getContext().getFilesDir(), "tempphoto.jpg");
	}

	@Override
	public boolean onCreate() {
		try {
			File file = tempFile();
			if (!file.exists()) {
				// Creating the file up front lets a read-mode open succeed before anything was
				// written; returning false reports that the provider failed to start.
				file.createNewFile();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Opens the temp photo with the access mode asked for, e.g. "r", "w" or "rw". */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(tempFile(), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
