package com.lormelix.junglejewels;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Bitmap font loaded from "<name>.dat": a glyph count, texture size, per-glyph records starting at
 * character 32, then an 8-bit alpha texture of texW*texH bytes.
 */
public class font implements constants {

	int scrW, scrH;

	private frontend myFE;

	boolean adjusted = false;

	IntBuffer tbName;

	private int textureName;

	private int numChars;

	spriteElement[] letters;
	int height;

	private int spaceWidth;

	private float colR, colG, colB, colA;

	private int printOffsetX;

	public font(frontend pFE, String name, int sw, int sh) {
		scrW = sw;
		scrH = sh;
		myFE = pFE;
		tbName = IntBuffer.allocate(1);
		splitText = new Vector<Integer>();

		AssetManager mgr = pFE.pGame.myContext.getAssets();
		int texW, texH;
		try (InputStream input = mgr.open(name + ".dat")) {
			// Single bytes, so at most 255 glyphs; texture width and height are little-endian
			// 16-bit values.
			numChars = input.read();
			texW = input.read();
			texW |= input.read() << 8;
			texH = input.read();
			texH |= input.read() << 8;
			// Glyph i covers character i + 32, so index 45 ('M') and 73 ('i') must be present for
			// height and spaceWidth to be set.
			letters = new spriteElement[numChars];
			for (int i = 0; i < numChars; i++) {
				spriteElement el = new spriteElement(input, true);
				el.setVertices();
				el.setTextureCoords(texW, texH);
				letters[i] = el;
				// Get height from an M
				if (i + 32 == 77) {
					// Line height is the 'M' height plus two thirds of it, e.g. h = 12 gives 12 +
					// 8 = 20.
					height = el.h + (el.h * 2) / 3;
				} else if (i + 32 == 105)
					// get space width from an i
					spaceWidth = el.w;
			}
			GL10 gl = pFE.pOGL;

			gl.glGenTextures(1, tbName);
			textureName = tbName.get(0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName);
			// Recorded so drawing code can skip redundant binds of the same texture.
			myFE.boundTexture = textureName;
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

			// The texture data must follow the glyph records directly; the read order here matches
			// the file layout.
			byte[] unpacked = new byte[texW * texH];
			input.read(unpacked);

			ByteBuffer texture = ByteBuffer.wrap(unpacked);
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_ALPHA, texW, texH, 0,
					GL10.GL_ALPHA, GL10.GL_UNSIGNED_BYTE, texture);

		} catch (IOException e) {
		}
	}

	public void setXPrintPos(int x) {
		printOffsetX = x;
	}

	public void setColour(float r, float g, float b, float a) {
		colR = r;
		colG = g;
		colB = b;
		colA = a;
	}

	/**
	 * @param text
	 *            The text you wish to print.
	 * @param x
	 *            The x position of the anchor point.
	 * @param y
	 *            The y position of the anchor point.
	 * @param align
	 *            The alignment of the string about the anchor
	 */
	public int drawString(String text, int x, int y, int align) {

		// If we wish to modify the alignment we must first get the string width
		// For performance reasons we will not if we need not to.
		int strW = 0;
		// Only the horizontal bits need the width.
		if ((align & (ALIGN_HC | ALIGN_R)) != 0)
			strW = measureString(text);

		// By default the text is left aligned at the passed x position.
		// Bit 1 centres horizontally, bit 4 right aligns.
		if ((align & ALIGN_HC) != 0)
			x -= strW >> 1;
		else if ((align & ALIGN_R) != 0)
			x -= strW;

		// Bit 2 centres vertically, bit 8 aligns to the bottom.
		if ((align & ALIGN_VC) != 0)
			y -= height / 2;
		else if ((align & ALIGN_B) != 0)
			y -= height;

		// Returns the drawn width after alignment has moved the anchor.
		return drawString(text, x, y);
	}

	/**
	 * Draws left-aligned from (x + printOffsetX, y) with the current colour and returns the
	 * advance in pixels.
	 */
	public int drawString(String text, int x, int y) {
		GL10 gl = myFE.pOGL;
		int chIdx;

		// Add offset
		x += printOffsetX;
		// Captured after the offset so the returned width excludes printOffsetX.
		final int initialX = x;

		if (myFE.boundTexture != textureName) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName);
			myFE.boundTexture = textureName;
		}

		gl.glColor4f(colR, colG, colB, colA);

		// Loop over each character plotting each on the screen
		for (int i = 0; i < text.length(); i++) {
			// Characters below space wrap to large values through the char cast and so go to the
			// fallback glyph rather than a negative index.
			chIdx = (char) (text.charAt(i) - 32);

			// If it's a blank space we will not print
			// otherwise we will as we have chIdx>0
			if (chIdx > 0) {
				gl.glPushMatrix();
				// Ensure that if invalid character is detected we print the
				// fallback glyph
				if (chIdx >= numChars)
					chIdx = 31;

				spriteElement letter = letters[chIdx];

				// y is measured down from the top while GL's origin is bottom-left; flipping by
				// screen height minus glyph height puts the glyph's top at y.
				int yChange = (scrH - letter.h);

				gl.glTranslatef(x, -y + yChange + letter.ay, 0);
				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, letter.vertices);
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0,
						letter.textureCoords);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

				gl.glPopMatrix();
				x += letter.w;
			} else
				x += spaceWidth;

		}
		// Restores opaque white so later sprite draws are not tinted.
		gl.glColor4f(1, 1, 1, 1);

		return x - initialX;
	}

	/**
	 * Draws one glyph centred horizontally on x; no range check, so ch must be between 32 and 32 +
	 * numChars - 1.
	 */
	public void drawChar(char ch, int x, int y) {

		GL10 gl = myFE.pOGL;

		gl.glPushMatrix();

		if (myFE.boundTexture != textureName) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName);
			myFE.boundTexture = textureName;
		}
		spriteElement letter = letters[ch - 32];
		x -= letter.w / 2;
		int yChange = (scrH - letter.h);
		gl.glTranslatef(x, -y + yChange + letter.ay, 0);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, letter.vertices);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, letter.textureCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		gl.glPopMatrix();
	}

	// We store the start and end position of each split string
	Vector<Integer> splitText;
	/**
	 * Text the start/end pairs in splitText index into; drawSplitString relies on it.
	 */
	String splitTextStr;

	// Keep track of the widest line
	private int widestSplitLine;

	/**
	 * Wraps text at spaces and newlines to fit maxWidth, storing (start, end) pairs, and returns
	 * line count times line height.
	 */
	public int splitString(String text, int maxWidth) {
		splitText.clear();
		splitTextStr = text;

		final int strLen = text.length();
		int strCount = 0;
		int endPos = 0, lastWordPos = 0, strWidth = 0, lastWordWidth = 0;

		widestSplitLine = 0;

		// Find first enter character
		int currentEnterPos;
		currentEnterPos = text.indexOf("\n", 0);

		// Move through string until all characters have been
		// allocated to substrings.
		while (strCount < strLen) {
			// Every word has been consumed, so what remains becomes the last line.
			if (lastWordPos >= strLen) { // End of the line
				addLine(strCount, lastWordPos);
				strCount = strLen;
				continue;
			}
			// 1) Find the next word

			endPos = text.indexOf(" ", lastWordPos);

			// indexOf returns -1 if no spaces found
			if (endPos == -1)
				endPos = strLen;

			// 2) Check if the next word resides after newline
			if (currentEnterPos != -1 && endPos > currentEnterPos) {
				// Enter signifies the end of the line, we have run over..
				lastWordWidth = measureString(text
						.substring(strCount, currentEnterPos));

				// The text before the newline is too wide, so the words before the last one
				// fitting go on their own line first; a single word goes whole up to the newline.
				if (lastWordWidth > maxWidth && lastWordPos > strCount) {
					// Allocate a substring up to the last fit word.
					addLine(strCount, lastWordPos - 1);
					strCount = lastWordPos;
				}

				// Allocate a new substring up to the enter
				addLine(strCount, currentEnterPos);

				// Make the new current position register one ahead of the enter
				strCount = ++currentEnterPos;
				// Both cursors restart just past the newline.
				lastWordPos = strCount;

				// Now search for a new line
				currentEnterPos = text.indexOf("\n", currentEnterPos);
				continue;
			}

			// 3) Now see how wide the new string will be.
			strWidth = measureString(text.substring(strCount, endPos));
			// Full words will be printed always.
			// If exceeding max Width
			if (strWidth > maxWidth) {
				// A single word wider than maxWidth still gets its own line instead of looping
				// forever.
				if (lastWordPos == strCount)
					lastWordPos = endPos + 1;
				// Allocate substring to as far as last word will fit.
				addLine(strCount, lastWordPos - 1);

				// Then start next substring at the start of the word
				strCount = lastWordPos;
			} else {
				// At the end of the text there is no trailing space to skip.
				if (endPos == strLen) {
					// Need to take account of trailing character that we don't
					// want
					lastWordPos = endPos;
				} else
					lastWordPos = endPos + 1;
			}

		}

		// Return the total height of the string
		return (splitText.size() / 2) * height;
	}

	/**
	 * Appends one line range; end is exclusive, matching substring.
	 */
	private void addLine(int start, int end) {
		int strWidth;
		splitText.add(start);
		splitText.add(end);
		// Check whether the substring is the widest substring.
		strWidth = measureString(splitTextStr.substring(start, end));
		// widestSplitLine tracks the widest stored line.
		if (strWidth > widestSplitLine) {
			widestSplitLine = strWidth;
		}
	}

	/**
	 * Measure the width of the given string
	 */
	private int measureString(String text) {
		int strWidth = 0;
		int chIdx;
		for (int ch = 0; ch < text.length(); ch++) {
			// Get the character with offset 32 (first char)
			chIdx = text.charAt(ch);
			// Space is handled separately because glyph 0 is not used for width.
			if (chIdx == 32)
				strWidth += spaceWidth;
			if (chIdx > 32) { // offset 32
				chIdx -= 32;
				if (chIdx >= numChars)
					chIdx = 31;

				// Add the width of the glyph
				strWidth += (letters[chIdx].w);
			}
		}

		return strWidth;
	}

	/**
	 * Draws the lines from splitString one height apart, starting at my; empty lines still
	 * advance.
	 */
	public void drawSplitString(int mx, int my, int align) {
		for (int pos = 0; pos < splitText.size(); pos += 2) {
			final int startPos = splitText.elementAt(pos);
			final int endPos = splitText.elementAt(pos + 1);
			String drawLine = splitTextStr.substring(startPos, endPos);
			if (drawLine.length() > 0)
				drawString(drawLine, mx, my, align);
			my += height;
		}
	}
}
