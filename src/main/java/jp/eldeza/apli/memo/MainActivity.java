/*
 * Shows one MainView as the whole screen. The options-menu callbacks (create, prepare, select) are
 * passed to it, and its answers go back to the framework; pause and resume are passed on after the
 * superclass runs.
 */
package jp.eldeza.apli.memo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends Activity {
	private MainView mainView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built here, before any forwarded callback can run, because they use mainView
		// without a null check.
		mainView = new MainView(this);
		setContentView(mainView);
	}

	/**メニュー作成
	 *
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mainView.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return mainView.onPrepareOptionsMenu(menu);
	}

	/**メニュー制御
	 *
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		return mainView.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mainView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mainView.onResume();
	}
}
