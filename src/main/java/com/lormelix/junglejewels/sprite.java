package com.lormelix.junglejewels;

import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Sprite sheet read from a stream: little-endian width, height, flags, element count, then element
 * records.
 */
public class sprite implements constants {

	IntBuffer textureName;

	int tname;

	int type;

	public int texW;

	public int texH;

	// Number of elements within the sprite sheet
	int elementCount;

	// Offsets that centre a 320x480 layout on the screen
	int xAdjust, yAdjust;

	// The elements within the sprite sheet/atlas
	spriteElement[] elements;

	// The parent frontend
	frontend pFE;

	int flags;

	int asset;

	float scale;

	public sprite(frontend pfe, InputStream isr, int assetNum) {

		pFE = pfe;
		asset = assetNum;

		sw = pFE.pGame.screenWidth;
		sh = pFE.pGame.screenHeight;

		// Centres a 320x480 layout, e.g. a 480x800 screen gives 80 and 160.
		xAdjust = (sw - 320) / 2;
		yAdjust = (sh - 480) / 2;
		scale = 1;
		
		textureName = IntBuffer.allocate(1);
		try {
			texW = isr.read();
			texW |= isr.read() << 8;
			texH = isr.read();
			texH |= isr.read() << 8;
			flags = isr.read();
			flags |= isr.read() << 8;
			elementCount = isr.read();
			elementCount |= isr.read() << 8;
			elements = new spriteElement[elementCount];
			for (int e = 0; e < elementCount; e++) {
				elements[e] = new spriteElement(isr, false);
				elements[e].setTextureCoords(texW, texH);
				// Buttons are centred on their anchor
				if (pFE.isButton(assetNum, e))
					elements[e].setVerticesCentre();
				else
					elements[e].setVertices();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	spriteElement getElement(int elNum) {
		return elements[elNum];
	}

	boolean containsAlpha() {
		// Flag bit 2 set means the sheet has no alpha.
		return ((flags & 2) == 0);
	}

	int sw, sh;

	/**
	 * Draws one element with its top-left at (x, y) in top-down screen coordinates, adjusted by
	 * its anchor.
	 */
	public void draw(GL10 pOGL, int frame, int x, int y) {

		pOGL.glPushMatrix();

		spriteElement el = elements[frame];

		// All buttons take the top-centre of the element as the anchor
		// So we have to adjust the position
		if (pFE.isButton(asset, frame)) {
			// Button vertices are centred, so the position is shifted to the element's centre.
			x += el.w / 2;
			y -= el.h / 2;
		}
		// glTranslate takes X,Y and Z position and shifts the element by given
		// value
		// Also need to account for any alignment values within the element
		// Also we need to offset the elements y position from the screen size
		// height ( if we need to hide element then we must move it off screen,
		// this has to be safe so we move it down(-ve))
		final int yChange = (sh - el.h);

		x += el.ax;
		y += el.ay;

		// Translate to the left and by way of the element height
		pOGL.glTranslatef(x, -y + yChange, 0);

		if (pFE.boundTexture != tname) {
			pFE.boundTexture = tname;
			pOGL.glBindTexture(GL10.GL_TEXTURE_2D, tname);
		}

		// Plot the correct element

		pOGL.glVertexPointer(2, GL10.GL_FLOAT, 0, el.vertices);
		// Scaling after the translate scales about the element's origin, not the screen origin.
		if (scale != 1)
			pOGL.glScalef(scale, scale, 1);
		pOGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		pOGL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		pOGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, el.textureCoords);
		pOGL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		pOGL.glPopMatrix();
	}

	public int getElementAnchorX(int e) {
		return elements[e].ax;
	}

	public int getElementAnchorY(int e) {
		return elements[e].ay;
	}

	public int getElementWidth(int e) {
		return elements[e].w;
	}

	public int getElementHeight(int e) {
		return elements[e].h;
	}

	public void setSpriteScale(float s) {
		scale = s;
	}

	public void draw(GL10 c, int frame, int x, int y, boolean useScreenPos) {
		// Adds the frontend's scroll offset when drawing in screen space.
		x = useScreenPos ? (int) (x + pFE.screenPosition) : x;
		draw(c, frame, x, y);
	}
}
