/*
 * Builds a photo collage on an Android screen. A pager of template thumbnails from
 * assets/gridtemplate lets the user pick a template: the matching frame bitmap becomes the
 * background of the canvas rlsave, and four to six ShapePolygon cells are placed on it. Tapping a
 * cell offers camera or gallery, and the image goes through one temp file and the crop screen
 * CropImageActivity. It is then loaded at the cell's size and tinted with a random color from
 * filter_array. Stickers and text bitmaps sit on top as PhotoView overlays tracked in listImage,
 * and the move, zoom, rotate and delete buttons act on the overlay holding the border view. Much
 * state is static so the static adapter, dialog and layout methods can reach it, which means Load
 * must run first; save and share both write what rlsave draws to a JPEG.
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
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brasaza.fotos.bitmap.BitmapLoader;
import com.brasaza.fotos.bitmap.BitmapProcessing;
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
import java.util.Random;

public class GridTemplateActivity extends FragmentActivity  implements PhotoView.OnPhotoListener {
	/**
	 * Arrow button that scrolls the toolbar hsvcontrol right, 100 px per tap, or to its end when
	 * less than that is left.
	 */
	private ImageView btnnextcontrol;
	private HorizontalScrollView hsvcontrol;
	/**
	 * Asset paths shown in the horizontal strip. Each Load* method clears and refills it,
	 * ImageAdapterDress reads it by position, and the strip's item click listener passes the
	 * tapped entry to ApplySticker, ApplyColor or ApplyBackground.
	 */
	public ArrayList<String> itemList;
	/**
	 * Square size, 70dp in pixels, at which ImageAdapterDress.getView decodes each strip
	 * thumbnail.
	 */
	private int heightIcon;
	/**
	 * Static context set in Load. The static dialog, camera, gallery, layout and ad methods build
	 * views and start activities through it, so none of them can run before Load has set it.
	 */
	public static Context ct;
	/**
	 * Loading dialog shared by all the AsyncTask classes; each onPreExecute replaces it and each
	 * onPostExecute dismisses whichever dialog it holds at that moment.
	 */
	private Dialog progressDialog = null;
	private Typeface tf;
	private LinearLayout llDots;
	/**
	 * Interstitial built by initAds and shown by displayInterstitial once it has loaded.
	 */
	private static InterstitialAd interstitial;
	private FragmentPageAdapter mAdapter;
	private ViewPager viewPagger;
	/**
	 * Pixels added to many cell sizes in loadLayout0 to loadLayout15, and taken off some cell
	 * offsets, so that touching cells overlap. Example: on a canvas 1000 high in loadLayout0,
	 * layout1 is 1000/3+1 = 334 high while layout2 starts at 333, so the two share one row.
	 */
	public static int extraframe=1;
	
	// text
	private String textContent = "";
	private EditText edttext;
	/**
	 * Text color as a string for Color.parseColor, such as "#ffffff". Load sets it empty; the
	 * handlers use "#ffffff" in place of an empty value before drawing.
	 */
	public String kindcolor;
	/**
	 * Asset path of the text font, such as "font/Sweetness.ttf", which is also the value used
	 * while it is still empty.
	 */
	public String kindfont;
	private LinearLayout llcolor;
	private LinearLayout llfont;
	/**
	 * Colors copied from R.array.color_array; setColor makes one swatch per entry, in the same
	 * order.
	 */
	public ArrayList<String> colorList;
	private ImageView imgok;

	/**
	 * Overlays on the canvas in the order they were added. pressBack removes the last one,
	 * getPhotoView and removeList find entries by tag, and picking a template clears it.
	 */
	private static ArrayList<View> listImage;
	/**
	 * The rlcontrol panel that holds the strip. Most actions hide it, while the four strip buttons
	 * show it.
	 */
	private static RelativeLayout hsview;
	private RelativeLayout rltext;
	/**
	 * The canvas. Frame, cells, photos and overlays are all its background or children, and save
	 * and share write out exactly what it draws.
	 */
	private static RelativeLayout rlsave;	
	/**
	 * Strip of stickers, letters and sample texts; each Load* method binds a new adapter to it.
	 */
	private com.devsmart.android.ui.HorizontalListView rootlayout;
	/**
	 * Full-size frame asset paths in the same order as listlayout, so the thumbnail at index N in
	 * the pager matches frameList.get(N) in loadLayoutN.
	 */
	public static ArrayList<String> frameList;
	private ArrayList<String> listlayout = new ArrayList<String>();
	/**
	 * Cells of the current template, numbered 1 to 6. Templates with four or five cells leave the
	 * rest null, and RegisterForLayout skips null cells, so no plus icon or click handler appears
	 * for them.
	 */
	private static ShapePolygon layout1 ;
	private static ShapePolygon layout2 ;
	private static ShapePolygon layout3 ;
	private static ShapePolygon layout4 ;
	private static ShapePolygon layout5 ;
	private static ShapePolygon layout6 ;
	/**
	 * Set by the two color buttons. When false, ChangeColor gives every cell the same random tint;
	 * when true, each filled cell draws its own.
	 */
	public Boolean isMulti;
	/**
	 * Tint colors from R.array.filter_array. A random index into it picks the tint for each new
	 * photo and for ChangeColor.
	 */
	public ArrayList<String> filterList;
	/**
	 * Mode of the strip, set by the Load* methods to "cutesticker", "candysticker", "alphatext" or
	 * "stickertext". The item click listener also handles "bgpattern" and "color"; the empty value
	 * that Load sets makes strip taps do nothing.
	 */
	public String kindeffect;	
	/**
	 * Number of the cell whose plus was tapped, 1 to 6. It picks the target size in startCropImage
	 * and the cell that receives the cropped photo in onActivityResult; 0 would mean the whole
	 * canvas.
	 */
	private static int checkLayoutClick;
	/**
	 * Photo source dialog. showDialogClick builds a new one only when this is null or not showing,
	 * so repeated taps do not stack dialogs.
	 */
	private static AlertDialog alert;
	/**
	 * Frame bitmap of the current template, set as canvas background by loadLayoutN and decoded at
	 * Utils.width × Utils.height.
	 */
	private static Bitmap bmWhiteBorder;
	/**
	 * ImageView for each cell showing its tinted photo. It is created the first time a photo lands
	 * in that cell, reused afterward, and set to null when another template is picked.
	 */
	private static ImageView img1;
	private static ImageView img2;
	private static ImageView img3;
	private static ImageView img4;
	private static ImageView img5;
	private static ImageView img6;
	/**
	 * Untinted photo for each cell, loaded at the cell's size. ChangeColor tints from it each
	 * time, so tints do not build up, and null means the cell holds no photo.
	 */
	private static Bitmap bm1;
	private static Bitmap bm2;
	private static Bitmap bm3;
	private static Bitmap bm4;
	private static Bitmap bm5;
	private static Bitmap bm6;
	/**
	 * False until a template thumbnail is tapped; while it is false, onResume keeps the pager
	 * visible.
	 */
	private static Boolean frameSelected;
	/**
	 * Holder of the template pager. The "Yes" answer in the new-grid dialog shows it, and picking
	 * a template hides it.
	 */
	private static LinearLayout llpagger;
	/**
	 * The single border view. One PhotoView holds it at a time, and the control buttons treat the
	 * first PhotoView on the canvas that has any child as the selected overlay.
	 */
	private ImageView ivBoder;
	private RelativeLayout rlstickercontrol;
	private RelativeLayout rladjust;
	/**
	 * Half the screen width, set in Load. New stickers get this width, and text bitmaps are capped
	 * at twice this value.
	 */
	private int widthIcon;
	/**
	 * Header above the strip telling the user what to pick.
	 */
	private TextView tvthongbao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loads AsyncTask's class here, on the main thread, so its static setup runs on this
		// thread before any task is created; any failure is ignored.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
		}

		super.onCreate(savedInstanceState);
		try
		{
			// Requests a collection before the layout and bitmaps are built; an exception here is
			// ignored.
			System.gc();
		}
		catch(Exception ex){}
   	 	// All setup lives in Load() and runs on every start, also when the activity is restored
   	 	// from saved state.
   	 	Load();
	}
	
	/**
	 * Runs in three stages: storage paths and screen sizes, the template pager with its page dots,
	 * then the toolbar, text editor, canvas and strip. The canvas, border and panels are looked up
	 * near the end, which works because the listeners set up earlier only read them after Load has
	 * returned.
	 */
	private void Load(){
		setContentView(R.layout.activity_grid_template);
		bannerAds();
		// Temp photo path: Pictures/tempphoto.jpg on external storage when it is mounted, the
		// app's files folder otherwise.
		String state = Environment.getExternalStorageState();
		File tmpfile;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try
			{
				tmpfile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures", "tempphoto.jpg");	
			}
			catch(Exception ex)
			{
				tmpfile = new File(Environment.getExternalStorageDirectory(), "tempphoto.jpg");
			}			
		}		
		else {
			tmpfile = new File(this.getFilesDir(), "tempphoto.jpg");
		}
		// This one path is the camera output, the copy target for a gallery pick, the input to the
		// crop screen and the file written for sharing.
		Utils.mOriginalPhotoPath = tmpfile.getAbsolutePath();
		// Folder for saved collages, chosen by the same mounted check; saveImage creates it when
		// it is missing.
		File targetFolder;
    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    		try
    		{
    			targetFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +Utils.FolderSaved );    			
    		}
    		catch(Exception ex)
    		{
    			targetFolder  =new File(Environment.getExternalStorageDirectory() + File.separator + Utils.FolderSaved );    			
    		}
			
		}
		else {
			targetFolder  =new File(this.getFilesDir() + File.separator + Utils.FolderSaved);
		}
    	Utils.targetPath = targetFolder.getAbsolutePath();
	
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The canvas height leaves 110dp of screen for the toolbars. rlsave is sized to
		// Utils.width × Utils.height below.
		Utils.height=dm.heightPixels- Utils.convertDpToPixel(110, this);
		// The canvas is as wide as the screen; widthIcon is set to half of this further down.
		Utils.width=dm.widthPixels;		
		// Reset on each Load, so the pager shows again until a template is picked.
		frameSelected=false;
		ct=this;
		// Both lists are filled here, before setColor runs at the end of Load and before any photo
		// arrives, because each tint is picked by index into filterList.
		loadColorList();
		loadListFilters();
		hsvcontrol = (HorizontalScrollView) findViewById(R.id.hsvcontrol);
		btnnextcontrol = (ImageView) findViewById(R.id.btnnextcontrol);
		btnnextcontrol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {								
				// Scrolls by 100 px while that stays inside the content, else jumps to the end.
				// Example: scrollX 0, width 720, content 1000 gives 0+720+100 = 820 < 1000, so it
				// scrolls to 100; at scrollX 200 the sum 1020 is not below 1000, so it scrolls to
				// 1000, which the scroll view clamps to its end.
				if(hsvcontrol.getScrollX()+hsvcontrol.getWidth()+100<hsvcontrol.getChildAt(0).getMeasuredWidth())
				{					
					hsvcontrol.smoothScrollTo(hsvcontrol.getScrollX()+100, 0);
				}
				else
				{					
					hsvcontrol.smoothScrollTo(hsvcontrol.getChildAt(0).getMeasuredWidth(), 0);
				}
		    }
		});
		llpagger = (LinearLayout) findViewById(R.id.llpagger);
		viewPagger  = (ViewPager) findViewById(R.id.viewPagger);
		 llDots = (LinearLayout) findViewById(R.id.llDots);	 		 
		 // frameList is static and is rebuilt here together with listlayout from the same asset
		 // listing, so their indices stay equal.
		 frameList=new ArrayList<String>();
		 AssetManager am = getAssets();
	     String[] listFile = null;
			try {
			    listFile = am.list("gridtemplate");			   
			} catch (IOException e) {
			}
	  		  
			for (String file : listFile) {
				if (file.contains("thumb_")) {
					listlayout.add("assets://gridtemplate/" + file);
					frameList.add("gridtemplate/"+file.replace("thumb_", ""));
				}
			}	
			
	        // Splits the thumbnails into pages of four; see FragmentPageAdapter.setup.
	        mAdapter = new FragmentPageAdapter(getSupportFragmentManager(), listlayout, getResources());
	        // Keeps up to six pages on each side of the current one alive, so swiping back does
	        // not rebuild their grids.
	        viewPagger.setOffscreenPageLimit(6);
	        viewPagger.setAdapter(mAdapter);

	        // One dot per page. Each dot's tag is its page index as an Integer, which is how
	        // findViewWithTag finds it again, and dot 0 starts selected to match page 0.
	        for (int i = 0; i < mAdapter.getCount(); i++) {
	            ImageButton imgDot = new ImageButton(this);
	            imgDot.setTag(i);
	            imgDot.setImageResource(R.drawable.dot_selector);
	            imgDot.setBackgroundResource(0);
	            imgDot.setPadding(5, 5, 5, 5);
	            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	            		Utils.convertDpToPixel(15, this),
        				Utils.convertDpToPixel(15, this));
	            
	            imgDot.setLayoutParams(params);
	            if (i == 0) {
	                imgDot.setSelected(true);
	            }
	            imgDot.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Deselects every other dot, moves the pager, then selects the tapped dot,
						// so exactly one dot stays selected.
						if(v == null || v.getTag() == null)
							return;
						
						int pos = (Integer) v.getTag();
						for (int i = 0; i < mAdapter.getCount(); i++) {
				            if(i != pos)
				            	((ImageView)llDots.findViewWithTag(i)).setSelected(false);
				        }
						viewPagger.setCurrentItem(pos,true);
						((ImageView)llDots.findViewWithTag(pos)).setSelected(true);
					}
				});
	            llDots.addView(imgDot);
	        }
	        
	        viewPagger.setOnPageChangeListener(
	                new ViewPager.OnPageChangeListener()
	                {

	                    @Override
	                    public void onPageScrollStateChanged(int state)
	                    {

	                    }

	                    @Override
	                    public void onPageScrolled(
	                        int position, float positionOffset,
	                        int positionOffsetPixels
	                    ) {}

	                    // Keeps the dots in step with swipes, following the same steps as a dot
	                    // tap.
	                    @Override
	                    public void onPageSelected(int pos)
	                    {
	                        for (int i = 0; i < mAdapter.getCount(); i++) {
					            if(i != pos)
					            	((ImageView)llDots.findViewWithTag(i)).setSelected(false);
					        }
	                        ((ImageView)llDots.findViewWithTag(pos)).setSelected(true);
	                    }
	                }
	                );
	        
	        heightIcon=Utils.convertDpToPixel(70, this);
	        itemList = new ArrayList<String>();
	        // listImage is static, so each Load starts it empty along with the freshly inflated
	        // canvas.
	        listImage=new ArrayList<View>();
		    hsview = (RelativeLayout) findViewById(R.id.rlcontrol);
		    
		    //tạo edt text
			rltext = (RelativeLayout) findViewById(R.id.rltext);
	       	imgok= (ImageView) findViewById(R.id.imgok);
	       	edttext=(EditText) findViewById(R.id.edttext);
	       	llcolor= (LinearLayout) findViewById(R.id.llcolor);
	       	llfont= (LinearLayout) findViewById(R.id.llfont);	       	
	       	ImageView btnSelectLayout = (ImageView) findViewById(R.id.btnSelectLayout);
			// Hides the panels, then asks before showing the template pager again. "No" only
			// closes the dialog; after "Yes" the current collage stays until a thumbnail is
			// tapped, and that tap clears it.
			btnSelectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hsview.setVisibility(View.GONE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					final AlertDialog.Builder builder = new AlertDialog.Builder(GridTemplateActivity.this);
					builder.setMessage("Do you want to create photo with new grid ?")
							.setCancelable(false)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						          public void onClick(final DialogInterface dialog, final int id) {
						        	  llpagger.setVisibility(View.VISIBLE);
						          }
						       })
						       .setNegativeButton("No", new DialogInterface.OnClickListener() {
						           public void onClick(final DialogInterface dialog, final int id) {
						                dialog.cancel();
						           }
						       });
						final AlertDialog alert = builder.create();
						alert.show();
				}

			});
			
			// Each toolbar button first hides the other panels and removes the selection border,
			// then does its own work. The sticker loaders set kindeffect, which decides what a tap
			// in the strip does (see the strip's item click listener).
			ImageView btnLoadFullSticker = (ImageView) findViewById(R.id.btnLoadFullSticker);
			btnLoadFullSticker
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tvthongbao.setText("Select cute sticker for photo");
							hsview.setVisibility(View.VISIBLE);
							rltext.setVisibility(View.GONE);
							RemoveBoder();
							rlstickercontrol.setVisibility(View.GONE);
							rladjust.setVisibility(View.GONE);
							LoadFullSticker();

						}

					});
			
			ImageView btnLoadHalfSticker = (ImageView) findViewById(R.id.btnLoadHalfSticker);
			btnLoadHalfSticker
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tvthongbao.setText("Select lovely sticker for photo");
							hsview.setVisibility(View.VISIBLE);
							rltext.setVisibility(View.GONE);
							RemoveBoder();
							rlstickercontrol.setVisibility(View.GONE);
							rladjust.setVisibility(View.GONE);
							LoadHalfSticker();

						}

					});
			ImageView btnLoadTextAlpha = (ImageView) findViewById(R.id.btnLoadTextAlpha);
			btnLoadTextAlpha.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvthongbao.setText("Select alphabet for photo");
					hsview.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					LoadAlpha();

				}

			});
			ImageView btnLoadSample = (ImageView) findViewById(R.id.btnLoadSample);
			btnLoadSample.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvthongbao.setText("Select sample text for photo");
					hsview.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					LoadSample();

				}

			});
			// Opens the text editor holding the last confirmed text, so it can be changed rather
			// than typed again.
			ImageView btnLoadText = (ImageView) findViewById(R.id.btnLoadTextFont);
			btnLoadText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hsview.setVisibility(View.GONE);
					rltext.setVisibility(View.VISIBLE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					edttext.setText(textContent);

				}

			});
	       	
	       	
			// RemoveBoder runs before SaveImage so the border is not captured in the saved image;
			// the share button does the same.
			ImageView btnSave = (ImageView) findViewById(R.id.btnSave);
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hsview.setVisibility(View.GONE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					new SaveImage().execute();

				}

			});
			
			// Needs at least one cell with a photo. With isMulti false, every cell gets the same
			// new tint.
			ImageView btnChangeColor= (ImageView) findViewById(R.id.btnChangeColor);
			btnChangeColor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bm1 == null && bm2 == null && bm3 == null
							&& bm4 == null && bm5 == null && bm6 == null) {
						Toast.makeText(
								getApplicationContext(),
								"You must take a photo before change color",
								Toast.LENGTH_SHORT).show();
					} else {
						hsview.setVisibility(View.GONE);
						rltext.setVisibility(View.GONE);
						RemoveBoder();
						rlstickercontrol.setVisibility(View.GONE);
						rladjust.setVisibility(View.GONE);
						isMulti = false;
						ChangeColor();
					}
				}

			});
			
			// Same check as the single-color button; with isMulti true, each filled cell gets its
			// own tint.
			ImageView btnChangeMulti= (ImageView) findViewById(R.id.btnChangeMulti);
			btnChangeMulti.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bm1 == null && bm2 == null && bm3 == null
							&& bm4 == null && bm5 == null && bm6 == null) {
						Toast.makeText(
								getApplicationContext(),
								"You must take a photo before change color",
								Toast.LENGTH_SHORT).show();
					} else {
						hsview.setVisibility(View.GONE);
						rltext.setVisibility(View.GONE);
						RemoveBoder();
						rlstickercontrol.setVisibility(View.GONE);
						rladjust.setVisibility(View.GONE);
						isMulti = true;
						ChangeColor();
					}
				}

			});
			
			// Removes the newest overlay through pressBack.
			ImageView btnDelete = (ImageView) findViewById(R.id.btnDelete);
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hsview.setVisibility(View.GONE);
					rltext.setVisibility(View.GONE);					
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					pressBack();
				}
			});
			
			// Writes the canvas to the temp file and offers it to other apps through ShareImage.
			ImageView btnShare = (ImageView) findViewById(R.id.btnShare);
			btnShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hsview.setVisibility(View.GONE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rladjust.setVisibility(View.GONE);
					new ShareImage().execute();
				}
			});
			
			// bringToFront raises each control button above its siblings, so it is drawn on top
			// and gets touches first. These nine buttons act on the selected overlay; see
			// RotateLeftSticker and the methods after it.
			ImageView btnrotateleft= (ImageView) findViewById(R.id.btnrotateleft);
			btnrotateleft.bringToFront();
			btnrotateleft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RotateLeftSticker();
				}

			});
			ImageView btnrotateright= (ImageView) findViewById(R.id.btnrotateright);
			btnrotateright.bringToFront();
			btnrotateright.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RotateRightSticker();
				}
			});
			ImageView btnzoomin= (ImageView) findViewById(R.id.btnzoomin);
			btnzoomin.bringToFront();
			btnzoomin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZoomInSticker();
				}
			});
			ImageView btnzoomout= (ImageView) findViewById(R.id.btnzoomout);
			btnzoomout.bringToFront();
			btnzoomout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZoomOutSticker();
				}
			});
			ImageView btnleft= (ImageView) findViewById(R.id.btnleft);
			btnleft.bringToFront();
			btnleft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MoveLeftSticker();
				}
			});
			ImageView btnright= (ImageView) findViewById(R.id.btnright);
			btnright.bringToFront();
			btnright.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MoveRightSticker();
				}
			});
			ImageView btnup= (ImageView) findViewById(R.id.btnup);
			btnup.bringToFront();
			btnup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MoveUpSticker();
				}
			});
			ImageView btndown= (ImageView) findViewById(R.id.btndown);
			btndown.bringToFront();
			btndown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MoveDownSticker();
				}
			});
			ImageView btndeleteSticker= (ImageView) findViewById(R.id.btndeleteSticker);
			btndeleteSticker.bringToFront();
			btndeleteSticker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeleteSticker();
				}
			});	
			
		 	// Confirms the edited text. The keyboard is hidden and the trimmed text stored in
		 	// textContent. Empty text drops the "text" entry from listImage and passes "text" to
		 	// Utils.recycleImagesFromView; any other text is drawn as a bitmap and shown in a
		 	// PhotoView tagged "text".
		 	imgok.setOnClickListener(new View.OnClickListener() {
				  public void onClick(View v) {		
				 	 rltext.setVisibility(View.GONE);
				 	 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(edttext.getWindowToken(), 0);					    
					    textContent =edttext.getText().toString().trim();
					    if(textContent.isEmpty())
					    {
					    	  removeList("text");
					    	  Utils.recycleImagesFromView( rlsave,"text");
					    }
					    else
					    {
					      			// Text confirmed before any font or color was picked gets the
					      			// Sweetness font and white.
					      			if (kindfont.equals(""))
									{
					      				kindfont="font/Sweetness.ttf";
									}
					      			if (kindcolor.equals(""))
									{
					      				kindcolor="#ffffff";	
									}
					      			Typeface tf = Typeface.createFromAsset(getAssets(), kindfont);
					      			Bitmap btmp = Utils.convertStringtoBitmap(textContent, Color.parseColor(kindcolor), tf);
					      			// An existing text view is reused. Its list entry is dropped
					      			// first and added back below, so the list holds it once.
					      			PhotoView imageView = getPhotoView("text");
					      			removeList("text");
					      			if (imageView == null) {
									    imageView = (PhotoView)ComponentFactory.create(0, GridTemplateActivity.this);				
									    imageView.setListener(GridTemplateActivity.this, hsview, rltext, rladjust, rlstickercontrol, ivBoder);	
									    // Text wider than 2 × widthIcon, the screen width, is
									    // scaled down with its aspect kept. Example:
									    // widthIcon 540 and a 1500×300 bitmap give 1080 ×
									    // 1080*300/1500 = 1080 × 216. Narrower text keeps its own
									    // size.
									    if(btmp.getWidth()>2*widthIcon){
									    	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((2*widthIcon), 2*widthIcon*btmp.getHeight()/btmp.getWidth());
										     imageView.setLayoutParams(params);
									    }
									    else
									    {
									    	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btmp.getWidth(), btmp.getHeight());
										     imageView.setLayoutParams(params);
									    } 	
									    // Only a new text view is placed at (50, 150); a reused
									    // one keeps the position the user gave it and only gets a
									    // new size and bitmap.
									    imageView.setXY(50, 150);
								     	imageView.setTag("text");
									    rlsave.addView(imageView);
								  	}
									else
								  	{
								  		if(btmp.getWidth()>2*widthIcon){
									    	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((2*widthIcon), 2*widthIcon*btmp.getHeight()/btmp.getWidth());
										     imageView.setLayoutParams(params);
									    }
									    else
									    {
									    	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btmp.getWidth(), btmp.getHeight());
										     imageView.setLayoutParams(params);
									    } 	
									}								
					      			// The view goes back into listImage and receives the border,
					      			// which makes the text the selected overlay for the control
					      			// buttons.
					      			imageView.setImage(btmp);
					      			listImage.add(imageView);
					      			RemoveBoder();
									AddBoder(imageView);
					      																	 
					    }
				  }
			 });	
		 	
		 	widthIcon=Utils.width/2;	
		 	// FIT_XY with MATCH_PARENT lets the one border image stretch over whichever PhotoView
		 	// it is added to.
		 	ivBoder= new ImageView(this);
			ivBoder.setImageResource(R.drawable.bodertmp);
			ivBoder.setScaleType(ImageView.ScaleType.FIT_XY);
			ivBoder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
			rlstickercontrol = (RelativeLayout) findViewById(R.id.rlstickercontrol);
			rladjust = (RelativeLayout) findViewById(R.id.rladjust);
			tvthongbao=(TextView) findViewById(R.id.tvthongbao);
			rlsave=(RelativeLayout) findViewById(R.id.rlsave);
			RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(Utils.width, Utils.height);
			// Centers the canvas horizontally in its parent.
			canvasParams.addRule(RelativeLayout.CENTER_HORIZONTAL);		
			rlsave.setLayoutParams(canvasParams);
			// All three start empty: the strip does nothing until a Load* method sets kindeffect,
			// and the text handlers fill in the default font and color.
			kindeffect="";
			kindcolor="";
			kindfont="";				
			rootlayout =  (com.devsmart.android.ui.HorizontalListView)findViewById(R.id.rootlayout);				
			// bringToFront keeps the strip drawn above its siblings.
			rootlayout.bringToFront();
			// Tapping bare canvas closes the strip.
			rlsave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {		
					hsview.setVisibility(View.GONE);						
				}
				}); 
		    // Routes a strip tap by kindeffect: "bgpattern" tiles the image as canvas background,
		    // "color" sets a solid canvas color, and the four sticker kinds add a new sticker. Any
		    // other value does nothing.
		    rootlayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	 @Override
				 public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {		    		
		    		if(kindeffect.equals("bgpattern"))
					{
		    			ApplyBackground(itemList.get(position));
					}
		    		else
		    		{		    			
		    		   if(kindeffect.equals("color"))
					   {		    			    
			    		   ApplyColor(itemList.get(position));
					   }   
		    		   else if(kindeffect.equals("alphatext") ||kindeffect.equals("cutesticker") ||kindeffect.equals("candysticker") ||kindeffect.equals("stickertext") )
					   {
		    			   ApplySticker(itemList.get(position));
					   }   
		    		}
		    	 }
		    });

			// Sets the Sweetness typeface on the views under rlmainroot through
			// Utils.overrideFonts.
			RelativeLayout rlmainroot = (RelativeLayout) findViewById(R.id.rlmainroot);
			tf = Typeface.createFromAsset(getAssets(), "font/Sweetness.ttf");
			Utils.overrideFonts(this, rlmainroot, tf);
			// Builds the color swatches and the font samples. Both need colorList, llcolor, llfont
			// and rltext, which are all set above.
			setColor();
			setFont();		
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		// Until a template has been picked, coming back to the screen shows the pager again.
		if(!frameSelected)
		{
			viewPagger.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Removes the most recent overlay from canvas and list, clearing a PhotoView's background
	 * first. Example: with a sticker and then a text added, the first tap removes the text and the
	 * second the sticker; when nothing is left it shows "Finish!".
	 */
	private void pressBack() {
		if (listImage.size() > 0) {
			try
			{
				if (listImage.get(listImage.size() - 1) instanceof PhotoView) {
					PhotoView imageView = (PhotoView) listImage
							.get(listImage.size() - 1);
					imageView.setBackgroundDrawable(null);
				}
			}
			catch(Exception ex){}
			rlsave.removeView(listImage.get(listImage.size() - 1));
			listImage.remove(listImage.get(listImage.size() - 1));
		} else {
			Toast.makeText(this, "Finish!", Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * Static so that the cell listeners set in RegisterForLayout can call it; the dialog is built
	 * on ct. turnOff sets whether back or a tap outside cancels it. Item 0 of R.array.select_photo
	 * starts the camera, and any other item opens the gallery.
	 */
	public static void showDialogClick(Boolean turnOff) {		
		if (alert == null || !alert.isShowing()) {

			final AlertDialog.Builder builder = new AlertDialog.Builder(ct);
			builder.setTitle(R.string.pick_a_photo);
			builder.setCancelable(turnOff);
			builder.setItems(R.array.select_photo, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int item) {
					if (item == 0) {
						doTakePhotoAction();
					} else {
						doPickPhotoAction();
					}

					// Closes the dialog after a choice, whichever item was chosen.
					if (alert != null && alert.isShowing()) {
						alert.dismiss();
					}
				}
			});

			alert = builder.create();
			alert.show();
		}

	}
	/**
	 * Asks a camera app to write to the temp photo path when storage is mounted, or to
	 * InternalStorageContentProvider.CONTENT_URI otherwise, with request code 1. If no camera app
	 * exists, ActivityNotFoundException is caught and nothing happens.
	 */
	private static void doTakePhotoAction() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			Uri mImageCaptureUri;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(new File(Utils.mOriginalPhotoPath));
			} else {
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			((Activity) ct).startActivityForResult(intent, 1);

		} catch (ActivityNotFoundException e) {

		}
	}

	/**
	 * Opens an image chooser with request code 2; onActivityResult copies the returned Uri into
	 * the temp file.
	 */
	private static void doPickPhotoAction() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		((Activity) ct).startActivityForResult(intent, 2);

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		
		// request codes: 1 photo taken, 2 photo picked, 3 cropped, 6 shared
		if (resultCode == RESULT_OK || requestCode == 6) {
			// Code 6 passes the result check but has no case here, so it does nothing. A cancelled
			// camera, gallery or crop also leaves the collage as it was.
			switch (requestCode) {
			case 1:
				// The camera has already written to the temp path, so cropping starts straight
				// away.
				startCropImage(Utils.mOriginalPhotoPath);
				break;
			case 2:
				try {
					// The picked content is copied into the temp file so the crop screen always
					// reads one path. Both streams close when the try ends; any failure prints a
					// trace and no crop starts.
					File tmp = new File(Utils.mOriginalPhotoPath);
					try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
							FileOutputStream fileOutputStream = new FileOutputStream(tmp)) {
						copyStream(inputStream, fileOutputStream);
					}
					startCropImage(Utils.mOriginalPhotoPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// The source dialog is closed here as well, in case it is still open when the crop
				// returns.
				if (alert != null && alert.isShowing()) {
					alert.dismiss();
				}
				// The crop screen returns the image path under "image-path"; without it the cell
				// is left unchanged.
				String path = data.getStringExtra("image-path");			
				if (path != null) {					
					Random random = new Random();
					// One random tint for the new photo; with five entries in filterList the index
					// is 0 to 4.
					int tintIndex=random.nextInt(filterList.size());
					// Each cell branch does the same steps: recycle the bitmap the cell's
					// ImageView shows, or create that ImageView at Utils.widthtmp ×
					// Utils.heighttmp; load the photo at that size into its bm field; show a
					// tinted copy from BitmapProcessing.overlaybitmap; then replace the cell's
					// children. The branches for cells 2 to 6 repeat this with their own fields.
					if(checkLayoutClick==1)
					{
						if(img1!=null)
						{
							try
							{
							((BitmapDrawable) img1.getDrawable()).getBitmap().recycle();
							}
							catch(Exception ex){}
						}
						else
						{	
							img1=new ImageView(this);
							img1.setLayoutParams(new RelativeLayout.LayoutParams(Utils.widthtmp, Utils.heighttmp));
						
						}
						// bm1 keeps the untinted photo so that ChangeColor can tint it again
						// later.
						bm1= BitmapLoader.load(this,new int[] { Utils.widthtmp, Utils.heighttmp },  path);												
						img1.setImageBitmap(BitmapProcessing.overlaybitmap(bm1, Color.parseColor(filterList.get(tintIndex)),30, false));					
						// removeAllViews drops the plus icon or the previous ImageView before the
						// new one is added.
						layout1.removeAllViews();	
						layout1.addView(img1);
					}
					else if(checkLayoutClick==2)
					{
						if(img2!=null)
						{
							try
							{
							((BitmapDrawable) img2.getDrawable()).getBitmap().recycle();
							}
							catch(Exception ex){}
						}
						else
						{	
							img2=new ImageView(this);
							img2.setLayoutParams(new RelativeLayout.LayoutParams(Utils.widthtmp, Utils.heighttmp));
						
						}	
						bm2=BitmapLoader.load(this,new int[] { Utils.widthtmp, Utils.heighttmp },  path);						
						img2.setImageBitmap(BitmapProcessing.overlaybitmap(bm2, Color.parseColor(filterList.get(tintIndex)),30, false));					
						layout2.removeAllViews();	
						layout2.addView(img2);
					}
					else if(checkLayoutClick==3)
					{
						if(img3!=null)
						{
							try
							{
							((BitmapDrawable) img3.getDrawable()).getBitmap().recycle();
							}
							catch(Exception ex){}
						}
						else
						{	
							img3=new ImageView(this);
							img3.setLayoutParams(new RelativeLayout.LayoutParams(Utils.widthtmp, Utils.heighttmp));
						
						}
						bm3=BitmapLoader.load(this,new int[] { Utils.widthtmp, Utils.heighttmp },  path);						
						img3.setImageBitmap(BitmapProcessing.overlaybitmap(bm3, Color.parseColor(filterList.get(tintIndex)),30, false));					
						layout3.removeAllViews();	
						layout3.addView(img3);
					}
					else if(checkLayoutClick==4)
					{
						if(img4!=null)
						{
							try
							{
							((BitmapDrawable) img4.getDrawable()).getBitmap().recycle();
							}
							catch(Exception ex){}
						}
						else
						{	
							img4=new ImageView(this);
							img4.setLayoutParams(new RelativeLayout.LayoutParams(Utils.widthtmp, Utils.heighttmp));
						
						}	
						bm4=BitmapLoader.load(this,new int[] { Utils.widthtmp, Utils.heighttmp },  path);						
						img4.setImageBitmap(BitmapProcessing.overlaybitmap(bm4, Color.parseColor(filterList.get(tintIndex)),30, false));					
						layout4.removeAllViews();	
						layout4.addView(img4);
					}
					else if(checkLayoutClick==5)
					{
						if(img5!=null)
						{
							try
							{
							((BitmapDrawable) img5.getDrawable()).getBitmap().recycle();
							}
							catch(Exception ex){}
						}
						else
						{	
							img5=new ImageView(this);
							img5.setLayoutParams(new RelativeLayout.LayoutParams(Utils.widthtmp, Utils.heighttmp));
						
						}	
						bm5=BitmapLoader.load(this,new int[] { Utils.widthtmp, Utils.heighttmp },  path);						
						img5.setImageBitmap(BitmapProcessing.overlaybitmap(bm5, Color.parseColor(filterList.get(tintIndex)),30, false));					
						layout5.removeAllViews();	
						layout5.addView(img5);
					}
					else if(checkLayoutClick==6)
					{
						// Cell 6 exists only in the six-cell templates, so only their layout6
						// listener can set checkLayoutClick to 6.
						if(img6!=null)
						{
							try
							{
							((BitmapDrawable) img6.getDrawable()).getBitmap().recycle();
							}
							catch(Exception ex){}
						}
						else
						{	
							img6=new ImageView(this);
							img6.setLayoutParams(new RelativeLayout.LayoutParams(Utils.widthtmp, Utils.heighttmp));
						
						}	
						bm6=BitmapLoader.load(this,new int[] { Utils.widthtmp, Utils.heighttmp },  path);						
						img6.setImageBitmap(BitmapProcessing.overlaybitmap(bm6, Color.parseColor(filterList.get(tintIndex)),30, false));					
						layout6.removeAllViews();	
						layout6.addView(img6);
					}	
					
				}

				break;
			}
		}
	}

	/**
	 * Copies in 1 KB chunks until read returns -1. It closes neither stream; the caller's
	 * try-with-resources does that.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Stores the target size in Utils.widthtmp and Utils.heighttmp before launching the crop
	 * screen, so the crop and the later load in onActivityResult use the tapped cell's measured
	 * size, for example 360 × 334 for layout1 of loadLayout0 on a 720 × 1000 canvas. Request code
	 * 3 brings the result back.
	 */
	private void startCropImage(String path) {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("image-path", path);		
		// 0 stands for the whole canvas, sized Utils.width × Utils.height.
		if(checkLayoutClick==0)
		{
			Utils.widthtmp =Utils.width;
			Utils.heighttmp=Utils.height;
		}
		else if(checkLayoutClick==1)
		{
			Utils.widthtmp =layout1.getWidth();
			Utils.heighttmp=layout1.getHeight();
		}
		else if(checkLayoutClick==2)
		{
			Utils.widthtmp =layout2.getWidth();
			Utils.heighttmp=layout2.getHeight();				
		}
		else if(checkLayoutClick==3)
		{
			Utils.widthtmp =layout3.getWidth();
			Utils.heighttmp=layout3.getHeight();				
		}
		else if(checkLayoutClick==4)
		{
			Utils.widthtmp =layout4.getWidth();
			Utils.heighttmp=layout4.getHeight();				
		}
		else if(checkLayoutClick==5)
		{
			Utils.widthtmp =layout5.getWidth();
			Utils.heighttmp=layout5.getHeight();				
		}
		else if(checkLayoutClick==6)
		{
			Utils.widthtmp =layout6.getWidth();
			Utils.heighttmp=layout6.getHeight();				
		}
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Re-tints each filled cell from its untinted bm. One random index is drawn first, and with
	 * isMulti each filled cell draws again; with isMulti false and, say, index 5 drawn, every cell
	 * gets entry 5. The bitmap each ImageView shows is recycled before being replaced, and
	 * failures there are ignored.
	 */
	private void ChangeColor()
	{
		Random random = new Random();
		int tintIndex=random.nextInt(filterList.size());
		if(bm1!=null)
		{
			if(img1!=null)
			{
				try
				{
				((BitmapDrawable) img1.getDrawable()).getBitmap().recycle();
				}
				catch(Exception ex){}
			}
			if(isMulti)
			{
				tintIndex=random.nextInt(filterList.size());
			}
			img1.setImageBitmap(BitmapProcessing.overlaybitmap(bm1, Color.parseColor(filterList.get(tintIndex)),30, false));	
		}
		if(bm2!=null)
		{
			if(img2!=null)
			{
				try
				{
				((BitmapDrawable) img2.getDrawable()).getBitmap().recycle();
				}
				catch(Exception ex){}
			}
			if(isMulti)
			{
				tintIndex=random.nextInt(filterList.size());
			}
			img2.setImageBitmap(BitmapProcessing.overlaybitmap(bm2, Color.parseColor(filterList.get(tintIndex)),30, false));	
		}
		if(bm3!=null)
		{
			if(img3!=null)
			{
				try
				{
				((BitmapDrawable) img3.getDrawable()).getBitmap().recycle();
				}
				catch(Exception ex){}
			}
			if(isMulti)
			{
				tintIndex=random.nextInt(filterList.size());
			}
			img3.setImageBitmap(BitmapProcessing.overlaybitmap(bm3, Color.parseColor(filterList.get(tintIndex)),30, false));	
		}
		if(bm4!=null)
		{
			if(img4!=null)
			{
				try
				{
				((BitmapDrawable) img4.getDrawable()).getBitmap().recycle();
				}
				catch(Exception ex){}
			}
			if(isMulti)
			{
				tintIndex=random.nextInt(filterList.size());
			}
			img4.setImageBitmap(BitmapProcessing.overlaybitmap(bm4, Color.parseColor(filterList.get(tintIndex)),30, false));	
		}
		if(bm5!=null)
		{
			if(img5!=null)
			{
				try
				{
				((BitmapDrawable) img5.getDrawable()).getBitmap().recycle();
				}
				catch(Exception ex){}
			}
			if(isMulti)
			{
				tintIndex=random.nextInt(filterList.size());
			}
			img5.setImageBitmap(BitmapProcessing.overlaybitmap(bm5, Color.parseColor(filterList.get(tintIndex)),30, false));	
		}
		if(bm6!=null)
		{
			if(img6!=null)
			{
				try
				{
				((BitmapDrawable) img6.getDrawable()).getBitmap().recycle();
				}
				catch(Exception ex){}
			}
			if(isMulti)
			{
				tintIndex=random.nextInt(filterList.size());
			}
			img6.setImageBitmap(BitmapProcessing.overlaybitmap(bm6, Color.parseColor(filterList.get(tintIndex)),30, false));	
		}
		
	}
	
	/**
	 * Fills the strip with the cutesticker assets. itemList is cleared and kindeffect set before
	 * the listing, and a new adapter is bound to the strip; the adapter counts itemList directly,
	 * so paths added after setAdapter are the ones it shows. If the listing fails, it returns with
	 * itemList empty and the mode already changed.
	 */
	private void LoadFullSticker() {
			
			itemList.clear();
			kindeffect="cutesticker";
			AssetManager am = getAssets();
	        String[] listFile = null;   
				try {
					listFile = am.list("cutesticker");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(listFile == null)
					return;			
				ImageAdapterDress myImageAdapter = new ImageAdapterDress(this);
				rootlayout.setAdapter(myImageAdapter);
				for (String file : listFile) 					
				{
					// Paths are relative to the assets root, such as "cutesticker/a.png", the form
					// that BitmapLoader.loadFromAsset and AssetManager.open are given here.
					myImageAdapter.add("cutesticker/"+file);			
	             }
	}
	
	/**
	 * Same steps as LoadFullSticker, for the candysticker folder.
	 */
	private void LoadHalfSticker() {
			
			itemList.clear();
			kindeffect="candysticker";
			AssetManager am = getAssets();
	        String[] listFile = null;   
				try {
					listFile = am.list("candysticker");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(listFile == null)
					return;			
				ImageAdapterDress myImageAdapter = new ImageAdapterDress(this);
				rootlayout.setAdapter(myImageAdapter);
				for (String file : listFile) 					
				{
					 myImageAdapter.add("candysticker/"+file);				
					
	             }
	}
	
	/**
	 * Same steps, for the alphatext folder; a tapped letter becomes a sticker tagged "alphatext".
	 */
	private void LoadAlpha() {
			
			itemList.clear();
			kindeffect="alphatext";
			AssetManager am = getAssets();
	        String[] listFile = null;   
				try {
					listFile = am.list("alphatext");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(listFile == null)
					return;			
				ImageAdapterDress myImageAdapter = new ImageAdapterDress(this);
				rootlayout.setAdapter(myImageAdapter);
				for (String file : listFile) 					
				{
					 myImageAdapter.add("alphatext/"+file);
	             }
	}
	
	/**
	 * Same steps, for the stickertext folder.
	 */
	private void LoadSample() {
		
		itemList.clear();
		kindeffect="stickertext";
		AssetManager am = getAssets();
        String[] listFile = null;   
			try {
				listFile = am.list("stickertext");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(listFile == null)
				return;			
			ImageAdapterDress myImageAdapter = new ImageAdapterDress(this);
			rootlayout.setAdapter(myImageAdapter);
			for (String file : listFile) 					
			{
				 myImageAdapter.add("stickertext/"+file);	
             }
       
	}
	
	/**
	 * Strip adapter over the activity's itemList, so it and the Load* methods share one list.
	 * getItem returns null and getItemId 0; the strip listener reads itemList by position instead.
	 */
	public class ImageAdapterDress extends BaseAdapter {
		Context mContext;
		public static final int ACTIVITY_CREATE=10; 

		public ImageAdapterDress(Context c) {
			mContext = c;
		}

		/**
		 * Appends to the shared itemList, which getCount reports directly.
		 */
		void add(String path) {
			itemList.add(path);
		}

		@Override
		public int getCount() {
			return itemList.size();		
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new item on every call without reusing convertView, and decodes the asset at
		 * heightIcon × heightIcon.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem, null);			
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);			
			Bitmap bm= BitmapLoader.loadFromAsset(mContext,new int[] { heightIcon, heightIcon }, itemList.get(position));
			imageView.setImageBitmap(bm);
			return retval;
		}
		
	}
	/**
	 * Adds a sticker from an asset path, decoded at full size. A failed open or decode leaves btmp
	 * null, so btmp.getHeight() throws and the outer catch shows the toast. The sticker is
	 * widthIcon wide with its aspect kept: widthIcon 360 and a 200 × 100 bitmap give 360 ×
	 * 360*100/200 = 360 × 180, placed with a top margin of half the canvas height.
	 */
	public void ApplySticker(String strName) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inNativeAlloc is set through reflection only below Honeycomb; a missing field is
			// ignored.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					options.getClass().getField("inNativeAlloc")
							.setBoolean(options, true);
				} catch (Exception ignored) {
				}
			}
			// inScaled false keeps the decode from scaling the bitmap by screen density.
			options.inScaled = false;
			AssetManager assetManager = getApplicationContext().getAssets();
			InputStream istr;
			Bitmap btmp = null;
			try {
				istr = assetManager.open(strName);
				btmp = BitmapFactory.decodeStream(istr, null, options);
				istr.close();
			} catch (IOException | OutOfMemoryError e) {

			}

			PhotoView imageView = (PhotoView) ComponentFactory.create(
					0, this);
			imageView.setListener(this, hsview, rltext, rladjust,
					rlstickercontrol, ivBoder);
			imageView.setImage(btmp);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					widthIcon, widthIcon * btmp.getHeight() / btmp.getWidth());
			params.setMargins(0, rlsave.getHeight() / 2, 0, 0);
			imageView.setLayoutParams(params);
			rlsave.addView(imageView);
			listImage.add(imageView);
			// The tag is the strip mode, never "text", so getPhotoView("text") and
			// removeList("text") never touch stickers.
			imageView.setTag(kindeffect);

		} catch (Exception e) {
			Toast.makeText(
					getApplicationContext(),
					"Couln't make photo with this sticker, please try again with other sticker.",
					Toast.LENGTH_LONG).show();
		}
	}
	       
	/**
	 * Tiles an asset over the canvas in both directions, in place of the frame background; errors
	 * show a toast.
	 */
	public void ApplyBackground(String strName) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					options.getClass().getField("inNativeAlloc")
							.setBoolean(options, true);
				} catch (Exception ignored) {
				}
			}
			options.inScaled = false;
			AssetManager assetManager = getApplicationContext().getAssets();
			InputStream istr;
			Bitmap btmp = null;
			try {
				istr = assetManager.open(strName);
				btmp = BitmapFactory.decodeStream(istr, null, options);
				istr.close();
			} catch (IOException | OutOfMemoryError e) {

			}
			BitmapDrawable tileMe = new BitmapDrawable(btmp);
			tileMe.setTileModeX(Shader.TileMode.REPEAT);
			tileMe.setTileModeY(Shader.TileMode.REPEAT);
			rlsave.setBackgroundDrawable(tileMe);

		} catch (Exception e) {
			Toast.makeText(
					getApplicationContext(),
					"Couln't make photo with this background, please try again with other background.",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Derives the color from the asset name. Example: "color/thumb_color_ff0000.png" becomes
	 * "ff0000", then "#ff0000"; a name holding "00ffffff" has it turned into "ffffff". A name that
	 * does not parse makes Color.parseColor throw, and the toast is shown.
	 */
	public void ApplyColor(String strName) {
		try {
			String color = strName.replace(".png", "");
			color = color.replace("color/thumb_color_", "");
			color = color.replace("00ffffff", "ffffff");
			color = "#" + color;
			rlsave.setBackgroundColor(Color.parseColor(color));

		} catch (Exception e) {
			Toast.makeText(
					getApplicationContext(),
					"Couln't make photo with this color, please try again with other color.",
					Toast.LENGTH_LONG).show();
		}

	}
			
	/**
	 * Copies color_array into colorList in order.
	 */
	public void loadColorList() {
		colorList=new ArrayList<String>();
		String[]colorName = getResources().getStringArray(R.array.color_array);	
		for (int i = 0; i < colorName.length; i++) {
			colorList.add(colorName[i]);
		}
	}
	
	
	/**
	 * Copies filter_array into filterList in order.
	 */
	public void loadListFilters() {
		filterList=new ArrayList<String>();
		String[]colorName = getResources().getStringArray(R.array.filter_array);	
		for(int i=0;i<colorName.length;i++)
		{
			filterList.add(colorName[i]);			
		}
	}
	

	/**
	 * Adds one 50dp swatch per colorList entry to llcolor, its tag holding the color string. A tap
	 * sets kindcolor and redraws the text overlay by the same steps as the imgok handler, or
	 * removes the overlay when textContent is empty.
	 */
	private void setColor() {
		int swatchSize = Utils.convertDpToPixel(50, this);
		for (String color : colorList) {
			try {
				// Requests a collection before each swatch is built; exceptions are ignored.
				System.runFinalization();
			    Runtime.getRuntime().gc();
			    System.gc();
			} catch (Exception ex) {
		    }
			final ImageView swatch = new ImageView(this);
			
			swatch.setBackgroundColor(Color.parseColor(color));			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
			lp.setMargins(5, 0, 10, 5);
			llcolor.addView(swatch, lp);
			swatch.setTag(color);
			swatch.setPadding(5, 0, 10, 5);
			swatch.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {					
					try
					{
					rltext.setVisibility(View.GONE);

				    if(textContent.isEmpty())
				    {
				    	  removeList("text");
				    	  Utils.recycleImagesFromView(rlsave, "text");
				    }
				    else
				    {
						// The color is read back from the swatch's tag; an entry that does not
						// parse throws and shows "Your device don't support this color".
						kindcolor=swatch.getTag().toString();
						if (kindfont.equals(""))
						{
				      		kindfont="font/Sweetness.ttf";
						}
		      			Typeface tf = Typeface.createFromAsset(getAssets(), kindfont);		      			
		      			Bitmap btmp = Utils.convertStringtoBitmap(textContent, Color.parseColor(kindcolor), tf);
		      			PhotoView imageView = getPhotoView("text");
		      			removeList("text");
		      			if (imageView == null) {
						    imageView = (PhotoView)ComponentFactory.create(0, GridTemplateActivity.this);				
						    imageView.setListener(GridTemplateActivity.this, hsview, rltext, rladjust, rlstickercontrol, ivBoder);	
						    if(btmp.getWidth()>2*widthIcon){
						    	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((2*widthIcon), 2*widthIcon*btmp.getHeight()/btmp.getWidth());
							     imageView.setLayoutParams(params);
						    }
						    else
						    {
						    	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btmp.getWidth(), btmp.getHeight());
							     imageView.setLayoutParams(params);
						    } 	
						    imageView.setXY(50, 150);
					     	imageView.setTag("text");
						    rlsave.addView(imageView);
					  	}
						else
					  	{
					  		if(btmp.getWidth()>2*widthIcon){
						    	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((2*widthIcon), 2*widthIcon*btmp.getHeight()/btmp.getWidth());
							     imageView.setLayoutParams(params);
						    }
						    else
						    {
						    	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btmp.getWidth(), btmp.getHeight());
							     imageView.setLayoutParams(params);
						    } 	
						}								
		      			imageView.setImage(btmp);
		      			listImage.add(imageView);
		      			RemoveBoder();
						AddBoder(imageView);
		      																	 
				    }
					} catch (Exception e) {
						Toast.makeText(
								getApplicationContext(),
								"Your device don't support this color",Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	private void setFont() {
		AssetManager am = getAssets();
        String[] listFile = null;   
        try {
		    listFile = am.list("font");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(listFile == null)
			return;  		 
		
		for (String file : listFile) {
			try {
				System.runFinalization();
			    Runtime.getRuntime().gc();
			    System.gc();
			} catch (Exception ex) {
		    }
			View view = LayoutInflater.from(llfont.getContext()).inflate(R.layout.textitem, null);
			final TextView tView = (TextView) view.findViewById(R.id.text);
			Typeface tf = Typeface.createFromAsset(getAssets(), "font/" + file);
			tView.setTypeface(tf);
			tView.setTextColor(Color.parseColor("#ffffff"));
			tView.setTextSize(50);				
			tView.setText("text");
			// The TextView sits inside the inflated item, so it is detached from it first; a view
			// that already has a parent cannot be added to llfont.
			ViewGroup parent = (ViewGroup) tView.getParent();
			if (parent != null)
				parent.removeView(tView);			
			tView.setPadding(20, 0, 20, 0);
			tView.setTag("font/" + file);
			llfont.addView(tView);

			tView.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					try
					{
					rltext.setVisibility(View.GONE);			

				    if(textContent.isEmpty())
				    {
				    	  removeList("text");
				    	  Utils.recycleImagesFromView(rlsave, "text");
				    }
				    else
				    {
				    	 if (kindcolor.equals(""))
						{
				      		kindcolor="#ffffff";	
						}
				    	 kindfont=tView.getTag().toString();
		      			Typeface tf = Typeface.createFromAsset(getAssets(), kindfont);
		      			Bitmap btmp = Utils.convertStringtoBitmap(textContent, Color.parseColor(kindcolor), tf);
		      			PhotoView imageView = getPhotoView("text");
		      			removeList("text");
		      			if (imageView == null) {
						    imageView = (PhotoView)ComponentFactory.create(0, GridTemplateActivity.this);				
						    imageView.setListener(GridTemplateActivity.this, hsview, rltext, rladjust, rlstickercontrol, ivBoder);	
						    if(btmp.getWidth()>2*widthIcon){
						    	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((2*widthIcon), 2*widthIcon*btmp.getHeight()/btmp.getWidth());
							     imageView.setLayoutParams(params);
						    }
						    else
						    {
						    	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btmp.getWidth(), btmp.getHeight());
							     imageView.setLayoutParams(params);
						    } 	
						    imageView.setXY(50, 150);
					     	imageView.setTag("text");
						    rlsave.addView(imageView);
					  	}
						else
					  	{
					  		if(btmp.getWidth()>2*widthIcon){
						    	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((2*widthIcon), 2*widthIcon*btmp.getHeight()/btmp.getWidth());
							     imageView.setLayoutParams(params);
						    }
						    else
						    {
						    	 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btmp.getWidth(), btmp.getHeight());
							     imageView.setLayoutParams(params);
						    } 	
						}								
		      			imageView.setImage(btmp);
		      			listImage.add(imageView);
		      			RemoveBoder();
						AddBoder(imageView);
		      																	 
				    }
					} catch (Exception e) {
						Toast.makeText(
								getApplicationContext(),
								"Your device don't support this font",Toast.LENGTH_SHORT).show();
						
					}
				}
			});
		}
	}
	
	/**
	 * Returns the first listImage entry whose tag equals tag, or null. Entries with no tag throw
	 * inside the try and are passed over.
	 */
	public PhotoView getPhotoView(String tag) {
		PhotoView pv = null;
		for (int i = 0; i < listImage.size(); i++) {		
			try {
				if (listImage.get(i).getTag().equals(tag)) {
					pv = (PhotoView) listImage.get(i);
					break;
				}
			}
			catch(Exception ex){}
		}
		return pv;
	}

	/**
	 * Draws rlsave into its drawing cache and writes that as a quality-100 JPEG in
	 * Utils.targetPath. The name is an eight-digit date followed by the millisecond clock and
	 * ".jpg". The file is then registered in MediaStore, with failures there ignored. Returns the
	 * full path, or "" on any failure, and always turns the cache off again.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	public String saveImage() {
			
			rlsave.setDrawingCacheEnabled(true);
			rlsave.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			Bitmap bm = rlsave.getDrawingCache();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String currentDateandTime = sdf.format(new Date());
			String currentSeconds = String.valueOf(System.currentTimeMillis());
			String filename = currentDateandTime + currentSeconds + ".jpg";
			
			File root = new File(Utils.targetPath);
			if (!root.exists()) {
				root.mkdirs();
			}
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				File f = new File(root.getAbsolutePath() + File.separator + filename);
				f.createNewFile();
				try (FileOutputStream fo = new FileOutputStream(f)) {
					fo.write(bytes.toByteArray());
					fo.flush();
				}
				try {
					addImageGallery(root.getAbsolutePath() + File.separator + filename);
				} catch (Exception e) {

				}
			
				
				return root.getAbsolutePath() + File.separator + filename;
			} catch (Exception e) {
				return "";
			} finally {
				rlsave.setDrawingCacheEnabled(false);
			}
			
	}

	/**
	 * Inserts the path and JPEG type into the external images table so gallery apps list the file.
	 */
	private void addImageGallery(String url) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, url);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Same capture as saveImage, but it overwrites the temp photo path and adds nothing to the
	 * gallery; it returns that path or "".
	 */
	@SuppressWarnings("deprecation")
	public String saveImageTmp() {
		
		rlsave.setDrawingCacheEnabled(true);
		rlsave.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap bm =rlsave.getDrawingCache();				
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
			rlsave.setDrawingCacheEnabled(false);
		}
	}
	
	/**
	 * Drops listImage entries tagged tag without touching the canvas; entries with no tag throw
	 * inside the try and are passed over.
	 */
	public void removeList(String tag) {		
		for (int i = 0; i < listImage.size(); i++) {		
			try {
				if (listImage.get(i).getTag().equals(tag)) {
					listImage.remove(i);
				}
			}
			catch(Exception ex){}
		}
	}
	

	/**
	 * Callback of PhotoView.OnPhotoListener; this class does nothing with it.
	 */
	@Override
	public void onModifyPhoto(final PhotoView view) {		
	
	}

	
	/**
	 * Saves the canvas. onPreExecute shows the loading dialog, doInBackground returns at once, and
	 * the capture runs in onPostExecute on the UI thread, where the views can be read. On success
	 * it sets Utils.isSave, shows a toast and opens AlbumActivity.
	 */
	class SaveImage extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			try {

				progressDialog = new Dialog(GridTemplateActivity.this);
				progressDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(R.layout.dialog_loading);
				progressDialog.show();
				progressDialog.setCancelable(false);

			} catch (Exception ex) {
			}
			// Called on the cells before the capture and paired with
			// showPlusIcons after it. Keep both calls together in every path.
			Utils.hidePlusIcons(layout1, layout2, layout3,
					layout4, layout5, layout6);

		}

		@Override
		protected String doInBackground(Void... data) {
			return "";
	
		}

		@Override
		protected void onPostExecute(String result) {
			String savePath = saveImage();
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {
			}
	
			// The plus icons come back whether or not the save worked.
			Utils.showPlusIcons(layout1, layout2, layout3,
					layout4, layout5, layout6);			
			
			// saveImage returns "" for any failure.
			if (!savePath.isEmpty()) {
				
				
				Utils.isSave=true;				
				Toast.makeText(
						GridTemplateActivity.this.getApplicationContext(),
						"Save successful", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent().setClass(
						GridTemplateActivity.this, AlbumActivity.class);
				GridTemplateActivity.this.startActivity(intent);
			} else {
				Toast.makeText(GridTemplateActivity.this.getApplicationContext(),
						"Couldn't save photo, error", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Writes the canvas to the temp photo, then offers it through ACTION_SEND as a file Uri.
	 * As in SaveImage, the capture runs in onPostExecute on the UI thread, and doInBackground
	 * does nothing. Request code 6 is let through the result-code check in onActivityResult.
	 */
	class ShareImage extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			try {

				progressDialog = new Dialog(GridTemplateActivity.this);
				progressDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(R.layout.dialog_loading);
				progressDialog.show();
				progressDialog.setCancelable(false);

			} catch (Exception ex) {
			}
			Utils.hidePlusIcons(layout1, layout2, layout3,
					layout4, layout5, layout6);

		}

		@Override
		protected String doInBackground(Void... data) {
			
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// The value from doInBackground is replaced by the capture result, the temp path or
			// "".
			result = saveImageTmp();
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {
			}
			Utils.showPlusIcons(layout1, layout2, layout3,
					layout4, layout5, layout6);		
			
			if (result.isEmpty()) {
				Toast.makeText(
						GridTemplateActivity.this.getApplicationContext(),
						"Couldn't share photo, error", Toast.LENGTH_SHORT)
						.show();
			} else {

				File file = new File(result);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				// The temp file is offered as a file Uri through a chooser, with request code 6.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				startActivityForResult(Intent.createChooser(intent, "Share photo"), 6);
			}
		}
	}

	/**
	 * Only shows the loading dialog, then dismisses it once the empty background step finishes.
	 */
	public class 	DoStart extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			try {

				progressDialog = new Dialog(GridTemplateActivity.this);
				progressDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(R.layout.dialog_loading);
				progressDialog.show();
				progressDialog.setCancelable(false);

			} catch (Exception ex) {
			}

		}

		@Override
		protected Void doInBackground(Void... data) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {
			}

		}

	}
	
	/**
	 * Shows the loading dialog, runs ChangeColor in doInBackground, then dismisses the dialog.
	 */
	public class 	DoChangeFilter extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			try {

				progressDialog = new Dialog(GridTemplateActivity.this);
				progressDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(R.layout.dialog_loading);
				progressDialog.show();
				progressDialog.setCancelable(false);

			} catch (Exception ex) {
			}

		}

		@Override
		protected Void doInBackground(Void... data) {
			ChangeColor();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {
			}

		}

	}
	
	/**
	 * Only dismisses whatever loading dialog is currently open.
	 */
	public class DoEnd extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {		

		}

		@Override
		protected Void doInBackground(Void... data) {
			
				return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {
			}		
	
		}

	}
	
	  /**
	   * Pages the template thumbnails four at a time. Each page is a GridFragment given the whole
	   * list and the index of its first thumbnail.
	   */
	  public class FragmentPageAdapter extends FragmentStatePagerAdapter {
		    static final int DEFAULT_NUM_ITEMS = 1;
		    static final int DEFAULT_NUM_FRAGMENTS = 1;
		    private int mNumItems = 0;
		    private int mNumFragments = 0;
		    private ArrayList<String> mTopicList;
		                    
		    public FragmentPageAdapter(FragmentManager fm, ArrayList<String> list, Resources res) {
		        super(fm);
		        mTopicList = list;
		        setup();
		    }
		    
		    /**
		     * Example: 17 thumbnails give 5 pages; page 4 gets firstImage 16 and imageCount 17 % 4
		     * = 1, and every other page gets 4. When the count divides evenly, the last page also
		     * gets 4.
		     */
		    @Override
		    public Fragment getItem(int position) {
		        Bundle b = new Bundle();
		        b.putInt("firstImage", mNumItems * position);
		        
		        int imageCount = mNumItems;
		        if (position == mNumFragments - 1) {
		            int numTopics = mTopicList.size();
		            int rem = numTopics % mNumItems;
		            if (rem > 0) {
		                imageCount = rem;
		            }
		        }
		                      
		        b.putInt("imageCount", imageCount);
		        b.putSerializable("topicList", mTopicList);
		        GridFragment f = new GridFragment();
		        f.setArguments(b);
		                      
		        return f;
		    }

		    @Override
		    public int getCount() {
		        return mNumFragments;
		    }

		    /**
		     * The page count is the thumbnail count divided by 4 and rounded up: 16 give 4 pages
		     * and 17 give 5. A null list gives one page of one.
		     */
		    void setup() {
		        // Update the number of fragments
		        if (mTopicList == null) {
		            mNumItems = DEFAULT_NUM_ITEMS;
		            mNumFragments = DEFAULT_NUM_FRAGMENTS;
		        }
		        else {
		            int numTopics = mTopicList.size();
		            int numTopicsPerPage = 4;
		            int numFragments = numTopics/numTopicsPerPage;
		            if (numTopics % numTopicsPerPage != 0) {
		                ++numFragments;
		            }
		            mNumFragments = numFragments;
		            mNumItems = numTopicsPerPage;
		        }
		    }  
		}
	  
	/**
	 * One page of the template pager. It reads the list and its first index from its arguments and
	 * builds its grid once the view is laid out.
	 */
	public static class GridFragment extends Fragment {
		    int mNum;
		    ArrayList<String> mTopicList;
		    int mFirstImage = 0;
		    int mImageCount = -1;
		 
		    @Override
		    public void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        Bundle args = getArguments();
		        mNum = (args != null ? args.getInt("num") : 0);
		        if (args != null) {
		            mTopicList = (ArrayList<String>)args.getSerializable("topicList");
		            mFirstImage = args.getInt("firstImage");
		        }      
		        
		        // The count is fixed at 4 whatever imageCount was passed, and the first index is
		        // rounded down to a multiple of 4, so 9 becomes 8; GridImageAdapter.getCount trims
		        // the last page.
		        int numTopicsPerPage = 4;
		        mImageCount = numTopicsPerPage;
		        mFirstImage = (mFirstImage/numTopicsPerPage) * numTopicsPerPage;     
		    }

		    @Override
		    public void onActivityCreated(Bundle savedInstanceState){
		        super.onActivityCreated(savedInstanceState);
		        GridView gridview = (GridView) getView().findViewById(R.id.gridView);  
		        // The adapter is built only once the grid has a measured height; the listener
		        // removes itself so this runs a single time.
		        gridview.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this, gridview));
		    }
		                    
		    @Override
		    public View onCreateView(LayoutInflater inflater, ViewGroup container,
		            Bundle savedInstanceState) {
		        return inflater.inflate(R.layout.gridview, container, false);
		    }    
	    
	}

	/**
	 * Grid adapter for one pager page. It shows the thumbnails from offset up to offset+count-1 of
	 * the shared list through ImageLoader and tags each with its index in the whole list; a tap
	 * clears the collage and builds the template with that index.
	 */
	public static class GridImageAdapter extends BaseAdapter implements View.OnClickListener{

		private ArrayList<String> mArrayList;
		private Context mContext;
		private int mImageOffset = 0;
		private int mImageCount = -1;
		private int mNumTopics = 0;
		private ImageLoader imageLoader;
		
		public GridImageAdapter(Activity activity, ArrayList<String> list, int imageOffset, int imageCount, int rowHeight ) {		
			// Sets up the ImageLoader singleton on each construction with memory and disc caching
			// and ic_stub for loading, empty and failed images.
			DisplayImageOptions displayimageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true)
					.showStubImage(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.ic_stub)
					.showImageOnFail(R.drawable.ic_stub)
					.build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					activity).defaultDisplayImageOptions(displayimageOptions).build();
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();

			mArrayList   = list;
	        mContext     = activity;
	        mImageOffset = imageOffset;
	        mImageCount  = imageCount;
	        mNumTopics   = (list != null ? list.size() : 0);
		}
		
		/**
		 * Example: 17 thumbnails, offset 16, count 4: 16+4 = 20 ≥ 17, so it returns 17-16 = 1.
		 * With 16 thumbnails and offset 12, 12+4 = 16 ≥ 16 still returns 16-12 = 4.
		 */
		@Override
		public int getCount() {
			int count = mImageCount;
		    if ((mImageOffset + mImageCount) >= mNumTopics) {
		        count = mNumTopics - mImageOffset;
		    }
		      
		    return count;
		}
	
		@Override
		public String getItem(int position) {
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return mImageOffset + position;
		}
		 
		/**
		 * A view holder for the GridView.
		 *
		 */
		class ViewHolder {
		      ImageView imgview;
		 };
	
		/**
		 * A recycled view brings its holder through its tag. The index is clamped to the list, and
		 * each image is a square of half the pager width plus 50, so 410 px for a 720 px pager.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {		
			 ViewHolder holder = null;
			    
		     if (convertView == null) {
		       int layoutId = R.layout.griditem;
		        
		       LayoutInflater vi = ((Activity)mContext).getLayoutInflater();				 				 
		       convertView = vi.inflate(layoutId, null);
		        
		       holder = new ViewHolder();
		       holder.imgview = (ImageView) convertView.findViewById(R.id.image);		        
			   
			   
		      } else { holder = (ViewHolder)convertView.getTag(); }
		 
		      if (holder != null) {
		          int numTopics = mArrayList.size();
		          int j = position + mImageOffset;
		          if (j < 0) { j = 0; }
		          if (j >= numTopics) { j = numTopics - 1; }
		          int wtmp=llpagger.getWidth()/2+50;
		          imageLoader.displayImage(mArrayList.get(j), holder.imgview); 
		          holder.imgview.setLayoutParams(new RelativeLayout.LayoutParams(wtmp, wtmp));		          		          
		          holder.imgview.setOnClickListener(this);
		          // The index in the whole list, stored here as the tag, is what onClick maps to
		          // loadLayoutN.
		          holder.imgview.setTag(j);
		      }
		        
		      convertView.setTag(holder);		     
		      return convertView;
			
		}

		/**
		 * Clears the current collage: cell photos are recycled, cell views and cells set to null,
		 * canvas children removed and listImage emptied. Then the pager is hidden, the thumbnail's
		 * index picks loadLayout0 to loadLayout15, and RegisterForLayout puts plus icons on the
		 * new cells. Nulling the cells before the load makes a four- or five-cell template leave
		 * its unused cells null; an index above 15 builds no cells.
		 */
		@Override
		public void onClick(View v) {
			 if(v == null || v.getTag() == null)
		            return;	
			 // Hands the canvas to Utils.recycleImagesFromView before its children are removed
			 // below.
			 Utils.recycleImagesFromView( rlsave);		
				if (bm1 != null) {
					bm1.recycle();
					bm1 = null;
				}
				if (bm2 != null) {
					bm2.recycle();
					bm2 = null;
				}
				if (bm3 != null) {
					bm3.recycle();
					bm3 = null;
				}
				if (bm4 != null) {
					bm4.recycle();
					bm4 = null;
				}
				if (bm5 != null) {
					bm5.recycle();
					bm5 = null;
				}
				if (bm6 != null) {
					bm6.recycle();
					bm6 = null;
				}
				img1 = null;
				img2 = null;
				img3 = null;
				img4 = null;
				img5 = null;
				img6 = null;	
				rlsave.removeAllViews();
				listImage.clear();				
				llpagger.setVisibility(View.GONE);
				frameSelected=true;	
				layout1 = null;
				layout2 = null;
				layout3 = null;
				layout4 = null;
				layout5 = null;
				layout6 = null;
				if (Integer.parseInt(v.getTag().toString()) == 0) {
					
					loadLayout0();

				} 
				else if (Integer.parseInt(v.getTag().toString()) == 1) {
					
					loadLayout1();

				} else if (Integer.parseInt(v.getTag().toString()) == 2) {
					
					loadLayout2();

				} else if (Integer.parseInt(v.getTag().toString()) == 3) {
					
					loadLayout3();

				} else if (Integer.parseInt(v.getTag().toString()) == 4) {
					
					loadLayout4();

				} else if (Integer.parseInt(v.getTag().toString()) == 5) {
					
					loadLayout5();

				} else if (Integer.parseInt(v.getTag().toString()) == 6) {
					
					loadLayout6();

				} else if (Integer.parseInt(v.getTag().toString()) == 7) {
					
					loadLayout7();

				} else if (Integer.parseInt(v.getTag().toString()) == 8) {
					
					loadLayout8();

				} else if (Integer.parseInt(v.getTag().toString()) == 9) {
					
					loadLayout9();

				} else if (Integer.parseInt(v.getTag().toString()) == 10) {
					
					loadLayout10();

				} else if (Integer.parseInt(v.getTag().toString()) == 11) {
					
					loadLayout11();

				} else if (Integer.parseInt(v.getTag().toString()) == 12) {
					
					loadLayout12();

				} else if (Integer.parseInt(v.getTag().toString()) == 13) {
					
					loadLayout13();

				} else if (Integer.parseInt(v.getTag().toString()) == 14) {
					
					loadLayout14();

				} else if (Integer.parseInt(v.getTag().toString()) == 15) {
					
					loadLayout15();

				}
				RegisterForLayout();
			}		
	}
	
	/**
	 * Loads the banner into adView; any exception, such as a missing view, is ignored.
	 */
	private void bannerAds()
	{
		try
		{
			AdView adView = (AdView)this.findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		catch(Exception ex){}
	}
	
	/**
	 * Builds an interstitial on ct, starts loading it and shows it as soon as it loads; load
	 * failures are ignored. In this class only loadLayout0 calls it.
	 */
	public static void initAds() {
		try {

			interstitial = new InterstitialAd(ct);
			interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);

			interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					displayInterstitial();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {

				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the interstitial only once it has loaded; initAds must have created it first.
	 */
	public static void displayInterstitial() {
		if(interstitial.isLoaded())
		{
			interstitial.show();
		}
	}

	/**
	 * For each cell that exists: clear it, add a centered 30dp plus icon tagged "iconplus", and
	 * set a click handler that hides the strip, stores the cell number in checkLayoutClick and
	 * opens the cancelable photo source dialog. Because it clears the cells, it runs right after
	 * loadLayoutN, before any photo is placed.
	 */
	public static void RegisterForLayout()
	{
		int wh=Utils.convertDpToPixel(30,ct);
		if(layout1!=null)
		{	
			layout1.removeAllViews();			
			ImageView imgPlus=new ImageView(ct);
			RelativeLayout.LayoutParams lpPlus = new RelativeLayout.LayoutParams(wh,wh);	
			lpPlus.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);			
			lpPlus.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			imgPlus.setLayoutParams(lpPlus);
			imgPlus.setBackgroundResource(R.drawable.icon_plus);	
			imgPlus.setTag("iconplus");
			layout1.addView(imgPlus);
			layout1.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					hsview.setVisibility(View.GONE);
					checkLayoutClick=1;
					showDialogClick(true);
				}
			});
	
		}	
		if(layout2!=null)
		{
			layout2.removeAllViews();
			ImageView imgPlus=new ImageView(ct);
			RelativeLayout.LayoutParams lpPlus = new RelativeLayout.LayoutParams(wh,wh);	
			lpPlus.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);			
			lpPlus.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);			
			imgPlus.setLayoutParams(lpPlus);
			imgPlus.setBackgroundResource(R.drawable.icon_plus);	
			imgPlus.setTag("iconplus");
			layout2.addView(imgPlus);
			layout2.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					hsview.setVisibility(View.GONE);
					checkLayoutClick=2;
					showDialogClick(true);
				}
			});
		}
		if(layout3!=null)
		{
			layout3.removeAllViews();
			ImageView imgPlus=new ImageView(ct);
			RelativeLayout.LayoutParams lpPlus = new RelativeLayout.LayoutParams(wh,wh);	
			lpPlus.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);			
			lpPlus.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);			
			imgPlus.setLayoutParams(lpPlus);
			imgPlus.setBackgroundResource(R.drawable.icon_plus);	
			imgPlus.setTag("iconplus");
			layout3.addView(imgPlus);
			layout3.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {						
					hsview.setVisibility(View.GONE);	
					checkLayoutClick=3;
					showDialogClick(true);
				}
			});
		}
		if(layout4!=null)
		{
			layout4.removeAllViews();
			ImageView imgPlus=new ImageView(ct);
			RelativeLayout.LayoutParams lpPlus = new RelativeLayout.LayoutParams(wh,wh);	
			lpPlus.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);			
			lpPlus.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);			
			imgPlus.setLayoutParams(lpPlus);
			imgPlus.setBackgroundResource(R.drawable.icon_plus);		
			imgPlus.setTag("iconplus");
			layout4.addView(imgPlus);
			layout4.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					hsview.setVisibility(View.GONE);
					checkLayoutClick=4;
					showDialogClick(true);
				}
			});
		}
		if(layout5!=null)
		{
			layout5.removeAllViews();
		 	ImageView imgPlus=new ImageView(ct);
		 	RelativeLayout.LayoutParams lpPlus = new RelativeLayout.LayoutParams(wh,wh);	
		 	lpPlus.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);			
			lpPlus.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);			
			imgPlus.setLayoutParams(lpPlus);
			imgPlus.setBackgroundResource(R.drawable.icon_plus);	
			imgPlus.setTag("iconplus");
			layout5.addView(imgPlus);
			layout5.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					hsview.setVisibility(View.GONE);	
					checkLayoutClick=5;
					showDialogClick(true);
				}
			});
		}
		if(layout6!=null)
		{
			layout6.removeAllViews();
		 	ImageView imgPlus=new ImageView(ct);
		 	RelativeLayout.LayoutParams lpPlus = new RelativeLayout.LayoutParams(wh,wh);	
		 	lpPlus.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);			
			lpPlus.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);			
			imgPlus.setLayoutParams(lpPlus);
			imgPlus.setBackgroundResource(R.drawable.icon_plus);	
			imgPlus.setTag("iconplus");
			layout6.addView(imgPlus);
			layout6.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					hsview.setVisibility(View.GONE);	
					checkLayoutClick=6;
					showDialogClick(true);
				}
			});
		}
	}
	
	/**
	 * Template 0: frame 0 as background and five cells sized from rlsave's measured size, so the
	 * canvas must already be laid out. For a 720 × 1000 canvas: layout1 360 × 334 at (360, 0),
	 * layout2 360 × 667 at (0, 333), layout3 360 × 167 at (360, 333), layout4 180 × 500 at (360,
	 * 500) and layout5 180 × 500 at (540, 500); layout6 stays null.
	 */
	public static void loadLayout0(){
		bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height },frameList.get(0));
		rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
		layout1 = new ShapePolygon(ct);
		layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/3+extraframe));
		rlsave.addView(layout1);		
		layout1.setXY(rlsave.getWidth()/2, 0);
		
		layout2 = new ShapePolygon(ct);
		layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()*2/3+extraframe));
		rlsave.addView(layout2);	
		layout2.setXY(0, rlsave.getHeight()/3);
		
		layout3 = new ShapePolygon(ct);
		layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/6+extraframe));
		rlsave.addView(layout3);	
		layout3.setXY(rlsave.getWidth()/2, rlsave.getHeight()/3);
		
		layout4 = new ShapePolygon(ct);
		layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/4, rlsave.getHeight()/2));
		rlsave.addView(layout4);	
		layout4.setXY(rlsave.getWidth()/2, rlsave.getHeight()/2);
		
		layout5 = new ShapePolygon(ct);
		layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/4, rlsave.getHeight()/2));
		rlsave.addView(layout5);	
		layout5.setXY(rlsave.getWidth()*3/4, rlsave.getHeight()/2);
		// Of the sixteen templates, only this one also starts an interstitial.
		initAds();
		
		
	}
	

/**
 * Template 1, five cells. For 720 × 1000: layout1 360 × 751 at (0, 0), layout2 360 × 251 at (0,
 * 750), layout3 360 × 251 at (360, 250), and layout4 and layout5 180 × 500 at (360, 500) and (540,
 * 500). No cell covers the top quarter of the right half, so the frame shows there.
 */
public static void  loadLayout1(){
		
		bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(1));
		rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
		layout1 = new ShapePolygon(ct);
		layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()*3/4+extraframe));
		rlsave.addView(layout1);			
		layout1.setXY(0,0);
		
		layout2 = new ShapePolygon(ct);
		layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
		rlsave.addView(layout2);	
		layout2.setXY(0, rlsave.getHeight()*3/4);
		
		layout3 = new ShapePolygon(ct);
		layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
		rlsave.addView(layout3);	
		layout3.setXY(rlsave.getWidth()/2, rlsave.getHeight()/4);
		
		layout4 = new ShapePolygon(ct);
		layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/4, rlsave.getHeight()/2));
		rlsave.addView(layout4);	
		layout4.setXY(rlsave.getWidth()/2, rlsave.getHeight()/2);
		
		layout5 = new ShapePolygon(ct);
		layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/4, rlsave.getHeight()/2));
		rlsave.addView(layout5);	
		layout5.setXY(rlsave.getWidth()*3/4, rlsave.getHeight()/2);
		
		
	 
}

/**
 * Template 2, six cells: two across the top third, two half-width cells on the left below the
 * middle, and two quarter-width cells 5/12 high on the right from the top third down. For a height
 * of 1000 those two are 1000*5/12+1 = 417 high.
 */
public static void  loadLayout2(){
	

	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(2));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);		
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/3+extraframe));
	rlsave.addView(layout1);	
	layout1.setXY(0, 0);

	layout2 = new ShapePolygon(ct);
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/3+extraframe));
	rlsave.addView(layout2);	
	layout2.setXY(rlsave.getWidth()/2, 0);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout3);	
	layout3.setXY(0, rlsave.getHeight()/2);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/4, rlsave.getHeight()*5/12+extraframe));
	rlsave.addView(layout4);	
	layout4.setXY(rlsave.getWidth()/2, rlsave.getHeight()/3);
	
	layout5 = new ShapePolygon(ct);
	layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/4, rlsave.getHeight()*5/12+extraframe));
	rlsave.addView(layout5);	
	layout5.setXY(rlsave.getWidth()*3/4, rlsave.getHeight()/3);
	
	layout6 = new ShapePolygon(ct);
	layout6.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout6);	
	layout6.setXY(0, rlsave.getHeight()*3/4);

}

/**
 * Template 3, five cells: a left column of two halves a third wide, and on the right a top strip,
 * a 5/12-wide middle cell and a bottom strip. layout5 starts extraframe above 3/4 of the height,
 * overlapping the bottom edge of layout4.
 */
public static void  loadLayout3(){
	
	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(3));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);	
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/3+extraframe, rlsave.getHeight()/2+extraframe));
	rlsave.addView(layout1);	
	layout1.setXY(0, 0);
	
	layout2 = new ShapePolygon(ct);
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/3+extraframe, rlsave.getHeight()/2+extraframe));
	rlsave.addView(layout2);	
	layout2.setXY(0, rlsave.getHeight()/2);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout3);	
	layout3.setXY(rlsave.getWidth()/3, 0);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*5/12+extraframe, rlsave.getHeight()/2));
	rlsave.addView(layout4);	
	layout4.setXY(rlsave.getWidth()/3, rlsave.getHeight()/4);
	
	layout5 = new ShapePolygon(ct);
	layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout5);	
	layout5.setXY(rlsave.getWidth()/3, rlsave.getHeight()*3/4-extraframe);

}

/**
 * Template 4, four cells: on the left a quarter-high cell over a half-high one, on the right two
 * thirds over one third; layout5 and layout6 stay null.
 */
public static void  loadLayout4(){
	 
	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height },frameList.get(4));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout1);	
	layout1.setXY(0, 0);
	
	layout2 = new ShapePolygon(ct);
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/2+extraframe));
	rlsave.addView(layout2);	
	layout2.setXY(0, rlsave.getHeight()/4);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()*2/3+extraframe));
	rlsave.addView(layout3);	
	layout3.setXY(rlsave.getWidth()/2, 0);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/3+extraframe));
	rlsave.addView(layout4);	
	layout4.setXY(rlsave.getWidth()/2, rlsave.getHeight()*2/3);
	
	
	 
}


/**
 * Template 5, five cells; layout4 gets 2 × extraframe extra width so it overlaps the cells on both
 * of its sides.
 */
public static void  loadLayout5(){
	
	
	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(5));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/3+extraframe));
	rlsave.addView(layout1);	
	layout1.setXY(0, 0);
	
	layout2 = new ShapePolygon(ct);
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/3+extraframe, rlsave.getHeight()/2));
	rlsave.addView(layout2);	
	layout2.setXY(rlsave.getWidth()*2/3, 0);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/3+extraframe, rlsave.getHeight()*5/12+extraframe));
	rlsave.addView(layout3);	
	layout3.setXY(0, rlsave.getHeight()/3);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/3+extraframe*2, rlsave.getHeight()*5/12+extraframe));
	rlsave.addView(layout4);	
	layout4.setXY(rlsave.getWidth()/3, rlsave.getHeight()/3);
	
	layout5 = new ShapePolygon(ct);
	layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout5);	
	layout5.setXY(0, rlsave.getHeight()*3/4-extraframe);
	

}

/**
 * Template 6, five cells; layout1 starts extraframe above the canvas top and is 2 × extraframe
 * taller, so it still overlaps layout2 below it.
 */
public static void  loadLayout6(){
	

	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(6));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe*2));
	rlsave.addView(layout1);	
	layout1.setXY(0, -extraframe);
	
	layout2 = new ShapePolygon(ct);		
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout2);	
	layout2.setXY(0, rlsave.getHeight()/4);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/2));
	rlsave.addView(layout3);	
	layout3.setXY(rlsave.getWidth()/2, 0);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/3+extraframe, rlsave.getHeight()/2));
	rlsave.addView(layout4);	
	layout4.setXY(0, rlsave.getHeight()/2);
	
	layout5 = new ShapePolygon(ct);
	layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/3+extraframe, rlsave.getHeight()/2));
	rlsave.addView(layout5);	
	layout5.setXY(rlsave.getWidth()*2/3, rlsave.getHeight()/2);
	
	
}

/**
 * Template 7, five cells: a tall left third, two stacked strips to its right, and two halves along
 * the bottom.
 */
public static void  loadLayout7(){
	
	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(7));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/3+extraframe, rlsave.getHeight()/2+extraframe));
	rlsave.addView(layout1);	
	layout1.setXY(0, 0);
	
	layout2 = new ShapePolygon(ct);
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout2);	
	layout2.setXY(rlsave.getWidth()/3, 0);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout3);	
	layout3.setXY(rlsave.getWidth()/3, rlsave.getHeight()/4);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout4);	
	layout4.setXY(0, rlsave.getHeight()/2);
	
	layout5 = new ShapePolygon(ct);
	layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/2));
	rlsave.addView(layout5);	
	layout5.setXY(rlsave.getWidth()/2, rlsave.getHeight()/2);
	
	
}

/**
 * Template 8, six cells: a top-left quarter of the canvas, two quarter-width columns at top right,
 * quarter-width columns at bottom left and bottom right, and a half-width strip along the bottom
 * middle; the space above that strip has no cell.
 */
public static void  loadLayout8(){
	

	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(8));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/2));
	rlsave.addView(layout1);	
	layout1.setXY(0, 0);
	
	layout2 = new ShapePolygon(ct);
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/4+extraframe, rlsave.getHeight()/2));
	rlsave.addView(layout2);	
	layout2.setXY(rlsave.getWidth()/2, 0);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/4+extraframe, rlsave.getHeight()/2));
	rlsave.addView(layout3);	
	layout3.setXY(rlsave.getWidth()*3/4, 0);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/4+extraframe, rlsave.getHeight()/2));
	rlsave.addView(layout4);	
	layout4.setXY(0, rlsave.getHeight()/2);
	
	layout5 = new ShapePolygon(ct);
	layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout5);	
	layout5.setXY(rlsave.getWidth()/4, rlsave.getHeight()*3/4);
	
	layout6 = new ShapePolygon(ct);
	layout6.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/4+extraframe, rlsave.getHeight()/2));
	rlsave.addView(layout6);	
	layout6.setXY(rlsave.getWidth()*3/4, rlsave.getHeight()/2);
	
}

/**
 * Template 9, six cells: two across the top, a left half and two quarter-width columns through the
 * middle, and one bottom-right cell; the bottom-left quarter has no cell.
 */
public static void  loadLayout9(){
	

	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(9));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout1);	
	layout1.setXY(0, 0);
	
	layout2 = new ShapePolygon(ct);
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout2);	
	layout2.setXY(rlsave.getWidth()/2, 0);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/2));
	rlsave.addView(layout3);	
	layout3.setXY(0, rlsave.getHeight()/4);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/4+extraframe, rlsave.getHeight()/2));
	rlsave.addView(layout4);	
	layout4.setXY(rlsave.getWidth()/2, rlsave.getHeight()/4);
	
	layout5 = new ShapePolygon(ct);
	layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/4+extraframe, rlsave.getHeight()/2));
	rlsave.addView(layout5);	
	layout5.setXY(rlsave.getWidth()*3/4, rlsave.getHeight()/4);
	
	layout6 = new ShapePolygon(ct);
	layout6.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout6);	
	layout6.setXY(rlsave.getWidth()/2, rlsave.getHeight()*3/4);
	 
}


/**
 * Template 10, five cells: the right column stacks three cells, and the left column has a
 * quarter-high cell over a half-high one, with the top-left quarter left to the frame.
 */
public static void  loadLayout10(){
	
	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(10));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout1);	
	layout1.setXY(rlsave.getWidth()/2, 0);
	
	layout2 = new ShapePolygon(ct);
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout2);	
	layout2.setXY(0, rlsave.getHeight()/4);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/2));
	rlsave.addView(layout3);	
	layout3.setXY(0, rlsave.getHeight()/2);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/2+extraframe));
	rlsave.addView(layout4);	
	layout4.setXY(rlsave.getWidth()/2, rlsave.getHeight()/4);
	
	layout5 = new ShapePolygon(ct);
	layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout5);	
	layout5.setXY(rlsave.getWidth()/2, rlsave.getHeight()*3/4);
	
	
}

/**
 * Template 11, six cells; layout4 is 5/12 of the width with no extraframe. For a width of 720,
 * layout3 is 241 wide at x 0 and layout4 300 wide at x 240, ending at 540, and the rest of that
 * band has no cell.
 */
public static void  loadLayout11(){
	

	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(11));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout1);	
	layout1.setXY(0, 0);
	
	layout2 = new ShapePolygon(ct);
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout2);	
	layout2.setXY(rlsave.getWidth()/2, 0);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/3+extraframe, rlsave.getHeight()/2+extraframe));
	rlsave.addView(layout3);	
	layout3.setXY(0, rlsave.getHeight()/4);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*5/12, rlsave.getHeight()/2+extraframe));
	rlsave.addView(layout4);	
	layout4.setXY(rlsave.getWidth()/3, rlsave.getHeight()/4);
	
	layout5 = new ShapePolygon(ct);
	layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout5);	
	layout5.setXY(0, rlsave.getHeight()*3/4);
	
	layout6 = new ShapePolygon(ct);
	layout6.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout6);	
	layout6.setXY(rlsave.getWidth()/2, rlsave.getHeight()*3/4);
	
	
}

/**
 * Template 12, five cells in three rows of a third; layout3 is 2 × extraframe taller and layout5
 * starts extraframe above two thirds of the height, so both overlap their neighbours.
 */
public static void  loadLayout12(){
	
	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(12));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*3/4+extraframe, rlsave.getHeight()/3+extraframe));
	rlsave.addView(layout1);	
	layout1.setXY(0, 0);
	
	layout2 = new ShapePolygon(ct);
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/4+extraframe, rlsave.getHeight()/3+extraframe));
	rlsave.addView(layout2);	
	layout2.setXY(rlsave.getWidth()*3/4, 0);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/3+extraframe*2));
	rlsave.addView(layout3);	
	layout3.setXY(0, rlsave.getHeight()/3);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/3+extraframe));
	rlsave.addView(layout4);	
	layout4.setXY(0, rlsave.getHeight()*2/3);
	
	layout5 = new ShapePolygon(ct);
	layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/3+extraframe, rlsave.getHeight()/3+extraframe*2));
	rlsave.addView(layout5);	
	layout5.setXY(rlsave.getWidth()*2/3, rlsave.getHeight()*2/3-extraframe);
	
	
}


/**
 * Template 13, five cells; layout3 starts extraframe above the middle and is 2 × extraframe
 * taller, overlapping both layout1 above and layout4 below.
 */
public static void  loadLayout13(){
	
	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(13));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/2));
	rlsave.addView(layout1);	
	layout1.setXY(0, 0);
	
	layout2 = new ShapePolygon(ct);
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout2);	
	layout2.setXY(rlsave.getWidth()/2, 0);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/4+extraframe*2));
	rlsave.addView(layout3);	
	layout3.setXY(0, rlsave.getHeight()/2-extraframe);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout4);	
	layout4.setXY(0, rlsave.getHeight()*3/4);
	
	layout5 = new ShapePolygon(ct);
	layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/3+extraframe, rlsave.getHeight()/2));
	rlsave.addView(layout5);	
	layout5.setXY(rlsave.getWidth()*2/3, rlsave.getHeight()/2);
	
	
}

/**
 * Template 14, four cells, leaving layout5 and layout6 null; layout2 at the top right is half the
 * height, and the right side below it has no cell.
 */
public static void  loadLayout14(){
	

	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(14));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/3+extraframe));
	rlsave.addView(layout1);	
	layout1.setXY(0, 0);
	
	layout2 = new ShapePolygon(ct);
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/3+extraframe, rlsave.getHeight()/2));
	rlsave.addView(layout2);	
	layout2.setXY(rlsave.getWidth()*2/3, 0);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/3+extraframe*2));
	rlsave.addView(layout3);	
	layout3.setXY(0, rlsave.getHeight()/3);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/3));
	rlsave.addView(layout4);	
	layout4.setXY(0, rlsave.getHeight()*2/3);
	
}

/**
 * Template 15, five cells; layout2 starts extraframe above the top and layout4 extraframe above
 * the middle, and each is 2 × extraframe taller so it overlaps its neighbours.
 */
public static void  loadLayout15(){
	

	bmWhiteBorder= BitmapLoader.loadFromAsset(ct,new int[] { Utils.width, Utils.height }, frameList.get(15));
	rlsave.setBackgroundDrawable(new BitmapDrawable(bmWhiteBorder));
	layout1 = new ShapePolygon(ct);
	layout1.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()*2/3+extraframe, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout1);	
	layout1.setXY(0, 0);
	
	layout2 = new ShapePolygon(ct);
	layout2.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/3+extraframe, rlsave.getHeight()/4+extraframe*2));
	rlsave.addView(layout2);	
	layout2.setXY(rlsave.getWidth()*2/3, -extraframe);
	
	layout3 = new ShapePolygon(ct);
	layout3.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2+extraframe, rlsave.getHeight()*3/4+extraframe));
	rlsave.addView(layout3);	
	layout3.setXY(0, rlsave.getHeight()/4);
	
	layout4 = new ShapePolygon(ct);
	layout4.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2+extraframe, rlsave.getHeight()/4+extraframe*2));
	rlsave.addView(layout4);	
	layout4.setXY(rlsave.getWidth()/2, rlsave.getHeight()/2-extraframe);
	
	layout5 = new ShapePolygon(ct);
	layout5.setLayoutParams(new RelativeLayout.LayoutParams(rlsave.getWidth()/2+extraframe, rlsave.getHeight()/4+extraframe));
	rlsave.addView(layout5);	
	layout5.setXY(rlsave.getWidth()/2, rlsave.getHeight()*3/4);
	
	
}


/**
 * Removes every child from every PhotoView on the canvas. The border marks the selected overlay,
 * so afterward none is selected and the one ivBoder can be added again.
 */
public void RemoveBoder()
{
	for (int i = 0; i < rlsave.getChildCount(); i++) {   		
		try
		{
			if (rlsave.getChildAt(i) instanceof PhotoView) {
				((PhotoView) rlsave.getChildAt(i)).removeAllViews();
			}
		}
		catch(Exception ex){}
	}
}

/**
 * Puts the shared border into view. RemoveBoder must run first, since a view that already has a
 * parent cannot be added to another.
 */
public void AddBoder(PhotoView view)
{
	view.addView(ivBoder);
}




/**
 * Rotates the selected overlay, the first PhotoView on the canvas with any child, through
 * RotateView(-10). With none selected nothing happens; exceptions are ignored.
 */
public void RotateLeftSticker()
{
		for (int i = 0; i < rlsave.getChildCount(); i++) {   		
								try
								{
									if (rlsave.getChildAt(i) instanceof PhotoView) 
									{
										
										if (((PhotoView) rlsave.getChildAt(i)).getChildCount()!=0) 
										{											
											((PhotoView) rlsave.getChildAt(i)).RotateView(-10);
											break;
										}
									}
									}
								catch(Exception ex){}
							}
}
/**
 * Same search as RotateLeftSticker, rotating by 10.
 */
public void RotateRightSticker()
{
		for (int i = 0; i < rlsave.getChildCount(); i++) {   		
								try
								{
									if (rlsave.getChildAt(i) instanceof PhotoView) 
									{										
										if (((PhotoView) rlsave.getChildAt(i)).getChildCount()!=0) 
										{											
											((PhotoView) rlsave.getChildAt(i)).RotateView(10);
											break;
										}
									}
									}
								catch(Exception ex){}
							}
}
/**
 * Same search, scaling the selected overlay through ZoomView(0.1f).
 */
public void ZoomInSticker()
{
	for (int i = 0; i < rlsave.getChildCount(); i++) {   		
		try
		{
			if (rlsave.getChildAt(i) instanceof PhotoView) 
			{
				
				if (((PhotoView) rlsave.getChildAt(i)).getChildCount()!=0) 
				{
					
					((PhotoView) rlsave.getChildAt(i)).ZoomView(0.1f);
					break;
				}
			}
			}
		catch(Exception ex){}
	}
}
/**
 * Same search, through ZoomView(-0.1f).
 */
public void ZoomOutSticker()
{
		for (int i = 0; i < rlsave.getChildCount(); i++) {   		
								try
								{
									if (rlsave.getChildAt(i) instanceof PhotoView) 
									{										
										if (((PhotoView) rlsave.getChildAt(i)).getChildCount()!=0) 
										{											
											((PhotoView) rlsave.getChildAt(i)).ZoomView(-0.1f);
											break;
										}
									}
									}
								catch(Exception ex){}
							}
}
/**
 * Same search, moving it through MoveViewHorizontal(-10).
 */
public void MoveLeftSticker()
{
		for (int i = 0; i < rlsave.getChildCount(); i++) {   		
								try
								{
									if (rlsave.getChildAt(i) instanceof PhotoView) 
									{
										
										if (((PhotoView) rlsave.getChildAt(i)).getChildCount()!=0) 
										{
											((PhotoView) rlsave.getChildAt(i)).MoveViewHorizontal(-10);
											break;
										}
									}
									}
								catch(Exception ex){}
							}
}
/**
 * Same search, through MoveViewHorizontal(10).
 */
public void MoveRightSticker()
{
		for (int i = 0; i < rlsave.getChildCount(); i++) {   		
								try
								{
									if (rlsave.getChildAt(i) instanceof PhotoView) 
									{										
										if (((PhotoView) rlsave.getChildAt(i)).getChildCount()!=0) 
										{											
											((PhotoView) rlsave.getChildAt(i)).MoveViewHorizontal(10);
											break;
										}
									}
									}
								catch(Exception ex){}
							}
}
/**
 * Same search, through MoveViewVertical(-10).
 */
public void MoveUpSticker()
{
		for (int i = 0; i < rlsave.getChildCount(); i++) 
		{   		
			try
			{
				if (rlsave.getChildAt(i) instanceof PhotoView) 
				{
					
					if (((PhotoView) rlsave.getChildAt(i)).getChildCount()!=0) 
					{
						((PhotoView) rlsave.getChildAt(i)).MoveViewVertical(-10);
						break;
					}
				}
				}
			catch(Exception ex){}
		}
}
/**
 * Same search, through MoveViewVertical(10).
 */
public void MoveDownSticker()
{
		for (int i = 0; i < rlsave.getChildCount(); i++) {   		
			try
			{
				if (rlsave.getChildAt(i) instanceof PhotoView) 
				{										
					if (((PhotoView) rlsave.getChildAt(i)).getChildCount()!=0) 
					{											
						((PhotoView) rlsave.getChildAt(i)).MoveViewVertical(10);
						break;
					}
				}
				}
			catch(Exception ex){}
		}
}
/**
 * Same search; the selected overlay loses its border and leaves both the canvas and listImage, and
 * the control panel is hidden.
 */
public void DeleteSticker()
{
		for (int i = 0; i < rlsave.getChildCount(); i++) {   		
								try
								{
									if (rlsave.getChildAt(i) instanceof PhotoView) 
									{
										
										if (((PhotoView) rlsave.getChildAt(i)).getChildCount()!=0) 
										{
											
											rlstickercontrol.setVisibility(View.GONE);
											PhotoView pv = (PhotoView) rlsave.getChildAt(i);	
											pv.removeAllViews();
											rlsave.removeView(pv);
											listImage.remove(pv);
											break;
										}
									}
									}
								catch(Exception ex){}
							}
}





}
