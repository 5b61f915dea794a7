/*
 * Main menu screen. On first run it copies the bundled quiz database and instance file from assets
 * into the app's files directory, then opens the database into the static QuizUtils.database that
 * loadStats and the quiz screens read. Each level tile starts LevelForm with its level number, and
 * other tiles open a store page or the privacy page. A banner ad is added at runtime and follows
 * this activity's pause, resume and destroy calls. Each onCreate counts as one launch for
 * AppRater.
 */
package com.norvotia.englishgrammarquiz;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	private AdView adView;

	/**
	 * The asset stream opens before the try block, so if that open fails there is nothing to
	 * close. If the FileOutputStream constructor fails, the finally block still closes the asset
	 * stream. FileOutputStream truncates any file already at filePath.
	 */
	private void copyAssetToFile(Context context, String assetName, String filePath) throws IOException {
		// Open the asset InputStream
		InputStream inputStream = context.getAssets().open(assetName);

		OutputStream outputStream = null;
		try {
			// Open the destination file
			outputStream = new FileOutputStream(filePath);

			// Copy the contents
			copyStream(inputStream, outputStream);

			outputStream.flush();
		} finally {
			// Clean up, also when the copy fails
			if (outputStream != null)
				outputStream.close();
			inputStream.close();
		}
	}
	
	private void copyStream(InputStream from, OutputStream to) throws IOException
	{
		byte[] buffer = new byte[5 * 1024]; // 5kb
		int readCount;
		// read returns -1 at end of stream, which ends the loop. Each pass writes only readCount
		// bytes, so a short final chunk, such as the last 2048 bytes of a 12288-byte asset, writes
		// no stale buffer bytes.
		while ((readCount = from.read(buffer)) > 0) {
			to.write(buffer, 0, readCount);
		}
	}

	private void openLevel(int levelNumber)
	{
		Intent intent = new Intent(this, LevelForm.class);
		// Clearing the task removes this menu as well, so going back from LevelForm does not
		// return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("Level", levelNumber);
		startActivity(intent);
	}
	
	private void openStore()
	{
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norvotia.engrammar"));
		try {
			startActivity(viewIntent);
		} catch (ActivityNotFoundException e) {
			// No app on the device opens the store link.
		}
	}

    private void loadAd()
    {
        // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch to keep a
        // missing ads library from crashing the screen. If the failure happens before the AdView
        // is built, adView stays null and nothing is hidden.
        try {
            LinearLayout adViewContainer = (LinearLayout) findViewById(R.id.adViewContainer);

            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int error)
                {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });

            adView.setVisibility(View.VISIBLE);
            adViewContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } catch (NoClassDefFoundError ex) {
            if (adView != null)
                adView.setVisibility(View.GONE);

        } catch (Exception ex) {
            if (adView != null)
                adView.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Shows "passed/total" for each level. For example, 4 passed sublevels with totalSublevels1 of
	 * 12 shows "4/12".
	 */
	private void loadStats() {
		// Reads QuizUtils.database, so this must run after onCreate assigns it.
		int countLevel1 = QuizUtils.database.countPassedSublevels(1);
		int countLevel2 = QuizUtils.database.countPassedSublevels(2);
		int countLevel3 = QuizUtils.database.countPassedSublevels(3);
		
		String stat1 = String.valueOf(countLevel1) + "/" + String.valueOf(QuizUtils.totalSublevels1);
		String stat2 = String.valueOf(countLevel2) + "/" + String.valueOf(QuizUtils.totalSublevels2);
		String stat3 = String.valueOf(countLevel3) + "/" + String.valueOf(QuizUtils.totalSublevels3);
		
		((TextView)findViewById(R.id.stat1)).setText(stat1);
		((TextView)findViewById(R.id.stat2)).setText(stat2);
		((TextView)findViewById(R.id.stat3)).setText(stat3);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Only the ids registered in onCreate reach this switch; any other view does nothing.
		switch (id) {
		case R.id.relLevel1:
			openLevel(1);
			break;
		case R.id.relLevel2:
			openLevel(2);
			break;
		case R.id.relLevel3:
			openLevel(3);
			break;
		case R.id.relGrammarApp:
			openStore();
			break;
		case R.id.relPrivacy:
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/eprivacy/grammar_test_privacy.html"));
			startActivity(viewIntent);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		((TextView) findViewById(R.id.form_title)).setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", this));
		((TextView) findViewById(R.id.level1_text)).setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", this));
		((TextView) findViewById(R.id.level2_text)).setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", this));
		((TextView) findViewById(R.id.level3_text)).setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", this));

		((TextView) findViewById(R.id.stat1)).setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Light.ttf", this));
		((TextView) findViewById(R.id.stat2)).setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Light.ttf", this));
		((TextView) findViewById(R.id.stat3)).setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Light.ttf", this));

		Context context = getApplicationContext();
		// The copy runs only when the file is absent, so an existing database, and the progress
		// saved in it, is kept across launches.
		String filePath = context.getFilesDir().getPath() + File.separator + "engrammarquiz2.db";
		File file = new File(filePath);
		if(!file.exists())
		{
			try {
				copyAssetToFile(context, "database/engrammarquiz2.db", filePath);
			} catch (IOException e) {
				// A failed copy leaves no file, so the next launch copies again. Without the
				// database the screen has nothing to show, so it closes.
				e.printStackTrace();
				file.delete();
				finish();
				return;
			}
		}
		
    	// Stored in a static field shared by the other screens, so it is replaced on each creation
    	// of this activity.
    	QuizUtils.database = new QuizDatabase(this, filePath, null, 1);
		
		filePath = getFilesDir().getPath() + File.separator + "instance.txt";
		file = new File(filePath);
		if(!file.exists())
		{
			try {
				copyAssetToFile(this, "database/instance.txt", filePath);
			} catch (IOException e) {
				// A partial file is dropped; loadInstance then keeps the starting values.
				e.printStackTrace();
				file.delete();
			}
		}
		
		// Runs after the copy attempt, so it reads the bundled instance file on first run.
		QuizUtils.loadInstance(this);

        findViewById(R.id.relLevel1).setOnClickListener(this);
        findViewById(R.id.relLevel2).setOnClickListener(this);
        findViewById(R.id.relLevel3).setOnClickListener(this);
        findViewById(R.id.relGrammarApp).setOnClickListener(this);
        findViewById(R.id.relPrivacy).setOnClickListener(this);

        loadStats();
        // Runs after loadStats, so the statistics are filled in even if the ad fails.
        loadAd();

        // Counts each creation of this activity, including recreation, as a launch.
        AppRater.recordLaunch(this);
    }

	@Override
	public void onDestroy() {
		// The ad is released before super.onDestroy, in the same order as onPause; onResume
		// resumes it only after super.onResume.
		if (adView != null)
			adView.destroy();

		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView != null)
			adView.resume();
	}
}
