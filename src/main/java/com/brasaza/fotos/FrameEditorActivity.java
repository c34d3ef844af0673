/*
 * Lets the user take or pick a photo, has CropImageActivity crop it, and shows the result in a
 * GPUImageView, with frames, pattern borders, stickers and text layered on top as child views of
 * the llimage canvas. The source dialog starts request 1 (camera) or 2 (picker); both lead to crop
 * request 3, whose returned path is loaded into bmOriginal, and most editing buttons refuse to act
 * while that is null. A toolbar button fills the shared horizontal strip from one asset folder and
 * sets kindeffect, and that string decides what a tap on the strip applies: an overlay view, or a
 * switch of the GPU filter for effects. Overlays are appended to listImage so the back button
 * removes them newest first, and ivBoder is moved into the PhotoView that the rotate, zoom, move
 * and delete controls then act on. Saving and sharing put the filtered render behind the overlays
 * and flatten llimage through its drawing cache into a JPEG.
 */
package com.brasaza.fotos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brasaza.fotos.FilterKind.FilterType;
import com.brasaza.fotos.bitmap.BitmapLoader;
import com.brasaza.fotos.filter.IF1977Filter;
import com.brasaza.fotos.filter.IFAmaroFilter;
import com.brasaza.fotos.filter.IFBrannanFilter;
import com.brasaza.fotos.filter.IFEarlybirdFilter;
import com.brasaza.fotos.filter.IFHefeFilter;
import com.brasaza.fotos.filter.IFHudsonFilter;
import com.brasaza.fotos.filter.IFInkwellFilter;
import com.brasaza.fotos.filter.IFLomoFilter;
import com.brasaza.fotos.filter.IFLordKelvinFilter;
import com.brasaza.fotos.filter.IFNashvilleFilter;
import com.brasaza.fotos.filter.IFRiseFilter;
import com.brasaza.fotos.filter.IFSierraFilter;
import com.brasaza.fotos.filter.IFSutroFilter;
import com.brasaza.fotos.filter.IFToasterFilter;
import com.brasaza.fotos.filter.IFValenciaFilter;
import com.brasaza.fotos.filter.IFWaldenFilter;
import com.brasaza.fotos.filter.IFXprollFilter;
import com.brasaza.fotos.filter.NoneFilter;
import com.brasaza.fotos.touch.ComponentFactory;
import com.brasaza.fotos.touch.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The PhotoView.OnPhotoListener callback is implemented with an empty body; PhotoViews receive
 * this activity and several panels through setListener and may change panel visibility themselves.
 */
public class FrameEditorActivity extends Activity implements PhotoView.OnPhotoListener {
	/**
	 * Strip of thumbnails whose adapter is replaced by each Load* method; what a tap does is
	 * chosen from kindeffect in the item click listener set up in Load.
	 */
	private com.devsmart.android.ui.HorizontalListView gridviewdeco;
	/**
	 * Overlay views in the order they were added to llimage. pressBack removes the last entry, so
	 * the list works as an undo stack, and getPhotoView/removeList search it by tag to find the
	 * text overlay.
	 */
	private ArrayList<View> listImage;
	/**
	 * Asset paths behind the strip adapters; each adapter reads these public lists directly by
	 * position instead of keeping its own copy, and the Load* methods clear the matching list
	 * before refilling it.
	 */
	public ArrayList<String> itemListFrame;
	public ArrayList<String> itemListEffect;
	public ArrayList<String> itemListSticker;
	public ArrayList<String> itemListDraw;
	/**
	 * Current strip mode: "frame", "border", "effect", one of the sticker folder names, or ""
	 * after a new photo. It is also written as the tag of each sticker view, so stickers never
	 * carry the "text" tag used for the text overlay.
	 */
	public String kindeffect;
	/**
	 * Colour and font of the text overlay; "" means not chosen yet, and the first render fills in
	 * "#ffffff" and "font/Sweetness.ttf". Both are reset to "" when a new cropped photo arrives.
	 */
	public String kindcolor;
	public String kindfont;
	/**
	 * Side length in pixels (70dp) of the square bound passed to BitmapLoader for every strip
	 * thumbnail.
	 */
	public int heightIcon;
	/**
	 * Canvas that holds all overlays; it is sized to Utils.width by Utils.height like the GPU
	 * view, and its drawing cache is what saveImage and saveImageTmp compress.
	 */
	private RelativeLayout llimage;
	/**
	 * The one frame or pattern-border overlay. ApplyFrame and ApplyBoder reuse it when it exists;
	 * it is set back to null when the frame is removed, popped by pressBack, or a new photo is
	 * loaded.
	 */
	private ImageView imageFrame;
	private RelativeLayout rlcontrol, rltext, rlstickercontrol, rladjust,
			rlsave;
	private TextView tvthongbao;
	private ImageView btnnextcontrol, imgok;
	private EditText edttext;
	private LinearLayout llcolor, llfont;

	public ArrayList<String> colorList;
	/**
	 * Loading dialog shared by SaveImage and Dobackground; each task creates a new one in
	 * onPreExecute and dismisses it in onPostExecute.
	 */
	private Dialog progressDialog = null;
	/**
	 * Photo source dialog; it is kept so showDialogClick does not open a second one while it is
	 * showing, and so the crop result can dismiss it.
	 */
	private AlertDialog alert;
	/**
	 * Last confirmed text, trimmed. An empty value means the text overlay is removed instead of
	 * rendered when the text, colour or font controls are used.
	 */
	private String textContent = "";
	private Typeface tf;
	/**
	 * Half the screen width in pixels; stickers are created this wide and text overlays are capped
	 * at twice this width.
	 */
	private int widthIcon;

	/**
	 * Single highlight view that marks the selected PhotoView by being its child. A view can have
	 * only one parent, so RemoveBoder has to run before AddBoder moves it to another overlay.
	 */
	private ImageView ivBoder;
	private InterstitialAd interstitial;

	/**
	 * Renders bmOriginal with the current GPU filter; overlays in llimage sit on top of it and are
	 * not filtered.
	 */
	private GPUImageView mGPUImageView;
	/**
	 * Cropped photo at display size; null until the first crop result, and the editing, save and
	 * share buttons check it before acting.
	 */
	private Bitmap bmOriginal;
	private ArrayList<FilterKind> listFilter;

	private HorizontalScrollView hsvcontrol;
	/**
	 * Strip position of the last tapped effect, passed to Dobackground through this field because
	 * the task takes no parameters.
	 */
	private int posi;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loading AsyncTask here runs its static initialisation on the main thread before any task
		// is created; any failure is ignored so the activity still starts.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
		}
		super.onCreate(savedInstanceState);
		
		try {
			// Only a hint to the runtime; it returns whether or not memory is actually freed.
			System.gc();
		} catch (Exception ex) {
		}
		// Load runs on every start, also when saved state is passed in.
		Load();

	}

	/**
	 * Builds the whole screen: storage paths, canvas size, lists, button listeners, panels, colour
	 * and font pickers, ads, and finally opens the photo source dialog. Listeners created here
	 * refer to fields such as rltext and rlcontrol that are assigned further down; this works
	 * because no listener can fire before Load returns.
	 */
	private void Load() {
		setContentView(R.layout.activity_frame);
		bannerAds();

		File mFileTemp;
		// Shared temp file: Pictures/tempphoto.jpg on mounted external storage, otherwise the
		// app's files folder. The same path is the camera output, the copy target for a picked
		// image, the crop input and the share file, so each use overwrites the previous content.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				mFileTemp = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures",
						"tempphoto.jpg");
			} catch (Exception e) {
				mFileTemp = new File(Environment.getExternalStorageDirectory(), "tempphoto.jpg");
			}
		} else {
			mFileTemp = new File(getFilesDir(), "tempphoto.jpg");
		}
		Utils.mOriginalPhotoPath = mFileTemp.getAbsolutePath();
		File root;
		// Folder for saved photos, chosen with the same mounted check; saveImage creates it on
		// first use when it does not exist.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				root = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + File.separator
						+ Utils.FolderSaved);
			} catch (Exception e) {
				root = new File(Environment.getExternalStorageDirectory()
						+ File.separator + Utils.FolderSaved);
			}
		} else {
			root = new File(getFilesDir() + File.separator + Utils.FolderSaved);
		}
		Utils.targetPath = root.getAbsolutePath();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The canvas is the full screen width and the screen height minus 110dp; both the GPU view
		// and llimage get exactly this size, so overlay coordinates line up with the photo.
		Utils.height = dm.heightPixels - Utils.convertDpToPixel(110, this);
		Utils.width = dm.widthPixels;
		heightIcon = Utils.convertDpToPixel(70, this);

		// Filters and colours are read from resources before the views are built, and colorList
		// has to exist before setColor runs at the end of Load.
		loadListFilter();

		loadListColors();
		listImage = new ArrayList<View>();
		itemListFrame = new ArrayList<String>();
		itemListSticker = new ArrayList<String>();
		itemListDraw = new ArrayList<String>();
		itemListEffect = new ArrayList<String>();

		hsvcontrol = (HorizontalScrollView) this
				.findViewById(R.id.hsvcontrol);

		btnnextcontrol = (ImageView) this.findViewById(R.id.btnnextcontrol);
		btnnextcontrol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls the toolbar 100 px right while that still leaves content beyond the
				// visible edge, else jumps to the end. Example: scrollX 200, width 1080, content
				// 2000 gives 200+1080+100 = 1380 < 2000, so it scrolls to 300; at scrollX 850 the
				// sum is 2030, so it scrolls to 2000, which the scroll view clamps to its largest
				// offset.
				if ((hsvcontrol.getScrollX() + hsvcontrol.getWidth() + 100) < hsvcontrol
						.getChildAt(0).getMeasuredWidth()) {
					hsvcontrol.smoothScrollTo(hsvcontrol.getScrollX() + 100, 0);
				} else {
					hsvcontrol.smoothScrollTo(hsvcontrol.getChildAt(0)
							.getMeasuredWidth(), 0);
				}

			}
		});

		ImageView btnCapture = (ImageView) this.findViewById(R.id.btnCapture);
		btnCapture.bringToFront();
		btnCapture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The capture button has no bmOriginal check because it is how the first photo is
				// chosen; it closes every panel, drops the selection border and reopens the source
				// dialog.
				rlcontrol.setVisibility(View.GONE);
				rltext.setVisibility(View.GONE);
				RemoveBoder();
				rlstickercontrol.setVisibility(View.GONE);
				rladjust.setVisibility(View.GONE);
				showDialogClick();
			}
		});
		ImageView btnFrame = (ImageView) this.findViewById(R.id.btnLoadframe);
		btnFrame.bringToFront();
		btnFrame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Frame and pattern need a loaded photo because ApplyFrame and ApplyBoder size
				// their bitmaps from bmOriginal's width.
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add frame",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					tvthongbao.setText("Frame");
					LoadFrame();
				}
			}
		});

		ImageView btnPattern = (ImageView) this
				.findViewById(R.id.btnLoadPattern);
		btnPattern.bringToFront();
		btnPattern.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add frame",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					tvthongbao.setText("Pattern Frame");
					LoadPattern();
				}
			}
		});
		ImageView btnLoadStickerCute = (ImageView) this
				.findViewById(R.id.btnLoadFullSticker);
		btnLoadStickerCute.bringToFront();
		btnLoadStickerCute.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add sticker",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					tvthongbao
							.setText("Cute Sticker - Using two fingers to zoom Sticker");
					LoadCuteSticker();
				}
			}
		});

		ImageView btnLoadStickerCandy = (ImageView) this
				.findViewById(R.id.btnLoadHalfSticker);
		btnLoadStickerCandy.bringToFront();
		btnLoadStickerCandy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add sticker",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					tvthongbao
							.setText("Candy Sticker - Using two fingers to zoom Sticker");
					LoadCandySticker();
				}
			}
		});

		ImageView btnEffect = (ImageView) this.findViewById(R.id.btnLoadEffect);
		btnEffect.bringToFront();
		btnEffect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add effect",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					tvthongbao.setText("Effect");
					LoadEffect();
				}
			}
		});
		ImageView btnBack = (ImageView) this.findViewById(R.id.btnDelete);
		btnBack.bringToFront();
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before delete something",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.GONE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					pressBack();
				}
			}
		});
		ImageView btnSave = (ImageView) this.findViewById(R.id.btnSave);
		btnSave.bringToFront();
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(), "No photo to save",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.GONE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					// The selection border is removed first so it does not appear in the flattened
					// image that SaveImage writes.
					new SaveImage().execute();

				}
			}
		});

		ImageView btnShare = (ImageView) this.findViewById(R.id.btnShare);
		btnShare.bringToFront();
		btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(), "No photo to share",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.GONE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					// Flattens the canvas into the temp photo path; an empty string is the failure
					// signal returned by saveImageTmp.
					String filename = saveImageTmp();
					if (filename.isEmpty()) {
						Toast.makeText(getApplicationContext(),
								"Couldn't share photo, error", Toast.LENGTH_SHORT)
								.show();
					} else {
						File savedImage = new File(filename);

						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("image/jpeg");
						share.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(savedImage));
						// Request code 6 is let through the RESULT_OK check in onActivityResult
						// but has no case there, so returning from the chooser changes nothing.
						startActivityForResult(Intent.createChooser(share,
								"Share photo"), 6);
					}

				}
			}
		});
		ImageView btnLoadText = (ImageView) this
				.findViewById(R.id.btnLoadTextFont);
		btnLoadText.bringToFront();
		btnLoadText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add text",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.GONE);
					rltext.setVisibility(View.VISIBLE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					// Only opens the text panel prefilled with the last text; the overlay itself
					// is built when imgok, a colour or a font is tapped.
					edttext.setText(textContent);
				}
			}
		});
		ImageView btnLoadTextSample = (ImageView) this
				.findViewById(R.id.btnLoadSample);
		btnLoadTextSample.bringToFront();
		btnLoadTextSample.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add text",
							Toast.LENGTH_SHORT).show();
				} else {
					tvthongbao.setText("Text - Using 2 fingers to zoom text");
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					LoadTextSample();
				}
			}
		});
		ImageView btnLoadTextAlpha = (ImageView) this
				.findViewById(R.id.btnLoadTextAlpha);
		btnLoadTextAlpha.bringToFront();
		btnLoadTextAlpha.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add alphabet",
							Toast.LENGTH_SHORT).show();
				} else {
					tvthongbao.setText("Alphabet - Using 2 fingers to zoom text");
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					LoadAlpha();
				}
			}
		});
		ImageView btnrotateleft = (ImageView) this
				.findViewById(R.id.btnrotateleft);
		btnrotateleft.bringToFront();
		btnrotateleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RotateLeftSticker();
			}
		});

		ImageView btnrotateright = (ImageView) this
				.findViewById(R.id.btnrotateright);
		btnrotateright.bringToFront();
		btnrotateright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RotateRightSticker();
			}
		});
		ImageView btnzoomin = (ImageView) this.findViewById(R.id.btnzoomin);
		btnzoomin.bringToFront();
		btnzoomin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ZoomInSticker();
			}
		});
		ImageView btnzoomout = (ImageView) this.findViewById(R.id.btnzoomout);
		btnzoomout.bringToFront();
		btnzoomout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ZoomOutSticker();
			}
		});

		ImageView btnleft = (ImageView) this.findViewById(R.id.btnleft);
		btnleft.bringToFront();
		btnleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MoveLeftSticker();
			}
		});
		ImageView btnright = (ImageView) this.findViewById(R.id.btnright);
		btnright.bringToFront();
		btnright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MoveRightSticker();
			}
		});

		ImageView btnup = (ImageView) this.findViewById(R.id.btnup);
		btnup.bringToFront();
		btnup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MoveUpSticker();
			}
		});
		ImageView btndown = (ImageView) this.findViewById(R.id.btndown);
		btndown.bringToFront();
		btndown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MoveDownSticker();
			}
		});
		ImageView btndeleteSticker = (ImageView) this
				.findViewById(R.id.btndeleteSticker);
		btndeleteSticker.bringToFront();
		btndeleteSticker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteSticker();
			}
		});

		// Reset before any listener can read them; the string compares in the strip and text
		// listeners need non-null values.
		kindeffect = "";
		kindcolor = "";
		kindfont = "";

		// These text-panel views are looked up after the buttons above were wired, which is fine
		// because those listeners read the fields only when tapped.
		rltext = (RelativeLayout) this.findViewById(R.id.rltext);
		imgok = (ImageView) this.findViewById(R.id.imgok);
		edttext = (EditText) this.findViewById(R.id.edttext);
		llcolor = (LinearLayout) this.findViewById(R.id.llcolor);
		llfont = (LinearLayout) this.findViewById(R.id.llfont);

		imgok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rltext.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edttext.getWindowToken(), 0);
				// Hides the keyboard before reading the text so the panel closes cleanly; the
				// trimmed text is kept in textContent for later colour and font changes.
				textContent = edttext.getText().toString().trim();
				// Whitespace-only input counts as empty and removes the text overlay from
				// listImage and, through Utils, from llimage.
				if (textContent.isEmpty()) {
					removeList("text");
					Utils.recycleImagesFromView(llimage, "text");
				} else {

					if (kindfont.equals("")) {
						kindfont = "font/Sweetness.ttf";
					}
					if (kindcolor.equals("")) {
						kindcolor = "#ffffff";
					}

					Typeface tf = Typeface.createFromAsset(getAssets(),
							kindfont);
					Bitmap btmp = Utils.convertStringtoBitmap(textContent,
							Color.parseColor(kindcolor), tf);
					// The existing text view is looked up before removeList drops it from
					// listImage; it is added back at the end, so the edited text becomes the
					// newest entry that pressBack removes first.
					PhotoView imageView = getPhotoView("text");
					removeList("text");
					if (imageView == null) {
						imageView = (PhotoView) ComponentFactory.create(0,
								FrameEditorActivity.this);
						imageView.setListener(FrameEditorActivity.this,
								rlcontrol, rltext, rladjust,
								rlstickercontrol, ivBoder);
						// Wide text is scaled down to twice widthIcon while keeping its aspect.
						// Example: widthIcon 540 and a 1500x300 bitmap give 1080 x (1080*300/1500)
						// = 1080x216; multiplying before dividing keeps the integer result exact
						// enough.
						if (btmp.getWidth() > (widthIcon * 2)) {
							LayoutParams params = new LayoutParams(
									widthIcon * 2, widthIcon * 2
											* btmp.getHeight() / btmp.getWidth());
							imageView.setLayoutParams(params);
						} else {
							LayoutParams params = new LayoutParams(
									btmp.getWidth(), btmp.getHeight());
							imageView.setLayoutParams(params);
						}
						// New text overlays start at a fixed 50,150 inside the canvas; an edited
						// one keeps its place and only gets new size and bitmap.
						imageView.setXY(50, 150);
						imageView.setTag("text");
						llimage.addView(imageView);
					} else {
						if (btmp.getWidth() > (widthIcon * 2)) {
							LayoutParams params = new LayoutParams(
									widthIcon * 2, widthIcon * 2
											* btmp.getHeight() / btmp.getWidth());
							imageView.setLayoutParams(params);
						} else {
							LayoutParams params = new LayoutParams(
									btmp.getWidth(), btmp.getHeight());
							imageView.setLayoutParams(params);
						}
					}
					imageView.setImage(btmp);
					listImage.add(imageView);
					// Moves the single highlight onto the text just edited, so the sticker
					// controls act on it next.
					RemoveBoder();
					AddBoder(imageView);
				}
			}
		});

		// Needed by the text and sticker sizing code, which only runs on later taps.
		widthIcon = Utils.width / 2;

		// Created once and reused; MATCH_PARENT makes it fill whichever PhotoView it is added to.
		ivBoder = new ImageView(this);
		ivBoder.setImageResource(R.drawable.bodertmp);
		ivBoder.setScaleType(ScaleType.FIT_XY);
		ivBoder.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		rlstickercontrol = (RelativeLayout) this
				.findViewById(R.id.rlstickercontrol);
		rladjust = (RelativeLayout) findViewById(R.id.rladjust);
		rlsave = (RelativeLayout) findViewById(R.id.rlsave);

		mGPUImageView = (GPUImageView) this
				.findViewById(R.id.gpuimage);
		// The GPU view and llimage both get Utils.width by Utils.height; saveImage relies on this
		// when it draws the GPU render as llimage's background.
		mGPUImageView.setLayoutParams(new LayoutParams(Utils.width,
				Utils.height));

		llimage = (RelativeLayout) this.findViewById(R.id.llimage);
		RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(
				Utils.width, Utils.height);
		canvasParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llimage.setLayoutParams(canvasParams);
		// Any touch on the canvas hides the strip panel; returning false lets the touch continue
		// to the overlays.
		llimage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rlcontrol.setVisibility(View.GONE);
				return false;
			}
		});
		rlcontrol = (RelativeLayout) this.findViewById(R.id.rlcontrol);
		rlcontrol.bringToFront();
		tvthongbao = (TextView) this.findViewById(R.id.tvthongbao);
		rlcontrol.setVisibility(View.GONE);
		gridviewdeco = (com.devsmart.android.ui.HorizontalListView) this.findViewById(R.id.rootlayout);
		gridviewdeco.bringToFront();

		gridviewdeco.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same tap position, different meaning: frame and border use itemListFrame, the
				// sticker kinds use itemListSticker, and effects index listFilter through
				// Effect2Photo.
				if (kindeffect.equals("frame")) {
					ApplyFrame(itemListFrame.get(position));
				} else if (kindeffect.equals("border")) {
					ApplyBoder(itemListFrame.get(position));
				} else if (kindeffect.equals("cutesticker")
						|| kindeffect.equals("daysticker")
						|| kindeffect.equals("candysticker")
						|| kindeffect.equals("personsticker")
						|| kindeffect.equals("stickertext")
						|| kindeffect.equals("alphatext")) {
					ApplySticker(itemListSticker.get(position));
				} else if (kindeffect.equals("effect")) {
					// The position is stored before the task starts because Dobackground reads
					// posi when it runs.
					posi = position;
					new Dobackground().execute();
				}
			}
		});

		RelativeLayout rlmainroot = (RelativeLayout) findViewById(R.id.rlmainroot);
		tf = Typeface.createFromAsset(getAssets(), "font/Sweetness.ttf");
		Utils.overrideFonts(this, rlmainroot, tf);

		// Builds the colour swatches and font samples once per Load; later text renders read
		// kindcolor and kindfont set by their taps.
		setColor();
		setFont();
		initAds();
		showDialogClick();
	}

	public void showDialogClick() {

		// Skips building a second dialog while one is already showing. Item 0 starts camera
		// capture; any other item opens the content picker.
		if(alert == null || !alert.isShowing()){
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FrameEditorActivity.this);
		builder.setTitle(R.string.pick_a_photo);
		builder.setItems(R.array.select_photo,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							doTakePhotoAction();
						} else {
							doPickPhotoAction();
						}
					}
				});
		 alert = builder.create();
		alert.show();
		}

	}

	private void doTakePhotoAction() {

		// With external storage mounted the camera writes straight to the temp file; otherwise it
		// is given the InternalStorageContentProvider URI. If no camera app exists,
		// ActivityNotFoundException is swallowed and the tap does nothing.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(new File(Utils.mOriginalPhotoPath));
			} else {
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					mImageCaptureUri);
			intent.putExtra("return-data", true);
			// Result arrives as request 1, which goes straight to cropping because the camera has
			// already written to the temp path.
			startActivityForResult(intent, 1);

		} catch (ActivityNotFoundException e) {

		}
	}

	private void doPickPhotoAction() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	// 1: camera capture, 2: picked file, 3: crop result, 6: share chooser
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request except 6, the share chooser.
		if (resultCode != RESULT_OK && requestCode != 6)
			return;

		switch (requestCode) {

		case 1:
			startCropImage();
			break;

		case 2:
			try {
				// Copies the picked content into the temp path so cropping always reads the same
				// file; both streams are closed by try-with-resources, and any failure skips
				// cropping silently.
				try (InputStream inputStream = getContentResolver()
						.openInputStream(data.getData());
						FileOutputStream fileOutputStream = new FileOutputStream(
								new File(Utils.mOriginalPhotoPath))) {
					copyStream(inputStream, fileOutputStream);
				}
				startCropImage();
			} catch (Exception e) {

			}
			break;

		case 3: {
			if (alert != null && alert.isShowing()){
				alert.dismiss();
			}
			// The crop screen returns the cropped file path in "image-path"; without it the
			// current edit stays as it was.
			String path = data.getStringExtra("image-path");
			if (path != null) {
				llimage.removeAllViews();
				listImage.clear();
				imageFrame = null;
				kindeffect = "";
				kindcolor = "";
				kindfont = "";
				mGPUImageView.setBackgroundColor(Color.parseColor("#00ffffff"));
				mGPUImageView.EmptyBitmap();
				// A new photo resets every overlay, the frame, the text choices and the GPU view,
				// then loads the file scaled to fit the canvas size.
				bmOriginal = BitmapLoader.load(this, new int[] { Utils.width,
						Utils.height }, path);
				mGPUImageView.setImage(bmOriginal);
			}
			break;
		}
		}
		
	}

	private void startCropImage() {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("image-path", Utils.mOriginalPhotoPath);
		startActivityForResult(intent, 3);
	}

	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		// Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
		// caller owns both.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	private void LoadFrame() {
		// The strip list is cleared and refilled; the adapter reads itemListFrame on each call, so
		// paths added after setAdapter are what it shows. If listing the folder fails, listFile
		// stays null and no new adapter is set.
		itemListFrame.clear();
		kindeffect = "frame";
		AssetManager am = this.getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("frame");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (listFile != null) {
			ImageAdapterFrame myImageAdapter = new ImageAdapterFrame(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("frame/" + file);
			}
		}
	}

	private void LoadPattern() {
		itemListFrame.clear();
		kindeffect = "border";
		AssetManager am = this.getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("bgpattern");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (listFile != null) {
			ImageAdapterFrame myImageAdapter = new ImageAdapterFrame(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("bgpattern/" + file);
			}
		}
	}

	private void LoadEffect() {
		itemListEffect.clear();
		kindeffect = "effect";
		AssetManager am = this.getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("effect");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (listFile != null) {
			ImageAdapterEffect myImageAdapter = new ImageAdapterEffect(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("effect/" + file);
			}
		}
	}

	private void LoadCuteSticker() {
		itemListSticker.clear();
		kindeffect = "cutesticker";
		AssetManager am = this.getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("cutesticker");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("cutesticker/" + file);
			}
		}
	}

	private void LoadCandySticker() {
		itemListSticker.clear();
		kindeffect = "candysticker";
		AssetManager am = this.getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("candysticker");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("candysticker/" + file);
			}
		}
	}

	private void LoadTextSample() {
		itemListSticker.clear();
		kindeffect = "stickertext";
		AssetManager am = this.getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("stickertext");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("stickertext/" + file);
			}
		}
	}

	private void LoadAlpha() {
		itemListSticker.clear();
		kindeffect = "alphatext";
		AssetManager am = this.getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("alphatext");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("alphatext/" + file);
			}
		}
	}

	/**
	 * Adapter over the outer itemListFrame; as an inner class it writes and reads the activity's
	 * list rather than its own. getItem and getItemId return placeholders because taps are
	 * resolved by position in the activity.
	 */
	public class ImageAdapterFrame extends BaseAdapter {
		public static final int ACTIVITY_CREATE = 10;
		Context mContext;

		public ImageAdapterFrame(Context c) {
			mContext = c;
		}

		void add(String path) {
			itemListFrame.add(path);
		}

		public int getCount() {
			return itemListFrame.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A new row is inflated and a thumbnail decoded for each call; convertView is not reused.
		 * Each asset is decoded bounded by heightIcon on both sides.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			Bitmap bm = BitmapLoader.loadFromAsset(mContext, new int[] {
					heightIcon, heightIcon }, itemListFrame.get(position));
			imageView.setImageBitmap(bm);

			return retval;
		}

	}

	public class ImageAdapterEffect extends BaseAdapter {
		public static final int ACTIVITY_CREATE = 10;
		Context mContext;

		public ImageAdapterEffect(Context c) {
			mContext = c;
		}

		void add(String path) {
			itemListEffect.add(path);
		}

		public int getCount() {
			return itemListEffect.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			// Labels come from effect_array by the same position, and loadListFilter maps that
			// array's index to a filter, so the effect asset listing and the array have to line up
			// entry for entry and the array must be at least as long.
			if (kindeffect.equals("effect")) {
				String[] effectName = getResources().getStringArray(
						R.array.effect_array);
				TextView text = (TextView) retval.findViewById(R.id.text);
				text.setText(effectName[position]);
				Utils.overrideFonts(FrameEditorActivity.this, text, tf);
			}
			Bitmap bm = BitmapLoader.loadFromAsset(mContext, new int[] {
					heightIcon, heightIcon }, itemListEffect.get(position));
			imageView.setImageBitmap(bm);
			return retval;
		}
	}

	public class ImageAdapterSticker extends BaseAdapter {
		public static final int ACTIVITY_CREATE = 10;
		Context mContext;

		public ImageAdapterSticker(Context c) {
			mContext = c;
		}

		void add(String path) {
			itemListSticker.add(path);
		}

		public int getCount() {
			return itemListSticker.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			Bitmap bm = BitmapLoader.loadFromAsset(mContext, new int[] {
					heightIcon, heightIcon }, itemListSticker.get(position));
			imageView.setImageBitmap(bm);

			return retval;
		}
	}

	/**
	 * Same pattern as the other adapters, backed by itemListDraw.
	 */
	public class ImageAdapterDraw extends BaseAdapter {
		public static final int ACTIVITY_CREATE = 10;
		Context mContext;

		public ImageAdapterDraw(Context c) {
			mContext = c;
		}

		void add(String path) {
			itemListDraw.add(path);
		}

		public int getCount() {
			return itemListDraw.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			Bitmap bm = BitmapLoader.loadFromAsset(mContext, new int[] {
					heightIcon, heightIcon }, itemListDraw.get(position));
			imageView.setImageBitmap(bm);
			return retval;
		}
	}

	public void ApplyFrame(String strName) {
		try {
			// Any asset path containing "frames_00" means no frame: the current frame view is
			// removed from both the canvas and listImage.
			if (strName.contains("frames_00")) {
				if (imageFrame != null && listImage.size() > 0) {
					llimage.removeView(imageFrame);
					listImage.remove(imageFrame);
					imageFrame = null;
				}
			} else {
				Bitmap frame = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// On releases before Honeycomb the inNativeAlloc option is switched on through
				// reflection; if the field is missing the exception is ignored and decoding goes
				// on without it.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					try {
						Field inNativeAlloc = options.getClass().getField(
								"inNativeAlloc");
						inNativeAlloc.setBoolean(options, true);
					} catch (Exception e) {

					}
				}
				// inScaled false decodes the asset at its stored size, before it is resized to the
				// photo below.
				options.inScaled = false;
				AssetManager assetManager = getApplicationContext().getAssets();
				InputStream istr;
				try {

					istr = assetManager.open(strName);
					frame = BitmapFactory
							.decodeStream(istr, null, options);
					// The frame is resized to the photo's width with the canvas aspect. Example:
					// photo 1000 wide, canvas 1080x1590 gives he = 1000*1590/1080 = 1472 (integer
					// division).
					int wi = bmOriginal.getWidth();
					int he = (bmOriginal.getWidth() * llimage.getHeight())
							/ llimage.getWidth();
					// If the decode above failed, frame is null and getConfig() throws here.
					// That also ends in the toast, and nothing is added to the canvas.
					frame = Utils
							.resizeImage(frame, wi, he,
									frame.getConfig(), false);
					istr.close();
				} catch (IOException e) {
				} catch (OutOfMemoryError e) {

				}
				// Reusing imageFrame keeps at most one frame on the canvas; only a newly created
				// view is added to listImage, so pressBack can remove it later.
				if (imageFrame != null) {
					imageFrame.setImageBitmap(frame);
				} else {
					imageFrame = new ImageView(this);
					imageFrame.setImageBitmap(frame);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					llimage.addView(imageFrame, lp);
					listImage.add(imageFrame);
				}
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Couldn't add this frame, please select other frame.",
					Toast.LENGTH_LONG).show();
		}
	}

	public void ApplyBoder(String strName) {
		try {
			// Pattern assets whose path contains "frames_00000" remove the border, the same way as
			// the no-frame choice in ApplyFrame.
			if (strName.contains("frames_00000")) {
				if (imageFrame != null && listImage.size() > 0) {
					llimage.removeView(imageFrame);
					listImage.remove(imageFrame);
					imageFrame = null;
				}
			} else {
				Bitmap pattern = null;
				Bitmap bsample = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					try {
						Field inNativeAlloc = options.getClass().getField(
								"inNativeAlloc");
						inNativeAlloc.setBoolean(options, true);
					} catch (Exception e) {

					}
				}
				options.inScaled = false;
				AssetManager assetManager = getApplicationContext().getAssets();
				InputStream istr;
				try {

					istr = assetManager.open(strName);
					pattern = BitmapFactory.decodeStream(istr, null, options);
					istr.close();

					istr = assetManager.open("bgsample/framest.png");
					bsample = BitmapFactory.decodeStream(istr, null, options);
					istr.close();
				} catch (IOException e) {
				} catch (OutOfMemoryError e) {

				}

				// The sample mask is resized to the same size as the frame in ApplyFrame: the
				// photo's width and the canvas aspect for height.
				bsample = Utils
						.resizeImage(
								bsample,
								bmOriginal.getWidth(),
								(bmOriginal.getWidth() * llimage.getHeight())
										/ llimage.getWidth(),
								bsample.getConfig(), true);
				// REPEAT in both directions tiles the pattern over the whole rectangle; the mask
				// is then drawn on top at its resized size with an identity matrix.
				BitmapShader bs = new BitmapShader(pattern,
						TileMode.REPEAT, TileMode.REPEAT);
				Paint p = new Paint();
				p.setShader(bs);
				Bitmap bm = Bitmap.createBitmap(bmOriginal.getWidth(),
						(bmOriginal.getWidth() * llimage.getHeight())
								/ llimage.getWidth(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bm);
				canvas.drawRect(new Rect(0, 0, bmOriginal.getWidth(),
						bm.getHeight()), p);
				canvas.drawBitmap(bsample, new Matrix(), null);
				// Both source bitmaps are recycled once drawn, since bm now holds its own pixels.
				pattern.recycle();
				bsample.recycle();
				// Pixels of the key colour #00ff0c in the composed bitmap become transparent.
				bm = Utils.replaceColor(bm, Color.parseColor("#00ff0c"), Color.TRANSPARENT);
				if (imageFrame != null) {
					imageFrame.setImageBitmap(bm);
				} else {
					imageFrame = new ImageView(this);
					imageFrame.setImageBitmap(bm);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					llimage.addView(imageFrame, lp);
					listImage.add(imageFrame);
				}
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Couldn't add this frame, please select other frame.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Creates a new PhotoView per tap; stickers are never reused. A decode failure leaves btmp
	 * null, the size step then throws, and the catch shows the toast, though the view is already
	 * created.
	 */
	public void ApplySticker(String strName) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					Field inNativeAlloc = options.getClass().getField(
							"inNativeAlloc");
					inNativeAlloc.setBoolean(options, true);
				} catch (Exception e) {

				}
			}
			options.inScaled = false;
			Bitmap btmp = null;
			AssetManager assetManager = getApplicationContext().getAssets();
			try {
				InputStream istr = assetManager.open(strName);
				btmp = BitmapFactory.decodeStream(istr, null, options);
				istr.close();
			} catch (IOException e) {
			} catch (OutOfMemoryError e) {

			}
			PhotoView imageView = (PhotoView) ComponentFactory.create(0, this);
			imageView.setListener(FrameEditorActivity.this, rlcontrol, rltext,
					rladjust, rlstickercontrol, ivBoder);
			imageView.setImage(btmp);
			// Stickers are widthIcon wide with height keeping the aspect. Example: widthIcon 540
			// and a 400x300 sticker give 540 x (540*300/400) = 540x405.
			LayoutParams params = new LayoutParams(widthIcon, widthIcon
					* btmp.getHeight() / btmp.getWidth());
			imageView.setLayoutParams(params);
			imageView.setXY(50, 150);
			llimage.addView(imageView);
			listImage.add(imageView);
			// Tagging with kindeffect means getPhotoView and removeList searching for "text" never
			// match a sticker, including the "stickertext" ones.
			imageView.setTag(kindeffect);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Couldn't add this sticker, please select other sticker.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Strip position is used directly as the index into listFilter built by loadListFilter.
	 */
	public void Effect2Photo(int position) {
		switchFilterTo(listFilter.get(position).getFtype(), this);
	}

	private void pressBack() {
		// The background drawable is cleared before the view is detached; then the last overlay is
		// taken off the canvas and out of the list, and if it was the frame view, imageFrame is
		// reset so the next frame pick creates a new one.
		if (listImage.size() > 0) {
			try {
				if (listImage.get(listImage.size() - 1) instanceof PhotoView) {
					((PhotoView) listImage.get(listImage.size() - 1))
							.setBackgroundDrawable(null);
				}
			} catch (Exception e) {
			}
			llimage.removeView(listImage.get(listImage.size() - 1));
			if (listImage.get(listImage.size() - 1).equals(imageFrame)) {
				listImage.remove(listImage.get(listImage.size() - 1));
				imageFrame = null;
			} else {
				listImage.remove(listImage.get(listImage.size() - 1));
			}
		} else {
			// With no overlays left, the back button resets the GPU filter to none instead.
			switchFilterTo(FilterType.NONE, this);
			Toast.makeText(this, "finish all!", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String saveImage() {
		// The filtered render becomes llimage's background so the drawing cache contains the photo
		// under the overlays; the cache has llimage's size, not the original photo's size.
		llimage.setBackgroundDrawable(new BitmapDrawable(mGPUImageView
				.getCurrent()));
		llimage.setDrawingCacheEnabled(true);
		llimage.setDrawingCacheQuality(RelativeLayout.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap bm = llimage.getDrawingCache();
		// File name is an eight-digit day stamp followed by the millisecond clock, so two saves in
		// the same millisecond would share a name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String currentDateandTime = sdf.format(new Date());
		String currentSeconds = String
				.valueOf(System.currentTimeMillis());
		String filename = currentDateandTime + currentSeconds + ".jpg";
		File root = new File(Utils.targetPath);
		if (!root.exists()) {
			root.mkdirs();
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// JPEG at quality 100 is compressed into memory first and then written to the file in
			// one call.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			File f = new File(root.getAbsolutePath() + File.separator
					+ filename);
			f.createNewFile();
			try (FileOutputStream fo = new FileOutputStream(f)) {
				fo.write(bytes.toByteArray());
				fo.flush();
			}
			// A failing MediaStore insert does not fail the save; the file is already written.
			try {
				addImageGallery(root.getAbsolutePath() + File.separator
						+ filename);
			} catch (Exception e) {
			}
			return root.getAbsolutePath() + File.separator + filename;
		} catch (Exception e) {
			return "";
		} finally {
			// Runs on both paths so the live canvas goes back to showing the GPU view behind it,
			// with the cache freed.
			llimage.setDrawingCacheEnabled(false);
			llimage.setBackgroundDrawable(null);
		}
	}

	private void addImageGallery(String url) {
		// Registers the file with the gallery by its path in the DATA column and a JPEG MIME type.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, url);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	public String saveImageTmp() {
		// Same flattening as saveImage, but it overwrites the shared temp photo file and adds no
		// gallery entry; it returns the path or "" on failure.
		llimage.setBackgroundDrawable(new BitmapDrawable(mGPUImageView
				.getCurrent()));
		llimage.setDrawingCacheEnabled(true);
		llimage.setDrawingCacheQuality(RelativeLayout.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap bm = llimage.getDrawingCache();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			File f = new File(Utils.mOriginalPhotoPath);
			f.createNewFile();
			try (FileOutputStream fo = new FileOutputStream(f)) {
				fo.write(bytes.toByteArray());
				fo.flush();
			}
			return Utils.mOriginalPhotoPath;
		} catch (Exception e) {
			return "";
		} finally {

			llimage.setDrawingCacheEnabled(false);
			llimage.setBackgroundDrawable(null);
		}
	}

	/**
	 * doInBackground does nothing; the save runs in onPostExecute on the main thread because it
	 * reads views and their drawing cache, while onPreExecute has already shown the loading
	 * dialog.
	 */
	class SaveImage extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			try {
				progressDialog = new Dialog(FrameEditorActivity.this);
				progressDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(R.layout.dialog_loading);
				progressDialog.show();
				progressDialog.setCancelable(false);
			} catch (Exception e) {
			}

		}

		protected String doInBackground(Void... dataArr) {
			return "";
		}

		/**
		 * On success it sets the shared Utils.isSave flag and opens AlbumActivity; an empty path
		 * only shows an error toast.
		 */
		protected void onPostExecute(String result) {
			String savePath = saveImage();
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			} catch (Exception e) {
			}
			if (!savePath.isEmpty()) {
				Utils.isSave = true;
				Toast.makeText(getApplicationContext(), "Save successful",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent().setClass(FrameEditorActivity.this,
						AlbumActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						"Couldn't save photo, error", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public void callShowDialog() {

		// Reopens the source dialog only while no photo has been loaded.
		if (bmOriginal == null) {
			showDialogClick();
		}
	}

	/**
	 * Views with no tag throw on getTag().equals, and those exceptions are caught so the loop goes
	 * on.
	 */
	public void removeList(String tag) {
		for (int i = 0; i < listImage.size(); i++) {
			try {
				if (listImage.get(i).getTag().equals(tag)) {
					listImage.remove(i);
				}
			} catch (Exception e) {
			}
		}
	}

	public void loadListColors() {
		// Colour strings are kept as given in the resource and parsed with Color.parseColor when
		// swatches are built and when text is rendered.
		colorList = new ArrayList<String>();
		String[] colorName = getResources().getStringArray(R.array.color_array);
		for (int i = 0; i < colorName.length; i++) {
			colorList.add(colorName[i]);
		}
	}

	private void setColor() {
		// One 50dp square swatch per colour; its tag keeps the colour string, which becomes
		// kindcolor on tap.
		int swatchSize = Utils.convertDpToPixel(50, this);
		for (String color : colorList) {
			try {
				System.runFinalization();
				Runtime.getRuntime().gc();
				System.gc();
			} catch (Exception ex) {
			}

			ImageView swatch = new ImageView(this);
			swatch.setBackgroundColor(Color.parseColor(color));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					swatchSize, swatchSize);
			lp.setMargins(5, 0, 10, 5);
			llcolor.addView(swatch, lp);
			swatch.setTag(color);
			swatch.setPadding(5, 0, 10, 5);
			swatch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						rltext.setVisibility(View.GONE);
						if (textContent.isEmpty()) {
							removeList("text");
							Utils.recycleImagesFromView(llimage, "text");
						} else {
							// The tapped colour is stored, and the text overlay is rebuilt the
							// same way as in the imgok listener: reuse the existing "text" view or
							// create one, resize, and move the border onto it.
							kindcolor = swatch.getTag().toString();
							if (kindfont.equals("")) {
								kindfont = "font/Sweetness.ttf";
							}
							Typeface tf = Typeface.createFromAsset(getAssets(),
									kindfont);
							Bitmap btmp = Utils.convertStringtoBitmap(
									textContent, Color.parseColor(kindcolor), tf);
							PhotoView imageView = getPhotoView("text");
							removeList("text");
							if (imageView == null) {
								imageView = (PhotoView) ComponentFactory
										.create(0, FrameEditorActivity.this);
								imageView.setListener(
										FrameEditorActivity.this, rlcontrol, rltext,
										rladjust, rlstickercontrol, ivBoder);
								if (btmp.getWidth() > (widthIcon * 2)) {
									LayoutParams params = new LayoutParams(
											widthIcon * 2, widthIcon * 2
													* btmp.getHeight()
													/ btmp.getWidth());
									imageView.setLayoutParams(params);
								} else {
									LayoutParams params = new LayoutParams(
											btmp.getWidth(), btmp.getHeight());
									imageView.setLayoutParams(params);
								}
								imageView.setXY(50, 150);
								imageView.setTag("text");
								llimage.addView(imageView);
							} else {
								if (btmp.getWidth() > (widthIcon * 2)) {
									LayoutParams params = new LayoutParams(
											widthIcon * 2, widthIcon * 2
													* btmp.getHeight()
													/ btmp.getWidth());
									imageView.setLayoutParams(params);
								} else {
									LayoutParams params = new LayoutParams(
											btmp.getWidth(), btmp.getHeight());
									imageView.setLayoutParams(params);
								}
							}
							imageView.setImage(btmp);
							listImage.add(imageView);
							RemoveBoder();
							AddBoder(imageView);
						}
					} catch (Exception ex) {
						Toast.makeText(getApplicationContext(),
								"Your device don't support this color",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void setFont() {
		AssetManager am = this.getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("font");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (listFile != null) {
			for (final String file : listFile) {
				try {
					System.runFinalization();
					Runtime.getRuntime().gc();
					System.gc();
				} catch (Exception ex) {
				}
				// One sample per file in assets/font: the word "text" drawn in that font at size
				// 50, white.
				View ll = LayoutInflater.from(
						llfont.getContext()).inflate(R.layout.textitem, null);
				final TextView tView = (TextView) ll.findViewById(R.id.text);
				Typeface tf = Typeface.createFromAsset(getAssets(), "font/"
						+ file);
				tView.setTypeface(tf);
				tView.setTextColor(Color.parseColor("#ffffff"));
				tView.setTextSize(50);
				tView.setText("text");
				// The row is inflated with no root, so tView still sits inside the inflated
				// layout; detaching it lets it be added to llfont directly.
				ViewGroup parent = (ViewGroup) tView.getParent();
				if (parent != null) {
					parent.removeView(tView);
				}
				tView.setPadding(20, 0, 20, 0);
				// The tag is the full asset path, used unchanged as kindfont and passed to
				// Typeface.createFromAsset.
				tView.setTag("font/" + file);
				llfont.addView(tView);
				tView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							rltext.setVisibility(View.GONE);
							if (textContent.isEmpty()) {
								removeList("text");
								Utils.recycleImagesFromView(llimage, "text");
							} else {
								if (kindcolor.equals("")) {
									kindcolor = "#ffffff";
								}
								// Colour defaults to white if none was picked; the overlay is then
								// rebuilt with the tapped font exactly as in the colour listener.
								kindfont = tView.getTag().toString();
								Typeface tf = Typeface.createFromAsset(
										getAssets(), kindfont);
								Bitmap btmp = Utils.convertStringtoBitmap(
										textContent, Color.parseColor(kindcolor),
										tf);
								PhotoView imageView = getPhotoView("text");
								removeList("text");
								if (imageView == null) {
									imageView = (PhotoView) ComponentFactory
											.create(0, FrameEditorActivity.this);
									imageView.setListener(
											FrameEditorActivity.this, rlcontrol, rltext,
											rladjust, rlstickercontrol, ivBoder);
									if (btmp.getWidth() > (widthIcon * 2)) {
										LayoutParams params = new LayoutParams(
												widthIcon * 2, widthIcon * 2
														* btmp.getHeight()
														/ btmp.getWidth());
										imageView.setLayoutParams(params);
									} else {
										LayoutParams params = new LayoutParams(
												btmp.getWidth(), btmp
														.getHeight());
										imageView.setLayoutParams(params);
									}
									imageView.setXY(50, 150);
									imageView.setTag("text");
									llimage.addView(imageView);
								} else {
									if (btmp.getWidth() > (widthIcon * 2)) {
										LayoutParams params = new LayoutParams(
												widthIcon * 2, widthIcon * 2
														* btmp.getHeight()
														/ btmp.getWidth());
										imageView.setLayoutParams(params);
									} else {
										LayoutParams params = new LayoutParams(
												btmp.getWidth(), btmp
														.getHeight());
										imageView.setLayoutParams(params);
									}
								}
								imageView.setImage(btmp);
								listImage.add(imageView);
								RemoveBoder();
								AddBoder(imageView);
							}
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									"Your device don't support this font",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	/**
	 * Returns the first listImage entry whose tag equals the argument, or null. Untagged entries,
	 * and a tagged entry that is not a PhotoView, throw inside the try and are skipped.
	 */
	public PhotoView getPhotoView(String tag) {
		PhotoView pv = null;
		for (int i = 0; i < listImage.size(); i++) {
			try {
				if (listImage.get(i).getTag().equals(tag)) {
					pv = (PhotoView) listImage.get(i);
					break;
				}
			} catch (Exception e) {
			}
		}
		return pv;
	}

	/**
	 * Required by PhotoView.OnPhotoListener; nothing is done when a photo view reports a change.
	 */
	@Override
	public void onModifyPhoto(PhotoView view) {

	}

	private void bannerAds() {
		try {
			// Makes the banner visible and requests an ad; any failure, such as a missing view, is
			// ignored.
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			adView.loadAd(adRequest);
		} catch (Exception ex) {
		}
	}

	public void initAds() {
		try {
			// Create the interstitial.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder()
					.build();

			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);

			// The interstitial is shown as soon as it finishes loading; a failed load does
			// nothing.
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
					displayInterstitial();
				}

				public void onAdFailedToLoad(int errorcode) {
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void displayInterstitial() {
		// Showing is skipped unless the ad has finished loading.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	public void loadListFilter() {
		// One FilterKind per effect_array entry, with the type chosen by index 0 to 21; entries
		// past 21 get a name but no setFtype call.
		listFilter = new ArrayList<FilterKind>();
		FilterKind fk;
		String[] effectName = getResources().getStringArray(R.array.effect_array);
		for (int i = 0; i < effectName.length; i++) {
			fk = new FilterKind();
			fk.setName(effectName[i]);

			if (i == 0) {
				fk.setFtype(FilterType.NONE);
			} else if (i == 1) {
				fk.setFtype(FilterType.I_XPROII);
			} else if (i == 2) {
				fk.setFtype(FilterType.I_AMARO);
			} else if (i == 3) {
				fk.setFtype(FilterType.I_BRANNAN);
			} else if (i == 4) {
				fk.setFtype(FilterType.I_EARLYBIRD);
			} else if (i == 5) {
				fk.setFtype(FilterType.I_HEFE);
			} else if (i == 6) {
				fk.setFtype(FilterType.I_HUDSON);
			} else if (i == 7) {
				fk.setFtype(FilterType.I_INKWELL);
			} else if (i == 8) {
				fk.setFtype(FilterType.I_LOMO);
			} else if (i == 9) {
				fk.setFtype(FilterType.I_LORDKELVIN);
			} else if (i == 10) {
				fk.setFtype(FilterType.I_NASHVILLE);
			} else if (i == 11) {
				fk.setFtype(FilterType.I_RISE);
			} else if (i == 12) {
				fk.setFtype(FilterType.I_SIERRA);
			} else if (i == 13) {
				fk.setFtype(FilterType.I_SUTRO);
			} else if (i == 14) {
				fk.setFtype(FilterType.I_TOASTER);
			} else if (i == 15) {
				fk.setFtype(FilterType.I_VALENCIA);
			} else if (i == 16) {
				fk.setFtype(FilterType.I_WALDEN);
			} else if (i == 17) {
				fk.setFtype(FilterType.I_1977);
			} else if (i == 18) {
				fk.setFtype(FilterType.VIGNETTE);
			} else if (i == 19) {
				fk.setFtype(FilterType.TONE_CURVE);
			} else if (i == 20) {
				fk.setFtype(FilterType.LOOKUP_AMATORKA);
			} else if (i == 21) {
				fk.setFtype(FilterType.MONOCHROME);
			}

			listFilter.add(fk);
		}
	}

	private void switchFilterTo(final FilterType type,
			final Context context) {
		// Each case builds a fresh filter, installs it on the GPU view and asks for a redraw; the
		// previous filter is simply replaced, so filters never stack.
		switch (type) {
		case NONE: {
			GPUImageFilter mFilter = new NoneFilter();
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case MONOCHROME: {
			// Full intensity (1.0) with an RGBA tint of 0.6, 0.45, 0.3, 1.0.
			GPUImageFilter mFilter = new GPUImageMonochromeFilter(
					1.0f,
					new float[] { 0.6f, 0.45f,
							0.3f, 1.0f });
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case LOOKUP_AMATORKA: {
			GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
			// The lookup table image is decoded from resources each time this filter is chosen.
			amatorka.setBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.lookup_amatorka));
			GPUImageFilter mFilter = amatorka;
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case TONE_CURVE: {
			GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
			// Tone curve points are read from the raw resource stream on each switch.
			toneCurveFilter.setFromCurveFileInputStream(context.getResources()
					.openRawResource(R.raw.tone_cuver_sample));
			GPUImageFilter mFilter = toneCurveFilter;
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case VIGNETTE: {
			// Vignette centred in the middle of the image (0.5, 0.5 in normalised coordinates),
			// black, starting at 0.3 and ending at 0.75.
			PointF centerPoint = new PointF();
			centerPoint.x = 0.5f;
			centerPoint.y = 0.5f;
			GPUImageFilter mFilter = new GPUImageVignetteFilter(
					centerPoint,
					new float[] { 0.0f, 0.0f, 0.0f }, 0.3f, 0.75f);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_1977: {
			GPUImageFilter mFilter = new IF1977Filter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_AMARO: {
			GPUImageFilter mFilter = new IFAmaroFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_BRANNAN: {
			GPUImageFilter mFilter = new IFBrannanFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_EARLYBIRD: {
			GPUImageFilter mFilter = new IFEarlybirdFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_HEFE: {
			GPUImageFilter mFilter = new IFHefeFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_HUDSON: {
			GPUImageFilter mFilter = new IFHudsonFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_INKWELL: {
			GPUImageFilter mFilter = new IFInkwellFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_LOMO: {
			GPUImageFilter mFilter = new IFLomoFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_LORDKELVIN: {
			GPUImageFilter mFilter = new IFLordKelvinFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_NASHVILLE: {
			GPUImageFilter mFilter = new IFNashvilleFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_RISE: {
			GPUImageFilter mFilter = new IFRiseFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_SIERRA: {
			GPUImageFilter mFilter = new IFSierraFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_SUTRO: {
			GPUImageFilter mFilter = new IFSutroFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_TOASTER: {
			GPUImageFilter mFilter = new IFToasterFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_VALENCIA: {
			GPUImageFilter mFilter = new IFValenciaFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_WALDEN: {
			GPUImageFilter mFilter = new IFWaldenFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case I_XPROII: {
			GPUImageFilter mFilter = new IFXprollFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case SEPIA: {
			GPUImageFilter mFilter = new GPUImageSepiaFilter();
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case EDGE: {
			GPUImageFilter mFilter = new GPUImageSobelEdgeDetection();
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case GRAYSCALE: {
			GPUImageFilter mFilter = new GPUImageGrayscaleFilter();
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case SHARPEN: {
			GPUImageFilter mFilter = new GPUImageSharpenFilter();
			((GPUImageSharpenFilter) mFilter).setSharpness(4.0f);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case EMBOSS: {
			GPUImageFilter mFilter = new GPUImageEmbossFilter();
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case INVERT: {
			GPUImageFilter mFilter = new GPUImageColorInvertFilter();
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		case SATURATION: {
			// Saturation 0.3, below the neutral value of 1.0 for this filter.
			GPUImageFilter mFilter = new GPUImageSaturationFilter(0.3f);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
		}
	}

	public void RemoveBoder() {
		// Strips all child views from every PhotoView on the canvas; ivBoder is the only child
		// added here, so afterwards no overlay is selected.
		for (int i = 0; i < llimage.getChildCount(); i++) {
			try {
				if (llimage.getChildAt(i) instanceof PhotoView) {
					((PhotoView) llimage.getChildAt(i)).removeAllViews();
				}
			} catch (Exception e) {
			}
		}
	}

	public void AddBoder(PhotoView view) {
		// ivBoder must have no parent yet, since adding a view that already has one throws
		// IllegalStateException; callers run RemoveBoder first.
		view.addView(ivBoder);
	}

	public void RotateLeftSticker() {
		// The selected overlay is found as the first PhotoView child with at least one child,
		// meaning the one holding ivBoder; only it is changed, then the loop stops. Left passes
		// -10.0f, right passes 10.0f.
		for (int i = 0; i < llimage.getChildCount(); i++) {
			try {
				if (llimage.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) llimage.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) llimage.getChildAt(i)).RotateView(-10.0f);
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	public void RotateRightSticker() {
		for (int i = 0; i < llimage.getChildCount(); i++) {
			try {
				if (llimage.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) llimage.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) llimage.getChildAt(i)).RotateView(10.0f);
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	public void ZoomInSticker() {
		// Same selection rule as rotation; zoom in passes 0.1f, zoom out passes -0.1f to ZoomView.
		for (int i = 0; i < llimage.getChildCount(); i++) {
			try {
				if (llimage.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) llimage.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) llimage.getChildAt(i)).ZoomView(0.1f);
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	public void ZoomOutSticker() {
		for (int i = 0; i < llimage.getChildCount(); i++) {
			try {
				if (llimage.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) llimage.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) llimage.getChildAt(i)).ZoomView(-0.1f);
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	public void MoveLeftSticker() {
		// Same selection rule; horizontal moves pass -10 and 10, vertical moves pass -10 (up) and
		// 10 (down).
		for (int i = 0; i < llimage.getChildCount(); i++) {
			try {
				if (llimage.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) llimage.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) llimage.getChildAt(i)).MoveViewHorizontal(-10);
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	public void MoveRightSticker() {
		for (int i = 0; i < llimage.getChildCount(); i++) {
			try {
				if (llimage.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) llimage.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) llimage.getChildAt(i)).MoveViewHorizontal(10);
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	public void MoveUpSticker() {
		for (int i = 0; i < llimage.getChildCount(); i++) {
			try {
				if (llimage.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) llimage.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) llimage.getChildAt(i)).MoveViewVertical(-10);
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	public void MoveDownSticker() {
		for (int i = 0; i < llimage.getChildCount(); i++) {
			try {
				if (llimage.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) llimage.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) llimage.getChildAt(i)).MoveViewVertical(10);
					break;
				}
			} catch (Exception e) {
			}
		}
	}
	public void DeleteSticker() {
		// Removes the selected overlay from the canvas and from listImage and hides the sticker
		// controls; stripping its children first frees ivBoder for the next AddBoder.
		for (int i = 0; i < llimage.getChildCount(); i++) {
			try {
				if (llimage.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) llimage.getChildAt(i)).getChildCount() != 0) {
					rlstickercontrol.setVisibility(View.GONE);
					PhotoView pv = (PhotoView) llimage.getChildAt(i);
					pv.removeAllViews();
					llimage.removeView(pv);
					listImage.remove(pv);
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shows the loading dialog, runs Effect2Photo for the stored posi in doInBackground, then
	 * dismisses the dialog in onPostExecute.
	 */
	public class Dobackground extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			try {
				progressDialog = new Dialog(FrameEditorActivity.this);
				progressDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(R.layout.dialog_loading);
				progressDialog.show();
				progressDialog.setCancelable(false);
			} catch (Exception e) {
			}
		}

		protected Void doInBackground(Void... dataArr) {
			// posi is read when the task runs, so a later tap before it starts would apply the
			// newer position.
			Effect2Photo(posi);
			return null;
		}

		protected void onPostExecute(Void result) {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			} catch (Exception e) {

			}
		}
	}

}
