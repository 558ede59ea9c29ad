/*
 * Drives an Android TextToSpeech engine for two languages: English on the "from" side and one
 * other language, named by a code, on the "to" side. The OK button of the install alert sets
 * isTTSRequested and launches the voice-data check. The result reaches onTTSActivityResult, which
 * creates the engine with this object as its init listener. onInit fills both locale lists with
 * locales the engine can speak, picks one locale per side, and sets the availability flags. speak
 * then uses one of those locales, either at the current media volume or at a stored TTS volume.
 * Chosen locales are saved in SharedPreferences as ISO3 country codes, so later inits restore
 * them.
 */
package com.zalnotor.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.galdavia.af.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TTSUtils implements TextToSpeech.OnInitListener {

    public ComponentActivity mActivity;
    public SharedPreferences sharedPreferences;
    /**
     * Null until a passing voice-data check creates the engine, and null again after shutdown;
     * speak shows the install alert while it is null.
     */
    public TextToSpeech sTts = null;
    /**
     * Its callback passes the check activity's result code and data to onTTSActivityResult,
     * catching any exception through Utils.show.
     */
    public ActivityResultLauncher<Intent> ttsActivityResultLauncher;

    /**
     * Usable English locales and usable target-language locales; each successful onInit clears and
     * refills them, and the getters hand out these same lists.
     */
    public List<Locale> fromLocales, toLocales;
    /**
     * Kept in lower case, so the literal comparisons in onInit and the country switch in
     * getToLocale match it.
     */
    public String languageCode;

    public Locale fromLocale, toLocale;

    /**
     * Media volume saved before a fixed-volume utterance and put back in onDone; -1 means nothing
     * has been saved yet.
     */
    public int initialVolume = -1;
    public boolean isFromLanguageTTSAvailable, isToLanguageTTSAvailable, isTTSRequested;

    /**
     * If languageCode is null, toLowerCase throws before the lists and launcher are assigned;
     * Utils.show reports it and the fields stay at their defaults.
     */
    public TTSUtils(ComponentActivity activity, String languageCode, SharedPreferences sharedPreferences) {
        try {
            this.mActivity = activity;
            this.languageCode = languageCode.toLowerCase();
            this.sharedPreferences = sharedPreferences;
            fromLocales = new ArrayList<>();
            toLocales = new ArrayList<>();
            isTTSRequested = false;
            ttsActivityResultLauncher = Utils.getActivityResultLauncher(mActivity, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        onTTSActivityResult(result.getResultCode(), result.getData());
                    } catch (Exception e) {
                        Utils.show(e);
                    }
                }
            });
        } catch (Exception e) {
            Utils.show(e);
        }
    }

    /**
     * Clears sTts after shutting the engine down, so a second call does nothing and speak sees no
     * engine.
     */
    public void shutdown() {
        try {
            if (sTts != null) {
                sTts.shutdown();
                sTts = null;
            }
        } catch (Exception e) {
            Utils.show(e);
        }
    }

    public List<Locale> getEnglishLocales() {
        return fromLocales;
    }

    public List<Locale> getOtherLocales() {
        return toLocales;
    }

    /**
     * Gives -1 when no locale is selected or the selected one is not in the current list.
     */
    public int getEnglishSelectedLocaleIndex() {
        return fromLocales.indexOf(fromLocale);
    }

    public int getOtherSelectedLocaleIndex() {
        return toLocales.indexOf(toLocale);
    }

    /**
     * Ignores indexes outside the list. A valid index changes the selection and writes its ISO3
     * country with commit, which getFromLocale reads on the next init.
     */
    public void setEnglishLocaleIndex(int i) {
        try {
            if (i >= 0 && i < fromLocales.size()) {
                fromLocale = fromLocales.get(i);
                sharedPreferences.edit().putString("KEY_FROM_ISO3_COUNTRY", fromLocale.getISO3Country()).commit();
            }
        } catch (Exception e) {
            Utils.show(e);
        }
    }

    public void setOtherLocaleIndex(int i) {
        try {
            if (i >= 0 && i < toLocales.size()) {
                toLocale = toLocales.get(i);
                sharedPreferences.edit().putString("KEY_TO_ISO3_COUNTRY", toLocale.getISO3Country()).commit();
            }
        } catch (Exception e) {
            Utils.show(e);
        }
    }

    /**
     * Matches by country only, since onInit lets only English locales into fromLocales. The order
     * of preference is the saved country, then the default locale's country if that locale is
     * English, then GBR, then USA, then the first entry. It returns null only when the list is
     * empty or an exception occurs. Example: nothing saved, default en_IN, list [en_GB, en_US,
     * en_IN] gives en_IN.
     */
    public final Locale getFromLocale(Locale defaultLocale) {

        Locale fromLocale = null;
        try {
            String fromISO3Country = sharedPreferences.getString("KEY_FROM_ISO3_COUNTRY", null);
            if (fromISO3Country != null) {
                for (int i = 0; i < fromLocales.size(); i++) {
                    if (fromISO3Country.equalsIgnoreCase(fromLocales.get(i).getISO3Country())) {
                        fromLocale = fromLocales.get(i);
                        break;
                    }
                }
            } else if ("en".equalsIgnoreCase(defaultLocale.getLanguage())) {
                String defaultISO3Country = defaultLocale.getISO3Country();
                for (int i = 0; i < fromLocales.size(); i++) {
                    if (defaultISO3Country.equalsIgnoreCase(fromLocales.get(i).getISO3Country())) {
                        fromLocale = fromLocales.get(i);
                        break;
                    }
                }
            }

            if (fromLocale == null) {
                for (int i = 0; i < fromLocales.size(); i++) {
                    if ("GBR".equalsIgnoreCase(fromLocales.get(i).getISO3Country())) {
                        fromLocale = fromLocales.get(i);
                        break;
                    }
                }
            }

            if (fromLocale == null) {
                for (int i = 0; i < fromLocales.size(); i++) {
                    if ("USA".equalsIgnoreCase(fromLocales.get(i).getISO3Country())) {
                        fromLocale = fromLocales.get(i);
                        break;
                    }
                }
            }

            if (fromLocale == null && fromLocales.size() > 0) {
                fromLocale = fromLocales.get(0);
            }
        } catch (Exception e) {
            Utils.show(e);
        }
        return fromLocale;
    }

    /**
     * Resolves like getFromLocale, but the default locale counts only if its language equals
     * languageCode, and the fixed fallback country depends on the language. Example: "bn" with
     * nothing saved and default en_US finds no match, so it picks IND and returns a bn locale with
     * country IND if one is listed, otherwise the first entry.
     */
    public final Locale getToLocale(Locale defaultLocale, String languageCode) {
        String country = null;
        Locale toLocale = null;

        try {
            String toISO3Country = sharedPreferences.getString("KEY_TO_ISO3_COUNTRY", null);

            if (toISO3Country != null) {
                for (int i = 0; i < toLocales.size(); i++) {
                    if (toISO3Country.equalsIgnoreCase(toLocales.get(i).getISO3Country())) {
                        toLocale = toLocales.get(i);
                        break;
                    }
                }
            } else if (languageCode.equalsIgnoreCase(defaultLocale.getLanguage())) {
                String defaultISO3Country = defaultLocale.getISO3Country();
                for (int i = 0; i < toLocales.size(); i++) {
                    if (defaultISO3Country.equalsIgnoreCase(toLocales.get(i).getISO3Country())) {
                        toLocale = toLocales.get(i);
                        break;
                    }
                }
            }

            if (toLocale == null) {
                // The switch is case-sensitive and onInit passes the lowercased, remapped code;
                // any other language leaves country null and goes straight to the first entry.
                switch (languageCode) {
                    case "ur":
                        country = "PAK";
                        break;

                    case "fr":
                        country = "FRA";
                        break;

                    case "bn":
                    case "pa":
                        country = "IND";
                        break;

                    case "zh":
                        country = "CHN";
                        break;
                }

                if ((country != null)) {
                    for (int i = 0; i < toLocales.size(); i++) {
                        if (country.equalsIgnoreCase(toLocales.get(i).getISO3Country())) {
                            toLocale = toLocales.get(i);
                            break;
                        }
                    }
                }
            }

            if (toLocale == null && toLocales.size() > 0) {
                toLocale = toLocales.get(0);
            }
        } catch (Exception e) {
            Utils.show(e);
        }
        return toLocale;
    }

    /**
     * Runs after onTTSActivityResult builds the engine; a failed init offers installation, which
     * proceeds only if isTTSRequested is set.
     */
    @Override
    public void onInit(int status) {
        try {
            if (status != TextToSpeech.SUCCESS) {
                installTTSData();
            } else {
                fromLocales.clear();
                toLocales.clear();

                Locale[] locales = Locale.getAvailableLocales();

                // "ne" is served with Hindi voices and "tl" with "fil" voices; the mapped code
                // filters toLocales and is what getToLocale receives.
                String toLanguage = languageCode;
                if ("ne".equals(toLanguage)) {
                    toLanguage = "hi";
                } else if ("tl".equals(toLanguage)) {
                    toLanguage = "fil";
                }

                for (int i = 0; i < locales.length; i++) {
                    try {
                        Locale locale = locales[i];
                        String isoCode = locale.getISO3Country();
                        // The inner try stops one locale whose getISO3Country throws from aborting
                        // the scan. The length and digit checks drop empty and numeric country
                        // codes, so every listed locale has a three-letter country to save and
                        // match.
                        if (isoCode.length() == 3 && !isoCode.matches(".*[0-9].*")) { //making sure locale is valid
                            int result = sTts.isLanguageAvailable(locale);
                            // When languageCode is "en", every match lands in fromLocales and
                            // toLocales stays empty.
                            if (result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_AVAILABLE || result == TextToSpeech.LANG_AVAILABLE) {
                                if ("en".equalsIgnoreCase(locale.getLanguage())) {
                                    fromLocales.add(locale);
                                } else if (toLanguage.equalsIgnoreCase(locale.getLanguage())) {
                                    toLocales.add(locale);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Utils.show(e);
                    }
                }

                Locale defaultLocale = null;
                // getDefaultVoice exists from API 21; before that, or when it returns null, the
                // device default locale is used.
                if (Build.VERSION.SDK_INT >= 21) {
                    Voice voice = sTts.getDefaultVoice();
                    if (voice != null) {
                        defaultLocale = voice.getLocale();
                    }
                }
                if (defaultLocale == null) {
                    defaultLocale = Locale.getDefault();
                }

                fromLocale = getFromLocale(defaultLocale);
                toLocale = getToLocale(defaultLocale, toLanguage);

                // A side with no selected locale needs installation if any platform locale of that
                // language reports LANG_MISSING_DATA. Both scans set the same flag, so
                // installTTSData runs at most once here.
                boolean isInstallationReuired = false;
                if (toLocale == null) {
                    for (int i = 0; i < locales.length; i++) {
                        try {
                            Locale locale = locales[i];
                            if (toLanguage.equalsIgnoreCase(locale.getLanguage())) {
                                int result = sTts.isLanguageAvailable(locale);
                                if (result == TextToSpeech.LANG_MISSING_DATA) {
                                    isInstallationReuired = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Utils.show(e);
                        }
                    }
                }

                if (fromLocale == null) {
                    for (int i = 0; i < locales.length; i++) {
                        try {
                            Locale locale = locales[i];
                            if ("en".equalsIgnoreCase(locale.getLanguage())) {
                                int result = sTts.isLanguageAvailable(locale);
                                if (result == TextToSpeech.LANG_MISSING_DATA) {
                                    isInstallationReuired = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Utils.show(e);
                        }
                    }
                }

                if (isInstallationReuired) {
                    installTTSData();
                }

                // These flags are only refreshed on a successful init; until then they keep their
                // previous values, false on a new object.
                isToLanguageTTSAvailable = toLocale != null;
                isFromLanguageTTSAvailable = fromLocale != null;
            }
        } catch (Exception e) {
            // Exceptions here are only printed, unlike the other methods, which show or log them.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until isTTSRequested is true. When it is, it opens the engine's installer if
     * the device is online, or shows the offline alert otherwise.
     */
    public void installTTSData() {
        try {
            if (isTTSRequested) {
                if (Utils.isDeviceOnline(mActivity)) {
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    mActivity.startActivity(installIntent);
                } else {
                    showOfflineAlert();
                }
            }
        } catch (Exception e) {
            LogUtils.log(mActivity, e);
        }
    }

    public boolean isFromLanguageTTSAvailable() {
        return isFromLanguageTTSAvailable;
    }

    public boolean isToLanguageTTSAvailable() {
        return isToLanguageTTSAvailable;
    }

    /**
     * Without an activity to handle the check, it shows the not-supported message; other
     * exceptions are only logged.
     */
    public void checkTTSEngine() {
        try {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            ttsActivityResultLauncher.launch(checkIntent);
        } catch (Exception e) {
            if (e instanceof ActivityNotFoundException) {
                Utils.showAlertMessage(mActivity, mActivity.getString(R.string.pronounce_not_supported));
            } else {
                LogUtils.log(mActivity, e);
            }
        }
    }

    /**
     * On CHECK_VOICE_DATA_PASS it shuts down any old engine before creating a new one, so only the
     * newest engine triggers onInit. Any other result code offers installation.
     */
    public final void onTTSActivityResult(int resultCode, Intent data) {
        try {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                shutdown();
                sTts = new TextToSpeech(mActivity, this);
            } else {
                installTTSData();
            }
        } catch (Exception e) {
            Utils.show(e);
        }
    }

    /**
     * Yes opens the wireless settings screen; No only dismisses the dialog.
     */
    public void showOfflineAlert() {
        Utils.showAlertMessage(mActivity, mActivity.getString(R.string.go_online_request),
                mActivity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        } catch (Exception e) {
                            Utils.show(e);
                        }
                    }
                }, mActivity.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    public TextToSpeech getTextToSpeech() {
        return sTts;
    }

    /**
     * Sets isTTSRequested before checking, so a failed check or a failed init can go on to
     * installTTSData.
     */
    public void showCheckTTSEngineAlert() {
        Utils.showAlertMessage(mActivity, mActivity.getString(R.string.message_install_tts_engine),
                mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isTTSRequested = true;
                        checkTTSEngine();
                    }
                });
    }

    /**
     * Speaks only when both the engine and the chosen side's locale exist; otherwise it shows the
     * install alert. Missing voice data also shows the alert, and LANG_NOT_SUPPORTED speaks
     * nothing.
     */
    public void speak(String text, boolean isFromLocale) {
        try {
            TextToSpeech tts = getTextToSpeech();

            Locale locale = isFromLocale ? fromLocale : toLocale;

            if (tts != null && locale != null) {
                Utils.show(text + " : " + locale.getLanguage() + " : " + locale.getISO3Country());
                int result;
                try {
                    result = tts.isLanguageAvailable(locale);
                } catch (Exception e) {
                    // A failed query counts as LANG_NOT_SUPPORTED, so it speaks nothing and shows
                    // no alert.
                    result = TextToSpeech.LANG_NOT_SUPPORTED;
                }
                // The availability of the locale is checked again before each utterance, since the
                // installed voices can change after init.
                switch (result) {
                    case TextToSpeech.LANG_MISSING_DATA:
                        showCheckTTSEngineAlert();
                        break;

                    case TextToSpeech.LANG_NOT_SUPPORTED:
                        break;

                    case TextToSpeech.LANG_AVAILABLE:
                    case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                    case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                        tts.setLanguage(locale);

                        AudioManager am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
                        int maxV = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int currentV = am.getStreamVolume(AudioManager.STREAM_MUSIC);

                        // With this preference on, which it is by default, the current media
                        // volume is used. Speech starts only if that volume is between 33 and 85
                        // percent of the maximum, or equals the saved VOLUME_PERCENT; otherwise
                        // the volume popup takes over. Example: max 15 and current 4 give 4*100/15
                        // = 26 in integer math, so the popup shows unless 26 was saved; current 10
                        // gives 66, which speaks.
                        if (sharedPreferences.getBoolean("KEY_MEIDA_VOLUME_AS_TTS", true)) {
                            int percentV = currentV * 100 / maxV;
                            int originalPercentV = sharedPreferences.getInt("VOLUME_PERCENT", 0);
                            if ((percentV >= 33 && percentV <= 85) || originalPercentV == percentV) {
                                if (Build.VERSION.SDK_INT >= 21) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
                                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, null);
                                } else {
                                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                                }
                            } else {
                                Utils.showTTSVolumePopup(mActivity, sharedPreferences, am, tts,
                                        "VOLUME_PERCENT", text, percentV, maxV);
                            }
                        } else {
                            // The volume is saved only while idle, so an utterance cut off by
                            // QUEUE_FLUSH does not record the raised TTS level as the volume to
                            // restore.
                            if (!tts.isSpeaking()) {
                                initialVolume = currentV;
                            }
                            // Each call replaces the listener. onDone restores the saved media
                            // volume, and errors during that restore are dropped.
                            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                                @Override
                                public void onStart(String utteranceId) {

                                }

                                @Override
                                public void onDone(String utteranceId) {
                                    try {
                                        if ((initialVolume >= 0)) {
                                            am.setStreamVolume(AudioManager.STREAM_MUSIC, initialVolume, 0);
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onError(String utteranceId) {

                                }
                            });

                            // The stored percentage is clamped to 0..100 and scaled to the
                            // stream's range. Example: max 15 at 50 percent gives 7.5, rounded to
                            // 8.
                            int ttsVolume = sharedPreferences.getInt("KEY_TTS_VOLUME", 50);
                            ttsVolume = Math.min(100, Math.max(0, ttsVolume));
                            int ttsCallVolume = Math.round(maxV * ttsVolume / 100.0f);
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, ttsCallVolume, 0);

                            if (Build.VERSION.SDK_INT >= 21) {
                                Bundle bundle = new Bundle();
                                bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
                                // An utterance id is passed so progress callbacks, including
                                // onDone, can fire for this utterance.
                                tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                            } else {
                                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                            }
                        }
                        break;
                }
            } else {
                // A missing engine or an unselected locale for the requested side leads to the
                // install prompt.
                showCheckTTSEngineAlert();
            }
        } catch (Exception e) {
            LogUtils.log(mActivity, e);
        }
    }
}
