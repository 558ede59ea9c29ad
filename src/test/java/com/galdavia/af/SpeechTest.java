/*
 * Robolectric tests for text to speech in the popup and on the word details screen. `check`
 * answers the voice data check that the activity started for a result; when the check passes, it
 * registers English and Afrikaans and fires the engine's `onInit`. It must therefore run after the
 * activity has started the check and before any speak button is clicked. The tests also cover the
 * volume dialog, which appears when the music stream is low and must be answered before anything
 * is spoken.
 */
package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;

import com.zalnotor.viewcontroller.HomeViewController;
import com.zalnotor.viewcontroller.WordDetailsViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

	AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

	/** Answers the activity's voice data check with the given result; a passed check brings an engine with English and Afrikaans. */
	static TextToSpeech check(Activity activity, int result) {
		// Takes the next activity started for a result; it must be the data check, or the test
		// fails here.
		ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		shadowOf(activity).receiveResult(check.intent, result, new Intent());
		if (result != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
			return null;
		// The locales are registered before `onInit` fires, so they are available when the
		// listener runs.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "GB"));
		ShadowTextToSpeech.addLanguageAvailability(new Locale("af", "ZA"));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	@Test
	public void popupSpeaksWordAndMeaningAndAsksForVolumeWhenLow() throws Exception {
		TestSupport.startMain(TestSupport.launcherIntent());
		PopupActivity popup = PopupTest.popup(PopupTest.send(Intent.ACTION_SEND, Intent.EXTRA_TEXT, "house"));
		TextToSpeech tts = check(popup, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		popup.buttonSpeakTop.performClick();
		// The top button speaks the word with its first letter upper case, in English.
		assertEquals("House", shadowOf(tts).getLastSpokenText());
		assertEquals("en", shadowOf(tts).getCurrentLanguage().getLanguage());
		popup.buttonSpeak.performClick();
		// The lower button speaks the meaning in Afrikaans.
		assertEquals("huis, woning", shadowOf(tts).getLastSpokenText());
		assertEquals("af", shadowOf(tts).getCurrentLanguage().getLanguage());

		// 2 of 15 is too low: the volume popup comes first, and its choice is kept
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		// The last spoken text is cleared so that the null check shows the click spoke nothing
		// while the dialog is open.
		shadowOf(tts).clearLastSpokenText();
		popup.buttonSpeakTop.performClick();
		assertNull(shadowOf(tts).getLastSpokenText());
		// The dialog's view is a `SeekBar`. Progress 3 and OK set the music volume to 3 and store
		// 3 of 15, which is 20, as `VOLUME_PERCENT`, and the word held back by the dialog is
		// spoken then.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) shadowOf(dialog).getView()).setProgress(3);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(20, PreferenceManager.getDefaultSharedPreferences(popup).getInt("VOLUME_PERCENT", 0));
		assertEquals("House", shadowOf(tts).getLastSpokenText());
		popup.buttonSpeak.performClick();
		// At volume 3 no new dialog opens, and the meaning is spoken at once.
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("huis, woning", shadowOf(tts).getLastSpokenText());
	}

	@Test
	public void withoutEngineWordDetailsAskToInstallThenSpeak() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		// A failed check returns no engine, so the speak button further down has nothing to speak
		// with.
		check(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		// The search puts a `WordDetailsViewController` for "hond" on top of tab 0.
		HomeTest.search((HomeViewController) TestSupport.top(activity, 0), "hond");
		WordDetailsViewController details = TestSupport.top(activity, 0);
		details.findViewById(R.id.button_speak).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.message_install_tts_engine), shadowOf(alert).getMessage());
		// OK checks again; with an engine now the word is spoken in Afrikaans
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// OK starts the voice data check again, and this time it is answered with a pass.
		TestSupport.idle();
		TextToSpeech tts = check(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		details.findViewById(R.id.button_speak).performClick();
		// The Afrikaans word is spoken in Afrikaans.
		assertEquals("hond", shadowOf(tts).getLastSpokenText());
		assertEquals("af", shadowOf(tts).getCurrentLanguage().getLanguage());
	}
}
