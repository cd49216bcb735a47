/*
 * Downloads the media of video messages through the shared DownloadManager and reports progress,
 * failure and success to the caller's callback. Only SightMessage content is handled; other
 * content returns at once with no callback. On success the downloaded file path is stored in the
 * message content as its local Uri before the callback is told.
 */
package com.zalbera.imsdk.imlib.server.services.impl;

import android.net.Uri;

import com.zalbera.imsdk.imlib.TeewonContext;
import com.zalbera.imsdk.imlib.core.callback.IDownloadMediaMessageCallback;
import com.zalbera.imsdk.imlib.core.enums.ResultCode;
import com.zalbera.imsdk.imlib.message.Message;
import com.zalbera.imsdk.imlib.message.media.SightMessage;
import com.zalbera.imsdk.imlib.server.download.DownLoadCallback;
import com.zalbera.imsdk.imlib.server.download.DownloadManager;
import com.zalbera.imsdk.imlib.server.services.interfaces.IHttpDownloadService;

/**
 * Http下载服务
 */
public class HttpDownloadService implements IHttpDownloadService {
	/** 单例实例 */
	private static IHttpDownloadService inst = null;

private	HttpDownloadService(){
}

	/**
	 * 获取IHttpDownloadService实例
	 * 
	 * @return IHttpDownloadService
	 */
	public static IHttpDownloadService instance() {
		// Creates the single instance lazily; the lock is taken on every call, not just the first.
		synchronized (IHttpDownloadService.class) {
			if (inst == null) {
				inst = new HttpDownloadService();
			}
			return inst;
		}
	}

	/**
	 * 下载媒体文件
	 *
	 * @param message
	 *            媒体消息
	 * @param callback
	 *            回调函数
	 */
	@Override
	public void downloadMedia(final Message message,
			final IDownloadMediaMessageCallback callback) {
		if (message.getContent() instanceof SightMessage) {
			SightMessage content = (SightMessage) message.getContent();
			DownloadManager downloadManager = DownloadManager.getInstance();

			// The callback is installed on the shared manager before the handler for this URL is
			// added below.
			downloadManager.setDownLoadCallback(new DownLoadCallback() {

				@Override
				public void onFailure(String url, String errMsg) {
					super.onFailure(url, errMsg);

					if (callback != null) {
						callback.onError(message, ResultCode.UNKNOWN);
					}
				}

				@Override
				public void onLoading(String url, int current, int total) {
					super.onLoading(url, current, total);

					// A null callback or an unknown total length (zero or less) means no progress
					// is reported.
					if (callback != null && total > 0) {
						// Example: current 512, total 2048 gives 25. Progress is reported only
						// when the total length is known.
						callback.onProgress(message,
								(int) (current * 1.0 / total * 100.0));
					}
				}

				@Override
				public void onSuccess(String url, String path) {
					super.onSuccess(url, path);

					// The local Uri is written into the message only when a callback was given.
					if (callback != null) {
						SightMessage mediaMessage = (SightMessage) message
								.getContent();
						mediaMessage.setLocalUri(Uri.parse(path));
						message.setContent(mediaMessage);

						callback.onSuccess(message);
					}
				}
			});
			String url = null;
			// With no remote Uri nothing is downloaded and the callback is never called.
			if (content.getRemoteUri() != null) {
				url = content.getRemoteUri().toString();
				// 相对地址补全下载前缀
				if (!content.getRemoteUri().isAbsolute()) {
					// A relative Uri gets the download prefix put in front, as prefix plus
					// "a/b.mp4"; absolute Uris are used unchanged.
					url = TeewonContext.getInstance().DOWNLOAD_IMAGE_URL_PREFIX
							+ url;
				}
				downloadManager.addHandler(url, content.getSize());
			}
		}

	}
}
