/*
 * Launches NLC under Robolectric, with or without a speech recognizer, and checks the screens
 * reached outside a game: the warning or initial page, the main menu, the records, help and
 * credits, and the game-over screens. Each test starts from launch, which waits for the word list
 * copy, so dictionary lookups and the records are ready before any click. Game-over cases go
 * through quitGameWith, which sets a score and confirms quitting instead of playing rounds.
 */
package com.dorveno.nlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Launch, the screens outside a game, and the records. */
@RunWith(RobolectricTestRunner.class)
public class NLCTest extends LaunchedNLC {
	@Test
	public void launchLoadsRecordsSoundsAndEnglishWordList() throws Exception {
		NLC nlc = launch(false);
		// The shipped list holds ten entries, and its lowest score, 10, is the bar a finished game
		// must beat.
		assertEquals(10, NLC.recordsList.records.size());
		assertEquals(10, NLC.recordsList.minPointsToRecord());
		assertNotNull(nlc.clickSound);
		assertNotNull(nlc.flipSound);
		assertFalse(nlc.progressDialog.isShowing());
		// More than 500000 bytes shows the whole list was copied, and a word next to a one-letter
		// change of it tells a real lookup from a blanket yes or no.
		assertTrue(nlc.getFileStreamPath("words_en.txt").length() > 500000);
		assertTrue(nlc.dictionary.isWordInDictionary("house"));
		assertFalse(nlc.dictionary.isWordInDictionary("housq"));
	}

	@Test
	@Config(qualifiers = "es")
	public void launchUnderSpanishLoadsSpanishWordList() throws Exception {
		NLC nlc = launch(false);
		assertTrue(nlc.getFileStreamPath("words_es.txt").exists());
		assertTrue(nlc.dictionary.isWordInDictionary("casa"));
		assertTrue(nlc.dictionary.isWordInDictionary("canción"));
		assertFalse(nlc.dictionary.isWordInDictionary("house"));
	}

	@Test
	public void warningScreenShowsImageAndMessageAndSkipsToInitialScreen() throws Exception {
		NLC nlc = launch(false);
		assertFalse(nlc.isSpeechRecognitionEnabled());
		assertEquals(64, nlc.findViewById(R.id.warning_img).getLayoutParams().width);
		assertTrue(page(nlc, R.id.htmlCode).startsWith("<h3>"));
		click(nlc, R.id.skip);
		assertNull(nlc.findViewById(R.id.warning_img));
		assertTrue(page(nlc, R.id.htmlCode).startsWith("<h2>Welcome"));
	}

	@Test
	public void initialScreenShowsBuiltInMessageThenMainScreenWhoseTapOpensMenu() throws Exception {
		NLC nlc = launch(true);
		// With a recognizer present the warning is skipped, and the built-in message keeps its
		// tags in square brackets, so swapping them for angle brackets gives the HTML the page
		// must show.
		assertEquals(nlc.getString(R.string.default_initial_message).replace('[', '<').replace(']', '>'),
				page(nlc, R.id.htmlCode));
		click(nlc, R.id.skip);
		// windows counts view roots: one for the main screen, two once a tap opens the options
		// menu.
		assertEquals(1, windows());
		click(nlc, R.id.main_bkg);
		assertEquals(2, windows());
		assertEquals(4, shadowOf(nlc).getOptionsMenu().size());
		assertEquals(R.id.new_game, shadowOf(nlc).getOptionsMenu().getItem(0).getItemId());
	}

	@Test
	public void initialScreenShowsIndexPageWhileStandInRuns() throws Exception {
		Process standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/IndexServer.java")
				.inheritIO().start();
		try {
			// Polls port 80 every 200 ms until the server process accepts a connection, failing if
			// it exits or after 100 tries, about 20 seconds.
			for (int tries = 0; ; tries++) {
				try (Socket socket = new Socket("127.0.0.1", 80)) {
					break;
				} catch (Exception notYet) {
					assertTrue("stand-in did not start", tries < 100 && standIn.isAlive());
					Thread.sleep(200);
				}
			}
			NLC nlc = launch(true);
			// The server sends a bracketed marker before the file, yet the page must equal the
			// file alone.
			assertEquals(Files.readString(Path.of("stubs/index.html")), page(nlc, R.id.htmlCode));
		} finally {
			// Stopping and awaiting the process frees port 80 even when an assertion fails.
			standIn.destroy();
			standIn.waitFor();
		}
	}

	@Test
	public void mainMenuShowsRecordsHelpAndCredits() throws Exception {
		NLC nlc = launch(false);
		shadowOf(nlc).clickMenuItem(R.id.records);
		String records = page(nlc, R.id.recordsText);
		assertTrue(records.indexOf("Ana Ejemplo Prueba") < records.indexOf("Sancho Sanchez"));
		// Splitting on <tr> gives one more piece than there are rows, so subtracting one counts
		// them: a header plus ten records.
		assertEquals(1 + 10, records.split("<tr>").length - 1);
		shadowOf(nlc).clickMenuItem(R.id.help);
		assertTrue(text(nlc, R.id.helpText).startsWith("How to play"));
		shadowOf(nlc).clickMenuItem(R.id.credits);
		assertTrue(text(nlc, R.id.creditsText).startsWith("NLC"));
	}

	/** Starts a game, sets its score and quits it. */
	NLC quitGameWith(int points) throws Exception {
		NLC nlc = launch(false);
		shadowOf(nlc).clickMenuItem(R.id.new_game);
		nlc.getGameControl().setPoints(points);
		shadowOf(nlc).clickMenuItem(R.id.quit_game);
		answer(AlertDialog.BUTTON_POSITIVE);
		return nlc;
	}

	@Test
	public void gameOverAboveLowestRecordSavesNameKeptAcrossLaunches() throws Exception {
		NLC nlc = quitGameWith(55);
		assertEquals("Points 55", text(nlc, R.id.nrpoints));
		((TextView) nlc.findViewById(R.id.player_name)).setText("  ");
		click(nlc, R.id.insertButton);
		assertNotNull(nlc.findViewById(R.id.player_name));
		((TextView) nlc.findViewById(R.id.player_name)).setText("Zoe");
		click(nlc, R.id.insertButton);
		assertTrue(page(nlc, R.id.recordsText).contains("Zoe"));
		controller.pause().stop().destroy();
		nlc = launch(false);
		shadowOf(nlc).clickMenuItem(R.id.records);
		String records = page(nlc, R.id.recordsText);
		// 55 must place the new entry between its neighbours, and the list stays at ten by
		// dropping its lowest entry.
		assertTrue(records.indexOf("Elena") < records.indexOf("Zoe") && records.indexOf("Zoe") < records.indexOf("Rodrigo"));
		assertFalse(records.contains("Sancho Sanchez"));
	}

	@Test
	public void gameOverAtOrBelowLowestRecordThanks() throws Exception {
		// 10 equals the lowest record rather than beating it, so the thanks screen shows and no
		// name is asked.
		NLC nlc = quitGameWith(10);
		assertTrue(text(nlc, R.id.thanksText).startsWith("Game over"));
		assertNull(nlc.findViewById(R.id.nrpoints));
	}

	@Test
	public void menuKeyOpensTheMenuAndBackLeavesAScreenOrOpensTheMenuInAGame() throws Exception {
		NLC nlc = launch(false);
		nlc.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idle(0);
		assertEquals(2, windows());
		nlc.closeOptionsMenu();
		shadowOf(nlc).clickMenuItem(R.id.help);
		idle(0);
		// Back on the help screen is consumed and returns to the main screen, whose background
		// again takes taps.
		assertTrue(nlc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(nlc.findViewById(R.id.main_bkg).hasOnClickListeners());
		shadowOf(nlc).clickMenuItem(R.id.new_game);
		idle(0);
		// In a game, back keeps the game screen and opens the in-game menu, whose first item is
		// next round.
		assertTrue(nlc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle(0);
		assertNotNull(nlc.findViewById(R.id.checkButton));
		assertEquals(R.id.next_round, shadowOf(nlc).getOptionsMenu().getItem(0).getItemId());
	}
}
