/*
 * Runs the quiz for one sublevel of a level, taking "Level", "SubLevel" and "QNumber" from the
 * intent extras. The questions come from QuizUtils.database into a list, and showNextQuestion
 * steps questionIndex through it. Each answer button's tag is "1" for the right choice and "0" for
 * the others. Every answer writes progress to the database, and a wrong answer also saves the
 * question number so the quiz can resume there. After the last question, a score of at least half
 * the questions offers the next sublevel; a lower score offers a retest.
 */
package com.norvotia.englishgrammarquiz;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class QuizForm extends AppCompatActivity implements OnClickListener {

	/**
	 * Index in questions of the question on screen. It is -1, or one less than the start index,
	 * before the first showNextQuestion call, which increments it before reading.
	 */
	private int questionIndex;
	/**
	 * Starts from the questions already marked passed in the database (countCorrectAnswers) and
	 * rises with each correct answer. Retests reset it to 0.
	 */
	private int correctCount;
	private int subLevel;
	/**
	 * When false, the Next button first loads sublevel subLevel + 1 in next_click before it shows
	 * a question.
	 */
	private boolean canAdvance;
	private Question currentQuestion;
	private ArrayList<Question> questions;
	private AdView adView;

	private TextView questionText;
	private TextView headerText;
	private Button answerButton1;
	private Button answerButton2;
	private Button answerButton3;
	private Button answerButton4;
	private Button nextButton;

	private void loadAd() {
		try {
			LinearLayout adViewContainer = (LinearLayout) findViewById(R.id.adViewContainerQuiz);

			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdFailedToLoad(int error) {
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

	private void resetAnswerBackgrounds() {
		answerButton1.setBackgroundResource(R.drawable.button1);
		answerButton2.setBackgroundResource(R.drawable.button1);
		answerButton3.setBackgroundResource(R.drawable.button1);
		answerButton4.setBackgroundResource(R.drawable.button1);
	}

	/**
	 * After a wrong answer, gives the button tagged "1" the same drawable a correct pick gets.
	 */
	private void highlightCorrectAnswer() {
		if (answerButton1.getTag().toString() == "1")
			answerButton1.setBackgroundResource(R.drawable.button3);
		else if (answerButton2.getTag().toString() == "1")
			answerButton2.setBackgroundResource(R.drawable.button3);
		else if (answerButton3.getTag().toString() == "1")
			answerButton3.setBackgroundResource(R.drawable.button3);
		else if (answerButton4.getTag().toString() == "1")
			answerButton4.setBackgroundResource(R.drawable.button3);
	}
	
	private void updateHeader()
	{
		// The level is read from the extras on each call; the sublevel comes from the field, so
		// set subLevel first.
		Bundle b = getIntent().getExtras();
		int lv = b.getInt("Level");
		headerText.setText(QuizUtils.database.getSubjectName(lv, subLevel));
	}
	
	private String formatQuestion(String text) {
		// Trims before replacing, so only outer whitespace is removed. For example, " Pick
		// one*^*He ___ here " becomes "Pick one", a line break, then "He ___ here".
		return text.trim().replace("*^*", "\n");
	}

	private void countCorrectAnswers() {
		// Counts the questions whose passed flag is "1", in any case.
		correctCount = 0;

		for (Question question : questions) {
			if (question.passed.equalsIgnoreCase("1"))
				correctCount++;
		}
	}

	private void showNextQuestion() {
		try {
			// The index moves forward before the range check. Past the last question nothing is
			// redrawn and the answers stay locked, so the last question cannot be answered twice.
			questionIndex++;

			nextButton.setVisibility(View.INVISIBLE);

			if (questionIndex < questions.size()) {
				// Clears the previous question's colours and unlocks the answers before new text
				// is shown.
				resetAnswerBackgrounds();
				enableAnswers();
				currentQuestion = questions.get(questionIndex);

				questionText.setText(formatQuestion(currentQuestion.text));
				answerButton1.setText(currentQuestion.answerA);
				answerButton2.setText(currentQuestion.answerB);
				answerButton3.setText(currentQuestion.answerC);
				answerButton4.setText(currentQuestion.answerD);

				// All tags return to "0" first so the last question's right button does not stay
				// marked. If correctAnswer is not a to d, no button is "1" and every choice counts
				// as wrong.
				answerButton1.setTag("0");
				answerButton2.setTag("0");
				answerButton3.setTag("0");
				answerButton4.setTag("0");

				if (currentQuestion.correctAnswer.equalsIgnoreCase("a"))
					answerButton1.setTag("1");
				else if (currentQuestion.correctAnswer.equalsIgnoreCase("b"))
					answerButton2.setTag("1");
				else if (currentQuestion.correctAnswer.equalsIgnoreCase("c"))
					answerButton3.setTag("1");
				else if (currentQuestion.correctAnswer.equalsIgnoreCase("d"))
					answerButton4.setTag("1");

				// "_" marks a question with only three answers
				if (currentQuestion.answerD.equalsIgnoreCase("_"))
					answerButton4.setVisibility(View.GONE);
				else
					answerButton4.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}
	}

	private void disableAnswers() {
		answerButton1.setEnabled(false);
		answerButton2.setEnabled(false);
		answerButton3.setEnabled(false);
		answerButton4.setEnabled(false);
	}

	private void enableAnswers() {
		answerButton1.setEnabled(true);
		answerButton2.setEnabled(true);
		answerButton3.setEnabled(true);
		answerButton4.setEnabled(true);
	}

	/**
	 * The clicked button's tag decides the result. Next is shown and enabled either way, so the
	 * user can move on after any answer.
	 */
	public void answer_Click(View view) {
		nextButton.setEnabled(true);
		nextButton.setVisibility(View.VISIBLE);

		if (view.getTag().toString() == "1") {
			correctCount++;
			view.setBackgroundResource(R.drawable.button3);
			QuizUtils.database.updateProgress(currentQuestion.questionId, currentQuestion.questionNumber, currentQuestion.level, currentQuestion.subLevel, true);
		} else {
			view.setBackgroundResource(R.drawable.button4);
			QuizUtils.database.updateProgress(currentQuestion.questionId, currentQuestion.questionNumber, currentQuestion.level, currentQuestion.subLevel, false);
			highlightCorrectAnswer();

			// Only wrong answers save the resume position, and they save it at once.
			QuizUtils.setQuestionNumber(currentQuestion.level, currentQuestion.questionNumber);
			QuizUtils.saveInstance(this);
		}

		disableAnswers();

		// True once the last question in the list has been answered.
		if (questionIndex >= (questions.size() - 1)) {
			//Resets the saved question position of this level
			QuizUtils.setQuestionNumber(currentQuestion.level, 0);
			QuizUtils.saveInstance(this);
			//Defines the minimum number of correct questions to pass a level
			if (correctCount >= (questions.size() * 0.5)) {
				// Reached only on a pass: correctCount must be at least half the list. For
				// example, 10 questions need 5, and 7 questions need 4, since 3.5 is not a whole
				// score.
				int maxSublevel = QuizUtils.database.getMaxSublevel(getIntent().getExtras().getInt("Level"));

				if (subLevel == maxSublevel) {

					final Dialog dialog = QuizUtils.showInfoDialog(this, "CONGRATULATION!" + "\n" + "\n" + "You've finished the last level." + "\n" + "\n" + "Result: "
							+ correctCount + " / " + questions.size(), 200);

					final Button btnOK = (Button) dialog.findViewById(R.id.btnYES);
					btnOK.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else if (subLevel < maxSublevel) {
					final Dialog dialog = QuizUtils.showConfirmDialog(this, "You've completed lesson '"
							+ QuizUtils.database.getSubjectName(getIntent().getExtras().getInt("Level"), subLevel)
							+ "'" + "\n" + "\n" + "Your score: " + correctCount + " / " + questions.size() + "\n" + "\n"
							+ "Would you like to go to the next level?", QuizUtils.DialogType.SUCCESSFUL, 310);
					
					Button btnYes = (Button) dialog.findViewById(R.id.btnYES);
					Button btnNo = (Button) dialog.findViewById(R.id.btnNO);

					btnYes.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							questionIndex = -1;
							correctCount = 0;

							// The new list starts past getQuestionCount for the new sublevel. For
							// example, a count of 3 sets questionIndex to 2, so showNextQuestion
							// shows the fourth question.
							subLevel = QuizUtils.database.getNextSublevel(getIntent().getExtras().getInt("Level"));
							updateHeader();
							questions = QuizUtils.database.getQuestions(getIntent().getExtras().getInt("Level"), subLevel);
							countCorrectAnswers();

							int previousQuestionCount = QuizUtils.database.getQuestionCount(getIntent().getExtras().getInt("Level"), subLevel);
							questionIndex = questionIndex + previousQuestionCount;

							canAdvance = true;
							nextButton.setText("Continue");
							showNextQuestion();

							dialog.dismiss();
						}
					});

					btnNo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(QuizForm.this, LevelForm.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra("Level", getIntent().getExtras().getInt("Level"));
							startActivity(intent);
						}
					});

					// Until Yes resets it, pressing Next loads sublevel subLevel + 1 from its
					// first question instead of using getNextSublevel.
					canAdvance = false;
					nextButton.setText("Next Lesson");
				}
			} else {
				// Math.round matches the pass rule. For 7 questions it shows 4, since 3.5 rounds
				// up, and for 10 it shows 5.
				final Dialog dialog = QuizUtils.showConfirmDialog(this, "FAIL. You need to pass at least " + Math.round(questions.size() * 0.5) + " questions to pass this level."
						+ "'" + "\n" + "\n" + "Your score: " + correctCount
						+ " / " + questions.size() + "\n" + "\n" + "Would you like to test again?", QuizUtils.DialogType.WARNING, 310);
				Button btnYes, btnNo;
				btnYes = (Button) dialog.findViewById(R.id.btnYES);
				btnNo = (Button) dialog.findViewById(R.id.btnNO);

				btnYes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						questionIndex = -1;
						correctCount = 0;

						showNextQuestion();

						dialog.dismiss();
					}
				});

				btnNo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(QuizForm.this, LevelForm.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("Level", getIntent().getExtras().getInt("Level"));
						startActivity(intent);
					}
				});

				// With Next locked, only the dialog's buttons can move on after a failure.
				nextButton.setEnabled(false);
			}
		}
	}

	public void next_click(View v) {
		// Loads the following sublevel from its first question and sets canAdvance back to true,
		// so the next press only advances.
		if (canAdvance == false) {
			questionIndex = -1;
			correctCount = 0;
			subLevel = subLevel + 1;
			updateHeader();
			questions = QuizUtils.database.getQuestions(getIntent().getExtras().getInt("Level"), subLevel);
			countCorrectAnswers();
			canAdvance = true;
			nextButton.setText("Continue");
		}

		showNextQuestion();
		// Stays disabled until answer_Click enables it again.
		nextButton.setEnabled(false);
	}

	public void retest_click(View v) {
		// Restarts the current list from its first question. Passes already stored in the database
		// are not counted again.
		questionIndex = -1;
		correctCount = 0;
		showNextQuestion();
	}

	public void openLevelForm() {
		Intent intent = new Intent(QuizForm.this, LevelForm.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("Level", getIntent().getExtras().getInt("Level"));
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back goes to LevelForm for the same level instead of only closing this screen.
		openLevelForm();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.cmdNext:
			next_click(v);
			break;
		case R.id.backbutton:
			openLevelForm();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quizform);

		questionText = (TextView) findViewById(R.id.txtQuiz);
		headerText = (TextView) findViewById(R.id.txtHeader);
		answerButton1 = (Button) findViewById(R.id.cmdAnswer1);
		answerButton2 = (Button) findViewById(R.id.cmdAnswer2);
		answerButton3 = (Button) findViewById(R.id.cmdAnswer3);
		answerButton4 = (Button) findViewById(R.id.cmdAnswer4);
		nextButton = (Button) findViewById(R.id.cmdNext);

		questionText.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Light.ttf", this));
		headerText.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", this));
		answerButton1.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", this));
		answerButton2.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", this));
		answerButton3.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", this));
		answerButton4.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", this));
		nextButton.setTypeface(TypefaceCache.loadTypeface("fonts/Poppins-Medium.ttf", this));

		nextButton.setOnClickListener(this);
		findViewById(R.id.backbutton).setOnClickListener(this);

		// Must come before updateHeader, which is the first database call below.
		QuizUtils.initDatabase(this);

		questionIndex = -1;
		subLevel = getIntent().getExtras().getInt("SubLevel");
		
		int questionNo = getIntent().getExtras().getInt("QNumber");
		// A missing QNumber reads as 0, so showNextQuestion starts at index 0. A QNumber of 4 sets
		// the index to 3, so the fifth question shows first.
		questionIndex = questionIndex + questionNo;
		updateHeader();

		canAdvance = true;
		questions = QuizUtils.database.getQuestions(getIntent().getExtras().getInt("Level"), subLevel);
		countCorrectAnswers();

		showNextQuestion();
		// Next stays locked until the first answer.
		nextButton.setEnabled(false);
		loadAd();
	}

	@Override
	public void onDestroy() {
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
