/*
 * Reads text from absolute paths and from the app's res/raw resources, and writes strings to
 * absolute paths or to a directory under external storage. The line-based readers append a newline
 * after every line. Each method reports failure its own way: read by path throws IOException,
 * write returns false, getStringFromRaw returns "" or "no data", read by resource id returns null,
 * and create returns "".
 */
package com.solnonia.pt.voip.utility;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

import org.linphone.mediastream.Log;

/**
 * 讀取與寫入資源文件及檔案
 */
public class FileIO {


	/**
	 * 內部方法，將資料流轉換成String
	 * 
	 * @param is
	 *            資料流
	 * @throws IOException
	 */
	private static String convertStreamToString(java.io.InputStream is)
			throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		// readLine strips any line terminator, so "a\r\nb" comes back as "a\nb\n"; an empty stream
		// yields "".
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * 從絕對路徑中，讀取文件的方法
	 * 
	 */
	public static String read(String absoluteFileName) throws IOException {

		File file = new File(absoluteFileName);

		// Throws FileNotFoundException, an IOException, when the path is missing or is a
		// directory; the finally below closes the stream even if conversion fails.
		FileInputStream fis = new FileInputStream(file);

		String text;
		try {
			text = convertStreamToString(fis);
		} finally {
			fis.close();
		}
		return text;
	}

	/**
	 * 將 string 寫入檔案
	 * 
	 * @param strContent
	 * @param absoluteFileName
	 */
	public static boolean write(String strContent, String absoluteFileName) {

		try {
			File file = new File(absoluteFileName);

			// FileWriter replaces any existing content, and the inner finally closes the writer
			// before true is returned.
			Writer out = new BufferedWriter(new FileWriter(file));
			try {
				out.write(strContent);
			} finally {
				out.close();
			}

			return true;

		} catch (IOException e) {
			Log.e(e.getMessage());
			return false;
		}
	}

	/**
	 * 從res/raw底下抓取檔名的檔案
	 * 
	 * @param ctx
	 * @param rawFileName
	 *            檔名
	 */
	private static int getResourceIdFromRaw(Context ctx, String rawFileName) {
		// getIdentifier returns 0 when no raw resource has that name, which getStringFromRaw(ctx,
		// id) turns into "".
		return ctx.getResources().getIdentifier("raw/" + rawFileName, "raw",
				ctx.getPackageName());
	}

	public static String getStringFromRaw(Context ctx, String rawFileName) {
		return getStringFromRaw(ctx, getResourceIdFromRaw(ctx, rawFileName));
	}

	private static String getStringFromRaw(Context ctx, int id) {
		if (id == 0)
			return "";
		try {
			InputStream inputStream = ctx.getResources().openRawResource(id);
			try {
				// The buffer is sized from available() and filled by a single read, then decoded
				// with the platform default charset; any exception reaches the empty catch and the
				// method returns "no data".
				int length = inputStream.available();
				byte[] buffer = new byte[length];
				inputStream.read(buffer);
				return new String(buffer);
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
		}
		return "no data";
	}

	/**
	 * 讀取資料流為String的方法
	 * 
	 * @param context
	 * @param resourceId
	 *            資源ID
	 */
	public static String read(Context context, int resourceId) {
		InputStream inputStream = context.getResources().openRawResource(
				resourceId);
		InputStreamReader inputreader = new InputStreamReader(inputStream);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		StringBuilder text = new StringBuilder();

		try {
			while ((line = buffreader.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				buffreader.close();
			} catch (IOException e) {
			}
		}
		return text.toString();
	}
	
	/**
	 * create file to external storage
	 * 
	 * @param dirName
	 *            直接輸入目錄名稱，不需加目錄符號，ex：Data
	 * @param fileName
	 *            包含副檔名
	 * @param text
	 *            要寫入的文本
	 */
	public static String create(String dirName, String fileName, String text) {
		try {
			// mkdirs also creates missing parents; if the directory still does not exist, the
			// FileWriter below throws IOException and "" is returned.
			File saveFile = new File(Environment.getExternalStorageDirectory(),
					dirName);
			if (!saveFile.exists()) {
				saveFile.mkdirs();
			}
			File file = new File(saveFile, fileName);
			FileWriter fw = new FileWriter(file);
			try {
				fw.append(text);
				fw.flush();
			} finally {
				fw.close();
			}
			// The absolute path is returned only after the text has been flushed and the writer
			// closed.
			return file.getAbsolutePath();
		} catch (IOException ex) {
			Lvoip.e(ex.getMessage());
		}
		return "";
	}
}
