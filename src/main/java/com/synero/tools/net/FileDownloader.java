package com.synero.tools.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url to savePath on its own thread. The listener is called on that thread: progress
 * (total and done bytes) after each block, onFinished once the file is complete. A failed download
 * leaves no partial file.
 */
public class FileDownloader {

	private String url;
	private String savePath;
	private DownloadListener listener;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void start2() {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					float all = conn.getContentLength();
					File file = new File(savePath);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = null;
					try {
						out = new FileOutputStream(file);
						byte[] buf = new byte[8192];
						float done = 0;
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
							done += n;
							if (listener != null && all > 0) {
								listener.onProgress(all, done);
							}
						}
					} finally {
						try {
							if (out != null) {
								out.close();
							}
						} finally {
							in.close();
						}
					}
					if (listener != null) {
						listener.onFinished();
					}
				} catch (Exception e) {
					e.printStackTrace();
					new File(savePath).delete();
				}
			}
		}.start();
	}

	public interface DownloadListener {
		public void onProgress(float all, float done);

		public void onFinished();
	}
}
