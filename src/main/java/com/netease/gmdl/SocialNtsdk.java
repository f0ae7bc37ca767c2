/*
 * Wraps two share paths: Facebook goes through SdkMgr.ntShare with a ShareInfo, while Yixin, Weibo
 * and Weixin go through ShareMgr with ShareArgs posted to the activity's UI thread. initialize
 * must run before hasShareApp gives real answers, because it caches which platforms ShareMgr
 * reports, and Facebook always counts as present. Local images are decoded, capped at 1280 px on
 * the longest edge and given a thumbnail of at most 90 px. onShareEnd maps the platform name back
 * to a SOCIAL_* id and reports the result and fail message to native code.
 */
package com.netease.gmdl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.netease.neox.NativeInterface;
import com.netease.ntsharesdk.OnShareEndListener;
import com.netease.ntsharesdk.ShareArgs;
import com.netease.ntsharesdk.ShareMgr;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

public class SocialNtsdk implements OnShareEndListener {
	private boolean m_is_init = false;
	private boolean m_has_yixin = false;
	private boolean m_has_weibo = false;
	private boolean m_has_weixin = false;
	private boolean m_has_facebook = false;
	private Activity m_context = null;
	/**
	 * Cap on the longest edge of a shared image, in pixels.
	 */
	private static final int MAX_SHARE_SIZE = 1280;
	private static final int THUMB_SIZE = 90;// longest edge of the thumbnail, in pixels
	
	public static final int SOCIAL_YIXIN = 1;
	public static final int SOCIAL_SINA_WEIBO = 2;
	public static final int SOCIAL_WEIXIN = 3;
	public static final int SOCIAL_FACEBOOK = 4;

	public SocialNtsdk(Activity context) {
		m_context = context;
	}

	public void initialize() {
		if (!m_is_init) {
			m_has_yixin = ShareMgr.getInst().hasPlatform("Yixin");
			m_has_weixin = ShareMgr.getInst().hasPlatform("Weixin");
			m_has_weibo = ShareMgr.getInst().hasPlatform("Weibo");
			m_has_facebook = true;
			m_is_init = true;
		}
	}

	/**
	 * Returns null for SOCIAL_FACEBOOK and unknown ids, and callers treat null as "not a ShareMgr
	 * platform".
	 */
	public String getSharePlatform(int app_type) {
		String ret = null;
		switch (app_type) {
		case SOCIAL_YIXIN:
			ret = "Yixin";
			break;
		case SOCIAL_SINA_WEIBO:
			ret = "Weibo";
			break;
		case SOCIAL_WEIXIN:
			ret = "Weixin";
			break;
		}
		return ret;
	}

	/**
	 * Before initialize, and for unknown ids, this returns false.
	 */
	public boolean hasShareApp(int app_type) {
		boolean ret = false;
		switch (app_type) {
		case SOCIAL_YIXIN:
			ret = this.m_has_yixin;
			break;
		case SOCIAL_WEIXIN:
			ret = this.m_has_weixin;
			break;
		case SOCIAL_SINA_WEIBO:
			ret = this.m_has_weibo;
			break;
		case SOCIAL_FACEBOOK:
			ret = this.m_has_facebook;
			break;
		}
		return ret;
	}

	/**
	 * Returns false only when a non-Facebook app_type has no platform. true means the request was
	 * issued, and for ShareMgr it is posted to run later, so it does not mean the share succeeded.
	 */
	public boolean shareToFriend(int app_type, final String title, final String message, final String image_path, boolean is_blog) {
		boolean ret = true;
		Log.d("facebook", "SocialNtsdk.shareToFriend app_type:" + app_type + ", title:" + title + ", message:" + message + ", image_path:" + image_path);
		if (app_type == SOCIAL_FACEBOOK) {
			Log.d("facebook", "SocialNtsdk.shareToFriend app_type:SOCIAL_FACEBOOK");
			ShareInfo info = new ShareInfo();
			info.setShareChannel(ConstProp.NT_SHARE_TYPE_FACEBOOK);
			info.setTitle(title);

			// A message starting with "http" is shared as a link; any other message becomes both
			// text and description.
			if (message.startsWith("http")) {
				info.setType("TYPE_LINK");
				info.setLink(message);
				Log.d("facebook", "SocialNtsdk.shareToFriend message.startsWith(\"http\"): YES");
			} else {
				info.setText(message);
				info.setDesc(message);
				Log.d("facebook", "SocialNtsdk.shareToFriend message.startsWith(\"http\"): NO");
			}

			// An "http" image path is passed as a remote URL. A non-empty local path is decoded
			// and switches the type to TYPE_IMAGE, replacing TYPE_LINK set above. An empty path
			// adds no image.
			if (image_path.startsWith("http")) {
				info.setImage(image_path);
				Log.d("facebook", "SocialNtsdk.shareToFriend image_path.startsWith(\"http\"): YES");
			} else if (!image_path.equals("")) {
				info.setType("TYPE_IMAGE");
				info.setShareBitmap(BitmapFactory.decodeFile(image_path));
				Log.d("facebook", "SocialNtsdk.shareToFriend image_path.startsWith(\"http\"): NO");
			}

			info.setShowShareDialog(true);
			SdkMgr.getInst().ntShare(info);
		} else {
			final String platform = getSharePlatform(app_type);
			if (platform != null) {
				final ShareArgs args = new ShareArgs();
				args.setValue("text", message);
				// Link share: the message becomes the url, and only the thumbnail of the image is
				// attached.
				if (message.startsWith("http")) {
					args.setValue("title", title);
					args.setValue("url", message);
					if (image_path != null) {
						// decodeFile returns null for an unreadable file, and both helpers pass
						// null through unchanged.
						final Bitmap bmp = BitmapFactory.decodeFile(image_path);
						final Bitmap thumb_bmp = getThumbBitmap(bmp);
						checkShareBitmap(bmp);
						args.setValue("thumb_data", thumb_bmp);
					}
				} else {

					args.setValue("title", title);
					if (image_path != null) {
						// When the image is already 90 px or smaller, the thumbnail is the same
						// object as bmp.
						final Bitmap bmp = BitmapFactory.decodeFile(image_path);
						// Order matters: getThumbBitmap reads bmp, which checkShareBitmap may
						// recycle.
						final Bitmap thumb_bmp = getThumbBitmap(bmp);
						args.setValue("img_data", checkShareBitmap(bmp));
						args.setValue("thumb_data", thumb_bmp);
					}
				}
				// to_blog is never set for Weibo
				if (is_blog) {
					if (app_type != SOCIAL_SINA_WEIBO) {
						args.setValue("to_blog", "1");
					}
				}

				// The share runs later on the UI thread, so this method returns before it starts.
				m_context.runOnUiThread(new Runnable() {
					public void run() {
						ShareMgr.getInst().share(args, platform);
					}
				});
			} else {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Ignored for ids that have no ShareMgr platform, such as Facebook.
	 */
	public void updateApi(int app_type, final String key) {
		final String platform = getSharePlatform(app_type);
		if (platform != null) {
			m_context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ShareMgr.getInst().updateApi(key, platform);
				}
			});
		}
	}

	private Bitmap checkShareBitmap(Bitmap source) {
		if (source != null) {
			int width = source.getWidth();
			int height = source.getHeight();
			// For example, 2560x1440 gives ratio 0.5 and becomes 1280x720. Scaling happens only
			// when the longest edge exceeds 1280.
			float ratio = MAX_SHARE_SIZE / (float) Math.max(width, height);
			if (ratio < 1) {
				int nWidth = (int) (width * ratio);
				int nHeight = (int) (height * ratio);
				Bitmap bmp = Bitmap.createScaledBitmap(source, nWidth, nHeight, false);
				// The source is recycled after scaling, so callers must not use the bitmap they
				// passed in once it has been shrunk.
				source.recycle();
				source = bmp;
			}
		}
		return source;
	}

	private Bitmap getThumbBitmap(Bitmap source) {
		if (source != null) {
			int width = source.getWidth();
			int height = source.getHeight();
			// For example, 1280x720 gives ratio 0.0703125, and truncation makes a 90x50 thumbnail.
			// Unlike checkShareBitmap, the source is not recycled, and it is returned as is when
			// already small enough.
			float ratio = THUMB_SIZE / (float) Math.max(width, height);
			if (ratio < 1) {
				int nWidth = (int) (width * ratio);
				int nHeight = (int) (height * ratio);
				source = Bitmap.createScaledBitmap(source, nWidth, nHeight, true);
			}
		}
		return source;
	}

	@Override
	public void onShareEnd(String pf, int result, ShareArgs args) {
		int pf_id = 0;
		Log.d("facebook", "pf:" + pf + ", result:" + result);
		// Matches lowercase "facebook". Any other unknown name returns without notifying native
		// code.
		if ("Yixin".equals(pf)) {
			pf_id = SOCIAL_YIXIN;
		} else if ("Weibo".equals(pf)) {
			pf_id = SOCIAL_SINA_WEIBO;
		} else if ("Weixin".equals(pf)) {
			pf_id = SOCIAL_WEIXIN;
		} else if ("facebook".equals(pf)) {
			pf_id = SOCIAL_FACEBOOK;
		} else {
			return;
		}
		String msg = args.getFailMsg();
		// A null fail message is sent to native code as an empty string.
		if (msg == null) {
			msg = "";
		}
		NativeInterface.NativeOnShareEnd(pf_id, result, msg);
	}
}
