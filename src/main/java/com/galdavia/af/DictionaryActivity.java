/*
 * Runs the main screen of a single-language dictionary app, whose language comes from the last
 * segment of the package name. onCreate reads preferences, picks fonts, colors and theme from the
 * stored background index, wires the drawer and toolbar, and starts consent, ads and billing. A
 * posted permission check leads to initilizeDatabase, which builds the database on a background
 * task. Its post-execute step adds the tabs, and each tab's root manager is created on first
 * display. Preference changes and broadcast messages reach every created tab root manager.
 * finish() acts as the back handler and does nothing until isExitingOk is set after the database
 * is ready; forceFinish releases resources and really ends the activity.
 */
package com.galdavia.af;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zalnotor.adapters.ShareCopyAdapter;
import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.db.DatabaseHelper;
import com.zalnotor.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.zalnotor.languagehandlers.ArabicHandler;
import com.zalnotor.languagehandlers.BanglaHandler;
import com.zalnotor.languagehandlers.GujratiHandler;
import com.zalnotor.languagehandlers.HebrewHandler;
import com.zalnotor.languagehandlers.HindiHandler;
import com.zalnotor.languagehandlers.MarathiHandler;
import com.zalnotor.languagehandlers.StringHandler;
import com.zalnotor.languagehandlers.TamilHandler;
import com.zalnotor.listeners.ActivityResultListener;
import com.zalnotor.ui.ClearableAutoCompleteTextView;
import com.zalnotor.utils.AdManager;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.FontsOverride;
import com.zalnotor.utils.MyAsyncTask;
import com.zalnotor.utils.TTSUtils;
import com.zalnotor.utils.Utils;
import com.zalnotor.viewcontroller.TabRootManager;
import com.custom.tab.AbstractTabActivity;
import com.custom.tab.AbstractTabRootManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;
import com.google.common.collect.ImmutableList;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The activity listens to its own default SharedPreferences and to drawer item clicks, so one
 * change written anywhere in the app reaches onSharedPreferenceChanged and is then fanned out to
 * the tabs.
 */
public class DictionaryActivity extends AbstractTabActivity implements SharedPreferences.OnSharedPreferenceChangeListener,  NavigationView.OnNavigationItemSelectedListener{




	/**
	 * Requested only on API 33 and above, by getListGeneralPermissionsNeeded; on older devices
	 * that method returns an empty list, so the database starts at once.
	 */
	public static final String[]SDK_33_PERMISSIONS=new String[] { Manifest.permission.POST_NOTIFICATIONS };
	/**
	 * App start counts at which manageAutoPopups offers the rating dialog: when appStartCount is
	 * exactly 20 or 40 and rating is still enabled.
	 */
	public static final int [] RATING_PROMPT_INDEXES = new int[]{20,40};
	/**
	 * Drawable for each background index, read as BACKGROUND_RESOURCES[backgroundIndex]; it has 22
	 * entries and runs parallel to BACKGROUND_NAMES, so both arrays must grow together. An index
	 * outside 0..21 throws, and the surrounding catch leaves the background unset.
	 */
	public static final int [] BACKGROUND_RESOURCES = new int[]{
		R.drawable.background_6,
		R.drawable.background_5,
		R.drawable.background_15,
		R.drawable.background_5,
		R.drawable.background_5,
		R.drawable.background_5,
		R.drawable.background_9,
		R.drawable.background_10,
		R.drawable.background_12,
		R.drawable.background_13,
		R.drawable.background_14,
		R.drawable.background_16,
		R.drawable.background_15,
		R.drawable.background_2,
		R.drawable.background_3,
		R.drawable.background_4,
		R.drawable.background_7,
		R.drawable.background_8,
		R.drawable.background_18,
		R.drawable.background_19,
		R.drawable.background_20,
		R.drawable.background_21
		};
	/**
	 * Display label for each background index, kept in the same order and length as
	 * BACKGROUND_RESOURCES.
	 */
	public static final String [] BACKGROUND_NAMES = new String[]{
		"SUPER HERO",
		"FLATLY 1",
		"SOFT 1",
		"FLATLY 2",
		"PAPER",
		"CERULEAN",
		"FLATLY 3",
		"FLATLY 4",
		"BG12",
		"BG13",
		"BG14",
		"SOFT 2",
		"SOFT 3",
		"BG2",
		"BG3",
		"BG4",
		"BG7",
		"BG8",
		"DARK1",
		"LIGHT1",
		"DARK2",
		"LIGHT2"
		};
	public Typeface robotoCondensedLightTypeface;
	public Typeface robotoRegularTypeface;
	public Typeface robotoLightTypeface;
	/**
	 * Typeface for text in the app's other language, chosen once in onCreate: either the default
	 * or the bundled typeface.ttf asset, depending on the package suffix and on
	 * useDefaultFontForOtherLanguage.
	 */
	public Typeface toTypeface;
	/**
	 * Stays null for languages with no handler and whenever the default font is used, because it
	 * is only assigned in the custom-font branch of onCreate; getFormattedString and formatInput
	 * then return their input unchanged.
	 */
	public StringHandler stringHandler;
	public TTSUtils  ttsUtils;
	public LayoutInflater layoutInflater;
	/**
	 * Closed and set to null in onStop, closeAll and resetDatabase. It is created again by onStart
	 * after a stop, by getDatabaseAccessor on demand, and by showSharedText.
	 */
	public DatabaseAccessor databaseAccessor;
	
	/**
	 * IDSToPS, PSToIDS, PS_VALUES and PS_IDS are filled together by
	 * databaseAccessor.initTypeMapping; an empty IDSToPS after initialization triggers
	 * resetDatabase.
	 */
	public  final 	SparseArray<String> IDSToPS=new SparseArray<String>();
	public  final 	Map<String, Integer> PSToIDS=new HashMap<>();
	public  final 	List<String> 		PS_VALUES=new ArrayList<>();
	public  final 	List<Integer> 		PS_IDS=new ArrayList<>();
	/**
	 * Number of times each permission was put into a request list during this activity's life,
	 * stored as a decimal string. Once a count reaches 2 the permission is no longer requested, so
	 * the permission loops end.
	 */
	public  final 	Map<String,String> PERMISSION_REQCOUNT=new HashMap<>();

	
	
	public String languageCode;
	public LinearLayout adContainer;
	/**
	 * Defaults to 2 when no preference is stored; written back by setSelectedKeyboardIndex.
	 */
	public int selectedKeyboardIndex;
	
	public String packageName;
	public SharedPreferences sharedPreferences;
	/**
	 * Incremented and saved on every onCreate, so the first launch sees 1; it drives the rating
	 * prompt and the one-time ad notice in finish().
	 */
	public int appStartCount;
	public boolean showPhoneticsSymbol;
	public boolean showAntonyms;
	public boolean showExample;
	public boolean showBuiltinKeyboardPopup;
	public boolean isCharsetSimilarToEnglish;
	public boolean isBuiltInKeyboardAvailble;
	public boolean isHeavyVersion;
	public boolean isOtherLanguageSupportedByDevice;
	/**
	 * Set by onStop so that the next onStart reopens the database that onStop closed.
	 */
	public boolean isStoppedCalled;
	public boolean showDef;
	public boolean isWordAdded;
	public boolean showAddedWordInWordSuggestion;
	public boolean enableLinks;
	public boolean isOtherTabInitialized;
	public boolean keepScreenOn;
	/**
	 * Gate for finish(): false until the database task or resetDatabase completes, so back presses
	 * during loading are ignored.
	 */
	public boolean isExitingOk;
	public boolean isOCREnabled;
	public boolean isFloatingIconEnabled;
	public boolean useDefaultFontForOtherLanguage;
	/**
	 * Height reserved for an on-screen keyboard, four rows of key_height; used by
	 * getMaxDrowdownHeight.
	 */
	public int  keyboardHeight;
	public int mainTextColor;
	public int linkTextColor;
	public int secondaryTextColor;
	public int expandableListTextColor;
	/**
	 * Right-aligned for the right-to-left package suffixes (ar, ps, fa, he, ur); left-aligned
	 * otherwise; both are vertically centered.
	 */
	public int gravity;
	public float engFontSize;
	public float otherFontSize;
	public int screenWidth;
	public int screenHeight;
	/**
	 * Loaded from KEY_MAX_NUMBER_OF_HISTORY_ENTRY with a default of 10000, and persisted by its
	 * setter.
	 */
	public int maximimNumberOfHistoryEntries;
	public View mainView;
	public ViewAnimator mainViewAnimator;
	public TextView progressMessageView;
	/**
	 * 0 means a built-in drawable chosen by backgroundIndex; 1 means the user image stored as
	 * bg.png beside the databases.
	 */
	public  int backgroundType;
	public  int backgroundIndex;
	public int numberOfWordsInSuggestion;
	public ViewAnimator tabContentConatiner;
	public View tabHeaderContainer;
	public List<ViewAnimator> tabContents = new ArrayList<>();
	/**
	 * -1 until onTabTapped first runs; afterwards the index of the shown tab, also used as the key
	 * into tabRootManagers.
	 */
	public int currentSelectedTab = -1;
	/**
	 * One launcher serves every activity-for-result call: its callback forwards to whatever
	 * activityResultListener was stored last, so a second launch before the first result arrives
	 * redirects the first result too.
	 */
	public ActivityResultLauncher generalActivityResultLauncher;
	public View ocrButton;
	public ActivityResultListener activityResultListener;
	/**
	 * Held between launchCameraActivityResult and the camera permission outcome; it is launched
	 * only once request 10004 finds the camera permission granted.
	 */
	public Intent imageCaptureIntent;
	public BillingClient billingClient;
	public ConsentForm consentForm;
	public ConsentInformation consentInformation;

	/**
	 * Tab titles by tab index; the array length (6) bounds setCurrentTab and onTabTapped, and
	 * addTabs creates one content view for each entry.
	 */
	public static final int[]TITLE_IDS= new int[]{R.string.home,R.string.favorites, R.string.history,R.string.games,R.string.settings, R.string.add_or_edit_words};

	public int wrongTextColor;
	public int correnctTextColor;
	/**
	 * Set by getThemeResource from getThemeStyle(backgroundIndex); the tint, background and button
	 * helpers near the end all branch on it.
	 */
	public int themeStyle=0;

	public DrawerLayout drawer = null;
	public NavigationView navigationView = null;

	/**
	 * Raised by showHome and lowered by celarDontPopupKeyboardRequest; tabs can read it through
	 * isDontPopupKeyboardRequestPending.
	 */
	public boolean isDontPopupKeyboardRequestPending;

	
	
	/**
	 * Sets the four text colors for a background index; the correct and wrong answer colors are
	 * the same resource in every case. Indices 8 to 17 and any unlisted value fall to the default
	 * branch, which uses black. For example, index 6 shares the branch of 1, 3, 4 and 7: teal-like
	 * literal ARGB values for main and link text and toolbar_default for secondary text.
	 */
	public void setColors(int backgroundIndex){
		switch(backgroundIndex){
	
			case 19:
				this.linkTextColor=Color.BLACK;
				this.mainTextColor=Color.BLACK;
				this.secondaryTextColor=Color.BLACK;
				this.expandableListTextColor=Color.BLACK;
				correnctTextColor=Utils.getCColor(this,R.color.correnctTextColor);
				wrongTextColor=Utils.getCColor(this,R.color.wrongTextColor);
				break;

			case 21:
				
				this.linkTextColor=Utils.getCColor(this,R.color.light2_linkTextColor);
				this.mainTextColor=Utils.getCColor(this,R.color.light2_mainTextColor);
				this.secondaryTextColor=Utils.getCColor(this,R.color.light2_secondaryTextColor);
				this.expandableListTextColor=Utils.getCColor(this,R.color.light2_exp_list_spearator_text_color);
				correnctTextColor=Utils.getCColor(this,R.color.correnctTextColor);
				wrongTextColor=Utils.getCColor(this,R.color.wrongTextColor);
				break;
			case 2:
				this.linkTextColor=0xFFD2691E;
				this.mainTextColor=Color.BLACK;
				this.secondaryTextColor=0xFF00008B;
				this.expandableListTextColor=0xFF00008B;
				correnctTextColor=Utils.getCColor(this,R.color.correnctTextColor);
				wrongTextColor=Utils.getCColor(this,R.color.wrongTextColor);
				break;
			case 1:
			case 3:
			case 4:
			case 6:
			case 7:
				this.linkTextColor=0xFF005D7E;
				this.mainTextColor=0xFF005D7E;
				this.secondaryTextColor=Utils.getCColor(this,R.color.toolbar_default);
				this.expandableListTextColor=Utils.getCColor(this,R.color.toolbar_default);
				correnctTextColor=Utils.getCColor(this,R.color.correnctTextColor);
				wrongTextColor=Utils.getCColor(this,R.color.wrongTextColor);
				break;
			case 5:
				this.linkTextColor=0xFF009BE9;
				this.mainTextColor=0xFF06A8E1;
				this.secondaryTextColor=0xFF06A8E1;
				this.expandableListTextColor=0xFF06A8E1;
				correnctTextColor=Utils.getCColor(this,R.color.correnctTextColor);
				wrongTextColor=Utils.getCColor(this,R.color.wrongTextColor);
				break;
			case 0:
			case 18:
			case 20:
				this.linkTextColor=Color.WHITE;
				this.mainTextColor=Color.WHITE;
				this.secondaryTextColor=0xFFDDDDDD;
				this.expandableListTextColor=0xFFDDDDDD;
				correnctTextColor=Utils.getCColor(this,R.color.correnctTextColor);
				wrongTextColor=Utils.getCColor(this,R.color.wrongTextColor);
				break;
			
			default:
				this.linkTextColor=Color.BLACK;
				this.mainTextColor=Color.BLACK;
				this.secondaryTextColor=Color.BLACK;
				this.expandableListTextColor=Color.BLACK;
				correnctTextColor=Utils.getCColor(this,R.color.correnctTextColor);
				wrongTextColor=Utils.getCColor(this,R.color.wrongTextColor);
				break;

		}
	}

	/**
	 * Has two side effects that later code depends on: it fills the text colors through setColors
	 * and sets themeStyle. It must run before anything reads them, and onCreate calls it before
	 * the tab divider reads themeStyle. Example: backgroundIndex 6 gives style 7 and
	 * AppFlatly2Theme; index 5 gives style 0, which keeps AppCeruleanTheme; any exception also
	 * returns Cerulean.
	 */
	public int getThemeResource(){
		int theme= R.style.AppCeruleanTheme;
		try{
			setColors(backgroundIndex);
			themeStyle=getThemeStyle(backgroundIndex);
			if(themeStyle!=0){
				if(themeStyle==4)theme= R.style.AppFlatly1Theme;
				else if(themeStyle==7)theme= R.style.AppFlatly2Theme;
				else if(themeStyle==1)theme= R.style.AppSuperHeroTheme;
				else if(themeStyle==8)theme= R.style.AppPaperTheme;
				else if(themeStyle==18)theme= R.style.AppDark1Theme;
				else if(themeStyle==19)theme= R.style.AppLight1Theme;
				else if(themeStyle==20)theme= R.style.AppDark2Theme;
				else if(themeStyle==21)theme= R.style.AppLight2Theme;
			}
			
			
		}catch(Exception e){
			Utils.show(e);
		}
		return theme;
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// A single outer try covers the whole setup, so a failure part-way leaves the activity
		// running with whatever was initialized before it.
		try{
			isExitingOk=false;
		isHistoryChanged=false;
		isOtherTabInitialized=false;
		isDontPopupKeyboardRequestPending=false;
		isStoppedCalled=false;

		packageName=getPackageName();
		isHeavyVersion=packageName.contains(".galdavia.");
		// languageCode is the last package segment, for example "com.galdavia.af" gives "af".
		// It selects the TTS language, the FAQ asset, fonts and the string handler.
		languageCode = packageName.substring(packageName.lastIndexOf(".")+1);
		isOtherLanguageSupportedByDevice=Utils.isLanguageSupportedByDevice(this.languageCode);

		// Registering here means commits made later in this method and anywhere else in the app
		// arrive in onSharedPreferenceChanged; closeAll unregisters.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		ttsUtils=new TTSUtils(this,languageCode,sharedPreferences);

		numberOfWordsInSuggestion=sharedPreferences.getInt("KEY_MAX_NUM_WORDS_IN_SUGGESTION", 5);
		keepScreenOn=sharedPreferences.getBoolean("KEY_KEEP_SCREEN_ON", true);

		isFloatingIconEnabled = sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS);
		// The counter is written synchronously with commit, so a crash later in startup still
		// counts this launch. Example: stored 19 becomes 20, which matches RATING_PROMPT_INDEXES.
		appStartCount = sharedPreferences.getInt("KEY_APP_START_COUNTER", 0)+1;
		sharedPreferences.edit().putInt("KEY_APP_START_COUNTER", appStartCount).commit();

		showPhoneticsSymbol=sharedPreferences.getBoolean("KEY_PHONETICS_SYMBOL_ON_OFF", false);
		showAntonyms=sharedPreferences.getBoolean("KEY_ANTONYM_ON_OFF", true);
		showExample=sharedPreferences.getBoolean("KEY_EXAMPLE_ON_OFF", true);
		showBuiltinKeyboardPopup=sharedPreferences.getBoolean("KEY_SHOW_BUILTIN_KEYBOARD", true);
		selectedKeyboardIndex=sharedPreferences.getInt("KEY_SELECTED_KEYBOARD_INDEX", 2);
		showDef=sharedPreferences.getBoolean("KEY_DEF_ON_OFF", true);
		isWordAdded=sharedPreferences.getBoolean("KEY_IS_WORD_ADDED", false);
		// With no explicit choice, showing added words in suggestions follows whether any word was
		// ever added.
		showAddedWordInWordSuggestion=sharedPreferences.getBoolean("KEY_SHOW_ADDED_WORDS_IN_SUGGESTION", isWordAdded);
		enableLinks=sharedPreferences.getBoolean("KEY_ENABLE_LINKS", true);
		// With no explicit choice, the system font is used when the device reports support for the
		// language.
		useDefaultFontForOtherLanguage=sharedPreferences.getBoolean("KEY_USE_DEFAULT_FONT_FOR_OTHER_LANGUAGE", isOtherLanguageSupportedByDevice);
		backgroundType=sharedPreferences.getInt("KEY_BACKGROUND_TYPE", 0);
		// Default 19 selects the LIGHT1 entry of the background arrays.
		backgroundIndex=sharedPreferences.getInt("KEY_BACKGROUND_INDEX_20", 19);
		isOCREnabled=sharedPreferences.getBoolean("KEY_ENABLE_OCR", true);

		robotoCondensedLightTypeface=Typeface.createFromAsset(this.getAssets(), "RobotoCondensed-Light.ttf");
		robotoRegularTypeface=Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf");
		robotoLightTypeface=Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf");

		// KEY_APP_FONT values: 0 uses the century_gothic asset, 1 the system default, 3 (the
		// default) Roboto Light, 4 Roboto Regular, and anything else (such as 2) Roboto Condensed
		// Light. The replacement targets the MONOSPACE family and runs before super.onCreate, so
		// views created afterwards pick it up.
		int index=sharedPreferences.getInt("KEY_APP_FONT", 3);
		if(index==1)
			FontsOverride.setDefaultFont(this, "MONOSPACE", Typeface.DEFAULT);
		else if(index==0)
			FontsOverride.setDefaultFont(this, "MONOSPACE", Typeface.createFromAsset(this.getAssets(), "century_gothic.ttf"));
		else if(index==3)
			FontsOverride.setDefaultFont(this, "MONOSPACE", robotoLightTypeface);
		else if(index==4)
			FontsOverride.setDefaultFont(this, "MONOSPACE", robotoRegularTypeface);
		else
			FontsOverride.setDefaultFont(this, "MONOSPACE", robotoCondensedLightTypeface);


		super.onCreate(savedInstanceState);





	
		// Inflated without a parent and held in mainView; it is set as content only after the
		// theme is chosen below.
		mainView = getLayoutInflater().inflate(R.layout.activity_main, null);

		// Activity result launchers must be registered before the activity starts, which is why
		// this happens during onCreate rather than at launch time.
		generalActivityResultLauncher = Utils.getActivityResultLauncher(this, new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				try{
					if(activityResultListener!=null)
						activityResultListener.onActivityResult(result.getResultCode(), result.getData());
				}catch(Exception e){
					Utils.show(e);
				}
			}
		});

		try {
			final Toolbar toolbar = (Toolbar) mainView.findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			// ActionBarDrawerToggle ties together the the proper interactions
			// between the sliding drawer and the action bar app icon
			drawer = (DrawerLayout) mainView.findViewById(R.id.drawer_layout);
			ActionBarDrawerToggle mDrawerToggle  = new ActionBarDrawerToggle(this, drawer,
					toolbar,
					R.string.navigation_drawer_open,
					R.string.navigation_drawer_close
			) {
				@Override
				public void onDrawerStateChanged(int newState) {
					// STATE_SETTLING occurs while the drawer animates open or closed, so the soft
					// keyboard is dismissed as soon as the user drags or taps the drawer.
					if(newState == DrawerLayout.STATE_SETTLING)
						Utils.hideKeyboard(DictionaryActivity.this);

				}
			};
			drawer.addDrawerListener(mDrawerToggle);
			mDrawerToggle.syncState();
			// Navigation View

			navigationView = (NavigationView) mainView.findViewById(R.id.nav_view);
			navigationView.setNavigationItemSelectedListener(this);


			// Styles the drawer header, drawer body and toolbar for the stored background index;
			// the status bar block below uses the same set of indices, so both must change
			// together. Indices 0, 18 and 20 also switch the drawer to dark text and icon tints.
			try{
				if(backgroundIndex==0){
					navigationView.getHeaderView(0).setBackgroundColor(Utils.getCColor(this,R.color.toolbar_black));
					toolbar.setBackgroundColor(Utils.getCColor(this,R.color.toolbar_black));
					navigationView.setBackgroundColor(Utils.getCColor(this,R.color.dark1_navigation_view_color));

					ColorStateList colorStateList = Utils.getColorStateList(this,R.drawable.navigation_view_text_selector_dark1);
					navigationView.setItemTextColor(colorStateList);
					navigationView.setItemIconTintList(colorStateList);
				}
				else if(backgroundIndex==3){
					navigationView.getHeaderView(0).setBackgroundColor(Utils.getCColor(this,R.color.toggle_button_flatly2));
					navigationView.setBackgroundResource(R.drawable.background_5);
					toolbar.setBackgroundColor(Utils.getCColor(this,R.color.toggle_button_flatly2));

				}
				else if(backgroundIndex==4){
					navigationView.getHeaderView(0).setBackgroundColor(Utils.getCColor(this,R.color.toggle_button_flatly2));
					navigationView.setBackgroundResource(R.drawable.background_5);
					toolbar.setBackgroundColor(Utils.getCColor(this,R.color.toggle_button_flatly2));

				}   
				else if(backgroundIndex==5){
					navigationView.getHeaderView(0).setBackgroundColor(Utils.getCColor(this,R.color.toggle_button_default));
					navigationView.setBackgroundResource(R.drawable.background_5);
					toolbar.setBackgroundColor(Utils.getCColor(this,R.color.toggle_button_default));
				}
				else if(backgroundIndex==18){
					navigationView.getHeaderView(0).setBackgroundResource(R.drawable.bg_title_18);
					toolbar.setBackgroundResource(R.drawable.bg_title_18);
					navigationView.setBackgroundColor(Utils.getCColor(this,R.color.dark1_navigation_view_color));
					ColorStateList colorStateList = Utils.getColorStateList(this,R.drawable.navigation_view_text_selector_dark1);
					navigationView.setItemTextColor(colorStateList);
					navigationView.setItemIconTintList(colorStateList);

				}
				else if(backgroundIndex==19){
					navigationView.getHeaderView(0).setBackgroundResource(R.drawable.bg_title_19);
					navigationView.setBackgroundResource(R.drawable.background_5);
					toolbar.setBackgroundResource(R.drawable.bg_title_19);

				}
				else if(backgroundIndex==20){
					navigationView.getHeaderView(0).setBackgroundResource(R.drawable.bg_title_19);
					ColorStateList colorStateList = Utils.getColorStateList(this,R.drawable.navigation_view_text_selector_dark1);
					navigationView.setBackgroundColor(Utils.getCColor(this,R.color.dark1_navigation_view_color));
					navigationView.setItemTextColor(colorStateList);
					navigationView.setItemIconTintList(colorStateList);

					toolbar.setBackgroundResource(R.drawable.bg_title_19);

				}
				else if(backgroundIndex==21){
					navigationView.getHeaderView(0).setBackgroundResource(R.drawable.bg_navi_header_21);

					navigationView.setBackgroundResource(R.drawable.background_5);

					toolbar.setBackgroundResource(R.drawable.bg_title_21);

				}
				else {
					navigationView.getHeaderView(0).setBackgroundResource(R.drawable.side_nav_bar);
					toolbar.setBackgroundColor(Utils.getCColor(this,R.color.toolbar_default));


				}
		
			}catch (Exception e){
				Utils.show(e);
			}
			try{

				// Reaches the toolbar's private title view by reflection to make the title
				// marquee. If the field is missing the exception is caught and the title keeps its
				// default single-line behavior.
				Class<?> toolbarClass = toolbar.getClass();
				Field titleTextViewField = toolbarClass.getDeclaredField("mTitleTextView");
				titleTextViewField.setAccessible(true);
				TextView toolbarTextView = (TextView) titleTextViewField.get(toolbar);

				// setting ellipsize for title of the toolbar
				toolbarTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				toolbarTextView.setFocusable(true);
				toolbarTextView.setFocusableInTouchMode(true);
				// A marquee scrolls only while its view is focused and selected, hence the focus
				// request and setSelected; the scroll repeats twice.
				toolbarTextView.requestFocus();
				toolbarTextView.setSingleLine(true);
				toolbarTextView.setSelected(true);
				toolbarTextView.setMarqueeRepeatLimit(2);
			}catch(Exception e){
				Utils.show(e);
			}
			// setStatusBarColor needs API 21, and it only takes effect with
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared.
			if (Build.VERSION.SDK_INT >= 21){
				Window window = this.getWindow();
				// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// clear FLAG_TRANSLUCENT_STATUS flag
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

				if(backgroundIndex==0){
					window.setStatusBarColor(Utils.getCColor(this,R.color.toolbar_black));			
				}
				else if(backgroundIndex==3){
					window.setStatusBarColor(Utils.getCColor(this,R.color.toggle_button_flatly2));			
				}
				else if(backgroundIndex==4){
					window.setStatusBarColor(Utils.getCColor(this,R.color.toggle_button_flatly2));			
				}   
				else if(backgroundIndex==5){
					window.setStatusBarColor(Utils.getCColor(this,R.color.toggle_button_default));			
				}
				else if(backgroundIndex==18){
					window.setStatusBarColor(Utils.getCColor(this,R.color.dark1_statusbar_color));			
				}
				else if(backgroundIndex==19){
					window.setStatusBarColor(Utils.getCColor(this,R.color.light1_statusbar_color));			
				}
				else if(backgroundIndex==20){
					window.setStatusBarColor(Utils.getCColor(this,R.color.light1_statusbar_color));			
				}
				else if(backgroundIndex==21){
					window.setStatusBarColor(Utils.getCColor(this,R.color.light2_statusbar_color));			
				}
				else {
					window.setStatusBarColor(Utils.getCColor(this,R.color.toolbar_default));	
				}

			}
			// The auto-start drawer item is hidden when Utils.getComponentName returns null.
			if(Utils.getComponentName() == null)
				navigationView.getMenu().findItem(R.id.nav_autostart_settings).setVisible(false);
			// The Drive backup and restore items are hidden for packages that
			// Constants.isGDriveSupported rejects.
			if(!Constants.isGDriveSupported(packageName)){
				navigationView.getMenu().findItem(R.id.nav_backup_in_google_drive).setVisible(false);
				navigationView.getMenu().findItem(R.id.nav_restore_from_google_drive).setVisible(false);
			}
			// Once remove-ads is owned its drawer item disappears; onSharedPreferenceChanged hides
			// it too when the purchase arrives later.
			if(Utils.isPurchased(getSharedPreferences()))
				navigationView.getMenu().findItem(R.id.nav_remove_ads).setVisible(false);

		}catch(Exception e){
			Utils.show(e);
		}

	

		try{
			// Besides choosing the style, this fills the color fields and themeStyle, which the
			// divider color just below and the style helpers rely on.
			setTheme(getThemeResource());
		
		}catch (Exception e){
			Utils.show(e);
		}

		setContentView(mainView);
		try{

			View tabHeaderDivider = findViewById(R.id.tab_header_divider);
			// themeStyle 1 (background index 0) gets a dark divider; every other style gets a
			// light grey one.
			tabHeaderDivider.setBackgroundColor(themeStyle==1 ?0xff455667: 0xffd3d3d3);

			Point size = new Point();
			// Raw display size in pixels, refreshed in onConfigurationChanged;
			// getMaxDrowdownHeight works from screenHeight.
			getWindowManager().getDefaultDisplay().getSize(size);
			screenWidth=size.x;
			screenHeight=size.y;
			

		}catch(Exception e){
			Utils.show(e);
		}
		// Example: a key_height of 48 px gives a keyboardHeight of 192 px.
		keyboardHeight = getResources().getDimensionPixelSize(R.dimen.key_height)*4;

		maximimNumberOfHistoryEntries=sharedPreferences.getInt("KEY_MAX_NUMBER_OF_HISTORY_ENTRY", 10000);
		// toTypeface is null on a fresh instance, so this choice runs once per onCreate.
		if(toTypeface==null){
			if(useDefaultFontForOtherLanguage)
				toTypeface=Typeface.DEFAULT;
			else{
				// These suffixes load the bundled typeface.ttf; all others use the system default
				// even when the custom-font path is taken.
				if(packageName.endsWith(".ar")||packageName.endsWith(".ps")||packageName.endsWith(".fa")
						||packageName.endsWith(".he")||packageName.endsWith(".bn")||packageName.endsWith(".gu")
						||packageName.endsWith(".ta")||packageName.endsWith(".te")||packageName.endsWith(".kn")
						||packageName.endsWith(".ur")||packageName.endsWith(".ka")||packageName.endsWith(".th")
						||packageName.endsWith(".ne")||packageName.endsWith(".pa")||packageName.endsWith(".km")
						||packageName.endsWith(".lo")||packageName.endsWith(".my")||packageName.endsWith(".ml")
						||packageName.endsWith(".hy")||packageName.endsWith(".mr")||packageName.endsWith(".hi"))
					toTypeface=Typeface.createFromAsset(this.getAssets(), "typeface.ttf");
				else
					toTypeface=Typeface.DEFAULT;

				// Only ten suffixes get a text handler: ps shares ArabicHandler with ar, and ur
				// and fa share ArabicFarsiUrduGlyphUtils. Other languages leave stringHandler
				// null.
				if(packageName.endsWith(".ar"))
					stringHandler=new ArabicHandler();
				else if(packageName.endsWith(".ps"))
					stringHandler=new ArabicHandler();
				else if(packageName.endsWith(".he"))
					stringHandler=new HebrewHandler();
				else if(packageName.endsWith(".bn"))
					stringHandler=new BanglaHandler();
				else if(packageName.endsWith(".hi"))
					stringHandler=new HindiHandler();
				else if(packageName.endsWith(".mr"))
					stringHandler=new MarathiHandler();
				else if(packageName.endsWith(".ur"))
					stringHandler=new ArabicFarsiUrduGlyphUtils();
				else if(packageName.endsWith(".gu"))
					stringHandler=new GujratiHandler();
				else if(packageName.endsWith(".ta"))
					stringHandler=new TamilHandler();
				else if(packageName.endsWith(".fa"))
					stringHandler=new ArabicFarsiUrduGlyphUtils();


			}
		}

		if(packageName.endsWith(".ar")||packageName.endsWith(".ps")||packageName.endsWith(".fa")
				||packageName.endsWith(".he")||packageName.endsWith(".ur"))
			gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		else
			gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;

		// Stops at the first suffix in Constants.ENGLISH_LIKE_CHAR_SET that the package name ends
		// with.
		for(int i=0;i<Constants.ENGLISH_LIKE_CHAR_SET.length;i++){
			if(packageName.endsWith(Constants.ENGLISH_LIKE_CHAR_SET[i])){
				isCharsetSimilarToEnglish = true;
				break;
			}
		}
		if(Build.VERSION.SDK_INT<=50)
			for(int i=0;i<Constants.BUILT_IN_KEYBOARD.length;i++){
				if(packageName.endsWith(Constants.BUILT_IN_KEYBOARD[i])){
					isBuiltInKeyboardAvailble = true;
					break;
				}
			}
		// Both sizes read packageName and the font factor preferences, so they must come after
		// those are set.
		initOtherFontSize();
		initEngFontSize();
		mainViewAnimator=(ViewAnimator)findViewById(R.id.main_view_flipper);		
		progressMessageView = (TextView)findViewById(R.id.progress_message_view);

		layoutInflater =  LayoutInflater.from(this);

		tabHeaderContainer = findViewById(R.id.tab_header_container);
		tabContentConatiner=(ViewAnimator)findViewById(R.id.tab_content);
		adContainer = (LinearLayout)findViewById(R.id.linearLayout);

		// Type 0 picks a built-in drawable by index. Type 1 decodes bg.png from the application's
		// database folder; if the file is missing, no background is applied.
		try{
			if(backgroundType==0)
				mainViewAnimator.setBackgroundResource(BACKGROUND_RESOURCES[backgroundIndex]);
			else if(backgroundType==1){
				File bgImageFile=getDatabasePath("bg.png");
				if(bgImageFile!=null&&bgImageFile.exists()){
					Bitmap bitmap = BitmapFactory.decodeFile(bgImageFile.getAbsolutePath());
					setMainViewAnimatorBg(bitmap);
				}
			}
		}catch(Exception e){
			Utils.show(e);
		}
		if(keepScreenOn) keepScreenOn(keepScreenOn);
		// Posted so the permission prompt appears after the first layout pass. The permission flow
		// ends in initilizeDatabase, so the database is never built before the permission check
		// finishes.
		mainView.post(new Runnable() {
			@Override
			public void run() {
				checkAndRequestGeneralPermissions();

			}
		});

		// The consent and ad path runs only when the device is online and remove-ads is not owned;
		// otherwise the ad container is hidden and no AdManager is created.
		boolean isDeviceOnline = Utils.isDeviceOnline(this);
		boolean isAdNotRemoved = !Utils.isPurchased(sharedPreferences);

		Utils.show(String.format(Locale.ENGLISH,"isDeviceOnline:%b, isAdNotRemoved:%b",isDeviceOnline,isAdNotRemoved));
		if(isDeviceOnline&&isAdNotRemoved)
			gdpr();
			
		else
			Utils.hideAd(adContainer);

		try {
			final SharedPreferences sp = sharedPreferences;
			// Called with purchase results from the billing flow. An OK result with purchases
			// updates each one through handlePurchase; an OK result with an empty list, or a user
			// cancel, clears the stored purchased flag; any other code shows a toast. An OK result
			// with a null list changes nothing.
			billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
				@Override
				public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
					try {
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							if (purchases != null) {
								if (purchases.size() > 0) {
									for (Purchase purchase : purchases) {
										handlePurchase(purchase, sp);
									}
								} else {
									if (sp.getBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false)) {
										sp.edit().putBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false).commit();
									}
									Utils.show("NO PURCHASES");
								}
							}
						}else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
							if (sp.getBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false)) {
								sp.edit().putBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false).commit();
							}
							Utils.show("CANCELED");

						} else {
							Toast.makeText(DictionaryActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();

						}
					} catch (Exception e) {
						Utils.showAlertMessage(DictionaryActivity.this, Utils.getException(e));
					}
				}
			}).enablePendingPurchases().build();

			// After the billing connection is up, owned in-app purchases are queried so that
			// ownership is restored on every launch; an empty result clears the stored flag.
			// onBillingServiceDisconnected does nothing, so no reconnection is attempted here.
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						try {
							QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
									.setProductType(BillingClient.ProductType.INAPP)
									.build();
							billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
								@Override
								public void onQueryPurchasesResponse(final BillingResult billingResult, List<Purchase> purchases) {
									if (purchases != null) {
										try {
											if (purchases.size() > 0) {
												for (Purchase purchase : purchases) {
													handlePurchase(purchase, sp);
												}
											} else {
												if (sp.getBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false)) {
													sp.edit().putBoolean(Constants.INAPP_PRODUCT_ID_ENCODED, false).commit();
												}
												Utils.show("NO PURCHASES");
											}
										} catch (Exception e) {
											Utils.show(e);
										}

								  }
								}
							});
						} catch (Exception e) {
							Utils.show(e);
						}
					}
				}

				@Override
				public void onBillingServiceDisconnected() {

				}
			});
		}catch(Exception e){
			Utils.show(e);
		}
		// checkVersion runs even when offline; it then only evaluates the stored minimum version.
		checkVersion(isDeviceOnline);
		Utils.startWorkManager(this, sharedPreferences);
		}catch(Exception e){
			Utils.show(e);
		}
	}
	/**
	 * Builds a new AdManager each time and replaces the field; closeAll destroys whichever
	 * instance is current.
	 */
	public final void showAds() {
		try {
			adManager = new AdManager(this, adContainer, sharedPreferences, appStartCount, backgroundIndex);
			adManager.showAds();
		}catch(Exception e){
			Utils.show(e);
		}
	}

	/**
	 * Consent flow: after the consent information update, an available form goes to loadForm and
	 * everything else goes to showAds. The failure listener and the outer catch also call showAds,
	 * so ads are not blocked by consent errors.
	 */
	public final void gdpr() {
		try {
			// Set tag for under age of consent. Here false means users are not under age
			// of consent.
			ConsentRequestParameters params = new ConsentRequestParameters.Builder()
					.setTagForUnderAgeOfConsent(false)
					.build();

			consentInformation = UserMessagingPlatform.getConsentInformation(this);
			consentInformation.requestConsentInfoUpdate(
					this,
					params,
					(ConsentInformation.OnConsentInfoUpdateSuccessListener) () -> {
						try {
							if (consentInformation.isConsentFormAvailable()) {
								loadForm();
							} else
								showAds();
						} catch (Exception e) {
							showAds();
							Utils.show(e);
						}
					},
					(ConsentInformation.OnConsentInfoUpdateFailureListener) requestConsentError -> {
						try {
							showAds();
							// Consent gathering failed.
							Utils.show(requestConsentError.getMessage());
						}catch(Exception e){
							Utils.show(e);
						}
					});
		}catch(Exception e){
			showAds();
			Utils.show(e);
		}
	}

	/**
	 * When consent is REQUIRED the form is shown. On dismissal, OBTAINED leads to showAds and any
	 * other status loads the form again, so the form keeps returning until consent is obtained. A
	 * status that is not REQUIRED, or any load error, goes straight to showAds.
	 */
	public void loadForm() {
		try {
			// Loads a consent form.
			UserMessagingPlatform.loadConsentForm(
					this,
					new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
						@Override
						public void onConsentFormLoadSuccess(
								ConsentForm consentForm) {
							try {
								DictionaryActivity.this.consentForm = consentForm;
								if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
									consentForm.show(
											DictionaryActivity.this,
											new ConsentForm.OnConsentFormDismissedListener() {
												@Override
												public void onConsentFormDismissed(
														FormError formError) {
													try {
														if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
															showAds();
														} else {
															loadForm();
														}
													}catch(Exception e){
														showAds();
														Utils.show(e);
													}
												}
											});
								}
								else {
									showAds();

								}
							}catch(Exception e){
								showAds();
								Utils.show(e);
							}
						}
					},
					new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
						@Override
						public void onConsentFormLoadFailure(FormError loadAndShowError) {
							try {
								showAds();
								Utils.show(loadAndShowError.getMessage());
							}catch(Exception e){
								Utils.show(e);

							}
						}
					}
			);
		}catch(Exception e){
			showAds();
			Utils.show(e);
		}
	}


	/**
	 * Builds the list of missing runtime permissions; an empty list starts the database. Otherwise
	 * it requests directly, or first shows an explanation when a rationale is due. Both Cancel and
	 * the request result (10002) run this method again. Each pass raises the counter, so a refused
	 * permission stops being asked after two rounds. Example: a count of 0 becomes 1 and a request
	 * is made; the result raises it to 2 and asks again; the third pass skips it and initializes
	 * the database.
	 */
	public final void checkAndRequestGeneralPermissions() {
		try {
			final List<String> listPermissionsNeeded = getListGeneralPermissionsNeeded();
			if (!listPermissionsNeeded.isEmpty()) {

				final List<String> permissionExplanations = getPermissionExplanations(listPermissionsNeeded);
				if (permissionExplanations.isEmpty()) {
					ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 10002);
				} else {
					StringBuilder messageBuilder = new StringBuilder();
					for (int i = 0; i < permissionExplanations.size(); i++) {
						messageBuilder.append(permissionExplanations.get(i));
						messageBuilder.append(System.getProperty("line.separator"));
						messageBuilder.append(System.getProperty("line.separator"));
					}
					// The sentence about data collection is appended only below API 33.
					if(Build.VERSION.SDK_INT<33)
						messageBuilder.append(getString(R.string.we_never_collect_your_data));


					Utils.showAlertMessage(this, messageBuilder.toString(),
							getString(R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									ActivityCompat.requestPermissions(DictionaryActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 10002);

								}
							}, getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									checkAndRequestGeneralPermissions()	;
								}
							});

				}
			}else{
				initilizeDatabase();

			}

		}catch (Exception e){
			Utils.show(e);
		}
	}

	/**
	 * Request code 10003 makes the camera check open OCRDepActivity once permission is settled.
	 */
	public void startOCRActivity() {
		checkAndRequestCameraPermission(10003);
	}
	/**
	 * Same two-round permission loop as the general check, keyed by requestID. When nothing is
	 * left to request, 10003 opens the OCR activity and 10004 launches the stored
	 * imageCaptureIntent through the shared launcher. If the camera is still denied after the cap,
	 * the user is sent toward app settings instead.
	 */
	public final void checkAndRequestCameraPermission(final int requestID) {

		try {
			final List<String> listPermissionsNeeded = getListCameraPermissionsNeeded();

			if (!listPermissionsNeeded.isEmpty()) {
				final List<String> permissionExplanations = getPermissionExplanations(listPermissionsNeeded);

				if (permissionExplanations.isEmpty()) {
					ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestID);
				} else {
					StringBuilder messageBuilder = new StringBuilder();
					for (int i = 0; i < permissionExplanations.size(); i++) {
						messageBuilder.append(permissionExplanations.get(i));
						messageBuilder.append(System.getProperty("line.separator"));
						messageBuilder.append(System.getProperty("line.separator"));
					}
					messageBuilder.append(getString(R.string.we_never_collect_your_data));

					Utils.showAlertMessage(this, messageBuilder.toString(), getString(R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									ActivityCompat.requestPermissions(DictionaryActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestID);
								}
							},
							getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									checkAndRequestCameraPermission(requestID);
								}
							});
				}
			} else {
				if(requestID == 10003){
					if(Utils.isPermissionNotGranted(this, Manifest.permission.CAMERA)){
						showPermissionAlert(getString(R.string.camera_permission_is_not_given));
					}
					else{
						Intent intent = new Intent(this, OCRDepActivity.class);
						intent.setAction(Intent.ACTION_SEND);
						startActivity(intent);
					}
				}
				else if(requestID == 10004){
					if(Utils.isPermissionNotGranted(this, Manifest.permission.CAMERA)){
						showPermissionAlert(getString(R.string.camera_permission_is_not_given));
					}
					else
						generalActivityResultLauncher.launch(imageCaptureIntent);
				}

			}
		}catch(Exception e){
			Utils.show(e);

		}
	}

	/**
	 * True only when the permission is not granted and the platform says a rationale should be
	 * shown, which it does after an earlier denial that did not block future prompts.
	 */
	public final boolean isExplanationRequired(final String permission) {
		boolean shouldExplain=false;
		try{
			if (ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED
			&&ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
				shouldExplain = true;
				

		}catch(Exception e){
			Utils.show(e);
		}
		return shouldExplain;
	}

	/**
	 * Has a side effect: each permission added increments its PERMISSION_REQCOUNT entry, so
	 * calling this again changes the next result. The loop stops at the first added permission
	 * that needs a rationale, so the explanation dialog covers it. Below API 33 the list is always
	 * empty.
	 */
	public final List<String> getListGeneralPermissionsNeeded(){
		final List<String> listPermissionsNeeded = new ArrayList<String>();
		if(Build.VERSION.SDK_INT>=33){
			for (int i=0;i< SDK_33_PERMISSIONS.length;i++){
				String permission=SDK_33_PERMISSIONS[i];
				int count=Utils.getIntValue(PERMISSION_REQCOUNT.get(permission));
				Utils.show(permission+"="+count);
				if(count<2){
					if (Utils.isPermissionNotGranted(this, permission)) {
						PERMISSION_REQCOUNT.put(permission, Integer.toString(count+1));
						listPermissionsNeeded.add(permission);
						if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
							break;
					}
				}

			}
		}
		return listPermissionsNeeded;
	}
	/**
	 * Adds CAMERA only while its request count is under 2 and the permission is missing,
	 * incrementing the count when it does.
	 */
	public final List<String> getListCameraPermissionsNeeded(){
		final List<String> listPermissionsNeeded = new ArrayList<String>();
		int count=Utils.getIntValue(PERMISSION_REQCOUNT.get(Manifest.permission.CAMERA));

		Utils.show(Manifest.permission.CAMERA+"="+count);

		if(count<2){
			if (Utils.isPermissionNotGranted(this, Manifest.permission.CAMERA)){
				PERMISSION_REQCOUNT.put(Manifest.permission.CAMERA, Integer.toString(count+1));
				listPermissionsNeeded.add(Manifest.permission.CAMERA);
			}
		}
		return listPermissionsNeeded;


	}

	/**
	 * Returns at most one explanation, because the loop breaks after the first one it adds; a
	 * permission with no known text adds nothing.
	 */
	public final List<String> getPermissionExplanations(final List<String> listPermissionsNeeded){
		final List<String> permissionExplanations=new ArrayList<String>();
		try{
			for (int i=0; i<listPermissionsNeeded.size(); i++){
				final String permission=listPermissionsNeeded.get(i);
				if(isExplanationRequired(permission)){
					String explanation=null;

					if (Manifest.permission.CAMERA.equals(permission)){
						explanation=getString(R.string.accessing_camera); 
					}else if(Manifest.permission.POST_NOTIFICATIONS.equals(permission)){
						explanation=getString(R.string.accessing_post_notification); 
					}

					if (explanation!=null&&!permissionExplanations.contains(explanation)){
						permissionExplanations.add(explanation);
						break;
					}
				}
			}
		} catch (Exception e) {
			Utils.show(e);
		}
		return permissionExplanations;
	}

	/**
	 * The permissions and grantResults arrays are not read; each request code simply re-runs its
	 * check, which reads the current grant state and either asks again, gives up at the cap, or
	 * proceeds.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 10002:
			try {
				checkAndRequestGeneralPermissions();

			} catch (Exception e) {
				Utils.show(e);
			}
			break;
		case 10003:
			try {
				checkAndRequestCameraPermission(requestCode);
			} catch (Exception e) {
				Utils.show(e);
			}
			break;
		case 10004:
			try {
				checkAndRequestCameraPermission(requestCode);

			} catch (Exception e) {
				Utils.show(e);
			}
			break;
		
		}
	}

	public int getNumberOfWordsInSuggestion() {
		return numberOfWordsInSuggestion;
	}
	public void setNumberOfWordsInSuggestion(int numberOfWordsInSuggestion) {
		this.numberOfWordsInSuggestion = numberOfWordsInSuggestion;
	}



	/**
	 * Refreshes the cached screen size after rotation or other configuration changes delivered to
	 * this activity.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			screenWidth=size.x;
			screenHeight=size.y;

		} catch (Exception e) {
			Utils.show(e);
		}

	}
	/**
	 * Reopens the database only after a previous onStop closed it. The first start does not,
	 * because the database is created by the initialization task.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if(isStoppedCalled){
			isStoppedCalled=false;
			try{
				if(databaseAccessor==null){
					databaseAccessor=new DatabaseAccessor(this);
				}
			}catch(Exception e){
				Utils.show(e);				
			}
		}
	}
	/**
	 * Closing here, paired with the reopen in onStart, keeps the database closed while the
	 * activity is not visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		try{
			isStoppedCalled=true;
			if(databaseAccessor!=null){
				databaseAccessor.closeDB();
				databaseAccessor=null;
			}
		}catch(Exception e){
			Utils.show(e);				
		}

	}
	/**
	 * Example: screenHeight 1920, tab header 100, ad container 150 and keyboardHeight 192 give
	 * 1920 - (int)(175 + 150 + 192) = 1403 px.
	 */
	public int getMaxDrowdownHeight(){
		return screenHeight-(int)(tabHeaderContainer.getHeight()*1.75f+adContainer.getHeight()+keyboardHeight);
	}

	public void hideOCR(){
		showHideOCR(false);
	}


	public void showOCR(){
		showHideOCR(true);
	}
	/**
	 * Even when the flag is set true, showHideOCR still hides the button if the text recognizer is
	 * not operational.
	 */
	public void setOCREnabled(boolean isOCREnabled){
		this.isOCREnabled=isOCREnabled;
		showHideOCR(true);
	}
	/**
	 * The button is shown only when OCR is enabled, the text recognizer reports operational, and
	 * visibility is true. setOcrButton must have supplied the view first; before that the call
	 * fails and is caught.
	 */
	public final void showHideOCR(boolean visibility){
		try {
			if (!isOCREnabled() || !Utils.isTextRecognizerOperational(this) || !visibility)
				ocrButton.setVisibility(View.GONE);
			else
				ocrButton.setVisibility(View.VISIBLE);
		}catch(Exception e){
			Utils.show(e);
		}
	}

	public boolean isOCREnabled(){
		return isOCREnabled;
	}
	
	public void setOcrButton(View ocrButton) {
		this.ocrButton = ocrButton;
	}
	
	public int getMaximimNumberOfHistoryEntries() {
		return maximimNumberOfHistoryEntries;
	}
	
	/**
	 * Kept in memory and also committed, so the next onCreate reads the same limit.
	 */
	public void setMaximimNumberOfHistoryEntries(int maximimNumberOfHistoryEntries) {
		try{
		this.maximimNumberOfHistoryEntries = maximimNumberOfHistoryEntries;
		sharedPreferences.edit().putInt("KEY_MAX_NUMBER_OF_HISTORY_ENTRY",this.maximimNumberOfHistoryEntries).commit();
		}catch(Exception e){
			Utils.show(e);
		}
	}
	
	public int getThemeStyle() {
		return themeStyle;
	}
	
	public int getBackgroundIndex() {
		return backgroundIndex;
	}
	

	/**
	 * Persists the index and switches the background type back to built-in. With switchBackground
	 * false only the stored values change; colors and theme are not recomputed here and take
	 * effect on the next onCreate.
	 */
	public void setBackgroundIndex(int index, boolean switchBackground) {
		try{
		this.backgroundIndex = index;
		sharedPreferences.edit().putInt("KEY_BACKGROUND_INDEX_20",  backgroundIndex).commit();
		sharedPreferences.edit().putInt("KEY_BACKGROUND_TYPE", 0).commit();
		if(switchBackground)
			mainViewAnimator.setBackgroundResource( BACKGROUND_RESOURCES[index]);
		}catch(Exception e){
			Utils.show(e);
		}
	}
	/**
	 * Saves the bitmap as a lossless PNG named bg.png next to the databases, creating the folder
	 * if needed, then marks the type as custom image. backgroundIndex is left unchanged, so themes
	 * still follow the last chosen index.
	 */
	public void setBackgroundImage(Bitmap bitmap){
		try{
			File file = getDatabasePath("bg.png");
			File parent=file.getParentFile();
			if(!parent.exists())parent.mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			sharedPreferences.edit().putInt("KEY_BACKGROUND_TYPE", 1).commit();
			
			setMainViewAnimatorBg(bitmap);
			
		}catch(Exception e){
			Utils.show(e);
		}
	}
	@SuppressLint("NewApi")
	public final void setMainViewAnimatorBg(Bitmap bitmap){
		try{
			mainViewAnimator.setBackground((new BitmapDrawable(getResources(), bitmap)));
		}catch(Exception e){
			Utils.show(e);
		}
	}

	public boolean isCharsetSimilarToEnglish() {
		return isCharsetSimilarToEnglish;
	}
	
	public  boolean isUseDefaultFontForOtherLanguage() {
		return useDefaultFontForOtherLanguage;
	}
	/**
	 * Choosing OK calls finish() again; the notice flag was already saved, so that second call
	 * goes on to the normal back handling.
	 */
	public final void showAdConfession(){
		try{
			Utils.showAlertMessage(this, getString(R.string.ad_confession), getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		}catch(Exception e){
			Utils.show(e);
		}
	}
	/**
	 * Back always routes to finish(), which decides between closing the drawer, letting the
	 * current tab go back, or exiting; returning false leaves the key unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean confirmed = false;
		confirmed = super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			confirmed = false;
		}
		return confirmed ;
	}
	/**
	 * Overridden as the back handler: the real finish is forceFinish. Order: a one-time ad notice
	 * on the second or later launch when not purchased; then closing the drawer if open; then
	 * letting the current tab's root manager handle back; exiting only when that returns false or
	 * no manager exists.
	 */
	@Override
	public void finish() {
		try{
			if(isExitingOk){
				if(!sharedPreferences.getBoolean("KEY_AD_CONFESSION_SHOWN",false)&&appStartCount>1&&!Utils.isPurchased(sharedPreferences)){
					sharedPreferences.edit().putBoolean("KEY_AD_CONFESSION_SHOWN",true).commit();
					showAdConfession();
				}
				else{
					if(drawer.isDrawerOpen(GravityCompat.START))
						drawer.closeDrawer(GravityCompat.START);
					else {
						AbstractTabRootManager currentRootManager=tabRootManagers.get(getCurrentTab());
						if (currentRootManager != null) {
							if (!currentRootManager.onBackPressed()) {
								forceFinish();
							}
						} else
							forceFinish();
					}
				}
			}
		}catch(Exception e){
			Utils.show(e);
		}

	}

	/**
	 * Releases the database, preferences listener, speech engine, tabs and ads before ending the
	 * activity.
	 */
	public void forceFinish() {
		try {
			closeAll();
		}catch(Exception e){
			Utils.show(e);
		}
		super.finish();
	}
	public int getCurrentTab(){
		return currentSelectedTab;
	}
	/**
	 * Out-of-range indices are ignored; valid ones go through onTabTapped, which creates the tab's
	 * manager on first use.
	 */
	public void setCurrentTab(int index){
		if(index>=0&&index<TITLE_IDS.length)
			onTabTapped(index);
	}

	public void hideTabWidget(){
		try{
			tabHeaderContainer.setVisibility(View.GONE);
		}catch(Exception e){
			Utils.show(e);
		}
	}

	public void showTabWidget(){
		try{
			tabHeaderContainer.setVisibility(View.VISIBLE);
		}catch(Exception e){
			Utils.show(e);
		}
	}
	/**
	 * All database-path lookups go to the Application, so bg.png and backup.txt share the folder
	 * of the app's databases.
	 */
	@Override
	public File getDatabasePath(String name) {
		return getApplication().getDatabasePath(name);
	}
	
	public int getMainContainerWidth(){ 
		return mainViewAnimator.getWidth() ;
	}
	public int getMainContainerHeight(){ 
		return mainViewAnimator.getHeight() ;
	}
	/**
	 * Records the tab, lets its root manager build or resume it, then flips the container to that
	 * child and sets the matching title. The index must be below TITLE_IDS.length.
	 */
	public final void onTabTapped(int index){
		try{
			
			if(index<TITLE_IDS.length){
				currentSelectedTab=index;
							
				View view=tabContentConatiner.getChildAt(index);
				if(view!=null&&view instanceof ViewAnimator)
					showTabContent(index, (ViewAnimator)view);
				
				tabContentConatiner.setDisplayedChild(index);
				setTitle(TITLE_IDS[currentSelectedTab]);
			}
		}catch(Exception e){
			Utils.show(e);
		}
	}
	/**
	 * Creates the TabRootManager for a tab the first time it is shown and keeps it in
	 * tabRootManagers under the tab index; onResume runs on every display, including the first.
	 */
	public final void showTabContent(int index,ViewAnimator tabContainer){
		
		try{
			AbstractTabRootManager rootManager=  tabRootManagers.get(index);
			if(rootManager==null){
				rootManager= new TabRootManager(this, layoutInflater, tabContainer, index);
				tabRootManagers.put(index, rootManager);
			}
			rootManager.onResume();
		}catch(Exception e){
			Utils.show(e);
		}
	}



	
	/**
	 * Adds one full-size ViewAnimator per title as a child of the tab container, so child
	 * positions equal tab indices, then opens tab 0. It is called once the database is ready.
	 */
	public final void addTabs(final int [] titleTextResIDs){
		try{
			for (int i = 0; i < titleTextResIDs.length; i++) {
				
				ViewAnimator tabContent=new ViewAnimator(this);
				ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				
				
				tabContents.add(tabContent);
				tabContentConatiner.addView(tabContent,params);

			}
			if(TITLE_IDS.length>0)
				onTabTapped(0);

		}catch(Exception e){
			Utils.show(e);
		}
		
	}
	@Override
	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}
	/**
	 * When the floating icon is enabled and overlay permission is present, the service is started
	 * on leaving the screen unless it is already running; onResume stops it again.
	 */
	@Override
	public void onPause() {
		try{
			if(isFloatingIconEnabled&&!Utils.shouldStartOverlayPermissionActivity(this)&&!Utils.isServiceRunning(this,FloatingViewAndClipboardService.class))
				startService(new Intent(this,FloatingViewAndClipboardService.class));
			super.onPause();
		}catch(Exception e){
			Utils.show(e);	
		}
	}

	/**
	 * Mirrors onPause: the floating service is stopped while this screen is in front.
	 */
	@Override
	public void onResume() {
		try{
			if(isFloatingIconEnabled&&!Utils.shouldStartOverlayPermissionActivity(this)&&Utils.isServiceRunning(this,FloatingViewAndClipboardService.class))
				stopService(new Intent(this,FloatingViewAndClipboardService.class));
			super.onResume();
		}catch(Exception e){
			Utils.show(e);	
		}
	}

	@Override
	public void onDestroy() {
		closeAll();
	
		super.onDestroy();
	}

	/**
	 * Reached from both forceFinish and onDestroy. The null checks make the database and listener
	 * steps safe to repeat, and clearing the root managers after their onDestroy means a second
	 * pass finds none.
	 */
	public final synchronized void closeAll(){
		try{
			if(databaseAccessor!=null){
				databaseAccessor.closeDB();
				databaseAccessor=null;
			}
			if(sharedPreferences!=null){
				// Preferences become null after this, so code that reads sharedPreferences later
				// fails into its own catch blocks.
				sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
				sharedPreferences=null;
			}

			ttsUtils.shutdown();
		
			tabContents.clear();
			for(int i=0;i<tabRootManagers.size();i++){
				tabRootManagers.valueAt(i).onDestroy();
			}
	    	tabRootManagers.clear();
	    	if(keepScreenOn) keepScreenOn(false);
			if(adManager!=null)adManager.destroy();
		}
	catch(Exception e){
		Utils.show(e);	
		}
	}
	/**
	 * Chooses how to start the database from the existing file's version. 400 opens it without a
	 * prompt; 17 or above asks whether to import user data (Yes imports, No deletes the file
	 * first); anything lower deletes the file and starts fresh. Example: version 20 shows the
	 * import question.
	 */
	public final void initilizeDatabase(){
			try{
				((DictionaryApp)getApplication()).managePreviousDatabaseFile();
				final int databaseVersion=DatabaseHelper.getExistingDatabaseFileVersion(this);

				if(databaseVersion==400)
					initilizeDatabase(databaseVersion, false);
				else if(databaseVersion>=17)
					Utils.showAlertMessage(this,
							getString(R.string.do_you_want_to_import_user_data_new),
							getString(R.string.yes),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							initilizeDatabase(databaseVersion, true);


						}
					},
					getString(R.string.no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							DatabaseHelper.deleteDatabaseFile(DictionaryActivity.this,databaseVersion);
							initilizeDatabase(databaseVersion, false);


						}
					}
					);
				else{
					DatabaseHelper.deleteDatabaseFile(DictionaryActivity.this,databaseVersion);
					initilizeDatabase(databaseVersion, false);
				}
			}catch (Exception ex) {
				Utils.show(ex);
			}
	}
	/**
	 * Runs database setup off the main thread. If the first attempt fails, it retries once after
	 * setOnSdCard(false). It then creates tables, loads the type mappings and, when importing,
	 * loads the old words and restores backup.txt. The post-execute step shows the main content
	 * and tabs, handles the first-run or rating popup, shared text, shortcut, clipboard and
	 * notification setup, the speech check, OCR and the overlay prompt, then enables exiting.
	 */
	public final void initilizeDatabase(final int databaseVersion, final boolean importOldDatabase){

		new MyAsyncTask() {

			public void onPreExecute(){
				try{
					// Version 400 opens an existing file without a visible progress message; every
					// other path shows it while the work runs.
					if(databaseVersion==400)
						progressMessageView.setVisibility(View.GONE);
					else
						progressMessageView.setVisibility(View.VISIBLE);
				}catch(Exception ex){
					Utils.show(ex);	
				}




			}

			public void doInBackground(){

				try{

					if(importOldDatabase)
						DatabaseHelper.backupInFile(DictionaryActivity.this,databaseVersion);
					DatabaseHelper.manageDatabase(DictionaryActivity.this,false);
					databaseAccessor=new DatabaseAccessor(DictionaryActivity.this);
				} catch (Exception e) {
					{
						try{
							((DictionaryApp)getApplication()).setOnSdCard(false);
							DatabaseHelper.manageDatabase(DictionaryActivity.this,false);
							databaseAccessor=new DatabaseAccessor(DictionaryActivity.this);
						}catch(Exception ee) {
							Utils.show(ee);
							return;
						}
					}

				}
				try{
					databaseAccessor.createTablesAndPorcess();
					databaseAccessor.initTypeMapping(IDSToPS, PSToIDS,PS_VALUES,PS_IDS);
					if(importOldDatabase){
						databaseAccessor.loadWordFromFile(DictionaryActivity.this);
						databaseAccessor.restoreFile(DictionaryActivity.this, getDatabasePath("backup.txt"));
					}
				}catch(Exception ex) {
					Utils.show(ex);
				}
			}
			public void onPostExecute(){
				try {
					mainViewAnimator.setDisplayedChild(1);
					addTabs(TITLE_IDS);
						// A popup request made within the last 1500 ms that is still pending is
						// cleared here. Example: a request stamped 1000 ms ago with the pending
						// flag set has the flag reset to false.
						if(System.currentTimeMillis()-sharedPreferences.getLong("KEY_POPUP_ACTIVITY_REQUEST_TIME",0)<1500
								&&sharedPreferences.getBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", false)){
							sharedPreferences.edit().putBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", false).commit();
						}																				


							// Id 5 is written when the first-run dialog is confirmed; until then
							// that dialog appears instead of the rating check.
							if(sharedPreferences.getInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID",0)!=5)
								showInitialMessage();
							else
								manageAutoPopups();

					showSharedText(getIntent());
					Utils.createShortCut(
							DictionaryActivity.this, DictionaryActivity.class);
					Utils.manageClipboardAndNotificationbar(DictionaryActivity.this);
					ttsUtils.checkTTSEngine();
					showHideOCR(true);
					showOverlayPermissionPopupIfRequired();

				} catch (Exception e) {
					// ActivityNotFoundException is swallowed without logging, and the steps after
					// the failing call are skipped.
					if(!(e instanceof ActivityNotFoundException))
						Utils.show(e);
				}

				// Set even after a failure above, so the user can always leave; an empty type
				// mapping then triggers a full database reset.
				isExitingOk=true;
				if(IDSToPS.size()==0){
					resetDatabase();	
				}
				
			}

		}.start();
	}
	/**
	 * For ACTION_SEND, it cancels the word-of-the-day notification (id 132) when the intent came
	 * from it, then moves to tab 0 and broadcasts EXTRA_TEXT as a search. Any other intent is
	 * handled after layout: the clipboard popup action on API 29 and above, with the copy scanner
	 * enabled, searches the clipboard text. Otherwise the tabs receive SYNC_KEYBOARD. An
	 * ACTION_SEND without extras fails into the catch.
	 */
	public final void showSharedText(Intent intent) {
		try{
			final Bundle bundle=intent.getExtras();
			final String action=intent.getAction();
			if (Intent.ACTION_SEND.equals(action)) {
				if(bundle.containsKey("KEY_WORD_OF_THE_DAY_NOTIFICATION_ID") && bundle.getInt("KEY_WORD_OF_THE_DAY_NOTIFICATION_ID") == 132){
				 	NotificationManager nManagerGroup=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				 	nManagerGroup.cancel(132);
				}
				if (bundle.containsKey(Intent.EXTRA_TEXT)) {
					final String modifiedText=Utils.getModifiedText(bundle.getString(Intent.EXTRA_TEXT),false);
					if(getCurrentTab()!=0)
						setCurrentTab(0);
					if(databaseAccessor==null)
						databaseAccessor=new DatabaseAccessor(this);
					sendBroadcastMessage("BROADCAST_SEARCH_KEY",modifiedText);
				}
			}else{
				mainView.post(new Runnable() {

					@Override
					public void run() {
						try{
				if(Build.VERSION.SDK_INT > 28 && "com.dictionary.ur.action.clipboard_popup".equals(action)
						&&sharedPreferences.getBoolean("ENABLE_COPY_SCANNER", true)){
					final String text=Utils.getClipboardText(DictionaryActivity.this,sharedPreferences);
					if(text!=null){
						if(getCurrentTab()!=0)
							setCurrentTab(0);
						sendBroadcastMessage("BROADCAST_SEARCH_KEY",text);
					}
						else
							sendBroadcastMessage("SYNC_KEYBOARD",null);
					}else
							sendBroadcastMessage("SYNC_KEYBOARD",null);

		}catch(Exception e){
			Utils.show(e);
					}
			}

	});
		}
		}catch(Exception e){
			Utils.show(e);
		}
	}




	/**
	 * Queries product details for the single in-app product "remove_ads" and, if it is returned,
	 * hands it to requestPurchase; a bad response code, a null list or a missing product shows a
	 * toast.
	 */
	public final void purchase() {
		try {
			ImmutableList productList = ImmutableList.of(
					QueryProductDetailsParams.Product.newBuilder()
							.setProductId("remove_ads")
							.setProductType(BillingClient.ProductType.INAPP)
							.build());

			QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
					.setProductList(productList)

					.build();

			Map<String, ProductDetails> productDetailsPriceMap = new HashMap<>();

			billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
				@Override
				public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
					try {
						Utils.show("CODE:"
								+ billingResult.getResponseCode() +
								";productDetailsList!=null" + (productDetailsList != null));
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
							for (ProductDetails productDetails : productDetailsList) {
								String productId = productDetails.getProductId();
								productDetailsPriceMap.put(productId, productDetails);
							}
							ProductDetails productDetails = productDetailsPriceMap.get("remove_ads");
							if (productDetails != null) {
								requestPurchase(productDetails);
							} else {
								Toast.makeText(DictionaryActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();

							}
						} else {
							Toast.makeText(DictionaryActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();

						}
					} catch (Exception e) {
						Utils.showAlertMessage(DictionaryActivity.this, Utils.getException(e));
					}

				}
			});
		} catch (Exception e) {
			Utils.showAlertMessage(DictionaryActivity.this, Utils.getException(e));
		}
	}
	/**
	 * Thin wrapper around Purchase.getPurchaseState, used by handlePurchase.
	 */
	public final int getPurchaseState(Purchase p){
		int pstate=p.getPurchaseState();
	return pstate;
	}

	/**
	 * Keys ownership by the Base64 of the product id. The id comes from getProducts() when that
	 * list is non-empty, otherwise from the productId field of the original JSON. Base64.DEFAULT
	 * ends with a line break, which becomes part of the key. PURCHASED sets the key true; PENDING
	 * and any other state set it false.
	 */
	public final void handlePurchase(Purchase purchase,SharedPreferences preferences) {
		try{
			String product=null;
			if(purchase.getProducts()!=null&&purchase.getProducts().size()>0)
				product=purchase.getProducts().get(0);
			else{
				JSONObject purchaseData=new JSONObject(purchase.getOriginalJson());
				product=purchaseData.optString("productId");
			}
			String encodedPurchase= Base64.encodeToString(product.getBytes(),Base64.DEFAULT);
			Utils.show("original_json:"+purchase.getOriginalJson());
			Utils.show("ptime:"+purchase.getPurchaseTime());
			Utils.show("pstate:"+purchase.getPurchaseState());
			Utils.show("purchase:"+product);
			for(String s:purchase.getProducts())
				Utils.show("product:"+s);
			Utils.show("encoded:"+encodedPurchase);
			int purchaseState=getPurchaseState(purchase);
			if(purchaseState==Purchase.PurchaseState.PURCHASED){
				if(!sharedPreferences.getBoolean(encodedPurchase, false))
						sharedPreferences.edit().putBoolean(encodedPurchase, true).commit();
				Utils.show(purchase.getOriginalJson());
				// Play Billing expects each purchase to be acknowledged or it is refunded, so
				// unacknowledged ones are acknowledged here; the result is only logged.
				if(!purchase.isAcknowledged()){
					AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken())
							.build();
					billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
						@Override
						public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								Utils.show("Acknowledge a purchase: " + purchase + " success (" + billingResult.getResponseCode() + "). " + billingResult.getDebugMessage());
							} else {
								Utils.show("Acknowledge a purchase: " + purchase + " failed (" + billingResult.getResponseCode() + "). " + billingResult.getDebugMessage());
							}
						}
					});
				}
			}else if(purchaseState==Purchase.PurchaseState.PENDING){
				Toast.makeText(this, getString(R.string.purchase_pending), Toast.LENGTH_LONG).show();
				if(sharedPreferences.getBoolean(encodedPurchase, false))
					sharedPreferences.edit().putBoolean(encodedPurchase, false).commit();
				Utils.show("Got a purchase: " + purchase + ", but purchase state is pending. Skipping...");
			}
			else{
				if(sharedPreferences.getBoolean(encodedPurchase, false))
					sharedPreferences.edit().putBoolean(encodedPurchase, false).commit();
				Utils.show("Got a purchase: " + purchase + ", but purchase state is "+purchase.getPurchaseState()+". Skipping...");
			}


		}catch(Exception e){
			Utils.show(e);
		}
	}

	/**
	 * Called from a billing callback, so it switches to the UI thread before showing the notice;
	 * the billing flow starts only after the user taps OK.
	 */
	public void requestPurchase(final ProductDetails productDetails) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.ad_showing_after_payment), getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try{
								ImmutableList productDetailsParamsList = ImmutableList.of(
										BillingFlowParams.ProductDetailsParams.newBuilder()
												.setProductDetails(productDetails)
												.build()
								);

								BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
										.setProductDetailsParamsList(productDetailsParamsList)
										.build();
								billingClient.launchBillingFlow(DictionaryActivity.this, billingFlowParams);

							}catch(Exception e){Utils.show(e);}
						}
					});
				} catch (Exception e) {
					Utils.showAlertMessage(DictionaryActivity.this, Utils.getException(e));
				}
			}
		});


	}


	/**
	 * Handles preferences on the UI thread. Finish requests end the activity before anything is
	 * forwarded. A purchase flag that reads as owned hides ads and the remove-ads entries. Font
	 * factor keys recompute sizes, and the OCR and floating-icon keys refresh their fields. Every
	 * other key, and all of the above except the finish key, is then passed to each created tab
	 * root manager.
	 */
	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				try{
				if("KEY_FINISH_MAIN_APP".equals(key)){
					forceFinish();
					return;
				}else if(Constants.INAPP_PRODUCT_ID_ENCODED.equals(key)){
					if(Utils.isPurchased(DictionaryActivity.this.sharedPreferences)){
						
						Utils.hideAd(adContainer);
						invalidateOptionsMenu();
						navigationView.getMenu().findItem(R.id.nav_remove_ads).setVisible(false);
					}
				}
				else if("KEY_FONT_FACTOR_ENGLISH".equals(key)){
					initEngFontSize();
				}
				else if("KEY_FONT_FACTOR_BENGALI".equals(key)){
					initOtherFontSize();
				}
				else if("KEY_ENABLE_OCR".equals(key)){
						isOCREnabled=DictionaryActivity.this.sharedPreferences.getBoolean("KEY_ENABLE_OCR",true);
				}
				else if("LAST_COPY_SCANNER_START_TIME".equals(key))
					forceFinish();
				else if("KEY_SHOW_ICON_ON_OTHER_APPS".equals(key)){
					isFloatingIconEnabled=DictionaryActivity.this.sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS);
				}

				for(int i=0;i<tabRootManagers.size();i++)
					tabRootManagers.valueAt(i).onSharedPreferenceChanged(DictionaryActivity.this.sharedPreferences,key);
				}catch(Exception e){
					Utils.show(e);
				}
			}

		});

	}

	/**
	 * Only tabs that have been shown have root managers, so tabs never opened do not receive the
	 * message.
	 */
	@Override
	public void sendBroadcastMessage(String key,String message) {
		try{
			for(int i=0;i<tabRootManagers.size();i++){
				tabRootManagers.valueAt(i).broadcastMessageReceived( key, message);
			}
		}catch(Exception e){
			Utils.show(e);
		}
	}
	/**
	 * Lets a share or clipboard intent reach an already running activity.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showSharedText(intent);
	}

	/**
	 * Opens the system text-to-speech settings screen; a device without that action fails into the
	 * catch.
	 */
	public void openTTSSettings(){
		try{
			Intent intent = new Intent();
			intent.setAction("com.android.settings.TTS_SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}catch(Exception e){
			Utils.show(e);
		}
	}

	/**
	 * Sets a manufacturer-specific auto-start screen for five known manufacturers, matched on the
	 * lower-cased name. If no activity resolves, including on other devices where the intent has
	 * no component, it opens this app's details page in system settings.
	 */
	public void openAutoStartSettings(){
		try{
			Intent intent = new Intent();
			String manufacturer = Build.MANUFACTURER.toLowerCase();
			// Vendor specific autostart managers
			if("xiaomi".equals(manufacturer))
				intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
			else if("oppo".equals(manufacturer))
				intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
			else if("vivo".equals(manufacturer))
				intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
			else if("letv".equals(manufacturer))
				intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
			else if("honor".equals(manufacturer))
				intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
			if(getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size()>0)
				startActivity(intent);
			else
				startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
		}catch(Exception e){
			Utils.show(e);
		}
	}

	public TTSUtils getTtsUtils() {
		return ttsUtils;
	}

	/**
	 * Shows the rating dialog only when this launch count equals one of RATING_PROMPT_INDEXES and
	 * rating has not been turned off.
	 */
	public final void manageAutoPopups(){
		try{

			for(int i=0;i<RATING_PROMPT_INDEXES.length;i++){
				if(RATING_PROMPT_INDEXES[i]==appStartCount){
					if(getSharedPreferences().getBoolean("KEY_RATING_ENABLED", true)){
						showRatingOptions();
						return;
					}
				}
			}
		}catch(Exception e){
			Utils.show(e);
		}
	}

	/**
	 * Yes turns off future prompts and opens the store page; "already rated" only turns them off;
	 * No leaves them on, so the next matching launch count asks again.
	 */
	public void showRatingOptions() {
		Utils.showAlertMessage(this, getString(R.string.rating_request), getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getSharedPreferences().edit().putBoolean("KEY_RATING_ENABLED", false).commit();
						openMarket();
					}
				},

				getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				},

				getString(R.string.already_rated), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getSharedPreferences().edit().putBoolean("KEY_RATING_ENABLED", false).commit();
					}
				});
	}


	 /**
	  * Uses the market scheme for this package; without an app to handle it, the exception is
	  * caught and nothing opens.
	  */
	 public final void openMarket() {
		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="+packageName));
			startActivity(intent);
		} catch (Exception e) {
			Utils.show(e);
		}
	}



	/**
	 * Waits 500 ms after returning from the overlay settings, then checks again. If permission is
	 * still missing, Allow relaunches the settings screen. Cancel turns off the floating icon and,
	 * when the notification-bar icon is also off, the copy scanner too.
	 */
	public final void onDOOAActivityResult(final int resultCode, final Intent data){
		try{
			mainView.postDelayed(new Runnable(){
				
				public void run(){
					try{
						if(Utils.shouldStartOverlayPermissionActivity(DictionaryActivity.this))
						Utils.showAlertMessage(DictionaryActivity.this,
							Build.VERSION.SDK_INT>=26?
							getString(R.string.request_draw_on_other_app_oreo):
							getString(R.string.request_draw_on_other_app),
							getString(R.string.allow), 
							new DialogInterface.OnClickListener() {

							@Override
								public void onClick(DialogInterface dialog, int which) {
								DictionaryActivity.this.showOverlayPermissionPopupIfRequired();
									}
							},
							
							getString(R.string.cancel), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									try{
									sharedPreferences.edit().putBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", false).commit();
									if(!sharedPreferences.getBoolean("SHOW_ICON_ON_NOTIF_BAR", true))
										sharedPreferences.edit().putBoolean("ENABLE_COPY_SCANNER", false).commit();
									}catch(Exception e){}

								}
							});
				}catch(Exception e){
					Utils.show(e);
				}
				}

			}, 500);
		}catch(Exception e){
			Utils.show(e);
		}
				
	
	}
	/**
	 * Result of the create-document picker: on OK, the chosen Uri receives the backup.
	 */
	public final void onCDActivityResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			try {
			backupFile(data.getData());
			} catch (Exception e) {
				Utils.show(e);
			}
		}
	}

	/**
	 * Result of the open-document picker: on OK, the chosen Uri is read and restored.
	 */
	public final void onODActivityResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			try {
				restore(data.getData());
			} catch (Exception e) {
				Utils.show(e);
			}
		}
	}
	/**
	 * Sign-in result for a Drive restore; a cancelled or empty result shows a generic error.
	 */
	public final void onSIRActivityResult(int resultCode, Intent data)
	{
		try {
			if (resultCode == RESULT_OK && data != null) {
				handleSignInResult(data,false);
			}
			else{
				Utils.show(String.format("Unable to sign in, result code %d",
						resultCode));
				Utils.showAlertMessage(this,getString(R.string.something_went_wrong));						
			}
		}catch (Exception e) {
			Utils.show(e);
		}
	}
	/**
	 * Sign-in result for a Drive backup; same handling as the restore path except for the flag
	 * passed on.
	 */
	public final void onSIBActivityResult(int resultCode, Intent data)
	{
		try {
			if (resultCode == RESULT_OK && data != null) {
				handleSignInResult(data,true);
			}
			else{
				Utils.show(String.format("Unable to sign in, result code %d",
						resultCode));
				Utils.showAlertMessage(this,getString(R.string.something_went_wrong));						
			}
		}catch (Exception e) {
			Utils.show(e);
		}
	}
	
	public 	Typeface getToTypeface() {
		return toTypeface;
	}


public 	Typeface getRobotoCondensedLightTypeface() {
	return robotoCondensedLightTypeface;
}
	public float getEnglishFontSize() {
		return engFontSize;
	}

	public float getOtherFontSize() {
		return otherFontSize;
	}
	public int getGravity(){
		return gravity;
	}
	public  String getFormattedString(String str){
		if(stringHandler!=null)
			return stringHandler.formatToDisplay(str);
		return str;
	}
	public String formatInput(String str) {
		if(stringHandler!=null)
			return stringHandler.formatInput(str);
		return str;
	}

	/**
	 * Starts from text_size_2, uses text_size_4 for bn and ur and text_size_3 for hi, ar and ps,
	 * then scales by the stored factor. Example: a 40 px base with a factor of 1.25 gives 50 px.
	 */
	public final void initOtherFontSize(){
		try{
			otherFontSize=getResources().getDimensionPixelSize(R.dimen.text_size_2);

			if(packageName.endsWith(".bn"))
			otherFontSize=getResources().getDimensionPixelSize(R.dimen.text_size_4);
			else if(packageName.endsWith(".ur"))
				otherFontSize=getResources().getDimensionPixelSize(R.dimen.text_size_4);
			else if(packageName.endsWith(".hi"))
				otherFontSize=getResources().getDimensionPixelSize(R.dimen.text_size_3);
			else if(packageName.endsWith(".ar"))
				otherFontSize=getResources().getDimensionPixelSize(R.dimen.text_size_3);
				else if(packageName.endsWith(".ps"))
				otherFontSize=getResources().getDimensionPixelSize(R.dimen.text_size_3);
			otherFontSize*=getSharedPreferences().getFloat("KEY_FONT_FACTOR_BENGALI", 1f);
		}catch(Exception e){
			Utils.show(e);
		}
	}
	/**
	 * English text size is text_size_2 times the stored factor, re-run when
	 * KEY_FONT_FACTOR_ENGLISH changes.
	 */
	public final void initEngFontSize() {
		try{
			engFontSize= getResources().getDimensionPixelSize(R.dimen.text_size_2)*getSharedPreferences().getFloat("KEY_FONT_FACTOR_ENGLISH", 1f);
		}catch(Exception e){
			Utils.show(e);
		}
	}
	
	
	/**
	 * Lazily recreates the accessor after onStop or closeAll have closed it; callers should use
	 * this rather than the field.
	 */
	public DatabaseAccessor getDatabaseAccessor() {
		try{
			if(databaseAccessor==null){
				databaseAccessor = new DatabaseAccessor(this);
			}
		}catch(Exception e){
			Utils.show(e);
		}
		return databaseAccessor;
	}

	/**
	 * Settings opens this app's details page, where a permanently denied permission can be granted
	 * by hand.
	 */
	public void showPermissionAlert(final String message) {
		try {
			Utils.showAlertMessage(this, message, getString(R.string.settings), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
						DictionaryActivity.this.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			}, getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			Utils.show(e);
		}

	}
	/**
	 * First-run dialog for notification-bar icon, word of the day and, when Constants allows it,
	 * the on-top icon. The checkboxes start checked only if notifications are granted, and
	 * checking one without permission unchecks it and explains. OK demands a yes or no when the
	 * choice is visible, records popup id 5 and, on API 26 and above, warns before saving if both
	 * icon options are off.
	 */
	public final void showInitialMessage(){

		try{
			final View view = Utils.getView(this, R.layout.layout_info_message);
			final Dialog dialog=Utils.getFullscreenDialog(this, view);
			final Button bOk = (Button)view.findViewById(R.id.button_positive);
			final CheckBox checkBoxShowIconOnNotificatioBar = (CheckBox) view.findViewById(R.id.check_box_show_icon_on_notification_bar);
			final TextView toastInformation = (TextView) view.findViewById(R.id.text_view_show_icon_on_other_apps);
			final CheckBox checkBoxNotifyWordOfTheDay = (CheckBox) view.findViewById(R.id.check_box_notify_word_of_the_day);

			final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
			final RadioButton rbYes = (RadioButton) view.findViewById(R.id.rb_yes);
			final RadioButton rbNo = (RadioButton) view.findViewById(R.id.rb_no);
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					try {
						// Picking Yes without overlay permission opens the overlay settings; if
						// permission is still missing on return, the choice falls back to No.
						if (checkedId == R.id.rb_yes && Utils.shouldStartOverlayPermissionActivity(DictionaryActivity.this)) {
							final 	Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
							launchGeneralActivityResult(intent, new ActivityResultListener() {
								@Override
								public void onActivityResult(int resultCode, Intent data) {
									try {
										// Falls back to "No" when the overlay permission was not granted
										if (Utils.shouldStartOverlayPermissionActivity(DictionaryActivity.this))
												rbNo.setChecked(true);
									} catch (Exception e) {
										Utils.show(e);
									}
								}
							});
						}
					} catch (Exception e) {
						Utils.show(e);
					}
				}
			});
			final int tintColor=getTintColor();
			Utils.setTintColor(checkBoxShowIconOnNotificatioBar, tintColor);
			Utils.setTintColor(checkBoxNotifyWordOfTheDay, tintColor);
			Utils.setTintColor(rbYes, tintColor);
			Utils.setTintColor(rbNo, tintColor);


			toastInformation.setVisibility(Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS ? View.VISIBLE : View.GONE);
			radioGroup.setVisibility(Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS ? View.VISIBLE : View.GONE);
			final boolean granted = Utils.isNotificationGranted(this);
			checkBoxShowIconOnNotificatioBar.setVisibility(View.VISIBLE);
			boolean checked = granted&&getSharedPreferences().getBoolean("SHOW_ICON_ON_NOTIF_BAR", true);
			checkBoxShowIconOnNotificatioBar.setChecked(checked);
			checkBoxShowIconOnNotificatioBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked &&!Utils.isNotificationGranted(DictionaryActivity.this)){
						checkBoxShowIconOnNotificatioBar.setChecked(false);
						showPermissionAlert(getString(R.string.notification_permission_is_not_given));
					}
				}
			});

			checkBoxNotifyWordOfTheDay.setChecked(granted&&getSharedPreferences().getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true));
			checkBoxNotifyWordOfTheDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked &&!Utils.isNotificationGranted(DictionaryActivity.this)){
						checkBoxNotifyWordOfTheDay.setChecked(false);
						showPermissionAlert(getString(R.string.notification_permission_is_not_given));

					}
				}
			});

			bOk.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					try{
						if(!rbYes.isChecked()&&!rbNo.isChecked()&&radioGroup.getVisibility() == View.VISIBLE)
							Utils.showToast(DictionaryActivity.this,getString(R.string.please_choose_yes_no), Toast.LENGTH_LONG);
						else{
							sharedPreferences.edit().putInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID",5).commit();

							final boolean showInNotificationBar = checkBoxShowIconOnNotificatioBar.isChecked();
							final boolean showWordofTheDay = checkBoxNotifyWordOfTheDay.isChecked();
							final boolean showOnOtherApps = rbYes.isChecked();
							if (!showInNotificationBar && !showOnOtherApps && Build.VERSION.SDK_INT > 25) {
								Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.copy_to_search_will_not_work), getString(R.string.yes), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										try {
											dialogInterface.dismiss();
											dialog.dismiss();
											getSharedPreferences().edit().putBoolean("ENABLE_COPY_SCANNER", false).commit();
											saveInitaiSettings(showInNotificationBar, showWordofTheDay, showOnOtherApps);
										} catch (Exception e) {
											Utils.show(e);
										}
									}
								}, getString(R.string.no), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										dialogInterface.dismiss();
									}
								});
							} else {
								dialog.dismiss();
								saveInitaiSettings(showInNotificationBar, showWordofTheDay, showOnOtherApps);
							}
						}
					}catch(Exception e){
						Utils.show(e);
					}
				}
			});
			dialog.show();
			// Run a second later so a keyboard opened by another view during startup is hidden
			// behind the dialog.
			mainView.postDelayed(new Runnable() {

				@Override
				public void run() {
					Utils.hideKeyboard(DictionaryActivity.this);

				}
			}, 1000);
		} catch (Exception e) {
			Utils.show(e);
		}

	}

	/**
	 * Prompts only on the five manufacturers handled by openAutoStartSettings, compared
	 * case-insensitively; on others nothing happens. Exceptions are swallowed silently.
	 */
	public void manageAutostartPermission() {
		try {
			String manufacturer = android.os.Build.MANUFACTURER;
			if ("xiaomi".equalsIgnoreCase(manufacturer)) {
				Utils.showAlertMessage(this, getString(R.string.allow_autostart), getString(R.string.allow), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAutoStartSettings();
					}
				}, getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
			} else if ("oppo".equalsIgnoreCase(manufacturer)) {
				Utils.showAlertMessage(this, getString(R.string.allow_autostart), getString(R.string.allow), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAutoStartSettings();
					}
				}, getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
			} else if ("vivo".equalsIgnoreCase(manufacturer)) {
				Utils.showAlertMessage(this, getString(R.string.allow_autostart), getString(R.string.allow), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAutoStartSettings();
					}
				}, getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
			} else if ("Letv".equalsIgnoreCase(manufacturer)) {
				Utils.showAlertMessage(this, getString(R.string.allow_autostart), getString(R.string.allow), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAutoStartSettings();
					}
				}, getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
			} else if ("Honor".equalsIgnoreCase(manufacturer)) {
				Utils.showAlertMessage(this, getString(R.string.allow_autostart), getString(R.string.allow), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAutoStartSettings();
					}
				}, getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Writes the three choices and resets the word-of-the-day timer in one commit, then applies
	 * clipboard and notification setup and the rating check. The auto-start prompt follows only
	 * when word of the day is on.
	 */
	public final void saveInitaiSettings(boolean showInNotificationBar, boolean showWordofTheDay, boolean showOnOtherApps) {
		try {
			getSharedPreferences().edit().putBoolean("SHOW_ICON_ON_NOTIF_BAR", showInNotificationBar)
                    .putBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", showOnOtherApps)
                    .putBoolean("KEY_SHOW_WORD_OF_THE_DAY", showWordofTheDay)
                    .putLong("KEY_LAST_WORD_OF_THE_DAY_TIME", System.currentTimeMillis()).commit();
			Utils.manageClipboardAndNotificationbar(DictionaryActivity.this);
			manageAutoPopups();
			if (showWordofTheDay)
				manageAutostartPermission();
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	/**
	 * Launches the overlay permission screen only after the first-run dialog was confirmed, the
	 * floating icon is enabled and the permission is missing; the return value says whether it
	 * launched. On return, onDOOAActivityResult decides whether to ask again.
	 */
	public boolean showOverlayPermissionPopupIfRequired(){
		boolean showing=false;
		try {
			if(sharedPreferences.getInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID", 0)==5
					&& Utils.isFloatingIconEnabled(getSharedPreferences())&&Utils.shouldStartOverlayPermissionActivity(DictionaryActivity.this)){
					showing = true;
					final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
					launchGeneralActivityResult(intent, new ActivityResultListener() {
						@Override
						public void onActivityResult(int resultCode, Intent data) {
							try {

								Utils.show("onDOOAActivityResult");
								onDOOAActivityResult(resultCode, data);
							} catch (Exception e) {
								Utils.show(e);
							}
						}
					});
			}
		}catch(Exception e){
			Utils.show(e);
		}
		return showing;
	}

public final void showAbout(){
	try{
		final View view = Utils.getView(this, R.layout.about);
		final Dialog dialog=Utils.getTransparentDialog(this, view);
		final Button bOk = (Button)view.findViewById(R.id.button_positive);
		bOk.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try{
					dialog.dismiss();
				}catch(Exception e){
					Utils.show(e);	
				}
			}
		});
		dialog.show();
	} catch (Exception e) {
		Utils.show(e);
	}

}
	public final void showMessage(String message){	
		Utils.showAlertMessage(this, message);	
}
	public List<String> getAllPS_VALUES(){
		return PS_VALUES;
	}
	/**
	 * Returns null for an id missing from the mapping.
	 */
	public String getForwordMappingValue(int id){
			return IDSToPS.get(id);
	}
	/**
	 * Unboxing the Integer fails with a NullPointerException when ps is not in the mapping, so
	 * callers must pass a known value.
	 */
	public int getReverseMappingValue(String ps){
			return PSToIDS.get(ps);
	}
	public boolean isHistoryChanged;

	public boolean isHistoryChanged() {
		return isHistoryChanged;
	}

	public void setHistoryChanged(boolean isHistoryChanged) {
		this.isHistoryChanged = isHistoryChanged;
	}

	public boolean isEnableLinks() {
		return enableLinks;
	}

	public void setEnableLinks(boolean enableLinks) {
		this.enableLinks = enableLinks;
	}
	/**
	 * Closes everything, then starts the launcher intent for this package with CLEAR_TOP so a
	 * fresh instance runs setup again.
	 */
	public void restartApp(){
		try{
		forceFinish();
		Context context=getBaseContext();
		PackageManager pm=context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
		}
		catch(Exception e){
		Utils.show(e);
}
}

	/**
	 * Rebuilds the database from scratch in the background while the progress child is shown. It
	 * closes and deletes the current file, recreates it, reloads the type mappings and marks
	 * history as changed. Afterwards it restores the main child, tells the tabs through
	 * KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME and enables exiting.
	 */
	public void resetDatabase(){
		
		new MyAsyncTask(){
			
			public void onPreExecute(){
				try{	
					mainViewAnimator.setDisplayedChild(0);
					progressMessageView.setVisibility(View.INVISIBLE);
				}catch(Exception ex){
					Utils.show(ex);
				}
			}	
			public void doInBackground(){
				try{	
					if(databaseAccessor!=null){
						databaseAccessor.closeDB();
						databaseAccessor=null;
					}
					DatabaseHelper.deleteDatabaseFile(DictionaryActivity.this);
					DatabaseHelper.manageDatabase(DictionaryActivity.this,false);
					databaseAccessor=new DatabaseAccessor(DictionaryActivity.this);
					databaseAccessor.createTablesAndPorcess();
					databaseAccessor.initTypeMapping(IDSToPS, PSToIDS,PS_VALUES,PS_IDS);
					setHistoryChanged(true);
				}catch(Exception ex){
					Utils.show(ex);
				}
			}	
			public void onPostExecute(){
				try{
					mainViewAnimator.setDisplayedChild(1);
					sendBroadcastMessage("KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME", null);
					isExitingOk=true;
				}catch(Exception ex){
					Utils.show(ex);
				}
			}	

		}.start();	

		
	} 
	public boolean isBuiltInKeyboardAvailble() {
		return isBuiltInKeyboardAvailble;
	}


	/**
	 * The FAQ item is kept only when assets/faq contains <languageCode>.htm; the remove-ads item
	 * is dropped once purchased.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try{
			super.onCreateOptionsMenu(menu);
			getMenuInflater().inflate(R.menu.menu_main, menu);
			boolean isFaqAvailble = Arrays.asList(getAssets().list("faq")).contains(languageCode+".htm");
			if(!isFaqAvailble) menu.removeItem(R.id.mi_faq);
			if(Utils.isPurchased(getSharedPreferences()))
				menu.removeItem(R.id.mi_remove_ads);

		}catch(Exception ex){
			Utils.show(ex);	
		}
		return true;

	}

	public void showHome() {
		try{	
			isDontPopupKeyboardRequestPending=true;
		onTabTapped(0);
			navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
		}catch(Exception ex){
			Utils.show(ex);	
		}

	}

	public boolean isDontPopupKeyboardRequestPending() {
		return isDontPopupKeyboardRequestPending;
	}

	public void celarDontPopupKeyboardRequest() {
		isDontPopupKeyboardRequestPending=false;
	}

	public boolean isShowingSettings = false;

	/**
	 * Menu tab items move to tabs 0 to 4 and also check the matching drawer item so both stay in
	 * sync; unknown items return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try{
			switch (item.getItemId()) {
				case R.id.mi_home:
					onTabTapped(0);
					navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
					return true;
				case R.id.mi_favorites:
					onTabTapped(1);
					navigationView.getMenu().findItem(R.id.nav_favorite).setChecked(true);
					return true;
				case R.id.mi_history:
					onTabTapped(2);
					navigationView.getMenu().findItem(R.id.nav_history).setChecked(true);
					return true;
				case R.id.mi_mcq:
					onTabTapped(3);
					navigationView.getMenu().findItem(R.id.nav_mcq).setChecked(true);
					return true;
				case R.id.mi_settings:
					onTabTapped(4);
					navigationView.getMenu().findItem(R.id.nav_settings).setChecked(true);
					return true;
				case R.id.mi_share:
					showSharingOption();
					return true;
				case R.id.mi_remove_ads:
					purchase();
					return true;
				case R.id.mi_rate:
					showRatingOptions();
					return true;
				case R.id.mi_faq:
					showFaq();
					return true;
			}
		}catch(Exception ex){
			Utils.show(ex);	
		}
		 return false;
	}
	
	public void setShowingSettings(boolean isShowingSettings) {
		this.isShowingSettings = isShowingSettings;
	}
	
	/**
	 * The sharing_message format string receives the package name, which the message can turn into
	 * a store reference.
	 */
	public void showSharingOption() {
		try{
		String message = String.format(getString(R.string.sharing_message), packageName);
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(sharingIntent, "Share"));
		}catch(Exception ex){
			Utils.show(ex);	
		}
	}

	public final void shareText(String text) throws Exception{
		try{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(sharingIntent,getString( R.string.share)));
		}catch(Exception ex){
			Utils.show(ex);	
		}
		
	}
	
	
	
	/**
	 * LAST_COPY_TIME is committed before the clip changes, so readers of that preference see the
	 * new time by the moment the clipboard changes.
	 */
	@SuppressLint("NewApi")
	public final void copyText(final String text) throws Exception{
		sharedPreferences.edit().putLong("LAST_COPY_TIME", System.currentTimeMillis()).commit();
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("",text));
		
	}
	/**
	 * Positions 0 to 5 must match ShareCopyAdapter's row order: share both (joined by ':'), share
	 * other, share English, then the same three as copies.
	 */
	public void showShareOrCopyOption(final String englishText, final String otherText){
		final 	ShareCopyAdapter shareCopyAdapter = new ShareCopyAdapter(DictionaryActivity.this, englishText, otherText);
		final 	AlertDialog dialog = new AlertDialog.Builder(DictionaryActivity.this)
				.setAdapter(shareCopyAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							switch (which) {
								case 0:
									shareText(englishText+":"+otherText);
									break;
								case 1:
									shareText(otherText);
									break;
								case 2:
									shareText(englishText);
									break;
								case 3:
									copyText(englishText+":"+otherText);
									break;
								case 4:
									copyText(otherText);
									break;
								case 5:
									copyText(englishText);
									break;
							}
						}catch(Exception e){
							Utils.show(e);
						}
					}
				}).create();
		dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
		dialog.show();
	}
	public int getLinkTextColor() {
		return linkTextColor;
	}
	public int getSecondaryTextColor() {
		return secondaryTextColor;
	}
	public int getExpandableListTextColor() {
		return expandableListTextColor;
	}
	public String getLanguageCode() {
		return languageCode;
	}
	/**
	 * Loads the bundled FAQ page for this language in WebViewActivity; the options menu only
	 * offers it when the asset exists.
	 */
	public void showFaq() {
		try{
			Intent intent = new Intent(this,WebViewActivity.class);

			intent.putExtra("URL", "file:///android_asset/faq/"+languageCode+".htm");
			startActivity(intent);
		} catch (Exception e) {
			Utils.show(e);
		}
	}
	/**
	 * Yes opens the wireless settings; No does nothing.
	 */
	public void showOfflineAlert() {
		Utils.showAlertMessage(this, getString(R.string.go_online_request), getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}catch(Exception e){
							Utils.show(e);
						}

					}
				},
				getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}


	public boolean isShowAntonyms() {
		return showAntonyms;
	}
	
	public void setShowAntonyms(boolean showAntonyms) {
		this.showAntonyms = showAntonyms;
	}
	
	public boolean isShowExample() {
		return showExample;
	}
	
	public void setShowExample(boolean showExample) {
		this.showExample = showExample;
	}
	
	public boolean isShowDef() {
		return showDef;
	}
	
	public void setShowDef(boolean showDef) {
		this.showDef = showDef;
	}
		
	public boolean isWordAdded() {
		return isWordAdded;
	}
	
	

	
	/**
	 * Persists the flag, then re-reads the suggestion setting so that with no explicit choice it
	 * follows the new value.
	 */
	public void setWordAdded(boolean isWordAdded) {
		try{
		this.isWordAdded = isWordAdded;
		
		
		sharedPreferences.edit().putBoolean("KEY_IS_WORD_ADDED", isWordAdded).commit();
		this.showAddedWordInWordSuggestion=sharedPreferences.getBoolean("KEY_SHOW_ADDED_WORDS_IN_SUGGESTION", isWordAdded);

		}catch(Exception e){
			Utils.show(e);
		}
	}

	public boolean isShowAddedWordInWordSuggestion() {
		return showAddedWordInWordSuggestion;
	}
	
	public void setShowAddedWordInWordSuggestion(boolean showAddedWordInWordSuggestion) {
		this.showAddedWordInWordSuggestion = showAddedWordInWordSuggestion;
	}
	
	public boolean isShowPhoneticsSymbol() {
		return showPhoneticsSymbol;
	}
	
	
 	public int getMainTextColor() {
		return mainTextColor;
	}
 	public int getWrongTextColor() {
		return wrongTextColor;
	}

	 	public int getCorrenctTextColor() {
		return correnctTextColor;
	}
	public boolean isShowBuiltinKeyboardPopup() {
		return showBuiltinKeyboardPopup;
	}
	
	/**
	 * Kept in memory and committed so the next onCreate starts from it.
	 */
	public void setShowBuiltinKeyboardPopup(boolean value) {
		try {
		this.showBuiltinKeyboardPopup = value;
		
		
			sharedPreferences.edit().putBoolean("KEY_SHOW_BUILTIN_KEYBOARD", this.showBuiltinKeyboardPopup).commit();
		}catch(Exception e){
			Utils.show(e);
		}
	}
	
	public int getSelectedKeyboardIndex() {
		return selectedKeyboardIndex;
	}
	
	/**
	 * Kept in memory and committed; onCreate falls back to 2 without it.
	 */
	public void setSelectedKeyboardIndex( int value) {
		try{
		this.selectedKeyboardIndex = value;
		
			sharedPreferences.edit().putInt("KEY_SELECTED_KEYBOARD_INDEX", this.selectedKeyboardIndex).commit();
		}catch(Exception e){
			Utils.show(e);
		}
	}

		/**
		 * Asks the system picker for a new file named dictionary_backup_<language_name with spaces
		 * as underscores>.<yyyy.MM.dd.HH:mm:ss>.txt; a language name "Old Norse", for example,
		 * becomes Old_Norse. The chosen Uri goes to onCDActivityResult.
		 */
		public final void browseFolderToBackup() {
			try {

				Intent intent = BackupRestoreServiceHelper.chooseANewFile(String.format(
						Locale.ENGLISH,
						"dictionary_backup_%s.%s.txt",
						getString(R.string.language_name).replace(" ", "_"),
						new SimpleDateFormat("yyyy.MM.dd.HH:mm:ss", Locale.ENGLISH).format(new Date())));
				launchGeneralActivityResult(intent, new ActivityResultListener() {
					@Override
					public void onActivityResult(int resultCode, Intent data) {

						try {
							Utils.show("onCDActivityResult");
							onCDActivityResult(resultCode, data);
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
		 * Asks the picker for an existing file and passes the result to onODActivityResult for
		 * restore.
		 */
		public final void browseFileToRestore() {
			try {
					Intent intent = BackupRestoreServiceHelper.cchooseAnExistingFile();
					launchGeneralActivityResult(intent, new ActivityResultListener() {

						@Override
						public void onActivityResult(int resultCode, Intent data) {
							try {

								Utils.show("onODActivityResult");
								onODActivityResult(resultCode, data);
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
	 * Replaces the single stored listener before launching, so each result goes to the listener of
	 * the latest launch.
	 */
	public void launchGeneralActivityResult(Intent intent, ActivityResultListener activityResultListener) {
		try{
			this.activityResultListener = activityResultListener;
			generalActivityResultLauncher.launch(intent);
		}catch (Exception e) {
			Utils.show(e);
		}
	}

	/**
	 * Stores both the listener and the intent, then routes through the camera permission check
	 * with code 10004, which launches the intent once permission is granted.
	 */
	public void launchCameraActivityResult(Intent imageCaptureIntent, ActivityResultListener activityResultListener) {
		try{
			this.activityResultListener = activityResultListener;
			this.imageCaptureIntent = imageCaptureIntent;
			checkAndRequestCameraPermission(10004);
		}catch (Exception e) {
			Utils.show(e);
		}
	}


	/**
	 * Shows the progress child, reads the backup bytes on the calling thread, and writes them on
	 * mExecutor. The Task listeners restore the main child and report the outcome. A null Uri or
	 * null bytes reports an invalid file without writing.
	 */
	public final void backupFile(final Uri uri) {
		try {
			mainViewAnimator.setDisplayedChild(0);
			final byte[] bytes = (getDatabaseAccessor().getBackupBytes());
			if (uri == null || bytes == null) {
				mainViewAnimator.setDisplayedChild(1);
				Utils.showAlertMessage(this, getString(R.string.not_a_valid_file));
				return;
			}
			BackupRestoreServiceHelper.saveInFile(mExecutor, getContentResolver(),uri, bytes)
					.addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {
							mainViewAnimator.setDisplayedChild(1);
							Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.backed_up));
						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {
							Utils.show(Utils.getException(e));
							mainViewAnimator.setDisplayedChild(1);
							Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.not_a_valid_file));
						}
					});
		}catch(Exception e){
			Utils.show(e);
		}
			}

	/**
	 * One background thread for all file and Drive backup and restore work, so those operations
	 * run one at a time in submission order.
	 */
	public final Executor mExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Reads the picked file on mExecutor and restores it through the database accessor in the
	 * success listener; a read failure, restore exception or null Uri all restore the main child
	 * and report an invalid file.
	 */
	public final void restore(final Uri uri) {

		mainViewAnimator.setDisplayedChild(0);
		if (uri != null){
			BackupRestoreServiceHelper.readFile(mExecutor, getContentResolver(), uri)
					.addOnSuccessListener(new OnSuccessListener<byte[]>() {
						@Override
						public void onSuccess(byte[] fileBytes) {
							try {
								getDatabaseAccessor().restore(DictionaryActivity.this, fileBytes);
								mainViewAnimator.setDisplayedChild(1);
								Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.restored));
							} catch (Exception e) {
								Utils.show(Utils.getException(e));
								mainViewAnimator.setDisplayedChild(1);
								Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.not_a_valid_file));
							}
						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {
							Utils.show(Utils.getException(e));
							mainViewAnimator.setDisplayedChild(1);
							Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.not_a_valid_file));
						}
					});
		}
		else {
			mainViewAnimator.setDisplayedChild(1);
			Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.not_a_valid_file));
		}
				}
	/**
	 * Three choices: start an email, open the FAQ, or close.
	 */
	public final void showEmailMeDialog() {
		try {
			Utils.showAlertMessage(this, getString( R.string.email_message), getString(R.string.email), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendEmail();
						}
					},
					getString(R.string.faq), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showFaq();
						}
					},
					getString(R.string.close), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Opens a chooser for an email addressed to the app's support address with device details as
	 * the body; failures are ignored.
	 */
	public final void sendEmail() {
		try{
			String receiver=getString(R.string.email_address_1);
			String subject=getString( R.string.app_name);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/html");

			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiver});
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);

			

			intent.putExtra(Intent.EXTRA_TEXT,Utils.getDeviceInfo(this));
			startActivity(Intent.createChooser(intent, "Send mail..."));
		}catch (Exception e) {

		}
	}
	/**
	 * Maps a background index to a style id: 0 gives 1, 3 and 6 give 7, 4 gives 8, 5 gives 0, and
	 * 18 to 21 map to themselves. Every other index gives 4; index 12, for example, yields style 4
	 * and AppFlatly1Theme.
	 */
	public static int getThemeStyle(int index){
		int theme=4;
		if(index==0)
			theme=1;
		else if(index==3||index==6)
			theme=7;
		else if(index==4)
			theme=8;
		else if(index==5)
			theme=0;
		else if(index==18)
			theme=18;
		else if(index==19)
			theme=19;
		else if(index==20)
			theme=20;
		else if(index==21)
			theme=21;
		return theme;
	}

	/**
	 * Items 0 to 5 switch tabs; the rest open settings, dialogs, purchase or backup flows. Drive
	 * items first check connectivity. The drawer closes after any item, and true is returned so
	 * the item shows as selected.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		try {
			int id = item.getItemId();

			if (id == R.id.nav_home) {
				onTabTapped(0);
			} else if (id == R.id.nav_favorite) {
				onTabTapped(1);
			} else if (id == R.id.nav_history) {
				onTabTapped(2);
			} else if (id == R.id.nav_mcq) {
				onTabTapped(3);
			} else if (id == R.id.nav_settings) {
				onTabTapped(4);
			} else if (id == R.id.nav_add_or_edit_words) {
				onTabTapped(5);
			} else if (id == R.id.nav_tts_settings) {
				openTTSSettings();
			} else if (id == R.id.nav_remove_ads) {
				purchase();
			} else if (id == R.id.nav_backup_in_file_system) {
				browseFolderToBackup();
			} else if (id == R.id.nav_backup_in_google_drive) {
				if(Utils.isDeviceOnline(this))
					driveBackupOrRestore(true);
				else
					showOfflineAlert();
			} else if (id == R.id.nav_restore_from_file_system) {
				browseFileToRestore();
			} else if (id == R.id.nav_restore_from_google_drive) {
				if(Utils.isDeviceOnline(this))
					driveBackupOrRestore(false);
				else
					showOfflineAlert();
			} else if (id == R.id.nav_autostart_settings) {
				Utils.autoStartSettings(this);
			} else if (id == R.id.nav_details_settings) {
				Utils.openAppDetaisSettings(this);
			}  else if (id == R.id.nav_email_me) {
				showEmailMeDialog();
			} else if (id == R.id.nav_copyright) {
				showMessage(String.format(Locale.ENGLISH, getString(R.string.copyright_text),"ACME-LABS","ACME-LABS"));
			} else if (id == R.id.nav_about) {
				showAbout();
			} else if (id == R.id.nav_disclaimer) {
				showMessage(getString( R.string.disclaimer_text));
			
			}
			drawer.closeDrawer(GravityCompat.START);
		}catch (Exception e) {
			e.printStackTrace();}
		return true;
	}



	/**
	 * Signs in asking for the Drive file scope, which limits access to files this app creates or
	 * opens; the result goes to the backup or restore handler depending on the flag.
	 */
	public final void driveBackupOrRestore(final boolean backup) {
		try {
			GoogleSignInOptions signInOptions =
					new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
							.requestEmail()
							.requestScopes(new Scope(DriveScopes.DRIVE_FILE))
							.build();
			GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);
			if(backup)
				launchGeneralActivityResult(client.getSignInIntent(), new ActivityResultListener() {

					@Override
					public void onActivityResult(int resultCode, Intent data) {
						try {

							Utils.show("onSIBActivityResult");
							onSIBActivityResult(resultCode, data);
						} catch (Exception e) {
							Utils.show(e);
						}
					}
				});
			else
				launchGeneralActivityResult(client.getSignInIntent(), new ActivityResultListener() {
					@Override
					public void onActivityResult(int resultCode, Intent data) {
						try {

							Utils.show("onSIRActivityResult");
							onSIRActivityResult(resultCode, data);
						} catch (Exception e) {
							Utils.show(e);
						}
					}
				});
		}
		catch(Exception e){
			Utils.show(Utils.getException(e));
		}

			}

	/**
	 * Built in handleSignInResult and reused by showDriveFileList to read the chosen file.
	 */
	public Drive mDriveService;

	/**
	 * After sign-in, builds a Drive client for the account with the file scope. Backup creates a
	 * file named dictionary_backup_<language>.<timestamp>.zip from the accessor's backup bytes.
	 * Restore lists files for the user to pick. Every failure ends in a generic error dialog.
	 */
	public final void handleSignInResult(Intent result, boolean backup) {
		GoogleSignIn.getSignedInAccountFromIntent(result)
				.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
					@Override
					public void onSuccess(GoogleSignInAccount googleAccount) {
						Utils.show("Signed in as " + googleAccount.getEmail());

						GoogleAccountCredential credential =
								GoogleAccountCredential.usingOAuth2(
										DictionaryActivity.this, Collections.singleton(DriveScopes.DRIVE_FILE));
						credential.setSelectedAccount(googleAccount.getAccount());
						mDriveService = new Drive.Builder(
								new NetHttpTransport(),
								new GsonFactory(),
								credential)
								.setApplicationName("Drive API Migration")
								.build();
						if(backup) {
							String title = String.format(
									Locale.ENGLISH,
									"dictionary_backup_%s.%s.zip",
									getString(R.string.language_name).replace(" ", "_"),
									new SimpleDateFormat("yyyy.MM.dd.HH:mm:ss", Locale.ENGLISH).format(new Date()));
							byte[] backupBytes = (getDatabaseAccessor().
						getBackupBytes());
					BackupRestoreServiceHelper.createFile(mDriveService, mExecutor,title, backupBytes)
							.addOnSuccessListener(new OnSuccessListener<String>() {
								@Override
								public void onSuccess(String fileId) {
									Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.backed_up));
								}
							})
							.addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(Exception e) {
									Utils.show(Utils.getException(e));
									Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.something_went_wrong));
								}
							});
						}
						else{
							BackupRestoreServiceHelper.queryFiles(mDriveService, mExecutor)
									.addOnSuccessListener(new OnSuccessListener<FileList>() {
										@Override
										public void onSuccess(FileList fileList) {
											showDriveFileList(fileList);
										}
									})
									.addOnFailureListener(new OnFailureListener() {
										@Override
										public void onFailure(Exception e) {
											Utils.show(Utils.getException(e));
											Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.something_went_wrong));
										}
									});

						}
						}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						Utils.show(Utils.getException(e));

						Utils.showAlertMessage(DictionaryActivity.this,getString(R.string.something_went_wrong));
					}
				});
	}
	/**
	 * Keeps only zip and gzip MIME types. titles and fileIDs are filled in step, so the tapped
	 * dialog position indexes the matching Drive id. The file is read on mExecutor and restored;
	 * with no match, a not-found message shows instead.
	 */
	public final void showDriveFileList(FileList list){
		try {
			final List<String> titles = new ArrayList<>();
			final List<String> fileIDs = new ArrayList<>();
			for (com.google.api.services.drive.model.File file : list.getFiles()) {
				if("application/zip".equalsIgnoreCase(file.getMimeType())
				||
				"application/x-gzip".equalsIgnoreCase(file.getMimeType())){
					titles.add(file.getName());
					fileIDs.add(file.getId());
				}
			}
			final String[] titlesArray = titles.toArray(new String[titles.size()]);
			if (titlesArray.length > 0) {
				final AlertDialog.Builder builder= new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.choose_backup_file));
				builder.setItems(titlesArray, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						try {
							final String id = fileIDs.get(item);
							BackupRestoreServiceHelper.readFile(mDriveService, mExecutor, id)
									.addOnSuccessListener(new OnSuccessListener<byte[]>() {
										@Override
										public void onSuccess(byte[] fileBytes) {
											try {
												getDatabaseAccessor().restore(DictionaryActivity.this, fileBytes);
												Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.restored));
											} catch (Exception e) {
												Utils.show(Utils.getException(e));
												Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.something_went_wrong));
											}
										}
									})
									.addOnFailureListener(new OnFailureListener() {
										@Override
										public void onFailure(Exception e) {
											Utils.show(Utils.getException(e));
											Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.something_went_wrong));
										}
									});
						} catch (Exception ex) {
							Utils.show(ex);
						}

					}
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else
				Utils.showAlertMessage(this, getString(R.string.no_backup_file_found));
		}catch (Exception e) {
			Utils.show(e);
		}

		}
	public boolean isKeepScreenOn() {
		return keepScreenOn;
	}
	/**
	 * Only records the preference; keepScreenOn(boolean) applies or clears the window flag.
	 */
	public void setKeepScreenOn(boolean keepScreenOn) {
		this.keepScreenOn = keepScreenOn;
	}
	/**
	 * Adds or clears FLAG_KEEP_SCREEN_ON on this window; closeAll clears it when the setting was
	 * on.
	 */
	public void keepScreenOn(boolean keepScreenOn) {
		try {
			if (keepScreenOn)
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			else
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}catch(Exception e){
			Utils.show(e);
		}
		}

	/**
	 * Applies the style's rounded background to every listed id found under allView; missing ids
	 * are skipped.
	 */
	public void setBackgroundResources(View allView, int[] viewIDs) {
		try {
			int resID = getBackgroudResID();
			for (int i = 0; i <viewIDs.length; i++) {
				View view = allView.findViewById(viewIDs[i]);
				if (view != null)
					view.setBackgroundResource(resID);
			}
		}catch(Exception e){
			Utils.show(e);
		}
		}

	/**
	 * Style 0 and the light styles 4, 7, 8, 19 and 21 get the light rounded background; 1, 18 and
	 * 20 get the dark one.
	 */
	public int getBackgroudResID() {
		int resID=R.drawable.bg_rounded_corners_clear;
    	try {
			int styleID=getThemeStyle();
			if (styleID != 0) {
				if (styleID == 4 || styleID == 7 || styleID == 8||
						styleID == 19||styleID == 21)resID = R.drawable.bg_rounded_corners_light1;
				else if (styleID == 18||styleID == 1||styleID == 20) resID = R.drawable.bg_rounded_corners_dark1;
			}
			else resID = R.drawable.bg_rounded_corners_light1;
		}catch(Exception e){
			Utils.show(e);
		}
		
    	return resID;
}
	/**
	 * Unlike getBackgroudResID, style 0 keeps the clear list item background; light and dark
	 * styles get their own.
	 */
	public int getListItemBackgroudResID() {
		int resID=R.drawable.bg_list_item_clear;
    	try {
			int styleID=getThemeStyle();
			if (styleID != 0) {
				if (styleID == 1||styleID == 18||styleID == 20) resID = R.drawable.bg_list_item_dark1;
				else if (styleID == 4 || styleID == 7 || styleID == 8||
						styleID == 19||styleID == 21) resID = R.drawable.bg_list_item_light1;
			}
		}catch(Exception e){
			Utils.show(e);
		}
		
    	return resID;
}
	/**
	 * Walks every descendant breadth-first and tints compound buttons, plus seek bars on API 21
	 * and above. White is the fallback that getTintColor returns, and then nothing is tinted.
	 */
	public void setCompoundButtonsAndSeekBarTintColor(View parentView) {
		try {
			final int tintColor=getTintColor();
			if(tintColor!=Color.WHITE) {
				List<View> allChild = Utils.getAllChildrenBFS(parentView);
				for (int i = 0; i < allChild.size(); i++) {
					View view = allChild.get(i);
					if (view != null) {
						if (view instanceof CompoundButton)
							Utils.setTintColor((CompoundButton) view, tintColor);
						else if (view instanceof SeekBar && Build.VERSION.SDK_INT >= 21) {

							SeekBar seekBar = (SeekBar) view;
							final ColorStateList colorStateList = ColorStateList.valueOf(tintColor);
							seekBar.setProgressTintList(colorStateList);
							seekBar.setThumbTintList(colorStateList);
						}
					}

				}
			}
		}catch(Exception e){
			Utils.show(e);
		}
		}
	/**
	 * Returns the accent color for the current style: dark styles share one tint, 19 and 4 share
	 * the light1 button color, 21 has its own, 7 and 8 share the flatly2 color, and style 0 uses
	 * the default toggle color. White is left only when the lookup throws.
	 */
	public int getTintColor() {
		int tintColor=Color.WHITE;
    	try {
			int styleID=getThemeStyle();

			if (styleID != 0) {
				if (styleID == 18||styleID == 1||styleID == 20) {
					tintColor = Utils.getCColor(this, R.color.dark1_tint_color);
				}
				else if (styleID == 19) {
					tintColor = Utils.getCColor(this, R.color.button_light1_normal_color);
				}
				else if (styleID == 21) {
					tintColor = Utils.getCColor(this, R.color.button_light2_normal_color);

				}
				else if (styleID == 4) {
					tintColor = Utils.getCColor(this, R.color.button_light1_normal_color);
				}
				else if (styleID == 7 || styleID == 8) {
					tintColor = Utils.getCColor(this, R.color.toggle_button_flatly2);
				}
			}
			else tintColor = Utils.getCColor(this, R.color.toggle_button_default);
		}catch(Exception e){
			Utils.show(e);
		}
    	return tintColor;
}
	/**
	 * Styles 18, 19, 20 and 21 each get their own field look and clear icon; any other style
	 * except 1 gets the light2 look; style 1 keeps the layout's defaults.
	 */
	public void setEditTextProperties(EditText editText) {
		try {
			if (getThemeStyle() == 18) {
				editText.setBackgroundResource(R.drawable.edittext_rounded_corners_dark1);
				editText.setTextColor(Utils.getCColor(this, R.color.dark1_rounded_edit_text_color));
				editText.setHintTextColor(Utils.getCColor(this, R.color.dark1_rounded_edit_hints_color));

				if (editText instanceof ClearableAutoCompleteTextView)
					((ClearableAutoCompleteTextView) editText).setImgClearButton(Utils.getDDrawable(this, R.drawable.clear_search_black));
			} else if (getThemeStyle() == 19) {
				editText.setBackgroundResource(R.drawable.edittext_rounded_corners);
				editText.setTextColor(Utils.getCColor(this, R.color.rounded_edit_text_color));
				editText.setHintTextColor(Utils.getCColor(this, R.color.rounded_edit_hints_color));

				if (editText instanceof ClearableAutoCompleteTextView)
					((ClearableAutoCompleteTextView) editText).setImgClearButton(Utils.getDDrawable(this, R.drawable.clear_search_black));
			}
			else if (getThemeStyle() == 20) {
				editText.setBackgroundResource(R.drawable.edittext_rounded_corners);
				editText.setTextColor(Utils.getCColor(this, R.color.rounded_edit_text_color));
				editText.setHintTextColor(Utils.getCColor(this, R.color.rounded_edit_hints_color));
				if (editText instanceof ClearableAutoCompleteTextView)
					((ClearableAutoCompleteTextView) editText).setImgClearButton(Utils.getDDrawable(this, R.drawable.clear_search_black));
			} else if (getThemeStyle() == 21) {
				editText.setBackgroundResource(R.drawable.edittext_light2);
				editText.setTextColor(Utils.getCColor(this, R.color.light2_edit_text_text_color));
				editText.setHintTextColor(Utils.getCColor(this, R.color.light2_edit_text_hints_color));

				if (editText instanceof ClearableAutoCompleteTextView)
					((ClearableAutoCompleteTextView) editText).setImgClearButton(Utils.getDDrawable(this, R.drawable.clear_search_black));
			} else if (getThemeStyle() != 1) {
				editText.setBackgroundResource(R.drawable.edittext_light2);
				editText.setTextColor(Utils.getCColor(this, R.color.light2_edit_text_text_color));
				editText.setHintTextColor(Utils.getCColor(this, R.color.light2_edit_text_hints_color));
				if (editText instanceof ClearableAutoCompleteTextView)
					((ClearableAutoCompleteTextView) editText).setImgClearButton(Utils.getDDrawable(this, R.drawable.clear_search_black));
			}
		}catch(Exception e){
			Utils.show(e);
		}
	}
	/**
	 * Picks the home button drawable for the current style; if the lookup throws, the dark1
	 * drawable is used.
	 */
	public int getBackgroudHomeButtons() {
		int resID;
		try {
			int styleID = getThemeStyle();
			if(styleID == 18)
				resID = R.drawable.button_background_compact_dark1;
			else if(styleID == 19)
				resID = R.drawable.button_background_compact_light1;
			else if(styleID == 20)
				resID = R.drawable.button_background_compact_dark2;
			else if(styleID == 21)
				resID = R.drawable.button_background_compact_light2;
			else if(styleID == 4)
				resID = R.drawable.button_background_flatly1;
			else if(styleID == 7 || styleID == 7)
				resID = R.drawable.button_background_flatly2;
			else if(styleID == 1)
				resID = R.drawable.button_background_super_hero;
			else if (styleID == 0||styleID != 8)
				resID = R.drawable.button_background_cerulean;
			else
				resID = R.drawable.button_background_paper;
		} catch (Exception e) {
			Utils.show(e);
			resID = R.drawable.button_background_dark1;
		}
    	return resID;
}
	/**
	 * Styles 18 and 20 share the dark1 text selector, 19 and 21 have their own, 8 uses paper and
	 * the rest cerulean; null is returned if loading fails.
	 */
	public ColorStateList getButtonTextSelecter() {
		ColorStateList colorStateList=null;
		try {
			int styleID=getThemeStyle();
			int resID=R.drawable.button_text_selector_home_dark1;
			if(styleID==18)
				resID=R.drawable.button_text_selector_home_dark1;
			else if(styleID==19)
				resID=R.drawable.button_text_selector_home_light1;
			else if(styleID==20)
				resID=R.drawable.button_text_selector_home_dark1;
			else if(styleID==21)
				resID=R.drawable.button_text_selector_home_light2;
			else if(styleID != 8)
				resID=R.drawable.button_text_selector_cerulean;
			else
				resID=R.drawable.button_text_selector_paper;
			colorStateList = Utils.getColorStateList(this,resID);
		}catch(Exception e){
			Utils.show(e);
		}
		return colorStateList;
	}
	/**
	 * Null until showAds runs, which happens only on the online, ads-not-removed path; callers
	 * check for null.
	 */
	public AdManager adManager;

	/**
	 * An interstitial is requested only when asked for and an AdManager exists.
	 */
	public void onActionPerformed(final boolean showInterstitalAd) {
		if(showInterstitalAd){
			if(adManager!=null)adManager.showInterstitalAd();
		}
	}
	/**
	 * A stored minimum version above 932 shows a blocking dialog whose OK opens the store page and
	 * ends the app. Otherwise, when online and the last check is old enough, a background task
	 * fetches a compressed JSON file for this package. Ad settings, the minimum version and the
	 * check time are stored only when all eight ad keys are present; otherwise only the time is
	 * saved. A fetched minversion above 932 shows the same dialog.
	 */
	public void checkVersion(final boolean online) {
		try {
			final int minCodeVersionCode = getSharedPreferences().getInt("KEY_MIN_CODE_VERSION", 1);
			if (minCodeVersionCode > 932) {
				Utils.showAlertMessage(this, getString(R.string.please_use_latest_version), getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
							startActivity(intent);
							forceFinish();
						} catch (Exception e) {
							Utils.show(e);
						}
					}
				});
			} else {
				final long now=System.currentTimeMillis();
				// checks at most once every 30 days
				if(online&&now-getSharedPreferences().getLong("KEY_VERSION_CHECKING_LAST_TIME",0)>2592000000L){
					new MyAsyncTask() {
						// Written in doInBackground and read in onPostExecute; it stays 0 when the
						// fetch fails, so no dialog appears.
						int minVersion = 0;
						@Override
						public void doInBackground() {
							try {
								// Dots in the package name become underscores, for example
								// com.galdavia.af gives com_galdavia_af.
								final String url=String.format(Locale.ENGLISH,"https://updates.example/sf6/%s.zip",getPackageName().replace('.', '_'));
								HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
								try {
									Utils.show("HTTPS OK!");
									final byte[] bytes = ByteStreams.toByteArray(conn.getInputStream());
									byte[] decompressed=Utils.decompress(bytes);
									final String data=new String(decompressed, "UTF-8");
									final JSONObject jsonObject = new JSONObject(data);
									Utils.show(jsonObject.toString(3));
									minVersion=jsonObject.optInt("minversion", 0);
									if(!jsonObject.isNull("ad_cyc")&&!jsonObject.isNull("n_ads")
											&&!jsonObject.isNull("b_ads")
											&&!jsonObject.isNull("i_ads")
											&&!jsonObject.isNull("isb_ads")
											&&!jsonObject.isNull("isi_ads")
											&&!jsonObject.isNull("fbn_ads")
											&&!jsonObject.isNull("fbb_ads"))
									getSharedPreferences().edit().putInt("KEY_MIN_CODE_VERSION", minVersion)
											.putString("KEY_AD_INDEXS_NATIVE", jsonObject.optJSONArray("n_ads").toString())
											.putString("KEY_AD_INDEXS_INTERSTITIAL", jsonObject.optJSONArray("i_ads").toString())
											.putString("KEY_AD_INDEXS_BANNER", jsonObject.optJSONArray("b_ads").toString())
											.putString("KEY_AD_INDEXS_ISBANNER", jsonObject.optJSONArray("isb_ads").toString())
											.putString("KEY_AD_INDEXS_ISINTERSTITIAL",  jsonObject.optJSONArray("isi_ads").toString())
											.putString("KEY_AD_INDEXS_FBNATIVE", jsonObject.optJSONArray("fbn_ads").toString())
											.putString("KEY_AD_INDEXS_FBBANNER", jsonObject.optJSONArray("fbb_ads").toString())
											.putInt("KEY_AD_CYCLE", jsonObject.optInt("ad_cyc")).putLong("KEY_VERSION_CHECKING_LAST_TIME",now).commit();
									else
										getSharedPreferences().edit().putLong("KEY_VERSION_CHECKING_LAST_TIME",now).commit();
								} catch (Throwable e) {
									// Rethrown so the outer catch logs it, while the finally block
									// still disconnects.
									throw e;
								} finally {
									conn.disconnect();
								}
							} catch (Exception e) {
								Utils.show(Utils.getException(e));
							}


						}
						@Override
						public void onPreExecute() {
						}

						@Override
						public void onPostExecute() {
							try {

								if (minVersion > 932) {
									Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.please_use_latest_version), getString(R.string.ok), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											try {
												final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
												startActivity(intent);
												forceFinish();
											} catch (Exception e) {
												Utils.show(e);
											}
										}
									});
								}
							} catch (final Exception e) {
								Utils.show(e);
							}
						}


					}.start();
				}
			}
		}catch (final Exception e) {
			Utils.show(e);
		}
	}

}
