/*
 * Robolectric tests that drive CalculatorActivity through its views. press clicks buttons by
 * label, click clicks by id, and shows checks the write view. restart destroys the current
 * activity and builds a new one, so a test can check what outlives a restart. animate pumps the
 * main looper until the history animation task is gone, and sent counts broadcasts with a given
 * action. The cases cover typing rules, evaluation and errors, angle mode, persistence, the
 * history list, the lock-screen check service and number spelling.
 */
package com.minolor.calculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.duapps.ad.offerwall.ui.OfferWallAct;
import com.minolor.calculator.lockscreen.CheckAppTopTaskService;
import com.minolor.calculator.lockscreen.LockScreenIntents;
import com.minolor.calculator.util.ChineseNumberSpeller;
import com.minolor.calculator.util.EnglishNumberSpeller;
import com.minolor.calculator.util.HistoryStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
	private ActivityController<CalculatorActivity> controller;
	private CalculatorActivity activity;

	private void start(Intent intent) {
		controller = Robolectric.buildActivity(CalculatorActivity.class, intent).setup();
		activity = controller.get();
	}

	@Before
	public void restart() {
		// controller is null before each test, as JUnit makes a new instance per test; within a
		// test, restart tears the running activity down first.
		if (controller != null)
			controller.pause().stop().destroy();
		start(null);
	}

	private void press(String... keys) {
		for (String key : keys) {
			ArrayList<View> found = new ArrayList<>();
			// findViewsWithText matches by case-insensitive containment, so the exact-text check
			// keeps a key like "1" from clicking buttons whose label merely contains it.
			activity.getWindow().getDecorView().findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
			for (View view : found)
				if (view instanceof Button && ((Button) view).getText().toString().equals(key))
					view.performClick();
		}
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void shows(String expected) {
		assertEquals(expected, text(R.id.cv));
	}

	private int sent(String action) {
		int count = 0;
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents())
			count += action.equals(intent.getAction()) ? 1 : 0;
		return count;
	}

	private void animate() throws InterruptedException {
		// The sleeps let the timer thread post its steps. The 500-turn cap, about five seconds,
		// ends a stuck animation, so the following assertions fail instead of hanging.
		int steps = 0;
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		} while (activity.animTask != null && ++steps < 500);
	}

	@Test
	public void startsOnTheSimplePanel() {
		assertEquals(0, activity.panelPager.getCurrentItem());
		// The angle button appears only with the advanced panel.
		assertEquals(View.GONE, view(R.id.angle2radian_btn).getVisibility());
		shows("0");
	}

	private void assertTab(int page, int label) {
		assertEquals(page, activity.panelPager.getCurrentItem());
		// The selected tab's label takes this colour, and the angle button is visible only on page
		// 1.
		assertEquals(Color.parseColor("#e6e6e6"), ((TextView) view(label)).getCurrentTextColor());
		assertEquals(page == 1, view(R.id.angle2radian_btn).getVisibility() == View.VISIBLE);
	}

	@Test
	public void tabsSwitchThePanels() {
		click(R.id.advanced_btn_layout);
		assertTab(1, R.id.advanced_txt);
		// Swiping, done here by setCurrentItem, must update the tabs as a tab click does.
		activity.panelPager.setCurrentItem(0);
		assertTab(0, R.id.simple_txt);
		click(R.id.advanced_btn_layout);
		click(R.id.simple_btn_layout);
		assertTab(0, R.id.simple_txt);
	}

	@Test
	public void toolboxTabOpensTheOfferWall() {
		click(R.id.toolbox_btn_layout);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfferWallAct.class.getName(), started.getComponent().getClassName());
		assertEquals(10199, started.getIntExtra("pid", 0));
	}

	@Test
	public void onlyTheFirstStartAsksForAShortcut() {
		// The first start's first broadcast is the shortcut request; after a restart the count
		// stays at one.
		Intent shortcut = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("Calculator", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		restart();
		assertEquals(1, sent("com.android.launcher.action.INSTALL_SHORTCUT"));
	}

	@Test
	public void lockScreenStartRecoversTheLockScreenOnce() {
		start(new Intent().putExtra(LockScreenIntents.EXTRA_START_TOOLS, true));
		// The start from the lock screen launches the check service; this is its start intent,
		// reused below.
		Intent check = shadowOf(activity).getNextStartedService();
		// Two pauses still give one recover broadcast.
		controller.pause().resume().pause();
		assertEquals(1, sent(LockScreenIntents.ACTION_RECOVER));
		CheckAppTopTaskService service = Robolectric.buildService(CheckAppTopTaskService.class, check).create()
				.startCommand(0, 1).get();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = activity.getComponentName();
		ActivityManager manager = activity.getSystemService(ActivityManager.class);
		shadowOf(manager).setTasks(Collections.singletonList(top));
		// idleFor advances the looper clock past several one-second checks; with the app on top,
		// none of them broadcasts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, sent(LockScreenIntents.ACTION_RECOVER));
		shadowOf(manager).setTasks(Collections.emptyList());
		// With no task reported, the next check broadcasts and the service stops itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(2, sent(LockScreenIntents.ACTION_RECOVER));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void sums() {
		press("1", "2", "+", "3", "×", "4", "=");
		// 24, not 60, shows × binding tighter than +.
		shows("24");
		assertEquals("12+3×4", text(R.id.display));
		// A digit after a result starts a new expression; division by zero shows Error.
		press("5", "÷", "0", "=");
		shows("Error");
		// After Error, "7" starts anew, so del leaves 7 from 78.
		press("7", "8");
		click(R.id.del);
		shows("7");
		click(R.id.clear);
		shows("0");
	}

	@Test
	public void scientificKeysTakeTheAngleMode() {
		press("sin", "3", "0", "=");
		shows("0.5");
		click(R.id.angle2radian_btn);
		press("sin", "3", "0", "=");
		// In radians sin 30 is about -0.988, shown to 12 significant digits.
		shows("-0.988031624093");
	}

	@Test
	public void angleButtonSwitchesAndKeepsTheMode() {
		click(R.id.angle2radian_btn);
		assertEquals("Angles in radians", ShadowToast.getTextOfLatestToast());
		restart();
		click(R.id.advanced_btn_layout);
		// The label shows the current mode, so RAD here proves radians survived the restart.
		assertEquals("RAD", text(R.id.angle2radian_btn));
		click(R.id.angle2radian_btn);
		assertEquals("DEG", text(R.id.angle2radian_btn));
		assertEquals("Angles in degrees", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyPutsTheWriteViewOnTheClipboard() {
		press("4", "2");
		click(R.id.copy_btn);
		assertEquals("42", activity.getSystemService(ClipboardManager.class).getText().toString());
		assertEquals("Copied", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void calculationOutlivesARestartUntilCleared() {
		press("6", "×", "7", "=");
		restart();
		shows("42");
		assertEquals("6×7", text(R.id.display));
		// An operator continues from the restored result.
		press("+", "1", "=");
		shows("43");
		// Clearing history also resets the write view.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.clear_history));
		shows("0");
	}

	@Test
	public void hardwareKeysType() {
		// KEYCODE_STAR's character '*' is typed as ×, and Enter evaluates.
		for (int code : new int[] { KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_ENTER })
			view(R.id.display).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		shows("42");
	}

	@Test
	public void inputRulesAndEvaluationErrors() {
		// The lone 0 gives way, the second operator replaces the first, and sin adds "(", giving
		// 7×sin(; del then removes sin( whole.
		press("0", "7", "+", "×", "sin");
		shows("7×sin(");
		click(R.id.del);
		// The open bracket is closed on "=" before the expression is displayed.
		press("(", "2", "+", "3", "=");
		assertEquals("7×(2+3)", text(R.id.display));
		// Each case is the keys, then the expected write view, separated by spaces, and each
		// starts anew after the previous result. The last four fail: 1+ is incomplete, 2.5! is
		// fractional, 171! overflows and √-1 is not a number.
		String[] cases = { "3 ! 6", "log 1 0 0 2", "ln e 1", "√ 9 3", "2 ^ 1 0 1024", "π 3.14159265359", "1 + Error",
				"2 . 5 ! Error", "1 7 1 ! Error", "√ - 1 Error" };
		for (String keys : cases) {
			String[] parts = keys.split(" ");
			press(Arrays.copyOf(parts, parts.length - 1));
			press("=");
			shows(parts[parts.length - 1]);
		}
		// 7×(2+3) and the six successful cases; errors are not recorded.
		assertEquals(7, activity.history.size());
		// Fifty nines stop at a 40-character cap.
		for (int i = 0; i < 50; i++)
			press("9");
		assertEquals(40, text(R.id.cv).length());
	}

	private ListView list() {
		return (ListView) view(R.id.activity_main_lv);
	}

	private void open() throws InterruptedException {
		click(R.id.record_btn);
		animate();
		assertTrue(activity.historyOpen && list().isShown());
	}

	private void assertClosed() {
		assertFalse(activity.historyOpen || list().isShown());
		// A clickable digit proves the keypad was re-enabled on close.
		assertTrue(view(R.id.digit5).isClickable());
	}

	@Test
	public void recordButtonOpensTheListAndCancelOrBackCloseIt() throws Exception {
		press("1", "+", "2", "=");
		click(R.id.record_btn);
		click(R.id.record_btn); // presses while it slides are ignored
		// Back while the list slides is ignored too, so the list ends open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		animate();
		assertTrue(activity.historyOpen && list().isShown());
		// Rows show the expression over the result.
		View row = list().getAdapter().getView(0, null, list());
		assertEquals("1+2", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		// While the list is open, tabs and keypad buttons are disabled.
		assertFalse(view(R.id.simple_btn_layout).isClickable() || view(R.id.digit5).isClickable());
		click(R.id.activity_main_btn_cancel);
		animate();
		assertClosed();
		open();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		animate();
		assertClosed();
	}

	@Test
	public void deleteEmptiesTheListAndItsFile() throws Exception {
		press("1", "+", "2", "=");
		open();
		click(R.id.activity_main_btn_delet);
		animate();
		assertClosed();
		assertEquals(0, list().getAdapter().getCount());
		// The saved file holds an empty list, and a restart finds no history.
		assertTrue(((List<?>) HistoryStore.read("review_items", activity)).isEmpty());
		restart();
		assertTrue(activity.history.isEmpty());
	}

	@Test
	public void fiftyNewestResultsAreKeptAcrossStarts() {
		for (int i = 1; i <= 51; i++)
			press((i + "=").split(""));
		restart();
		assertEquals(50, activity.history.size());
		// Only the newest 50 remain, oldest first, so entry 1 is dropped.
		assertEquals("2", activity.history.get(0).expression);
		assertEquals("51", activity.history.get(49).result);
	}

	private void drag(float from, float to) throws InterruptedException {
		// Only Y differs, and 200 is well past the touch slop.
		view(R.id.cv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, from, 0));
		view(R.id.cv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, to, 0));
		animate();
	}

	@Test
	public void pullingTheWriteViewOpensAndClosesTheList() throws Exception {
		drag(0, 200);
		assertTrue(activity.historyOpen);
		drag(200, 0);
		assertClosed();
	}

	@Test
	public void tappingARowTakesItsResult() throws Exception {
		press("1", "+", "2", "=", "9");
		open();
		// The row's tap puts result 3 into the write view in input mode, replacing the typed 9,
		// and closes the list.
		list().getAdapter().getView(0, null, list()).performClick();
		animate();
		assertClosed();
		press("4");
		// 34, not 4: the taken result is extended, not replaced.
		shows("34");
	}

	private void assertSpelled(String spelled, int color) {
		click(R.id.convert_btn);
		assertTrue(view(R.id.chinese_number_show_container_rl).isShown());
		assertEquals(spelled, text(R.id.chinese_number_show_tv));
		// Negative values show red here, the others white.
		assertEquals(color, ((TextView) view(R.id.chinese_number_show_tv)).getCurrentTextColor());
	}

	@Test
	public void spellsInEnglish() {
		press("1", "-", "1", "2", "3", "5", ".", "5", "=");
		assertSpelled("minus one thousand two hundred thirty-four point five", Color.RED);
		click(R.id.chinese_number_show_container_rl);
		assertFalse(view(R.id.chinese_number_show_container_rl).isShown());
		// An unfinished expression cannot be spelled and shows Error.
		press("1", "2", "+", "3");
		assertSpelled("Error", Color.WHITE);
		activity.onBackPressed();
		// Back closes the overlay instead of finishing the activity.
		assertFalse(view(R.id.chinese_number_show_container_rl).isShown() || activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void spellsInSimplifiedChinese() {
		press("1", "0", "0", "8", "6");
		// Unevaluated input is spelled too; the 零 marks the empty thousands place after 万.
		assertSpelled("一万零八十六", Color.WHITE);
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void spellsInTraditionalChinese() {
		press("0", "-", "3", ".", "1", "4", "=");
		// 0-3.14 evaluates to -3.14, spelled in traditional characters and red as a negative
		// value.
		assertSpelled("負三點一四", Color.RED);
	}

	@Test
	public void spellersReadZerosSectionsDecimalsAndLimits() {
		// Leading zeros drop, trailing fraction zeros are read, and 105012 reads in two groups.
		for (String pair : new String[] { "0=zero", "007.50=seven point five zero", "105012=one hundred five thousand twelve" })
			assertEquals(pair.split("=")[1], EnglishNumberSpeller.spell(activity, pair.split("=")[0]));
		// The leading one of 一十 is dropped only at the head (十 but 一百一十), and a gap inside a
		// section reads as one 零.
		for (String pair : new String[] { "10=十", "110=一百一十", "1001=一千零一", "100010000=一亿零一万", "0=零",
				"1000000000000000=一千万亿" })
			assertEquals(pair.split("=")[1], ChineseNumberSpeller.spell(pair.split("=")[0], false));
		assertEquals("一億零一萬", ChineseNumberSpeller.spell("100010000", true));
		// Empty text, an expression, a bare point and 16 digits all fail for English.
		for (String wrong : new String[] { "", "12+3", "1.", "1000000000000000" })
			assertNull(EnglishNumberSpeller.spell(activity, wrong));
		// The Chinese speller takes 16 digits but not 17.
		assertNull(ChineseNumberSpeller.spell("10000000000000000", false));
	}
}
