/*
 * Runs one letters round of a word game on an Android screen. It builds nine tiles from a
 * dictionary word padded with random letters, then lets the player spell up to N_LINES words by
 * tapping tiles or by speech. startNewRound must run first: it resets the shared state (letters,
 * words, nword, wordPos), wires the buttons and tiles, and starts a CountDownTimer. Taps go
 * through mainLetterClicked into words[nword], and checkAction checks that row against the
 * dictionary and earlier rows. The round ends when every row is accepted or the timer reaches
 * zero; endCurrentRound then adds the letters used to the game total and shows a dialog that hands
 * control back to NLC.
 */
package com.dorveno.nlc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class LettersRound {
	protected NLC nlc;

	protected int time;
	protected CountDownTimer timer;

	/* Letters */
	protected char[] letters = new char[9];

	public static final int N_LINES = 2;
	/**
	 * One zero-padded row per word the player may build; a 0 char marks the end of the letters
	 * typed so far.
	 */
	protected char[][] words = new char[N_LINES][9];
	/**
	 * nword is the row being typed, and also the count of accepted words; wordPos is the next free
	 * cell in that row.
	 */
	protected int nword, wordPos;

	protected int[] pointsPerWord = new int[N_LINES];

	/* Check time */
	protected boolean nonValidWord = false;
	/**
	 * Milliseconds left at the last tick, kept so continueTimer can restart from there.
	 */
	protected long lastTimeRegistered = 0;

	/* Time format */
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("m:ss");

	public LettersRound(NLC nlc) {
		super();
		this.nlc = nlc;
		// Durations are formatted as a Date from epoch zero, so UTC keeps the local offset from
		// shifting the minutes.
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/*
	 * Called to start a new round
	 */
	public void startNewRound() {
		nlc.setContentView(R.layout.letters);

		char[] vowels = { 'A', 'E', 'I', 'O', 'U' };
		char[] consonants = { 'B', 'C', 'D', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'V', 'W', 'X', 'Y', 'Z' };

		String rstr;
		int nvowels, nconsonants;

		// Rows must be zeroed because strlen and strcmp stop at the first 0 char.
		this.nonValidWord = false;
		// Cleaning up/reset
		for (int j = 0; j < N_LINES; j++) {
			for (int i = 0; i < 9; i++) {
				this.words[j][i] = 0;
			}

			this.pointsPerWord[j] = 0;
		}

		Log.d("LettersRound", "Looking for a Random Word=");
		rstr = nlc.getDictionary().prepareRandomWord().toUpperCase();
		Log.d("LettersRound", "RandomWord=" + rstr);

		nvowels = 0;
		nconsonants = 0;
		for (int i = 0; i < rstr.length(); i++) {
			char c = rstr.charAt(i);
			letters[i] = c; // store them
			if (c == 'A' || c == 'E' || c == 'I' || c == 'O' || c == 'U' || c == 'a' || c == 'e' || c == 'i' || c == 'o' || c == 'u') {
				nvowels++;
			} else {
				nconsonants++;
			}
		}
		// The remaining tiles are drawn at random, so the dictionary word is always spellable from
		// the first tiles.
		Random rnd = new Random(new Date().getTime());
		for (int i = rstr.length(); i < 9; i++) {
			// Parsed as (coin flip and fewer than 5 vowels) or more than 5 consonants, so vowels
			// are forced once consonants pass 5.
			if (Math.abs(rnd.nextInt()) % 2 == 1 && nvowels < 5 || nconsonants > 5) {
				letters[i] = vowels[Math.abs(rnd.nextInt()) % 5];
				nvowels++;
			} else {
				letters[i] = consonants[Math.abs(rnd.nextInt()) % 21];
				nconsonants++;
			}
		}

		nword = 0;
		wordPos = 0;

		markCurrentPosition();

		// Define time
		time = GameControl.ROUND_TIME - ((nlc.getGameControl().getNround() - 1) / GameControl.PARTS_OF_A_ROUND * 10);
		if (time < GameControl.MIN_ROUND_TIME) {
			time = GameControl.MIN_ROUND_TIME;
		}

		resetMainLettersLabels();

		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		// Pads the total to three digits, e.g. 7 points shows as 007.
		nf.setMinimumIntegerDigits(3);
		((TextView) nlc.findViewById(R.id.points)).setText(nlc.getString(R.string.points) + " " + nf.format(nlc.getGameControl().getPoints()) + " ");
		// Shows the full time before the first tick arrives.
		updateTimer(time * 1000);

		// Defining Check button
		Button checkButton = (Button) nlc.findViewById(R.id.checkButton);
		checkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nlc.playClickSound();
				checkAction();
			}
		});
		checkButton.setSoundEffectsEnabled(false);

		// Define Clear button
		Button clearButton = (Button) nlc.findViewById(R.id.clearButton);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nlc.playClickSound();
				clearAction();
			}
		});
		clearButton.setSoundEffectsEnabled(false);

		// Define Talk button
		Button talkButton = (Button) nlc.findViewById(R.id.talkButton);
		if (nlc.isSpeechRecognitionEnabled()) {
			talkButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					nlc.playClickSound();
					nlc.startVoiceRecognitionActivity();
				}
			});
			talkButton.setSoundEffectsEnabled(false);
		} else {
			talkButton.setClickable(false);
			// Without speech recognition the Talk button is hidden and cannot be pressed.
			talkButton.setVisibility(Button.INVISIBLE);
		}

		// Start the timer
		setTimer(time);
	}

	public void continueTimer() {
		// Resumes from the last tick, rounded up to whole seconds so a part of a second still ends
		// the round. For example, 45800 ms resumes as 46 s.
		setTimer((int) ((lastTimeRegistered + 999) / 1000));
	}

	public synchronized void setTimer(int nsec) {
		// Only one countdown may run; the old one is cancelled so its ticks cannot end the round
		// later.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// Zero or negative seconds only stops the timer, which cancelCurrentRound and
		// endCurrentRound rely on by passing -1.
		if (nsec > 0) {
			timer = new CountDownTimer(nsec * 1000, 1000) {
				public void onTick(long millisUntilFinished) {
					updateTimer(millisUntilFinished);
				}

				public void onFinish() {
					// Passing 0 makes updateTimer end the round.
					updateTimer(0);
				}
			}.start();
		}
	}

	/*
	 * strcmp normal function
	 */
	protected int strcmp(char[] st1, char[] st2) {
		// Returns the difference of the first differing chars over the shorter length, or 0 if
		// either is null or one is a prefix; rows here are equal length and zero-padded, so 0
		// means same word.
		int res = 0;
		int l;
		if (st1 != null && st2 != null) {
			l = st1.length;
			if (st2.length < l) {
				l = st2.length;
			}
			for (int i = 0; i < l; i++) {
				if (st1[i] != st2[i]) {
					res = (st1[i] - st2[i]);
					break;
				}
			}
		}

		return (res);
	}

	/*
	 * strlen normal function
	 */
	protected int strlen(char[] chr) {
		int res = 0;

		// Counts chars up to the first 0 or the array end.
		while (res < chr.length && chr[res] != 0) {
			res++;
		}

		return (res);
	}

	/*
	 * Action of checking the word and its points, if is suitable
	 */
	protected void checkAction() {
		// Once every row is accepted, further checks do nothing.
		if (nword < N_LINES) {
			boolean isInDictionary = nlc.getDictionary().isWordInDictionary((new String(words[nword], 0, wordPos)));
			if (isInDictionary && nword > 0) {
				for (int i = 0; i < nword; i++) {
					// A word already accepted in an earlier row is rejected as if not in the
					// dictionary.
					if (strcmp(words[i], words[nword]) == 0) {
						isInDictionary = false;
						break;
					}
				}
			}

			if (isInDictionary) {
				// Each word scores one point per letter.
				pointsPerWord[nword] = wordPos;
				TextView wordPoints = (TextView) nlc.findViewById(getWordPointsId(nword));
				wordPoints.setText(wordPos + "pts");
				wordPoints.setTextColor(Color.BLACK);
				nword++;
				wordPos = 0;
				if (nword == N_LINES) {
					endCurrentRound();
				} else {
					// Runs after nword has advanced, so it clears the new row and gives back all
					// nine tiles.
					clearAction();
				}
			} else {
				// A rejected word keeps its letters in the row so the player can clear or extend
				// it.
				nonValidWord = true;
				TextView wordPoints = (TextView) nlc.findViewById(getWordPointsId(nword));
				wordPoints.setText("X");
				wordPoints.setTextColor(Color.RED);
			}
		}
	}

	/*
	 * Handles the clear button (clear current word)
	 */
	protected void clearAction() {
		// Clears only the current row; accepted rows stay on screen.
		TextView wordPoints = (TextView) nlc.findViewById(getWordPointsId(nword));
		wordPoints.setText("");
		wordPoints.setTextColor(Color.BLACK);

		// Reset labels
		resetMainLettersLabels();

		for (int i = 0; i < 9; i++) {
			words[nword][i] = 0;
			((TextView) nlc.findViewById(getLetterId(nword, i))).setText("");
		}
		wordPos = 0;

		markCurrentPosition();
	}

	/*
	 * Method that simply updates the timer
	 */
	protected void updateTimer(long millisUntilFinished) {
		// Stored before display so a later continueTimer resumes from this tick.
		lastTimeRegistered = millisUntilFinished;
		Date time = new Date(millisUntilFinished);

		TextView timeView = (TextView) nlc.findViewById(R.id.time);
		if (timeView != null) {
			// With "m:ss" in UTC, 95000 ms shows as 1:35.
			timeView.setText(" " + nlc.getString(R.string.time) + " " + timeFormat.format(time));
		}

		// The finish callback passes exactly 0, which is the only value that ends the round from
		// here.
		if (millisUntilFinished == 0) {
			endCurrentRound();
		}
	}

	/*
	 * Returns the correct id corresponding to a word's points TextView
	 */
	protected int getWordPointsId(int word) {
		// Any row other than 0 or 1 gets id 0.
		int res = 0;

		switch (word) {
			case 0:
				res = R.id.row1points;
				break;
			case 1:
				res = R.id.row2points;
				break;
		}
		return (res);
	}

	/*
	 * Returns the correct id corresponding to a Letter
	 */
	protected int getLetterId(int word, int pos) {
		// Positions outside 0 to 8 and rows other than 0 or 1 get id 0.
		int res = 0;

		switch (word) {
			case 0: // FIRST
				switch (pos) {
					case 0:
						res = R.id.row1col1;
						break;
					case 1:
						res = R.id.row1col2;
						break;
					case 2:
						res = R.id.row1col3;
						break;
					case 3:
						res = R.id.row1col4;
						break;
					case 4:
						res = R.id.row1col5;
						break;
					case 5:
						res = R.id.row1col6;
						break;
					case 6:
						res = R.id.row1col7;
						break;
					case 7:
						res = R.id.row1col8;
						break;
					case 8:
						res = R.id.row1col9;
						break;
				}
				break;
			case 1: // SECOND
				switch (pos) {
					case 0:
						res = R.id.row2col1;
						break;
					case 1:
						res = R.id.row2col2;
						break;
					case 2:
						res = R.id.row2col3;
						break;
					case 3:
						res = R.id.row2col4;
						break;
					case 4:
						res = R.id.row2col5;
						break;
					case 5:
						res = R.id.row2col6;
						break;
					case 6:
						res = R.id.row2col7;
						break;
					case 7:
						res = R.id.row2col8;
						break;
					case 8:
						res = R.id.row2col9;
						break;
				}
				break;
		}
		return (res);
	}

	/*
	 * Get the correct id for a main letter
	 */
	protected int getMainLetterId(int number) {
		// Tile indexes outside 0 to 8 get id 0.
		int res = 0;

		switch (number) {
			case 0:
				res = R.id.mainletter1;
				break;
			case 1:
				res = R.id.mainletter2;
				break;
			case 2:
				res = R.id.mainletter3;
				break;
			case 3:
				res = R.id.mainletter4;
				break;
			case 4:
				res = R.id.mainletter5;
				break;
			case 5:
				res = R.id.mainletter6;
				break;
			case 6:
				res = R.id.mainletter7;
				break;
			case 7:
				res = R.id.mainletter8;
				break;
			case 8:
				res = R.id.mainletter9;
				break;
		}

		return (res);
	}

	/*
	 * Resets main letters text views to its defaults on screen and event handlers
	 */
	protected void resetMainLettersLabels() {
		for (int i = 0; i < 9; i++) {
			TextView mainLetter = (TextView) nlc.findViewById(getMainLetterId(i));
			// Restores each tile's letter from letters, undoing the blanking that
			// mainLetterClicked does on use.
			mainLetter.setText("" + letters[i]);
			mainLetter.setBackgroundResource(R.drawable.square);
			mainLetter.setOnClickListener(new TextView.OnClickListener() {
				public void onClick(View v) {
					nlc.playClickSound();
					mainLetterClicked(v);
				}
			});
			mainLetter.setSoundEffectsEnabled(false);
		}
	}

	/*
	 * Simulates one user's click on a main letter
	 */
	void mainLetterClicked(View v) {
		// Voice input passes null when no unused tile matches, and that char is skipped.
		if (v != null && v instanceof TextView) {
			TextView tv = (TextView) v;

			TextView letter = (TextView) nlc.findViewById(getLetterId(nword, wordPos));

			Log.d("LettersRound", "mainLetterClicked('" + tv.getText().charAt(0) + "')");
			// Appends the tile's letter to the current row and moves wordPos on.
			words[nword][wordPos++] = tv.getText().charAt(0);

			letter.setText(tv.getText());
			markCurrentPosition();

			// Blanking the tile and removing its listener lets each tile be used only once per
			// word, until clearAction or an accepted word restores it.
			tv.setText("");
			tv.setBackgroundColor(Color.WHITE);
			tv.setOnClickListener(null);
		}
	}

	/*
	 * Marks the current position on screen
	 */
	protected void markCurrentPosition() {
		for (int j = 0; j < N_LINES; j++) {
			for (int i = 0; i < 9; i++) {
				nlc.findViewById(getLetterId(j, i)).setBackgroundColor(Color.WHITE);
			}
		}
		// No cell is marked once the row is full or every row is accepted.
		if (nword < N_LINES && (wordPos) < 9) {
			nlc.findViewById(getLetterId(nword, wordPos)).setBackgroundColor(Color.RED);
		}
	}

	public boolean isRoundPassed() {
		boolean fails = true;
		if (nword > 0) {
			for (int i = 0; i < nword; i++) {
				// The round passes if any accepted word has more than 4 letters; e.g. CAT and
				// HOUSE pass, because HOUSE has 5.
				if (strlen(words[i]) > 4) {
					fails = false;
				}
			}
		}

		return (!fails);
	}

	/*
	 * Cancels current round
	 */
	public void cancelCurrentRound() {
		setTimer(-1);
		// Zero here makes a later continueTimer compute 0 seconds and start no timer.
		lastTimeRegistered = 0;
	}

	/*
	 * End the round and update the points
	 */
	public void endCurrentRound() {
		int roundPoints = 0;
		if (nword > 0) {
			for (int i = 0; i < nword; i++) {
				// Only accepted rows (below nword) are scored; a pending or rejected row counts
				// nothing.
				roundPoints += strlen(words[i]);
			}
		}

		// Stopped first so the timer cannot call back into this method while the dialog is
		// showing.
		setTimer(-1); // Stop the timer
		lastTimeRegistered = 0;

		nlc.getGameControl().setPoints(nlc.getGameControl().getPoints() + roundPoints);

		if (isRoundPassed()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(nlc);
			// The dialog cannot be dismissed without OK, so NLC is always told the outcome.
			builder.setMessage(nlc.getString(R.string.lettersRound_success) + " "  + roundPoints +" pts").setCancelable(false).setPositiveButton(nlc.getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					nlc.playClickSound();
					nlc.successInCurrentRound();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			alert.getButton(AlertDialog.BUTTON_POSITIVE).setSoundEffectsEnabled(false);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(nlc);
			// On failure the dictionary's word for this round is shown to the player.
			builder.setMessage(nlc.getString(R.string.lettersRound_fail) + nlc.getDictionary().getOriginalWord()).setCancelable(false).setPositiveButton(nlc.getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					nlc.playClickSound();
					nlc.failInCurrentRound();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			alert.getButton(AlertDialog.BUTTON_POSITIVE).setSoundEffectsEnabled(false);
		}
	}

	public View findMainLetterByText(String text) {
		View res = null;

		if (text != null && text.trim().length() > 0) {
			// Matches on the first char, then requires the tile's current text to equal text, so
			// used (blank) tiles are skipped and a second copy of a letter is found next.
			char c = text.charAt(0);
			for (int i = 0; i < 9; i++) {
				if (this.letters[i] == c) {
					View v = null;
					switch (i) {
						case 0:
							v = nlc.findViewById(R.id.mainletter1);
							break;
						case 1:
							v = nlc.findViewById(R.id.mainletter2);
							break;
						case 2:
							v = nlc.findViewById(R.id.mainletter3);
							break;
						case 3:
							v = nlc.findViewById(R.id.mainletter4);
							break;
						case 4:
							v = nlc.findViewById(R.id.mainletter5);
							break;
						case 5:
							v = nlc.findViewById(R.id.mainletter6);
							break;
						case 6:
							v = nlc.findViewById(R.id.mainletter7);
							break;
						case 7:
							v = nlc.findViewById(R.id.mainletter8);
							break;
						case 8:
							v = nlc.findViewById(R.id.mainletter9);
							break;
					}

					if (v != null && ((TextView) v).getText().equals(text)) {
						res = v;
						break;
					}
				}
			}
		}

		return (res);
	}

	public void checkWord(String spokenWord) {
		if (spokenWord != null && spokenWord.trim().length() > 0) {
			// Each spoken char is fed through the tap handler, so speech follows the same
			// once-per-tile rules as tapping.
			for (int i = 0; i < spokenWord.length(); i++) {
				mainLetterClicked(findMainLetterByText(spokenWord.charAt(i) + ""));
			}
			checkAction();
		}
	}

	public boolean isCorrect(String spokenWord) {
		boolean res = true;

		if (spokenWord != null && spokenWord.trim().length() > 0) {
			// Works on a copy so tiles can be consumed without changing letters.
			char[] test = new char[9];
			for (int i = 0; i < 9; i++) {
				test[i] = letters[i];
			}

			for (int i = 0; i < spokenWord.length() && res; i++) {
				res = false;
				char c = spokenWord.charAt(i);
				for (int j = 0; j < 9; j++) {
					if (test[j] == c) {
						res = true;
						// Zeroing the used tile makes a repeated letter need its own tile, e.g.
						// EEL fails with only one E.
						test[j] = 0; // To avoid duplicity
						break;
					}
				}
			}
		} else {
			// Null or blank input is never correct.
			res = false;
		}

		// The dictionary is consulted only if every char could be drawn from the tiles.
		return (res ? nlc.getDictionary().isWordInDictionary(spokenWord) : false);
	}

	public String removeUnwantedCharacters(String s) {
		// Uppercases, then turns acute, diaeresis, grave and circumflex vowels into plain A to U
		// so spoken text can match the plain tile letters.
		return s.toUpperCase().replaceAll("Á", "A").replaceAll("É", "E").replaceAll("Í", "I").replaceAll("Ó", "O").replaceAll("Ú", "U").replaceAll("Ä", "A").replaceAll("Ë", "E").replaceAll("Ï", "I").replaceAll("Ö", "O").replaceAll("Ü", "U").replaceAll("À", "A").replaceAll("È", "E").replaceAll("Ì", "I").replaceAll("Ò", "O").replaceAll("Ù", "U").replaceAll("Â", "A").replaceAll("Ê", "E").replaceAll("Î", "I").replaceAll("Ô", "O").replaceAll("Û", "U").replaceAll("á", "A").replaceAll("é", "E").replaceAll("í", "I").replaceAll("ó", "O").replaceAll("ú", "U").replaceAll("ä", "A").replaceAll("ë", "E").replaceAll("ï", "I").replaceAll("ö", "O").replaceAll("ü", "U").replaceAll("à", "A").replaceAll("è", "E").replaceAll("ì", "I").replaceAll("ò", "O").replaceAll("ù", "U").replaceAll("â", "A").replaceAll("ê", "E").replaceAll("î", "I").replaceAll("ô", "O").replaceAll("û", "U");
	}
}
