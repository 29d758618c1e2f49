/*
 * Runs a tracing screen in which a PaintView is added to the RelativeLayout reldraw so the user
 * draws while a ViewPager steps through the reference images of the set chosen by the
 * "Image_Array" intent extra. That one string picks the Image_Arrays table for both the pager's
 * page count and lastImageIndex, and the step label and the prev/next wrap-around both read
 * lastImageIndex. The five drawing-tool buttons share click_count, and each fifth click requests a
 * fresh interstitial, which onAdLoaded shows as soon as it loads. Save and share both check
 * storage permission, then compress reldraw's drawing cache to a JPEG under external storage;
 * share then offers it through a FileProvider URI.
 */
package com.almera.avengers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class Drawing_Activity extends Activity implements MaxAdListener{

	/**
	 * Static, so all instances share one value and it outlives any one activity. It is the index
	 * of the last pager page, which is the chosen array's length minus one.
	 */
	private static int lastImageIndex;
	/**
	 * imageView is reassigned on every instantiateItem call, so it only refers to the most
	 * recently created pager page.
	 */
	ImageView imageView, imgcolorpick, imgstroke, imgclear, imgeraser,
			imgpencil, imgsave, imgshare;
	Button btnback;
	Button btnnext;
	ViewPager viewpager;
	PaintView pv;
	private String fileName;
	RelativeLayout reldraw;
	/**
	 * Stroke dialog content, held as a field so the seek bar listener can update its label and
	 * find its button.
	 */
	protected View layout;
	protected Dialog dialog;
	/**
	 * Brush width in pixels last confirmed in the stroke dialog. It starts at 3, the same width
	 * PaintView's constructor gives its paint, so the dialog opens in step with the brush.
	 */
	protected float stroke = 3;
	/**
	 * Seek bar value halved. It is copied into stroke only when the dialog button is pressed, so
	 * moving the bar alone changes nothing on the canvas.
	 */
	protected int progress;
	TextView txtstep;
	/**
	 * Refreshed from viewpager.getCurrentItem() on every prev/next click, so a swipe between
	 * clicks is taken into account.
	 */
	private int currentPosition = 0;
	String imageArrayName;
	int count = 0;
	int step_count = 0;
	/**
	 * Counts tool clicks since the last interstitial request; it runs from 0 to 4 and then resets.
	 */
	int click_count = 0;
	private final String TAG = Drawing_Activity.class.getSimpleName();
	Button homebutton;
	/**
	 * Built with this activity at field initialisation; its check decides whether save and share
	 * run at once or first ask for storage access.
	 */
	MarshMallowPermission marshMallowPermission = new MarshMallowPermission(
			Drawing_Activity.this);

	void createInterstitialAd()
	{
		// A new interstitial object replaces the previous one on every call, with this activity as
		// its listener, so each load ends in onAdLoaded or onAdLoadFailed here.
		interstitialAd = new MaxInterstitialAd( "YOUR_AD_UNIT_ID" , this );
		interstitialAd.setListener(this);
		interstitialAd.loadAd();
	}

	/**
	 * Consecutive failed loads. It is reset to 0 on a successful load and used as the backoff
	 * exponent.
	 */
	private int retryAttempt;
	/**
	 * Handler for delayed retry callbacks; onDestroy clears its queue.
	 */
	private final Handler retryHandler = new Handler();
	private MaxInterstitialAd interstitialAd;
	private MaxAdView adView;


	@Override
	public void onAdLoaded(final MaxAd ad)
	{
		// The ad is shown as soon as it is ready, so every createInterstitialAd call that loads
		// successfully turns straight into a displayed ad.
		if ( interstitialAd.isReady() )
		{
			interstitialAd.showAd();


		}

		// A success restarts the backoff, so the next failure waits 2 minutes again.
		retryAttempt = 0;
	}

	@Override
	public void onAdLoadFailed(final String adUnitId, final MaxError error)
	{
		retryAttempt++;
		// Exponential backoff in minutes with the exponent capped at 6: the first failure waits 2
		// minutes (120000 ms), the second 4, and the sixth and any later one 64 minutes (3840000
		// ms).
		long delayMillis = TimeUnit.MINUTES.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

		// The callback goes through retryHandler so onDestroy can cancel it before it fires.
		retryHandler.postDelayed( new Runnable()
		{
			@Override
			public void run()
			{

			}
		}, delayMillis );
	}

	@Override
	protected void onDestroy() {
		// Clearing with a null token removes every pending callback and message, so no retry runs
		// after the activity is gone.
		retryHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void onAdDisplayed(final MaxAd ad) {}
	public void onAdHidden(final MaxAd ad)
	{
	}

	public void onAdClicked(final MaxAd ad) {}

	public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
	{

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawing_activity);
		// Requests an interstitial on entry; because of onAdLoaded it appears as soon as it is
		// ready.
		createInterstitialAd();
		homebutton = findViewById(R.id.homebutton);
		homebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// An OutOfMemoryError while starting Content_main is caught and only logged, so
				// the user stays on this screen.
				try {
					Intent i = new Intent(getApplicationContext(),
							Content_main.class);

					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);

				} catch (OutOfMemoryError e) {

					e.printStackTrace();
					Log.e("outmemory==", "" + e.getMessage());
				}

			}
		});

		// The tool buttons and the pager are wired up only in showBannerAndDrawingTools. That method
		// runs from the SDK-initialised callback, so none of them respond until AppLovin
		// initialisation has finished.
		AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
		AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener()
		{
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
			{
				showBannerAndDrawingTools();
			}
		} );

	}

	/**
	 * Loads the banner, then binds every view, reads the chosen picture set and attaches all click
	 * listeners. It has to run at most once per activity, because each call adds another PaintView
	 * to reldraw.
	 */
	public void showBannerAndDrawingTools()
	{

		((MaxAdView) findViewById( R.id.MaxAdView )).loadAd();

		btnback = findViewById(R.id.button_prev);
		btnnext = findViewById(R.id.button_next);
		reldraw = findViewById(R.id.rell);
		viewpager = findViewById(R.id.view_pagercake);
		txtstep = findViewById(R.id.textView_stepsize);

		// Precondition: the launching intent carries the String extra Image_Array. With no extras
		// getExtras() returns null, and a null string fails at its first equals call here or in
		// the adapter.
		imageArrayName = getIntent().getExtras().getString("Image_Array");

		imgcolorpick = findViewById(R.id.imageView2_color);

		imgstroke = findViewById(R.id.imageView4_stroke);
		imgclear = findViewById(R.id.imageView5_clear);
		imgeraser = findViewById(R.id.imageView3_eraser);
		imgpencil = findViewById(R.id.imageView1_pencil);
		imgsave = findViewById(R.id.imageView1_save);
		imgshare = findViewById(R.id.imageView6_share);

		// Pencil is the starting tool, so its active icon matches the togglePencil(true) call
		// below.
		imgpencil.setImageResource(R.drawable.brush_active_btn);


		// Every call creates and adds a fresh PaintView, with new stroke and background bitmaps
		// that are sized once it is laid out.
		pv = new PaintView(this);
		pv.togglePencil(true);
		reldraw.addView(pv);
		imgcolorpick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showColorPickerDialog();
				// Clicks one to four raise click_count to 4, and the fifth requests an
				// interstitial and resets it. The stroke, clear, eraser and pencil buttons share
				// this same counter.
				if(click_count >=4){
					createInterstitialAd();
					click_count =0;
				}
				else
					click_count++;
			}
		});

		imgstroke.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				strokeDialog();
				if(click_count >=4){
					createInterstitialAd();
					click_count =0;
				}
				else
					click_count++;

			}
		});
		imgclear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// clear repaints the committed strokes, but the brush colour, width and
				// pencil/eraser mode stay as they are.
				pv.clear();
				if(click_count >=4){
					createInterstitialAd();
					click_count =0;
				}
				else
					click_count++;
			}
		});
		imgeraser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Eraser mode paints with a CLEAR transfer mode, and the icons swap so only the
				// eraser looks active.
				pv.togglePencil(false);
				imgeraser.setImageResource(R.drawable.erase_active_btn);
				imgpencil.setImageResource(R.drawable.brush_btn);
				if(click_count >=4){
					createInterstitialAd();
					click_count =0;
				}
				else
					click_count++;
			}
		});
		imgpencil.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back to normal painting with the current colour and width; erased areas stay
				// transparent.
				pv.togglePencil(true);
				imgpencil.setImageResource(R.drawable.brush_active_btn);
				imgeraser.setImageResource(R.drawable.erase_btn);
				if(click_count >=4){
					createInterstitialAd();
					click_count =0;
				}
				else
					click_count++;
			}
		});
		imgsave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without storage permission the request goes out and nothing is written now. If
				// access is granted, onRequestPermissionsResult then calls save().
				if (!marshMallowPermission.checkPermissionForExternalStorage()) {
					marshMallowPermission
							.requestPermissionForExternalStorage();
				} else {
					save();
				}
			}
		});

		imgshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A grant that reaches onRequestPermissionsResult runs save(), not share(), so the
				// chooser only opens on a tap made once the permission is held.
				if (!marshMallowPermission.checkPermissionForExternalStorage()) {
					marshMallowPermission
							.requestPermissionForExternalStorage();
				} else {
					share();
				}
			}
		});

		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The label shows the zero-based page index over the last index, so page 3 of an
				// 8-image set reads 3/7.
				txtstep.setText(String.valueOf(position) + "/" + lastImageIndex);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		// getCount reads imageArrayName itself, so setting the adapter before lastImageIndex is
		// worked out below does not change the page count.
		viewpager.setAdapter(adapter);

		// lastImageIndex is set from the array named by the extra. If no name matches, it keeps the
		// value it already had, which may come from an earlier instance because the field is
		// static. The adapter's getCount uses avenger1 as its fallback instead.
		if (imageArrayName.equals("image_avenger1_icon")) {
			lastImageIndex = Image_Arrays.image_avenger1_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger2_icon")) {
			lastImageIndex = Image_Arrays.image_avenger2_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger3_icon")) {
			lastImageIndex = Image_Arrays.image_avenger3_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger4_icon")) {
			lastImageIndex = Image_Arrays.image_avenger4_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger5_icon")) {
			lastImageIndex = Image_Arrays.image_avenger5_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger6_icon")) {
			lastImageIndex = Image_Arrays.image_avenger6_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger7_icon")) {
			lastImageIndex = Image_Arrays.image_avenger7_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger8_icon")) {
			lastImageIndex = Image_Arrays.image_avenger8_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger9_icon")) {
			lastImageIndex = Image_Arrays.image_avenger9_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger10_icon")) {
			lastImageIndex = Image_Arrays.image_avenger10_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger11_icon")) {
			lastImageIndex = Image_Arrays.image_avenger11_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger12_icon")) {
			lastImageIndex = Image_Arrays.image_avenger12_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger13_icon")) {
			lastImageIndex = Image_Arrays.image_avenger13_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger14_icon")) {
			lastImageIndex = Image_Arrays.image_avenger14_icon.length - 1;
		}

		else if (imageArrayName.equals("image_avenger15_icon")) {
			lastImageIndex = Image_Arrays.image_avenger15_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger16_icon")) {
			lastImageIndex = Image_Arrays.image_avenger16_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger17_icon")) {
			lastImageIndex = Image_Arrays.image_avenger17_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger18_icon")) {
			lastImageIndex = Image_Arrays.image_avenger18_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger19_icon")) {
			lastImageIndex = Image_Arrays.image_avenger19_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger20_icon")) {
			lastImageIndex = Image_Arrays.image_avenger20_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger21_icon")) {
			lastImageIndex = Image_Arrays.image_avenger21_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger22_icon")) {
			lastImageIndex = Image_Arrays.image_avenger22_icon.length - 1;
		}

		else if (imageArrayName.equals("image_avenger23_icon")) {
			lastImageIndex = Image_Arrays.image_avenger23_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger24_icon")) {
			lastImageIndex = Image_Arrays.image_avenger24_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger25_icon")) {
			lastImageIndex = Image_Arrays.image_avenger25_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger26_icon")) {
			lastImageIndex = Image_Arrays.image_avenger26_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger27_icon")) {
			lastImageIndex = Image_Arrays.image_avenger27_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger28_icon")) {
			lastImageIndex = Image_Arrays.image_avenger28_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger29_icon")) {
			lastImageIndex = Image_Arrays.image_avenger29_icon.length - 1;
		} else if (imageArrayName.equals("image_avenger30_icon")) {
			lastImageIndex = Image_Arrays.image_avenger30_icon.length - 1;
		}

		else if (imageArrayName.equals("image_avenger31_icon")) {
			lastImageIndex = Image_Arrays.image_avenger31_icon.length - 1;
		}
		// The pager opens on page 0, so the label starts at 0/last; onPageSelected updates it
		// after that.
		txtstep.setText("0/" + lastImageIndex);

		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPosition = viewpager.getCurrentItem();

				int position = currentPosition - 1;
				// Going back from page 0 wraps to the last page, so with 8 images it lands on 7.
				if (position < 0) {
					position = lastImageIndex;
				}
				viewpager.setCurrentItem(position);
			}
		});

		btnnext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going forward from the last page wraps to page 0. This depends on lastImageIndex
				// equalling getCount() - 1.
				currentPosition = viewpager.getCurrentItem();

				int position = currentPosition + 1;
				if (currentPosition == lastImageIndex)
					position = 0;
				viewpager.setCurrentItem(position);
			}
		});
	}
	private void showColorPickerDialog()
	{
		// The dialog always opens on black, not on the brush's current colour. The chosen colour
		// only affects strokes drawn after it, because committed strokes are already in pv's
		// bitmap.
		ColorPickerDialog cp = new ColorPickerDialog(this, Color.BLACK,
				new ColorPickerDialog.OnColorSelectedListener() {
					@Override
					public void onColorSelected(int color) {
						pv.setColor(color);
					}
				});
		cp.show();
	}

	public void strokeDialog() {

		// Each call builds a new Dialog and inflates a new layout; nothing from an earlier dialog
		// is reused.
		dialog = new Dialog(Drawing_Activity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layout = inflater.inflate(R.layout.stroke_dialog,
				findViewById(R.id.dialog_root_element));
		final SeekBar seekBar = layout.findViewById(R.id.dialog_seekbar);
		// A 9.5 dp thumb offset, converted to pixels for this display.
		seekBar.setThumbOffset(convertDipToPixels(9.5f));
		// The bar counts in half-steps of width (progress = stroke × 2), so a stroke of 3 opens
		// the bar at 6. The label shows the width itself.
		seekBar.setProgress((int) stroke * 2);
		setTextView(layout, String.valueOf(Math.round(stroke)));

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Integer division maps the bar back to a width: 7 gives 3, 8 gives 4, and 0 or 1
				// gives 0, which Paint draws as a one-pixel hairline.
				Drawing_Activity.this.progress = progress / 2;

				setTextView(layout, "" + Drawing_Activity.this.progress);
				Button btn = layout.findViewById(R.id.dialog_button);

				// The button only gets its listener here, on each progress change, so pressing it
				// before the bar has moved does nothing.
				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						stroke = Drawing_Activity.this.progress;
						// Only the paint's width changes, so strokes already committed keep the
						// width they were drawn with.
						pv.paint.setStrokeWidth(stroke);
						dialog.dismiss();
					}
				});

			}
		});

		dialog.setContentView(layout);

		dialog.show();
	}

	protected void setTextView(View layout, String message) {
		// Looks up stroke_text inside the given view rather than the activity's content, so it
		// finds the label in the dialog layout.
		TextView text = layout.findViewById(R.id.stroke_text);
		text.setText(message);
	}

	private int convertDipToPixels(float dips) {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The value is scaled by display density and then truncated by the cast: 9.5 dp at density
		// 2.0 gives 19 px, and at 1.5 it gives 14 (from 14.25).
		float pixels = dips * metrics.density;

		return (int) pixels;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.RateApp:
			final String appName = this.getPackageName();
			// Tries the store app's market: scheme first. If no app handles it,
			// ActivityNotFoundException falls back to the store's web page for the same package
			// id.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id="
								+ appName)));
			} catch (ActivityNotFoundException anfe) {

				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ appName)));
			}
			return true;

		case R.id.Feedback:
			// Unlike the other two items this one breaks out of the switch, so the super call also
			// runs and its result is returned.
			startActivity(new Intent(getApplicationContext(),
					AboutActivity.class));
			break;

		case R.id.Share:
			// Repeats the steps of share() inline, except that failing to open the stream returns
			// true so the menu event still counts as handled.
			reldraw.setDrawingCacheEnabled(true);
			OutputStream fOut = null;
			String root = Environment.getExternalStorageDirectory().toString();
			File file = new File(root, getString(R.string.save_folder)
					+ "/Creation_" + System.currentTimeMillis() + ".jpg");
			// The folder is created if absent. If creating it or the file fails, the problem shows
			// up when the stream is opened below, which logs and stops.
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();

			} catch (Exception e2) {
				Log.e("draw_save", e2.toString());
			}
			try {
				fOut = new FileOutputStream(file);
			} catch (Exception e3) {
				Log.e("draw_save1", e3.toString());
				return true;
			}
			if (reldraw.getDrawingCache() == null) {
				Log.e("lal", "tis null");
			}

			Bitmap bitmap = reldraw.getDrawingCache();
			// Quality 85 on the 0–100 JPEG scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);

			try {
				fOut.flush();
				fOut.close();
			} catch (IOException e2) {
				Log.e("draw_save1", e2.toString());
			}
			// The same toast as save() and share(), but shown for the long duration.
			Toast.makeText(getApplicationContext(), "Image Saved to SD Card", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			// The file is passed as a content URI from the FileProvider with authority
			// <package>.fileprovider, and the read-grant flag lets the receiving app open it.
			// getUriForFile throws if the provider's configured paths do not cover the save
			// folder.
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
					getPackageName() + ".fileprovider", file));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, "Share Image"));
			return true;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Writes the current reldraw contents as a JPEG at quality 85 to <external
	 * storage>/<save_folder>/Creation_<millis>.jpg. The millisecond timestamp gives each save its
	 * own file name. The toast is shown once the file has been written.
	 */
	public void save() {
		// With the cache enabled, getDrawingCache below renders reldraw and its children,
		// including the PaintView, into a bitmap.
		reldraw.setDrawingCacheEnabled(true);

		OutputStream fOut = null;
		String root = Environment.getExternalStorageDirectory().toString();
		File file = new File(root, getString(R.string.save_folder)
				+ "/Creation_" + System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();

		} catch (Exception e2) {
			Log.e("draw_save", e2.toString());
		}
		try {
			// If the stream cannot be opened, the method stops here, logs the error, shows no
			// toast and leaves the empty file created above.
			fOut = new FileOutputStream(file);
		} catch (Exception e3) {
			Log.e("draw_save1", e3.toString());
			return;
		}
		if (reldraw.getDrawingCache() == null) {
			Log.e("lal", "tis null");
		}

		// This bitmap is the view's own cache, and compress only reads it while encoding into the
		// stream.
		Bitmap bitmap = reldraw.getDrawingCache();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);

		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e2) {
			Log.e("draw_save1", e2.toString());
		}
		Toast.makeText(getApplicationContext(), "Image Saved to SD Card", Toast.LENGTH_SHORT)
				.show();

	}

	/**
	 * Writes the JPEG the same way save() does, then hands it to a share chooser.
	 */
	public void share() {
		reldraw.setDrawingCacheEnabled(true);
		OutputStream fOut = null;
		String root = Environment.getExternalStorageDirectory().toString();
		File file = new File(root, getString(R.string.save_folder)
				+ "/Creation_" + System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();

		} catch (Exception e2) {
			Log.e("draw_save", e2.toString());
		}
		try {
			fOut = new FileOutputStream(file);
		} catch (Exception e3) {
			Log.e("draw_save1", e3.toString());
			return;
		}
		if (reldraw.getDrawingCache() == null) {
			Log.e("lal", "tis null");
		}

		Bitmap bitmap = reldraw.getDrawingCache();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);

		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e2) {

		}
		Toast.makeText(getApplicationContext(), "Image Saved to SD Card", Toast.LENGTH_SHORT)
				.show();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
				getPackageName() + ".fileprovider", file));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// createChooser makes the system show its picker titled Share Image instead of going
		// straight to a default app.
		startActivity(Intent.createChooser(intent, "Share Image"));
	}

	/**
	 * The storage permission's request code is the only code handled here. An empty grantResults
	 * array means the request was cancelled, and in that case nothing is saved.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case MarshMallowPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				save();
			}
			// Requests with any other code are passed over without any action.
			return;
		}
		}
	}

	/**
	 * A drawing surface built from four layers painted in onDraw, bottom to top: white, the blank
	 * background image, the committed strokes in bmp, and the stroke still in progress.
	 */
	private class PaintView extends View {

		/**
		 * Mirrors the paint's colour so getColor can report it without reading the paint.
		 */
		private int colour;
		private Bitmap bgImage;
		private Context context;
		/**
		 * Committed strokes. It and canvas are only created in onSizeChanged, so touchUp and clear
		 * need the view to have been laid out first.
		 */
		private Bitmap bmp;
		private Canvas canvas;
		private Path path;
		private Paint bmpPaint;
		private Paint paint;
		private float mX, mY;
		/**
		 * The smallest move in pixels on either axis that extends the path; smaller jitter is
		 * ignored.
		 */
		private static final float TOUCH_TOLERANCE = 0.8f;

		private PaintView(Context context) {
			super(context);
			// Enables this view's own drawing cache; the save and share paths read reldraw's
			// cache.
			setDrawingCacheEnabled(true);
			this.context = context;
			colour = Color.BLACK;
			path = new Path();
			bmpPaint = new Paint();
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setColor(colour);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(3f);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {

			super.onSizeChanged(w, h, oldw, oldh);
			bgImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// bmp is recreated at the new size on every size change, so committed strokes are lost
			// if the view is resized.
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bmp);
			// The final bgImage is the decoded blank drawable, drawn at its own pixel size from
			// the top-left corner. copy(..., true) makes it a mutable ARGB_8888 bitmap.
			bgImage = BitmapFactory
					.decodeResource(getResources(), R.drawable.blank).copy(Bitmap.Config.ARGB_8888, true);
		}

		private void touchStart(float x, float y) {
			// Starts a new path at the touch point and records it as the last accepted point for
			// touchMove.
			path.reset();
			path.moveTo(x, y);
			mX = x;
			mY = y;
		}

		private void touchUp() {
			// Ends the curve at the last accepted point, commits it to bmp through canvas, and
			// resets path so onDraw stops drawing it as a separate layer.
			path.lineTo(mX, mY);
			canvas.drawPath(path, paint);

			path.reset();
		}

		private void touchMove(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			// A move extends the path only when it goes past the tolerance on at least one axis.
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// A quadratic segment uses the previous point as control and the midpoint as its
				// end, which smooths the line: from (10,10) to (20,14) the segment ends at
				// (15,12).
				path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				touchStart(x, y);
				// nudge past the tolerance so a single tap still leaves a dot
				touchMove(x + TOUCH_TOLERANCE, y + TOUCH_TOLERANCE);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE: {
				touchMove(x, y);
				invalidate();
			}
				break;
			case MotionEvent.ACTION_UP:
				touchUp();
				invalidate();
				break;
			}

			// Returning true for every event keeps this view receiving the rest of the gesture
			// after ACTION_DOWN.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {

			// White first, so a background image with transparent areas still shows a white page.
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(bgImage, 0, 0, bmpPaint);
			canvas.drawBitmap(bmp, 0, 0, bmpPaint);
			// The path is drawn live from here until touchUp commits it into bmp.
			canvas.drawPath(path, paint);

		}

		/**
		 * True while painting and false in eraser mode. It stays null until togglePencil is first
		 * called.
		 */
		protected Boolean pencil;

		/**
		 * b is unboxed, so it must not be null. With CLEAR, strokes committed to bmp make its
		 * pixels transparent, which shows bgImage and white beneath.
		 */
		protected void togglePencil(Boolean b) {
			if (b) {

				paint.setXfermode(null);
				pencil = true;

			} else {
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				pencil = false;
			}
		}

		public void setColor(int color) {
			// The colour applies to the shared paint, so it affects the next stroke and the one in
			// progress.
			paint.setColor(color);
			this.colour = color;
		}

		protected int getColor() {
			return colour;
		}

		/**
		 * Drops the pending path, paints bmp opaque white and redraws bgImage into it, so bmp
		 * itself then covers the lower layers. Later eraser strokes reveal them again.
		 */
		protected void clear() {

			path = new Path();
			canvas.drawColor(Color.WHITE);
			if (bgImage != null) {
				canvas.drawBitmap(bgImage, 0, 0, null);
			}
			invalidate();

		}
	}

	protected int getItem(int i) {
		return 0;
	}

	/**
	 * Serves one ImageView per reference step. The same imageArrayName string picks the array here
	 * as in the lastImageIndex chain.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * An unmatched name falls back to the avenger1 length, the same fallback as the final
		 * branch in instantiateItem, so page indices stay in range for that array.
		 */
		@Override
		public int getCount() {
			if (imageArrayName.equals("image_avenger1_icon")) {
				return Image_Arrays.image_avenger1_icon.length;
			} else if (imageArrayName.equals("image_avenger2_icon")) {
				return Image_Arrays.image_avenger2_icon.length;
			} else if (imageArrayName.equals("image_avenger3_icon")) {
				return Image_Arrays.image_avenger3_icon.length;
			} else if (imageArrayName.equals("image_avenger4_icon")) {
				return Image_Arrays.image_avenger4_icon.length;
			} else if (imageArrayName.equals("image_avenger5_icon")) {
				return Image_Arrays.image_avenger5_icon.length;
			} else if (imageArrayName.equals("image_avenger6_icon")) {
				return Image_Arrays.image_avenger6_icon.length;
			} else if (imageArrayName.equals("image_avenger7_icon")) {
				return Image_Arrays.image_avenger7_icon.length;
			} else if (imageArrayName.equals("image_avenger8_icon")) {
				return Image_Arrays.image_avenger8_icon.length;
			} else if (imageArrayName.equals("image_avenger9_icon")) {
				return Image_Arrays.image_avenger9_icon.length;
			} else if (imageArrayName.equals("image_avenger10_icon")) {
				return Image_Arrays.image_avenger10_icon.length;
			} else if (imageArrayName.equals("image_avenger11_icon")) {
				return Image_Arrays.image_avenger11_icon.length;
			} else if (imageArrayName.equals("image_avenger12_icon")) {
				return Image_Arrays.image_avenger12_icon.length;
			} else if (imageArrayName.equals("image_avenger13_icon")) {
				return Image_Arrays.image_avenger13_icon.length;
			} else if (imageArrayName.equals("image_avenger14_icon")) {
				return Image_Arrays.image_avenger14_icon.length;
			} else if (imageArrayName.equals("image_avenger15_icon")) {
				return Image_Arrays.image_avenger15_icon.length;
			} else if (imageArrayName.equals("image_avenger16_icon")) {
				return Image_Arrays.image_avenger16_icon.length;
			} else if (imageArrayName.equals("image_avenger17_icon")) {
				return Image_Arrays.image_avenger17_icon.length;
			} else if (imageArrayName.equals("image_avenger18_icon")) {
				return Image_Arrays.image_avenger18_icon.length;
			} else if (imageArrayName.equals("image_avenger19_icon")) {
				return Image_Arrays.image_avenger19_icon.length;
			} else if (imageArrayName.equals("image_avenger20_icon")) {
				return Image_Arrays.image_avenger20_icon.length;
			} else if (imageArrayName.equals("image_avenger21_icon")) {
				return Image_Arrays.image_avenger21_icon.length;
			} else if (imageArrayName.equals("image_avenger22_icon")) {
				return Image_Arrays.image_avenger22_icon.length;
			} else if (imageArrayName.equals("image_avenger23_icon")) {
				return Image_Arrays.image_avenger23_icon.length;
			} else if (imageArrayName.equals("image_avenger24_icon")) {
				return Image_Arrays.image_avenger24_icon.length;
			} else if (imageArrayName.equals("image_avenger25_icon")) {
				return Image_Arrays.image_avenger25_icon.length;
			} else if (imageArrayName.equals("image_avenger26_icon")) {
				return Image_Arrays.image_avenger26_icon.length;
			} else if (imageArrayName.equals("image_avenger27_icon")) {
				return Image_Arrays.image_avenger27_icon.length;
			} else if (imageArrayName.equals("image_avenger28_icon")) {
				return Image_Arrays.image_avenger28_icon.length;
			} else if (imageArrayName.equals("image_avenger29_icon")) {
				return Image_Arrays.image_avenger29_icon.length;
			} else if (imageArrayName.equals("image_avenger30_icon")) {
				return Image_Arrays.image_avenger30_icon.length;
			} else if (imageArrayName.equals("image_avenger31_icon")) {
				return Image_Arrays.image_avenger31_icon.length;
			}
			return Image_Arrays.image_avenger1_icon.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own ImageView, which instantiateItem returns as the page
			// object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			imageView = new ImageView(Drawing_Activity.this);

			imageView.setScaleType(ScaleType.FIT_XY);

			// The alpha follows the page instantiated last, which may be an off-screen neighbour.
			// Opening on page 0 also instantiates page 1, which leaves reldraw at 0.2.
			if (position == 1) {
				reldraw.setAlpha(0.2f);
			} else {
				reldraw.setAlpha(0.6f);
			}

			// The pager passes positions from 0 to getCount() - 1, and getCount measured the same
			// array chosen here, so the index is in range.
			if (imageArrayName.equals("image_avenger1_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger1_icon[position]);
			}

			else if (imageArrayName.equals("image_avenger2_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger2_icon[position]);
			}

			else if (imageArrayName.equals("image_avenger3_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger3_icon[position]);
			}

			else if (imageArrayName.equals("image_avenger4_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger4_icon[position]);
			}

			else if (imageArrayName.equals("image_avenger5_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger5_icon[position]);
			} else if (imageArrayName.equals("image_avenger6_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger6_icon[position]);
			}

			else if (imageArrayName.equals("image_avenger7_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger7_icon[position]);
			}

			else if (imageArrayName.equals("image_avenger8_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger8_icon[position]);
			}

			else if (imageArrayName.equals("image_avenger9_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger9_icon[position]);
			}

			else if (imageArrayName.equals("image_avenger10_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger10_icon[position]);
			} else if (imageArrayName.equals("image_avenger11_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger11_icon[position]);
			} else if (imageArrayName.equals("image_avenger12_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger12_icon[position]);
			} else if (imageArrayName.equals("image_avenger13_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger13_icon[position]);
			} else if (imageArrayName.equals("image_avenger14_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger14_icon[position]);
			} else if (imageArrayName.equals("image_avenger15_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger15_icon[position]);
			} else if (imageArrayName.equals("image_avenger16_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger16_icon[position]);
			} else if (imageArrayName.equals("image_avenger17_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger17_icon[position]);
			} else if (imageArrayName.equals("image_avenger18_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger18_icon[position]);
			} else if (imageArrayName.equals("image_avenger19_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger19_icon[position]);
			} else if (imageArrayName.equals("image_avenger20_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger20_icon[position]);
			} else if (imageArrayName.equals("image_avenger21_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger21_icon[position]);
			} else if (imageArrayName.equals("image_avenger22_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger22_icon[position]);
			}

			else if (imageArrayName.equals("image_avenger23_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger23_icon[position]);
			}

			else if (imageArrayName.equals("image_avenger24_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger24_icon[position]);
			}

			else if (imageArrayName.equals("image_avenger25_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger25_icon[position]);
			}

			else if (imageArrayName.equals("image_avenger26_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger26_icon[position]);
			}

			else if (imageArrayName.equals("image_avenger27_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger27_icon[position]);
			} else if (imageArrayName.equals("image_avenger28_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger28_icon[position]);
			} else if (imageArrayName.equals("image_avenger29_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger29_icon[position]);
			} else if (imageArrayName.equals("image_avenger30_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger30_icon[position]);
			} else if (imageArrayName.equals("image_avenger31_icon")) {
				imageView.setImageResource(Image_Arrays.image_avenger31_icon[position]);
			} else {
				imageView.setImageResource(Image_Arrays.image_avenger1_icon[position]);
			}
			// Adding at index 0 places the new page first in the container's child order.
			container.addView(imageView, 0);

			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the ImageView this adapter created for that position; the cast relies on
			// instantiateItem always returning an ImageView.
			container.removeView((ImageView) object);
		}
	}

}
