/*
 * Wraps the quiz SQLite file with queries over two tables: Test, one row per question with its
 * level, sublevel, answers and a Passed flag held as '0' or '1', and LevelSubject, one row per
 * level and sublevel with a subject name and a QNumber counter. Readers build SQL by concatenating
 * the int arguments and run it with rawQuery. They copy the cursor into plain values or
 * SublevelProgress and Question objects, then close both the cursor and the database. Writers mark
 * questions passed, store the QNumber counter, and reset both for one sublevel. The helper creates
 * no tables itself, so the file must already hold them.
 */
package com.norvotia.englishgrammarquiz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class QuizDatabase extends SQLiteOpenHelper {
	public static int databaseVersion = 1;

	/**
	 * name is passed through unchanged; QuizUtils.initDatabase gives a full path in the app files
	 * directory, so the file is opened there rather than in the default databases folder.
	 */
	public QuizDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Counts the sublevels of a level where at least half the questions are passed. The inner
	 * query groups Test rows per sublevel, counting non-null Test.QNumber values as TotalQuestions
	 * and '1' flags as PassedQuestions. The l.level filter in WHERE drops sublevels that have no
	 * LevelSubject row. Example: 10 questions with 5 passed gives 5 >= 5.0, so that sublevel
	 * counts, while 4 passed does not.
	 */
	public int countPassedSublevels(int level) {
		String sql = "select count(*) from (select t.sublevel,count(t.QNumber) as TotalQuestions, ";
		sql += "sum(case when t.Passed='1' then 1 else 0 end) as PassedQuestions,l.subject,l.QNumber ";
		sql += "from Test t left join LevelSubject l on t.level=l.level and t.sublevel=l.sublevel ";
		sql += "where t.level=" + level + " and l.level=" + level + " group by t.SubLevel) A ";
		sql += "where A.PassedQuestions >= A.TotalQuestions * 0.5";

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);

		int passedSublevels = 0;
		if (cursor.moveToFirst()) {
			passedSublevels = cursor.getInt(0);
		}

		cursor.close();
		// Each method opens the database and closes it before returning, so no connection stays
		// open between calls.
		db.close();

		return passedSublevels;
	}

	/**
	 * Returns the LevelSubject QNumber counter for the pair, which updateProgress sets and
	 * resetProgress zeroes, or 0 when no row matches.
	 */
	public int getQuestionCount(int level, int sublevel) {
		String sql = "SELECT QNumber FROM LevelSubject WHERE Level=" + level + " AND SubLevel = " + sublevel;

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);

		int questionCount = 0;
		if (cursor.moveToFirst()) {
			questionCount = cursor.getInt(0);
		}

		cursor.close();
		db.close();

		return questionCount;
	}

	/**
	 * questionId is the Test ROWID that getQuestions reads as column 0. The Passed flag is only
	 * raised here, so a wrong answer leaves an earlier pass in place, while the LevelSubject
	 * counter is written on every call, right or wrong.
	 */
	public void updateProgress(int questionId, int value, int level, int sublevel, boolean correctAnswer) {
		SQLiteDatabase db = getWritableDatabase();

		String sql = "UPDATE Test SET Passed = '1' WHERE ROWID=" + questionId;

		if (correctAnswer) {
			db.execSQL(sql);
		}

		sql = "UPDATE LevelSubject SET QNumber=" + value + " WHERE Level=" + level + " AND SubLevel=" + sublevel;

		db.execSQL(sql);

		db.close();
	}

	/**
	 * Builds one SublevelProgress per sublevel from the same grouped query as
	 * countPassedSublevels. The five columns are read by position, so their order in the SELECT
	 * must match the getInt and getString calls below.
	 */
	public ArrayList<SublevelProgress> getSublevelProgress(int level) {
		String sql = "select t.sublevel,count(t.QNumber) as TotalQuestions, sum(case when t.Passed='1' then 1 else 0 end) as PassedQuestions,l.subject,l.QNumber from Test t left join LevelSubject l on t.level=l.level and t.sublevel=l.sublevel where t.level="
				+ level + " and l.level=" + level + " group by t.SubLevel";

		SQLiteDatabase db = getReadableDatabase();
		ArrayList<SublevelProgress> sublevels = new ArrayList<SublevelProgress>();
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			int _sublevel = cursor.getInt(0);
			int _totalQuestions = cursor.getInt(1);
			int _passedQuestions = cursor.getInt(2);
			String _subject = cursor.getString(3);
			int _qNumber = cursor.getInt(4);

			SublevelProgress sublevelProgress = new SublevelProgress(level, _sublevel, _totalQuestions,
					_passedQuestions, _subject, _qNumber);
			sublevels.add(sublevelProgress);
		}

		cursor.close();
		db.close();

		return sublevels;
	}

	/**
	 * Loads every question of one sublevel. IFNULL turns a null Test.QNumber into 0, and a null
	 * Passed becomes "0" below, so callers can compare passed with "1" without a null check.
	 */
	public ArrayList<Question> getQuestions(int level, int sublevel) {
		String sql = "SELECT ROWID,Level,SubLevel,QContent,AnswerA,AnswerB,AnswerC,AnswerD,CorrectAnswer,IFNULL(QNumber,0), Passed FROM Test WHERE Level="
				+ level + " AND SubLevel=" + sublevel;

		SQLiteDatabase db = getReadableDatabase();
		ArrayList<Question> questions = new ArrayList<Question>();
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			int questionId = cursor.getInt(0);
			int questionLevel = cursor.getInt(1);
			int questionSublevel = cursor.getInt(2);
			String questionText = cursor.getString(3);
			String answerA = cursor.getString(4);
			String answerB = cursor.getString(5);
			String answerC = cursor.getString(6);
			String answerD = cursor.getString(7);
			String correctId = cursor.getString(8);
			int questionNumber = cursor.getInt(9);

			Question question = new Question(questionId, questionLevel, questionSublevel, questionText, answerA,
					answerB, answerC, answerD, correctId, questionNumber);

			question.passed = cursor.getString(10);

			if (question.passed == null) {
				question.passed = "0";
			}

			questions.add(question);
		}

		cursor.close();
		db.close();

		return questions;
	}

	/**
	 * Returns the highest sublevel number present in Test for the level, or 0 if the cursor has no
	 * row.
	 */
	public int getMaxSublevel(int level) {
		String sql = "select max(SubLevel) from Test where level=" + level;

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);

		int maxSublevel = 0;
		if (cursor.moveToFirst()) {
			maxSublevel = cursor.getInt(0);
		}

		cursor.close();
		db.close();

		return maxSublevel;
	}

	/**
	 * Returns the subject name for the pair, or an empty string when no LevelSubject row exists.
	 */
	public String getSubjectName(int level, int sublevel) {
		String sql = "select Subject from LevelSubject where level=" + level + " and sublevel=" + sublevel;

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);

		String subjectName = "";
		if (cursor.moveToFirst()) {
			subjectName = cursor.getString(0);
		}

		cursor.close();
		db.close();

		return subjectName;
	}

	/**
	 * Finds the highest sublevel whose summed Passed flags reach half its row count; SQLite sums
	 * the '0' and '1' strings as numbers. A failed sublevel below that one does not change the
	 * result.
	 */
	public int getNextSublevel(int level) {
		String sql = "select sublevel, sum(Passed), count(SubLevel) from Test where level = " + level
				+ " group by SubLevel"
				+ " having sum(Passed) >= count(SubLevel) * 0.5 order by SubLevel desc limit 1";

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);

		int nextSublevel = 0;

		if (cursor.moveToFirst()) {
			nextSublevel = cursor.getInt(0);
		}

		int maxSublevel = 0;

		// The first cursor is closed before the variable is reused for the maximum-sublevel query
		// on the same open database.
		cursor.close();
		cursor = db.rawQuery("select max(SubLevel) from Test where level=" + level, null);

		if (cursor.moveToFirst()) {
			maxSublevel = cursor.getInt(0);
		}

		// 0 when the last sublevel of the level has already been passed
		if (nextSublevel < maxSublevel) {
			// Example with a maximum of 5: a highest passed sublevel of 3 gives 4; no passed
			// sublevel keeps 0 and gives 1; a highest passed of 5 gives 0.
			nextSublevel++;
		} else {
			nextSublevel = 0;
		}

		cursor.close();
		db.close();

		return nextSublevel;
	}

	/**
	 * Clears one sublevel: every question's Passed goes back to '0' and the LevelSubject counter
	 * to 0, so getSublevelProgress then shows it as not passed with progress0.
	 */
	public void resetProgress(int level, int sublevel) {
		SQLiteDatabase db = getWritableDatabase();

		db.execSQL("UPDATE Test SET Passed = '0' WHERE Level=" + level + " AND SubLevel=" + sublevel);
		db.execSQL("UPDATE LevelSubject SET QNumber = 0 WHERE Level=" + level + " AND SubLevel=" + sublevel);

		db.close();
	}
}
