package com.renvenix.facecon_cn.view.shop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays an animated GIF fetched from a URL, scaled to fit the view and centred. The download runs
 * on its own thread; the view stays empty until the whole file has arrived.
 */
public class GifMovieView extends View {

	private static final int DEFAULT_DURATION = 1000;

	private Movie mMovie = null;
	private long mMovieStart = 0;
	private int mCurrentAnimationTime = 0;
	private boolean mPaused = false;

	private Loader mLoader = null;

	public GifMovieView(Context context) {
		super(context);
		// Movie draws only on a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieURL(String url) {
		disconect();
		mLoader = new Loader(url);
		mLoader.start();
	}

	/**
	 * Stops a running download and the animation; the view is empty until the next setMovieURL.
	 */
	public void disconect() {
		if (mLoader != null)
			mLoader.cancel();
		mLoader = null;
		mMovie = null;
		invalidate();
	}

	/**
	 * A paused movie keeps showing the frame it was on.
	 */
	public void setPaused(boolean paused) {
		mPaused = paused;
		// Playing on continues from the frame shown, not from where the clock would be.
		if (!paused)
			mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null)
			return;

		if (!mPaused) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0)
				mMovieStart = now;
			int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_DURATION;
			mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
		}
		mMovie.setTime(mCurrentAnimationTime);

		float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		canvas.save();
		canvas.translate((getWidth() - mMovie.width() * scale) / 2f, (getHeight() - mMovie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();

		if (!mPaused)
			postInvalidateOnAnimation();
	}

	/**
	 * Downloads one GIF and hands it to the view unless it was cancelled meanwhile.
	 */
	private class Loader extends Thread {
		private final String url;
		private volatile boolean cancelled = false;
		private volatile HttpURLConnection connection = null;

		Loader(String url) {
			this.url = url;
		}

		void cancel() {
			cancelled = true;
			HttpURLConnection c = connection;
			if (c != null)
				c.disconnect();
		}

		@Override
		public void run() {
			InputStream in = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while (!cancelled && (n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
				byte[] data = out.toByteArray();
				final Movie movie = cancelled ? null : Movie.decodeByteArray(data, 0, data.length);
				if (movie == null || movie.width() <= 0 || movie.height() <= 0)
					return;
				post(new Runnable() {
					@Override
					public void run() {
						if (cancelled)
							return;
						mMovie = movie;
						mMovieStart = 0;
						invalidate();
					}
				});
			} catch (Exception e) {
				// A failed or cut download leaves the view empty.
				if (!cancelled)
					e.printStackTrace();
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (Exception e) {
				}
				if (connection != null)
					connection.disconnect();
			}
		}
	}
}
