package com.renvenix.facecon_cn.controller.face;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Writes an animated GIF89a from Bitmaps: start, then setDelay/addFrame per frame, then finish.
 * Each frame gets its own 256-entry palette (median cut over 5-bit colour cells), pixels with
 * alpha below 128 become the transparent index, and the data is LZW-compressed.
 */
public class AnimatedGifEncoder {

	private OutputStream out = null;
	private boolean started = false;
	private boolean firstFrame = true;
	// -1 writes no NETSCAPE block (play once); 0 loops forever
	private int repeat = -1;
	// in hundredths of a second
	private int delay = 0;

	public AnimatedGifEncoder() {
	}

	/**
	 * Delay of the frames added after this call, in milliseconds.
	 */
	public void setDelay(int ms) {
		delay = Math.round(ms / 10f);
	}

	/**
	 * Number of loops; 0 loops forever. Must be set before the first frame.
	 */
	public void setRepeat(int iter) {
		if (iter >= 0) {
			repeat = iter;
		}
	}

	public boolean start(OutputStream os) {
		if (os == null) {
			return false;
		}
		out = os;
		try {
			out.write("GIF89a".getBytes("US-ASCII"));
		} catch (IOException e) {
			return false;
		}
		started = true;
		firstFrame = true;
		return true;
	}

	/**
	 * Adds a frame at (0,0); the first frame sets the size of the whole image.
	 */
	public boolean addFrame(Bitmap im) {
		if (im == null || !started) {
			return false;
		}
		try {
			int w = im.getWidth();
			int h = im.getHeight();
			if (firstFrame) {
				// logical screen descriptor without a global colour table
				writeShort(w);
				writeShort(h);
				out.write(0);
				out.write(0);
				out.write(0);
				if (repeat >= 0) {
					out.write(new byte[] { 0x21, (byte) 0xff, 0x0b });
					out.write("NETSCAPE2.0".getBytes("US-ASCII"));
					out.write(new byte[] { 0x03, 0x01 });
					writeShort(repeat);
					out.write(0);
				}
				firstFrame = false;
			}
			int[] argb = new int[w * h];
			im.getPixels(argb, 0, w, 0, 0, w, h);
			byte[] palette = new byte[256 * 3];
			byte[] indexed = new byte[w * h];
			int transIndex = quantize(argb, palette, indexed);

			// graphic control extension: a transparent frame clears to the background first
			out.write(new byte[] { 0x21, (byte) 0xf9, 0x04 });
			out.write(transIndex >= 0 ? (2 << 2) | 1 : 0);
			writeShort(delay);
			out.write(transIndex >= 0 ? transIndex : 0);
			out.write(0);

			// image descriptor with a local colour table of 2^(7+1) entries
			out.write(0x2c);
			writeShort(0);
			writeShort(0);
			writeShort(w);
			writeShort(h);
			out.write(0x80 | 7);
			out.write(palette);
			writeLzw(indexed, 8);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean finish() {
		if (!started) {
			return false;
		}
		started = false;
		try {
			out.write(0x3b);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void writeShort(int v) throws IOException {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}

	/**
	 * Fills palette and indexed from argb and returns the transparent index, or -1 when every
	 * pixel is opaque enough.
	 */
	private static int quantize(int[] argb, byte[] palette, byte[] indexed) {
		final int[] count = new int[1 << 15];
		long[] sum = new long[(1 << 15) * 3];
		boolean hasTrans = false;
		for (int c : argb) {
			if ((c >>> 24) < 128) {
				hasTrans = true;
				continue;
			}
			int cell = cellOf(c);
			count[cell]++;
			sum[cell * 3] += (c >> 16) & 0xff;
			sum[cell * 3 + 1] += (c >> 8) & 0xff;
			sum[cell * 3 + 2] += c & 0xff;
		}
		int n = 0;
		for (int i = 0; i < count.length; i++) {
			if (count[i] > 0) {
				n++;
			}
		}
		Integer[] cells = new Integer[n];
		n = 0;
		for (int i = 0; i < count.length; i++) {
			if (count[i] > 0) {
				cells[n++] = i;
			}
		}
		int maxColours = hasTrans ? 255 : 256;

		// median cut: boxes are ranges [from, to) of cells; split the widest box at its median
		List<int[]> boxes = new ArrayList<int[]>();
		if (n > 0) {
			boxes.add(new int[] { 0, n });
		}
		while (boxes.size() < maxColours) {
			int best = -1;
			int bestRange = 0;
			int bestChannel = 0;
			for (int b = 0; b < boxes.size(); b++) {
				int[] box = boxes.get(b);
				for (int ch = 0; ch < 3; ch++) {
					int min = 31, max = 0;
					for (int i = box[0]; i < box[1]; i++) {
						int v = channel(cells[i], ch);
						min = Math.min(min, v);
						max = Math.max(max, v);
					}
					if (max - min > bestRange) {
						bestRange = max - min;
						best = b;
						bestChannel = ch;
					}
				}
			}
			if (best < 0) {
				break;
			}
			int[] box = boxes.get(best);
			final int ch = bestChannel;
			Arrays.sort(cells, box[0], box[1], new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					return channel(a, ch) - channel(b, ch);
				}
			});
			long total = 0;
			for (int i = box[0]; i < box[1]; i++) {
				total += count[cells[i]];
			}
			long acc = 0;
			int split = box[0] + 1;
			for (int i = box[0]; i < box[1] - 1; i++) {
				acc += count[cells[i]];
				split = i + 1;
				if (acc * 2 >= total) {
					break;
				}
			}
			boxes.set(best, new int[] { box[0], split });
			boxes.add(new int[] { split, box[1] });
		}

		int[] map = new int[1 << 15];
		for (int b = 0; b < boxes.size(); b++) {
			int[] box = boxes.get(b);
			long r = 0, g = 0, bl = 0, total = 0;
			for (int i = box[0]; i < box[1]; i++) {
				int cell = cells[i];
				r += sum[cell * 3];
				g += sum[cell * 3 + 1];
				bl += sum[cell * 3 + 2];
				total += count[cell];
				map[cell] = b;
			}
			palette[b * 3] = (byte) (r / total);
			palette[b * 3 + 1] = (byte) (g / total);
			palette[b * 3 + 2] = (byte) (bl / total);
		}
		int transIndex = hasTrans ? boxes.size() : -1;
		for (int i = 0; i < argb.length; i++) {
			int c = argb[i];
			indexed[i] = (byte) ((c >>> 24) < 128 ? transIndex : map[cellOf(c)]);
		}
		return transIndex;
	}

	private static int cellOf(int c) {
		return (((c >> 19) & 0x1f) << 10) | (((c >> 11) & 0x1f) << 5) | ((c >> 3) & 0x1f);
	}

	private static int channel(int cell, int ch) {
		return (cell >> (10 - ch * 5)) & 0x1f;
	}

	// LZW state for one frame
	private static final int MAX_CODES = 4096;
	private static final int HSIZE = 5003;
	private final int[] hashKeys = new int[HSIZE];
	private final int[] hashCodes = new int[HSIZE];
	private int codeSize;
	private int nextCode;
	private int bitBuf;
	private int bitCount;
	private final byte[] block = new byte[255];
	private int blockLen;

	/**
	 * Writes the LZW image data: the minimum code size, sub-blocks of up to 255 bytes and the
	 * block terminator.
	 */
	private void writeLzw(byte[] pixels, int minCodeSize) throws IOException {
		int clear = 1 << minCodeSize;
		int eoi = clear + 1;
		out.write(minCodeSize);
		bitBuf = 0;
		bitCount = 0;
		blockLen = 0;
		resetTable(minCodeSize);
		writeCode(clear);

		int prefix = pixels[0] & 0xff;
		for (int i = 1; i < pixels.length; i++) {
			int k = pixels[i] & 0xff;
			int key = (prefix << 8) | k;
			int slot = findSlot(key);
			if (hashKeys[slot] == key) {
				prefix = hashCodes[slot];
				continue;
			}
			emit(prefix);
			if (nextCode < MAX_CODES) {
				hashKeys[slot] = key;
				hashCodes[slot] = nextCode++;
			} else {
				writeCode(clear);
				resetTable(minCodeSize);
			}
			prefix = k;
		}
		emit(prefix);
		writeCode(eoi);
		if (bitCount > 0) {
			putByte(bitBuf & 0xff);
		}
		flushBlock();
		out.write(0);
	}

	private void resetTable(int minCodeSize) {
		Arrays.fill(hashKeys, -1);
		codeSize = minCodeSize + 1;
		nextCode = (1 << minCodeSize) + 2;
	}

	private int findSlot(int key) {
		int slot = (key * 31 + (key >>> 12)) % HSIZE;
		if (slot < 0) {
			slot += HSIZE;
		}
		while (hashKeys[slot] != -1 && hashKeys[slot] != key) {
			slot = (slot + 1) % HSIZE;
		}
		return slot;
	}

	/**
	 * Writes a data code and widens the codes once the table outgrows them, in step with the
	 * decoder, which adds its entry one code later.
	 */
	private void emit(int code) throws IOException {
		writeCode(code);
		if (nextCode >= (1 << codeSize) && codeSize < 12) {
			codeSize++;
		}
	}

	private void writeCode(int code) throws IOException {
		bitBuf |= code << bitCount;
		bitCount += codeSize;
		while (bitCount >= 8) {
			putByte(bitBuf & 0xff);
			bitBuf >>>= 8;
			bitCount -= 8;
		}
	}

	private void putByte(int b) throws IOException {
		block[blockLen++] = (byte) b;
		if (blockLen == 255) {
			flushBlock();
		}
	}

	private void flushBlock() throws IOException {
		if (blockLen > 0) {
			out.write(blockLen);
			out.write(block, 0, blockLen);
			blockLen = 0;
		}
	}
}
