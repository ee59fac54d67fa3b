package com.bramenia.rope.utils;

final class InplaceString {

	private InplaceString() {
	}

	/**
	 * @param i An integer to translate.
	 * @param chars The char array to hold the string, which must be big enough.
	 * @param charOffset The char array offset to the string
	 * @return The end index of the string.
	 */
	public static int getChars(int i, char[] chars, int charOffset) {
		// MIN_VALUE has no positive counterpart, so -i would stay negative. It is copied as text
		// instead.
		if (i != Integer.MIN_VALUE) {
			final int initialCharOffset = charOffset;
			// There is no bounds check. chars must hold stringSize(i) slots from charOffset, or an
			// ArrayIndexOutOfBoundsException is thrown.
			final int size = stringSize(i);
			int firstDigitOffset = charOffset;

			// Digits are written right to left from the last slot. For -42 at offset 3, '-' goes
			// at 3, '4' at 4 and '2' at 5, and 6 is returned.
			charOffset += size - 1;

			if (i < 0) {
				i = -i;
				chars[firstDigitOffset++] = '-';
			}

			while (charOffset >= firstDigitOffset) {
				final int j = i % 10;
				chars[charOffset--] = (char) (j + '0');
				i = i / 10;
			}

			return initialCharOffset+size;
		}
		else {
			String minValue = "-2147483648";
			minValue.getChars(0, minValue.length(), chars, charOffset);
			return charOffset + minValue.length();
		}
	}

	/**
	 * @param i A long to translate.
	 * @param chars The char array to hold the string, which must be big enough.
	 * @param charOffset The char array offset to the string
	 * @return The end index of the string.
	 */
	public static int getChars(long i, char[] chars, int charOffset) {
		if (i != Long.MIN_VALUE) {
			final int initialCharOffset = charOffset;
			final int size = stringSize(i);
			int firstDigitOffset = charOffset;

			charOffset += size - 1;

			if (i < 0) {
				i = -i;
				chars[firstDigitOffset++] = '-';
			}

			while (charOffset >= firstDigitOffset) {
				final long j = i % 10;
				chars[charOffset--] = (char) (j + '0');
				i = i / 10;
			}

			return initialCharOffset + size;
		}
		else {
			String minValue = "-9223372036854775808";
			minValue.getChars(0, minValue.length(), chars, charOffset);
			return charOffset + minValue.length();
		}
	}

	/**
	 * @param i The int to count the size of when converted to string.
	 * @return The string size of the int.
	 */
	public static int stringSize(int i) {
		// Special-cased because -MIN_VALUE overflows back to itself.
		if (i == Integer.MIN_VALUE) {
			return 11;
		}
		else {
			int sign = 0;

			if (i < 0) {
				sign = 1;
				i = -i;
			}

			int size;

			if (i < 10) {
				size = 1;
			}
			else if (i < 100) {
				size = 2;
			}
			else if (i < 1000) {
				size = 3;
			}
			else if (i < 10000) {
				size = 4;
			}
			else if (i < 100000) {
				size = 5;
			}
			else if (i < 1000000) {
				size = 6;
			}
			else if (i < 10000000) {
				size = 7;
			}
			else if (i < 100000000) {
				size = 8;
			}
			else if (i < 1000000000) {
				size = 9;
			}
			else if (i <= Integer.MAX_VALUE) {
				size = 10;
			}
			else {
				size = 0;
			}

			return size + sign;
		}
	}

	public static int stringSize(long i) {
		if (i == Long.MIN_VALUE) {
			return 20;
		}
		else {
			int sign = 0;

			if (i < 0) {
				sign = 1;
				i = -i;
			}

			int size = 1;
			long l = 10;

			// Long.MAX_VALUE has 19 digits. The size cap ends the loop once l has wrapped past
			// 10^18, whatever the comparison gives.
			while (i >= l && size < 19) {
				size++;
				l *= 10;
			}

			return sign + size;
		}
	}
}
