/*
 * Implements a memo pad that shows either a drawing page or a file list, chosen by scrn. Touch
 * events update pen, path, posX/posY and the two flags, then rebuild the drawing cache. That
 * render runs onDraw, which paints the stored bitmap plus the pending stroke, eraser square or
 * yellow square, and the result becomes the new bitmap. bitmapInit keeps the blank ruled page,
 * captured on the first touch or during menu preparation, as the source for clearing and erasing.
 * The options menu clears the page, saves bitmap as JPEG through SDCard, or switches to the list.
 * There onTouchLoadScrn and dispLoadScrn share filenames, filecheck and ori to page, tick, load
 * and delete files.
 */
package jp.eldeza.apli.memo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainView extends View {
	/**
	 * Formats the current time down to the second for new file names of the form Memo_<time>.jpg.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH-mm-ss");
	private Activity context;
	/**
	 * Selects which of the two screens onDraw paints and onTouchEvent reacts to.
	 */
	private int scrn = SCRN_MEMO;
	/**
	 * bitmap is the page as last captured, with every finished stroke already in it. bitmapInit is
	 * the blank ruled page; it is set once and only read afterwards.
	 */
	private Bitmap bitmap = null, bitmapInit = null;
	private Bitmap bmpEraser = null;
	/**
	 * The stroke in progress for the black, red and blue pens, or null when no stroke is pending.
	 */
	private Path path = null;
	private int pen = PEN_BLACK;
	/**
	 * eraserFlg and keikouFlg each ask the next onDraw pass to apply one square at posX/posY, and
	 * that pass clears them. initMenuFlg records that onCreateOptionsMenu has run.
	 */
	private boolean eraserFlg = false, keikouFlg = false, initMenuFlg = false;
	/**
	 * Taken from the whole display rather than from the view, and used for the tab widths, the
	 * ruled lines and the list layout.
	 */
	private int SCREEN_WIDTH = 0, SCREEN_HEIGHT = 0, CENTER_X = 0;
	private float posX = 0, posY = 0;
	private String selFileName = null;
	private AccessSDCard SDCard = null;
	/**
	 * filecheck runs parallel to filenames, holding "on" or "off" for each file at the same index.
	 */
	private ArrayList<String> filenames = null,filecheck = null;
	/**
	 * One-based position in filenames of the first row on the list page; it moves in steps of 10.
	 */
	private int ori = 1;

	// 画面
	private static final int SCRN_MEMO = 0;
	private static final int SCRN_LOAD = 1;
	// ペン
	private static final int PEN_BLACK = 0;
	private static final int PEN_RED   = 1;
	private static final int PEN_BLUE  = 2;
	private static final int PEN_YELLOW  = 3;
	private static final int PEN_ERASER  = 4;

	/**
	 * Keeps the Activity because menus, dialogs, toasts and the WebView pages all go through it.
	 */
	public MainView(Activity context) {
		super(context);
		this.context = context;
		setFocusable(true);
		// スクリーンサイズ取得
		Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		SCREEN_WIDTH = display.getWidth();
		SCREEN_HEIGHT = display.getHeight();
		// CENTER_X places the delete and back buttons on the list screen.
		CENTER_X = SCREEN_WIDTH / 2;
		// sdcard設定
		SDCard = new AccessSDCard(this.context.getString(R.string.app_name), context);
	}

	/**タッチ処理
	 *
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (scrn == SCRN_MEMO) {
				// 初期ロード
				if (bitmapInit == null) {
					// The drawing cache renders the view as it stands now, which is the white
					// ruled page that onDraw paints while bitmap is null. The capture becomes the
					// reference page, and a mutable ARGB_8888 copy becomes the working bitmap.
					setDrawingCacheEnabled(true);
					bitmapInit = Bitmap.createBitmap(this.getDrawingCache());
					setDrawingCacheEnabled(false);
					bitmap = bitmapInit.copy(Bitmap.Config.ARGB_8888, true);
				}
				// タブエリア
				if (event.getY() < 47) {
					if (event.getX() > 0 && event.getX() < (SCREEN_WIDTH/5-5)) {
						pen = PEN_BLACK;
					} else if (event.getX() > (SCREEN_WIDTH/5) && event.getX() < (SCREEN_WIDTH*2/5-5)) {
						pen = PEN_RED;
					} else if (event.getX() > (SCREEN_WIDTH*2/5) && event.getX() < (SCREEN_WIDTH*3/5-5)) {
						pen = PEN_BLUE;
					} else if (event.getX() > (SCREEN_WIDTH*3/5) && event.getX() < (SCREEN_WIDTH*4/5-5)) {
						pen = PEN_YELLOW;
					} else if (event.getX() > (SCREEN_WIDTH*4/5-2) && event.getX() < (SCREEN_WIDTH*5/5-1)) {
						pen = PEN_ERASER;
					}
					// Dropping the path keeps the next stroke from joining the previous one.
					path = null;
					invalidate();
				// キャンバスエリア
				} else {
					// 書き込み範囲確定
					if (pen == PEN_BLACK || pen == PEN_RED || pen == PEN_BLUE) {
						// The one-pixel segment makes a single tap leave a visible dot even if no
						// move follows.
						path = new Path();
						this.path.moveTo(event.getX(), event.getY() );
						this.path.lineTo(event.getX()+1, event.getY() );
					} else if (pen == PEN_ERASER) {
						// eraserFlg is cleared inside the onDraw pass run by the cache capture
						// below. This check therefore only skips a request that has not been
						// painted yet.
						if (eraserFlg == false) {
							posX = event.getX();
							posY = event.getY();
							eraserFlg = true;
							this.invalidate();
							// bitmapを作る
							this.setDrawingCacheEnabled(true);
							// Building the cache runs onDraw at once, which pastes the eraser
							// square. The capture then stores that result as the new bitmap.
							this.bitmap = Bitmap.createBitmap(this.getDrawingCache());
							this.setDrawingCacheEnabled(false);
						}
					} else if (pen == PEN_YELLOW) {
						posX = event.getX();
						posY = event.getY();
						keikouFlg = true;
						this.invalidate();
						// bitmapを作る
						this.setDrawingCacheEnabled(true);
						// The capture renders the yellow square into bitmap and keeps the result,
						// so each DOWN or MOVE event lays one square.
						this.bitmap = Bitmap.createBitmap(this.getDrawingCache());
						this.setDrawingCacheEnabled(false);
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (scrn == SCRN_MEMO) {
				if (event.getY() < 47) {
				} else {
					// ペン移動
					if (pen == PEN_BLACK || pen == PEN_RED || pen == PEN_BLUE) {
						// path is null when the drag began in the tab strip or right after a tab
						// tap, so the stroke starts here.
						if (this.path == null) {
							path = new Path();
							this.path.moveTo(event.getX(), event.getY() );
							this.path.lineTo(event.getX()+1, event.getY() );
						} else {
							this.path.lineTo(event.getX(), event.getY() );
						}
						// Only redraws; the stroke stays in path on top of bitmap until ACTION_UP
						// bakes it in.
						invalidate();
					} else if (pen == PEN_ERASER) {
						if (eraserFlg == false) {
							posX = event.getX();
							posY = event.getY();
							eraserFlg = true;
							this.invalidate();
							// bitmapを作る
							this.setDrawingCacheEnabled(true);
							this.bitmap = Bitmap.createBitmap(this.getDrawingCache());
							this.setDrawingCacheEnabled(false);
						}
					} else if (pen == PEN_YELLOW) {
						posX = event.getX();
						posY = event.getY();
						keikouFlg = true;
						this.invalidate();
						// bitmapを作る
						this.setDrawingCacheEnabled(true);
						this.bitmap = Bitmap.createBitmap(this.getDrawingCache());
						this.setDrawingCacheEnabled(false);
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (scrn == SCRN_MEMO) {
				if (event.getY() < 47) {
				} else {
					// ペン移動
					if (pen == PEN_BLACK || pen == PEN_RED || pen == PEN_BLUE) {
						// Adds the last point, then captures the cache so the finished stroke
						// joins bitmap. Later draws then need only the bitmap.
						this.path.lineTo(event.getX(),event.getY());
						// アップした分も描画
						this.invalidate();
						// bitmapを作る
						this.setDrawingCacheEnabled(true);
						this.bitmap = Bitmap.createBitmap(this.getDrawingCache());
						this.setDrawingCacheEnabled(false);
					} else if (pen == PEN_ERASER) {
						if(eraserFlg == false){
							// アップのみ
							invalidate();
							// bitmapを作る
							setDrawingCacheEnabled(true);
							bitmap = Bitmap.createBitmap(this.getDrawingCache());
							setDrawingCacheEnabled(false);
						}
					} else if (pen == PEN_YELLOW) {
						// アップのみ
						invalidate();
						// bitmapを作る
						setDrawingCacheEnabled(true);
						bitmap = Bitmap.createBitmap(this.getDrawingCache());
						setDrawingCacheEnabled(false);
					}
				}
			} else if (scrn == SCRN_LOAD) {
				// List-screen touches are handled only on release, so a drag across rows acts
				// once.
				onTouchLoadScrn(event);
			}
		}
		return true;
	}

	/**メニュー作成
	 *
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 1 to 5 are the cases handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, Menu.NONE, "ALL CLEAR");
		menu.add(Menu.NONE, 2, Menu.NONE, "LOAD");
		menu.add(Menu.NONE, 3, Menu.NONE, "SAVE");
		menu.add(Menu.NONE, 4, Menu.NONE, "プライバシーポリシー");
		menu.add(Menu.NONE, 5, Menu.NONE, "Developer Home Page");
		initMenuFlg = true;
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false on the list screen tells the caller not to show the menu there.
		if (scrn != SCRN_MEMO) return false;
		// Captures the blank page the same way the first touch does, for the case where the menu
		// is prepared before any drawing. It does not run once onCreateOptionsMenu has set
		// initMenuFlg.
		if (bitmapInit == null && initMenuFlg == false) {
			setDrawingCacheEnabled(true);
			bitmapInit = Bitmap.createBitmap(this.getDrawingCache());
			setDrawingCacheEnabled(false);
			bitmap = bitmapInit.copy(Bitmap.Config.ARGB_8888, true);
		}
		return true;
	}

	/**メニュー制御
	 *
	 */
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case 1:
			// Clearing replaces the working bitmap with a fresh copy of the blank page. Without a
			// captured blank page it falls through and returns false.
			if (bitmapInit != null) {
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				bitmap = bitmapInit.copy(Bitmap.Config.ARGB_8888, true);
				path = null;
				invalidate();
				return true;
			}
			break;
		case 2:
			filenames = SDCard.getFileList();
			// Every file starts unticked, and the list keeps the same length as filenames.
			filecheck = new ArrayList<String>();
			for(int i = 0; i < filenames.size(); i++) {
				filecheck.add("off");
			}
			scrn = SCRN_LOAD;
			// The pending stroke is dropped so it is not drawn when the memo screen returns.
			path = null;
			this.invalidate();
			return true;
		case 3:
			path = null;
			if (bitmap != null) {
				// Saving needs a captured bitmap; otherwise a toast reports that there is nothing
				// to save.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("メモの保存");
				builder.setMessage("保存方法を選択してください");
				builder.setPositiveButton("新規", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						// "新規" always makes a new time-based name and remembers it, so a later
						// "上書き" writes to the same file.
						selFileName = "Memo_" + dateFormat.format(new Date()) +".jpg";
			    	    // bitmapをbyte
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// JPEG at quality 90, so transparency in the bitmap is not kept in the
						// saved file.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
						byte[] byteArray = stream.toByteArray();
			    	    // save
				    	SDCard.writeBytesToSD(byteArray, selFileName, false);
				    	Toast.makeText(context, selFileName+"\nに保存しました", Toast.LENGTH_SHORT).show();
						invalidate();
					}
				});
				builder.setNeutralButton("上書き", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						// "上書き" reuses the name from the last save or load, and falls back to a
						// new time-based name when there is none.
						if (selFileName == null) selFileName = "Memo_" + dateFormat.format(new Date()) +".jpg";
			    	    // bitmapをbyte
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
						byte[] byteArray = stream.toByteArray();
			    	    // save
				    	SDCard.writeBytesToSD(byteArray, selFileName, false);
				    	Toast.makeText(context, selFileName+"\nに保存しました", Toast.LENGTH_SHORT).show();
						invalidate();
					}
				});
				builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton){
					}
				});
				builder.show();
				return true;
			} else {
		   	    Toast.makeText(context, "未入力なので保存できません", Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			// Replaces the Activity's content with the main layout and its WebView, so this view
			// is no longer on screen.
			context.setContentView(R.layout.main);
			final WebView wv = context.findViewById(R.id.webview);
			wv.loadUrl("https://apps.example/android_appli/ex/privacy_policy.html");
			return true;
		case 5:
			context.setContentView(R.layout.main);
			final WebView wv2 = context.findViewById(R.id.webview);
			// Only this page gets JavaScript enabled; the one in case 4 is loaded with default
			// settings.
			wv2.getSettings().setJavaScriptEnabled(true); 
			wv2.loadUrl("https://apps.example/home/");
			return true;
		}
		return false;
	}

	/**描画処理
	 *
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Every Paint is rebuilt on each pass. The pen paints are 2 px wide (yellow 6 px), the tab
		// outlines are 5 px, and the fill paints are used for the pen icons.
		super.onDraw(canvas);
		// 色、サイズ、線種の設定
		Paint backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.WHITE);
		Paint lightGrayPaint = new Paint();
		lightGrayPaint.setColor(Color.LTGRAY);
		Paint penPaint = new Paint();
		penPaint.setAntiAlias(true);
		penPaint.setColor(Color.BLACK);
		penPaint.setStyle(Paint.Style.STROKE);
		penPaint.setStrokeWidth(2f);
		penPaint.setStrokeCap(Paint.Cap.ROUND);
		penPaint.setStrokeJoin(Paint.Join.ROUND);
		Paint penPaint2 = new Paint();
		penPaint2.setAntiAlias(true);
		penPaint2.setColor(Color.BLUE);
		penPaint2.setStyle(Paint.Style.STROKE);
		penPaint2.setStrokeWidth(2f);
		penPaint2.setStrokeCap(Paint.Cap.ROUND);
		penPaint2.setStrokeJoin(Paint.Join.ROUND);
		Paint penPaint3 = new Paint();
		penPaint3.setAntiAlias(true);
		penPaint3.setColor(Color.RED);
		penPaint3.setStyle(Paint.Style.STROKE);
		penPaint3.setStrokeWidth(2f);
		penPaint3.setStrokeCap(Paint.Cap.ROUND);
		penPaint3.setStrokeJoin(Paint.Join.ROUND);
		Paint penPaint4 = new Paint();
		penPaint4.setAntiAlias(true);
		penPaint4.setColor(Color.YELLOW);
		penPaint4.setStyle(Paint.Style.STROKE);
		penPaint4.setStrokeWidth(6f);
		penPaint4.setStrokeCap(Paint.Cap.ROUND);
		penPaint4.setStrokeJoin(Paint.Join.ROUND);
		Paint strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(5f);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		Paint strokePaint2 = new Paint();
		strokePaint2.setAntiAlias(true);
		strokePaint2.setColor(Color.BLUE);
		strokePaint2.setStyle(Paint.Style.STROKE);
		strokePaint2.setStrokeWidth(5f);
		strokePaint2.setStrokeCap(Paint.Cap.ROUND);
		strokePaint2.setStrokeJoin(Paint.Join.ROUND);
		Paint strokePaint3 = new Paint();
		strokePaint3.setAntiAlias(true);
		strokePaint3.setColor(Color.RED);
		strokePaint3.setStyle(Paint.Style.STROKE);
		strokePaint3.setStrokeWidth(5f);
		strokePaint3.setStrokeCap(Paint.Cap.ROUND);
		strokePaint3.setStrokeJoin(Paint.Join.ROUND);
		Paint strokePaint4 = new Paint();
		strokePaint4.setAntiAlias(true);
		strokePaint4.setColor(Color.YELLOW);
		strokePaint4.setStyle(Paint.Style.STROKE);
		strokePaint4.setStrokeWidth(5f);
		strokePaint4.setStrokeCap(Paint.Cap.ROUND);
		strokePaint4.setStrokeJoin(Paint.Join.ROUND);
		Paint lightGrayPaint2 = new Paint();
		lightGrayPaint2.setAntiAlias(true);
		lightGrayPaint2.setColor(Color.LTGRAY);
		lightGrayPaint2.setStyle(Paint.Style.STROKE);
		lightGrayPaint2.setStrokeWidth(1f);
		lightGrayPaint2.setStrokeCap(Paint.Cap.ROUND);
		lightGrayPaint2.setStrokeJoin(Paint.Join.ROUND);
		Paint fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.BLACK);
		Paint fillPaint2 = new Paint();
		fillPaint2.setAntiAlias(true);
		fillPaint2.setColor(Color.BLUE);
		Paint fillPaint3 = new Paint();
		fillPaint3.setAntiAlias(true);
		fillPaint3.setColor(Color.RED);
		Paint fillPaint4 = new Paint();
		fillPaint4.setAntiAlias(true);
		fillPaint4.setColor(Color.YELLOW);
		Paint fillPaint5 = new Paint();
		fillPaint5.setAntiAlias(true);
		fillPaint5.setColor(Color.LTGRAY);
		// 消しゴム範囲
		float ex  = posX - 15;
		float ey  = posY - 15;
		float ex2 = posX + 15;
		float ey2 = posY + 15;
		// 蛍光マーカー範囲
		float kx  = posX - 10;
		float ky  = posY - 10;
		float kx2 = posX + 10;
		float ky2 = posY + 10;
		switch (scrn) {
		case SCRN_MEMO:
			// Bitmap設定
			if (bitmap != null) {
				// Once a capture exists, the whole page, tabs included, comes from bitmap.
				canvas.drawBitmap(bitmap, 0, 0, null);
			} else {
				canvas.drawRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, backgroundPaint);
				// 罫線
				int i = 0, x1 = (SCREEN_WIDTH/10), x2 = (SCREEN_WIDTH*9/10);
				int y = (SCREEN_HEIGHT-50) / 19;
				for (i=0; i<18; i++) {
					float yy = (50 + y*(i+1));
					canvas.drawLine(x1, yy, x2, yy, lightGrayPaint);
				}
				path = null;
				// Opens and at once closes the options menu, so menu preparation runs while the
				// blank page is on screen.
				context.openOptionsMenu();
				context.closeOptionsMenu();
			}
			// ペン移動
			if (path != null) {
				// Only the black, red and blue pens build a path; red uses penPaint3 and blue uses
				// penPaint2.
				switch (pen) {
				case PEN_BLACK:
					canvas.drawPath(path, penPaint);
					break;
				case PEN_RED:
					canvas.drawPath(path, penPaint3);
					break;
				case PEN_BLUE:
					canvas.drawPath(path, penPaint2);
					break;
				}
			}
			if (pen == PEN_ERASER) {
				// 消しゴム
				if (eraserFlg == true) {
					// The square is clipped to bitmapInit, which is the view's size and may be
					// smaller than the screen, so createBitmap stays inside it.
					if (ex < 0) ex = 0;
					if (ey < 0) ey = 0;
					if (ex2 >= bitmapInit.getWidth()) ex2 = bitmapInit.getWidth()-1;
					if (ey2 >= bitmapInit.getHeight()) ey2 = bitmapInit.getHeight()-1;
					Matrix matrix = new Matrix();
					matrix.postScale(1, 1);
					// 初期画面から消しゴム範囲のビットマップを切り出す
					bmpEraser = Bitmap.createBitmap(bitmapInit, (int)ex, (int)ey, (int)(ex2-ex), (int)(ey2-ey), matrix, true);
					canvas.drawBitmap(bmpEraser, (int)ex, (int)ey, null);
					// Clearing the flag means later redraws do not paste the square again until a
					// new touch sets it.
					eraserFlg = false;
				}
			} else if (pen == PEN_YELLOW) {
				// 蛍光マーカー
				if (keikouFlg == true) {
					// With posX 100 and posY 200, pixels x 90–109 and y 190–209 are set. The check
					// inside the loop also keeps them within the bitmap when it is smaller than
					// the screen.
					if (kx < 0) kx = 0;
					if (ky < 0) ky = 0;
					if (kx2 >= SCREEN_WIDTH) kx2 = SCREEN_WIDTH-1;
					if (ky2 >= SCREEN_HEIGHT) ky2 = SCREEN_HEIGHT-1;
					// 黄色でスライドするエリアに指定の透過率でセット
					keikouFlg = false;
					for (int i = (int)kx; i < kx2; i++) {
						for (int j = (int)ky; j < ky2; j++) {
							if (bitmap.getWidth() > i && bitmap.getHeight() > j) {
								// setPixel replaces those pixels in bitmap with alpha-100 yellow.
								// Because the unchanged bitmap was already painted at the top of
								// this pass, drawing it again lays the translucent square over the
								// old content on the canvas.
								bitmap.setPixel(i, j, Color.argb(100, 255, 255, 0));
							}
						}
					}
					canvas.drawBitmap(bitmap, 0, 0, null);
				}
			}
			// タブ
			canvas.drawRect(0, 0, SCREEN_WIDTH/5-5, 45, backgroundPaint);
			canvas.drawRect(SCREEN_WIDTH/5, 0, SCREEN_WIDTH*2/5-5, 45, backgroundPaint);
			canvas.drawRect(SCREEN_WIDTH*2/5, 0, SCREEN_WIDTH*3/5-5, 45, backgroundPaint);
			canvas.drawRect(SCREEN_WIDTH*3/5, 0, SCREEN_WIDTH*4/5-5, 45, backgroundPaint);
			canvas.drawRect(SCREEN_WIDTH*4/5-2, 0, SCREEN_WIDTH*5/5-1, 47, backgroundPaint);
			canvas.drawRect(0, 0, SCREEN_WIDTH/5-5, 45, strokePaint);
			canvas.drawRect(SCREEN_WIDTH/5, 0, SCREEN_WIDTH*2/5-5, 45, strokePaint3);
			canvas.drawRect(SCREEN_WIDTH*2/5, 0, SCREEN_WIDTH*3/5-5, 45, strokePaint2);
			canvas.drawRect(SCREEN_WIDTH*3/5, 0, SCREEN_WIDTH*4/5-5, 45, strokePaint4);
			canvas.drawRect(SCREEN_WIDTH*4/5-2, 0, SCREEN_WIDTH*5/5-1, 47, lightGrayPaint2);
			// ペンアイコン
			switch (pen) {
				case PEN_BLACK:
					canvas.drawCircle((SCREEN_WIDTH/5-5)/2, 23, 20, fillPaint);
					break;
				case PEN_RED:
					canvas.drawCircle((SCREEN_WIDTH/5+SCREEN_WIDTH*2/5)/2, 23, 20, fillPaint3);
					break;
				case PEN_BLUE:
					canvas.drawCircle((SCREEN_WIDTH*2/5+SCREEN_WIDTH*3/5-5)/2, 23, 20, fillPaint2);
					break;
				case PEN_YELLOW:
					canvas.drawCircle((SCREEN_WIDTH*3/5+SCREEN_WIDTH*4/5-5)/2, 23, 20, fillPaint4);
					break;
				case PEN_ERASER:
					canvas.drawCircle((SCREEN_WIDTH*4/5+SCREEN_WIDTH*5/5-5)/2, 23, 20, fillPaint5);
					break;
			}
			break;
		case SCRN_LOAD:
			dispLoadScrn(canvas);
			break;
		}
	}

	/**ロード画面制御
	 *
	 */
	public void onTouchLoadScrn(MotionEvent event){
		// Row i covers y from 60*(i+1)+150 to 60*(i+2)+150, so row 0 spans 210–270. The loop stops
		// at the number of files left from ori. With 15 files and ori 11 it stops at i 5, and rows
		// 0–4 map to indexes 10–14.
		for (int i=0; i < 10; i++){
			if ( i == filenames.size()-ori+1){
				break;
			}
			if (event.getX() >= 10 && event.getX() <= 60
					&& event.getY() >= 60*(i+1)+150 && event.getY() <= 60*(i+2)+150) {
				// A tap on the box toggles that file's tick by replacing its entry at the same
				// index.
				if ("off".equals(filecheck.get(i+ori-1))) {
					filecheck.remove(i+ori-1);
					filecheck.add(i+ori-1,"on");
				} else {
					filecheck.remove(i+ori-1);
					filecheck.add(i+ori-1,"off");
				}
				this.invalidate();
				break;
			} else
			if (event.getX() >= 100 && event.getX() <= SCREEN_WIDTH-50
					&& event.getY() >= 60*(i+1)+150 && event.getY() <= 60*(i+2)+150) {
				// ファイル選択
				scrn = SCRN_MEMO;
				// A tap on the name loads that file into bitmap and returns to the memo screen. If
				// loading throws, bitmap stays as it was and only a toast is shown.
				this.selFileName = filenames.get(ori-1+i);
			    try {
					this.bitmap = SDCard.loadBitmap(this.selFileName);
			    	Toast.makeText(context, this.selFileName+"を読み込みました", Toast.LENGTH_SHORT).show();
			    } catch(Exception e) {
			    	Toast.makeText(context, "ファイルの読み込みに失敗しました", Toast.LENGTH_SHORT).show();
			    }
				this.invalidate();
				// bitmap制御
				this.setDrawingCacheEnabled(true);
				// The capture renders the memo screen with the loaded image and its tabs, and
				// keeps that as the working bitmap.
				this.bitmap = Bitmap.createBitmap(this.getDrawingCache());
				this.setDrawingCacheEnabled(false);
			    break;
			}
		}
		//上下選択
		if (event.getX() >= 10 && event.getX() <= 40
				&& event.getY() >= 110 && event.getY() <= 140) {
			// Paging back needs ori at least 11. Paging forward needs a file at position ori+10:
			// with 20 files ori goes from 1 to 11, but with 10 files it stays at 1.
			if (ori-10 > 0) {
				ori = ori-10;
				this.invalidate();
			}
		} else if (event.getX() >= SCREEN_WIDTH-40 && event.getX() <= SCREEN_WIDTH-10
				&& event.getY() >= 110 && event.getY() <= 140) {
			if (ori+10 <= filenames.size()) {
				ori = ori+10;
				this.invalidate();
			}
		} else
		//オールセレクト
		if (event.getX() >= 60 && event.getX() <= 160
				&& event.getY() >= 100 && event.getY() <= 150) {
			// Select-all and cancel-all rebuild filecheck with the same length, all "on" or all
			// "off".
			int max = filecheck.size();
			filecheck.clear();
			for (int i=0; i<max; i++) {
				filecheck.add("on");
			}
			this.invalidate();
		} else
		//オールキャンセル
		if (event.getX() >= 170 && event.getX() <= 270
				&& event.getY() >= 100 && event.getY() <= 150) {
			int max = filecheck.size();
			filecheck.clear();
			for (int i=0; i<max; i++) {
				filecheck.add("off");
			}
			this.invalidate();
		} else
		//削除ボタン
		if (event.getX() >= CENTER_X-110 && event.getX() <= CENTER_X-44
			&& event.getY() >= 30 && event.getY() <= 80) {
			int max = filecheck.size();
			//削除
			for (int i=max-1; i >= 0; i--) {
				if ("on".equals(filecheck.get(i))) {
					SDCard.delete(filenames.get(i));
				}
			}
			//リスト取得
			filenames = SDCard.getFileList();
			// A page past the shortened list would leave the row loop without its stop.
			if (ori > filenames.size()) ori = 1;
			// After deleting, the ticks are rebuilt from the fresh list so both lists have the
			// same length again.
			filecheck = new ArrayList<String>();
			for(int i = 0; i < filenames.size(); i++) {
				filecheck.add("off");
			}
			this.invalidate();
	   	    Toast.makeText(context, "ファイルを削除しました", Toast.LENGTH_SHORT).show();
		} else
		//戻るボタン
		if (event.getX() >= CENTER_X+10 && event.getX() <= CENTER_X+76
			&& event.getY() >= 30 && event.getY() <= 80) {
			// Going back leaves bitmap and selFileName unchanged.
			scrn = SCRN_MEMO;
			this.invalidate();
		}
	}

	/**ロード画面表示
	 *
	 */
	public void dispLoadScrn(Canvas canvas) {
		Paint strokePaint = new Paint();
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStrokeWidth(2f);
		strokePaint.setStyle(Paint.Style.STROKE);

		Paint fillPaint = new Paint();
		fillPaint.setColor(Color.YELLOW);
		fillPaint.setTextSize(14f);

		Paint fillPaint2 = new Paint();
		fillPaint2.setColor(Color.YELLOW);
		fillPaint2.setTextSize(24f);

		Paint fillPaint3 = new Paint();
		fillPaint3.setColor(Color.BLUE);
		fillPaint3.setTextSize(14f);

		Paint strokePaint2 = new Paint();
		strokePaint2.setColor(Color.GREEN);
		strokePaint2.setStrokeWidth(4f);
		strokePaint2.setStyle(Paint.Style.STROKE);

		Paint fillPaint4 = new Paint();
		fillPaint4.setColor(Color.GREEN);
		fillPaint4.setTextSize(16f);

		Paint fillPaint5 = new Paint();
		fillPaint5.setColor(Color.GREEN);
		fillPaint5.setTextSize(24f);

		Paint strokePaint3 = new Paint();
		strokePaint3.setColor(Color.RED);
		strokePaint3.setStrokeWidth(4f);
		strokePaint3.setStyle(Paint.Style.STROKE);

		Paint fillPaint6 = new Paint();
		fillPaint6.setColor(Color.RED);
		fillPaint6.setTextSize(24f);

		Paint DKgrayPaint = new Paint();
		DKgrayPaint.setColor(Color.DKGRAY);

		// < ボタン
		Path path = new Path();
		path.moveTo(15, 125);
		path.lineTo(31, 115);
		path.lineTo(31, 135);
		// The arrows and their frames appear only when the matching page move in onTouchLoadScrn
		// would succeed: back for ori above 1, forward while ten or more files remain from ori.
		if (ori != 1) {
			canvas.drawPath(path, fillPaint4);
			// ボタン枠
			canvas.drawRect(10, 110, 40, 140, strokePaint);
		}

		// > ボタン
		path = new Path();
		path.moveTo(SCREEN_WIDTH-15, 125);
		path.lineTo(SCREEN_WIDTH-31, 115);
		path.lineTo(SCREEN_WIDTH-31, 135);
		if (filenames.size() - ori >= 10) {
			canvas.drawPath(path, fillPaint4);
			// ボタン枠
			canvas.drawRect(SCREEN_WIDTH-40, 110, SCREEN_WIDTH-10, 140, strokePaint);
		}

		// 削除ボタン
		canvas.drawRect(CENTER_X-110, 30, CENTER_X-44, 80, strokePaint);
		canvas.drawText("削除", CENTER_X-100, 66, fillPaint6);

		// 戻るボタン
		canvas.drawRect(CENTER_X+10, 30, CENTER_X+76, 80, strokePaint);
		canvas.drawText("戻る", CENTER_X+20, 66, fillPaint5);

		// オールセレクトボタン
		canvas.drawRect(60, 100, 160, 150, strokePaint);
		canvas.drawText("ALL SELECT", 74, 130, fillPaint);

		// オールキャンセルボタン
		canvas.drawRect(170, 100, 270, 150, strokePaint);
		canvas.drawText("ALL CANSEL", 184, 130, fillPaint3);

		// i is the zero-based index into filenames. Row tops sit at 60*(i-ori+2)+150, so the file
		// at ori lands at y 210, the same as row 0 in onTouchLoadScrn.
		int i = 0;
		for(String file:filenames) {
			if ( ori <= (i+1)) {
				// チェックボックス
				if ("off".equals(filecheck.get(i))) {
					canvas.drawRect(10, 60*(i-ori+2)+150, 60, 60*(i-ori+3)+150, strokePaint);
				} else {
					canvas.drawRect(10, 60*(i-ori+2)+150, 60, 60*(i-ori+3)+150, fillPaint);
					canvas.drawRect(10, 60*(i-ori+2)+150, 60, 60*(i-ori+3)+150, strokePaint);
				}
				// 区切り線
				canvas.drawLine(50, 60*(i-ori+2)+150, SCREEN_WIDTH-50, 60*(i-ori+2)+150, DKgrayPaint);
				// ファイル名
				canvas.drawText("No." + (i+1) + "  " + file, 100, 60*(i-ori+2)+184, fillPaint2);
				// 1ページ10件まで
				if ((i+1)-ori+1 >= 10) {
					i++;
					break;
				}
			}
			i++;
		}
		// 区切り線
		canvas.drawLine(50, 60*(i-ori+2)+150, SCREEN_WIDTH-50, 60*(i-ori+2)+150, DKgrayPaint);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * The empty body replaces View's own focus-change handling, so nothing happens when window
	 * focus changes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
