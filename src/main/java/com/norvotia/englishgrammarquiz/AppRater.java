/*
 * Asks for a store rating once the app has been launched enough times. recordLaunch keeps a launch
 * counter and a dontshowagain flag in the private "apprater" preferences, and calls showRateDialog
 * once the count reaches 7. The Rate and No buttons set the flag through the same editor, which
 * ends both counting and prompting. Later only dismisses the dialog, so the prompt returns on the
 * next launch.
 */
package com.norvotia.englishgrammarquiz;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppRater {

	public static void recordLaunch(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
                final boolean dontShowAgain = prefs.getBoolean("dontshowagain", false);
		
		
		
		// Once the flag is set, the counter is never read or written again.
		if (dontShowAgain) { return ; }
		final SharedPreferences.Editor editor = prefs.edit();
		final long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		// The count keeps rising past 7, so every launch from the seventh on shows the dialog. For
		// example, the sixth launch stores 6 and the seventh stores 7 and prompts.
		if (launch_count >= 7) { showRateDialog(context, editor); }
		
		 // dialog.show() returns at once, so the new count is committed here; button clicks commit
		 // the flag later through the same editor.
		 editor.commit();
		
	}

	/**
	 * A null editor still shows the dialog, but then no choice is saved and the prompt keeps
	 * returning.
	 */
	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {


    	
    	final Dialog dialog = new Dialog(context, R.style.CustomDialog);


        
        dialog.setContentView(R.layout.dialog_rate);
        
        RelativeLayout rel = (RelativeLayout) dialog.findViewById(R.id.relDialog);
        rel.getLayoutParams().height = QuizUtils.dpToPixels(context, 260);
        
        
        // Clears the window's default dialog background so that only the layout's own drawable
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.message)).setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Light.ttf", context));
        Button btn = (Button) dialog.findViewById(R.id.btnRate);
        btn.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", context));
        
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (editor != null) {
					
					editor.putBoolean("dontshowagain", true);
					editor.commit();
					}
				
				Intent viewIntent = new Intent (Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norvotia.englishgrammarquiz"));
				try {
					context.startActivity(viewIntent);
				} catch (ActivityNotFoundException e) {
					// No app on the device opens the store link.
				}
				
				
				
				
				// Dismisses whether or not a store app opened the link.
				dialog.dismiss();
			}
		});
		
        
        btn = (Button) dialog.findViewById(R.id.btnLater);
        btn.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", context));
        btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
        
        
        btn = (Button) dialog.findViewById(R.id.btnNo);
        btn.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", context));
        btn.setText("No, thanks");
        btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
					}
				dialog.dismiss();
				
			}
		});

        dialog.show(); 
		
	}
	

}
