/*
 * Bitmap helpers: decode a file scaled down to a target size, save as PNG or JPEG by extension,
 * shrink JPEG output by quality or by pixel count, create a file with its folders, and scale a
 * height to the screen width.
 */
package cc.lanromex.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cc.android.utils.CcAppUtil;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 按 w×h 缩小解码，w 或 h 为 0 时原图大小 */
	public static Bitmap getBitmapFromPath(String path, int w, int h, Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// sample doubles while halving again still leaves both sides at least the target; e.g.
		// 4000×3000 with w = h = 1000 stops at 2, since 4 would give only 750 rows.
		int sample = 1;
		if (w > 0 && h > 0) {
			while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// The decoded bitmap is returned as is when decoding failed, no target was given, or it
		// already fits; otherwise it is scaled below.
		if (bitmap == null || w <= 0 || h <= 0 || (bitmap.getWidth() <= w && bitmap.getHeight() <= h)) {
			return bitmap;
		}
		// The smaller ratio keeps the aspect and fits both limits: 2000×1500 into 1000×1000 scales
		// by 0.5 to 1000×750.
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** 保存图片，png 路径存为 PNG，其余存为 JPEG */
	public static void saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(createImageByPath(path));
			// Quality 90 only affects JPEG; PNG output is lossless.
			bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 质量压缩到 100KB 以内 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// With integer division the loop stops only once the size is under 101 KB; quality steps
		// 100, 90 and so on down to 10 and stops there even if the data is still larger.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		byte[] data = baos.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 路径所在文件（连同目录）不存在时创建 */
	public static File createImageByPath(String path) {
		File file = new File(path);
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// An existing file is left in place; an exception is only printed, and the File is
			// returned either way.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/** 重新压缩到 maxKb 以内并写入 path */
	public static void imageZoom(Bitmap bitmap, String path, double maxKb) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		double kb = baos.toByteArray().length / 1024.0;
		if (kb > maxKb) {
			// Dividing both sides by the square root of the size ratio cuts the pixel count by
			// that ratio: 400 KB against 100 KB gives 4, so each side is halved. This is done
			// once, so the output can still exceed maxKb.
			double i = kb / maxKb;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() / Math.sqrt(i))),
					Math.max(1, (int) (bitmap.getHeight() / Math.sqrt(i))), true);
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}
		File file = createImageByPath(path);
		FileOutputStream out = new FileOutputStream(file);
		out.write(baos.toByteArray());
		out.close();
	}

	/** 按屏幕宽度等比例得到图片高度 */
	public static int getImageNewHight(Context context, int w, int h) {
		int screenWidth = CcAppUtil.getDisplayMetrics(context).widthPixels;
		// e.g. a 1080-wide screen and a 600×400 image give 720; w of 0 with h above 0 gives
		// infinity, which casts to Integer.MAX_VALUE.
		return (int) (screenWidth * (float) h / w);
	}
}
