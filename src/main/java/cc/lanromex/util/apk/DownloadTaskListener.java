/*
 * Callbacks for a download's start, progress, finish with its task, and error code.
 */
package cc.lanromex.util.apk;

public interface DownloadTaskListener {

  public void finishDownload(DownloadTask task);

  public void errorDownload(int error);

  public void preDownload();

  public void updateProcess(DownloadTask task);

}
