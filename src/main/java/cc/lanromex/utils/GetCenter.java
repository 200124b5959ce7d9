/*
 * Builds an intent that picks one image from the media store's external images.
 */
package cc.lanromex.utils;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * 系统页面的 Intent
 */
public class GetCenter {

	/** 从相册选一张图片，返回 content://media 地址 */
	public static Intent getAlbumIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}
}
