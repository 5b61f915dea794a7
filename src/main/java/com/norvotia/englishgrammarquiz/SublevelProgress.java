/*
 * Holds one sublevel's row from getSublevelProgress and turns its numbers into three drawable
 * resource ids for display: a passed or not-passed status, a rating band, and a progress image
 * chosen by qNumber.
 */
package com.norvotia.englishgrammarquiz;

public class SublevelProgress {
	/**
	 * statusDrawable, rateDrawable and progressDrawable are R.drawable ids, each set once in the
	 * constructor.
	 */
	public int level, sublevel, totalQuestions, passedQuestions, qNumber, statusDrawable, rateDrawable, progressDrawable;

	public String subject;

	public SublevelProgress(int level, int sublevel, int totalQuestions, int passedQuestions, String subject, int qNumber) {
		this.level = level;
		this.sublevel = sublevel;
		this.totalQuestions = totalQuestions;
		this.passedQuestions = passedQuestions;
		this.subject = subject;
		this.qNumber = qNumber;

		statusDrawable = R.drawable.notpassed;
		rateDrawable = R.drawable.stars5;

		// The half test uses integer division of the total, so with 10 questions, 5 passed
		// qualifies. passedQuestions must also be above zero, so a sublevel with no passed
		// questions never shows as passed.
		if (this.passedQuestions > 0 & this.passedQuestions >= this.totalQuestions / 2) {
			statusDrawable = R.drawable.passed;

			// The rate picks one of five bands. Exactly 0.9, for example 9 of 10, falls in rate4
			// because that band's upper bound is inclusive.
			double passedRate = this.passedQuestions * 1.0 / this.totalQuestions;

			if (passedRate >= 0.5 & passedRate < 0.6) {
				rateDrawable = R.drawable.rate1;
			} else if (passedRate >= 0.6 & passedRate < 0.7) {
				rateDrawable = R.drawable.rate2;
			} else if (passedRate >= 0.7 & passedRate < 0.8) {
				rateDrawable = R.drawable.rate3;
			} else if (passedRate >= 0.8 & passedRate <= 0.9) {
				rateDrawable = R.drawable.rate4;
			} else if (passedRate > 0.9) {
				rateDrawable = R.drawable.rate5;
			}
		}

		// Only values 0 to 10 map to an image; any other qNumber leaves progressDrawable at 0.
		if (qNumber == 0) {
			progressDrawable = R.drawable.progress0;
		} else if (qNumber == 1) {
			progressDrawable = R.drawable.progress1;
		} else if (qNumber == 2) {
			progressDrawable = R.drawable.progress2;
		} else if (qNumber == 3) {
			progressDrawable = R.drawable.progress3;
		} else if (qNumber == 4) {
			progressDrawable = R.drawable.progress4;
		} else if (qNumber == 5) {
			progressDrawable = R.drawable.progress5;
		} else if (qNumber == 6) {
			progressDrawable = R.drawable.progress6;
		} else if (qNumber == 7) {
			progressDrawable = R.drawable.progress7;
		} else if (qNumber == 8) {
			progressDrawable = R.drawable.progress8;
		} else if (qNumber == 9) {
			progressDrawable = R.drawable.progress9;
		} else if (qNumber == 10) {
			progressDrawable = R.drawable.progress10;
		}
	}

	public String getSubject() {
		return subject;
	}
}
