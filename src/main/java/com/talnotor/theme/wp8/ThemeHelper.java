/*
 * Reads the binary theme file format: a fixed header with a version number, then length-prefixed
 * image blocks for icons, dock background, wallpaper and lock-screen wallpaper, and later a cell
 * count. getSaveBitmap walks the header, skips whole blocks to reach the requested one and decodes
 * it. getCellCount skips every block and a fixed region to reach the count. Both follow the same
 * version rules: version 10 and up adds a UTF string to the header, and only version 7 and up
 * carries the two wallpaper blocks.
 */
package com.talnotor.theme.wp8;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

public class ThemeHelper {
	
	static final String TAG = ThemeHelper.class.getSimpleName();
	
	/**
	 * theme file suffix is ".anall"
	 */
	public static final String THEME_FILE_SUFFIX = ".anall";
	/**
	 * extral package for jump
	 */
	public static final String EXTRAL_PACKAGE = "extral_package";

	/**
	 * @param dis theme data stream, closed by this method
	 * @param type 0=icons 1=dockbg 2=wallpaper 3=lockwallpaper
	 * @param scale should scale
	 * @return if success return a bitmap else null
	 */
	public Bitmap getSaveBitmap(DataInputStream dis, int type, boolean scale) {
		Bitmap bm = null;
		if (dis != null) {
			try {
				// Skips 8 bytes before the version and 4 after it, the same bytes getCellCount
				// consumes with readLong and readInt.
				dis.skipBytes(8);
				int ver = dis.readInt();
				dis.skipBytes(4);
				if (ver >= 10) {
					//创建者
					dis.readUTF();
				}
				
				// Length of the first block; each branch below skips blocks until length holds the
				// size of the requested one.
				int length = dis.readInt();
				switch (type) {
				case 0:
					//old version
					if (ver == 1) {
						return bm;
					}
					break;
				case 1:
					if (ver > 1) {
						dis.skipBytes(length);
					}
					length = dis.readInt();
					break;
				case 2:
					if (ver < 7) { // old version
						return bm;
					}
					if (ver > 1) {
						dis.skipBytes(length);
						length = dis.readInt();
					}
					//skip dockbg
					dis.skipBytes(length);
					length = dis.readInt();
					break;
				case 3:
					if (ver < 7) { // old version
						return bm;
					}
					if (ver > 1) {
						dis.skipBytes(length);
						length = dis.readInt();
					}
					//skip dockbg
					dis.skipBytes(length);
					//skip wallpaper
					length = dis.readInt();
					dis.skipBytes(length);
					length = dis.readInt();
					break;
				default:
					return bm;
				}
				// A zero or negative length means the block is absent.
				if(length <= 0){
					return bm;
				}
				byte[] temp = new byte[length];
				dis.readFully(temp);
				dis.close();
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Scaling decodes at 16 bits per pixel with a sample size of 4, so each side
				// shrinks to a quarter, e.g. 1080x1920 becomes 270x480.
				opt.inPreferredConfig = scale ? 
						Bitmap.Config.ARGB_4444
						: Bitmap.Config.ARGB_8888;
				if (scale) {
					opt.inSampleSize = 4;
				}
				opt.inDither = true;
				// An out-of-memory decode is logged and leaves the result null.
				try {
					bm = BitmapFactory.decodeByteArray(temp, 0, temp.length,
							opt);
				} catch (OutOfMemoryError e) {
				    Log.e(TAG, "ThemeHelper getBitmap OutOfMemoryError,it's type is " + type);
				}
			} catch (IOException e) {
				Log.e(TAG, "ThemeHelper getScaleScreenshoot error", e);
			} finally {
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException e) {
						//ignore
					}
				}
			}
		}

		return bm;
	}
	
	/**
	 * Returns 4 when the version is 8 or lower or when reading fails partway.
	 */
	public int getCellCount(DataInputStream dis) {
		int count = 4;
		try {
			dis.readLong();
			int ver = dis.readInt();
			if (ver > 8) {
				dis.readInt();
				if (ver >= 10) {
					//创建者
					dis.readUTF();
				}
				
				int length = dis.readInt();
				if (ver > 1) {
					dis.skipBytes(length);
					length = dis.readInt();
				}
				// skip dockbg
				if (length > 0) {
					dis.skipBytes(length);
				}


				// The wallpaper blocks exist from version 7; readFully consumes exactly length
				// bytes or throws, whereas skipBytes may stop short.
				if (ver > 6) {
					// skip wallpaper
					length = dis.readInt();
					if (length > 0) {
						byte[] temp = new byte[length];
						dis.readFully(temp);
					}
					
					// skip lockwallpaper
					length = dis.readInt();
					if (length > 0) {
						byte[] temp = new byte[length];
						dis.readFully(temp);
					}
				}
				// A fixed-size region lies between the last block and the cell count.
				dis.skipBytes(56);
				
				count = dis.readInt();
				
			}
		} catch (IOException e) {
			//ignore
		}
		return count;
	}
}
