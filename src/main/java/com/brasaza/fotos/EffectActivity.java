/*
 * Runs the photo editing screen. The user takes or picks a photo and crops it in a separate
 * screen, then decorates it before saving or sharing. The cropped photo is drawn by a GPUImageView
 * that applies one GPU filter at a time. Stickers, text and a frame are stacked as child views of
 * an overlay layout sized to the same canvas. listImage records those overlays in the order added,
 * so the delete button can undo the newest. kindeffect records which asset group the horizontal
 * picker shows, so a tap on an item is routed to the matching apply method, and saving captures
 * the filtered render plus the overlays as one JPEG.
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
import android.graphics.Color;
import android.graphics.PointF;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brasaza.fotos.FilterKind.FilterType;
import com.brasaza.fotos.bitmap.BitmapLoader;
import com.brasaza.fotos.bitmap.BitmapProcessing;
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
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Implements PhotoView.OnPhotoListener so sticker views can call back into the activity; the
 * callback body is empty here.
 */
public class EffectActivity extends Activity implements PhotoView.OnPhotoListener {
	/**
	 * The photo source dialog. It is kept so showDialogClick does not open a second one while it
	 * is showing, and so a crop result can dismiss it.
	 */
	private AlertDialog alert;
	/**
	 * Loading dialog shared by Dobackground and SaveImage; each task creates a new one in
	 * onPreExecute and dismisses whatever this field holds in onPostExecute.
	 */
	private Dialog progressDialog = null; 
	/**
	 * Scrollable toolbar row that the next arrow steps through.
	 */
	private HorizontalScrollView hsvcontrol;
	/**
	 * Half the canvas width, set in Load from Utils.width. It is the width of a new sticker, and
	 * doubled it is the width cap for text stickers.
	 */
	private int widthIcon;
	/**
	 * Pixel size of 70 dp, used as the square bound when decoding picker thumbnails.
	 */
	public int heightIcon;
	/**
	 * Asset paths shown by the horizontal picker. Every adapter appends to this one list, so a
	 * tapped position indexes the same path its thumbnail was loaded from.
	 */
	public ArrayList<String> itemListEffect;
	/**
	 * Overlay canvas holding sticker, text and frame views above the GPU view; it is also the view
	 * captured on save and share.
	 */
	private RelativeLayout flayout;
	/**
	 * Horizontal picker whose adapter is replaced by each Load method.
	 */
	private com.devsmart.android.ui.HorizontalListView gridviewdeco;
	/**
	 * GPU view that renders the photo through the current filter.
	 */
	private GPUImageView mGPUImageView;
	/**
	 * Photo loaded from the crop result, null until then; the decorating buttons refuse to act
	 * while it is null, and overlap blending always starts from this bitmap.
	 */
	private Bitmap bmOriginal;
	/**
	 * Overlay views in the order they were added; pressBack removes the last one, so this list is
	 * the undo stack.
	 */
	private ArrayList<View> listImage;
	/**
	 * kindeffect names the picker's current asset group and routes item taps; kindcolor and
	 * kindfont hold the chosen colour string and font asset path, empty until chosen.
	 */
	public String kindeffect, kindcolor, kindfont;
	/**
	 * Arrow that scrolls hsvcontrol forward.
	 */
	private ImageView btnnextcontrol;
	// menu sticker
	private RelativeLayout rlcontrol;
	/**
	 * Panels for text entry, sticker move and rotate controls, and adjust; every toolbar button
	 * hides the panels it does not show.
	 */
	private RelativeLayout rltext, rlstickercontrol, rladjust;
	/**
	 * Title line shown above the picker, set by each picker button.
	 */
	private TextView tvthongbao;
	/**
	 * Filter entries for the two effect pickers, index-aligned with their string array resources.
	 */
	private ArrayList<FilterKind> listFilter, listComplex;
	/**
	 * Picker position stored for Dobackground, which reads it when the task runs.
	 */
	private int posi;
	/**
	 * The single frame overlay view, or null when no frame is applied.
	 */
	private ImageView imageFrame;
	/**
	 * Interstitial ad created in initAds.
	 */
	private InterstitialAd interstitial;

	// text
	private EditText edttext;
	/**
	 * Confirms the typed text and renders it as a sticker.
	 */
	private ImageView imgok;
	/**
	 * Last confirmed text, trimmed; empty means the text sticker should not exist.
	 */
	private String textContent = "";
	private RelativeLayout rlsave;
	/**
	 * Colour strings from the colour array resource; each is passed to Color.parseColor when its
	 * swatch is built.
	 */
	public ArrayList<String> colorList;
	/**
	 * Rows filled with colour swatches and font samples by setColor and setFont.
	 */
	private LinearLayout llcolor, llfont;
	/**
	 * Default font applied to the screen's labels and to the picker's filter names.
	 */
	private Typeface tf;
	/**
	 * One shared border image, added as a child of the selected PhotoView. The sticker control
	 * methods treat the first PhotoView that has any child as the selected one.
	 */
	private ImageView ivBoder;

	/**
	 * Everything beyond the base call and a collection hint happens in Load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Class.forName initialises the AsyncTask class on the thread running onCreate, before
			// any task on this screen is created; any failure is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}
		super.onCreate(savedInstanceState);
		try {
			// A garbage collection hint before the bitmap-heavy layout is built; an exception from
			// it is ignored.
			System.gc();
		} catch (Exception e1) {
		}
		// The screen is built on every start, also when the activity is recreated with saved
		// state, so a result that arrives then finds its views.
		Load();

	}

	/**
	 * Builds the whole screen. It resolves file paths into the shared Utils fields, sizes the
	 * canvas from the display, loads the filter and colour lists and wires every button, then sets
	 * up ads and opens the photo source dialog. Order matters: the lists must exist before
	 * setColor and the adapters read them, and the views a handler touches must be looked up
	 * before the user can tap.
	 */
	private void Load() {
		setContentView(R.layout.activity_effect);
		bannerAds();
		File tmpfile;
		// With external storage mounted the temporary photo lives in its Pictures folder, else in
		// the app's private files folder; the catch falls back to the storage root.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				tmpfile = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures", "tempphoto.jpg");
			} catch (Exception e1) {
				tmpfile = new File(Environment.getExternalStorageDirectory(),
						"tempphoto.jpg");
			}
		} else {
			tmpfile = new File(getFilesDir(), "tempphoto.jpg");
		}
		// This one path is the camera output, the copy target for a picked image, the crop input,
		// and the file that saveImageTmp overwrites for sharing.
		Utils.mOriginalPhotoPath = tmpfile.getAbsolutePath();
		File tmptargetPath;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				tmptargetPath = new File(
						Environment.getExternalStorageDirectory()
								+ File.separator + "Pictures" + File.separator
								+ Utils.FolderSaved);
			} catch (Exception e1) {
				tmptargetPath = new File(
						Environment.getExternalStorageDirectory()
								+ File.separator + Utils.FolderSaved);
			}
		} else {
			tmptargetPath = new File(getFilesDir() + File.separator
					+ Utils.FolderSaved);
		}
		// Folder that saveImage writes into; saveImage creates it if it is missing.
		Utils.targetPath = tmptargetPath.getAbsolutePath();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Canvas height is the display height less the pixel value of 110 dp, leaving room for the
		// toolbars; with 1920 pixels and 330 pixels for 110 dp the canvas is 1590 tall. The width
		// is the full display width.
		Utils.height = dm.heightPixels - Utils.convertDpToPixel(110, this);
		Utils.width = dm.widthPixels;

		// Both filter lists and colorList are filled here, before setColor and the picker adapters
		// read them.
		loadListFilter();
		loadListComplex();

		loadListColors();
		heightIcon = Utils.convertDpToPixel(70, this);

		listImage = new ArrayList<View>();
		itemListEffect = new ArrayList<String>();
		hsvcontrol = (HorizontalScrollView) findViewById(R.id.hsvcontrol);
		btnnextcontrol = (ImageView) findViewById(R.id.btnnextcontrol);
		btnnextcontrol.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Steps the toolbar 100 pixels right unless that would pass the end, then jumps to
				// the end. With scroll 300, view 720 and content 1200: 300+720+100 = 1120 < 1200,
				// so it scrolls to 400; next time 1220 is not below 1200, so it scrolls to 1200,
				// which the scroll view limits to its last position.
				if (hsvcontrol.getScrollX() + hsvcontrol.getWidth() + 100 < hsvcontrol
						.getChildAt(0).getMeasuredWidth()) {
					hsvcontrol.smoothScrollTo(hsvcontrol.getScrollX() + 100, 0);
				} else {
					hsvcontrol.smoothScrollTo(hsvcontrol.getChildAt(0)
							.getMeasuredWidth(), 0);
				}
			}
		});
		ImageView btnCapture = (ImageView) findViewById(R.id.btnCapture);
		btnCapture.bringToFront();
		btnCapture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Hides every panel and clears the selection border before reopening the photo
				// source dialog.
				rlcontrol.setVisibility(View.GONE);
				rltext.setVisibility(View.GONE);
				RemoveBoder();
				rlstickercontrol.setVisibility(View.GONE);
				rladjust.setVisibility(View.GONE);
				showDialogClick();
			}
		});
		ImageView btnLoadStickerCute = (ImageView) findViewById(R.id.btnLoadFullSticker);
		btnLoadStickerCute.bringToFront();
		btnLoadStickerCute.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each decorating button refuses to act until a photo has loaded; the toast is
				// then its only effect.
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add sticker",
							Toast.LENGTH_SHORT).show();
				} else {
					// Shows the picker panel, hides the other panels and clears the selection,
					// then fills the picker; the buttons below repeat this pattern with their own
					// group.
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					tvthongbao.setText("Cute Sticker - Using two fingers to zoom Sticker");
					LoadCuteSticker();
				}

			}
		});
		ImageView btnLoadStickerCandy = (ImageView) findViewById(R.id.btnLoadHalfSticker);
		btnLoadStickerCandy.bringToFront();
		btnLoadStickerCandy.setOnClickListener(new OnClickListener() {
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
							.setText("Sticker - Using two fingers to zoom Sticker");
					LoadCandySticker();
				}
			}
		});
		ImageView btnEffect = (ImageView) findViewById(R.id.btnLoadEffect1);
		btnEffect.bringToFront();
		btnEffect.setOnClickListener(new OnClickListener() {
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
		ImageView btnLoadEffect2 = (ImageView) findViewById(R.id.btnLoadEffect2);
		btnLoadEffect2.bringToFront();
		btnLoadEffect2.setOnClickListener(new OnClickListener() {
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
					tvthongbao.setText("Complex Effect");
					LoadEffect2();
				}
			}
		});
		// overlapping
		ImageView btnLoadOverlapping1 = (ImageView) findViewById(R.id.btnLoadOverlapping1);
		btnLoadOverlapping1.bringToFront();
		btnLoadOverlapping1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add overlapping",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					tvthongbao.setText("Multi Overlapping");
					LoadOverlapping1();
				}
			}
		});

		ImageView btnLoadOverlapping2 = (ImageView) findViewById(R.id.btnLoadOverlapping2);
		btnLoadOverlapping2.bringToFront();
		btnLoadOverlapping2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add overlapping",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					tvthongbao.setText("Simple Overlapping");
					LoadOverlapping2();
				}
			}
		});

		// The delete button undoes the newest overlay through pressBack.
		ImageView btnBack = (ImageView) findViewById(R.id.btnDelete);
		btnBack.bringToFront();
		btnBack.setOnClickListener(new OnClickListener() {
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
		ImageView btnSave = (ImageView) findViewById(R.id.btnSave);
		btnSave.bringToFront();
		btnSave.setOnClickListener(new OnClickListener() {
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
					// SaveImage shows the loading dialog first, then captures and writes the
					// picture.
					new SaveImage().execute();
				}

			}
		});
		ImageView btnShare = (ImageView) findViewById(R.id.btnShare);
		btnShare.bringToFront();
		btnShare.setOnClickListener(new OnClickListener() {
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
					// Sharing reuses the temporary photo file; an empty string is saveImageTmp's
					// failure signal.
					String tmpPath = saveImageTmp();
					if (tmpPath.isEmpty()) {
						Toast.makeText(getApplicationContext(),
								"Couldn't share photo, error",
								Toast.LENGTH_SHORT).show();
					} else {
						File imagePath = new File(tmpPath);
						Intent intent = new Intent(
								Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						intent.putExtra(
								Intent.EXTRA_STREAM,
								Uri.fromFile(imagePath));
						// The picture goes to the chooser as a file Uri with request code 6;
						// onActivityResult lets code 6 through whatever the result code, but its
						// switch has no case for it.
						EffectActivity.this.startActivityForResult(
								Intent.createChooser(intent, "Share photo"),
								6);
					}
				}

			}
		});
		// text
		ImageView btnLoadText = (ImageView) findViewById(R.id.btnLoadTextFont);
		btnLoadText.bringToFront();
		btnLoadText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add text",
							Toast.LENGTH_SHORT).show();
				} else {
					// Opens the text panel prefilled with the last confirmed text; the picker is
					// hidden because text is typed, not picked.
					rlcontrol.setVisibility(View.GONE);
					rltext.setVisibility(View.VISIBLE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					edttext.setText(textContent);
				}
			}
		});

		ImageView btnLoadTextSample = (ImageView) findViewById(R.id.btnLoadSample);
		btnLoadTextSample.bringToFront();
		btnLoadTextSample.setOnClickListener(new OnClickListener() {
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

		ImageView btnLoadTextAlpha = (ImageView) findViewById(R.id.btnLoadTextAlpha);
		btnLoadTextAlpha.bringToFront();
		btnLoadTextAlpha.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add alphabet",
							Toast.LENGTH_SHORT).show();
				} else {
					tvthongbao
							.setText("Alphabet - Using 2 fingers to zoom text");
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					LoadAlpha();
				}
			}
		});

		// control sticker
		ImageView btnrotateleft = (ImageView) findViewById(R.id.btnrotateleft);
		btnrotateleft.bringToFront();
		btnrotateleft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each sticker control button acts on the selected sticker, found by the methods
				// at the end of this class.
				RotateLeftSticker();
			}
		});

		ImageView btnrotateright = (ImageView) findViewById(R.id.btnrotateright);
		btnrotateright.bringToFront();
		btnrotateright.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				RotateRightSticker();
			}
		});

		ImageView btnzoomin = (ImageView) findViewById(R.id.btnzoomin);
		btnzoomin.bringToFront();
		btnzoomin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ZoomInSticker();
			}
		});

		ImageView btnzoomout = (ImageView) findViewById(R.id.btnzoomout);
		btnzoomout.bringToFront();
		btnzoomout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ZoomOutSticker();
			}
		});

		ImageView btnleft = (ImageView) findViewById(R.id.btnleft);
		btnleft.bringToFront();
		btnleft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MoveLeftSticker();
			}
		});

		ImageView btnright = (ImageView) findViewById(R.id.btnright);
		btnright.bringToFront();
		btnright.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MoveRightSticker();
			}
		});

		ImageView btnup = (ImageView) findViewById(R.id.btnup);
		btnup.bringToFront();
		btnup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MoveUpSticker();
			}
		});

		ImageView btndown = (ImageView) findViewById(R.id.btndown);
		btndown.bringToFront();
		btndown.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MoveDownSticker();
			}
		});
		ImageView btndeleteSticker = (ImageView) findViewById(R.id.btndeleteSticker);
		btndeleteSticker.bringToFront();
		btndeleteSticker.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DeleteSticker();
			}
		});

		// Empty strings mean no picker group, colour or font chosen yet; the text handlers fill in
		// defaults while they are empty.
		kindeffect = "";
		kindcolor = "";
		kindfont = "";

		// text
		rltext = (RelativeLayout) findViewById(R.id.rltext);
		imgok = (ImageView) findViewById(R.id.imgok);
		edttext = (EditText) findViewById(R.id.edttext);
		llcolor = (LinearLayout) findViewById(R.id.llcolor);
		llfont = (LinearLayout) findViewById(R.id.llfont);
		imgok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Hides the keyboard, then turns the trimmed text into a sticker. Empty text
				// instead removes the text sticker from listImage and has Utils recycle views
				// tagged text on the canvas.
				rltext.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edttext.getWindowToken(), 0);
				textContent = edttext.getText().toString().trim();
				if (textContent.isEmpty()) {
					removeList("text");
					Utils.recycleImagesFromView(flayout, "text");
				} else {
					// Defaults for text confirmed before any font or colour was chosen: the
					// Sweetness font and white.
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
					// At most one text sticker is kept: an existing view tagged text is reused,
					// with only its bitmap and size changed. removeList drops it from listImage so
					// adding it back puts it at the end, making it the next overlay delete
					// removes.
					PhotoView imageView = getPhotoView("text");
					removeList("text");
					if (imageView == null) {
						imageView = (PhotoView) ComponentFactory.create(0,
								EffectActivity.this);
						imageView.setListener(EffectActivity.this, rlcontrol,
								rltext, rladjust, rlstickercontrol, ivBoder);
						// Text wider than twice widthIcon, the full canvas width, is scaled to
						// that width keeping its aspect ratio. With a 1080 canvas, widthIcon is
						// 540 and a 1500x300 bitmap gets 1080 by 1080*300/1500 = 216; multiplying
						// before dividing keeps integer precision. Narrower text keeps its own
						// size.
						if (btmp.getWidth() > widthIcon * 2) {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									widthIcon * 2, widthIcon * 2
											* btmp.getHeight() / btmp.getWidth());
							imageView.setLayoutParams(params);
						} else {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									btmp.getWidth(), btmp.getHeight());
							imageView.setLayoutParams(params);
						}
						// New text starts at 50,150 inside the canvas; the text tag is what
						// getPhotoView and removeList search for.
						imageView.setXY(50, 150);
						imageView.setTag("text");
						flayout.addView(imageView);
					} else {
						if (btmp.getWidth() > widthIcon * 2) {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									widthIcon * 2, widthIcon * 2
											* btmp.getHeight() / btmp.getWidth());
							imageView.setLayoutParams(params);
						} else {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									btmp.getWidth(), btmp.getHeight());
							imageView.setLayoutParams(params);
						}
					}
					imageView.setImage(btmp);
					listImage.add(imageView);
					// The border is detached from every sticker before being added here, because a
					// view that already has a parent cannot be added to another.
					RemoveBoder();
					AddBoder(imageView);
				}
			}
		});
		// Half the canvas width; assigned before any handler that reads it can run.
		widthIcon = Utils.width / 2;
		ivBoder = new ImageView(this);
		ivBoder.setImageResource(R.drawable.bodertmp);
		ivBoder.setScaleType(ScaleType.FIT_XY);
		// The border stretches to fill whichever PhotoView it is added to.
		ivBoder.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// control rotate sticker
		rlstickercontrol = (RelativeLayout) findViewById(R.id.rlstickercontrol);
		// control adjust
		rladjust = (RelativeLayout) findViewById(R.id.rladjust);
		rlsave = (RelativeLayout) findViewById(R.id.rlsave);
		mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
		// The GPU view and the overlay canvas get the same size, so overlay positions line up with
		// the photo.
		mGPUImageView.setLayoutParams(new RelativeLayout.LayoutParams(
				Utils.width, Utils.height));
		// layout load image
		flayout = (RelativeLayout) findViewById(R.id.llimage);
		RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(
				Utils.width, Utils.height);
		// Centred both ways so the canvas sits over the GPU view.
		canvasParams.addRule(RelativeLayout.CENTER_VERTICAL);
		canvasParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flayout.setLayoutParams(canvasParams);
		flayout.setOnTouchListener(new View.OnTouchListener() {

			// Any touch on the canvas hides the picker panel; returning false leaves the touch
			// unconsumed.
			public boolean onTouch(View arg0, MotionEvent arg1) {
				rlcontrol.setVisibility(View.GONE);
				return false;
			}
		});

		// Brought to the front so the picker panel draws over the canvas; hidden until a picker
		// button opens it.
		rlcontrol = (RelativeLayout) findViewById(R.id.rlcontrol);
		rlcontrol.bringToFront();
		tvthongbao = (TextView) findViewById(R.id.tvthongbao);
		rlcontrol.setVisibility(View.GONE);

		// horizon list
		gridviewdeco = (com.devsmart.android.ui.HorizontalListView) findViewById(R.id.rootlayout);
		gridviewdeco.bringToFront();
		gridviewdeco.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				// Routes the tap by the group last loaded into the picker. Sticker and text groups
				// add a new PhotoView; both effect groups store the position and apply the filter
				// through Dobackground; both overlap groups blend the item over the photo.
				if (kindeffect.equals("frame")) {
					ApplyFrame(itemListEffect.get(position));
				} else if (kindeffect.equals("cutesticker")
						|| kindeffect.equals("daysticker")
						|| kindeffect.equals("candysticker")
						|| kindeffect.equals("personsticker")
						|| kindeffect.equals("stickertext")
						|| kindeffect.equals("alphatext")) {
					ApplySticker(itemListEffect.get(position));
				} else if (kindeffect.equals("effect")) {
					posi = position;
					new Dobackground().execute();
				} else if (kindeffect.equals("effect2")) {
					posi = position;
					new Dobackground().execute();
				} else if (kindeffect.equals("overlap1")) {
					ApplyOverlap(itemListEffect.get(position));
				} else if (kindeffect.equals("overlap2")) {
					ApplyOverlap(itemListEffect.get(position));
				}

			}
		});

		RelativeLayout rlmainroot = (RelativeLayout) findViewById(R.id.rlmainroot);
		// Sweetness is the default font, applied to every label under the root view and reused for
		// picker names.
		tf = Typeface.createFromAsset(getAssets(), "font/Sweetness.ttf");
		Utils.overrideFonts(this, rlmainroot, tf);

		// setColor and setFont fill the text panel rows; they need colorList and the text panel
		// views found above.
		setColor();
		setFont();

		// load ads
		initAds();
		// The photo source dialog opens as soon as the screen is built.
		showDialogClick();
	}

	/**
	 * Opens the camera or gallery choice unless the dialog is already showing; item 0 is the
	 * camera, any other item the gallery. The text and picker panels are hidden first.
	 */
	public void showDialogClick() {
		if (alert == null || !alert.isShowing()) {
			rltext.setVisibility(View.GONE);
			rlcontrol.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					EffectActivity.this);
			builder.setTitle(R.string.pick_a_photo);
			builder.setItems(R.array.select_photo,
					new DialogInterface.OnClickListener() {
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

	/**
	 * Asks a camera app to write to the temporary photo path when storage is mounted, else to the
	 * app's content provider URI; the result arrives as request code 1. With no camera app the
	 * ActivityNotFoundException is swallowed and nothing happens.
	 */
	private void doTakePhotoAction() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(new File(
						Utils.mOriginalPhotoPath));
			} else {
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Lets the user pick any image; the result arrives as request code 2 with its URI in the data.
	 */
	private void doPickPhotoAction() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	/**
	 * ActivityResult
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes 1 and 2 both lead to the crop screen, which returns code 3 with the final path.
		// Cancelled results are ignored, except code 6, which matches no case.
		if (resultCode == RESULT_OK || requestCode == 6) {
			switch (requestCode) {

			// The camera wrote straight to mOriginalPhotoPath, so cropping can start at once.
			case 1:
				startCropImage();
				break;
			case 2:
				// The picked content is copied into mOriginalPhotoPath so the crop screen always
				// reads the same file. Any failure skips the crop silently; both streams are
				// closed either way.
				try {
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
			// A crop result resets the editor: all overlays, the frame, the chosen group, colour
			// and font are cleared, and the new photo is loaded scaled to the canvas size. A
			// missing path returns early and leaves the current photo and overlays untouched.
			case 3:
				if (alert != null && alert.isShowing()) {
					alert.dismiss();
				}
				final String path = data.getStringExtra("image-path");
				if (path == null) {
					return;
				}
				flayout.removeAllViews();
				listImage.clear();
				imageFrame = null;
				kindeffect = "";
				kindcolor = "";
				kindfont = "";
				// The GPU view's background is made transparent before its old image is emptied.
				mGPUImageView.setBackgroundColor(Color.parseColor("#00ffffff"));
				mGPUImageView.EmptyBitmap();
				// bmOriginal is replaced only here; overlap blending and every button check read
				// it.
				bmOriginal = BitmapLoader.load(this, new int[] { Utils.width,
						Utils.height }, path);
				mGPUImageView.setImage(bmOriginal);
				break;
			}
		}
	}

	/**
	 * Starts the crop screen on the shared temporary file without a transition; it answers with
	 * request code 3.
	 */
	private void startCropImage() {
		Intent intent = new Intent(EffectActivity.this, CropImageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("image-path", Utils.mOriginalPhotoPath);
		startActivityForResult(intent, 3);
	}

	/**
	 * Copies until read returns -1, writing only the bytes read each time: 2500 bytes go out as
	 * 1024, 1024 and 452. Neither stream is closed here; the caller owns both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Fills the picker with the thumbnails in the effect asset folder. The list is cleared before
	 * the adapter is set because the adapter reads itemListEffect directly. A failed listing
	 * leaves the old adapter reading the now empty list. Thumbnail order must match effect_array,
	 * since a tapped position indexes listFilter.
	 */
	private void LoadEffect() {
		itemListEffect.clear();
		kindeffect = "effect";
		AssetManager am = getAssets();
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

	/**
	 * Same as LoadEffect for the effect2 folder; tapped positions index listComplex.
	 */
	private void LoadEffect2() {
		itemListEffect.clear();
		kindeffect = "effect2";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("effect2");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterEffect myImageAdapter = new ImageAdapterEffect(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("effect2/" + file);
			}
		}
	}

	/**
	 * Fills the picker from a sticker asset folder, so that a tap adds the picked image as a new
	 * sticker. The loaders below follow the same scheme, each with its own folder and kindeffect
	 * value.
	 */
	private void LoadCuteSticker() {
		itemListEffect.clear();
		kindeffect = "cutesticker";
		AssetManager am = getAssets();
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
		itemListEffect.clear();
		kindeffect = "candysticker";
		AssetManager am = getAssets();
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
	
	/**
	 * Items in this group are blended over the photo instead of being added as views.
	 */
	private void LoadOverlapping1() {
		itemListEffect.clear();
		kindeffect = "overlap1";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("overlap1");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("overlap1/" + file);
			}
		}
	}
	
	private void LoadOverlapping2() {
		itemListEffect.clear();
		kindeffect = "overlap2";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("overlap2");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("overlap2/" + file);
			}
		}
	}

	/**
	 * Text samples are images, added as stickers tagged stickertext.
	 */
	private void LoadTextSample() {
		itemListEffect.clear();
		kindeffect = "stickertext";
		AssetManager am = getAssets();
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

	/**
	 * Alphabet images, also added as stickers, tagged alphatext.
	 */
	private void LoadAlpha() {
		itemListEffect.clear();
		kindeffect = "alphatext";
		AssetManager am = getAssets();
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
	 * Picker adapter for the two effect groups: each row shows the thumbnail and the filter's
	 * name, taken from listFilter or listComplex according to kindeffect. add and getCount work on
	 * the activity's itemListEffect, so the adapter keeps no list of its own.
	 */
	public class ImageAdapterEffect extends BaseAdapter {
		Context mContext;
		public static final int ACTIVITY_CREATE = 10;

		public ImageAdapterEffect(Context c) {
			mContext = c;
		}

		void add(String path) {
			itemListEffect.add(path);
		}

		@Override
		public int getCount() {
			return itemListEffect.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and a thumbnail decoded on every call; convertView is not
			// reused.
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			if (kindeffect.equals("effect")) {
				TextView text = (TextView) retval.findViewById(R.id.text);
				text.setText(listFilter.get(position).getName());
				Utils.overrideFonts(EffectActivity.this, text, tf);
			} else if (kindeffect.equals("effect2")) {
				TextView text = (TextView) retval.findViewById(R.id.text);
				text.setText(listComplex.get(position).getName());
				Utils.overrideFonts(EffectActivity.this, text, tf);
			}
			// Thumbnail decoded within a heightIcon square.
			Bitmap bm = BitmapLoader.loadFromAsset(mContext, new int[] {
					heightIcon, heightIcon }, itemListEffect.get(position));
			imageView.setImageBitmap(bm);
			retval.setTag(listFilter.get(position).getFtype());
			return retval;
		}
	}

	/**
	 * Thumbnail-only adapter over itemListEffect, without a name label or tag.
	 */
	public class ImageAdapterFrame extends BaseAdapter {
		Context mContext;
		public static final int ACTIVITY_CREATE = 10;

		public ImageAdapterFrame(Context c) {
			mContext = c;
		}

		void add(String path) {
			itemListEffect.add(path);
		}

		@Override
		public int getCount() {
			return itemListEffect.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			Bitmap bm = BitmapLoader.loadFromAsset(mContext, new int[] {
					heightIcon, heightIcon }, itemListEffect.get(position));
			imageView.setImageBitmap(bm);
			return retval;
		}
	}

	/**
	 * Thumbnail-only picker adapter used by the sticker, text and overlap groups; rows carry no
	 * name or tag.
	 */
	public class ImageAdapterSticker extends BaseAdapter {
		Context mContext;
		public static final int ACTIVITY_CREATE = 10;

		public ImageAdapterSticker(Context c) {
			mContext = c;
		}

		void add(String path) {
			itemListEffect.add(path);
		}

		@Override
		public int getCount() {
			return itemListEffect.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			Bitmap bm = BitmapLoader.loadFromAsset(mContext, new int[] {
					heightIcon, heightIcon }, itemListEffect.get(position));
			imageView.setImageBitmap(bm);
			return retval;
		}
	}

	/**
	 * Another thumbnail-only adapter over itemListEffect.
	 */
	public class ImageAdapterDraw extends BaseAdapter {
		Context mContext;
		public static final int ACTIVITY_CREATE = 10;

		public ImageAdapterDraw(Context c) {
			mContext = c;
		}

		void add(String path) {
			itemListEffect.add(path);
		}

		@Override
		public int getCount() {
			return itemListEffect.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			Bitmap bm = BitmapLoader.loadFromAsset(mContext, new int[] {
					heightIcon, heightIcon }, itemListEffect.get(position));
			imageView.setImageBitmap(bm);
			return retval;
		}
	}

	// function manager
	public void ApplyFrame(String strName) {
		// An asset name containing frames_00000 is the no-frame choice and removes the frame view
		// from canvas and listImage. Any other name is decoded at full size, resized to the
		// photo's width and the canvas's aspect ratio, and shown in the single frame view, created
		// on first use. A 1000-wide photo on a 1080x1590 canvas gives 1000 by 1590000/1080 = 1472.
		try {
			if (strName
					.contains("frames_00000")) {
				if (imageFrame != null && listImage.size() > 0) {
					flayout.removeView(imageFrame);
					listImage.remove(imageFrame);
					imageFrame = null;
				}

			} else {
				Bitmap frame = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Below Honeycomb the inNativeAlloc option field is set through reflection when it
				// exists; errors are ignored.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					try {
						options.getClass().getField("inNativeAlloc")
								.setBoolean(options, true);
					} catch (Exception e) {
					}
				}
				// inScaled false keeps the asset's own pixel size instead of scaling it for screen
				// density.
				options.inScaled = false;
				AssetManager assetManager = getApplicationContext().getAssets();
				InputStream istr;
				try {
					istr = assetManager.open(strName);
					frame = BitmapFactory.decodeStream(istr, null, options);
					// A null bmOriginal throws here outside the inner catch and ends in the toast;
					// an IOException or OutOfMemoryError is swallowed and leaves frame null.
					int wi = bmOriginal.getWidth();
					int he = (bmOriginal.getWidth() * flayout.getHeight() / flayout
							.getWidth());
					frame = Utils.resizeImage(frame, wi, he,
							frame.getConfig(), false);
					istr.close();
				} catch (IOException | OutOfMemoryError e) {
				}

				// The existing frame view just receives the new bitmap, so at most one frame view
				// exists.
				if (imageFrame != null) {
					imageFrame.setImageBitmap(frame);
				} else {
					imageFrame = new ImageView(this);
					imageFrame.setImageBitmap(frame);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					flayout.addView(imageFrame, lp);
					// The frame is added to listImage like any overlay, so delete can remove it;
					// pressBack then clears imageFrame.
					listImage.add(imageFrame);
				}
			}
		} catch (Exception e1) {
			Toast.makeText(getApplicationContext(),
					"Couldn't add this frame, please select other frame.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Resizes the overlay asset to the photo's size and shows the blend of bmOriginal and the
	 * overlay from BitmapProcessing.screenBitmap. bmOriginal itself is left unchanged, so each new
	 * overlap replaces the last instead of stacking, and no view is added to listImage.
	 * IOException and OutOfMemoryError during decoding are swallowed; other exceptions end in the
	 * toast.
	 */
	public void ApplyOverlap(String strName) {
		try {

			Bitmap overlay = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					options.getClass().getField("inNativeAlloc")
							.setBoolean(options, true);
				} catch (Exception e) {
				}
			}
			options.inScaled = false;
			AssetManager assetManager = getApplicationContext().getAssets();
			InputStream istr;
			try {
				istr = assetManager.open(strName);
				overlay = BitmapFactory.decodeStream(istr, null, options);
				// Overlay resized to the photo's own width and height before blending.
				int wi = bmOriginal.getWidth();
				int he = (bmOriginal.getHeight());
				overlay = Utils.resizeImage(overlay, wi, he,
						overlay.getConfig(), false);
				istr.close();
			} catch (IOException | OutOfMemoryError e) {
			}

			mGPUImageView.setImage(BitmapProcessing.screenBitmap(bmOriginal,
					overlay, 200));
			// Asks the GPU view to redraw with the new image.
			mGPUImageView.requestRender();
		} catch (Exception e1) {
			Toast.makeText(getApplicationContext(),
					"Couldn't add this frame, please select other overlapping.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Adds the picked asset as a new PhotoView sticker widthIcon wide, its height scaled by the
	 * image's aspect ratio, at 50,200 and tagged with the current group. With widthIcon 540 a
	 * 200x400 image gets 540 by 540*400/200 = 1080. A failed decode leaves btmp null, the size
	 * calculation throws, and the toast shows. AddBoder is not called here.
	 */
	public void ApplySticker(String strName) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					options.getClass().getField("inNativeAlloc")
							.setBoolean(options, true);
				} catch (Exception e) {
				}
			}
			options.inScaled = false;
			Bitmap btmp = null;
			AssetManager assetManager = getApplicationContext().getAssets();
			InputStream istr;
			try {
				istr = assetManager.open(strName);
				btmp = BitmapFactory.decodeStream(istr, null, options);
				istr.close();
			} catch (IOException | OutOfMemoryError e) {

			}

			// The cast requires create(0, ...) to return a PhotoView.
			PhotoView imageView = (PhotoView) ComponentFactory.create(0,
					EffectActivity.this);
			imageView.setListener(EffectActivity.this, rlcontrol, rltext,
					rladjust, rlstickercontrol, ivBoder);
			imageView.setImage(btmp);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					widthIcon, widthIcon * btmp.getHeight() / btmp.getWidth());
			imageView.setLayoutParams(params);
			imageView.setXY(50, 200);
			flayout.addView(imageView);
			listImage.add(imageView);
			// The tag comes from kindeffect, so these stickers never match the text tag searched
			// by the text handlers.
			imageView.setTag(kindeffect);
		} catch (Exception e1) {
			Toast.makeText(getApplicationContext(),
					"Couldn't add this sticker, please select other sticker.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Applies the filter at posi behind a non-cancellable loading dialog. posi is set just before
	 * execute, so the task reads the position of the tap that started it.
	 */
	public class Dobackground extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			try {
				// A failure building the dialog is ignored and the filter still runs.
				progressDialog = new Dialog(EffectActivity.this);
				progressDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(R.layout.dialog_loading);
				progressDialog.show();
				progressDialog.setCancelable(false);
			} catch (Exception e) {

			}

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Effect2Photo runs inside doInBackground, so the filter is built and set off the main
			// thread.
			Effect2Photo(posi);
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// The shared field may hold another task's dialog by now; only a dialog that is
				// showing is dismissed.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Reads listFilter when kindeffect is effect and listComplex otherwise, at the same position;
	 * a position past the list end throws.
	 */
	public void Effect2Photo(int p) {
		if (kindeffect.equals("effect")) {
			switchFilterTo(listFilter.get(p).getFtype(), this);
		} else
			switchFilterTo(listComplex.get(p).getFtype(), this);
	}

	// function control
	private void pressBack() {
		// Undoes the newest overlay: clears its background if it is a PhotoView, removes it from
		// canvas and listImage, and forgets the frame if it was the frame. With nothing left, it
		// resets the GPU filter to none and shows a toast instead.
		if (listImage.size() > 0) {
			try {
				if (listImage.get(listImage.size() - 1) instanceof PhotoView) {
					((PhotoView) listImage.get(listImage.size() - 1))
							.setBackgroundDrawable(null);
				}
			} catch (Exception e) {

			}
			flayout.removeView(listImage.get(listImage.size() - 1));
			// Both branches remove the same element; the frame branch also resets imageFrame so
			// the next ApplyFrame creates a new frame view.
			if (listImage.get(listImage.size() - 1).equals(imageFrame)) {
				listImage.remove(listImage.get(listImage.size() - 1));
				imageFrame = null;
			} else {
				listImage.remove(listImage.get(listImage.size() - 1));
			}
		} else {
			switchFilterTo(FilterType.NONE, this);
			Toast.makeText(this, "finish all!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * doInBackground does nothing; the capture and file write run in onPostExecute, after the
	 * loading dialog has appeared. Success sets Utils.isSave and opens the album screen.
	 */
	class SaveImage extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

			try {
				progressDialog = new Dialog(EffectActivity.this);
				progressDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(R.layout.dialog_loading);
				progressDialog.show();
				progressDialog.setCancelable(false);
			} catch (Exception e) {

			}
		}

		@Override
		protected String doInBackground(Void... dataArr) {
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// saveImage returns the written path, or an empty string on failure.
			String savePath = saveImage();

			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			} catch (Exception e) {

			}

			// An empty path is the failure signal from saveImage.
			if (!savePath.isEmpty()) {
				Utils.isSave = true;
				Toast.makeText(getApplicationContext(), "Save successful",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent().setClass(EffectActivity.this,
						AlbumActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						"Couldn't save photo, error", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Captures the canvas as the edited picture: the GPU view's current render becomes the canvas
	 * background, so the drawing cache holds photo and overlays together. The JPEG at quality 100
	 * goes to targetPath and is inserted into the media store, whose failure is ignored. The
	 * finally block restores the canvas whatever happens.
	 */
	@SuppressLint("SimpleDateFormat")
	public String saveImage() {
		flayout.setBackgroundDrawable(new BitmapDrawable(mGPUImageView
				.getCurrent())); // make bg
		flayout.setDrawingCacheEnabled(true);
		flayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap bm = flayout.getDrawingCache();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		final String currentDateandTime = sdf.format(new Date());
		final String currentSeconds = String.valueOf(System
				.currentTimeMillis());
		// The name is the yyyyMMdd date followed by the current milliseconds, so saves on the same
		// day still get different names.
		String filename = currentDateandTime + currentSeconds + ".jpg";
		File root = new File(Utils.targetPath);
		// mkdirs also creates missing parent folders; its result is not checked, so a failure
		// shows up when the file is written.
		if (!root.exists())
			root.mkdirs();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Compressed into memory first, then written to the file in one call.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			File f = new File(root.getAbsolutePath() + File.separator + filename);
			f.createNewFile();
			try (FileOutputStream fo = new FileOutputStream(f)) {
				fo.write(bytes.toByteArray());
				fo.flush();
			}

			try {
				addImageGallery(root.getAbsolutePath()
						+ File.separator + filename);
			} catch (Exception e1) {
			}
			return root.getAbsolutePath() + File.separator + filename;
		} catch (Exception e) {
			return "";
		} finally {
			// Disabling the cache discards it, so the next capture redraws; clearing the
			// background hides the copied render again.
			flayout.setDrawingCacheEnabled(false);
			flayout.setBackgroundDrawable(null);
		}
	}

	/**
	 * Registers the saved file with the media store by its path and JPEG type, so galleries can
	 * list it.
	 */
	private void addImageGallery(String url) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, url);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Same capture as saveImage, but it overwrites the temporary photo file and skips the media
	 * store; returns that path or an empty string.
	 */
	public String saveImageTmp() {
		flayout.setBackgroundDrawable(new BitmapDrawable(mGPUImageView
				.getCurrent())); // make bg
		flayout.setDrawingCacheEnabled(true);
		flayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap bm = flayout.getDrawingCache();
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
			flayout.setDrawingCacheEnabled(false);
			flayout.setBackgroundDrawable(null);
		}
	}

	/**
	 * Reopens the photo source dialog only while no photo is loaded.
	 */
	public void callShowDialog() {
		if (bmOriginal == null) {
			showDialogClick();
		}
	}

	/**
	 * Drops entries with the given tag from listImage; the views themselves stay on the canvas. An
	 * entry with no tag, such as the frame, throws inside the try and is skipped.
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

	// load text
	public void loadListColors() {
		// Colour strings in resource order; each becomes one swatch in setColor.
		colorList = new ArrayList<String>();
		String[] colorName = getResources().getStringArray(R.array.color_array);
		for (int i = 0; i < colorName.length; i++) {
			colorList.add(colorName[i]);
		}
	}

	/**
	 * Returns the first listImage entry whose tag equals tag, or null. Untagged entries throw
	 * inside the try and are skipped, and so does a matching entry that fails the PhotoView cast.
	 */
	public PhotoView getPhotoView(String tag) {
		PhotoView pv = null;
		for (int i = 0; i < listImage.size(); i++) {
			try {
				if (listImage.get(i).getTag().equals(tag)) {
					pv = (PhotoView) listImage.get(i);
					return pv;
				}
			} catch (Exception e) {
			}
		}
		return pv;
	}

	/**
	 * Adds one 50 dp swatch per colour, with the colour string in its tag. A tap re-renders the
	 * text sticker in that colour, keeping the chosen font or the default; with no confirmed text
	 * it removes the text sticker instead. The render and sizing steps match the text confirm
	 * handler's.
	 */
	private void setColor() {
		final int swatchSize = Utils.convertDpToPixel(50, this);
		for (final String color : colorList) {

			try {
				// Finalization and collection hints run once per swatch.
				System.runFinalization();
				Runtime.getRuntime().gc();
				System.gc();
			} catch (Exception e1) {
			}
			final ImageView swatch = new ImageView(this);
			swatch.setBackgroundColor(Color.parseColor(color));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					swatchSize, swatchSize);
			lp.setMargins(5, 0, 10, 5);
			llcolor.addView(swatch, lp);
			swatch.setTag(color);
			swatch.setPadding(5, 0, 10, 5);
			swatch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						rltext.setVisibility(View.GONE);
						if (textContent.isEmpty()) {
							removeList("text");
							Utils.recycleImagesFromView(flayout, "text");
						} else {
							// The colour is remembered for later text confirms and font changes.
							kindcolor = swatch.getTag().toString();
							if (kindfont.equals("")) {
								kindfont = "font/Sweetness.ttf";
							}
							Typeface tf = Typeface.createFromAsset(getAssets(),
									kindfont);
							Bitmap btmp = Utils.convertStringtoBitmap(
									textContent, Color.parseColor(kindcolor),
									tf);
							PhotoView imageView = getPhotoView("text");
							removeList("text");
							if (imageView == null) {
								imageView = (PhotoView) ComponentFactory
										.create(0, EffectActivity.this);
								imageView.setListener(EffectActivity.this,
										rlcontrol, rltext, rladjust,
										rlstickercontrol, ivBoder);
								if (btmp.getWidth() > widthIcon * 2) {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											widthIcon * 2, widthIcon * 2
													* btmp.getHeight()
													/ btmp.getWidth());
									imageView.setLayoutParams(params);
								} else {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											btmp.getWidth(), btmp.getHeight());
									imageView.setLayoutParams(params);
								}
								imageView.setXY(50, 150);
								imageView.setTag("text");
								flayout.addView(imageView);
							} else {
								if (btmp.getWidth() > widthIcon * 2) {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											widthIcon * 2, widthIcon * 2
													* btmp.getHeight()
													/ btmp.getWidth());
									imageView.setLayoutParams(params);
								} else {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											btmp.getWidth(), btmp.getHeight());
									imageView.setLayoutParams(params);
								}
							}
							imageView.setImage(btmp);
							listImage.add(imageView);
							RemoveBoder();
							AddBoder(imageView);
						}

					} catch (Exception e) {
						// Color.parseColor throws on a string it cannot parse; any failure in the
						// tap ends in this toast.
						Toast.makeText(getApplicationContext(),
								"Your device don't support this color",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
	}

	/**
	 * Adds a sample word in each font found in the font asset folder, tagged with its asset path.
	 * A tap re-renders the text sticker in that font, keeping the chosen colour or white; with no
	 * confirmed text it removes the text sticker, as the colour swatches do.
	 */
	private void setFont() {
		final AssetManager am = getAssets();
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
				} catch (Exception e1) {
				}
				// findViewById returns the text view inside the inflated item; it is detached from
				// that item below so it can go into llfont directly.
				final TextView tView = (TextView) LayoutInflater.from(
						llfont.getContext()).inflate(R.layout.textitem, null)
						.findViewById(R.id.text);
				final Typeface tf = Typeface.createFromAsset(getAssets(), "font/"
						+ file);
				tView.setTypeface(tf);
				tView.setTextColor(Color.parseColor("#ffffff"));
				// setTextSize takes scaled pixels by default, so this is 50 sp.
				tView.setTextSize(50);
				tView.setText("text");
				ViewGroup parent = (ViewGroup) tView.getParent();
				if (parent != null)
					parent.removeView(tView);
				tView.setPadding(20, 0, 20, 0);
				tView.setTag("font/" + file);
				llfont.addView(tView);
				tView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							rltext.setVisibility(View.GONE);
							if (textContent.isEmpty()) {
								removeList("text");
								Utils.recycleImagesFromView(flayout, "text");
							} else {
								if (kindcolor.equals("")) {
									kindcolor = "#ffffff";
								}
								// The tag holds the asset path, font/ followed by the file name,
								// which goes straight to createFromAsset.
								kindfont = tView.getTag().toString();
								Typeface tf = Typeface.createFromAsset(
										getAssets(), kindfont);
								Bitmap btmp = Utils.convertStringtoBitmap(
										textContent,
										Color.parseColor(kindcolor), tf);
								PhotoView imageView = getPhotoView("text");
								removeList("text");
								if (imageView == null) {
									imageView = (PhotoView) ComponentFactory
											.create(0, EffectActivity.this);
									imageView.setListener(EffectActivity.this,
											rlcontrol, rltext, rladjust,
											rlstickercontrol, ivBoder);
									if (btmp.getWidth() > widthIcon * 2) {
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
												widthIcon * 2, widthIcon * 2
														* btmp.getHeight()
														/ btmp.getWidth());
										imageView.setLayoutParams(params);
									} else {
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
												btmp.getWidth(),
												btmp.getHeight());
										imageView.setLayoutParams(params);
									}
									imageView.setXY(50, 150);
									imageView.setTag("text");
									flayout.addView(imageView);
								} else {
									if (btmp.getWidth() > widthIcon * 2) {
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
												widthIcon * 2, widthIcon * 2
														* btmp.getHeight()
														/ btmp.getWidth());
										imageView.setLayoutParams(params);
									} else {
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
												btmp.getWidth(),
												btmp.getHeight());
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
	 * Shows the banner view and loads an ad into it; any exception is ignored.
	 */
	private void bannerAds() {
		try {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			// Request for Ads
			AdRequest adRequest = new AdRequest.Builder()
					.build();

			// Load ads into Banner Ads
			adView.loadAd(adRequest);
		} catch (Exception e) {

		}

	}

	/**
	 * Starts loading an interstitial; its listener shows it as soon as it has loaded, and a failed
	 * load does nothing.
	 */
	public void initAds() {
		try {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);

			// Prepare an Interstitial Ad Listener
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
					// Call displayInterstitial() function
					displayInterstitial();
				}

				public void onAdFailedToLoad(int errorCode) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * PhotoView callback; nothing is done here.
	 */
	public void onModifyPhoto(PhotoView view) {
	}

	/**
	 * Pairs each effect_complex name with a filter type by index: 0 none, then emboss, saturation,
	 * edge, grayscale, sharpen, invert and sepia at 7. Names past index 7 get no setFtype call.
	 * Reordering the string array changes which filter each name applies.
	 */
	public void loadListComplex() {
		listComplex = new ArrayList<FilterKind>();
		String[] effectName = getResources().getStringArray(
				R.array.effect_complex);
		for (int i = 0; i < effectName.length; i++) {
			FilterKind fk = new FilterKind();
			fk.setName(effectName[i]);
			if (i == 0) {
				fk.setFtype(FilterType.NONE);
			} else if (i == 1) {
				fk.setFtype(FilterType.EMBOSS);
			} else if (i == 2) {
				fk.setFtype(FilterType.SATURATION);
			} else if (i == 3) {
				fk.setFtype(FilterType.EDGE);
			} else if (i == 4) {
				fk.setFtype(FilterType.GRAYSCALE);
			} else if (i == 5) {
				fk.setFtype(FilterType.SHARPEN);
			} else if (i == 6) {
				fk.setFtype(FilterType.INVERT);
			} else if (i == 7) {
				fk.setFtype(FilterType.SEPIA);
			} 
			listComplex.add(fk);
		}
	}

	/**
	 * Pairs each effect_array name with a filter type by index, from none at 0 to monochrome at
	 * 21; names past 21 get no setFtype call. The thumbnails in the effect folder must come in the
	 * same order, since one tapped position indexes both.
	 */
	public void loadListFilter() {
		listFilter = new ArrayList<FilterKind>();
		String[] effectName = getResources().getStringArray(R.array.effect_array);
		for (int i = 0; i < effectName.length; i++) {
			FilterKind fk = new FilterKind();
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

	/**
	 * Builds a new filter for the type, hands it to the GPU view and asks for a redraw; the
	 * overlays on the canvas are not touched. A type with no case leaves the current filter in
	 * place.
	 */
	private void switchFilterTo(final FilterType type, Context context) {
		GPUImageFilter mFilter;
		switch (type) {
		case NONE:
			mFilter = new NoneFilter();
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_1977:
			mFilter = new IF1977Filter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_AMARO:
			mFilter = new IFAmaroFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_BRANNAN:
			mFilter = new IFBrannanFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_EARLYBIRD:
			mFilter = new IFEarlybirdFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_HEFE:
			mFilter = new IFHefeFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_HUDSON:
			mFilter = new IFHudsonFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_INKWELL:
			mFilter = new IFInkwellFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_LOMO:
			mFilter = new IFLomoFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_LORDKELVIN:
			mFilter = new IFLordKelvinFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_NASHVILLE:
			mFilter = new IFNashvilleFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_RISE:
			mFilter = new IFRiseFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_SIERRA:
			mFilter = new IFSierraFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_SUTRO:
			mFilter = new IFSutroFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_TOASTER:
			mFilter = new IFToasterFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_VALENCIA:
			mFilter = new IFValenciaFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_WALDEN:
			mFilter = new IFWaldenFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case I_XPROII:
			mFilter = new IFXprollFilter(context);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case SEPIA:
			mFilter = new GPUImageSepiaFilter();
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case VIGNETTE:
			PointF centerPoint = new PointF();
			centerPoint.x = 0.5f;
			centerPoint.y = 0.5f;
			// Vignette centred in the middle of the image, black, with start 0.3 and end 0.75.
			mFilter = new GPUImageVignetteFilter(centerPoint, new float[] {
					0.0f, 0.0f, 0.0f }, 0.3f, 0.75f);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case TONE_CURVE:
			GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
			// The curve is read from a raw resource every time this type is chosen.
			toneCurveFilter.setFromCurveFileInputStream(context.getResources()
					.openRawResource(R.raw.tone_cuver_sample));
			mFilter = toneCurveFilter;
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case LOOKUP_AMATORKA:
			GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
			// The lookup table is decoded from a drawable resource each time and set as the
			// filter's second image.
			amatorka.setBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.lookup_amatorka));
			mFilter = amatorka;
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case MONOCHROME:
			// Intensity 1.0, with the tint given as red, green, blue and alpha.
			mFilter = new GPUImageMonochromeFilter(1.0f, new float[] { 0.6f,
					0.45f, 0.3f, 1.0f });
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case EDGE:
			mFilter = new GPUImageSobelEdgeDetection();
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case GRAYSCALE:
			mFilter = new GPUImageGrayscaleFilter();
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case SHARPEN:
			// Sharpness set to 4.0.
			mFilter = new GPUImageSharpenFilter();
			((GPUImageSharpenFilter) mFilter).setSharpness(4.0f);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case EMBOSS:
			mFilter = new GPUImageEmbossFilter();
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case INVERT:
			mFilter = new GPUImageColorInvertFilter();
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case SATURATION:
			// Saturation 0.3, below the neutral 1.0, so colours are muted.
			mFilter = new GPUImageSaturationFilter(0.3f);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates a two-input filter through the class's no-argument constructor and sets btmp as its
	 * second image; returns null if the class cannot be instantiated.
	 */
	@SuppressWarnings("unused")
	private GPUImageFilter createBlendFilter(Context context,
			Class<? extends GPUImageTwoInputFilter> filterClass, Bitmap btmp) {
		try {
			GPUImageTwoInputFilter filter = filterClass.newInstance();
			filter.setBitmap(btmp);
			return filter;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Clears the children of every PhotoView on the canvas, which detaches the shared border
	 * wherever it is, so none counts as selected afterwards.
	 */
	public void RemoveBoder() {
		for (int i = 0; i < flayout.getChildCount(); i++) {
			try {
				if (flayout.getChildAt(i) instanceof PhotoView) {
					((PhotoView) flayout.getChildAt(i)).removeAllViews();
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Selects view by adding the shared border as its child; RemoveBoder must run first, since a
	 * view attached to another parent cannot be added again.
	 */
	public void AddBoder(PhotoView view) {

		view.addView(ivBoder);
	}

	/**
	 * Finds the selected sticker, the first PhotoView on the canvas with any child, and passes -10
	 * to its RotateView. With no selection nothing happens.
	 */
	public void RotateLeftSticker() {
		for (int i = 0; i < flayout.getChildCount(); i++) {
			try {
				if (flayout.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) flayout.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) flayout.getChildAt(i)).RotateView(-10f);
					break;
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Same search, passing 10 to RotateView.
	 */
	public void RotateRightSticker() {
		for (int i = 0; i < flayout.getChildCount(); i++) {
			try {
				if (flayout.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) flayout.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) flayout.getChildAt(i)).RotateView(10f);
					break;
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Same search, passing 0.1 to ZoomView.
	 */
	public void ZoomInSticker() {
		for (int i = 0; i < flayout.getChildCount(); i++) {
			try {
				if (flayout.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) flayout.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) flayout.getChildAt(i)).ZoomView(0.1f);
					break;
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Same search, passing -0.1 to ZoomView.
	 */
	public void ZoomOutSticker() {
		for (int i = 0; i < flayout.getChildCount(); i++) {
			try {
				if (flayout.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) flayout.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) flayout.getChildAt(i)).ZoomView(-0.1f);
					break;
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Same search, passing -10 to MoveViewHorizontal; the right, up and down versions pass 10, -10
	 * and 10 to the matching move method.
	 */
	public void MoveLeftSticker() {
		for (int i = 0; i < flayout.getChildCount(); i++) {
			try {
				if (flayout.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) flayout.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) flayout.getChildAt(i)).MoveViewHorizontal(-10);
					break;
				}
			} catch (Exception e) {

			}

		}
	}

	public void MoveRightSticker() {
		for (int i = 0; i < flayout.getChildCount(); i++) {
			try {
				if (flayout.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) flayout.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) flayout.getChildAt(i)).MoveViewHorizontal(10);
					break;
				}
			} catch (Exception e) {

			}

		}
	}

	public void MoveUpSticker() {
		for (int i = 0; i < flayout.getChildCount(); i++) {
			try {
				if (flayout.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) flayout.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) flayout.getChildAt(i)).MoveViewVertical(-10);
					break;
				}
			} catch (Exception e) {

			}

		}
	}

	public void MoveDownSticker() {
		for (int i = 0; i < flayout.getChildCount(); i++) {
			try {
				if (flayout.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) flayout.getChildAt(i)).getChildCount() != 0) {
					((PhotoView) flayout.getChildAt(i)).MoveViewVertical(10);
					break;
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Deletes the selected sticker: hides the sticker controls, detaches the border, and removes
	 * the view from canvas and listImage. Only the first PhotoView with a child is removed.
	 */
	public void DeleteSticker() {
		for (int i = 0; i < flayout.getChildCount(); i++) {
			try {
				if (flayout.getChildAt(i) instanceof PhotoView
						&& ((PhotoView) flayout.getChildAt(i)).getChildCount() != 0) {
					rlstickercontrol.setVisibility(View.GONE);
					PhotoView pv = (PhotoView) flayout.getChildAt(i);
					pv.removeAllViews();
					flayout.removeView(pv);
					listImage.remove(pv);
					break;
				}
			} catch (Exception e) {

			}

		}
	}
}
