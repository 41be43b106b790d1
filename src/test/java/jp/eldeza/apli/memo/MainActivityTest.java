/*
 * Robolectric tests that work the activity through touch events, options-menu ids and dialog
 * buttons. They check the results by drawing the view into a 480x854 bitmap and sampling pixels,
 * by reading the memo folder, and by reading the latest toast or dialog. setUp builds a new
 * activity before each test. memoDir is built the same way as AccessSDCard's folder, so files the
 * app saves and files from writeMemo land in one place. The pixel coordinates follow the layout:
 * 96-pixel tabs across the top and list rows 60 pixels apart from y 240.
 */
package jp.eldeza.apli.memo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Drives the launcher Activity as a user does, on the 480x854 screen of robolectric.properties. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * This matches "Memo_" followed by eight digits, three hyphen-separated two-digit groups and
	 * ".jpg".
	 */
	private static final String NAME = "Memo_\\d{8}-\\d\\d-\\d\\d-\\d\\d\\.jpg";
	private MainActivity activity;
	private View view;
	private File memoDir;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(MainActivity.class);
		// The first child of the content frame is the view passed to setContentView, which is the
		// MainView.
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		memoDir = new File(activity.getExternalFilesDir(null), activity.getString(R.string.app_name));
	}

	private void touch(int action, float x, float y) {
		// Down time, event time and meta state are all zero, so each event carries only its action
		// and position.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void drag(float x1, float x2, float y) {
		touch(MotionEvent.ACTION_DOWN, x1, y);
		// The midpoint move gives the view two MOVE events; for drag(100, 300, y) they fall at x
		// 200 and x 300.
		touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y);
		touch(MotionEvent.ACTION_MOVE, x2, y);
		touch(MotionEvent.ACTION_UP, x2, y);
	}

	private void menu(int id) {
		// This selects the menu item id as if picked from the options menu, which reaches
		// onOptionsItemSelected.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
	}

	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs work the click posted, such as toasts and redraws, before
		// the asserts.
		ShadowLooper.idleMainLooper();
	}

	private Bitmap screen() {
		Bitmap bitmap = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private String[] memos() {
		String[] names = memoDir.list();
		// A null list means the folder was never created, which counts as no memos.
		return names == null ? new String[0] : names;
	}

	private void writeMemo(String name, String text) throws Exception {
		memoDir.mkdirs();
		Files.write(new File(memoDir, name).toPath(), text.getBytes());
	}

	private static boolean dark(int pixel) {
		// Near-black up to 80 per channel is accepted, so a black stroke still counts after lossy
		// JPEG saving.
		return Color.red(pixel) < 80 && Color.green(pixel) < 80 && Color.blue(pixel) < 80;
	}

	/** Checkbox frames drawn on the list page. */
	private int rows() {
		Bitmap s = screen();
		int rows = 0;
		for (int i = 0; i < 10; i++) {
			// For i from 0 to 9 this samples x 10 at y 240, 300, … 780, one point per row, so at
			// most 10 rows are counted.
			if (s.getPixel(10, 60 * (i + 1) + 180) == Color.WHITE) rows++;
		}
		return rows;
	}

	@Test
	public void start() {
		Bitmap s = screen();
		assertEquals(Color.WHITE, s.getPixel(240, 60));
		int lines = 0;
		// A ruled line is counted where a light grey pixel (red equal to blue, above 150, not
		// white) sits right under a white one. The scan starts at y 48, below the tabs.
		for (int y = 48; y < s.getHeight(); y++) {
			int p = s.getPixel(240, y);
			boolean lightGrey = Color.red(p) == Color.blue(p) && Color.red(p) > 150 && p != Color.WHITE;
			if (lightGrey && s.getPixel(240, y - 1) == Color.WHITE) lines++;
		}
		assertEquals(18, lines);
		int[] frames = {Color.BLACK, Color.RED, Color.BLUE, Color.YELLOW};
		// Tab centres are at 48 + 96·i (48, 144, 240, 336), and the top row of each tab shows its
		// frame colour.
		for (int i = 0; i < 4; i++) assertEquals(frames[i], s.getPixel(48 + 96 * i, 1));
		assertEquals(Color.BLACK, s.getPixel(45, 23));
		// At start only the selected black pen's icon is filled in; the red icon stays white.
		assertEquals(Color.WHITE, s.getPixel(144, 23));
	}

	@Test
	public void pickPen() {
		int[] colours = {Color.BLACK, Color.RED, Color.BLUE, Color.YELLOW, Color.LTGRAY};
		// The fifth tab, centred at 432, is the eraser, and its icon turns light grey when chosen.
		int[] icons = {45, 144, 237, 333, 429};
		for (int i = 0; i < 5; i++) {
			tap(48 + 96 * i, 20);
			assertEquals(colours[i], screen().getPixel(icons[i], 23));
		}
		// a tap in the gap between the red and blue tabs keeps the eraser
		tap(190, 20);
		assertEquals(Color.LTGRAY, screen().getPixel(429, 23));
	}

	@Test
	public void draw() {
		int[] colours = {Color.BLACK, Color.RED, Color.BLUE};
		for (int i = 0; i < 3; i++) {
			tap(48 + 96 * i, 20);
			// Each stroke runs from x 100 to 300 at y 200, 300 and 400 and is sampled at its
			// midpoint, x 200.
			drag(100, 300, 200 + 100 * i);
			assertEquals(colours[i], screen().getPixel(200, 200 + 100 * i));
		}
		// A tap with no move still leaves a dot in the current (blue) pen, and the dot is under 10
		// pixels in radius.
		tap(300, 600);
		assertEquals(Color.BLUE, screen().getPixel(300, 600));
		assertEquals(Color.WHITE, screen().getPixel(310, 600));
	}

	@Test
	public void mark() {
		drag(100, 300, 300);
		// x 336 is the fourth tab, the yellow marker.
		tap(336, 20);
		drag(150, 250, 300);
		Bitmap s = screen();
		// alpha 100 of 255 over the black stroke and over the white page
		assertNear(Color.rgb(100, 100, 0), s.getPixel(150, 300), 0x030303);
		// Over white the blue channel is 255·155/255 = 155. Because y 308 shows no black, the pen
		// stroke is under 8 pixels in half-width, while the marker reaches 8 but not 12.
		assertNear(Color.rgb(255, 255, 155), s.getPixel(250, 308), 0x030303);
		assertEquals(Color.WHITE, s.getPixel(250, 312));
	}

	@Test
	public void erase() {
		drag(100, 300, 300);
		drag(100, 300, 800);
		tap(430, 20);
		drag(150, 250, 300);
		// at the foot of the view, below which the screen goes on
		tap(200, 800);
		Bitmap s = screen();
		assertEquals(Color.WHITE, s.getPixel(150, 300));
		assertEquals(Color.WHITE, s.getPixel(264, 300));
		// The erased band runs past the drag's end at 250 to at least 264, but not as far as 266.
		assertEquals(Color.BLACK, s.getPixel(266, 300));
		assertEquals(Color.WHITE, s.getPixel(200, 800));
	}

	@Test
	public void allClear() {
		drag(100, 300, 300);
		// Menu id 1 clears the whole page.
		menu(1);
		assertEquals(Color.WHITE, screen().getPixel(200, 300));
	}

	@Test
	public void privacyPolicy() {
		menu(4);
		WebView webView = activity.findViewById(R.id.webview);
		assertEquals("https://apps.example/android_appli/ex/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void homePage() {
		menu(5);
		WebView webView = activity.findViewById(R.id.webview);
		assertEquals("https://apps.example/home/", shadowOf(webView).getLastLoadedUrl());
		// JavaScript is enabled for the home page.
		assertTrue(webView.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void save() throws Exception {
		drag(100, 300, 300);
		// Menu id 3 opens the save dialog; its positive button saves under a new timestamped name.
		menu(3);
		click(DialogInterface.BUTTON_POSITIVE);
		String[] names = memos();
		assertEquals(1, names.length);
		assertTrue(names[0].matches(NAME));
		assertEquals(names[0] + "\nに保存しました", ShadowToast.getTextOfLatestToast());
		// The saved JPEG is decoded back and the stroke at (200, 300) is checked in it.
		assertTrue(dark(BitmapFactory.decodeFile(new File(memoDir, names[0]).getPath()).getPixel(200, 300)));
		// 上書き writes the same file again
		drag(100, 300, 500);
		menu(3);
		// The neutral button rewrites the current file: the list stays the same and the new stroke
		// at y 500 is in it.
		click(DialogInterface.BUTTON_NEUTRAL);
		assertArrayEquals(names, memos());
		assertTrue(dark(BitmapFactory.decodeFile(new File(memoDir, names[0]).getPath()).getPixel(200, 500)));
	}

	@Test
	public void saveBeforeInputOrName() {
		menu(3);
		// An untouched page gives a toast and no dialog, and nothing is written.
		assertEquals("未入力なので保存できません", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, memos().length);
		// 上書き with no file loaded or saved yet takes a new name
		drag(100, 300, 300);
		menu(3);
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, memos().length);
		assertTrue(memos()[0].matches(NAME));
	}

	@Test
	public void load() throws Exception {
		// Eleven files make 10 rows on the first page and 1 on the second.
		for (int i = 10; i <= 20; i++) writeMemo("Memo_" + i + ".jpg", "");
		menu(2);
		assertEquals(10, rows());
		// Taps at x 25 and x 455 on y 125 go back and forward one page and stop at the ends.
		tap(25, 125);
		assertEquals(10, rows());
		tap(455, 125);
		assertEquals(1, rows());
		tap(455, 125);
		assertEquals(1, rows());
		tap(25, 125);
		assertEquals(10, rows());
	}

	@Test
	public void openMemo() throws Exception {
		drag(100, 300, 300);
		menu(3);
		click(DialogInterface.BUTTON_POSITIVE);
		String name = memos()[0];
		// "Memo_x" sorts after the digit-named save, so the save is row 1 (y 240) and the broken
		// file is row 2 (y 300).
		writeMemo("Memo_x.jpg", "not an image");
		// The page is cleared first, so a successful load can be told apart.
		menu(1);
		menu(2);
		tap(200, 300);
		assertEquals("ファイルの読み込みに失敗しました", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.WHITE, screen().getPixel(200, 300));
		menu(2);
		tap(200, 240);
		assertEquals(name + "を読み込みました", ShadowToast.getTextOfLatestToast());
		assertTrue(dark(screen().getPixel(200, 300)));
	}

	@Test
	public void manageFiles() throws Exception {
		writeMemo("Memo_1.jpg", "");
		writeMemo("Memo_2.jpg", "");
		writeMemo("Memo_3.jpg", "");
		menu(2);
		tap(110, 125);
		tap(35, 240);
		// After the tap at (110, 125) and the tap on row 1's box, the delete at (163, 55) removes
		// the other two files and keeps Memo_1.
		tap(163, 55);
		assertArrayEquals(new String[] {"Memo_1.jpg"}, memos());
		assertEquals("ファイルを削除しました", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows());
		tap(110, 125);
		// The tap at (220, 125) undoes the selection made at (110, 125), so the delete that
		// follows removes nothing.
		tap(220, 125);
		tap(163, 55);
		assertEquals(1, memos().length);
		// The tap at (283, 55) leaves the list and shows the blank drawing page again.
		tap(283, 55);
		assertEquals(Color.WHITE, screen().getPixel(240, 60));
		// deleting from the second page until it is empty shows the first page, whose boxes respond
		for (int i = 10; i <= 20; i++) writeMemo("Memo_" + i + ".jpg", "");
		menu(2);
		// With 12 files the sorted order is Memo_1, Memo_10 … Memo_20. This checks Memo_1 and
		// Memo_10 on page 1 and Memo_19 and Memo_20 on page 2, so 4 are deleted and 8 remain, all
		// on page 1.
		tap(35, 240);
		tap(35, 300);
		tap(455, 125);
		tap(35, 240);
		tap(35, 300);
		tap(163, 55);
		assertEquals(8, memos().length);
		assertEquals(8, rows());
		tap(35, 240);
	}

	private static void assertNear(int expected, int actual, int slack) {
		for (int shift = 0; shift < 24; shift += 8) {
			// Blue, green and red are compared byte by byte against the matching byte of slack,
			// and alpha is ignored; 0x030303 allows 3 per channel.
			assertTrue(Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) <= (slack >> shift & 0xff));
		}
	}
}
