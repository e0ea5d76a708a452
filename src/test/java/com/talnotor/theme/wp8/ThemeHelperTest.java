/*
 * Checks how the theme helper reads theme files of different versions: which stored images it
 * returns and where the cell count comes from. Test files are built in memory by theme, which the
 * activity tests also reuse.
 */
package com.talnotor.theme.wp8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeHelperTest {

	private final ThemeHelper mHelper = new ThemeHelper();

	private static byte[] png(int w, int h) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank transparent image encoded as PNG; the tests only look at its width and height.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
		return out.toByteArray();
	}

	/** A theme file of that version with images 8x4, 16x4, 24x4... */
	static DataInputStream theme(int ver, int cells, int images) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// The layout written is: 8 zero bytes, the version, a zero int, a creator string only
			// from version 10, each image as its byte length followed by its PNG, 56 zero bytes,
			// and then the cell count.
			out.write(new byte[8]);
			out.writeInt(ver);
			out.writeInt(0);
			if (ver >= 10) {
				out.writeUTF("creator");
			}
			for (int i = 1; i <= images; i++) {
				// Image i is 8*i wide and 4 high, so index 1 reads back as 16x4.
				byte[] image = png(8 * i, 4);
				out.writeInt(image.length);
				out.write(image);
			}
			out.write(new byte[56]);
			out.writeInt(cells);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	static String size(Bitmap bm) {
		return bm == null ? null : bm.getWidth() + "x" + bm.getHeight();
	}

	@Test
	public void olderVersionsLackImages() {
		// Version 1 yields no image at index 0. Version 6 yields index 1 but nothing at 2 or 3,
		// since the file holds just two images.
		assertNull(mHelper.getSaveBitmap(theme(1, 4, 2), 0, false));
		assertEquals("16x4", size(mHelper.getSaveBitmap(theme(6, 4, 2), 1, false)));
		assertNull(mHelper.getSaveBitmap(theme(6, 4, 2), 2, false));
		assertNull(mHelper.getSaveBitmap(theme(6, 4, 2), 3, false));
	}

	@Test
	public void cellCountIsStoredFromVersion9() {
		assertEquals(6, mHelper.getCellCount(theme(9, 6, 4)));
		assertEquals(6, mHelper.getCellCount(theme(10, 6, 4)));
		// Below version 9 the written 6 is ignored and the count comes back as 4.
		assertEquals(4, mHelper.getCellCount(theme(8, 6, 4)));
	}
}
