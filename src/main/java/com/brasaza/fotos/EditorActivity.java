/*
 * Lets the user edit a photo whose file path arrives in the intent extras. The photo is shown in a
 * GPUImageView, and a transparent overlay bitmap in idborder holds either a solid colour border or
 * a tiled, masked frame. Three buttons refill one shared horizontal list (itemList plus the
 * kindeffect mode string), and a tap is routed by that mode: colours and frames are drawn at once
 * on the UI thread, while effects run through an AsyncTask that swaps the GPU filter. Saving
 * captures the drawing cache of rlsave as a JPEG written to the input file's URI, then closes the
 * activity.
 */
package com.brasaza.fotos;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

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

public class EditorActivity extends Activity {
	/**
	 * Extras key used both to read the input path and to return it in the result intent after a
	 * save.
	 */
	public static final String IMAGE_PATH = "image-path";
	/**
	 * One entry per label of R.array.effect_array, so a tapped position in the effect list indexes
	 * this list directly.
	 */
	private ArrayList<FilterKind> listFilter;
	private TextView tvthongbao;
	private RelativeLayout rlmain;
	private RelativeLayout hsview;
	private RelativeLayout rlsave;
	private com.devsmart.android.ui.HorizontalListView rootlayout;
	private String mImagePath;
	/**
	 * Backing list shared by both adapters and by the item-click handler. It holds colour strings
	 * in colour mode and asset paths in border and effect modes.
	 */
	public ArrayList<String> itemList;
	private Bitmap mBitmap;
	private GPUImageView mGPUImageView;
	private ImageView idborder;
	/**
	 * Position of the last tapped effect, stored for Dobackground to read when it runs.
	 */
	private int posi;
	/**
	 * Mode set by LoadColor, LoadBoder or LoadEffect ("color", "border", "effect"). It decides how
	 * a list tap is handled and how an item is drawn.
	 */
	public String kindeffect;
	/**
	 * Side length in pixels of the square list thumbnails, taken from 70 dp.
	 */
	int heightIcon;
	private ContentResolver mContentResolver;
	private Uri mSaveUri = null;
	private Dialog progressDialog = null;
	private Typeface tf;

	protected void onCreate(Bundle savedInstanceState) {
		// Class.forName initializes AsyncTask here, on the thread running onCreate. Any failure is
		// ignored.
		try {
			Class
					.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_editor);
		

		bannerAds();
		File tmpfile;

		// Set Original Path
		String state = Environment.getExternalStorageState();

		// With external storage mounted, the temp photo goes under the public Pictures folder.
		// Otherwise it goes in the app's private files directory.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				tmpfile = new File(Environment.getExternalStorageDirectory() + File.separator
						+ Environment.DIRECTORY_PICTURES, "tempphoto.jpg");
			} catch (Exception e) {
				tmpfile = new File(Environment.getExternalStorageDirectory(),
						"tempphoto.jpg");
			}
		} else {
			tmpfile = new File(getFilesDir(),
					"tempphoto.jpg");
		}

		// Published through static Utils fields so that other code reads the same paths.
		Utils.mOriginalPhotoPath = tmpfile.getAbsolutePath();
		File targetFolder;

		// Set Destination Path
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				targetFolder = new File(Environment.getExternalStorageDirectory()
						+ File.separator + Environment.DIRECTORY_PICTURES
						+ File.separator + Utils.FolderSaved);
			} catch (Exception e) {
				targetFolder = new File(
						Environment.getExternalStorageDirectory()
								+ File.separator + Utils.FolderSaved);
			}
		} else {
			targetFolder = new File(
					getFilesDir() + File.separator
							+ Utils.FolderSaved);

		}
		Utils.targetPath = targetFolder.getAbsolutePath();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Usable height is the screen height minus 110 dp. It bounds the decoded bitmap and is
		// used to centre wide photos.
		Utils.height = dm.heightPixels
				- Utils.convertDpToPixel(110, this);
		Utils.width = dm.widthPixels;

		mContentResolver = getContentResolver();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			mImagePath = extras.getString(IMAGE_PATH);
			// The save URI comes from the same path as the input, so saving writes the edited JPEG
			// over the file that was opened. Extras without the path leave it null.
			mSaveUri = mImagePath == null ? null : getImageUri(mImagePath);
			// The bitmap is decoded to fit within screen width by usable height.
			mBitmap = BitmapLoader.load(this, new int[] { Utils.width,
					Utils.height }, mImagePath);
		}

		// Missing extras, a missing path or a failed decode closes the editor. All code below
		// relies on mBitmap being non-null.
		if (mBitmap == null) {
			finish();
			return;
		} else {
			loadListFilter();// add list Filter

			tvthongbao = (TextView) findViewById(R.id.tvthongbao);
			hsview = (RelativeLayout) findViewById(R.id.rlcontrol);
			itemList = new ArrayList<String>();
			heightIcon = Utils.convertDpToPixel(70, this);
			// The display box is full screen width, with height scaled to keep the aspect ratio.
			// For example, width 1080 and a 2000x1500 bitmap give rsh = 1080*1500/2000 = 810.
			int rsw = Utils.width;
			int rsh = Utils.width * mBitmap.getHeight()
					/ mBitmap.getWidth();

			rlsave = (RelativeLayout) findViewById(R.id.rlsave);
			rlmain = (RelativeLayout) findViewById(R.id.rlmain);

			LayoutParams p5 = new LayoutParams(rsw,
					rsh);
			// Only landscape or square photos get a top margin that centres them vertically. With
			// usable height 1600 and rsh 810 the margin is (1600-810)/2 = 395. Portrait photos
			// stay at the top.
			if (mBitmap.getHeight() <= mBitmap.getWidth()) {
				p5.setMargins(0,
						(Utils.height - rsh)
								/ 2, 0, 0);
			}
			p5.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlsave.setLayoutParams(p5);

			mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
			// The GPU view and the border overlay get the same rsw by rsh size, so the overlay
			// lines up with the photo.
			mGPUImageView.setLayoutParams(new RelativeLayout.LayoutParams(
					rsw, rsh));
			mGPUImageView.setImage(mBitmap);

			idborder = (ImageView) findViewById(R.id.idborder);
			idborder.setLayoutParams(new RelativeLayout.LayoutParams(rsw,
					rsh));
			idborder.setScaleType(ScaleType.MATRIX);

			// A tap on the photo overlay hides the selection strip.
			idborder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hsview.setVisibility(View.GONE);

				}
			});

			// Draws an initial white border so the overlay is never empty.
			setColor("#ffffff");// Default border color white

			rootlayout = (com.devsmart.android.ui.HorizontalListView) findViewById(R.id.rootlayout);
			rootlayout.bringToFront();

			// Dispatch depends on which list was loaded last. For effects, only the position is
			// stored, and the filter is built off the UI thread.
			rootlayout.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (kindeffect.equals("color"))
						setColor(itemList.get(position));
					else if (kindeffect.equals("effect")) {
						posi = position;
						new Dobackground().execute();
					} else if (kindeffect.equals("border"))
						setBoder(itemList.get(position));

				}
			});
			findViewById(R.id.btnSave).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					saveOutput();
				}
			});
			findViewById(R.id.btnEffect).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							tvthongbao.setText("Select effect for photo");
							LoadEffect();
						}

					});
			findViewById(R.id.btnBorder).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							tvthongbao.setText("Select frame for photo");
							LoadBoder();
						}

					});
			findViewById(R.id.btnColor).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					tvthongbao.setText("Select color border for photo");
					LoadColor();
				}

			});
			
			RelativeLayout rlmainroot = (RelativeLayout) findViewById(R.id.rlmainroot);
			// The custom font is applied to every view under the root layout and later to each
			// effect label.
			tf = Typeface.createFromAsset(getAssets(), "font/Sweetness.ttf");
			Utils.overrideFonts(EditorActivity.this, rlmainroot, tf);
		}
	}

	/**
	 * Shows a banner ad. Any exception, such as a missing view, is swallowed so the editor still
	 * opens.
	 */
	private void bannerAds() {
		try {
			AdView mAdView = (AdView) findViewById(R.id.adView);
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} catch (Exception e) {

		}
	}

	private Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}

	/**
	 * Writes what rlsave shows over the input file. The activity is finished in every path,
	 * including when mSaveUri is null and nothing is written.
	 */
	private void saveOutput() {
		try {
			if (mSaveUri != null) {
				
				// The current filtered frame from the GPU view is set as rlmain's background
				// before rlsave's drawing cache is read.
				rlmain.setBackgroundDrawable(new BitmapDrawable(mGPUImageView.getCurrent()));
				
				rlsave.setDrawingCacheEnabled(true);
				rlsave.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
				Bitmap bm = rlsave.getDrawingCache();
				OutputStream outputStream = null;
				try {
					// A stream close failure in the inner finally reaches the outer catch and
					// shows the error toast.
					outputStream = mContentResolver.openOutputStream(mSaveUri);
					// Writes JPEG at quality 90. No stream or a failed compress counts as an
					// IOException.
					if (outputStream == null || !bm.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
						throw new IOException("Couldn't write " + mSaveUri);
					}
				} catch (IOException ex) {
					// A write failure reports RESULT_CANCELED. The outer finally still disables
					// the cache and finishes.
					setResult(RESULT_CANCELED);
					return;
				} finally {
					if (outputStream != null) {
						outputStream.close();
					}
				}
				// On success the result intent uses the URI string as its action and carries the
				// input path under IMAGE_PATH.
				Intent intent = new Intent(mSaveUri.toString());
				intent.putExtra(IMAGE_PATH, mImagePath);
				setResult(RESULT_OK, intent);
				// Both bitmaps are recycled only after a successful write.
				bm.recycle();
				mBitmap.recycle();
				mBitmap = null;
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Couldn't save photo, error",
					Toast.LENGTH_SHORT).show();
		} finally {
			rlsave.setDrawingCacheEnabled(false);
			finish();
		}
	}

	private void LoadColor() {
		// itemList is shared by every mode, so it must be cleared before another mode's items are
		// appended.
		itemList.clear();
		hsview.setVisibility(View.VISIBLE);
		kindeffect = "color";
		// Each entry must be a colour string that Color.parseColor accepts, because both the
		// thumbnail and setColor parse it.
		String[] colorName = getResources().getStringArray(R.array.color_array);
		ImageAdapterDress myImageAdapter = new ImageAdapterDress(this);
		rootlayout.setAdapter(myImageAdapter);
		for (String file : colorName) {
			myImageAdapter.add(file);
		}
	}

	/**
	 * Lists frame pattern images from the bgpattern asset folder. If listing fails, the strip is
	 * shown with the list left empty.
	 */
	private void LoadBoder() {
		itemList.clear();
		hsview.setVisibility(View.VISIBLE);
		kindeffect = "border";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("bgpattern");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterDress myImageAdapter = new ImageAdapterDress(this);
			rootlayout.setAdapter(myImageAdapter);

			for (String file : listFile) {
				// The folder prefix makes each entry a full asset path for AssetManager.open and
				// BitmapLoader.loadFromAsset.
				myImageAdapter.add("bgpattern/" + file);
			}
		}
	}

	/**
	 * Lists effect preview images from the effect asset folder. The order of the returned file
	 * names must match effect_array, because one position picks both the label and the FilterKind.
	 */
	private void LoadEffect() {
		itemList.clear();
		hsview.setVisibility(View.VISIBLE);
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
			rootlayout.setAdapter(myImageAdapter);

			for (String file : listFile) {
				myImageAdapter.add("effect/" + file);
			}
		}
	}

	/**
	 * Adapter for colour and frame items. It holds no data of its own and reads the activity's
	 * itemList.
	 */
	public class ImageAdapterDress extends BaseAdapter {
		Context mContext;
		public static final int ACTIVITY_CREATE = 10;

		public ImageAdapterDress(Context c) {
			mContext = c;
		}

		/**
		 * Appends to the shared itemList. The count seen by the list grows with it.
		 */
		void add(String path) {
			itemList.add(path);
		}

		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new item view on every call. In colour mode the swatch is the item's parsed
		 * colour; otherwise it is the asset image scaled into a heightIcon square.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			if (kindeffect.equals("color")) {
				imageView.setBackgroundColor(Color.parseColor(itemList
						.get(position)));
			} else {
				Bitmap bsample = BitmapLoader.loadFromAsset(
						mContext,
						new int[] { heightIcon,
								heightIcon },
						itemList.get(position));
				imageView.setImageBitmap(bsample);
			}
			return retval;
		}
	}

	/**
	 * Adapter for effect previews, backed by the same shared itemList.
	 */
	public class ImageAdapterEffect extends BaseAdapter {
		Context mContext;
		public static final int ACTIVITY_CREATE = 10;

		public ImageAdapterEffect(Context c) {
			mContext = c;
		}

		void add(String path) {
			itemList.add(path);
		}

		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Each item gets a preview from its asset path and, in effect mode, the label at the same
		 * index of effect_array. That array must have at least as many entries as itemList.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			if (kindeffect.equals("effect")) {
				String[] effectName = getResources().getStringArray(
						R.array.effect_array);
				TextView text = (TextView) retval.findViewById(R.id.text);
				text.setText(effectName[position]);
				Utils.overrideFonts(EditorActivity.this, text,tf);
			}
			Bitmap bsample = BitmapLoader.loadFromAsset(
					mContext,
					new int[] { heightIcon,
							heightIcon },
					itemList.get(position));
			imageView.setImageBitmap(bsample);
			return retval;
		}
	}

	/**
	 * Draws a solid frame of the given colour on a transparent bitmap the size of the photo box,
	 * then places it on the overlay.
	 */
	public void setColor(String strName) {
		try {
			int rsw = Utils.width;
			int rsh = Utils.width * mBitmap.getHeight()
					/ mBitmap.getWidth();
			// The size is recomputed the same way as in onCreate, so it matches idborder's layout
			// size.
			Bitmap btmp = Bitmap.createBitmap(rsw, rsh,
					Config.ARGB_8888);
			Canvas canvas = new Canvas(btmp);
			canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
			Paint bp = new Paint();
			bp.setAntiAlias(true);
			bp.setFilterBitmap(true);
			bp.setDither(true);
			bp.setColor(Color.parseColor(strName));// Color
			// The lines run along the bitmap edges, so half the stroke falls outside and is
			// clipped. At 3x density, 20 dp is 60 px, and 30 px stays visible.
			bp.setStrokeWidth(Utils.convertDpToPixel(20, this));// Width
																		// line
			canvas.drawLine(0, 0, rsw, 0, bp);
			canvas.drawLine(0, 0, 0, rsh, bp);
			canvas.drawLine(rsw, rsh, rsw, 0, bp);
			canvas.drawLine(rsw, rsh, 0, rsh, bp);
			idborder.setImageBitmap(btmp);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Couln't make photo with this color, please try again with other color.",
					Toast.LENGTH_LONG).show();
		} catch (OutOfMemoryError e) {
			Toast.makeText(getApplicationContext(),
					"Couln't make photo with this color, please try again with other boder.",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Builds a frame overlay: the chosen pattern is tiled over the whole box, a frame mask for the
	 * photo's shape is drawn on top, and one key colour is then made transparent.
	 */
	public void setBoder(String strName) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Before Honeycomb it tries to set inNativeAlloc through reflection. Missing fields or
			// access errors are ignored.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					Field inNativeAlloc = options.getClass().getField(
							"inNativeAlloc");
					inNativeAlloc.setBoolean(options, true);
				} catch (Exception e) {
				}
			}
			// inScaled=false decodes assets at their own pixel size, with no density scaling.
			options.inScaled = false;
			InputStream istr = null;
			Bitmap pattern = null;
			Bitmap bsample = null;
			Rect rect;
			AssetManager assetManager = getApplicationContext().getAssets();
			try {
				istr = assetManager.open(strName);
				pattern = BitmapFactory.decodeStream(istr, null, options);
				istr.close();
				// The frame mask matches the photo's shape: framehz for wider than tall, framesq
				// for square, framest for taller.
				if (mBitmap.getWidth() > mBitmap.getHeight())
					istr = assetManager.open("bgsample/framehz.png");
				else if (mBitmap.getWidth() == mBitmap.getHeight())
					istr = assetManager.open("bgsample/framesq.png");
				else if (mBitmap.getWidth() < mBitmap.getHeight())
					istr = assetManager.open("bgsample/framest.png");

				bsample = BitmapFactory.decodeStream(istr, null, options);
				istr.close();

			} catch (IOException e) {
				if (istr != null)
					istr.close();
			} catch (OutOfMemoryError e) {
				if (istr != null)
					istr.close();
			}

			// The mask is stretched to idborder's laid-out size, which equals the rsw by rsh box
			// set in onCreate.
			bsample = Utils.resizeImage(bsample, idborder.getWidth(),
					idborder.getHeight(), mBitmap.getConfig(), true);
			// REPEAT on both axes tiles the pattern across the whole rectangle.
			BitmapShader bs = new BitmapShader(pattern, TileMode.REPEAT,
					TileMode.REPEAT);
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(true);
			p.setShader(bs);

			Bitmap btmp = Bitmap.createBitmap(idborder.getWidth(),
					idborder.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(btmp);
			rect = new Rect(0, 0, idborder.getWidth(), idborder.getHeight());
			canvas.drawRect(rect, p);
			canvas.drawBitmap(bsample, new Matrix(), null);
			pattern.recycle();
			bsample.recycle();
			// Pixels exactly #00ff0c after compositing become transparent, so the mask's regions
			// in that colour turn see-through in the overlay.
			btmp = Utils.replaceColor(btmp,
					Color.parseColor("#00ff0c"), Color.TRANSPARENT);
			idborder.setImageBitmap(btmp);

		} catch (Exception | OutOfMemoryError e) {
			Toast.makeText(getApplicationContext(),
					"Couln't make photo with this boder, please try again with other boder.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows a blocking progress dialog, applies the effect at posi on a worker thread, then
	 * dismisses the dialog.
	 */
	public class Dobackground extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			try {
				// The dialog is stored in the activity field so onPostExecute can dismiss the same
				// one. It has no title, a transparent window and no cancel option.
				progressDialog = new Dialog(EditorActivity.this);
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
			Effect2Photo(posi);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {

						progressDialog.dismiss();
					}
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Turns a list position into its FilterType through listFilter and applies it.
	 */
	public void Effect2Photo(int posi) {
		switchFilterTo(listFilter.get(posi).getFtype(), this);
	}

	/**
	 * Pairs each effect_array label with a FilterType by index. Index 0 is no filter, 1 to 21 are
	 * fixed types, and higher indices get no setFtype call.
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
	 * Each case builds a fresh filter, installs it on the GPU view and requests a redraw. A type
	 * with no case leaves the current filter in place.
	 */
	private void switchFilterTo(FilterType mfilterKind, Context context) {
		GPUImageFilter mFilter = null;
		switch (mfilterKind) {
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
			// The vignette is centred at (0.5, 0.5), the middle in normalised coordinates. It is
			// black and fades from 0.3 to 0.75 of the distance.
			PointF centerPoint = new PointF();
			centerPoint.x = 0.5f;
			centerPoint.y = 0.5f;
			mFilter = new GPUImageVignetteFilter(centerPoint, new float[] {
					0.0f, 0.0f, 0.0f }, 0.3f, 0.75f);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case TONE_CURVE:
			GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
			// Curve points are read from a raw resource stream.
			toneCurveFilter.setFromCurveFileInputStream(context.getResources()
					.openRawResource(R.raw.tone_cuver_sample));
			mFilter = toneCurveFilter;
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case LOOKUP_AMATORKA:
			GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
			// The decoded drawable is used as the colour lookup table.
			amatorka.setBitmap(BitmapFactory.decodeResource(context
					.getResources(),
					R.drawable.lookup_amatorka));
			mFilter = amatorka;
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		case MONOCHROME:
			// Full intensity (1.0) toward the RGBA colour (0.6, 0.45, 0.3, 1.0).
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
			// The filter is set up with sharpness 4.0.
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
			// Saturation is set to 0.3.
			mFilter = new GPUImageSaturationFilter(0.3f);
			mGPUImageView.setFilter(mFilter);
			mGPUImageView.requestRender();
			break;
		}
	}

}
