package com.dorveno.nlc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts NLC under Robolectric as Android would and plays it as a user does: the tests' common steps. */
abstract class LaunchedNLC {
	ActivityController<NLC> controller;

	/** Starts NLC as the launcher does, with or without a speech recognizer, and lets the word list copy finish. */
	NLC launch(boolean recognizer) throws Exception {
		// The host's media framework: Robolectric decodes no sound, so every sound reports as playable.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		if (recognizer) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "speech.recognizer";
			info.activityInfo.name = "speech.recognizer.Recognize";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		controller = Robolectric.buildActivity(NLC.class, launcher).setup();
		NLC nlc = controller.get();
		Thread copy = nlc.progressThread;
		if (copy != null) {
			copy.join();
		}
		idle(0);
		return nlc;
	}

	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String text(NLC nlc, int id) {
		return ((TextView) nlc.findViewById(id)).getText().toString();
	}

	static String page(NLC nlc, int id) {
		return shadowOf((WebView) nlc.findViewById(id)).getLastLoadData().data;
	}

	static void click(NLC nlc, int id) {
		nlc.findViewById(id).performClick();
		idle(0);
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(0);
	}

	static int windows() {
		return WindowManagerGlobal.getInstance().getViewRootNames().length;
	}

	/** Taps the unused main letters that spell the word, as a player does. */
	static void spell(NLC nlc, String word) {
		for (char letter : word.toUpperCase().toCharArray()) {
			nlc.lettersRound.findMainLetterByText(String.valueOf(letter)).performClick();
		}
		idle(0);
	}
}
