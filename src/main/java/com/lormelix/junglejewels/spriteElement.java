package com.lormelix.junglejewels;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/*
 * A piece of a sprite sheet or bitmap image containing the image as well as	rectangular bounds(Bounding box)  
 */

public class spriteElement {

	FloatBuffer vertices;
	FloatBuffer textureCoords;

	// Dimensions
	int w, h;
	// Anchor offsets
	int ax, ay;

	int x;
	int y;

	/**
	 * Font records: 1-byte y anchor, width, height; 16-bit x, y. Sprite records: 16-bit width,
	 * height, signed anchors, x, y; all little-endian.
	 */
	public spriteElement(InputStream isr, boolean isFont) {
		try {
			if (isFont) {
				ax = 0;
				// Negated so it is added in the same sense as the sprite anchors.
				ay = -isr.read();
				// Read dimensions from the file - by default these are 1 byte
				w = isr.read();
				h = isr.read();
				x = isr.read();
				x |= isr.read() << 8;
				y = isr.read();
				y |= isr.read() << 8;
			} else {
				w = isr.read();
				w |= isr.read() << 8;
				h = isr.read();
				h |= isr.read() << 8;
				ax = isr.read();
				ax |= isr.read() << 8;
				// Map unsigned to signed short (-32768 to 32767)
				if (ax >= 32768)
					ax -= 65536;
				ay = isr.read();
				ay |= isr.read() << 8;
				// Map unsigned to ay signed short (-32768 to 32767)
				if (ay >= 32768)
					ay -= 65536;
				// Negate both anchors
				ax = -ax;
				ay = -ay;
				x = isr.read();
				x |= isr.read() << 8;
				y = isr.read();
				y |= isr.read() << 8;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Texture coordinates in the same strip order as the vertices: bottom-left, bottom-right,
	 * top-left, top-right.
	 */
	void setTextureCoords(float texW, float texH) {
		float[] textCoords = new float[8];
		textCoords[0] = x / texW; // Left
		textCoords[1] = (y + h) / texH; // Bottom
		textCoords[6] = (x + w) / texW; // Right
		textCoords[7] = y / texH; // Top
		textCoords[4] = textCoords[0]; // Left
		textCoords[5] = textCoords[7]; // Top
		textCoords[2] = textCoords[6]; // Right
		textCoords[3] = textCoords[1]; // Bottom
		textureCoords = makeFloatBuffer(textCoords);
	}

	void setVerticesCentre() {

		float[] vert = new float[8];
		float x = w / 2.0f;
		float y = h / 2.0f;
		vert[0] = -x;
		vert[1] = -y;
		vert[2] = x;
		vert[3] = -y;
		vert[4] = -x;
		vert[5] = y;
		vert[6] = x;
		vert[7] = y;

		vertices = makeFloatBuffer(vert);
	}

	void setVertices() {

		// Triangle-strip quad from (0,0) to (w,h).
		float vert[] = { 0, 0, w, 0, 0, h, w, h };

		vertices = makeFloatBuffer(vert);
	}

	private FloatBuffer makeFloatBuffer(float[] arr) {
		// GL needs direct buffers in native byte order; 4 bytes per float.
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}
}
