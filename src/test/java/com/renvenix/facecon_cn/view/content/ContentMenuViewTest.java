/*
 * Opens the item menu over a facecon on the contents screen and checks its buttons. iv[0] asks for
 * a format and shares to WeChat, iv[1] sends a JPG to the chooser, and iv[2] saves the picked
 * format to the album. The WeChat class wraps the activity's IWXAPI and records each request
 * before passing it on, and shareToWeChat waits for the next recorded request. The unlock test
 * edits the reward counts of the second package and checks that two chooser shares clear them,
 * also after a restart.
 */
package com.renvenix.facecon_cn.view.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.model.out.FaceconContent;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The item menu over a made facecon: WeChat, the system chooser, the album, and the share-to-unlock count. */
public class ContentMenuViewTest extends ContentScreenHost {

	/** Keeps what the app hands to WeChat; WeChat itself is the stand-in. */
	static class WeChat implements IWXAPI {
		/**
		 * Every call is passed on to this wrapped api, so the app still gets its usual results.
		 */
		final IWXAPI wechat;
		/**
		 * A synchronized list, because the waiting condition reads it while sendReq adds to it.
		 */
		final List<SendMessageToWX.Req> sent = Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());

		WeChat(IWXAPI wechat) {
			this.wechat = wechat;
		}

		public boolean registerApp(String appId) {
			return wechat.registerApp(appId);
		}

		public boolean isWXAppInstalled() {
			return wechat.isWXAppInstalled();
		}

		public boolean isWXAppSupportAPI() {
			return wechat.isWXAppSupportAPI();
		}

		public boolean sendReq(SendMessageToWX.Req req) {
			sent.add(req);
			return wechat.sendReq(req);
		}
	}

	private SendMessageToWX.Req shareToWeChat(final WeChat wechat, ContentMenuView menu, int format) throws Exception {
		// Counting from the size before the click makes the method return this share's request
		// even when earlier ones are already in the list.
		final int before = wechat.sent.size();
		menu.iv[0].performClick();
		pick(menu.contentExportDialog, format);
		runUntil("a message to WeChat", new Condition() {
			public boolean met() {
				return wechat.sent.size() > before;
			}
		});
		return wechat.sent.get(before);
	}

	@Test
	public void sharesToWeChatAGifAsEmojiAJpgAsImageAndAnMp4AsVideo() throws Exception {
		ContentActivity act = contents();
		ContentMenuView menu = menu(act, item(act, 0));
		Facecon facecon = menu.facecon;
		assertEquals(Facecon.FaceconValue.EMOTICON, facecon.getValue());

		// without WeChat on the device its button does nothing
		menu.iv[0].performClick();
		assertFalse(menu.contentExportDialog.isShowing());

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// The button acts only once a package named com.tencent.mm is installed.
		shadowOf(app.getPackageManager()).installPackage(wx);
		WeChat wechat = new WeChat(act.getApi());
		// Replacing the activity's api field after it was created sends every later request
		// through the recorder.
		ReflectionHelpers.setField(act, "api", wechat);

		SendMessageToWX.Req req = shareToWeChat(wechat, menu, GIF);
		assertGifOf(new File(((WXEmojiObject) req.message.mediaObject).emojiPath), facecon);
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		// The thumbnail is half the width of the profile picture, for example 120 px for a 240 px
		// profile.
		assertEquals(facecon.getProfile().getWidth() / 2, thumb.getWidth());

		req = shareToWeChat(wechat, menu, JPG);
		assertJpgOf(new File(((WXImageObject) req.message.mediaObject).imagePath), facecon.getProfile());

		req = shareToWeChat(wechat, menu, VIDEO);
		assertMp4Of(new File(((WXVideoObject) req.message.mediaObject).videoUrl), facecon.getGifStuffList());
	}

	@Test
	public void twoSharesThroughTheChooserUnlockAPackageThatAsksForTwoAlsoAfterARestart() throws Exception {
		ContentActivity act = contents();
		// a package bought with a share reward, as the shop registers one: every item counts two
		// shares, the first two are open
		ArrayList<FaceconContent> lovely = app.getContentManager().getContentList().get(1);
		assertEquals(3, lovely.size());
		// Every item asks for two shares, and only indexes 0 and 1 are force-unlocked, so the
		// third item starts locked.
		for (int i = 0; i < lovely.size(); i++) {
			lovely.get(i).setRewardCount(2);
			lovely.get(i).setForceUnlock(i < 2);
		}
		// Writing the edited list back and notifying the activity puts the new counts into effect
		// before the screen is listed again.
		app.getContentManager().setContentData(app.getContentManager().getContentList());
		act.setNotifyAll();
		act = lovely(listed());

		ContentItemLayout locked = item(act, 2);
		locked.performClick();
		// A locked item shows the reward notice instead of opening the menu.
		runUntil("the lock notice", lockShown(act));
		assertFalse(act.menuView.isShowing());

		// one share leaves the third item locked, also in the next run
		share(act);
		// The lock still showing in the next run proves that the single share was stored, not only
		// held in memory.
		act = lovely(later());
		assertEquals(View.VISIBLE, item(act, 2).ivLock.getVisibility());

		// the second one opens it
		share(act);
		// After two shares the count is 0 on every item of the package, not only on the locked
		// one.
		for (FaceconContent c : app.getContentManager().getContentList().get(1)) {
			assertEquals(0, c.getRewardCount());
		}
		act = lovely(later());
		assertEquals(View.GONE, item(act, 2).ivLock.getVisibility());
		assertEquals("Wow", menu(act, item(act, 2)).facecon.getContent().getTitle());
	}

	/** The contents screen on the second package's page. */
	private ContentActivity lovely(ContentActivity act) throws Exception {
		// The page is switched without smooth scrolling, and listed then waits for the screen.
		act.viewPager.setCurrentItem(1, false);
		return listed();
	}

	/** Shares the first item, a still sticker that goes straight to the chooser as a JPG, and closes its menu. */
	private void share(ContentActivity act) throws Exception {
		final ContentMenuView menu = menu(act, item(act, 0));
		assertEquals(Facecon.FaceconValue.STICKER, menu.facecon.getValue());
		menu.iv[1].performClick();
		// The file handed to the chooser must be a JPG of the profile picture.
		assertJpgOf(chosen(), menu.facecon.getProfile());
		// The menu is closed so that the next share can open it again.
		menu.closeBtn();
		runUntil("the menu closed", new Condition() {
			public boolean met() {
				return !menu.isShowing();
			}
		});
	}

	private static Condition lockShown(final ContentActivity act) {
		return new Condition() {
			public boolean met() {
				return act.layoutReward.getVisibility() == View.VISIBLE;
			}
		};
	}

	@Test
	public void savesToTheAlbumAGifAJpgAndAnMp4ThatTheMediaScannerIsToldOf() throws Exception {
		// Installed before the screen opens, so that scans caused by these saves are recorded.
		MediaScans.install();
		ContentActivity act = contents();
		ContentMenuView menu = menu(act, item(act, 0));
		Facecon facecon = menu.facecon;

		menu.iv[2].performClick();
		pick(menu.contentExportDialog, GIF);
		// Each save is awaited before the next one starts, so the list holds the files in the
		// order GIF, JPG, MP4.
		albumScanned(1);
		menu.iv[2].performClick();
		pick(menu.contentExportDialog, JPG);
		albumScanned(2);
		menu.iv[2].performClick();
		pick(menu.contentExportDialog, VIDEO);
		List<File> saved = albumScanned(3);

		assertGifOf(saved.get(0), facecon);
		assertJpgOf(saved.get(1), facecon.getProfile());
		assertMp4Of(saved.get(2), facecon.getGifStuffList());
		assertTrue(saved.get(2).getName().endsWith(".mp4"));
	}
}
