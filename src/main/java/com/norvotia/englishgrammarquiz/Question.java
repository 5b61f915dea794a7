/*
 * Holds one quiz question as plain public fields: where it sits in a level and sublevel, its text,
 * up to four answers and the right one.
 */
package com.norvotia.englishgrammarquiz;

public class Question {
	public int questionId, level, subLevel, questionNumber;

	public String text, answerA, answerB, answerC, answerD, correctAnswer;

	/**
	 * "1" once the question has been answered correctly, as stored in Test.Passed.
	 */
	public String passed;

	/**
	 * Sets every field except passed, which stays null until it is set separately.
	 */
	public Question(int questionId, int level, int subLevel, String text, String answerA, String answerB,
			String answerC, String answerD, String correctAnswer, int questionNumber) {
		this.questionId = questionId;
		this.level = level;
		this.subLevel = subLevel;
		this.text = text;
		this.answerA = answerA;
		this.answerB = answerB;
		this.answerC = answerC;
		this.answerD = answerD;
		this.correctAnswer = correctAnswer;
		this.questionNumber = questionNumber;
	}
}
