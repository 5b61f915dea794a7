/*
 * Shows the sublevel lessons of one level, given in the launching intent's "Level" extra, in a
 * searchable list, and starts the quiz screen for a chosen lesson. onCreate loads progress rows
 * from the shared QuizUtils database, wires a search box that rebuilds the adapter on each text
 * change, and scrolls near the next sublevel to take. A row click goes through handleLessonClick,
 * which reads the next sublevel again and then resumes, restarts after a confirm dialog, or offers
 * the next sublevel. A banner ad view is created in code and follows the activity's pause, resume
 * and destroy calls.
 */
package com.norvotia.englishgrammarquiz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class LevelForm extends AppCompatActivity {
    /**
     * Full progress list for the level, loaded once in onCreate. Filtered lists are built from it
     * and are never written back.
     */
    private ArrayList<SublevelProgress> lessons;
    private ListView lessonList;
    private TextView searchText;
    /**
     * Next sublevel to take, as read in onCreate. It highlights one row and drives
     * scrollToCurrent; when it is 0 no row matches.
     */
    private int currentSublevel;

    /**
     * Created in setupAds. It stays null if that method fails before construction, which is why
     * the lifecycle methods check for null.
     */
    private com.google.android.gms.ads.AdView adView;

    /**
     * A lesson is open when its sublevel is not past the next sublevel to take. A finished lesson
     * asks before resetting and restarting at question 0. An unfinished one resumes at its saved
     * question. A locked one offers the next sublevel, or explains that nothing is passed yet when
     * that is 1. With every sublevel passed (next sublevel 0) all lessons are open.
     */
    private void handleLessonClick(final SublevelProgress lesson)
    {
        // The launching intent must carry extras with a Level value, or this line fails.
        final int currentLevel = getIntent().getExtras().getInt("Level");
        final int nextSublevel = QuizUtils.database.getNextSublevel(currentLevel);

        if(lesson.sublevel <= nextSublevel || nextSublevel == 0){
            // A qNumber at or past totalQuestions marks the lesson as finished.
            if(lesson.qNumber >= lesson.totalQuestions){
                final Dialog dialog = QuizUtils.showConfirmDialog(this, "This lesson has been finished. Do you want to test again?\n(The test result will be reset)", QuizUtils.DialogType.QUESTION, 200);

                final Button yes = (Button) dialog.findViewById(R.id.btnYES);
                final Button no = (Button) dialog.findViewById(R.id.btnNO);

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Progress is reset only when yes is pressed, and the restart then passes
                        // QNumber 0.
                        QuizUtils.database.resetProgress(lesson.level, lesson.sublevel);

                        //clear the test results and restart the lesson
                        Intent intent = new Intent(LevelForm.this, QuizForm.class);
                        // These flags clear the task, so this list is not on the back stack once
                        // the quiz starts.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("Level", lesson.level);
                        intent.putExtra("SubLevel", lesson.sublevel);
                        intent.putExtra("Subject", lesson.getSubject());
                        intent.putExtra("QNumber", 0);
                        startActivity(intent);
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                //go to test form immediately
                Intent intent = new Intent(LevelForm.this, QuizForm.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("Level", lesson.level);
                intent.putExtra("SubLevel", lesson.sublevel);
                intent.putExtra("Subject", lesson.getSubject());
                // Resumes at the saved question index.
                intent.putExtra("QNumber", lesson.qNumber);
                startActivity(intent);
            }
        } else if (nextSublevel > 1) {
            // Names nextSublevel - 1 and nextSublevel; with nextSublevel 3 the text mentions
            // levels 2 and 3.
            final Dialog dialog = QuizUtils.showConfirmDialog(this, "You've just passed level " + String.valueOf(nextSublevel - 1) + ". Do you want to test level " + String.valueOf(nextSublevel) + "?", QuizUtils.DialogType.QUESTION, 200);

            Button yes = (Button) dialog.findViewById(R.id.btnYES);
            Button no = (Button) dialog.findViewById(R.id.btnNO);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // QNumber is the question count the database returns for the next sublevel,
                    // and Subject comes from QuizUtils.currentSubject rather than from the clicked
                    // row.
                    int questionNumber = QuizUtils.database.getQuestionCount(getIntent().getExtras().getInt("Level"), nextSublevel);
                    Intent intent = new Intent(LevelForm.this, QuizForm.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("Level", getIntent().getExtras().getInt("Level"));
                    intent.putExtra("SubLevel", nextSublevel);
                    intent.putExtra("Subject", QuizUtils.currentSubject);
                    intent.putExtra("QNumber", questionNumber);
                    startActivity(intent);
                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // Reached when nextSublevel is 1 and the clicked lesson is past it; the only button
            // closes the dialog.
            final Dialog dialog = QuizUtils.showInfoDialog(this, "You've not passed any level. Let's get started at level 1.", 200);
            Button yes = (Button) dialog.findViewById(R.id.btnYES);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * A new adapter is built on every call rather than updating the current one. True filters by
     * the search text; false shows the full list. Any exception is caught and ignored, leaving the
     * previous adapter in place.
     */
    private void refreshList(boolean searched){
        try{
            if(searched){
                ArrayList<SublevelProgress> filteredList = filterLessons(searchText.getText().toString());

                LevelAdapter adapter = new LevelAdapter(this, R.layout.rowlesson, filteredList);
                lessonList.setAdapter(adapter);
            } else {
                LevelAdapter adapter = new LevelAdapter(this, R.layout.rowlesson, lessons);
                lessonList.setAdapter(adapter);
            }
        } catch (Exception e){

        }
    }

    private ArrayList<SublevelProgress> filterLessons(String text){
        // Blank or whitespace-only text returns the full list itself, not a copy.
        if(text.trim().isEmpty()){
            return lessons;
        } else {
            ArrayList<SublevelProgress> filteredLessons = new ArrayList<SublevelProgress>();
            for (SublevelProgress lesson: lessons){
                // Case-insensitive substring match on the subject, so "tense" matches "Present
                // Tense". The untrimmed text is used, so leading or trailing spaces must also
                // match.
                if(lesson.subject.toLowerCase().contains(text.toLowerCase())){
                    filteredLessons.add(lesson);
                }
            }
            return filteredLessons;
        }
    }

    /**
     * currentSublevel is a 1-based sublevel number. Selecting two rows above keeps the current row
     * from sitting at the top. Sublevel 5 selects row 3, sublevels 1 and 2 select row 0, and 0
     * does not scroll.
     */
    private void scrollToCurrent(){
        if (currentSublevel > 0) {
            int pos = currentSublevel - 2;
            if(pos < 0)
                pos = 0;
            lessonList.setSelection(pos);
        }
    }

    /**
     * Builds the banner in code and adds it to adViewContainer. The listener hides the banner when
     * loading fails and shows it when an ad arrives. Both catches, including the one for a missing
     * library class, hide the view if it was already created.
     */
    private void setupAds()
    {
        try {
            // Create the AdView, add it to the container and load a request.
            LinearLayout layout = (LinearLayout) findViewById(R.id.adViewContainer);
            adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int code) {
                    //on ads load failed -> hide ads
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    //on ads loaded -> show ads
                    adView.setVisibility(View.VISIBLE);
                }
            });

            // Stays visible until the listener reports a result.
            adView.setVisibility(View.VISIBLE);
            layout.addView(adView);

            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (NoClassDefFoundError e) {
            if(adView != null)
                adView.setVisibility(View.GONE);
        } catch (Exception e) {
            if(adView != null)
                adView.setVisibility(View.GONE);
        }
    }

    public void clearSearch_click(View view){
        // Clearing the text already fires afterTextChanged, which rebuilds with the filter; the
        // explicit call then rebuilds with the full list.
        searchText.setText("");
        refreshList(false);
    }

    public void goMainClick(View view){
        // Starts the main screen in a cleared task, so this activity is not kept behind it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed(){
        // Back goes to the main screen through goMainClick, which ignores its view argument, so
        // null is passed.
        goMainClick(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lessonsform);

        lessonList = (ListView) findViewById(R.id.lstList);
        searchText = (TextView) findViewById(R.id.txtSearch);

        //get from database
        QuizUtils.initDatabase(this);
        // QuizUtils.initDatabase must come before this and before every later database read,
        // including those in handleLessonClick.
        lessons = QuizUtils.database.getSublevelProgress(getIntent().getExtras().getInt("Level"));

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Each edit rebuilds the list with the current filter.
                refreshList(true);
            }
        });

        refreshList(false);

        lessonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                // The item comes from the current adapter, so while searching the position refers
                // to the filtered list.
                SublevelProgress lesson = (SublevelProgress) lessonList.getItemAtPosition(position);

                handleLessonClick(lesson);
            }
        });

        // Read after the adapter is set, so setSelection has rows to select.
        currentSublevel = QuizUtils.database.getNextSublevel(getIntent().getExtras().getInt("Level"));
        scrollToCurrent();

        setupAds();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Ad view calls mirror the activity lifecycle: loading pauses with the activity and
        // resources are released on destroy.
        if(adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if(adView != null)
            adView.resume();
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        if(adView != null)
            adView.pause();
        super.onPause();
    }

    /**
     * Binds each SublevelProgress to a rowlesson view and reuses convertView when one is given.
     */
    private class LevelAdapter extends ArrayAdapter<SublevelProgress> {
        private ArrayList<SublevelProgress> items;

        public LevelAdapter(Context context, int textViewResourceId, ArrayList<SublevelProgress> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.rowlesson, null);
            }
            // items is the same list passed to the superclass, so its positions match
            // getItemAtPosition.
            SublevelProgress o = items.get(position);
            if (o != null) {
                TextView tt = (TextView) v.findViewById(R.id.toptext);
                tt.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", LevelForm.this));
                tt.setText(o.getSubject());
                tt.setTextColor(Color.rgb(33, 55, 168));

                TextView bt = (TextView) v.findViewById(R.id.bottomtext);
                bt.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Light.ttf", LevelForm.this));
                // Shows passed over total questions, for example "Score: 7 / 10".
                bt.setText("Score: " + o.passedQuestions + " / " + o.totalQuestions);

                ImageView iconImage = (ImageView)  v.findViewById(R.id.icon);
                int backColor = Color.WHITE;

                //check current level
                if(o.sublevel != currentSublevel){
                    iconImage.setImageResource(o.statusDrawable);
                } else {
                    iconImage.setImageResource(R.drawable.play);
                    backColor = Color.rgb(255, 249, 175);
                }
                v.setBackgroundColor(backColor);

                ImageView rateImage = (ImageView)  v.findViewById(R.id.rate);
                rateImage.setImageResource(o.rateDrawable);

                ImageView progressImage = (ImageView)  v.findViewById(R.id.progress);
                progressImage.setImageResource(o.progressDrawable);
            }

            return v;
        }

    }
}
