package com.renvenix.facecon_cn.view.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.controller.manager.FileManager;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.model.in.GifStuff;
import com.renvenix.facecon_cn.view.custom.ContentExportDialog;
import com.renvenix.facecon_cn.view.storage.StorageDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.jcodec.common.FileChannelWrapper;
import org.jcodec.common.NIOUtils;
import org.jcodec.containers.mp4.boxes.VideoSampleEntry;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app run up to its contents screen (first run, camera closed, the event popup closed), with
 * ways to tap its items and to read back the files its jobs write.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ContentScreenHost extends AppHost {

	/** The album folder the saves write to. */
	protected static File album() {
		return new File(FileManager.sdCard, "FaceconContents");
	}

	protected ContentActivity contents() throws Exception {
		firstRun();
		back();
		contentInFront();
		return listed();
	}

	/** The app killed and launched again (files and preferences stay), up to its contents screen. */
	protected ContentActivity later() throws Exception {
		restart();
		launch();
		contentInFront();
		return listed();
	}

	/** Runs until the front ContentActivity shows its rebuilt lists. */
	protected ContentActivity listed() throws Exception {
		runUntil("the contents listed", new Condition() {
			public boolean met() {
				return top() instanceof ContentActivity && ((ContentActivity) top()).faceconList.size() > 0
						&& ((ContentActivity) top()).viewPager.getVisibility() == View.VISIBLE
						&& page((ContentActivity) top()).getChildCount() > 0;
			}
		});
		return (ContentActivity) top();
	}

	protected static ContentActivity.FaceconListView page(ContentActivity act) {
		return (ContentActivity.FaceconListView) act.adapter.getView(act.currentPage - act.promotionCount);
	}

	/** The n-th item of the page shown, once its facecon is made. */
	protected ContentItemLayout item(final ContentActivity act, int n) throws Exception {
		final ContentItemLayout item = (ContentItemLayout) ((ViewGroup) page(act).getChildAt(n / 2)).getChildAt(n % 2);
		runUntil("item " + n + " made", new Condition() {
			public boolean met() {
				return item.getFacecon() != null && item.getFacecon().isMake();
			}
		});
		return item;
	}

	/** Taps the item and runs until its menu is open. */
	protected ContentMenuView menu(final ContentActivity act, ContentItemLayout item) throws Exception {
		item.performClick();
		runUntil("the item menu", new Condition() {
			public boolean met() {
				return act.menuView.isShowing() && act.menuView.facecon != null;
			}
		});
		return act.menuView;
	}

	/** Saves item n to the storage through its menu; the storage dialog that opens is closed again, and the menu too. */
	protected void saveToStorage(final ContentActivity act, int n) throws Exception {
		final ContentMenuView menu = menu(act, item(act, n));
		final int before = app.getFaceconStorageManager().getDataList().size();
		menu.iv[3].performClick();
		runUntil("the storage dialog with the item", new Condition() {
			public boolean met() {
				return act.storageDialog.isShowing() && app.getFaceconStorageManager().getDataList().size() == before + 1;
			}
		});
		act.storageDialog.dismiss();
		menu.closeBtn();
		runUntil("the menu closed", new Condition() {
			public boolean met() {
				return !menu.isShowing();
			}
		});
	}

	/** Opens the storage dialog from the top bar and runs until its grid is filled. */
	protected StorageDialog storage(ContentActivity act) throws Exception {
		final StorageDialog dialog = act.storageDialog;
		act.ivStorage.performClick();
		runUntil("the storage grid", new Condition() {
			public boolean met() {
				return dialog.isShowing() && dialog.findViewById(R.id.progressBar1).getVisibility() == View.GONE;
			}
		});
		return dialog;
	}

	/** Picks GIF (R.id.relativeLayout1), JPG (relativeLayout2) or video (relativeLayout3) in the open format dialog. */
	protected void pick(ContentExportDialog dialog, int row) {
		assertTrue(dialog.isShowing());
		dialog.findViewById(row).performClick();
	}

	/** The file shared through the system chooser, the latest intent for another app. */
	protected File chosen() throws Exception {
		final int before = external.size();
		runUntil("the chooser", new Condition() {
			public boolean met() {
				return external.size() > before;
			}
		});
		Intent chooser = external.get(external.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		return new File(uri.getPath());
	}

	/** Asserts a GIF of the facecon's frames with their durations. */
	protected static void assertGifOf(File gif, Facecon facecon) throws Exception {
		List<GifStuff> stuff = facecon.getGifStuffList();
		Bitmap[] frames = new Bitmap[stuff.size()];
		long[] durations = new long[stuff.size()];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = stuff.get(i).getmScene();
			durations[i] = stuff.get(i).getFrame();
		}
		assertGif(gif, frames, durations);
	}

	/** Asserts a GIF that decodes to these frames (their centre pixel, within the palette's error), each shown its duration. */
	protected static void assertGif(File gif, Bitmap[] frames, long[] durations) throws Exception {
		assertTrue(gif.isFile());
		ImageInputStream in = ImageIO.createImageInputStream(gif);
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(in);
		assertEquals(frames.length, reader.getNumImages(true));
		for (int i = 0; i < frames.length; i++) {
			IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
			IIOMetadataNode gce = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
			assertEquals(durations[i] / 10, Long.parseLong(gce.getAttribute("delayTime")));
			BufferedImage decoded = reader.read(i);
			assertEquals(frames[i].getWidth(), decoded.getWidth());
			int x = decoded.getWidth() / 2, y = decoded.getHeight() / 2;
			int want = frames[i].getPixel(x, y), got = decoded.getRGB(x, y);
			for (int shift = 0; shift <= 16; shift += 8) {
				assertEquals("frame " + i, (want >> shift) & 0xff, (got >> shift) & 0xff, 24);
			}
		}
		reader.dispose();
		in.close();
	}

	/** Asserts a JPEG file of the facecon's profile picture. */
	protected static void assertJpgOf(File jpg, Bitmap profile) throws Exception {
		FileInputStream in = new FileInputStream(jpg);
		assertEquals(0xFF, in.read());
		assertEquals(0xD8, in.read());
		in.close();
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(jpg.getPath(), o);
		assertEquals(profile.getWidth(), o.outWidth);
		assertEquals(profile.getHeight(), o.outHeight);
	}

	/** Asserts a complete MP4 with a video track of whole passes over the frames, at their size. */
	protected static void assertMp4Of(File mp4, List<GifStuff> frames) throws Exception {
		FileChannelWrapper in = NIOUtils.readableFileChannel(mp4);
		AbstractMP4DemuxerTrack video = new MP4Demuxer(in).getVideoTrack();
		assertEquals("avc1", video.getFourcc());
		assertTrue(video.getFrameCount() > 0);
		assertEquals(0, video.getFrameCount() % frames.size());
		assertEquals(frames.get(0).getmScene().getWidth(), ((VideoSampleEntry) video.getSampleEntries()[0]).getWidth());
		in.close();
	}

	/** A media store that records each file the media scanner is asked to scan, with its size at that moment. */
	public static class MediaScans extends ContentProvider {
		static final Map<String, Long> scanned = Collections.synchronizedMap(new LinkedHashMap<String, Long>());

		public static void install() {
			scanned.clear();
			Robolectric.buildContentProvider(MediaScans.class).create(MediaStore.AUTHORITY);
		}

		@Override
		public Bundle call(String authority, String method, String arg, Bundle extras) {
			if ("scan_file".equals(method)) {
				scanned.put(arg, new File(arg).length());
			}
			return null;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Runs until n files were given to the media scanner; asserts they are in the album and were complete then. */
	protected List<File> albumScanned(final int n) throws Exception {
		runUntil(n + " files scanned", new Condition() {
			public boolean met() {
				return MediaScans.scanned.size() == n;
			}
		});
		List<File> files = new ArrayList<File>();
		for (Map.Entry<String, Long> scan : new ArrayList<Map.Entry<String, Long>>(MediaScans.scanned.entrySet())) {
			File f = new File(scan.getKey());
			assertEquals(album(), f.getParentFile());
			assertEquals(f.getName(), f.length(), (long) scan.getValue());
			files.add(f);
		}
		return files;
	}

	protected static final int GIF = R.id.relativeLayout1, JPG = R.id.relativeLayout2, VIDEO = R.id.relativeLayout3;
}
