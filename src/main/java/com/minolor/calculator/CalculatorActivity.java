/*
 * Runs the calculator screen. onCreate restores saved calculator state into a holder and wires a
 * controller, display, write view and input handler around it, with a key handler routing keypad
 * presses to the controller. Finished calculations come back through onResult, which appends them
 * to a history list capped at 50 items and serializes it to a private file. The history overlay
 * opens and closes through toggleHistory, which starts a timer-driven animation task; while a task
 * is set, further toggles are refused, and historyClosed flips only when a toggle actually ran. A
 * bottom tab bar switches the pager between the simple and advanced keypads or opens an offer
 * wall, and other buttons switch angle mode, spell the current number, copy it, or manage history.
 */
package com.minolor.calculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duapps.ad.offerwall.ui.OfferWallAct;
import com.minolor.calculator.ads.OfferWallLauncher;
import com.minolor.calculator.model.AngleMode;
import com.minolor.calculator.model.HistoryItem;
import com.minolor.calculator.util.ChineseNumberSpeller;
import com.minolor.calculator.util.DensityUtil;
import com.minolor.calculator.util.EnglishNumberSpeller;
import com.minolor.calculator.util.HistoryStore;
import com.minolor.calculator.util.PrefsUtil;
import com.minolor.calculator.util.ShortcutUtil;
import com.minolor.calculator.lockscreen.CheckAppTopTaskService;
import com.minolor.calculator.lockscreen.LockScreenIntents;
import com.minolor.calculator.view.CalculatorView;
import com.minolor.calculator.view.PullListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import xavier.lib.XavierAPI;

/**
 * The activity itself receives pager page changes, clicks from the tab and tool buttons, computed
 * results from the controller and panel updates.
 */
public class CalculatorActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, ResultListener,
		PanelListener {
	/** 保存或读取历史记录时的文件名. */
	public static String reviewItemsFile = "review_items";
	/**
	 * The container whose height adjustWindowsHeight sets to windowsHeight; windowsParams keeps
	 * the layout params last applied to it.
	 */
	LinearLayout windowsLayout;
	RelativeLayout.LayoutParams windowsParams;
	private CalculatorDisplay display;

	private CalculatorView calcView;

	private TextView chineseText;

	private RelativeLayout chineseContainer;

	CalculatorViewPager panelPager;

	private CalcState calcState;

	KeyHandler keyListener = new KeyHandler();

	CalcController calcController;

	/**
	 * Taken from calcState after load and shared by the controller and the input handler, so all
	 * three work on the same calculation state.
	 */
	private CalcHolder calcHolder;

	PanelAdapter panelAdapter;

	/**
	 * True while the history list is closed. toggleHistory(historyClosed) therefore opens the list
	 * when it is closed and closes it when open, and callers flip this flag when the toggle ran.
	 */
	boolean historyClosed = true;

	boolean historyOpen;

	/**
	 * Oldest entry first. onResult drops index 0 once 50 entries are held, and loadHistory turns a
	 * null read into an empty list.
	 */
	public ArrayList<HistoryItem> history;

	/**
	 * True while the spelled-number overlay is visible; the first back press then hides the
	 * overlay instead of leaving the activity.
	 */
	private boolean chineseShown;

	private Button convertButton;
	private Button copyButton;
	private Button angleButton;
	LinearLayout giftBox;

	/**
	 * Set to the Application in onCreate; vibrate and the analytics and AngleMode calls read it,
	 * so they depend on onCreate having run once.
	 */
	static Context appContext;

	/** Set when the activity was started from the lock screen tools. */
	public boolean startedFromLock = false;

	View popView;

	LinearLayout btnLayout;
	Button cancelButton;
	Button deleteButton;

	ListView historyList;
	/**
	 * Built on the first opening of the history list and null until then, which is why onResult
	 * checks it before notifying.
	 */
	private HistoryAdapter historyAdapter;

	private FeedbackAgent feedbackAgent;

	static void noop() {
	}

	/**
	 * Looks the id up under parent, or in the activity's content view when parent is null, and
	 * sends its clicks to keyListener; an id that is not found throws NullPointerException.
	 */
	final void bindClick(View parent, int id) {
		View view;
		if (parent != null)
			view = parent.findViewById(id);
		else
			view = findViewById(id);
		view.setOnClickListener(keyListener);
	}

	final void setClickableById(View parent, int id, boolean clickable) {
		View view;
		if (parent != null)
			view = parent.findViewById(id);
		else
			view = findViewById(id);
		view.setClickable(clickable);
	}

	private View calculatorLayout;
	private LinearLayout toolboxPanel;

	/**
	 * Highlights the chosen tab with #e6e6e6 text, the pressed background and the pressed icon,
	 * and resets the others to #7e7e7e and their normal icons. The toolbox tab does not change the
	 * highlight and only launches the offer wall.
	 */
	private void switchTab(int id) {
		switch (id) {
		case R.id.simple_btn_layout:
			simpleText.setTextColor(Color.parseColor("#e6e6e6"));
			advancedText.setTextColor(Color.parseColor("#7e7e7e"));
			toolboxText.setTextColor(Color.parseColor("#7e7e7e"));

			simpleLayout.setBackgroundResource(R.drawable.foot_pressed);
			advancedLayout.setBackgroundResource(0);
			toolboxLayout.setBackgroundResource(0);

			simpleIcon.setBackgroundResource(R.drawable.simple_pressed);
			advancedIcon.setBackgroundResource(R.drawable.advanced_normal);
			toolboxIcon.setBackgroundResource(R.drawable.tool_normal);
			aboutIcon.setBackgroundResource(R.drawable.about_normal);

			// If this changes the page, ViewPager calls onPageSelected, which calls switchTab
			// again for the same tab; that second setCurrentItem targets the page already shown,
			// so the loop ends there. Passing false skips the smooth scroll.
			panelPager.setCurrentItem(0, false);
			if (calculatorLayout.getVisibility() == View.GONE) {
				calculatorLayout.setVisibility(View.VISIBLE);
			}
			toolboxPanel.setVisibility(View.GONE);
			if (giftBox.getVisibility() == View.GONE) {
				giftBox.setVisibility(View.VISIBLE);
			}
			MobclickAgent.onEvent(appContext, "simple");
			break;

		case R.id.advanced_btn_layout:
			simpleText.setTextColor(Color.parseColor("#7e7e7e"));
			advancedText.setTextColor(Color.parseColor("#e6e6e6"));
			toolboxText.setTextColor(Color.parseColor("#7e7e7e"));

			simpleLayout.setBackgroundResource(0);
			advancedLayout.setBackgroundResource(R.drawable.foot_pressed);
			toolboxLayout.setBackgroundResource(0);

			simpleIcon.setBackgroundResource(R.drawable.simple_normal);
			advancedIcon.setBackgroundResource(R.drawable.advanced_pressed);
			toolboxIcon.setBackgroundResource(R.drawable.tool_normal);
			aboutIcon.setBackgroundResource(R.drawable.about_normal);

			panelPager.setCurrentItem(1, false);
			toolboxPanel.setVisibility(View.GONE);
			if (calculatorLayout.getVisibility() == View.GONE) {
				calculatorLayout.setVisibility(View.VISIBLE);
			}
			if (giftBox.getVisibility() == View.GONE) {
				giftBox.setVisibility(View.VISIBLE);
			}

			MobclickAgent.onEvent(appContext, "advanced");
			break;

		case R.id.toolbox_btn_layout:
			// The offer wall is prepared before its activity starts; the bundle passes the id
			// under the key "pid".
			OfferWallLauncher.prepare();

			Intent intent = new Intent(this, OfferWallAct.class);
			Bundle bundle = new Bundle();
			bundle.putInt("pid", 10199);
			intent.putExtras(bundle);
			startActivity(intent);
			MobclickAgent.onEvent(appContext, "toolbox");
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Page 0 is the simple keypad and page 1 the advanced one. The angle button shows only on page
	 * 1, labelled from the stored AngleMode, and any other position is ignored.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			switchTab(R.id.simple_btn_layout);
			angleButton.setVisibility(View.GONE);
			break;
		case 1:
			switchTab(R.id.advanced_btn_layout);
			angleButton.setVisibility(View.VISIBLE);
			if (AngleMode.isAngle(appContext)) {
				angleButton.setText(getString(R.string.model_angle));
			} else
				angleButton.setText(getString(R.string.model_radian));
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * animTask is non-null while a history animation runs; toggleHistory refuses to start while it
	 * is set, and stopHistoryAnimation clears both it and animTimer.
	 */
	View bottomMask;
	View topMask;
	Timer animTimer;
	TimerTask animTask;
	int keypadWidth;
	private TextView simpleText;
	private ImageView simpleIcon;
	private TextView advancedText;
	private TextView toolboxText;
	private ImageView advancedIcon;
	private ImageView toolboxIcon;
	private ImageView aboutIcon;
	LinearLayout simpleLayout;
	LinearLayout advancedLayout;
	LinearLayout toolboxLayout;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.angle2radian_btn:

			// Inverts the current AngleMode.angle through setAngle; the branch below picks the
			// label, toast and analytics event from AngleMode.angle.
			AngleMode.setAngle(appContext, !AngleMode.angle);

			if (AngleMode.angle) {
				angleButton.setText(getString(R.string.model_angle));
				Toast.makeText(appContext,
						appContext.getString(R.string.chang_to_angle),
						Toast.LENGTH_SHORT).show();
				MobclickAgent.onEvent(appContext, "change_to_degree");
			} else {
				angleButton.setText(getString(R.string.model_radian));
				Toast.makeText(appContext,
						appContext.getString(R.string.chang_to_radian),
						Toast.LENGTH_SHORT).show();
				MobclickAgent.onEvent(appContext, "change_to_radian");
			}
			break;
		// Tapping the overlay hides it; INVISIBLE keeps its place in the layout.
		case R.id.chinese_number_show_container_rl:
			chineseContainer.setVisibility(View.INVISIBLE);
			chineseShown = false;
			break;
		// spell english number in normal case
		case R.id.convert_btn:
			chineseContainer.setVisibility(View.VISIBLE);
			String spelling = null;
			// The locale's country code picks the speller: "CN" calls ChineseNumberSpeller with
			// false, "TW" or "HK" with true, and any other country uses the English speller. A
			// device set to zh_TW therefore passes true.
			String country = getResources().getConfiguration().locale
					.getCountry();
			if (country.equals("CN")) {
				spelling = ChineseNumberSpeller.spell(
						calcView.getWriteViewText(), false);
			} else if (country.equals("TW") || country.equals("HK")) {
				spelling = ChineseNumberSpeller.spell(
						calcView.getWriteViewText(), true);
			} else {
				spelling = EnglishNumberSpeller.spell(this,
						calcView.getWriteViewText());
			}
			// A null spelling becomes the illegal_result text, so chineseText is never given null.
			if (spelling == null) {
				spelling = getString(R.string.illegal_result);
			}
			chineseText.setText(spelling);
			// A spelling that starts with the minus_word string is shown in red, and any other in
			// white.
			if (spelling.startsWith(getString(R.string.minus_word))) {
				chineseText.setTextColor(Color.RED);
			} else {
				chineseText.setTextColor(Color.WHITE);
			}
			chineseShown = true;
			MobclickAgent.onEvent(appContext, "spell_number");
			break;
		case R.id.copy_btn:
			Toast.makeText(appContext, R.string.copy_success,
					Toast.LENGTH_SHORT).show();
			// The older android.text.ClipboardManager stores the write view's text as plain text;
			// the toast is shown before the copy.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(calcView.getWriteViewText());
			MobclickAgent.onEvent(appContext, "copy");
			break;

		// history related
		case R.id.activity_main_btn_cancel:
			// The flag flips only if the toggle ran, so a tap during a running animation leaves
			// the open/closed state unchanged. The record button below follows the same rule and
			// also logs an event.
			if (!toggleHistory(historyClosed))
				break;
			historyClosed = !historyClosed;
			break;
		case R.id.record_btn:
			if (!toggleHistory(historyClosed))
				break;
			historyClosed = !historyClosed;
			MobclickAgent.onEvent(appContext, "history");
			break;
		case R.id.activity_main_btn_delet:
			// The toggle opens the list if it is closed and closes it if open, but the clearing
			// below runs whether or not the toggle was accepted: the list is emptied, the empty
			// list is written to the file and the adapter is refreshed.
			boolean toggled = toggleHistory(historyClosed);
			history.clear();
			saveHistory(history, this);
			historyAdapter.notifyDataSetChanged();
			if (toggled)
				historyClosed = !historyClosed;
			MobclickAgent.onEvent(appContext, "delete");
			break;

		case R.id.simple_btn_layout:
			switchTab(R.id.simple_btn_layout);
			break;
		case R.id.advanced_btn_layout:
			switchTab(R.id.advanced_btn_layout);
			break;
		case R.id.toolbox_btn_layout:
			switchTab(R.id.toolbox_btn_layout);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (chineseShown) {
			chineseShown = false;
			chineseContainer.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Handed to calcView in onCreate, so pull gestures on the write view reach this activity
	 * through the adapter.
	 */
	private PullListener pullListener = new PullAdapter(this);

	@Override
	public void onCreate(Bundle state) {
		// The theme is set before super.onCreate so the window is built with it: Holo fullscreen
		// without an action bar from Honeycomb on, the older fullscreen no-title theme below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
		else
			setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);

		super.onCreate(state);

		appContext = getApplication();

		// A launch from the lock screen starts the top-task check service; onNewIntent does the
		// same for later intents.
		if (LockScreenIntents.isFromLockScreen(getIntent())) {
			startLockService();
		}

		// History is loaded before any view is built, so onResult and toggleHistory always find a
		// list.
		loadHistory();

		// The height of 140 dp in pixels, used for both windowsLayout and calcView.
		windowsHeight = DensityUtil.dip2px(appContext, 140.0F);

		// With the window focusable, this flag tells the system that the window need not interact
		// with an input method.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		setContentView(R.layout.activity_main);

		// 加载插屏广告
		XavierAPI.showInterstitial(this);

		// Screen width minus 136 dp in pixels; if dip2px gives 408 for 136 dp, a 1080 px wide
		// screen leaves 672.
		keypadWidth = ToolBoxApp.screenWidth - DensityUtil.dip2px(appContext, 136.0F);

		panelPager = (CalculatorViewPager) findViewById(R.id.panelswitch);
		panelPager.setOnPageChangeListener(this);
		topMask = findViewById(R.id.mengceng);
		topMask.setOnClickListener(this);
		bottomMask = findViewById(R.id.bottom_mengceng);
		popView = findViewById(R.id.activity_main_paomo);

		// Without a pager, each button id listed in R.array.buttons is bound straight to
		// keyListener and the TypedArray is recycled afterwards; with a pager, PanelAdapter builds
		// the keypad pages.
		if (panelPager == null) {
			TypedArray buttons = getResources().obtainTypedArray(
					R.array.buttons);
			for (int i = 0; i < buttons.length(); i++) {
				bindClick(null, buttons.getResourceId(i, 0));
			}
			buttons.recycle();
		}
		else {
			panelAdapter = new PanelAdapter(this, panelPager);
			panelPager.setAdapter(panelAdapter);
		}
		
		// The clear and delete keys send both short and long clicks to keyListener.
		if (clearButton == null) {
			clearButton = findViewById(R.id.clear);
			clearButton.setOnClickListener(keyListener);
			clearButton.setOnLongClickListener(keyListener);
		}
		if (delButton == null) {
			delButton = findViewById(R.id.del);
			delButton.setOnClickListener(keyListener);
			delButton.setOnLongClickListener(keyListener);
		}
		if (simpleLayout == null) {
			simpleLayout = (LinearLayout) findViewById(R.id.simple_btn_layout);
			simpleText = (TextView) findViewById(R.id.simple_txt);
			simpleIcon = (ImageView) findViewById(R.id.simple_btn);
			simpleLayout.setOnClickListener(this);
		}
		if (advancedLayout == null) {
			advancedLayout = (LinearLayout) findViewById(R.id.advanced_btn_layout);
			advancedText = (TextView) findViewById(R.id.advanced_txt);
			advancedIcon = (ImageView) findViewById(R.id.advanced_btn);
			advancedLayout.setOnClickListener(this);
		}
		if (toolboxLayout == null) {
			toolboxLayout = (LinearLayout) findViewById(R.id.toolbox_btn_layout);
			toolboxLayout.setOnClickListener(this);
		}
		aboutIcon = (ImageView) findViewById(R.id.toolbox_about_btn);
		toolboxText = (TextView) findViewById(R.id.toolbox_txt);
		toolboxIcon = (ImageView) findViewById(R.id.toolbox_btn);
		if (calculatorLayout == null) {
			calculatorLayout = findViewById(R.id.calculator_layout);
		}
		if (toolboxPanel == null) {
			toolboxPanel = (LinearLayout) findViewById(R.id.toolbox_layout);
		}

		windowsLayout = (LinearLayout) findViewById(R.id.activity_main_windows);
		// Must run after windowsHeight is computed and windowsLayout is found.
		adjustWindowsHeight();

		// Restores the saved state; onPause writes the mode back and saves it again.
		calcState = new CalcState(this);
		calcState.load();
		calcHolder = calcState.calcHolder;

		display = (CalculatorDisplay) findViewById(R.id.display);
		calcView = (CalculatorView) findViewById(R.id.cv);
		calcView.setPullListener(pullListener);

		calcView.getLayoutParams().height = windowsHeight;

		calcView.invalidate();

		// The controller needs the holder, display and write view. It then starts with "0",
		// reports results to this activity through setListener, takes the restored mode and uses
		// the display's maximum length.
		calcController = new CalcController(this, calcHolder, display, calcView);
		calcView.setWriteViewText("0");

		calcController.setListener(this);
		calcController.setMode(calcState.getMode());

		calcController.setMaxLength(display.getMaxLength());

		// The input handler is created after the controller it feeds, then attached to the shared
		// holder.
		CalcInputHandler calcInputHandler = new CalcInputHandler(this,
				calcHolder, calcController);
		calcHolder.inputHandler = calcInputHandler;

		// The cancel and delete row for history starts hidden.
		btnLayout = (LinearLayout) findViewById(R.id.activity_main_btn_ly);
		btnLayout.setVisibility(View.GONE);
		cancelButton = (Button) findViewById(R.id.activity_main_btn_cancel);
		cancelButton.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.activity_main_btn_delet);
		deleteButton.setOnClickListener(this);
		recordButton = (Button) findViewById(R.id.record_btn);
		recordButton.setOnClickListener(this);
		convertButton = (Button) findViewById(R.id.convert_btn);
		if (convertButton != null) {
			convertButton.setOnClickListener(this);
		}
		copyButton = (Button) findViewById(R.id.copy_btn);
		if (copyButton != null) {
			copyButton.setOnClickListener(this);
		}

		angleButton = (Button) findViewById(R.id.angle2radian_btn);

		// 默认隐藏角度弧度切换
		angleButton.setVisibility(View.GONE);

		if (AngleMode.isAngle(appContext)) {
			angleButton.setText(getString(R.string.model_angle));
		} else
			angleButton.setText(getString(R.string.model_radian));

		if (angleButton != null) {
			angleButton.setOnClickListener(this);
		}

		giftBox = (LinearLayout) findViewById(R.id.gift_box);

		chineseContainer = (RelativeLayout) findViewById(R.id.chinese_number_show_container_rl);
		chineseText = (TextView) findViewById(R.id.chinese_number_show_tv);
		if (chineseContainer != null) {
			chineseContainer.setOnClickListener(this);
		}

		// Bound only once both the controller and the pager exist; key events on the display also
		// go through it.
		keyListener.bind(calcController, panelPager);
		display.setOnKeyListener(keyListener);

		calcController.resume();

		refreshDisplay();

		// Create Shortcut
		SharedPreferences preferences = getSharedPreferences("global_config",
				MODE_PRIVATE);
		// first_running is written false straight away, so the shortcut is attempted on the first
		// run only, whether or not the broadcast succeeds.
		boolean isFirstRunning = preferences.getBoolean("first_running", true);
		PrefsUtil.apply(preferences.edit().putBoolean("first_running", false));
		if (isFirstRunning && !ShortcutUtil.hasShortcut(this)) {
			Log.i("coder", "------createShortCut--------");
			// A launcher install-shortcut broadcast. The name and icon are looked up by resource
			// name at runtime, duplicates are refused, and the target is this package's launch
			// intent with MAIN and LAUNCHER set.
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// 不允许重复创建
			shortcut.putExtra("duplicate", false);
			Context appContext = getApplicationContext();
			int stringId = appContext.getResources().getIdentifier("app_name",
					"string", appContext.getPackageName());
			String shortCutName = getString(stringId);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
			int iconId = appContext.getResources().getIdentifier("ic_launcher",
					"drawable", appContext.getPackageName());
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
					.fromContext(appContext, iconId);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			String appname = appContext.getPackageName();
			PackageManager pm = appContext.getPackageManager();
			Intent mainActivityIntent = pm.getLaunchIntentForPackage(appname);
			mainActivityIntent.setAction(Intent.ACTION_MAIN);
			mainActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainActivityIntent);
			sendBroadcast(shortcut);
		}

		feedbackAgent = new FeedbackAgent(this);
		feedbackAgent.sync();
		// When the launch extra is set, onPause clears it and broadcasts the lock screen recover
		// action once.
		if (getIntent() != null) {
			startedFromLock = getIntent().getBooleanExtra(
					"com.dotools.lockScreen.startTools", false);
		}
	}

	@SuppressWarnings("deprecation")
	final void adjustWindowsHeight() {
		windowsParams = (RelativeLayout.LayoutParams) windowsLayout
				.getLayoutParams();
		windowsParams.height = windowsHeight;
		windowsLayout.setLayoutParams(windowsParams);
	}

	private Button recordButton;
	int windowsHeight;
	View clearButton;
	View delButton;

	private void refreshDisplay() {
		calcController.getMode();
	}

	boolean flagY;
	View spareView;
	View spareBottomView;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.basic: {
			if (panelPager != null) {
				panelPager.getCurrentItem();
			}
			break;
		}
		case R.id.advanced: {
			if (panelPager != null) {
				panelPager.getCurrentItem();
			}
			break;
		}
		case R.id.clear_history: {
			calcHolder.clear();
			calcController.onClear();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stores the current pager page under "state-current-view".
	 */
	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		if (panelPager != null) {
			state.putInt("state-current-view", panelPager.getCurrentItem());
		}
	}

	/**
	 * The order matters: the controller updates history first, then its current mode is copied
	 * into calcState, and only then is the state saved.
	 */
	@Override
	public void onPause() {
		super.onPause();
		calcController.updateHistory();
		calcState.setMode(calcController.getMode());
		calcState.save();

		if (startedFromLock) {
			startedFromLock = false;
			sendBroadcast(new Intent("com.dotools.lockScreenRecover"));
		}

		MobclickAgent.onPause(this);
	}

	@Override
	public final void onPanelUpdate() {
		refreshDisplay();
	}

	/**
	 * A pattern of 0 ms delay then 5 ms on, played once. Any exception, such as appContext being
	 * null before the first onCreate, is only printed.
	 */
	static public void vibrate() {
		try {
			Vibrator vibrator = (Vibrator) appContext
					.getSystemService(Context.VIBRATOR_SERVICE);
			// 振动节奏数组，-1 表示不重复
			vibrator.vibrate(new long[] { 0, 5 }, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	

	/**
	 * Serializes the whole list to review_items in the app's files directory, replacing the
	 * previous file. Elements must be Serializable, and any failure is printed and not thrown, so
	 * the in-memory list stays as it is.
	 */
	private static void saveHistory(ArrayList<HistoryItem> reviewItems,
			Context applicationContext) {
		ObjectOutputStream oos = null;
		try {
			// file
			String path = applicationContext.getFilesDir().getPath();
			oos = new ObjectOutputStream(new FileOutputStream(path
					+ File.separator + reviewItemsFile));
			oos.writeObject(reviewItems);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.flush();
				oos.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	// read from file
	private void loadHistory() {
		// Reads the same file name that saveHistory writes; a null result becomes an empty list.
		history = (ArrayList<HistoryItem>) HistoryStore.read(reviewItemsFile,
				this);
		if (history == null) {
			history = new ArrayList<HistoryItem>();
		}

	}

	/**
	 * With 50 entries held, a new result first removes index 0, so the list stays at 50; the whole
	 * list is saved after every result.
	 */
	@Override
	public final void onResult(String expression, String result) {
		if (history != null) {
			HistoryItem item = new HistoryItem();
			item.expression = expression;
			item.result = result;

			if (history.size() >= 50) {
				history.remove(0);
			}
			history.add(item);

			if (historyAdapter != null) {
				historyAdapter.notifyDataSetChanged();
			}

			saveHistory(history, this);
		}
	}

	static void markHistoryOpen(CalculatorActivity activity) {
		activity.historyOpen = true;
	}

	/**
	 * Gives other classes access to the private toggle; the result tells whether the toggle ran.
	 */
	static boolean toggleHistoryFor(CalculatorActivity activity, boolean show) {
		return activity.toggleHistory(show);
	}

	private boolean toggleHistory(boolean show) {
		// A toggle is ignored while an animation task is still set, so only one history animation
		// runs at a time; the answer tells whether it ran.
		if (animTask == null) {
			// if showing list
			if (show) {
				// On the first opening, the list view and adapter are created; later openings only
				// refresh the adapter. Tabs, keypad buttons and pager swipes are then disabled
				// while the list is shown.
				if (history == null) {
					loadHistory();
				}
				if (historyList == null) {
					historyList = (ListView) findViewById(R.id.activity_main_lv);
					historyAdapter = new HistoryAdapter(this, handler, history);
					historyList.setAdapter(historyAdapter);
				} else {
					historyAdapter.notifyDataSetChanged();
				}
				simpleLayout.setClickable(false);
				advancedLayout.setClickable(false);
				toolboxLayout.setClickable(false);
				historyList.setVisibility(View.VISIBLE);
				if (panelAdapter != null)
					panelAdapter.setButtonsEnabled(false);
				panelPager.setIsScrollable(false);
			} else {
				// Closing only logs an event here; the animation task that follows does the rest.
				MobclickAgent.onEvent(appContext, "back");
			}
			animTask = new CalcTimerTask(this, show);
			// A daemon timer, so it does not keep the process alive; the task starts at once and
			// repeats every 5 ms until it is cancelled.
			animTimer = new Timer(true);
			animTimer.schedule(animTask, 0, 5);
			return true;
		}
		return false;

	}

	// Stops the running history animation and drops its pending message.
	static void stopHistoryAnimation(CalculatorActivity activity, boolean show) {
		// Clearing animTask lets toggleHistory accept the next toggle. Message 0 is dropped when
		// show is true, and message 1 otherwise.
		if (activity.animTimer != null) {
			activity.animTimer.cancel();
			activity.animTimer = null;
		}
		if (activity.animTask != null) {
			activity.animTask.cancel();
			activity.animTask = null;
		}
		if (show) {
			activity.handler.removeMessages(0);
		} else {
			activity.handler.removeMessages(1);
		}
	}

	/**
	 * Undoes the opening steps of toggleHistory; historyList must already exist, which holds once
	 * the list has been opened.
	 */
	static void restorePanels(CalculatorActivity activity) {
		activity.advancedLayout.setClickable(true);
		activity.simpleLayout.setClickable(true);
		activity.toolboxLayout.setClickable(true);
		activity.historyList.setVisibility(View.GONE);
		if (activity.panelAdapter != null)
			activity.panelAdapter.setButtonsEnabled(true);
		activity.panelPager.setIsScrollable(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (LockScreenIntents.isFromLockScreen(intent)) {
			startLockService();
		}
	}

	/**
	 * While the list is open, back tries to close it and skips the superclass handling;
	 * historyClosed flips only when the toggle ran.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!historyClosed) {
				if (toggleHistory(false))
					historyClosed = !historyClosed;
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks CheckAppTopTaskService to check the top activity through the check_flag extra.
	 */
	private void startLockService() {
		Intent intent = new Intent(this, CheckAppTopTaskService.class);
		intent.putExtra("check_flag", "check_task_top_activity");
		startService(intent);
	}
	
	/**
	 * Both are created with the activity, before onCreate. The handler is given to HistoryAdapter,
	 * and stopHistoryAnimation removes its messages 0 and 1.
	 */
	Runnable runnable = new RefreshRunnable(this);

	Handler handler = new UiHandler(this);

}
