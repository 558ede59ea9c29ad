/*
 * Robolectric tests of OCRDepActivity, which reads text from a picture or from live camera frames
 * and makes each word tappable. Pictures are drawn at run time and handed over as a shared stream,
 * a gallery pick or a camera capture, while live frames are built from vision objects and passed
 * straight to the recognizer's processor. The tests check which words became links, and that
 * tapping one opens the popup with the meaning, a study plan button, speech and copy, in English
 * or in Afrikaans. Each test starts DictionaryActivity first.
 */
package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.Element;
import com.google.android.gms.vision.text.Line;
import com.google.android.gms.vision.text.TextBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OcrTest {

	/** A PNG of black printed lines on white, made at run time. */
	static Uri picture(String name, String... lines) throws Exception {
		// Each line gets 130 px of height plus 100 px in all; two lines give a 1000 x 360 bitmap
		// with baselines at y 130 and 260, x 50, in 72 px text.
		Bitmap bitmap = Bitmap.createBitmap(1000, 130 * lines.length + 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(72);
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], 50, 130 * (i + 1), paint);
		// Written to the app's files directory; the Uri returned is a file Uri to that PNG.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	static OCRDepActivity ocr(Uri shared) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OCRDepActivity.class);
		// Without a picture the intent carries no action, which is how the live scan tests open
		// the screen.
		if (shared != null)
			intent.setAction(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shared);
		OCRDepActivity ocr = Robolectric.buildActivity(OCRDepActivity.class, intent).setup().get();
		TestSupport.idle();
		return ocr;
	}

	/** Passes the voice check the screen asks for at start; the engine has English and Afrikaans. */
	static TextToSpeech voices(Activity activity) {
		// Answers the voice data check the activity started for a result, with
		// CHECK_VOICE_DATA_PASS.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "GB"));
		ShadowTextToSpeech.addLanguageAvailability(new Locale("af", "ZA"));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// onInit is called by hand with SUCCESS so the activity sets up its speech engine.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	/** The tappable words of the text shown, with their spans. */
	static Map<String, ClickableSpan> words(OCRDepActivity ocr) {
		Map<String, ClickableSpan> words = new LinkedHashMap<>();
		// The shown text must be a Spanned; the LinkedHashMap keeps the order getSpans returns,
		// and a word that appears twice keeps only its last span.
		Spanned text = (Spanned) ocr.tv.getText();
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
			words.put(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString(), span);
		return words;
	}

	/** One live camera frame: words on a line at the given left edges, 60 px high at y 800. */
	static void frame(OCRDepActivity ocr, Object... wordsAndLefts) {
		// The vision objects are filled in through their fields: one block with one line, each
		// element 100 px wide between y 800 and 860.
		TextBlock block = new TextBlock();
		Line line = new Line();
		block.components.add(line);
		for (int i = 0; i < wordsAndLefts.length; i += 2) {
			Element element = new Element();
			element.value = (String) wordsAndLefts[i];
			element.boundingBox = new Rect((int) wordsAndLefts[i + 1], 800, (int) wordsAndLefts[i + 1] + 100, 860);
			line.components.add(element);
		}
		SparseArray<TextBlock> items = new SparseArray<>();
		items.put(0, block);
		ocr.lastDetectionTime = 0;
		// Passes the frame to the processor, where a camera source would deliver it; idle lets the
		// posted result reach the text view.
		ocr.textRecognizer.processor.receiveDetections(new Detector.Detections<>(items));
		TestSupport.idle();
	}

	@Test
	public void sharedPickedAndCapturedPicturesGiveTappableWordsThatOpenThePopup() throws Exception {
		TestSupport.startMain(TestSupport.launcherIntent());
		// The shared PNG arrives as EXTRA_STREAM of an ACTION_SEND intent.
		OCRDepActivity ocr = ocr(picture("shared", "good dog"));
		assertEquals("[good, dog]", words(ocr).keySet().toString());
		TextToSpeech tts = voices(ocr);

		ocr.findViewById(R.id.btn_gallery).performClick();
		// The gallery result carries the picked picture as the intent's data.
		shadowOf(ocr).receiveResult(shadowOf(ocr).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture("picked", "big cat")));
		assertEquals("[big, cat]", words(ocr).keySet().toString());

		// the camera writes the picture into EXTRA_OUTPUT and returns an intent without a Uri
		ocr.findViewById(R.id.btn_camera).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(ocr).getNextStartedActivityForResult();
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Registers the captured PNG as the content of the EXTRA_OUTPUT Uri, so the activity's
		// read of that Uri gets it.
		shadowOf(ocr.getContentResolver()).registerInputStream(output, new FileInputStream(picture("captured", "house table").getPath()));
		shadowOf(ocr).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		assertEquals("[house, table]", words(ocr).keySet().toString());

		words(ocr).get("house").onClick(ocr.tv);
		assertEquals(View.VISIBLE, ocr.mainPopupView.getVisibility());
		// The word is shown with a capital first letter, while the meaning keeps the dictionary's
		// text.
		assertEquals("House", ocr.tvWord.getText().toString());
		assertEquals("huis, woning", ocr.tvMeaning.getText().toString());
		assertEquals(ocr.getString(R.string.add_to_study_plan), ocr.addToStudyPlanButton.getText().toString());
		ocr.addToStudyPlanButton.performClick();
		// The study plan change ends later, so the test polls the button's label.
		TestSupport.waitFor(() -> ocr.getString(R.string.remove_from_study_plan).equals(ocr.addToStudyPlanButton.getText().toString()));
		assertTrue(ocr.databaseAccessor.isInStudyPlan("house"));
		// The top speak button speaks the word and the other speaks the meaning.
		ocr.buttonSpeakTop.performClick();
		assertEquals("House", shadowOf(tts).getLastSpokenText());
		ocr.buttonSpeak.performClick();
		assertEquals("huis, woning", shadowOf(tts).getLastSpokenText());
		ocr.buttonCopy.performClick();
		ClipboardManager clipboard = (ClipboardManager) ocr.getSystemService(Activity.CLIPBOARD_SERVICE);
		// Copy puts the lower-case word and its meaning, joined by " : ", on the clipboard.
		assertEquals("house : huis, woning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		words(ocr).get("table").onClick(ocr.tv);
		// For a word in neither table, the popup stays hidden and a toast names the word.
		assertEquals(View.INVISIBLE, ocr.mainPopupView.getVisibility());
		assertEquals("'table' is not found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureWithoutTextSaysNothingRecognized() throws Exception {
		TestSupport.startMain(TestSupport.launcherIntent());
		// No lines are given, so the picture is a blank 1000 x 100 white bitmap.
		ocr(picture("blank"));
		assertEquals("Nothing recognized", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void liveScanKeepsTheWordsInsideTheBandAndShowsTheirTextAsRead() throws Exception {
		TestSupport.startMain(TestSupport.launcherIntent());
		OCRDepActivity ocr = ocr(null);
		// The words' left edges run from 20 to 900; "buite" at 20 and "rand" at 900 are dropped
		// and the rest are kept. The text keeps "&" and the angle brackets, but only Dis, 'n, huis
		// and tuin become links.
		frame(ocr, "buite", 20, "Dis", 120, "'n", 230, "huis", 340, "&", 450, "<tuin>", 560, "rand", 900);
		assertEquals("Dis 'n huis & <tuin>", ocr.tv.getText().toString());
		assertEquals("[Dis, 'n, huis, tuin]", words(ocr).keySet().toString());
	}

	@Test
	public void afrikaansWordFoundAfterTheEnglishTableUsesTheAfrikaansStudyPlanAndVoice() throws Exception {
		TestSupport.startMain(TestSupport.launcherIntent());
		OCRDepActivity ocr = ocr(null);
		TextToSpeech tts = voices(ocr);
		// "huis" is missing from the English table and found in the Afrikaans one, so the meaning
		// is "house", the Afrikaans study plan is used and the voice speaks Afrikaans.
		frame(ocr, "huis", 200);
		words(ocr).get("huis").onClick(ocr.tv);
		assertEquals("Huis", ocr.tvWord.getText().toString());
		assertEquals("house", ocr.tvMeaning.getText().toString());
		ocr.addToStudyPlanButton.performClick();
		TestSupport.waitFor(() -> ocr.getString(R.string.remove_from_study_plan).equals(ocr.addToStudyPlanButton.getText().toString()));
		assertTrue(ocr.databaseAccessor.isInStudyPlanOther("huis"));
		ocr.buttonSpeakTop.performClick();
		assertEquals("af", shadowOf(tts).getCurrentLanguage().getLanguage());
	}
}
