/*
 * Holds app-wide state and helpers: the single QuizDatabase instance, the current level,
 * per-subject sublevels and question numbers, and the current subject. That state lives only in
 * static fields. loadInstance fills it from instance.txt in the app files directory, and
 * saveInstance writes it back in the same key=value format, both through readLines and writeFile.
 * initDatabase must run before anything touches database. Two dialog builders inflate styled
 * layouts, apply cached fonts through TypefaceCache, size the box from a dp height, and show it at
 * once.
 */
package com.norvotia.englishgrammarquiz;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class QuizUtils {
	public enum DialogType {
		WARNING, SUCCESSFUL, QUESTION
	}

	/**
	 * Converts density-independent pixels to pixels, rounding to the nearest pixel by adding 0.5
	 * before the int cast; at density 2.75, 10 dp gives 27.5 + 0.5 = 28.
	 */
	public static int dpToPixels(Context context, int dps) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dps * scale + 0.5f);
	}

	/**
	 * Shows a one-button message box and returns it already visible. No listener is attached to
	 * the YES view here, so closing it on that tap rests with whoever holds the returned Dialog.
	 */
	public static Dialog showInfoDialog(final Context context, final String message, final int dialogHeight) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.custom_info_dialog);
		TextView textMessage = (TextView) dialog.findViewById(R.id.message);
		textMessage.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Light.ttf", context));
		textMessage.setText(message);

		TextView buttonOK = (TextView) dialog.findViewById(R.id.btnYES);
		buttonOK.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", context));

		RelativeLayout relDialog = (RelativeLayout) dialog.findViewById(R.id.relDialog);
		ViewGroup.LayoutParams relParams = relDialog.getLayoutParams();
		// The height, given in dp, is changed on the existing LayoutParams object before show, so
		// the first layout pass uses it.
		relParams.height = dpToPixels(context, dialogHeight);

		// Removes the default window background so only the inflated layout is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.show();
		return dialog;
	}

	/**
	 * Built the same way as showInfoDialog, with a second NO view that dismisses the dialog; the
	 * YES view gets no listener here.
	 */
	public static Dialog showConfirmDialog(Context context, String message, DialogType dialogType, int dialogHeight) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_confirm);
		TextView textMessage = (TextView) dialog.findViewById(R.id.message);
		
		textMessage.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Light.ttf", context));
		textMessage.setText(message);

		TextView buttonOK = (TextView) dialog.findViewById(R.id.btnYES);
		buttonOK.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", context));

		TextView buttonCancel = (TextView) dialog.findViewById(R.id.btnNO);
		buttonCancel.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", context));
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
		// The passed icon is the default, so SUCCESSFUL and a null dialogType both keep it; only
		// WARNING and QUESTION swap it.
		icon.setBackgroundResource(R.drawable.passed);

		if (dialogType == DialogType.WARNING) {
			icon.setBackgroundResource(R.drawable.warning);
		} else if (dialogType == DialogType.QUESTION) {
			icon.setBackgroundResource(R.drawable.question);
		}

		RelativeLayout relDialog = (RelativeLayout) dialog.findViewById(R.id.relDialog);
		ViewGroup.LayoutParams relParams = relDialog.getLayoutParams();
		relParams.height = dpToPixels(context, dialogHeight);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.show();
		return dialog;
	}

	/**
	 * Reads a file from the app files directory line by line. Any failure, including a missing
	 * file, returns null rather than an empty list, which loadInstance treats as no saved state.
	 */
	public static ArrayList<String> readLines(Context context, String filename) {
		try {
			File file = new File(context.getFilesDir().getPath() + File.separator + filename);

			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			ArrayList<String> lines = new ArrayList<String>();

			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}

			reader.close();

			return lines;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Replaces the whole file with content, creating it if absent. An IOException is caught and
	 * dropped, so saveInstance gets no sign of a failed write.
	 */
	public static void writeFile(Context context, String filename, String content) {
		try {
			File file = new File(context.getFilesDir().getPath() + File.separator + filename);
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write(content);
			writer.close();
		} catch (IOException e) {

		}
	}

	public static int totalSublevels1 = 278, totalSublevels2 = 831, totalSublevels3 = 418;

	/**
	 * Stores value into one of the three per-subject question numbers; an index outside 1 to 3 is
	 * ignored.
	 */
	public static void setQuestionNumber(int subjectIndex, int value) {
		if (subjectIndex == 1) {
			currentQnumber1 = value;
		} else if (subjectIndex == 2) {
			currentQnumber2 = value;
		} else if (subjectIndex == 3) {
			currentQnumber3 = value;
		}
	}

	public static QuizDatabase database;

	/**
	 * Only builds the helper; SQLiteOpenHelper opens the file at this full path on the first
	 * getReadableDatabase or getWritableDatabase call. Until this runs, database is null.
	 */
	public static void initDatabase(Context context) {
		String databaseFile = context.getFilesDir().getPath() + File.separator + "engrammarquiz2.db";
		database = new QuizDatabase(context, databaseFile, null, 1);
	}

	/**
	 * These defaults apply when instance.txt is missing or lacks a key: level and sublevels start
	 * at 1, question numbers at 0.
	 */
	public static int currentLevel = 1, currentSublevel1 = 1, currentSublevel2 = 1, currentSublevel3 = 1,
			currentQnumber1, currentQnumber2, currentQnumber3;

	public static String currentSubject = "";

	public static void loadInstance(Context context) {
		ArrayList<String> lines = readLines(context, "instance.txt");

		// No file yet keeps the starting values.
		if (lines == null)
			return;

		for (String line : lines) {
			// The -1 limit keeps trailing empty fields, so current_subject= yields data[1] as ""
			// instead of a one-element array. Because the split happens on every '=', a value
			// containing '=' keeps only its part before the second '='.
			String[] data = line.split("\\=", -1);

			// Keys are matched by prefix, unknown lines are skipped, and a repeated key takes its
			// last value. A non-numeric value makes parseInt throw NumberFormatException, which
			// this method does not catch.
			if (line.startsWith("current_level=")) {
				currentLevel = Integer.parseInt(data[1]);
			} else if (line.startsWith("current_sublevel_1=")) {
				currentSublevel1 = Integer.parseInt(data[1]);
			} else if (line.startsWith("current_sublevel_2=")) {
				currentSublevel2 = Integer.parseInt(data[1]);
			} else if (line.startsWith("current_sublevel_3=")) {
				currentSublevel3 = Integer.parseInt(data[1]);
			} else if (line.startsWith("current_qnumber_1=")) {
				currentQnumber1 = Integer.parseInt(data[1]);
			} else if (line.startsWith("current_qnumber_2=")) {
				currentQnumber2 = Integer.parseInt(data[1]);
			} else if (line.startsWith("current_qnumber_3=")) {
				currentQnumber3 = Integer.parseInt(data[1]);
			} else if (line.startsWith("current_subject=")) {
				currentSubject = data[1];
			}
		}
	}

	/**
	 * Writes every field under the keys loadInstance reads, one per line with no newline after the
	 * last, and overwrites the file each time.
	 */
	public static void saveInstance(Context context) {
		String content = "";

		content += "current_level=" + currentLevel + "\n";
		content += "current_sublevel_1=" + currentSublevel1 + "\n";
		content += "current_sublevel_2=" + currentSublevel2 + "\n";
		content += "current_sublevel_3=" + currentSublevel3 + "\n";
		content += "current_qnumber_1=" + currentQnumber1 + "\n";
		content += "current_qnumber_2=" + currentQnumber2 + "\n";
		content += "current_qnumber_3=" + currentQnumber3 + "\n";
		content += "current_subject=" + currentSubject;

		writeFile(context, "instance.txt", content);
	}
}
