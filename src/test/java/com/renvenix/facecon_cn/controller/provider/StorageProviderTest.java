/*
 * Makes one facecon after the first run, saves it to storage, then reads it back as another app
 * would. A query on the provider's content URI gives the listing, and openInputStream on that URI
 * plus each listed path gives the bytes. Those bytes must equal the files under the app's storage
 * folder at the same relative paths.
 */
package com.renvenix.facecon_cn.controller.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.model.out.FaceconContent;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * Another app reads the stored facecons through StorageProvider.
 */
public class StorageProviderTest extends AppHost {

	@Test
	public void anotherAppListsTheStoredFaceconsAndOpensTheirFiles() throws Exception {
		// firstRun installs the embedded packages, so content list 0 has a content to make.
		firstRun();
		// a facecon kept in the storage, as the contents' storage button keeps it
		FaceconContent content = app.getContentManager().getContentList().get(0).get(0);
		Facecon facecon = new Facecon(app, app.getHead(), content);
		facecon.make();
		assertTrue(app.getFaceconStorageManager().saveFaceconToStorage(app.getHead().path, facecon));

		Cursor c = app.getContentResolver().query(StorageProvider.CONTENT_URI, null, null, null, null);
		// The one facecon just saved must be the only row.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Embed_BigFaces", c.getString(c.getColumnIndex("package_id")));
		assertEquals(content.getFrameCount(), c.getInt(c.getColumnIndex("frame_cnt")));
		Uri gif = Uri.parse(c.getString(c.getColumnIndex("anicon_path")));
		Uri profile = Uri.parse(c.getString(c.getColumnIndex("profile_path")));
		c.close();

		// the listed files lie under the provider's folder; it serves them by the same path
		File stored = new File(app.getFilesDir(), "storage" + gif.getPath());
		assertTrue(stored.getName().startsWith("Anicon_") && stored.isFile());
		assertArrayEquals(Files.readAllBytes(stored.toPath()), read(gif.getPath()));
		assertArrayEquals(Files.readAllBytes(new File(app.getFilesDir(), "storage" + profile.getPath()).toPath()), read(profile.getPath()));
	}

	byte[] read(String path) throws Exception {
		// The listed path is appended to the content URI, and try-with-resources closes the stream
		// even if reading fails.
		try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(StorageProvider.CONTENT_URI + path))) {
			return IOUtils.toByteArray(in);
		}
	}
}
