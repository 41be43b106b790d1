/*
 * Lists, writes, decodes and deletes files in one folder inside the app's external files
 * directory. The folder is created only by writeBytesToSD, so a list taken before the first write
 * comes back empty.
 */
package jp.eldeza.apli.memo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The memo folder: a folder named after the app in the app's own external files directory.
 */
public class AccessSDCard {
	private File dir;

	public AccessSDCard(String appName, Context context) {
		dir = new File(context.getExternalFilesDir(null), appName);
	}

	/**ファイル一覧（名前順）
	 *
	 */
	public ArrayList<String> getFileList() {
		ArrayList<String> list = new ArrayList<String>();
		// File.list returns null when the folder does not exist or cannot be read, and that case
		// becomes an empty list instead of an error.
		String[] names = dir.list();
		if (names != null) {
			// This is plain String order, so "Memo_10.jpg" sorts before "Memo_2.jpg".
			Arrays.sort(names);
			list.addAll(Arrays.asList(names));
		}
		return list;
	}

	/**書き込み
	 *
	 */
	public void writeBytesToSD(byte[] data, String fileName, boolean append) {
		// The folder is made on every write, so the first save works without setup; with append
		// false an existing file is truncated.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName), append)) {
			out.write(data);
		} catch (IOException e) {
			// The IOException is wrapped as unchecked, so callers don't have to declare it.
			throw new RuntimeException(e);
		}
	}

	/**読み込み
	 *
	 */
	public Bitmap loadBitmap(String fileName) throws IOException {
		Bitmap bmp = BitmapFactory.decodeFile(new File(dir, fileName).getPath());
		// decodeFile returns null for a missing or undecodable file, and that becomes an
		// IOException carrying the file name.
		if (bmp == null) throw new IOException(fileName);
		return bmp;
	}

	/**削除
	 *
	 */
	public void delete(String fileName) {
		// The boolean result is ignored, so deleting a missing file does nothing and raises no
		// error.
		new File(dir, fileName).delete();
	}
}
