/*
 * An OutputStream that writes into a fixed byte array which never grows. Any write that would pass
 * the array's end throws IOException before copying anything. getBuffer returns the backing array
 * itself, and getLength tells how many leading bytes are valid. setLength lets a caller move the
 * write position.
 */
package com.vellavex.peepers;

import java.io.IOException;
import java.io.OutputStream;

final class FixedBufferOutputStream extends OutputStream
{
	private final byte[] mBuffer;
	private int mLength = 0;

	FixedBufferOutputStream( final byte[] buffer )
	{
		mBuffer = buffer;
	}

	FixedBufferOutputStream( final int size )
	{
		this( new byte[ size ] );
	}

	@Override
	public void write( byte[] buffer, int offset, int count )
			throws IOException
	{
		checkCapacity( count );
		System.arraycopy( buffer, offset, mBuffer, mLength, count );
		mLength += count;
	}

	@Override
	public void write( byte[] buffer ) throws IOException
	{
		checkCapacity( buffer.length );
		System.arraycopy( buffer, 0, mBuffer, mLength, buffer.length );
		mLength += buffer.length;
	}

	@Override
	public void write( int oneByte ) throws IOException
	{
		checkCapacity( 1 );
		mBuffer[ mLength++ ] = (byte) oneByte;
	}

	/**
	 * For example, with a 10-byte buffer holding 8 bytes, writing 3 more gives 11, which is more
	 * than 10, so the write is refused.
	 */
	private void checkCapacity( int capacity ) throws IOException
	{
		if ( mLength + capacity > mBuffer.length )
			throw new IOException( "insufficient space in buffer" );
	}

	void setLength( int length )
	{
		mLength = length;
	}

	byte[] getBuffer()
	{
		return mBuffer;
	}

	int getLength()
	{
		return mLength;
	}
}
