/*
 * Loads the image named by the "image-path" extra, scaled to the screen, into a crop view whose
 * aspect ratio is chosen by Utils.kindPress, and lets the user rotate it, save it or discard it.
 * onCreate also stores screen-derived sizes and storage paths in static Utils fields for other
 * code to read. On save, the crop is taken on the UI thread, then saveOutput runs through
 * Utils.startBackgroundJob with mHandler. saveOutput shrinks the crop if it is too wide, writes it
 * over the source file as JPEG and returns that path as the result.
 */
package com.brasaza.fotos;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brasaza.fotos.bitmap.BitmapLoader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageActivity extends MonitoredActivity {

    /**
     * Built with the activity, so it is bound to that thread's looper; it is passed to
     * Utils.startBackgroundJob with the save job.
     */
    private final Handler mHandler = new Handler();

    private CropImageView mImageView;
    private ContentResolver mContentResolver;

    private Bitmap mBitmap;
    private String mImagePath;

    /**
     * Every save uses JPEG at quality 90 whatever the source format was, and overwrites the source
     * file.
     */
    private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;

    @Override
    public void onCreate(Bundle icicle) {
    	try {
			// Loads and initializes AsyncTask on the thread running onCreate, before anything else
			// uses it; any failure is ignored.
			Class.forName("android.os.AsyncTask");
		} 
		catch (Throwable ignore) {
		}
		super.onCreate(icicle);
		setContentView(R.layout.cropimage);


		mContentResolver = getContentResolver();

		mImageView = (CropImageView) findViewById(R.id.CropImageView);
		
		bannerAds();
		//folder luu tru anh goc tam
		String state = Environment.getExternalStorageState();
		// With external storage mounted, the temporary photo goes in the public Pictures
		// directory, or in the storage root if building that path throws; otherwise it goes in the
		// app's private files directory.
		File tmpfile;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try{
				tmpfile = new File(Environment.getExternalStorageDirectory() 
						+ File.separator + Environment.DIRECTORY_PICTURES, "tempphoto.jpg");
			}
			catch(Exception ex){
				tmpfile = new File(Environment.getExternalStorageDirectory(), "tempphoto.jpg");
			}
		} 
		else    {
			tmpfile = new File(this.getFilesDir(), "tempphoto.jpg");
		}
		// Only the path is recorded; no file is created here.
		Utils.mOriginalPhotoPath = tmpfile.getAbsolutePath();
		File tmpFolder;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try{
				tmpFolder = new File(Environment.getExternalStorageDirectory() 
						+ File.separator+ Environment.DIRECTORY_PICTURES + File.separator + Utils.FolderSaved);
			}
			catch(Exception ex){
				tmpFolder = new File(Environment.getExternalStorageDirectory() 
						+ File.separator + Utils.FolderSaved);
			}
		} 
		else    {
			tmpFolder = new File(this.getFilesDir() + File.separator + Utils.FolderSaved);
		}
		// The same storage choice as above, for the Utils.FolderSaved folder; the folder is not
		// created here.
		Utils.targetPath = tmpFolder.getAbsolutePath();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		 
		// The crop area's height is the screen height minus the pixel value Utils.convertDpToPixel
		// gives for 110, which leaves room for the rest of the layout; the width is the full
		// screen width.
		Utils.height = dm.heightPixels - Utils.convertDpToPixel(110, this);
		Utils.width = dm.widthPixels;	
		
		final Intent intent = getIntent();
		final Bundle extras = intent.getExtras();
		if (extras != null) {
		    mImagePath = extras.getString("image-path");			

			// The bitmap is loaded to fit within Utils.width by Utils.height. Without extras it
			// stays null, and the check below finishes the activity.
			mBitmap = BitmapLoader.load(this, new int[] { Utils.width, Utils.height }, mImagePath);
			// Mode 1 offers three ratio buttons: the crop area, a square, and the crop area turned
			// sideways. They are shown only when Utils.isBackground is false. Mode 2 uses the
			// widthtmp/heighttmp ratio, and modes 3 to 6 use the crop area's ratio.
			if(Utils.kindPress == 1){
				mImageView.setAspectRatio(Utils.width, Utils.height);
				
				final ImageView cropsd = (ImageView) findViewById(R.id.cropsd);
				final ImageView cropsq = (ImageView) findViewById(R.id.cropsq);
				final ImageView cropli = (ImageView) findViewById(R.id.cropli);
				
				if(!Utils.isBackground){
					cropsd.setVisibility(View.VISIBLE);
					cropsq.setVisibility(View.VISIBLE);
					cropli.setVisibility(View.VISIBLE);
				}
				
				cropsd.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v) {
		            	mImageView.setAspectRatio(Utils.width, Utils.height);
		            }
		        });
				cropsq.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v) {
		            	mImageView.setAspectRatio(Utils.width, Utils.width);
		            }
		        });
				cropli.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v) {
		            	mImageView.setAspectRatio(Utils.height, Utils.width);
		            }
		        });
			}
			else if(Utils.kindPress == 2){
				mImageView.setAspectRatio(Utils.widthtmp, Utils.heighttmp);
			}
			else if(Utils.kindPress == 3){
				mImageView.setAspectRatio(Utils.width, Utils.height);
			}	
			else if(Utils.kindPress == 4){
				mImageView.setAspectRatio(Utils.width, Utils.height);
			}
			else if(Utils.kindPress == 5){
				mImageView.setAspectRatio(Utils.width, Utils.height);
			}
			else if(Utils.kindPress == 6){
				mImageView.setAspectRatio(Utils.width, Utils.height);
			}
		}

		// A failed load ends the activity before any button is wired, with no result set.
		if (mBitmap == null) {
		    finish();
		    return;
		}

		// The frame keeps whichever ratio was set above; the ratio buttons only change which ratio
		// is fixed.
		mImageView.setFixedAspectRatio(true);
		mImageView.setImageBitmap(mBitmap);			
						

		findViewById(R.id.discard).setOnClickListener(
		        new View.OnClickListener() {
		            public void onClick(View v) {
		                setResult(RESULT_CANCELED);
		                finish();
		            }
		        });

		findViewById(R.id.save).setOnClickListener(
		        new View.OnClickListener() {
		            public void onClick(View v) {
		            	try {
							// Any exception thrown while taking the crop or starting the job
							// closes the activity without setting a result.
							onSaveClicked();
						} catch (Exception e) {
							finish();
						}		                
		            }
		        });
		
		findViewById(R.id.rotateLeft).setOnClickListener(
		        new View.OnClickListener() {
		            public void onClick(View v) {
		            	mImageView.rotateImage(-90);		                
		            }
		        });
		findViewById(R.id.rotateRight).setOnClickListener(
		        new View.OnClickListener() {
		            public void onClick(View v) {
		            	mImageView.rotateImage(90);		           
		            }
		        });
		RelativeLayout rlmainroot = (RelativeLayout)findViewById(R.id.rlmainroot);
		Typeface tf = Typeface.createFromAsset(getAssets(), "font/Sweetness.ttf");
		// The asset font is applied to the whole layout tree under the root view.
		Utils.overrideFonts(this, rlmainroot, tf);
    }
    
    /**
     * Shows the banner and requests an ad. Any exception, such as a missing ad view, is swallowed
     * so onCreate goes on.
     */
    private void bannerAds() {
		try {
        	AdView adView = (AdView) this.findViewById(R.id.adView);
        	adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
		} catch (Exception e) {
		}
	}

    private void onSaveClicked() throws Exception {
        // The crop is read on the UI thread; only the scaling and writing in saveOutput run inside
        // the background job.
        final Bitmap b = mImageView.getCroppedImage();
        Utils.startBackgroundJob(this, null, getString(R.string.saving_image),
                new Runnable() {
                    public void run() {                        
                        saveOutput(b);
                    }
                }, mHandler);
    }

    private void saveOutput(Bitmap croppedImage) {    	
    	// Crops wider than the target width are scaled down to it, keeping the aspect ratio with
    	// integer math. For example, 2000x1500 with a width of 1080 gives 1080*1500/2000 = 810.
    	// Narrower crops are never enlarged, and a kindPress outside 1 to 6 skips scaling.
    	if(Utils.kindPress == 1){
        	if(croppedImage.getWidth() > Utils.width){
        		croppedImage = Utils.resizeImage(croppedImage, Utils.width, Utils.width * croppedImage.getHeight() / croppedImage.getWidth()
        				, croppedImage.getConfig(), false);
        	}
        }
        else if(Utils.kindPress == 2){
        	// Mode 2 limits the width to widthtmp rather than the screen width.
        	if(croppedImage.getWidth() > Utils.widthtmp){
        		croppedImage = Utils.resizeImage(croppedImage, Utils.widthtmp, Utils.widthtmp * croppedImage.getHeight() / croppedImage.getWidth()
        				, croppedImage.getConfig(), false);
        	}
        }
        else if(Utils.kindPress == 3 ){
        	if(croppedImage.getWidth() > Utils.width){
        		croppedImage = Utils.resizeImage(croppedImage, Utils.width, Utils.width * croppedImage.getHeight() / croppedImage.getWidth()
        				, croppedImage.getConfig(), false);
        	}
        }
        else if(Utils.kindPress == 4 ){
        	if(croppedImage.getWidth() > Utils.width){
        		croppedImage = Utils.resizeImage(croppedImage, Utils.width, Utils.width * croppedImage.getHeight() / croppedImage.getWidth()
        				, croppedImage.getConfig(), false);
        	}
        }
        else if(Utils.kindPress == 5 ){
        	if(croppedImage.getWidth() > Utils.width){
        		croppedImage = Utils.resizeImage(croppedImage, Utils.width, Utils.width * croppedImage.getHeight() / croppedImage.getWidth()
        				, croppedImage.getConfig(), false);
        	}
        }
        else if(Utils.kindPress == 6 ){
        	if(croppedImage.getWidth() > Utils.width){
        		croppedImage = Utils.resizeImage(croppedImage, Utils.width, Utils.width * croppedImage.getHeight() / croppedImage.getWidth()
        				, croppedImage.getConfig(), false);
        	}
        }

    	OutputStream outputStream = null;       
        try {
            // Writes back to the file the image was loaded from, so the caller reads the result at
            // the path it passed in.
            outputStream = mContentResolver.openOutputStream(Uri.fromFile(new File(mImagePath)));
            if (outputStream == null || !croppedImage.compress(mOutputFormat, 90, outputStream)) {
			    throw new IOException("Couldn't write " + mImagePath);
			}
        } catch (IOException ex) {         	
        	// A failed write, no stream or a failed compress cancels the result. The finally block
        	// still closes the stream.
        	setResult(RESULT_CANCELED);
            finish(); 
            return;
        }
        finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch(IOException ex) {
                }
            }
        }
        // The path is both the intent's action and its "image-path" extra.
        Intent intent = new Intent(mImagePath);
        intent.putExtra("image-path", mImagePath);

        setResult(RESULT_OK, intent);
        // The crop is recycled after the write. mBitmap stays on screen until onDestroy recycles
        // it on the UI thread.
        croppedImage.recycle();
        finish(); 
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled here rather than after saving because the crop view still shows this bitmap
        // until the activity is gone.
        if (mBitmap != null) mBitmap.recycle();
    }
}
