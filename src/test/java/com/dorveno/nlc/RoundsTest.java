/*
 * Plays a game from New game: letters rounds spelled by tapping letters or by spoken results,
 * numbers rounds built from chained operations, the two-minute countdown with pause and time-out,
 * quitting, and the order of rounds. Tests reach a numbers round by setting the round counter and
 * calling successInCurrentRound, then overwrite the drawn numbers so button texts and results are
 * known in advance. Dialogs are answered through the latest AlertDialog, and idling the main
 * looper moves the countdown by whole seconds.
 */
package com.dorveno.nlc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** A game from New game: letters and numbers rounds, speech, quitting and the countdown. */
@RunWith(RobolectricTestRunner.class)
public class RoundsTest extends LaunchedNLC {
	/**
	 * Kept so restoreZone can undo the zone change one test makes; the default zone is JVM-wide
	 * and would otherwise carry into later tests.
	 */
	final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	NLC newGame(boolean recognizer) throws Exception {
		NLC nlc = launch(recognizer);
		shadowOf(nlc).clickMenuItem(R.id.new_game);
		idle(0);
		return nlc;
	}

	/**
	 * Upper-cased to match the letter buttons, as spell does.
	 */
	static String original(NLC nlc) {
		return nlc.getDictionary().getOriginalWord().toUpperCase();
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void lettersRoundScoresDictionaryWordsAndRejectsWrongOrRepeatedOnes() throws Exception {
		NLC nlc = newGame(false);
		String word = original(nlc);
		// The first word.length() drawn letters must be the word's letters in some order, so both
		// sorted arrays must match.
		char[] drawn = new String(nlc.lettersRound.letters, 0, word.length()).toCharArray();
		char[] sorted = word.toCharArray();
		Arrays.sort(drawn);
		Arrays.sort(sorted);
		assertArrayEquals(sorted, drawn);
		assertEquals(" Time 2:00", text(nlc, R.id.time));

		// Checking an empty row marks it with a red X.
		click(nlc, R.id.checkButton);
		assertEquals("X", text(nlc, R.id.row1points));
		assertEquals(Color.RED, ((TextView) nlc.findViewById(R.id.row1points)).getCurrentTextColor());
		spell(nlc, word);
		assertEquals(word.substring(0, 1), text(nlc, R.id.row1col1));
		click(nlc, R.id.checkButton);
		assertEquals(word.length() + "pts", text(nlc, R.id.row1points));
		// The same word again is refused, so row 2 gets an X while row 1 keeps its score.
		spell(nlc, word);
		click(nlc, R.id.checkButton);
		assertEquals("X", text(nlc, R.id.row2points));
		click(nlc, R.id.clearButton);
		assertEquals("", text(nlc, R.id.row2col1));
		assertEquals(word.substring(0, 1), text(nlc, R.id.row1col1));
		// Clear must give every used letter back to its main button.
		for (int id = R.id.mainletter1; id <= R.id.mainletter9; id++) {
			assertEquals(1, text(nlc, id).length());
		}

		// The two minutes run out after a word was found, so the round passes; the total is padded
		// to three digits, a 6-letter word showing as Points 006.
		idle(120);
		assertEquals("Round passed! Points won: " + word.length() + " pts", dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Points " + String.format("%03d", word.length()) + " ", text(nlc, R.id.points));
		assertEquals(2, nlc.getGameControl().getNround());
	}

	@Test
	public void lettersDictionaryFindsTheListsLastWordsRefusesWordStartsAndDrawsFromAllOfIt() throws Exception {
		Dictionary dictionary = launch(false).getDictionary();
		assertTrue(dictionary.isWordInDictionary("zygote"));
		assertFalse(dictionary.isWordInDictionary("acce"));
		boolean late = false;
		// Any one of thirty draws sorting after n, such as a word starting with o, shows the
		// random offset reaches the second half of the list.
		for (int draw = 0; draw < 30; draw++) {
			// Each draw seeds its random offset with the time in milliseconds.
			long now = new Date().getTime();
			// Waiting for the millisecond to change gives each draw a different seed.
			while (new Date().getTime() == now) {
				Thread.yield();
			}
			dictionary.prepareRandomWord();
			String word = dictionary.getOriginalWord();
			assertTrue(word, dictionary.isWordInDictionary(word));
			late |= word.compareTo("n") > 0;
		}
		assertTrue(late);
	}

	@Test
	public void lettersRoundLostAtZeroShowsTheWordAndEndsTheGame() throws Exception {
		NLC nlc = newGame(false);
		// 119 of the 120 seconds leave 0:01; the next second ends the round unsolved and the
		// dialog reveals the word.
		idle(119);
		assertEquals(" Time 0:01", text(nlc, R.id.time));
		idle(1);
		assertTrue(dialogMessage().endsWith(nlc.getDictionary().getOriginalWord()));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(nlc.isRunning);
		assertTrue(text(nlc, R.id.thanksText).startsWith("Game over"));
	}

	@Test
	public void spokenResultsCheckTheFirstWordMadeOfTheLetters() throws Exception {
		NLC nlc = newGame(true);
		String word = original(nlc);
		click(nlc, R.id.talkButton);
		ShadowActivity.IntentForResult started = shadowOf(nlc).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
		// Which heard word scores depends on the drawn letters, so the expectation is worked out
		// with isCorrect, falling back to the original word.
		String expected = nlc.lettersRound.isCorrect("JAZZ") ? "JAZZ" : nlc.lettersRound.isCorrect("HOUSE") ? "HOUSE" : word;
		ArrayList<String> heard = new ArrayList<>(List.of("house", word.toLowerCase(), "jazz"));
		// The heard words come back as the recognizer activity's result, in the order given.
		shadowOf(nlc).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		idle(0);
		assertEquals(expected.length() + "pts", text(nlc, R.id.row1points));
		assertEquals(expected.substring(0, 1), text(nlc, R.id.row1col1));
	}

	@Test
	public void nextRoundFromTheMenuOnlyOnceAWordOfFiveLettersPassed() throws Exception {
		NLC nlc = newGame(false);
		shadowOf(nlc).clickMenuItem(R.id.next_round);
		// Before any word has scored, next round opens no dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		String word = original(nlc);
		spell(nlc, word);
		click(nlc, R.id.checkButton);
		// Once the word scores, next round asks first, and yes moves to round 2 keeping the points
		// and clearing row 1.
		shadowOf(nlc).clickMenuItem(R.id.next_round);
		idle(0);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, nlc.getGameControl().getNround());
		assertEquals(word.length(), nlc.getGameControl().getPoints());
		assertEquals("", text(nlc, R.id.row1points));
	}

	/** Starts round 3, a numbers round, with the drawn numbers 2 to 8 and the target 20. */
	static void numbersRound(NLC nlc) {
		// Round 2 plus one success gives round 3, a numbers round; the drawn values are then
		// replaced by 2 to 8 and the labels redrawn from them.
		nlc.getGameControl().setNround(2);
		nlc.successInCurrentRound();
		NumbersRound round = nlc.numbersRound;
		for (int i = 0; i < 7; i++) {
			round.numbers[i] = i + 2;
		}
		round.finalNumber = 20;
		round.resetMainNumbersLabels();
	}

	@Test
	public void numbersRoundChainsResultsToTheTargetAndRefusesBadRows() throws Exception {
		NLC nlc = newGame(false);
		numbersRound(nlc);
		// Buttons 1 to 7 hold 2 to 8, so 7 divided by 2 is not whole and the row keeps only its
		// left operand.
		click(nlc, R.id.main_number6);
		click(nlc, R.id.div_operator);
		click(nlc, R.id.main_number1);
		assertEquals("7", text(nlc, R.id.op1izq));
		assertEquals("", text(nlc, R.id.op1opr));
		assertEquals("", text(nlc, R.id.op1res));
		click(nlc, R.id.clearButton);
		assertEquals("", text(nlc, R.id.op1izq));
		assertEquals("7", text(nlc, R.id.main_number6));
		click(nlc, R.id.main_number1);
		// 2 minus 3 would be negative, so no result appears.
		click(nlc, R.id.sub_operator);
		click(nlc, R.id.main_number2);
		assertEquals("", text(nlc, R.id.op1res));
		click(nlc, R.id.clearButton);
		click(nlc, R.id.main_number1);
		click(nlc, R.id.add_operator);
		click(nlc, R.id.main_number2);
		// 2 plus 3 gives 5, which becomes a new main number on button 8.
		assertEquals("5", text(nlc, R.id.op1res));
		assertEquals("5", text(nlc, R.id.main_number8));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		click(nlc, R.id.main_number8);
		click(nlc, R.id.mul_operator);
		// 5 times 4, the value on button 3, reaches the target 20 and wins 9 points.
		click(nlc, R.id.main_number3);
		assertEquals("20", text(nlc, R.id.op2res));
		assertEquals("Target reached! Points won: 9 pts", dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(9, nlc.getGameControl().getPoints());
		// After this third round the next is a letters round.
		assertEquals(GameControl.RoundType.LETTERS, nlc.getGameControl().getRoundType());
	}

	@Test
	public void numbersRoundTimeOutShowsTheSolutionAndEndsTheGame() throws Exception {
		NLC nlc = newGame(false);
		nlc.getGameControl().setNround(2);
		nlc.successInCurrentRound();
		idle(120);
		// The time-out dialog gives the solution's first step on its own line.
		assertTrue(dialogMessage().contains(nlc.numbersRound.solution[0] + "\n"));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(text(nlc, R.id.thanksText).startsWith("Game over"));
	}

	@Test
	public void quitGameAsksAndOnlyYesEndsTheGame() throws Exception {
		NLC nlc = newGame(false);
		shadowOf(nlc).clickMenuItem(R.id.quit_game);
		answer(AlertDialog.BUTTON_NEGATIVE);
		// No keeps the countdown running, so one second later it shows 1:59.
		idle(1);
		assertEquals(" Time 1:59", text(nlc, R.id.time));
		shadowOf(nlc).clickMenuItem(R.id.quit_game);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(nlc.isRunning);
		assertTrue(text(nlc, R.id.thanksText).startsWith("Game over"));
		// After the game ends, 200 more seconds put no countdown dialog over the thanks screen.
		idle(200);
		assertTrue(text(nlc, R.id.thanksText).startsWith("Game over"));
	}

	@Test
	public void pauseStopsTheCountdownAndResumeGoesOnInAnyTimeZone() throws Exception {
		// A zone with a half-hour offset checks that the countdown does not shift with the zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		NLC nlc = newGame(false);
		idle(25);
		assertEquals(" Time 1:35", text(nlc, R.id.time));
		controller.pause();
		// Sixty paused seconds leave 1:35 unchanged; ten seconds after resume give 1:25.
		idle(60);
		assertEquals(" Time 1:35", text(nlc, R.id.time));
		controller.resume();
		idle(10);
		assertEquals(" Time 1:25", text(nlc, R.id.time));
	}

	@Test
	public void roundsGoLettersLettersNumbersWithShorterTimesAndNewGameStartsAtZero() throws Exception {
		NLC nlc = newGame(false);
		GameControl game = nlc.getGameControl();
		game.setPoints(40);
		// A new game resets the score of 40 to zero.
		shadowOf(nlc).clickMenuItem(R.id.new_game);
		assertEquals("Points 000 ", text(nlc, R.id.points));
		String order = "";
		// Advancing five times from round 1 gives L N L L N: letters, letters, numbers, repeating.
		for (int round = 2; round <= 6; round++) {
			nlc.successInCurrentRound();
			order += game.getRoundType().name().charAt(0);
		}
		assertEquals("LNLLN", order);
		// By round 6 both round types last 110 seconds.
		assertEquals(110, nlc.numbersRound.time);
		assertEquals(110, nlc.lettersRound.time);
		// Rounds 28 and 32 both give letters rounds of 30 seconds, and the clock shows 0:30.
		game.setNround(27);
		nlc.successInCurrentRound();
		assertEquals(30, nlc.lettersRound.time);
		game.setNround(31);
		nlc.successInCurrentRound();
		assertEquals(30, nlc.lettersRound.time);
		assertEquals(" Time 0:30", text(nlc, R.id.time));
	}
}
