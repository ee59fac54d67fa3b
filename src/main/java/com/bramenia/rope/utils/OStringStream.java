/*
 * Builds text in a reusable libGDX StringBuilder, exposed as the public str field, with chained
 * appends. pad sets a width and fill character that apply only to the next append: appendPadding
 * left-fills up to that width, then clears it. The int and long appends write digits straight into
 * the builder's char array through InplaceString instead of creating a String. clear only zeroes
 * the length, so the same array is reused.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.utils.StringBuilder;

public final class OStringStream
{
	private static final int INITIAL_CAPACITY = 16;
	
	/**
	 * Public so callers such as OStringLabel can pass the builder itself on as a CharSequence.
	 */
	public final StringBuilder str;
	
	private char paddingChar = ' ';
	private int paddingWidth = 0;

	public OStringStream( int capacity )
	{
		str = new StringBuilder(capacity);
	}

	public OStringStream( CharSequence sq )
	{
		str = new StringBuilder(sq);
	}
	
	public OStringStream()
	{
		this(INITIAL_CAPACITY);
	}

	public void clear()
	{
		str.length = 0;
	}

	@Override
	public String toString()
	{
		return str.toString();
	}
	
	/**
	 * Example: pad('0', 3).append(7) yields "007"; a following append gets no padding.
	 */
	public OStringStream pad( char paddingChar, int paddingWidth )
	{
		this.paddingChar = paddingChar;
		this.paddingWidth = paddingWidth;
		return this;
	}
	
	public OStringStream append( boolean b )
	{
		if (b) {
			appendPadding(4);
			str.append("true");
		} else {
			appendPadding(5);
			str.append("false");
		}

		return this;
	}

	public OStringStream append( char ch )
	{
		appendPadding(1);
		str.append(ch);
		return this;
	}

	public OStringStream append( int i )
	{
		int size = InplaceString.stringSize(i);
		
		// Capacity for padding plus digits is reserved before anything is written, because the
		// digits go into str.chars directly rather than through append.
		str.ensureCapacity(str.length + paddingWidth + size);

		appendPadding(size);
		InplaceString.getChars(i, str.chars, str.length);
		str.length += size;
		return this;
	}
	
	public OStringStream append( long l )
	{
		int size = InplaceString.stringSize(l);
		
		str.ensureCapacity(str.length + paddingWidth + size);

		appendPadding(size);
		InplaceString.getChars(l, str.chars, str.length);
		str.length += size;
		return this;
	}

	/**
	 * Goes through Float.toString and the String overload, so padding applies but a String is
	 * still allocated.
	 */
	public OStringStream append( float f )
	{
		append(Float.toString(f));
		return this;
	}

	public OStringStream append( double d )
	{
		append(Double.toString(d));
		return this;
	}

	public OStringStream append( String s )
	{
		appendPadding(s.length());
		str.append(s);
		return this;
	}

	public OStringStream append( CharSequence s )
	{
		OStringStream result = this;
		if (s == null) {
			appendPadding(4);
			str.append("null");
		} else {
			result = append(s, 0, s.length());
		}
		return result;
	}

	public OStringStream append( CharSequence s, int start, int end )
	{
		if (s == null) {
			s = "null";
		}
		// Checked before padding, so a bad range throws with the buffer and the pending padding
		// unchanged.
		if ((start < 0) || (start > end) || (end > s.length())) {
			throw new IndexOutOfBoundsException(
					"start " + start + ", end " + end + ", s.length() "
							+ s.length());
		}
		
		int len = end - start;
		str.ensureCapacity(str.length + paddingWidth + len);

		appendPadding(len);
		char[] chars = str.chars;
		// CharSequence offers no bulk copy, so characters are copied one by one into the space
		// reserved after the padding.
		for(int i = start, j = str.length; i < end; ++i, ++j) {
			chars[j] = s.charAt(i);
		}
		str.length = str.length + len;
		return this;
	}

	public OStringStream append( String s, int start, int end )
	{
		if (s == null) {
			s = "null";
		}
		if ((start < 0) || (start > end) || (end > s.length())) {
			throw new IndexOutOfBoundsException(
					"start " + start + ", end " + end + ", s.length() "
							+ s.length());
		}
		
		int len = end - start;
		str.ensureCapacity(str.length + paddingWidth + len);

		appendPadding(len);
		
		s.getChars(start, end, this.str.chars, this.str.length);
		this.str.length = this.str.length + len;
		return this;
	}
	
	public OStringStream append( char[] s )
	{
		appendPadding(s.length);
		str.append(s);
		return this;
	}

	public OStringStream append( char[] s, int offset, int len )
	{
		appendPadding(len);
		str.append(s, offset, len);
		return this;
	}
	
	public OStringStream append( Object o )
	{
		if (o == null) {
			appendPadding(4);
			str.append("null");
		} else {
			append(o.toString());
		}
		return this;
	}

	/** Left-pads the next item up to the pending padding width, then clears it. */
	private void appendPadding( int itemLength )
	{
		// Width 5 with item "42" adds 3 fill chars; an item as long as or longer than the width
		// gets none, yet the width is cleared either way.
		if (paddingWidth > itemLength) {
			int end = str.length + paddingWidth - itemLength;
			str.ensureCapacity(end);
			
			char[] chars = str.chars;
			char ch = paddingChar;
			for(int i = str.length; i < end; ++i) {
				chars[i] = ch;
			}
			str.length = end;
			
			paddingWidth = 0;
		} else {
			paddingWidth = 0;
		}
	}
}
