/*
 * Reads text with the Mobile Vision text recognizer, either live from a camera preview or from one
 * still image (a photo just taken, a gallery pick, or an image shared into the activity), and
 * shows it as a row of tappable words. Live frames reach the recognizer's processor through
 * CameraSource; still images are decoded to a bitmap and passed to inspectFromBitmap. Both paths
 * end in manageTextBlockes, which fills the text view and attaches click handlers that call
 * onWordClicked. onWordClicked looks the word up in the local database and fills a popup through
 * showSharedText. It also sets the shared fields word, meaning and isEnglishMode, which the
 * popup's study-plan, speak, details and copy buttons then read. initialiseDetectorsAndSources
 * must run after textRecognizer is built and the views are found, because it creates cameraSource
 * and registers this activity as the surface callback that starts and stops it.
 */
package com.galdavia.af;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.listeners.ActivityResultListener;
import com.zalnotor.utils.AdManager;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.ImageUtils;
import com.zalnotor.utils.LogUtils;
import com.zalnotor.utils.MyAsyncTask;
import com.zalnotor.utils.TTSUtils;
import com.zalnotor.utils.Utils;
import com.zalnotor.viewcontroller.WordDetailsViewController;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Implements SurfaceHolder.Callback so that the lifecycle of the preview surface drives starting
 * and stopping of cameraSource.
 */
public class OCRDepActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    public Button addToStudyPlanButton;
    public TextRecognizer textRecognizer;
    public View buttonDisableCopyScanner;
    /**
     * The headword and joined meanings shown in the popup, written by showSharedText and read
     * later by the details, study-plan and copy buttons.
     */
    public String word, meaning;
    public TextView tv, tvWord, tvMeaning;
    public SwitchCompat swithScan;
    public View mainPopupView, topLayout;
    public String addToStudyPlan, removeFromStudyPlan;
    public SurfaceView surfaceView;
    public Camera camera;
    /**
     * Read from preferences, with 19 when the key is missing, and used only as an argument to
     * AdManager.
     */
    public int backgroundIndex;
    public CameraSource cameraSource;
    public LinearLayout adContainer;
    /**
     * Time of the last accepted live detection, used to throttle receiveDetections to roughly one
     * update per second.
     */
    public long lastDetectionTime;
    public SeekBar sbZoom;
    public TTSUtils ttsUtils;
    public View buttonSpeak, buttonSpeakTop, buttonCopy;
    /**
     * Set by onWordClicked for the word last tapped. It decides whether the study-plan toggle uses
     * the English or the other-language tables and which TTS engine each speak button needs.
     */
    public boolean isEnglishMode;
    public AdManager adManager;
    public DatabaseAccessor databaseAccessor;
    public SharedPreferences sharedPreferences;
    /**
     * One launcher serves every external activity; launchGeneralActivityResult swaps
     * activityResultListener before each launch, so a result goes to the listener stored last.
     */
    public ActivityResultLauncher generalActivityResultLauncher;
    public ActivityResultListener activityResultListener;
    /**
     * MediaStore row created in pickUsingCamera before the camera app starts; onIFCActivityResult
     * falls back to it when the camera returns no Uri.
     */
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup is in one try, so an exception midway leaves the later steps (listeners,
        // camera source, ads) undone while the activity stays open.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.ocr_dep_activity);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String packageName = this.getPackageName();
            // The app name is the last segment of the package. For example, "com.galdavia.af"
            // gives "af".
            String appName = packageName.substring(packageName.lastIndexOf(".") + 1);
            ttsUtils = new TTSUtils(this, appName, sharedPreferences);
            // Forwards each result to whichever listener launchGeneralActivityResult stored; with
            // no stored listener the result is dropped.
            generalActivityResultLauncher = Utils.getActivityResultLauncher(this, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        if (activityResultListener != null) {
                            activityResultListener.onActivityResult(result.getResultCode(), result.getData());
                        }
                    } catch (final Exception e) {
                        Utils.show(e);
                    }
                }
            });

            // Labels are cached here so the background study-plan tasks can set them from
            // onPostExecute without resource lookups.
            addToStudyPlan = getString(R.string.add_to_study_plan);
            removeFromStudyPlan = getString(R.string.remove_from_study_plan);

            textRecognizer = new TextRecognizer.Builder(this).build();
            // When the recognizer is not operational, the alert's OK button finishes the activity;
            // setup still continues below until the user answers.
            if (!textRecognizer.isOperational()) {
                Utils.showAlertMessage(this, "Text recognizer could not be set up on your device", getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
            databaseAccessor = new DatabaseAccessor(this);
            // The flag is committed before the dialog is shown, so the info message appears on the
            // first launch only, however the dialog is closed.
            if (!sharedPreferences.getBoolean("KEY_ORC_MESSAGE_SHOWN", false)) {
                sharedPreferences.edit().putBoolean("KEY_ORC_MESSAGE_SHOWN", true).commit();
                Utils.showAlertMessage(this, getString(R.string.ocr_info));
            }
            backgroundIndex = sharedPreferences.getInt("KEY_BACKGROUND_INDEX_20", 19);
            topLayout = findViewById(R.id.top_layout);
            surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
            tv = (TextView) findViewById(R.id.textView);
            sbZoom = (SeekBar) findViewById(R.id.sb_zoom);
            swithScan = (SwitchCompat) findViewById(R.id.switch_scan);
            swithScan.setTextOn("STOP");
            swithScan.setTextOff("START");
            // Scanning is on at launch. receiveDetections also checks this switch, so unchecking
            // it makes live detections get ignored.
            swithScan.setChecked(true);
            swithScan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // Making a SurfaceView invisible releases its surface, which calls
                        // surfaceDestroyed and stops the camera source; showing it again leads to
                        // surfaceCreated restarting it.
                        surfaceView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                        sbZoom.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    } catch (Exception e) {
                        Utils.show(e);
                    }
                }
            });
            findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Live scanning is turned off first so that preview detections do not
                        // overwrite the text read from the picked image.
                        swithScan.setChecked(false);
                        surfaceView.setVisibility(View.INVISIBLE);
                        sbZoom.setVisibility(View.INVISIBLE);
                        pickFromGallery();
                    } catch (Exception e) {
                        Utils.show(e);
                    }
                }
            });
            findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Same shutdown of live scanning as the gallery button, before the camera
                        // app is launched.
                        swithScan.setChecked(false);
                        surfaceView.setVisibility(View.INVISIBLE);
                        sbZoom.setVisibility(View.INVISIBLE);
                        pickUsingCamera();
                    } catch (Exception e) {
                        Utils.show(e);
                    }
                }
            });
            swithScan.setVisibility(View.VISIBLE);

            mainPopupView = findViewById(R.id.view_popup);
            adContainer = (LinearLayout) findViewById(R.id.linearLayout);
            tvWord = (TextView) findViewById(R.id.tv_word);
            tvMeaning = (TextView) findViewById(R.id.tv_meaning);
            buttonSpeakTop = findViewById(R.id.button_text_to_speech_top);
            buttonSpeak = findViewById(R.id.button_text_to_speech);
            buttonCopy = findViewById(R.id.button_copy);
            addToStudyPlanButton = (Button) findViewById(R.id.button_add_to_studyplan);
            buttonDisableCopyScanner = findViewById(R.id.button_disable_copy_scanning);
            buttonDisableCopyScanner.setVisibility(View.GONE);
            findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainPopupView.setVisibility(View.INVISIBLE);
                }
            });
            // Hands the current headword to DictionaryActivity as ACTION_SEND text and closes the
            // popup.
            findViewById(R.id.button_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OCRDepActivity.this, DictionaryActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, word);
                    startActivity(intent);
                    mainPopupView.setVisibility(View.INVISIBLE);
                }
            });
            // Toggles the popup's word in or out of the study plan on a background task. The
            // English or the other-language tables are chosen by isEnglishMode from the last tap,
            // and the button label is then switched to the opposite action.
            addToStudyPlanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        final String newText;
                        // Surrounding whitespace is trimmed, so a word of only spaces becomes
                        // empty and leads to the "no text" toast instead of a lookup.
                        if (word != null && word.length() > 0) {
                            newText = word.trim();
                        } else {
                            newText = word;
                        }
                        if (newText.length() > 0) {
                            if (isEnglishMode) {
                                new MyAsyncTask() {
                                    String[] detailsInfo;
                                    String buttonText = "";

                                    @Override
                                    public void doInBackground() {
                                        try {
                                            if (newText != null && newText.length() > 0) {
                                                // The first element of the lookup result is the key
                                                // for adding and removing. The word itself and the
                                                // current time are stored along with it on add.
                                                detailsInfo = databaseAccessor.getDataFromWord(newText, false, false, false, false);
                                            }
                                            if (detailsInfo != null) {
                                                // A word not yet in the plan is added, and the
                                                // button then offers removal. A word already in it
                                                // is removed, and the button offers adding again.
                                                if (!databaseAccessor.isInStudyPlan(newText)) {
                                                    databaseAccessor.addToStudyPlan(detailsInfo[0], newText, System.currentTimeMillis());
                                                    buttonText = removeFromStudyPlan;
                                                } else {
                                                    databaseAccessor.removeFromStudyPlan(detailsInfo[0]);
                                                    buttonText = addToStudyPlan;
                                                }
                                            }
                                        } catch (Exception e) {
                                            LogUtils.log(OCRDepActivity.this, e);
                                        }
                                    }

                                    @Override
                                    public void onPreExecute() {

                                    }

                                    @Override
                                    public void onPostExecute() {
                                        try {
                                            // Runs after doInBackground. A null detailsInfo, from
                                            // a word not found or a logged exception, disables the
                                            // button and shows a toast.
                                            if (detailsInfo != null) {
                                                addToStudyPlanButton.setText(buttonText);
                                                addToStudyPlanButton.setEnabled(true);
                                            } else {
                                                addToStudyPlanButton.setEnabled(false);
                                                Utils.showToast(OCRDepActivity.this, getString(R.string.message_no_word_found), Toast.LENGTH_SHORT);
                                            }
                                        } catch (Exception e) {
                                            Utils.show(e);
                                        }
                                    }
                                }.start();
                            } else {
                                new MyAsyncTask() {
                                    String[] detailsInfo;
                                    String buttonText = "";

                                    @Override
                                    public void doInBackground() {
                                        try {
                                            // Same toggle as the English branch, against the
                                            // other-language lookup and study-plan tables.
                                            detailsInfo = databaseAccessor.getDataFromOtherWord(newText, false, false);
                                            if (detailsInfo != null) {
                                                if (!databaseAccessor.isInStudyPlanOther(newText)) {
                                                    databaseAccessor.addToStudyPlanOther(detailsInfo[0], newText, System.currentTimeMillis());
                                                    buttonText = removeFromStudyPlan;
                                                } else {
                                                    databaseAccessor.removeFromStudyPlanOther(detailsInfo[0]);
                                                    buttonText = addToStudyPlan;
                                                }
                                            }
                                        } catch (Exception e) {
                                            LogUtils.log(OCRDepActivity.this, e);
                                        }
                                    }

                                    @Override
                                    public void onPreExecute() {

                                    }

                                    @Override
                                    public void onPostExecute() {
                                        try {
                                            if (detailsInfo != null) {
                                                addToStudyPlanButton.setText(buttonText);
                                                addToStudyPlanButton.setEnabled(true);
                                            } else {
                                                addToStudyPlanButton.setEnabled(false);
                                                Utils.showToast(OCRDepActivity.this, getString(R.string.message_no_word_found), Toast.LENGTH_SHORT);
                                            }
                                        } catch (Exception e) {
                                            Utils.show(e);
                                        }
                                    }
                                }.start();
                            }
                        } else {
                            Utils.showToast(OCRDepActivity.this, getString(R.string.message_no_text_to_add_to_study_plan), Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        Utils.show(e);
                    }
                }
            });
            buttonDisableCopyScanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes stores ENABLE_COPY_SCANNER as false and lets Utils update the clipboard
                    // and notification handling. Errors there are swallowed, and No does nothing.
                    Utils.showAlertMessage(OCRDepActivity.this, getString(R.string.confirmation_disable_copy_scanning),
                            getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        sharedPreferences.edit().putBoolean("ENABLE_COPY_SCANNER", false).commit();
                                        Utils.manageClipboardAndNotificationbar(OCRDepActivity.this);
                                    } catch (Exception e) {

                                    }
                                }
                            },
                            getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                }
            });
            // Speaks the headword. An English headword needs the from-language engine and any
            // other needs the to-language engine, and isEnglishMode is passed on to speak.
            buttonSpeakTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String title = tvWord.getText().toString().trim();
                        if (title.length() > 0) {
                            if (isEnglishMode) {
                                if (ttsUtils.isFromLanguageTTSAvailable()) {
                                    ttsUtils.speak(title, isEnglishMode);
                                } else {
                                    Utils.showToast(OCRDepActivity.this, getString(R.string.message_configure_text_to_speech_engine_properly), Toast.LENGTH_LONG);
                                }
                            } else {
                                if (ttsUtils.isToLanguageTTSAvailable()) {
                                    ttsUtils.speak(title, isEnglishMode);
                                } else {
                                    Utils.showToast(OCRDepActivity.this, String.format(getString(R.string.text_to_speech_engine_for_this_language_not_found_on_your_device), getString(R.string.language_name)), Toast.LENGTH_LONG);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Utils.show(e);
                    }
                }
            });
            // The meaning is in the opposite language to the headword, so both the engine check
            // and the flag passed to speak are inverted. For an English headword, speak gets false
            // and the to-language engine is required.
            buttonSpeak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String text = tvMeaning.getText().toString();
                        if (text.length() > 0) {
                            if (!isEnglishMode) {
                                if (ttsUtils.isFromLanguageTTSAvailable()) {
                                    ttsUtils.speak(text, !isEnglishMode);
                                } else {
                                    Utils.showToast(OCRDepActivity.this, getString(R.string.message_configure_text_to_speech_engine_properly), Toast.LENGTH_LONG);
                                }
                            } else {
                                if (ttsUtils.isToLanguageTTSAvailable()) {
                                    ttsUtils.speak(text, !isEnglishMode);
                                } else {
                                    Utils.showToast(OCRDepActivity.this, String.format(getString(R.string.text_to_speech_engine_for_this_language_not_found_on_your_device), getString(R.string.language_name)), Toast.LENGTH_LONG);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Utils.show(e);
                    }
                }
            });
            // The screen stays on while this activity exists; onDestroy clears the flag.
            keepScreenOn(true);
            ttsUtils.checkTTSEngine();
            // Needs textRecognizer built and surfaceView found above; it creates cameraSource and
            // registers this activity as the surface callback.
            initialiseDetectorsAndSources();
            // The intent that launched the activity gets the same image handling that onNewIntent
            // gives to later intents.
            processImage(getIntent());
            boolean isDeviceOnline = Utils.isDeviceOnline(this);
            boolean isAdNotRemoved = !Utils.isPurchased(sharedPreferences);
            Utils.show(String.format(Locale.ENGLISH, "isDeviceOnline:%b, isAdNotRemoved:%b", isDeviceOnline, isAdNotRemoved));
            // Ads are hidden when the purchase is made or the device is offline; otherwise
            // AdManager gets the stored start counter plus 2 along with the background index.
            if (!isAdNotRemoved || !isDeviceOnline) {
                Utils.hideAd(adContainer);
            } else {
                int appStartCounter = sharedPreferences.getInt("KEY_APP_START_COUNTER", 0);
                adManager = new AdManager(this, adContainer, sharedPreferences, appStartCounter + 2, backgroundIndex);
                adManager.showAds();
            }
        } catch (final Exception e) {
            Utils.show(e);
        }
    }

    @Override
    public void onPause() {
        try {
            // While this activity is paused, the floating service is started if the user enabled
            // the icon and no overlay-permission screen is needed; onResume stops it, so the icon
            // appears only while this screen is not in front.
            if (sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS)
                    && !Utils.shouldStartOverlayPermissionActivity(this)) {
                if (!Utils.isServiceRunning(this, FloatingViewAndClipboardService.class)) {
                    startService(new Intent(this, FloatingViewAndClipboardService.class));
                }
            }
            super.onPause();
        } catch (final Exception e) {
            Utils.show(e);
        }
    }

    @Override
    public void onResume() {
        try {
            if (sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS)
                    && !Utils.shouldStartOverlayPermissionActivity(this)) {
                if (Utils.isServiceRunning(this, FloatingViewAndClipboardService.class)) {
                    stopService(new Intent(this, FloatingViewAndClipboardService.class));
                }
            }
            super.onResume();
        } catch (final Exception e) {
            Utils.show(e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes straight to processImage; setIntent is not called, so getIntent()
        // still returns the launching intent.
        processImage(intent);
    }

    @Override
    public void onDestroy() {
        // Each resource is released in its own try so that a failure in one does not skip the
        // rest; errors in the last block are swallowed.
        try {
            cameraSource.release();
        } catch (Exception e) {
            Utils.show(e);
        }
        try {
            if (textRecognizer != null) {
                textRecognizer.release();
            }
            textRecognizer.release();
        } catch (Exception e) {
            Utils.show(e);
        }
        try {
            keepScreenOn(false);
            if (databaseAccessor != null) {
                databaseAccessor.closeDB();
                databaseAccessor = null;
            }
            ttsUtils.shutdown();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    public void launchGeneralActivityResult(Intent intent, ActivityResultListener activityResultListener) {
        try {
            // The listener is stored before launching, so the shared callback set up in onCreate
            // can route this launch's result to it.
            this.activityResultListener = activityResultListener;
            generalActivityResultLauncher.launch(intent);
        } catch (final Exception e) {
            Utils.show(e);
        }
    }

    /**
     * Runs a synchronous detect on the bitmap, which is separate from the live processor path, and
     * passes the whole text blocks in SparseArray order to manageTextBlockes. It returns whether
     * any text came out, and false on an exception.
     */
    public final boolean inspectFromBitmap(Bitmap bitmap) {
        boolean textRecognized = false;
        try {
            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<TextBlock> textBlocks = textRecognizer.detect(frame);
            List<Text> texts = new ArrayList<>();
            for (int i = 0; i < textBlocks.size(); i++) {
                TextBlock textBlock = textBlocks.valueAt(i);
                texts.add(textBlock);
            }
            textRecognized = manageTextBlockes(texts);
        } catch (Exception e) {
            Utils.show(e);
        }
        return textRecognized;
    }

    /**
     * Joins the non-null values with single spaces; blocks "Hello" and "world" give "Hello world".
     * The linked HTML from Utils is parsed into spans, and it is the text view's only writer. With
     * no text the view keeps whatever it showed before.
     */
    public final boolean manageTextBlockes(List<Text> texts) {
        boolean textRecognized = false;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < texts.size(); i++) {
                Text t = texts.get(i);
                if (t != null && t.getValue() != null) {
                    if (stringBuilder.length() != 0) {
                        stringBuilder.append(" ");
                    }
                    stringBuilder.append(t.getValue());
                }
            }
            // An empty result returns false, so the callers try the next rotation and at last say
            // that nothing was recognized.
            textRecognized = stringBuilder.length() > 0;
            String text = stringBuilder.toString();

            if (text != null && text.length() > 0) {
                String linkedText = Utils.getModifiedLinkedString(text);
                final SpannableStringBuilder strBuilder = new SpannableStringBuilder(Utils.fromHtml(linkedText));
                // Each underlined word becomes clickable and opens its popup
                UnderlineSpan[] underlines = strBuilder.getSpans(0, text.length(), UnderlineSpan.class);
                for (UnderlineSpan span : underlines) {
                    // Start, end and flags are captured as finals so that each click handler reads
                    // its own range from strBuilder; the clickable span is laid on the same range
                    // as the underline.
                    final int start = strBuilder.getSpanStart(span);
                    final int end = strBuilder.getSpanEnd(span);
                    final int flags = strBuilder.getSpanFlags(span);
                    ClickableSpan myActivityLauncher = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String word = strBuilder.subSequence(start, end).toString();
                                onWordClicked(word);
                            } catch (Exception e) {
                                Utils.show(e);
                            }
                        }
                    };
                    strBuilder.setSpan(myActivityLauncher, start, end, flags);
                }
                tv.setText(strBuilder);
                // LinkMovementMethod is what delivers taps on the text view to the ClickableSpans.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Utils.show(e);
        }
        return textRecognized;
    }

    /**
     * The P_ENG pattern picks English mode first. If the English lookup returns at most one
     * element (the headword alone, with no meanings), the activity switches to the other-language
     * table and clears isEnglishMode, so later buttons use those tables.
     */
    public final void onWordClicked(final String word) {
        JSONArray details = null;
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            isEnglishMode = WordDetailsViewController.P_ENG.matcher(word).find();
            // Maximum history entries passed to the popup queries, 10000 when unset.
            int maxNumberOfEntries = sharedPreferences.getInt("KEY_MAX_NUMBER_OF_HISTORY_ENTRY", 10000);
            if (isEnglishMode) {
                details = databaseAccessor.getDataFromWordForPopup(word, maxNumberOfEntries);
                if (details.length() <= 1) {
                    isEnglishMode = false;
                    details = databaseAccessor.getDataFromOtherWordForPopup(word, maxNumberOfEntries);
                }
            } else {
                details = databaseAccessor.getDataFromOtherWordForPopup(word, maxNumberOfEntries);
            }
        } catch (Exception e) {
            // A failed lookup is only logged, leaving details null, which the next block reports
            // as not found; only if logging itself fails is an alert shown and the method left
            // early.
            try {
                Utils.show(Utils.getException(e));
            } catch (Exception e2) {
                Utils.showAlertMessage(OCRDepActivity.this, Utils.getException(e2));
                Utils.show(e2);
                return;
            }
        }
        try {
            // Element 0 is the headword and the rest are meanings, so a length of 0 or 1 means
            // nothing to show. For example, ["foo"] gives the "'foo' is not found!" toast.
            if (details == null || details.length() <= 1) {
                mainPopupView.setVisibility(View.INVISIBLE);
                Utils.showToast(this, "'" + word + "' is not found!", Toast.LENGTH_SHORT);
            } else {
                // The label reflects the current plan membership in the table for the chosen mode,
                // so the button always offers the opposite action.
                if (isEnglishMode) {
                    if (!databaseAccessor.isInStudyPlan(word)) {
                        addToStudyPlanButton.setText(addToStudyPlan);
                    } else {
                        addToStudyPlanButton.setText(removeFromStudyPlan);
                    }
                } else {
                    if (!databaseAccessor.isInStudyPlanOther(word)) {
                        addToStudyPlanButton.setText(addToStudyPlan);
                    } else {
                        addToStudyPlanButton.setText(removeFromStudyPlan);
                    }
                }
                mainPopupView.setVisibility(View.VISIBLE);
                showSharedText(details);
            }
        } catch (Exception e) {
            Utils.showAlertMessage(OCRDepActivity.this, Utils.getException(e));
            Utils.show(e);
        }
    }

    @Override
    public File getDatabasePath(String name) {
        // Database files are resolved through the Application context's path instead of this
        // activity's own.
        return getApplication().getDatabasePath(name);
    }

    public final void processImage(Intent intent) {
        try {
            // Only ACTION_SEND intents whose MIME type starts with image/ are handled; the type is
            // lowercased first, so "IMAGE/PNG" also matches.
            if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType().toLowerCase().startsWith("image/")) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    // Turns off live scanning like the gallery and camera buttons, so the shared
                    // image's text stays on screen.
                    swithScan.setChecked(false);
                    surfaceView.setVisibility(View.INVISIBLE);
                    sbZoom.setVisibility(View.INVISIBLE);
                    processUri(uri);
                }
            }
        } catch (Exception e) {
            Utils.show(e);
        }
    }

    public final void pickUsingCamera() {
        try {
            // An empty MediaStore image row is inserted to get a content Uri the camera app can
            // write into; the result is routed to onIFCActivityResult.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "captured");
            values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.capture_image));
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            launchGeneralActivityResult(intent, new ActivityResultListener() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    try {
                        Utils.show("onIFCActivityResult");
                        onIFCActivityResult(resultCode, data);
                    } catch (Exception e) {
                        Utils.show(e);
                    }
                }
            });
        } catch (Exception e) {
            Utils.show(e);
        }
    }

    public final void pickFromGallery() {
        try {
            // Opens a chooser for any image type; the picked Uri reaches onIFGActivityResult
            // through the shared launcher.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            launchGeneralActivityResult(Intent.createChooser(intent, getString(R.string.choose_image)), new ActivityResultListener() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    try {
                        Utils.show("onIFGActivityResult");
                        onIFGActivityResult(resultCode, data);
                    } catch (Exception e) {
                        Utils.show(e);
                    }
                }
            });

        } catch (Exception e) {
            Utils.show(Utils.getException(e));
            Utils.show(e);
        }
    }

    public final void onIFCActivityResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            try {
                File file;
                // The camera was given imageUri as EXTRA_OUTPUT, so the result may be null or lack a Uri.
                // In that case the image is read from imageUri; otherwise the Uri in the returned
                // data is used.
                if (data == null || data.getData() == null) {
                    file = ImageUtils.convertImageUriToFile(imageUri, getApplicationContext());
                } else {
                    file = ImageUtils.convertImageUriToFile(data.getData(), getApplicationContext());
                }
                // The photo is decoded with 2000 by 2000 as the requested size before recognition.
                Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(file.getAbsolutePath(), 2000, 2000);
                // Try each rotation until some text is recognized
                if (inspectFromBitmap(bitmap)) {

                } else if (inspectFromBitmap(ImageUtils.rotateBitmap(bitmap, 90))) {

                } else if (inspectFromBitmap(ImageUtils.rotateBitmap(bitmap, 180))) {

                } else if (inspectFromBitmap(ImageUtils.rotateBitmap(bitmap, 270))) {

                } else {
                    // Reached only after all four orientations (0, 90, 180 and 270 degrees)
                    // produced no text.
                    Utils.showAlertMessage(this, "Nothing recognized");
                }
            } catch (final Exception e) {
                try {
                    Utils.show(e.getMessage());
                    Utils.show(e);
                } catch (Exception e2) {
                    Utils.show(e2);
                }
            }
        }
    }

    public final void onIFGActivityResult(int resultCode, Intent data) {
        // A cancelled pick is ignored; a failure while reading the picked image is shown to the
        // user as a toast of the exception.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // The picked content Uri is handed to processUri, the same path used for shared
                // images.
                Uri uri = data.getData();
                processUri(uri);
            } catch (final Exception e) {
                try {
                    Utils.show("DREG:" + Utils.getException(e));
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                } catch (Exception e2) {
                    Utils.show(e2);
                }
            }
        }
    }

    public final void processUri(Uri uri) {
        try {
            // The image is copied into the cache as temp.png, then decoded from that path and
            // deleted before recognition starts. Because the name is fixed, each call reuses the
            // same file.
            InputStream stream = getContentResolver().openInputStream(uri);
            File file = new File(getCacheDir(), "temp.png");
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Copies the stream in 2048-byte chunks until read returns -1; only the bytes actually
            // read in each pass are written.
            byte[] buffer = new byte[2048];
            while (true) {
                int length = stream.read(buffer);
                if (length == -1) {
                    break;
                }
                fos.write(buffer, 0, length);
            }
            fos.close();
            stream.close();
            Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(file.getAbsolutePath(), 2000, 2000);
            file.delete();
            // Uses the same order as onIFCActivityResult: up to four detect passes, stopping at
            // the first orientation that yields text.
            if (inspectFromBitmap(bitmap)) {

            } else if (inspectFromBitmap(ImageUtils.rotateBitmap(bitmap, 90))) {

            } else if (inspectFromBitmap(ImageUtils.rotateBitmap(bitmap, 180))) {

            } else if (inspectFromBitmap(ImageUtils.rotateBitmap(bitmap, 270))) {

            } else {
                Utils.showAlertMessage(this, "Nothing recognized");
            }
        } catch (final Exception e) {
            Utils.show(e);
        }
    }

    public final void showSharedText(JSONArray details) {
        try {
            // Element 0 becomes the headword and elements 1 to 19 are joined with ", ". For
            // example, ["run","dash","flee"] gives the meaning "dash, flee"; at most 19 meanings
            // are shown.
            word = details.getString(0);
            final String title = word;
            meaning = "";
            for (int i = 1; i < Math.min(details.length(), 20); i++) {
                if ("".equals(meaning)) {
                    meaning = details.getString(i);
                } else {
                    meaning += ", " + details.getString(i);
                }
            }
            tvWord.setText(Utils.initCap(title));
            tvMeaning.setText(meaning);
            // The copy listener is replaced on each call and reads the word and meaning fields at
            // click time, copying them as "word : meaning".
            buttonCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        copyText(word + " : " + meaning);
                        Toast.makeText(OCRDepActivity.this, R.string.copied, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.log(OCRDepActivity.this, e);
        }
    }

    @SuppressLint("NewApi")
    public final void copyText(String text) throws Exception {
        // Records the copy time in preferences before the text is placed on the clipboard with an
        // empty label.
        sharedPreferences.edit().putLong("LAST_COPY_TIME", System.currentTimeMillis()).commit();
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    public void keepScreenOn(boolean enable) {
        try {
            if (enable) {
                // Adds or clears the window's keep-screen-on flag; onCreate enables it and
                // onDestroy disables it.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (final Exception e) {
            Utils.show(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The source is started only when CAMERA permission is already granted; no permission
            // is requested here.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                cameraSource.start(surfaceView.getHolder());
            }
            // setCameraParameters is posted to run after start returns, once the camera behind
            // cameraSource has been opened.
            surfaceView.post(new Runnable() {
                @Override
                public void run() {
                    setCameraParameters();
                }
            });
        } catch (Exception e) {
            Utils.show(Utils.getException(e));
        }
    }

    // CameraSource keeps its Camera private, so it is read through reflection
    public final Camera getCamera() {
        try {
            // Returns the value of the first declared CameraSource field whose type is exactly
            // Camera, or null when there is no such field or reflection fails.
            Class cameraClass = CameraSource.class;
            Field[] fields = cameraClass.getDeclaredFields();
            for (Field field : fields) {
                if (field.getType() == Camera.class) {
                    field.setAccessible(true);
                    return (Camera) field.get(cameraSource);
                }
            }
        } catch (Exception e) {
            Utils.show(e);
        }
        return null;
    }

    public final void setCameraParameters() {
        try {
            // Reads the Camera fresh each time because CameraSource opens a new one on every
            // start.
            camera = getCamera();
            if (camera != null) {
                final Camera.Parameters params = camera.getParameters();
                try {
                    // Mono effect and flash off are set in separate tries, so a device that
                    // rejects one still gets the other settings.
                    params.setColorEffect(Camera.Parameters.EFFECT_MONO);
                } catch (Exception e) {
                    Utils.show(e);
                }
                try {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                } catch (Exception e) {
                    Utils.show(e);
                }
                try {
                    // With autofocus turned off in preferences and zoom supported, a manual zoom
                    // bar is shown. The stored level defaults to two thirds of the maximum, so a
                    // max of 60 gives 40. Otherwise continuous-picture focus is used and the bar
                    // is hidden.
                    if (!sharedPreferences.getBoolean("KEY_AUTO_FOCUS_OCR", true) && params.isZoomSupported()) {
                        int zoom = sharedPreferences.getInt("KEY_ZOOM_LEVEL", params.getMaxZoom() * 2 / 3);
                        params.setZoom(zoom);
                        sbZoom.setMax(params.getMaxZoom());
                        sbZoom.setKeyProgressIncrement(1);
                        sbZoom.setProgress(params.getZoom());
                        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int zoom, boolean b) {
                                // Progress 0 is neither saved nor applied. Other values are stored
                                // and applied, by smooth zoom where the camera supports it and by
                                // setting the parameters again where it does not.
                                if (zoom >= 1) {
                                    try {
                                        sharedPreferences.edit().putInt("KEY_ZOOM_LEVEL", zoom).commit();
                                        if (params.isSmoothZoomSupported()) {
                                            camera.startSmoothZoom(zoom);
                                        } else {
                                            params.setZoom(zoom);
                                            camera.setParameters(params);
                                        }
                                    } catch (Exception e) {
                                        Utils.show(Utils.getException(e));
                                    }
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });
                        sbZoom.setVisibility(View.VISIBLE);
                    } else {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        sbZoom.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    Utils.show(e);
                }

                try {
                    // Applies every change collected in params in one call; failures are only
                    // logged.
                    camera.setParameters(params);
                } catch (Exception e) {
                    Utils.show(e);
                }
            }
        } catch (Exception e) {
            Utils.show(Utils.getException(e));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // Stops the preview when the surface goes away, for example when the switch hides it;
            // the source itself is released only in onDestroy.
            cameraSource.stop();
        } catch (Exception e) {
            Utils.show(Utils.getException(e));
        }
    }

    public final void initialiseDetectorsAndSources() {
        try {
            // Starting the clock at setup time means the first live detection is accepted only
            // after one second has passed.
            lastDetectionTime = System.currentTimeMillis();
            // Requests a 1920 by 1080 preview with autofocus and feeds its frames to
            // textRecognizer, whose processor is set below.
            cameraSource = new CameraSource.Builder(this, textRecognizer).setRequestedPreviewSize(1920, 1080).setAutoFocusEnabled(true).build();
            surfaceView.getHolder().addCallback(this);
            textRecognizer.setProcessor(new Detector.Processor<TextBlock>() {
                @Override
                public void release() {

                }

                @Override
                public void receiveDetections(Detector.Detections<TextBlock> detections) {
                    try {
                        // Handle at most one detection per second while scanning
                        if (swithScan.isChecked() && (System.currentTimeMillis() - lastDetectionTime) > 1000) {
                            // The timer resets even when the frame has no items, so a frame
                            // accepted at 1.2 seconds blocks the next update until 2.2 seconds.
                            lastDetectionTime = System.currentTimeMillis();
                            SparseArray<TextBlock> items = detections.getDetectedItems();
                            if (items.size() > 0) {
                                List<TextBlock> textBlocks = new ArrayList<>();
                                final List<Text> texts = new ArrayList<>();
                                for (int i = 0; i < items.size(); i++) {
                                    TextBlock textBlock = items.valueAt(i);
                                    textBlocks.add(textBlock);
                                }
                                for (int i = 0; i < textBlocks.size(); i++) {
                                    TextBlock textBlock = textBlocks.get(i);
                                    // Blocks are broken down into lines and then words so that
                                    // single words can be kept or dropped by position, unlike the
                                    // still-image path, which keeps whole blocks.
                                    List<? extends Text> lines = textBlock.getComponents();
                                    for (Text line : lines) {
                                        List<? extends Text> words = line.getComponents();
                                        for (Text text : words) {
                                            // Keep only words inside the scan area of the preview
                                            Rect rect = text.getBoundingBox();
                                            // A word is kept only if its whole box is inside; a
                                            // box with left 100 or bottom 1160 is dropped.
                                            if (rect.left >= 108 && rect.right <= 972 && rect.top >= 768 && rect.bottom <= 1152) {
                                                texts.add(text);
                                            }
                                        }
                                    }
                                }
                                // The text is shown through the same manageTextBlockes as still
                                // images. When every word was filtered out, the list is empty and
                                // the view keeps its earlier text.
                                topLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        manageTextBlockes(texts);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        Utils.show(e);
                    }
                }
            });

        } catch (Exception e) {
            Utils.show(Utils.getException(e));
        }
    }
}
