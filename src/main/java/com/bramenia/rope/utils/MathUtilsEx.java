/*
 * Small numeric helpers: a float ceiling that returns an int, and factorials looked up from a
 * fixed table instead of computed by multiplication.
 */
package com.bramenia.rope.utils;

public class MathUtilsEx {
	public static int ceil(final float a) {
		// Math.ceil rounds toward positive infinity before the cast: 2.1f gives 3 and -2.1f gives
		// -2. Java's narrowing cast turns NaN into 0 and clamps results beyond the int range to
		// Integer.MIN_VALUE or Integer.MAX_VALUE.
		return (int) Math.ceil(a);
	}

	// Tabulated factorials for 0..100; any other argument is rejected
	public static double factorial(final int k) {
		// Held as double because 21! is about 5.1E19, already past Long.MAX_VALUE (about 9.2E18).
		// 100! is about 9.3E157, still far below the double limit near 1.8E308.
		double result;

		// Each call costs one switch lookup and no loop, whatever k is.
		switch (k) {
			case 0: result = 1; break;
			case 1: result = 1; break;
			case 2: result = 2; break;
			case 3: result = 6; break;
			case 4: result = 24; break;
			case 5: result = 120; break;
			case 6: result = 720; break;
			case 7: result = 5040; break;
			case 8: result = 40320; break;
			case 9: result = 362880; break;
			// From here the literals use exponent form. Each is a decimal constant that Java
			// rounds to the nearest double, and above 2^53 (about 9.0E15, between 18! and 19!) not
			// every integer has an exact double.
			case 10: result = 3.6288E06; break;
			case 11: result = 3.99168E07; break;
			case 12: result = 4.790016E08; break;
			case 13: result = 6.2270208E09; break;
			case 14: result = 8.71782912E10; break;
			case 15: result = 1.307674368E12; break;
			case 16: result = 2.0922789888E13; break;
			case 17: result = 3.55687428096E14; break;
			case 18: result = 6.402373705728E15; break;
			case 19: result = 1.21645100408832E17; break;
			case 20: result = 2.43290200817664E18; break;
			case 21: result = 5.109094217170944E19; break;
			case 22: result = 1.1240007277776077E21; break;
			case 23: result = 2.585201673888498E22; break;
			case 24: result = 6.204484017332394E23; break;
			case 25: result = 1.5511210043330986E25; break;
			case 26: result = 4.0329146112660565E26; break;
			case 27: result = 1.0888869450418352E28; break;
			case 28: result = 3.0488834461171384E29; break;
			case 29: result = 8.841761993739701E30; break;
			case 30: result = 2.6525285981219103E32; break;
			case 31: result = 8.222838654177922E33; break;
			case 32: result = 2.631308369336935E35; break;
			case 33: result = 8.683317618811886E36; break;
			case 34: result = 2.9523279903960412E38; break;
			case 35: result = 1.0333147966386144E40; break;
			case 36: result = 3.719933267899012E41; break;
			case 37: result = 1.3763753091226343E43; break;
			case 38: result = 5.23022617466601E44; break;
			case 39: result = 2.0397882081197442E46; break;
			case 40: result = 8.159152832478977E47; break;
			case 41: result = 3.3452526613163803E49; break;
			case 42: result = 1.4050061177528798E51; break;
			case 43: result = 6.041526306337383E52; break;
			case 44: result = 2.6582715747884485E54; break;
			case 45: result = 1.1962222086548019E56; break;
			case 46: result = 5.5026221598120885E57; break;
			case 47: result = 2.5862324151116818E59; break;
			case 48: result = 1.2413915592536073E61; break;
			case 49: result = 6.082818640342675E62; break;
			case 50: result = 3.0414093201713376E64; break;
			case 51: result = 1.5511187532873822E66; break;
			case 52: result = 8.065817517094388E67; break;
			case 53: result = 4.2748832840600255E69; break;
			case 54: result = 2.308436973392414E71; break;
			case 55: result = 1.2696403353658276E73; break;
			case 56: result = 7.109985878048635E74; break;
			case 57: result = 4.052691950487722E76; break;
			case 58: result = 2.350561331282879E78; break;
			case 59: result = 1.3868311854568986E80; break;
			case 60: result = 8.320987112741392E81; break;
			case 61: result = 5.075802138772248E83; break;
			case 62: result = 3.146997326038794E85; break;
			case 63: result = 1.98260831540444E87; break;
			case 64: result = 1.2688693218588417E89; break;
			case 65: result = 8.247650592082472E90; break;
			case 66: result = 5.443449390774431E92; break;
			case 67: result = 3.647111091818868E94; break;
			case 68: result = 2.4800355424368305E96; break;
			case 69: result = 1.711224524281413E98; break;
			case 70: result = 1.197857166996989E100; break;
			case 71: result = 8.504785885678622E101; break;
			case 72: result = 6.123445837688608E103; break;
			case 73: result = 4.4701154615126834E105; break;
			case 74: result = 3.3078854415193856E107; break;
			case 75: result = 2.480914081139539E109; break;
			case 76: result = 1.8854947016660498E111; break;
			case 77: result = 1.4518309202828584E113; break;
			case 78: result = 1.1324281178206295E115; break;
			case 79: result = 8.946182130782973E116; break;
			case 80: result = 7.156945704626378E118; break;
			case 81: result = 5.797126020747366E120; break;
			case 82: result = 4.75364333701284E122; break;
			case 83: result = 3.945523969720657E124; break;
			case 84: result = 3.314240134565352E126; break;
			case 85: result = 2.8171041143805494E128; break;
			case 86: result = 2.4227095383672724E130; break;
			case 87: result = 2.107757298379527E132; break;
			case 88: result = 1.8548264225739836E134; break;
			case 89: result = 1.6507955160908452E136; break;
			case 90: result = 1.4857159644817607E138; break;
			case 91: result = 1.3520015276784023E140; break;
			case 92: result = 1.24384140546413E142; break;
			case 93: result = 1.1567725070816409E144; break;
			case 94: result = 1.0873661566567424E146; break;
			case 95: result = 1.0329978488239052E148; break;
			case 96: result = 9.916779348709491E149; break;
			case 97: result = 9.619275968248206E151; break;
			case 98: result = 9.426890448883242E153; break;
			case 99: result = 9.33262154439441E155; break;
			// Each entry is the previous one times k: 100! = 99! × 100, so only the exponent
			// changes, from E155 to E157.
			case 100: result = 9.33262154439441E157; break;
			// Negative k and any k above 100 end up here, and the exception carries no message.
			default: throw new IllegalArgumentException();
		}
		return result;
	}
}
