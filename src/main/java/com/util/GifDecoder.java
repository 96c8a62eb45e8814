/*
 * Decodes a GIF from an InputStream into a linked chain of full-screen bitmaps and reports
 * progress to a GifAction. run reads the header and the global palette, then loops over the
 * blocks. A graphic control extension sets delay, disposal and transparency for the next image
 * only. Each image descriptor goes to readImage, which LZW-decodes the pixels, applies the
 * previous frame's disposal, paints onto the shared canvas and takes a bitmap of it. All frames
 * are drawn on one canvas, so each frame depends on the ones decoded before it.
 */
package com.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a GIF87a/GIF89a stream into a chain of GifFrame, each frame a whole picture of the logical
 * screen. action.parseOk(true, i) is called as frame i is ready, parseOk(false, frames) when the
 * stream is no readable GIF or holds no frame.
 */
public class GifDecoder {
	/**
	 * LZW codes are at most 12 bits wide, so the code tables hold 4096 entries.
	 */
	private static final int MAX_CODES = 4096;

	private final InputStream in;
	private final GifAction action;
	private GifFrame first, last;
	private int frameCount;
	private int width, height;
	private int[] globalColors;
	private int[] canvas;
	// graphic control extension, for the next image only
	private int delay, disposal, transparent = -1;
	// what the previous frame asked to be done with its area before the next one is drawn
	private int lastDisposal, lastX, lastY, lastW, lastH;
	private int[] saved;

	public GifDecoder(InputStream in, GifAction action) {
		this.in = in;
		this.action = action;
	}

	public GifFrame getFirstFrame() {
		return first;
	}

	public void run() {
		try {
			String signature = new String(readBytes(6), "US-ASCII");
			if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
				throw new IOException("not a GIF: " + signature);
			}
			width = readShort();
			height = readShort();
			int packed = readByte();
			readByte(); // background colour index: disposed areas become transparent instead
			readByte(); // pixel aspect ratio
			if ((packed & 0x80) != 0) {
				// The low three bits give the table size as 2 to the power n+1; for example, n = 7
				// gives 2 << 7 = 256 colours.
				globalColors = readColors(2 << (packed & 7));
			}
			// The canvas persists across frames, so an image that covers only part of the screen
			// is drawn over whatever earlier frames left there.
			canvas = new int[width * height];
			// 0x3B ends the stream, 0x2C starts an image and 0x21 starts an extension. Any other
			// byte, or running out of bytes, throws an IOException that ends in the failure
			// callback.
			for (int block = readByte(); block != 0x3B; block = readByte()) {
				if (block == 0x2C) {
					readImage();
				} else if (block == 0x21) {
					int label = readByte();
					// The sub-blocks of every extension are read, including ignored ones, so the
					// stream stays aligned on the next block.
					byte[] data = readSubBlocks();
					if (label == 0xF9 && data.length >= 4) {
						// Disposal is bits 2 to 4 of the packed byte. The delay is given in
						// hundredths of a second and is turned into milliseconds, so 7 becomes 70
						// ms. The transparent index counts only when bit 0 is set.
						disposal = (data[0] >> 2) & 7;
						delay = (data[1] & 0xFF | (data[2] & 0xFF) << 8) * 10;
						transparent = (data[0] & 1) != 0 ? data[3] & 0xFF : -1;
					}
				} else {
					throw new IOException("unknown block " + block);
				}
			}
			if (frameCount == 0) {
				throw new IOException("no frame");
			}
		} catch (IOException e) {
			// Frames already delivered stay linked; the failure callback only receives how many
			// there were.
			action.parseOk(false, frameCount);
		}
	}

	private void readImage() throws IOException {
		int x = readShort(), y = readShort(), w = readShort(), h = readShort();
		int packed = readByte();
		int[] colors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : globalColors;
		byte[] pixels = decodeLzw(w * h);

		// The previous frame's disposal is applied now: 2 clears its area to transparent, and 3
		// restores the canvas as it was before that frame was drawn.
		if (lastDisposal == 2) {
			fill(lastX, lastY, lastW, lastH, null);
		} else if (lastDisposal == 3 && saved != null) {
			fill(lastX, lastY, lastW, lastH, saved);
		}
		// The snapshot is taken before this frame paints, so that disposal 3 can later undo this
		// frame.
		saved = disposal == 3 ? canvas.clone() : null;

		boolean interlaced = (packed & 0x40) != 0;
		// For an interlaced image with h = 10, pass 0 gives rows 0 and 8, pass 1 gives row 4, pass
		// 2 gives rows 2 and 6, and pass 3 gives rows 1, 3, 5, 7 and 9. The while loop skips
		// passes that have no rows, as with h = 2.
		int pass = 0, step = interlaced ? 8 : 1, row = 0;
		for (int i = 0; i < h; i++) {
			while (row >= h) {
				// interlaced passes start at rows 4, 2 and 1, stepping 8, 4 and 2
				pass++;
				row = 8 >> pass;
				step = row * 2;
			}
			int cy = y + row;
			for (int j = 0; j < w && cy < height; j++) {
				int index = pixels[i * w + j] & 0xFF;
				int cx = x + j;
				// Pixels beyond the logical screen, transparent pixels and indexes past the
				// palette leave the canvas unchanged. With no palette at all, nothing is drawn.
				if (cx < width && index != transparent && colors != null && index < colors.length) {
					canvas[cy * width + cx] = colors[index];
				}
			}
			row += step;
		}

		GifFrame frame = new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888),
				delay > 0 ? delay : 100); // a delay of 0 plays as 100 ms, as browsers do
		if (first == null) {
			first = frame;
		} else {
			last.nextFrame = frame;
		}
		last = frame;
		// The control values are reset so that a following image with no control extension of its
		// own gets the defaults.
		lastDisposal = disposal;
		lastX = x;
		lastY = y;
		lastW = w;
		lastH = h;
		delay = 0;
		disposal = 0;
		transparent = -1;
		// frameCount is passed before it is incremented, so the first frame is reported as index
		// 0.
		action.parseOk(true, frameCount++);
	}

	/** Clears an area of the canvas, or copies it back from from. */
	private void fill(int x, int y, int w, int h, int[] from) {
		for (int cy = y; cy < y + h && cy < height; cy++) {
			for (int cx = x; cx < x + w && cx < width; cx++) {
				canvas[cy * width + cx] = from == null ? 0 : from[cy * width + cx];
			}
		}
	}

	private byte[] decodeLzw(int count) throws IOException {
		int minCodeSize = readByte();
		byte[] data = readSubBlocks();
		byte[] pixels = new byte[count];
		// Codes below clear are single palette entries, and new codes start at end + 1. For
		// example, minCodeSize 2 gives clear 4, end 5, first new code 6, and codes read 3 bits at
		// a time.
		int clear = 1 << minCodeSize, end = clear + 1;
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		for (int i = 0; i < clear && i < MAX_CODES; i++) {
			suffix[i] = (byte) i;
		}
		int codeSize = minCodeSize + 1, next = end + 1, old = -1, firstChar = 0;
		int bits = 0, bitCount = 0, pos = 0, out = 0;
		while (out < count) {
			// Bits are packed least significant first, so each new byte goes above the bits still
			// waiting.
			while (bitCount < codeSize && pos < data.length) {
				bits |= (data[pos++] & 0xFF) << bitCount;
				bitCount += 8;
			}
			if (bitCount < codeSize) {
				break; // data ends early: the rest stays colour 0
			}
			int code = bits & ((1 << codeSize) - 1);
			bits >>>= codeSize;
			bitCount -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = end + 1;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			// The first code after a clear is taken as a plain index and adds no table entry.
			if (old == -1) {
				pixels[out++] = suffix[code];
				old = firstChar = code;
				continue;
			}
			int current = code, top = 0;
			if (code >= next) {
				// the code being defined: the previous string plus its own first character
				stack[top++] = (byte) firstChar;
				code = old;
			}
			// Walking the prefixes yields the string backwards, so it is stacked and then popped
			// in reverse.
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			firstChar = suffix[code] & 0xFF;
			stack[top++] = (byte) firstChar;
			// Once 4096 codes exist, the table stops growing. The code width grows when next
			// reaches the current limit; for example, with 3-bit codes, adding code 8 switches to
			// 4 bits.
			if (next < MAX_CODES) {
				prefix[next] = (short) old;
				suffix[next] = (byte) firstChar;
				next++;
				if (next == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			old = current;
			// Output stops at count, so surplus data cannot overrun the pixel array.
			while (top > 0 && out < count) {
				pixels[out++] = stack[--top];
			}
		}
		return pixels;
	}

	private int[] readColors(int count) throws IOException {
		byte[] rgb = readBytes(count * 3);
		int[] colors = new int[count];
		for (int i = 0; i < count; i++) {
			colors[i] = 0xFF000000 | (rgb[i * 3] & 0xFF) << 16 | (rgb[i * 3 + 1] & 0xFF) << 8 | rgb[i * 3 + 2] & 0xFF;
		}
		return colors;
	}

	private byte[] readSubBlocks() throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int size = readByte(); size > 0; size = readByte()) {
			data.write(readBytes(size));
		}
		return data.toByteArray();
	}

	private byte[] readBytes(int count) throws IOException {
		byte[] bytes = new byte[count];
		for (int read = 0; read < count; ) {
			int n = in.read(bytes, read, count - read);
			if (n < 0) {
				throw new EOFException();
			}
			read += n;
		}
		return bytes;
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	private int readShort() throws IOException {
		return readByte() | readByte() << 8;
	}
}
