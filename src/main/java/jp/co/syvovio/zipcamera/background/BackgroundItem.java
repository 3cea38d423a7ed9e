/*
 * Describes one selectable frame or stamp image. The constructor takes a kind code ("2" for
 * frames, "3" for stamps), a number and a state. When the state is 0 it looks up a bundled
 * thumbnail drawable for that kind and number and stores it in the public drawableId field.
 * getFullDrawableId turns a frame thumbnail ID into its full-size frame drawable. loadThumbnail
 * and loadImage build a PNG file name from the same kind and number, then decode that file from
 * the app's private file storage.
 */
package jp.co.syvovio.zipcamera.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import jp.co.syvovio.zipcamera.R;

/**
 * 背景画像の情報を保持します。
 */
public final class BackgroundItem {
	
	/** 種類 */
	private String kind;
	/** 番号 */
	private int number;
	/** ラベル */
	private String label;
	/** 状態 */
	private int state;
	/** ドローアブルID */
	public int drawableId;

	/**
	 * コンストラクタ
	 * 
	 * @param kind 種類
	 * @param number 番号
	 * @param label ラベル
	 * @param state 状態
	 */
	public BackgroundItem(String kind, int number, String label, int state) {
		// The fields must be set before the isActive check below, because isActive reads state;
		// moving this block after the check would test the default state of 0 and treat every item
		// as inactive.
		this.kind = kind;
		this.number = number;
		this.label = label;
		this.state = state;
		// Only inactive items (state 0) get a bundled drawable. For active items this block is
		// skipped, so drawableId keeps the int field default of 0.
		if(!isActive()){
			// A local starts at 0 and is copied to the field at the end, so any path that matches
			// no case leaves drawableId at 0. An unrecognised kind such as "1" passes neither
			// branch and gives 0.
			int drawableId = 0;
			//kind:2 フレーム
			if (this.kind.equals("2")) {
				// The switch uses the constructor parameter, which has the same value as
				// this.number. For example, kind "2" with number 7 selects bg_frame0007_thumbnail.
				// The table has gaps: 4, 5, 10 to 15 and others go to the default case.
				switch (number){
					case 1: 
						drawableId = R.drawable.bg_frame0001_thumbnail;
						break;
					case 2:
						drawableId = R.drawable.bg_frame0002_thumbnail;
						break;
					case 3:
						drawableId = R.drawable.bg_frame0003_thumbnail;
						break;
					case 6: 
						drawableId = R.drawable.bg_frame0006_thumbnail;
						break;
					case 7:
						drawableId = R.drawable.bg_frame0007_thumbnail;
						break;
					case 8:
						drawableId = R.drawable.bg_frame0008_thumbnail;
						break;
					case 9: 
						drawableId = R.drawable.bg_frame0009_thumbnail;
						break;
					case 16:
						drawableId = R.drawable.bg_frame0016_thumbnail;
						break;
					case 17:
						drawableId = R.drawable.bg_frame0017_thumbnail;
						break;
					case 18:
						drawableId = R.drawable.bg_frame0018_thumbnail;
						break;
					case 19:
						drawableId = R.drawable.bg_frame0019_thumbnail;
						break;
					case 20:
						drawableId = R.drawable.bg_frame0020_thumbnail;
						break;
					case 21:
						drawableId = R.drawable.bg_frame0021_thumbnail;
						break;
					case 22:
						drawableId = R.drawable.bg_frame0022_thumbnail;
						break;
					case 23:
						drawableId = R.drawable.bg_frame0023_thumbnail;
						break;
					case 24: 
						drawableId = R.drawable.bg_frame0024_thumbnail;
						break;
					case 27:
						drawableId = R.drawable.bg_frame0027_thumbnail;
						break;
					case 28:
						drawableId = R.drawable.bg_frame0028_thumbnail;
						break;
					case 29:
						drawableId = R.drawable.bg_frame0029_thumbnail;
						break;
					case 30: 
						drawableId = R.drawable.bg_frame0030_thumbnail;
						break;
					case 31:
						drawableId = R.drawable.bg_frame0031_thumbnail;
						break;
					case 32:
						drawableId = R.drawable.bg_frame0032_thumbnail;
						break;
					case 33:
						drawableId = R.drawable.bg_frame0033_thumbnail;
						break;
					case 34:
						drawableId = R.drawable.bg_frame0034_thumbnail;
						break;
					case 35:
						drawableId = R.drawable.bg_frame0035_thumbnail;
						break;
					case 37:
						drawableId = R.drawable.bg_frame0037_thumbnail;
						break;
					case 38:
						drawableId = R.drawable.bg_frame0038_thumbnail;
						break;
					case 39:
						drawableId = R.drawable.bg_frame0039_thumbnail;
						break;
					case 40:
						drawableId = R.drawable.bg_frame0040_thumbnail;
						break;
					case 41:
						drawableId = R.drawable.bg_frame0041_thumbnail;
						break;
					case 42:
						drawableId = R.drawable.bg_frame0042_thumbnail;
						break;
					case 43:
						drawableId = R.drawable.bg_frame0043_thumbnail;
						break;
					case 44:
						drawableId = R.drawable.bg_frame0044_thumbnail;
						break;
					case 49:
						drawableId = R.drawable.bg_frame0049_thumbnail;
						break;
					case 50:
						drawableId = R.drawable.bg_frame0050_thumbnail;
						break;
					case 51:
						drawableId = R.drawable.bg_frame0051_thumbnail;
						break;
					case 52:
						drawableId = R.drawable.bg_frame0052_thumbnail;
						break;
					case 64:
						drawableId = R.drawable.bg_frame0064_thumbnail;
						break;
					case 67:
						drawableId = R.drawable.bg_frame0067_thumbnail;
						break;
					case 68:
						drawableId = R.drawable.bg_frame0068_thumbnail;
						break;
					case 69:
						drawableId = R.drawable.bg_frame0069_thumbnail;
						break;
					case 70:
						drawableId = R.drawable.bg_frame0070_thumbnail;
						break;
					case 71:
						drawableId = R.drawable.bg_frame0071_thumbnail;
						break;
					case 73:
						drawableId = R.drawable.bg_frame0073_thumbnail;
						break;
					case 74:
						drawableId = R.drawable.bg_frame0074_thumbnail;
						break;
					case 75:
						drawableId = R.drawable.bg_frame0075_thumbnail;
						break;
					case 76:
						drawableId = R.drawable.bg_frame0076_thumbnail;
						break;
					case 77:
						drawableId = R.drawable.bg_frame0077_thumbnail;
						break;
					case 78:
						drawableId = R.drawable.bg_frame0078_thumbnail;
						break;
					// Frame numbers with no matching case get R.id.empty_frame, an id resource and
					// not a drawable. That is the same value getFullDrawableId uses when it finds
					// no match. Passing this value to getFullDrawableId matches no case, so it
					// comes back unchanged.
					default :
						drawableId = R.id.empty_frame;
						break;
				}
			}
			//kind:3 スタンプ
			else if (this.kind.equals("3")) {
				// Unlike the frame table, this switch has no default. An unlisted stamp number
				// such as 2 or 89 leaves drawableId at 0, not at R.id.empty_frame. Code that
				// checks drawableId has to allow for both values.
				switch (number){
				// For example, kind "3" with number 5 gives bg_stamp0005_thumbnail. The cases
				// follow the same zero-padded, four-digit naming as the frame table.
				case 1: 
					drawableId = R.drawable.bg_stamp0001_thumbnail;
					break;
				case 5: 
					drawableId = R.drawable.bg_stamp0005_thumbnail;
					break;
				case 10: 
					drawableId = R.drawable.bg_stamp0010_thumbnail;
					break;
				case 11: 
					drawableId = R.drawable.bg_stamp0011_thumbnail;
					break;
				case 12: 
					drawableId = R.drawable.bg_stamp0012_thumbnail;
					break;
				case 13: 
					drawableId = R.drawable.bg_stamp0013_thumbnail;
					break;
				case 14: 
					drawableId = R.drawable.bg_stamp0014_thumbnail;
					break;
				case 15: 
					drawableId = R.drawable.bg_stamp0015_thumbnail;
					break;
				case 16: 
					drawableId = R.drawable.bg_stamp0016_thumbnail;
					break;
				case 17: 
					drawableId = R.drawable.bg_stamp0017_thumbnail;
					break;
				case 18: 
					drawableId = R.drawable.bg_stamp0018_thumbnail;
					break;
				case 19: 
					drawableId = R.drawable.bg_stamp0019_thumbnail;
					break;
				case 20: 
					drawableId = R.drawable.bg_stamp0020_thumbnail;
					break;
				case 21: 
					drawableId = R.drawable.bg_stamp0021_thumbnail;
					break;
				case 22: 
					drawableId = R.drawable.bg_stamp0022_thumbnail;
					break;
				case 23: 
					drawableId = R.drawable.bg_stamp0023_thumbnail;
					break;
				case 24: 
					drawableId = R.drawable.bg_stamp0024_thumbnail;
					break;
				case 25: 
					drawableId = R.drawable.bg_stamp0025_thumbnail;
					break;
				case 26: 
					drawableId = R.drawable.bg_stamp0026_thumbnail;
					break;
				case 27: 
					drawableId = R.drawable.bg_stamp0027_thumbnail;
					break;
				case 30: 
					drawableId = R.drawable.bg_stamp0030_thumbnail;
					break;
				case 31: 
					drawableId = R.drawable.bg_stamp0031_thumbnail;
					break;
				case 32: 
					drawableId = R.drawable.bg_stamp0032_thumbnail;
					break;
				case 33: 
					drawableId = R.drawable.bg_stamp0033_thumbnail;
					break;
				case 34: 
					drawableId = R.drawable.bg_stamp0034_thumbnail;
					break;
				case 35: 
					drawableId = R.drawable.bg_stamp0035_thumbnail;
					break;
				case 36: 
					drawableId = R.drawable.bg_stamp0036_thumbnail;
					break;
				case 37: 
					drawableId = R.drawable.bg_stamp0037_thumbnail;
					break;
				case 38: 
					drawableId = R.drawable.bg_stamp0038_thumbnail;
					break;
				case 39: 
					drawableId = R.drawable.bg_stamp0039_thumbnail;
					break;
				case 40: 
					drawableId = R.drawable.bg_stamp0040_thumbnail;
					break;
				case 41: 
					drawableId = R.drawable.bg_stamp0041_thumbnail;
					break;
				case 42: 
					drawableId = R.drawable.bg_stamp0042_thumbnail;
					break;
				case 43: 
					drawableId = R.drawable.bg_stamp0043_thumbnail;
					break;
				case 44: 
					drawableId = R.drawable.bg_stamp0044_thumbnail;
					break;
				case 45: 
					drawableId = R.drawable.bg_stamp0045_thumbnail;
					break;
				case 47: 
					drawableId = R.drawable.bg_stamp0047_thumbnail;
					break;
				case 49: 
					drawableId = R.drawable.bg_stamp0049_thumbnail;
					break;
				case 50: 
					drawableId = R.drawable.bg_stamp0050_thumbnail;
					break;
				case 51: 
					drawableId = R.drawable.bg_stamp0051_thumbnail;
					break;
				case 52: 
					drawableId = R.drawable.bg_stamp0052_thumbnail;
					break;
				case 53: 
					drawableId = R.drawable.bg_stamp0053_thumbnail;
					break;
				case 54: 
					drawableId = R.drawable.bg_stamp0054_thumbnail;
					break;
				case 55: 
					drawableId = R.drawable.bg_stamp0055_thumbnail;
					break;
				case 56: 
					drawableId = R.drawable.bg_stamp0056_thumbnail;
					break;
				case 57: 
					drawableId = R.drawable.bg_stamp0057_thumbnail;
					break;
				case 58: 
					drawableId = R.drawable.bg_stamp0058_thumbnail;
					break;
				case 59: 
					drawableId = R.drawable.bg_stamp0059_thumbnail;
					break;
				case 60:
					drawableId = R.drawable.bg_stamp0060_thumbnail;
					break;
				case 61:
					drawableId = R.drawable.bg_stamp0061_thumbnail;
					break;
				case 62:
					drawableId = R.drawable.bg_stamp0062_thumbnail;
					break;
				case 63:
					drawableId = R.drawable.bg_stamp0063_thumbnail;
					break;
				case 64:
					drawableId = R.drawable.bg_stamp0064_thumbnail;
					break;
				case 65:
					drawableId = R.drawable.bg_stamp0065_thumbnail;
					break;
				case 66:
					drawableId = R.drawable.bg_stamp0066_thumbnail;
					break;
				case 67:
					drawableId = R.drawable.bg_stamp0067_thumbnail;
					break;
				case 68:
					drawableId = R.drawable.bg_stamp0068_thumbnail;
					break;
				case 69:
					drawableId = R.drawable.bg_stamp0069_thumbnail;
					break;
				case 70:
					drawableId = R.drawable.bg_stamp0070_thumbnail;
					break;
				case 71:
					drawableId = R.drawable.bg_stamp0071_thumbnail;
					break;
				case 72:
					drawableId = R.drawable.bg_stamp0072_thumbnail;
					break;
				case 73:
					drawableId = R.drawable.bg_stamp0073_thumbnail;
					break;
				case 74:
					drawableId = R.drawable.bg_stamp0074_thumbnail;
					break;
				case 75:
					drawableId = R.drawable.bg_stamp0075_thumbnail;
					break;
				case 76:
					drawableId = R.drawable.bg_stamp0076_thumbnail;
					break;
				case 77:
					drawableId = R.drawable.bg_stamp0077_thumbnail;
					break;
				case 78:
					drawableId = R.drawable.bg_stamp0078_thumbnail;
					break;
				case 79:
					drawableId = R.drawable.bg_stamp0079_thumbnail;
					break;
				case 80:
					drawableId = R.drawable.bg_stamp0080_thumbnail;
					break;
				case 81:
					drawableId = R.drawable.bg_stamp0081_thumbnail;
					break;
				case 82:
					drawableId = R.drawable.bg_stamp0082_thumbnail;
					break;
				case 83:
					drawableId = R.drawable.bg_stamp0083_thumbnail;
					break;
				case 84:
					drawableId = R.drawable.bg_stamp0084_thumbnail;
					break;
				case 85:
					drawableId = R.drawable.bg_stamp0085_thumbnail;
					break;
				case 86:
					drawableId = R.drawable.bg_stamp0086_thumbnail;
					break;
				case 87:
					drawableId = R.drawable.bg_stamp0087_thumbnail;
					break;
				case 88:
					drawableId = R.drawable.bg_stamp0088_thumbnail;
					break;
				case 92:
					drawableId = R.drawable.bg_stamp0092_thumbnail;
					break;
				case 95:
					drawableId = R.drawable.bg_stamp0095_thumbnail;
					break;
				case 97:
					drawableId = R.drawable.bg_stamp0097_thumbnail;
					break;
				case 98:
					drawableId = R.drawable.bg_stamp0098_thumbnail;
					break;
				case 101:
					drawableId = R.drawable.bg_stamp0101_thumbnail;
					break;
				case 102:
					drawableId = R.drawable.bg_stamp0102_thumbnail;
					break;
				case 103:
					drawableId = R.drawable.bg_stamp0103_thumbnail;
					break;
				case 104:
					drawableId = R.drawable.bg_stamp0104_thumbnail;
					break;
				case 105:
					drawableId = R.drawable.bg_stamp0105_thumbnail;
					break;
				case 106:
					drawableId = R.drawable.bg_stamp0106_thumbnail;
					break;
				case 107:
					drawableId = R.drawable.bg_stamp0107_thumbnail;
					break;
				case 108:
					drawableId = R.drawable.bg_stamp0108_thumbnail;
					break;
				case 109:
					drawableId = R.drawable.bg_stamp0109_thumbnail;
					break;
				case 110:
					drawableId = R.drawable.bg_stamp0110_thumbnail;
					break;
				case 112:
					drawableId = R.drawable.bg_stamp0112_thumbnail;
					break;
				case 113:
					drawableId = R.drawable.bg_stamp0113_thumbnail;
					break;
				case 114:
					drawableId = R.drawable.bg_stamp0114_thumbnail;
					break;
				case 115:
					drawableId = R.drawable.bg_stamp0115_thumbnail;
					break;
				case 116:
					drawableId = R.drawable.bg_stamp0116_thumbnail;
					break;
				case 117:
					drawableId = R.drawable.bg_stamp0117_thumbnail;
					break;
				case 118:
					drawableId = R.drawable.bg_stamp0118_thumbnail;
					break;
				case 119:
					drawableId = R.drawable.bg_stamp0119_thumbnail;
					break;
				case 120:
					drawableId = R.drawable.bg_stamp0120_thumbnail;
					break;
				case 121:
					drawableId = R.drawable.bg_stamp0121_thumbnail;
					break;
				case 122:
					drawableId = R.drawable.bg_stamp0122_thumbnail;
					break;
				case 123:
					drawableId = R.drawable.bg_stamp0123_thumbnail;
					break;
				case 124:
					drawableId = R.drawable.bg_stamp0124_thumbnail;
					break;
				case 125:
					drawableId = R.drawable.bg_stamp0125_thumbnail;
					break;
				case 126:
					drawableId = R.drawable.bg_stamp0126_thumbnail;
					break;
				case 127:
					drawableId = R.drawable.bg_stamp0127_thumbnail;
					break;
				case 128:
					drawableId = R.drawable.bg_stamp0128_thumbnail;
					break;
				case 129:
					drawableId = R.drawable.bg_stamp0129_thumbnail;
					break;
				case 130:
					drawableId = R.drawable.bg_stamp0130_thumbnail;
					break;
				case 131:
					drawableId = R.drawable.bg_stamp0131_thumbnail;
					break;
				case 132:
					drawableId = R.drawable.bg_stamp0132_thumbnail;
					break;
				case 133:
					drawableId = R.drawable.bg_stamp0133_thumbnail;
					break;
				case 134:
					drawableId = R.drawable.bg_stamp0134_thumbnail;
					break;
				case 135:
					drawableId = R.drawable.bg_stamp0135_thumbnail;
					break;
				case 136:
					drawableId = R.drawable.bg_stamp0136_thumbnail;
					break;
				case 137:
					drawableId = R.drawable.bg_stamp0137_thumbnail;
					break;
				case 138:
					drawableId = R.drawable.bg_stamp0138_thumbnail;
					break;
				}
			}

			// This is the only write to the field, and it runs only on the inactive path. After
			// construction, drawableId is a frame thumbnail ID, a stamp thumbnail ID,
			// R.id.empty_frame or 0.
			this.drawableId = drawableId;
		}
	}	
	
	/**
	 * サムネイルのドローアブルIDから、対応するフレーム画像のドローアブルIDを返します。
	 * @param thumbnailId サムネイルのドローアブルID
	 * @return フレーム画像のドローアブルID。対応が無い場合は R.id.empty_frame
	 */
	public static int getFullDrawableId(int thumbnailId) {
		// Unmatched input keeps this default. Stamp thumbnail IDs, 0 and R.id.empty_frame all
		// return R.id.empty_frame, because only frame thumbnails have cases below.
		int fullId = R.id.empty_frame;
		// The case labels are R.drawable fields, which Java allows only when they are compile-time
		// constants. Each case pairs a frame thumbnail with the drawable of the same number and no
		// suffix. For example, bg_frame0007_thumbnail maps to bg_frame0007.
		switch (thumbnailId) {
		// The case list has the same frame numbers as the frame table in the constructor. A frame
		// added there needs a matching case here too, or its thumbnail will map to
		// R.id.empty_frame.
		case R.drawable.bg_frame0001_thumbnail:
			fullId = R.drawable.bg_frame0001;
			break;
		case R.drawable.bg_frame0002_thumbnail:
			fullId = R.drawable.bg_frame0002;
			break;
		case R.drawable.bg_frame0003_thumbnail:
			fullId = R.drawable.bg_frame0003;
			break;
		case R.drawable.bg_frame0006_thumbnail:
			fullId = R.drawable.bg_frame0006;
			break;
		case R.drawable.bg_frame0007_thumbnail:
			fullId = R.drawable.bg_frame0007;
			break;
		case R.drawable.bg_frame0008_thumbnail:
			fullId = R.drawable.bg_frame0008;
			break;
		case R.drawable.bg_frame0009_thumbnail:
			fullId = R.drawable.bg_frame0009;
			break;
		case R.drawable.bg_frame0016_thumbnail:
			fullId = R.drawable.bg_frame0016;
			break;
		case R.drawable.bg_frame0017_thumbnail:
			fullId = R.drawable.bg_frame0017;
			break;
		case R.drawable.bg_frame0018_thumbnail:
			fullId = R.drawable.bg_frame0018;
			break;
		case R.drawable.bg_frame0019_thumbnail:
			fullId = R.drawable.bg_frame0019;
			break;
		case R.drawable.bg_frame0020_thumbnail:
			fullId = R.drawable.bg_frame0020;
			break;
		case R.drawable.bg_frame0021_thumbnail:
			fullId = R.drawable.bg_frame0021;
			break;
		case R.drawable.bg_frame0022_thumbnail:
			fullId = R.drawable.bg_frame0022;
			break;
		case R.drawable.bg_frame0023_thumbnail:
			fullId = R.drawable.bg_frame0023;
			break;
		case R.drawable.bg_frame0024_thumbnail:
			fullId = R.drawable.bg_frame0024;
			break;
		case R.drawable.bg_frame0027_thumbnail:
			fullId = R.drawable.bg_frame0027;
			break;
		case R.drawable.bg_frame0028_thumbnail:
			fullId = R.drawable.bg_frame0028;
			break;
		case R.drawable.bg_frame0029_thumbnail:
			fullId = R.drawable.bg_frame0029;
			break;
		case R.drawable.bg_frame0030_thumbnail:
			fullId = R.drawable.bg_frame0030;
			break;
		case R.drawable.bg_frame0031_thumbnail:
			fullId = R.drawable.bg_frame0031;
			break;
		case R.drawable.bg_frame0032_thumbnail:
			fullId = R.drawable.bg_frame0032;
			break;
		case R.drawable.bg_frame0033_thumbnail:
			fullId = R.drawable.bg_frame0033;
			break;
		case R.drawable.bg_frame0034_thumbnail:
			fullId = R.drawable.bg_frame0034;
			break;
		case R.drawable.bg_frame0035_thumbnail:
			fullId = R.drawable.bg_frame0035;
			break;
		case R.drawable.bg_frame0037_thumbnail:
			fullId = R.drawable.bg_frame0037;
			break;
		case R.drawable.bg_frame0038_thumbnail:
			fullId = R.drawable.bg_frame0038;
			break;
		case R.drawable.bg_frame0039_thumbnail:
			fullId = R.drawable.bg_frame0039;
			break;
		case R.drawable.bg_frame0040_thumbnail:
			fullId = R.drawable.bg_frame0040;
			break;
		case R.drawable.bg_frame0041_thumbnail:
			fullId = R.drawable.bg_frame0041;
			break;
		case R.drawable.bg_frame0042_thumbnail:
			fullId = R.drawable.bg_frame0042;
			break;
		case R.drawable.bg_frame0043_thumbnail:
			fullId = R.drawable.bg_frame0043;
			break;
		case R.drawable.bg_frame0044_thumbnail:
			fullId = R.drawable.bg_frame0044;
			break;
		case R.drawable.bg_frame0049_thumbnail:
			fullId = R.drawable.bg_frame0049;
			break;
		case R.drawable.bg_frame0050_thumbnail:
			fullId = R.drawable.bg_frame0050;
			break;
		case R.drawable.bg_frame0051_thumbnail:
			fullId = R.drawable.bg_frame0051;
			break;
		case R.drawable.bg_frame0052_thumbnail:
			fullId = R.drawable.bg_frame0052;
			break;
		case R.drawable.bg_frame0064_thumbnail:
			fullId = R.drawable.bg_frame0064;
			break;
		case R.drawable.bg_frame0067_thumbnail:
			fullId = R.drawable.bg_frame0067;
			break;
		case R.drawable.bg_frame0068_thumbnail:
			fullId = R.drawable.bg_frame0068;
			break;
		case R.drawable.bg_frame0069_thumbnail:
			fullId = R.drawable.bg_frame0069;
			break;
		case R.drawable.bg_frame0070_thumbnail:
			fullId = R.drawable.bg_frame0070;
			break;
		case R.drawable.bg_frame0071_thumbnail:
			fullId = R.drawable.bg_frame0071;
			break;
		case R.drawable.bg_frame0073_thumbnail:
			fullId = R.drawable.bg_frame0073;
			break;
		case R.drawable.bg_frame0074_thumbnail:
			fullId = R.drawable.bg_frame0074;
			break;
		case R.drawable.bg_frame0075_thumbnail:
			fullId = R.drawable.bg_frame0075;
			break;
		case R.drawable.bg_frame0076_thumbnail:
			fullId = R.drawable.bg_frame0076;
			break;
		case R.drawable.bg_frame0077_thumbnail:
			fullId = R.drawable.bg_frame0077;
			break;
		case R.drawable.bg_frame0078_thumbnail:
			fullId = R.drawable.bg_frame0078;
			break;
		}
		// There is one return point, so the default set above is always returned when no case
		// assigns fullId.
		return fullId;
	}

	/**
	 * この背景がアクティブかどうかを判断します。
	 * @return 状態が 0 以外の場合は true,それ以外なら false
	 */
	public final boolean isActive() {
		// Any non-zero state counts as active, negative values included. The constructor uses this
		// test to decide whether to resolve a bundled drawable.
		return this.state != 0;
	}	
	
	/**
	 * 背景画像のサムネをロードします。
	 * @param context ロードの基点になるコンテキスト
	 * @return ロードした画像ファイルのBitmap
	 */
	public final Bitmap loadThumbnail(Context context) {
		
		// The name is built from kind and number without zero-padding, unlike the drawable
		// resource names. Frame number 7 reads "bg_frame7_thumbnail.png", not a four-digit form.
		String fileName;
		try {
			// Switching on a String calls hashCode on kind, so a null kind throws
			// NullPointerException. That exception is not an IOException, so the catch
			// below does not handle it and it reaches the caller.
			switch(this.kind) {
			case "2": // フレーム
				// For example, kind "2" with number 7 gives "bg_frame7_thumbnail.png", and number
				// 123 gives "bg_frame123_thumbnail.png".
				fileName = "bg_frame" +  this.number + "_thumbnail.png";
				break;
			case "3": // スタンプ
				// For example, kind "3" with number 5 gives "bg_stamp5_thumbnail.png".
				fileName = "bg_stamp" + this.number + "_thumbnail.png";
				break;
			default:
				// Any kind other than "2" or "3" returns null here, before any file is opened.
				// This method does not check state, so it runs the same way for active and
				// inactive items.
				return null;
			}
			// openFileInput reads a file by name from the app's private files directory. If the
			// file is missing it throws FileNotFoundException, a subclass of IOException, so the
			// catch below turns it into a null result.
			InputStream inputStream = context.openFileInput(fileName);
			// BitmapFactory.decodeStream returns null when the bytes cannot be decoded as an
			// image. In that case the method also returns null, after closing the stream.
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			// The stream is closed only after decoding has read from it; closing it first would
			// leave nothing to decode.
			inputStream.close();
			// The caller receives the decoded bitmap, which may be null if the file was not a
			// valid image.
			return bitmap;

		} catch (IOException e) {
			// A null result can mean an unknown kind, a missing file, a read or close failure, or
			// undecodable data. Callers cannot tell these cases apart and must handle null in
			// every case.
			return null;
		}
	}
	
	/**
	 * 背景画像をロードします。
	 * @param context ロードの基点になるコンテキスト
	 * @return ロードした画像ファイルのBitmap
	 */
	public final Bitmap loadImage(Context context) {
		
		// Follows the same steps as loadThumbnail, but the file name has no "_thumbnail" suffix,
		// so this reads the full-size image for the same kind and number.
		String fileName;
		try {
			// As in loadThumbnail, switching on a null kind throws NullPointerException, which the
			// IOException handler below does not catch.
			switch(this.kind) {
			case "2": // フレーム
				// For example, kind "2" with number 12 gives "bg_frame12.png". The number is not
				// zero-padded.
				fileName = "bg_frame" + this.number + ".png";
				break;
			case "3": // スタンプ
				// For example, kind "3" with number 130 gives "bg_stamp130.png".
				fileName = "bg_stamp" + this.number + ".png";
				break;
			default:
				// Unknown kinds return null without opening a file, the same as in loadThumbnail.
				return null;
			}
			// A missing file throws FileNotFoundException, which is caught below and gives null.
			InputStream inputStream = context.openFileInput(fileName);
			// decodeStream gives null for data it cannot decode, and that null is returned as-is.
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			return bitmap;

		} catch (IOException e) {
			// As in loadThumbnail, every handled failure becomes null, so callers must check the
			// result before drawing it.
			return null;
		}
	}
}
