/*
 * Shows a small dictionary popup for one word and lets the user speak it, copy it, add it to or
 * remove it from a study plan, or open full details. onCreate wires the views and listeners, then
 * opens the DatabaseAccessor on a background task. Only when that task finishes does it read the
 * launching intent through showSharedText. That call retries briefly, then hands the text to
 * setText, which fills the field, runs showMeanings and only then attaches the text watcher.
 * showMeanings sets isEnglishMode, and the study-plan button and both speak buttons branch on that
 * flag, so they act on the most recent lookup.
 */
package com.galdavia.af;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.ui.ClearableEditText;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.LogUtils;
import com.zalnotor.utils.MyAsyncTask;
import com.zalnotor.utils.TTSUtils;
import com.zalnotor.utils.Utils;
import com.zalnotor.viewcontroller.WordDetailsViewController;

import java.io.File;
import java.util.Locale;

import org.json.JSONArray;

public class PopupActivity extends AppCompatActivity
{
	/**
	 * Set on the background task in onCreate, or lazily by showMeanings if a lookup comes first;
	 * onDestroy closes it and sets it to null.
	 */
	public DatabaseAccessor databaseAccessor;
	public Button           addToStudyPlanButton;
	public LinearLayout adContainer      ;
	public ClearableEditText              etWord;
	public TextView                       tvMeaning      ;
	public View                           buttonSpeakTop ;
	public View                           buttonSpeak    ;
	public View                           buttonCopy     ;
	public View                           buttonDisableCopyScanner     ;
	public SharedPreferences              sharedPreferences;
	/**
	 * Holds the comma-joined meanings of the last lookup, or null when nothing was found; the copy
	 * button does nothing while it is null.
	 */
	public String                         meaning;
	/**
	 * Holds the untrimmed text last set or typed; the copy button pairs it with meaning.
	 */
	public String                         word;
	public String                         languageCode;
	public String                         addToStudyPlan;
	public String                         removeFromStudyPlan;
	public String                         packageName;
	public int 						  backgroundIndex;
	/**
	 * Set by showMeanings. True selects the English word and study-plan calls (getDataFromWord,
	 * isInStudyPlan); false selects the "Other" variants. It also picks which text-to-speech
	 * language each speak button checks.
	 */
	public boolean                        isEnglishMode;
	/**
	 * True when the package name ends with an entry of Constants.ENGLISH_LIKE_CHAR_SET. In that
	 * case the regex test cannot tell the languages apart, so showMeanings tries the English table
	 * first and falls back to the other one.
	 */
	public boolean                        isCharsetSimilarToEnglish;
	
	/**
	 * Only onTextChanged acts. It re-runs the lookup synchronously on the UI thread for every
	 * edit. setText attaches it only after its own programmatic change, so that change does not
	 * trigger a second lookup.
	 */
	public final TextWatcher textWatcher = new TextWatcher()
	{
		
		/* (non-Javadoc)
		 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
		 */
		
		@Override
		public void afterTextChanged(Editable s)
		{
		}
		
		/* (non-Javadoc)
		 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
		 */
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		
		/* (non-Javadoc)
		 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
		 */
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			try
			{
				// Assigns word before the lookup, so the copy button always pairs the meaning with
				// the text currently in the field.
				showMeanings(PopupActivity.this.word = PopupActivity.this.etWord.getText().toString());
			}
			catch (Exception e)
			{
				Utils.show(e);
			}
			
		}
		
	};
	
	/**
	 * Created in onCreate with the language code, checked once the database is ready, and shut
	 * down in onDestroy.
	 */
	public TTSUtils ttsUtils;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);

			setContentView(R.layout.popup_activity);
			
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			
			meaning = null;
			packageName = this.getPackageName();
			// languageCode is the last segment of the package name; for example,
			// "com.galdavia.af" gives "af".
			languageCode = packageName.substring(packageName.lastIndexOf(".") + 1);
			ttsUtils=new TTSUtils(this, this.languageCode, this.sharedPreferences);
			
			isCharsetSimilarToEnglish = false;
			
			addToStudyPlan = getString(R.string.add_to_study_plan);
			removeFromStudyPlan = getString(R.string.remove_from_study_plan);
			
			// This is a suffix match against the whole package name, and the loop stops at the
			// first entry that matches.
			for(int i = 0; i < Constants.ENGLISH_LIKE_CHAR_SET.length; i++)
			{
				if(packageName.endsWith( Constants.ENGLISH_LIKE_CHAR_SET[i]))
				{
					isCharsetSimilarToEnglish = true;
					break;
				}
			}
			
			adContainer = (LinearLayout) findViewById(R.id.linearLayout);
			Utils.hideAd(adContainer);

			this.etWord = (ClearableEditText) findViewById(R.id.et_word);
			this.tvMeaning = (TextView) findViewById(R.id.tv_meaning);
			this.buttonSpeakTop = findViewById(R.id.button_text_to_speech_top);
			this.buttonSpeak = findViewById(R.id.button_text_to_speech);
			this.buttonCopy = findViewById(R.id.button_copy);
			this.addToStudyPlanButton = (Button) findViewById(R.id.button_add_to_studyplan);
			buttonDisableCopyScanner = findViewById(R.id.button_disable_copy_scanning);

			// Clears KEY_IS_POPUP_ACTIVITY_PENDING as soon as the popup is created; commit writes
			// the change synchronously.
			sharedPreferences.edit().putBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", false).commit();

			backgroundIndex= sharedPreferences.getInt("KEY_BACKGROUND_INDEX_20", 19);
			
			// Any touch that reaches the main layout closes the popup. Returning false leaves the
			// event unconsumed.
			findViewById(R.id.main_layout).setOnTouchListener(new View.OnTouchListener()
			{
					public boolean onTouch(View vw, MotionEvent eve)
					{
					finish();
					return false;
				    }
			});
			
			findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener()
				{

				    public void onClick(View v)
					{
					PopupActivity.this.finish();
				    }
			
				});
			
			// Passes the current field text to DictionaryActivity as an ACTION_SEND intent with
			// EXTRA_TEXT, the same form getText accepts, then closes the popup.
			findViewById(R.id.button_details).setOnClickListener(new View.OnClickListener()
				{

				    public void onClick(View v)
					{
					Intent intent=new Intent(PopupActivity.this, DictionaryActivity.class);
					intent.setAction(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, PopupActivity.this.etWord.getText().toString());

					PopupActivity.this.startActivity(intent);
					
					PopupActivity.this.finish();
				    }
			
				});

			// Toggles study-plan membership for the trimmed field text. The lookup and the write
			// run on a background task, and onPostExecute updates the button on the UI thread. The
			// tables used (English or Other) follow isEnglishMode as left by the last showMeanings
			// call.
			addToStudyPlanButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
                        try
                        {
                            String word = etWord.getText().toString();

                            // getText().toString() gives a non-null string, and only non-empty
                            // text is trimmed. For example, "  " becomes "", which fails the next
                            // check and shows the "no text" toast.
                            if(word != null && word.length() > 0)
                            {
                                word = word.trim();
                            }

                            if(word.length() > 0)
                            {
                                // Copies the text into a final local so the anonymous task can
                                // read it.
                                final String newText=word;

                                if(isEnglishMode)
                                {
                                    new MyAsyncTask()
                                    {
                                        public String[] detailsInfo;
                                        public String buttonText="";

                                        @Override
                                        public void doInBackground()
                                        {
                                            try
                                            {
                                                if (newText != null&&newText.length() > 0)
                                                    detailsInfo = databaseAccessor.getDataFromWord(newText, false, false, false, false);

                                                if (detailsInfo != null)
                                                {
                                                    if (!databaseAccessor.isInStudyPlan(newText))
                                                    {
                                                        // The entry is stored under detailsInfo[0] with the
                                                        // word and the current time. The membership check
                                                        // above uses the text, but removal uses
                                                        // detailsInfo[0].
                                                        databaseAccessor.addToStudyPlan(detailsInfo[0], newText, System.currentTimeMillis());

                                                        // The label always offers the next action: after
                                                        // adding, the button reads "remove".
                                                        buttonText = removeFromStudyPlan;
                                                    }
                                                    else
                                                    {
                                                        databaseAccessor.removeFromStudyPlan(detailsInfo[0]);

                                                        buttonText = addToStudyPlan;
                                                    }
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                // Failures are only logged here; onPostExecute then
                                                // acts on whatever detailsInfo holds.
                                                LogUtils.log(PopupActivity.this, e);
                                            }
                                        }

                                        @Override
                                        public void onPostExecute()
                                        {
                                            try
                                            {
                                                if (detailsInfo != null)
                                                {
                                                    addToStudyPlanButton.setText(buttonText);
                                                    addToStudyPlanButton.setEnabled(true);
                                                }
                                                else
                                                {
                                                    // No entry was found, so the button stays disabled
                                                    // until a later lookup succeeds.
                                                    addToStudyPlanButton.setEnabled(false);
                                                    Utils.showToast(PopupActivity.this, getString(R.string.message_no_word_found), Toast.LENGTH_SHORT);
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                Utils.show(e);
                                            }
                                        }

                                        @Override
                                        public void onPreExecute()
                                        {
                                        }
                                    }.start();
                                }
                                else
                                {
                                    // Follows the same toggle flow on the non-English tables.
                                    new MyAsyncTask()
                                    {
                                        public String[] detailsInfo;
                                        public String buttonText="";

                                        @Override
                                        public void doInBackground()
                                        {
                                            try
                                            {
                                                detailsInfo = databaseAccessor.getDataFromOtherWord(newText,false,false);

                                                if (detailsInfo != null)
                                                {
                                                    if (!databaseAccessor.isInStudyPlanOther(newText))
                                                    {
                                                        databaseAccessor.addToStudyPlanOther(detailsInfo[0], newText, System.currentTimeMillis());

                                                        buttonText =removeFromStudyPlan;
                                                    }
                                                    else
                                                    {
                                                        databaseAccessor.removeFromStudyPlanOther(detailsInfo[0]);

                                                        buttonText = addToStudyPlan;
                                                    }
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                LogUtils.log(PopupActivity.this, e);
                                            }
                                        }

                                        @Override
                                        public void onPostExecute()
                                        {
                                            try
                                            {
                                                if (detailsInfo != null)
                                                {
                                                    addToStudyPlanButton.setText(buttonText);
                                                    addToStudyPlanButton.setEnabled(true);
                                                }
                                                else
                                                {
                                                    addToStudyPlanButton.setEnabled(false);
                                                    Utils.showToast(PopupActivity.this, getString(R.string.message_no_word_found), Toast.LENGTH_SHORT);
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                Utils.show(e);
                                            }
                                        }

                                        @Override
                                        public void onPreExecute()
                                        {
                                        }
                                    }.start();
                                }
                            }
                            else
                            {
                                Utils.showToast(PopupActivity.this, getString(R.string.message_no_text_to_add_to_study_plan), Toast.LENGTH_LONG);
                            }
                        }
                        catch (Exception e)
                        {
                            Utils.show(e);
                        }
					}
				});
			
			// Asks for confirmation first. "Yes" turns ENABLE_COPY_SCANNER off and calls
			// Utils.manageClipboardAndNotificationbar to apply the setting, ignoring any
			// exception. "No" does nothing.
			buttonDisableCopyScanner.setOnClickListener(new View.OnClickListener()
				{

				    public void onClick(View v)
					{
						Utils.showAlertMessage(
								PopupActivity.this,
								PopupActivity.this.getString(R.string.confirmation_disable_copy_scanning),
								PopupActivity.this.getString(R.string.yes),
								new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										try
										{
											PopupActivity.this.sharedPreferences.edit().putBoolean("ENABLE_COPY_SCANNER",false).commit();

											Utils.manageClipboardAndNotificationbar(PopupActivity.this);
										}
										catch (Exception e)
										{

										}
									}
								},
								PopupActivity.this.getString(R.string.no),
								new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog, int which)
									{}
								}
						);
				    }
			
				});

			// Speaks the trimmed field text. In English mode the word is in the "from" language,
			// so from-language support is checked; otherwise to-language support is checked.
			// isEnglishMode is passed through to speak.
			buttonSpeakTop.setOnClickListener(new View.OnClickListener()
				{
					
				    @Override public void onClick(View v)
					{
					try
						{
							String text = PopupActivity.this.etWord.getText().toString().trim();

							if(text.length() > 0)
							{

								if(isEnglishMode)
								{
									if (ttsUtils.isFromLanguageTTSAvailable())
									{
										ttsUtils.speak(text, isEnglishMode);
									}
									else
									{
										Utils.showToast(PopupActivity.this, getString(R.string.message_configure_text_to_speech_engine_properly), Toast.LENGTH_LONG);
									}
								}
								else
								{
									if (ttsUtils.isToLanguageTTSAvailable())
									{
										ttsUtils.speak(text, isEnglishMode);
									}
									else
									{
										Utils.showToast(PopupActivity.this, String.format(getString(R.string.text_to_speech_engine_for_this_language_not_found_on_your_device), getString(R.string.language_name)), Toast.LENGTH_LONG);
									}
								}
							}
						}
					catch(Exception e)
						{
							Utils.show(e);
						}
					
				    }
					
				});
			
			// The meaning is in the opposite language from the word, so both the availability
			// check and the flag passed to speak are inverted. For example, in English mode it
			// checks to-language support and passes false.
			buttonSpeak.setOnClickListener(new View.OnClickListener()
				{
					
				    @Override public void onClick(View v)
					{
					try
						{
						String text = PopupActivity.this.tvMeaning.getText().toString();

							if(text.length() > 0)
							{

								if(!isEnglishMode)
								{
									if (ttsUtils.isFromLanguageTTSAvailable())
									{
										ttsUtils.speak(text, !isEnglishMode);
									}
									else
									{
										Utils.showToast(PopupActivity.this, getString(R.string.message_configure_text_to_speech_engine_properly), Toast.LENGTH_LONG);
									}
								}
								else
								{
									if (ttsUtils.isToLanguageTTSAvailable())
									{
										ttsUtils.speak(text, !isEnglishMode);
									}
									else
									{
										Utils.showToast(PopupActivity.this, String.format(getString(R.string.text_to_speech_engine_for_this_language_not_found_on_your_device), getString(R.string.language_name)), Toast.LENGTH_LONG);
									}
								}
							}
						}
					catch(Exception e)
						{
							Utils.show(e);
						}
					
				    }
					
				});
			
			// Copies "word : meaning", for example "x : a, b", only after a lookup that found
			// something; exceptions are ignored.
			buttonCopy.setOnClickListener(new View.OnClickListener()
				{
					
				    @Override public void onClick(View v)
					{
					try
						{
						if (meaning != null)
							{
								copyText(word + " : " + meaning);
							
								Toast.makeText(PopupActivity.this, R.string.copied, Toast.LENGTH_LONG).show();
							}
						}
					catch(Exception e)
						{
							
						}
					
				    }
					
				});
			
			// Builds the hint from both language codes. For example, a package ending in ".af"
			// inserts "'EN'/'AF'" into the enter_word_here format.
			etWord.setHint(String.format(getString(R.string.enter_word_here), "'EN'/'" + packageName.substring(packageName.lastIndexOf(".") + 1).toUpperCase(Locale.ENGLISH) + "'"));
			
			// Opens the database off the main thread. The intent is read only in onPostExecute, so
			// the first lookup from showSharedText normally finds the accessor ready.
			new MyAsyncTask(){

					@Override
					public void doInBackground()
					{
						try
						{
							databaseAccessor = new DatabaseAccessor(PopupActivity.this);
						}
						catch(Exception e)
						{
							Utils.show(e);
						}
					}

					@Override
					public void onPostExecute()
					{
						try
						{
							// A popup closed while the database opened is not shown; onDestroy ran
							// before the accessor was set, so it is closed here.
							if(isDestroyed())
							{
								if(databaseAccessor != null)
									databaseAccessor.closeDB();
								databaseAccessor = null;
								return;
							}
							Intent intent=getIntent();
							
							showSharedText(intent);

							// The button to disable copy scanning is shown only when
							// KEY_FROM_COPY_SCANNER_SERVICE is true in the intent.
							boolean fromCopyScanner=intent.getBooleanExtra("KEY_FROM_COPY_SCANNER_SERVICE", false);

							PopupActivity.this.buttonDisableCopyScanner.setVisibility(fromCopyScanner?View.VISIBLE:View.GONE);

							ttsUtils.checkTTSEngine();
						}
						catch(Exception e)
						{
							Utils.show(e);
						}
					}

					@Override
					public void onPreExecute()
					{
					}
				}.start();
		}
		catch(Exception e)
		{
			Utils.show(e);
		}
		
	}

	/**
	 * Starts FloatingViewAndClipboardService as the popup leaves the foreground, provided the
	 * show-icon preference is on, overlay permission needs no request and the service is not
	 * already running.
	 */
	@Override
	public void onPause()
	{
		try
		{
			if
			(

			     this.sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS)
					 &&
					 !Utils.shouldStartOverlayPermissionActivity(this)&&
			           !Utils.isServiceRunning(this, FloatingViewAndClipboardService.class)
			)
			{
				startService(new Intent(this, FloatingViewAndClipboardService.class));
			}

			super.onPause();
		}
		catch (Exception e)
		{
			Utils.show(e);
		}
	}
	
	/**
	 * Mirrors onPause by stopping the same service while the popup is visible, under the same
	 * preference and permission conditions.
	 */
	@Override
	public void onResume()
	{
		try
		{
			if
			(
					this.sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS)
							&&
							!Utils.shouldStartOverlayPermissionActivity(this)&&
							Utils.isServiceRunning(this, FloatingViewAndClipboardService.class)
			)
			{
				stopService(new Intent(this, FloatingViewAndClipboardService.class));
			}

			super.onResume();
		}
		catch (Exception e)
		{
			Utils.show(e);
		}
	}

	/**
	 * An existing instance handles a new intent here. The new intent is passed directly, because
	 * getIntent() still returns the original one.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		this.showSharedText(intent);
	}
	
	/**
	 * Closes the database and sets the accessor to null. super.onDestroy sits outside the try, so
	 * it runs even if closing fails.
	 */
	@Override
	public void onDestroy()
	{
		try
		{
			if(this.databaseAccessor != null)
			{
				this.databaseAccessor.closeDB();
				this.databaseAccessor = null;
			}

			ttsUtils.shutdown();
		}
		catch(Exception e)
		{
			Utils.show(e);
		}
		
		super.onDestroy();
	}
	
	
	/**
	 * Finds meanings for the text, shows them and sets the study-plan button. A result array with
	 * length 1 or less counts as "not found". Otherwise elements 1 to 19 are joined with ", ";
	 * element 0 is never shown. For example, a length of 4 gives "e1, e2, e3", and a length of 30
	 * stops after element 19.
	 */
	public final void showMeanings(String selectedText)
	{
		try
		{
			if(selectedText != null && selectedText.length() > 0)
			{
				selectedText = selectedText.trim();
			}
			
			// Read from KEY_MAX_NUMBER_OF_HISTORY_ENTRY (default 10000) and passed to both popup
			// lookups.
			int maxEntry = sharedPreferences.getInt("KEY_MAX_NUMBER_OF_HISTORY_ENTRY", 10000);

			try
			{
				// Opens the accessor here if the background task has not set it yet, so typing
				// before the task finishes still works.
				if(this.databaseAccessor == null)
				{
					this.databaseAccessor = new DatabaseAccessor(PopupActivity.this);
				}
			}
			catch(Exception e)
			{
				Utils.show(e);
			}

			JSONArray allFoundValues;
			
			// With a similar script, an English result with more than one element sets English
			// mode. Anything else switches to the other table, and that result is used even if it
			// is empty.
			if(isCharsetSimilarToEnglish)
			{
				allFoundValues = this.databaseAccessor.getDataFromWordForPopup(selectedText, maxEntry);

				if(allFoundValues.length() > 1)
				{
					isEnglishMode = true;
				}
				else
				{
					isEnglishMode = false;

					allFoundValues = this.databaseAccessor.getDataFromOtherWordForPopup(selectedText, maxEntry);
				}
			}
			else
			{
				// find() succeeds if P_ENG matches anywhere in the text, not only when it matches
				// the whole text.
				isEnglishMode=WordDetailsViewController.P_ENG.matcher(selectedText).find();

				if(isEnglishMode)
				{
					allFoundValues=this.databaseAccessor.getDataFromWordForPopup(selectedText, maxEntry);
				}
				else
				{
					allFoundValues=this.databaseAccessor.getDataFromOtherWordForPopup(selectedText, maxEntry);
				}
			}
			
			meaning = null;
			
			if(allFoundValues != null && allFoundValues.length() > 1)
			{
				for(int i = 1; i < Math.min(allFoundValues.length(),20);i++)
				{
					if(meaning == null)
					{
						meaning = allFoundValues.getString(i);
					}
					else
					{
						meaning = meaning.concat(", ").concat(allFoundValues.getString(i));
					}
				}
				
				// The button label reflects membership in the study-plan table that matches the
				// current mode.
				this.addToStudyPlanButton.setEnabled(true);

				if(isEnglishMode)
				{
					if (!databaseAccessor.isInStudyPlan(selectedText))
					{
						this.addToStudyPlanButton.setText(addToStudyPlan);
					}
					else
					{
						addToStudyPlanButton.setText(removeFromStudyPlan);
					}
				}
				else
				{
					if (!databaseAccessor.isInStudyPlanOther(selectedText))
					{
						this.addToStudyPlanButton.setText(addToStudyPlan);
					}
					else
					{
						addToStudyPlanButton.setText(removeFromStudyPlan);
					}
				}
			}
			else
			{
				// Nothing was found, so meaning stays null and the text view is cleared below.
				this.addToStudyPlanButton.setEnabled(false);
			}
			
			this.tvMeaning.setText((meaning == null)?"":meaning);
		}
		catch (Exception ex)
		{
			Utils.show(ex);
		}
	}
	
	public final void showSharedText(final Intent intent)
	{	
		// Starts with 20 retries. That allows up to 21 attempts over about one second (20 × 50 ms)
		// before falling back to empty text.
		this.showSText(intent,20);
	}

	// retries up to retriesLeft times, 50 ms apart, until the intent yields a text
	public final void showSText(final Intent intent, final int retriesLeft)
	{
		try
		{
			String text = getText(intent);

			if(text != null)
			{
				this.setText(text);
			}
			else
			{
				if(retriesLeft > 0)
				{
					// postDelayed on the field runs the retry later on the UI thread, with one
					// fewer retry left.
					this.etWord.postDelayed(new Runnable(){
							@Override
							public void run()
							{

								PopupActivity.this.showSText(intent,retriesLeft-1);
							}
						}, 50);
				}
				else
				{
					// Once retries run out, the field is cleared. This still goes through setText,
					// so the lookup runs and the watcher is attached.
					this.setText("");
				}
			}
		}
		catch (Exception e)
		{
			Utils.show(e);
		}
	}

	/**
	 * word keeps the raw text and the lookup uses it, while the field shows the initCap form with
	 * the cursor at the end. The watcher is added last, so this programmatic change does not
	 * trigger it.
	 */
	public final void setText(String text)
	{
		try
		{
			this.word=text;

			text=Utils.initCap(text);

			this.etWord.setText(text);
			this.etWord.setSelection(etWord.length());

			this.showMeanings(this.word);
			
			this.etWord.addTextChangedListener(textWatcher);
		}
		catch (Exception e)
		{
			Utils.show(e);
		}
	}

	/**
	 * Returns null for an unrecognised action or a missing extra, and that null drives the retries
	 * in showSText. SEND and PROCESS_TEXT extras are passed through Utils.getModifiedText; the
	 * custom clipboard action reads the clipboard instead. An exception, such as from missing
	 * extras, is reported and also yields null.
	 */
	public final String getText(Intent intent)
	{
		String text = null;

		try
		{
			Bundle extras = intent.getExtras();
			String action = intent.getAction();

			if(Intent.ACTION_SEND.equals(action))
			{
				if(extras.containsKey(Intent.EXTRA_TEXT))
				{
					text = Utils.getModifiedText(extras.getString(Intent.EXTRA_TEXT),true);
				}
			}
			else if(Intent.ACTION_PROCESS_TEXT.equals(action))
			{
				if(extras.containsKey(Intent.EXTRA_PROCESS_TEXT))
				{
					text = Utils.getModifiedText(extras.getString(Intent.EXTRA_PROCESS_TEXT),true);
				}
			}
			else if("com.dictionary.ur.action.clipboard_popup".equals(action))
			{
				text = Utils.getClipboardText(this, sharedPreferences);
			}
		}
		catch (Exception e)
		{
			Utils.show(e);
		}
		return text;
	}

	/**
	 * Stores the copy time in LAST_COPY_TIME, then places the text on the clipboard as a
	 * plain-text clip with an empty label.
	 */
	@SuppressLint({"NewApi"})
	public final void copyText(String text) throws Exception
	{
		sharedPreferences.edit().putLong("LAST_COPY_TIME",System.currentTimeMillis()).commit();
		
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("",text);
		clipboard.setPrimaryClip(clip);
	}
	
	/**
	 * Resolves database paths through the Application context, so this activity uses the same
	 * database location as the application.
	 */
	@Override
	public File getDatabasePath(String name)
	{
		return getApplication().getDatabasePath(name);
	}
	
}
