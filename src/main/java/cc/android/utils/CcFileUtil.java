/*
 * Reads whole streams into text and closes them afterwards; the raw-resource wrapper gives "" when
 * an I/O error occurs.
 */
package cc.android.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取
 */
public class CcFileUtil {

	/** 读取 res/raw 中的文本 */
	public static String readRawByName(Context context, int rawId, String charset) {
		try {
			return readStream(context.getResources().openRawResource(rawId), charset);
		} catch (IOException e) {
			// An unknown charset name also ends up here, because UnsupportedEncodingException is
			// an IOException, so it too gives "".
			CcLog.e("CcFileUtil", e.toString());
			return "";
		}
	}

	/** 读完并关闭输入流，按字符集转成文本 */
	public static String readStream(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString(charset);
		} finally {
			// Closing in finally releases the stream even when reading or decoding throws.
			in.close();
		}
	}
}
