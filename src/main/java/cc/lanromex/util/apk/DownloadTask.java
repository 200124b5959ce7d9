/*
 * An AsyncTask that streams a URL into a file named after the URL's last segment. onPreExecute and
 * onProgressUpdate notify the listener, doInBackground copies the data in 8 KB chunks, and
 * onPostExecute reports success or an error code. Success is signalled by -1.
 */
package cc.lanromex.util.apk;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载一个文件到目录 dir，进度与结果交给 DownloadTaskListener。
 * 错误码：0 出错，1 存储空间不足，2 网络异常，3 下载不完整，30000 请求超时
 */
public class DownloadTask extends AsyncTask<Void, Integer, Integer> {

	private static final int TIME_OUT = 30000;

	private final URL url;
	private final File file;
	private final DownloadTaskListener listener;
	private long totalSize;
	private long downloadSize;
	private long startTime;
	private volatile boolean interrupt = false;

	public DownloadTask(Context context, String url, String dir, DownloadTaskListener listener)
			throws MalformedURLException {
		this.url = new URL(url);
		this.file = new File(dir, UpdateUtils.getFileNameFromUrl(url));
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.preDownload();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		startTime = System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 2;
			}
			// getContentLength is -1 when the server sends no length. In that case the space check
			// passes and the completeness check at the end is skipped.
			totalSize = conn.getContentLength();
			if (totalSize > file.getParentFile().getUsableSpace()) {
				return 1;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				// The interrupt flag is checked before each read, so once onCancelled sets it the
				// copy stops within one chunk. publishProgress runs once per chunk.
				while (!interrupt && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					downloadSize += n;
					publishProgress();
				}
			} finally {
				out.close();
				in.close();
			}
			if (interrupt || (totalSize > 0 && downloadSize != totalSize)) {
				return 3;
			}
			return -1;
		} catch (SocketTimeoutException e) {
			// The timeout constant doubles as error code 30000.
			return TIME_OUT;
		} catch (IOException e) {
			return 2;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.updateProcess(this);
	}

	@Override
	protected void onPostExecute(Integer error) {
		if (error < 0) {
			listener.finishDownload(this);
		} else if (!interrupt) {
			listener.errorDownload(error);
		}
	}

	/** 暂停：停止读取 */
	@Override
	public void onCancelled() {
		interrupt = true;
	}

	public long getDownloadPercent() {
		// With 5,000,000 bytes in total and 1,250,000 received, this gives 25; when the length is
		// unknown it stays 0.
		return totalSize <= 0 ? 0 : downloadSize * 100 / totalSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	/** KB/s */
	public long getDownloadSpeed() {
		long ms = System.currentTimeMillis() - startTime;
		// The average since the start, in KB per second: 2,048,000 bytes in 4000 ms is 512,000
		// B/s, which gives 500.
		return ms <= 0 ? 0 : downloadSize * 1000 / ms / 1024;
	}
}
