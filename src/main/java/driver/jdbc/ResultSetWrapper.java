/*
 * Presents a cached row cursor through the JDBC ResultSet interface as a forward-only, read-only
 * result. Row movement, metadata, column lookup and raw column values all come from the
 * CachedResultSet. The typed getters fetch the raw object and then cast it or convert it, and the
 * label getters first turn a label into an index with findColumn. The Statement is used only for
 * fetch size, closed state and getStatement. Scrolling, updates, LOBs, Calendar variants and
 * several other getters throw SQLFeatureNotSupportedException, with a message naming the method
 * that was called.
 */
package driver.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.util.Calendar;

/**
 * Methods here fall into a few kinds: some delegate to the cursor, some delegate to the statement,
 * some return a fixed constant, and the rest throw SQLFeatureNotSupportedException through
 * unsupportedMessage.
 */
public final class ResultSetWrapper implements ResultSet
{
	/**
	 * Source of the fetch size and of the closed state; close() sets it to null, and that null is
	 * what makes isClosed report true.
	 */
	private Statement statement;

	/**
	 * Supplies rows, metadata, column lookup and raw values; close() sets it to null, so every
	 * cursor-backed method needs the wrapper to still be open.
	 */
	private CachedResultSet cursor;

	/**
	 * Stores both references as given, with no null checks; a null statement makes the wrapper
	 * report closed from the start, because isClosed tests for null.
	 */
	public ResultSetWrapper( Statement statement, CachedResultSet cursor )
	{
		this.statement = statement;
		this.cursor = cursor;
	}

	/**
	 * Whatever the cursor returns is passed straight through; all value getters read the row the
	 * cursor is on after this call, so callers must call next before reading the first row.
	 */
	public boolean next() throws SQLException
	{
		return cursor.next();
	}

	/**
	 * Only drops both references and closes neither the statement nor the cursor; afterwards
	 * isClosed is true and getStatement throws. Calling it again just assigns null again.
	 */
	public void close()
	{
		statement = null;
		cursor = null;
	}

	/**
	 * Metadata comes from the cursor, not from the statement, so it describes the cached columns.
	 */
	public ResultSetMetaData getMetaData()
	{
		return cursor.getMetaData();
	}

	/**
	 * Returns the cursor's getExtra value unchanged; this method adds no offset and no check on
	 * the cursor's position.
	 */
	public int getRow()
	{
		return cursor.getExtra();
	}

	/**
	 * Base of every index-based typed getter below; errors for an out-of-range index or a missing
	 * current row come from the cursor.
	 */
	public Object getObject( int columnIndex ) throws SQLException
	{
		return cursor.getObject(columnIndex);
	}

	/**
	 * Resolves the label inside the cursor through getObjectByName, whereas the typed label
	 * getters go through findColumn and then the index path.
	 */
	public Object getObject( String columnLabel ) throws SQLException
	{
		return cursor.getObjectByName(columnLabel);
	}

	/**
	 * The label-to-index mapping that every typed label getter relies on; a label the cursor
	 * cannot match surfaces here as the cursor's exception.
	 */
	public int findColumn( String columnLabel ) throws SQLException
	{
		return cursor.findColumn(columnLabel);
	}

	/**
	 * Answered by the cursor; the primitive getters below turn a null value into zero or false, so
	 * this is how a caller tells a SQL NULL apart from a stored zero.
	 */
	public boolean wasNull()
	{
		return cursor.wasNull();
	}

	/**
	 * Any non-null value is converted through toString, so an Integer 42 becomes "42" and a
	 * BigDecimal 1.50 becomes "1.50"; a null value stays null.
	 */
	public String getString( int columnIndex ) throws SQLException
	{
		Object object = getObject(columnIndex);
		return ( object == null ? null : object.toString() );
	}

	/**
	 * A null value gives false. A non-null value must be a Boolean; a Number such as 1 is not
	 * converted and fails the cast with ClassCastException.
	 */
	public boolean getBoolean( int columnIndex ) throws SQLException
	{
		Object object = getObject(columnIndex);
		return ( object == null ? false : ((Boolean) object).booleanValue() );
	}

	/**
	 * Accepts any Number and narrows it with byteValue, which keeps the low 8 bits: an Integer 300
	 * gives 44 (300 minus 256). A null value gives 0.
	 */
	public byte getByte( int columnIndex ) throws SQLException
	{
		Object object = getObject(columnIndex);
		return ( object == null ? (byte) 0 : ((Number) object).byteValue() );
	}

	/**
	 * Narrows with shortValue, which keeps the low 16 bits: an Integer 70000 gives 4464 (70000
	 * minus 65536). A null value gives 0.
	 */
	public short getShort( int columnIndex ) throws SQLException
	{
		Object object = getObject(columnIndex);
		return ( object == null ? (short) 0 : ((Number) object).shortValue() );
	}

	/**
	 * A Double 3.9 gives 3, because intValue truncates toward zero; a Long 4294967297 gives 1,
	 * keeping only the low 32 bits. A null value gives 0.
	 */
	public int getInt( int columnIndex ) throws SQLException
	{
		Object object = getObject(columnIndex);
		return ( object == null ? 0 : ((Number) object).intValue() );
	}

	/**
	 * Integer and Short values widen exactly, and a Double is truncated, so -2.7 gives -2. A null
	 * value gives 0L.
	 */
	public long getLong( int columnIndex ) throws SQLException
	{
		Object object = getObject(columnIndex);
		return ( object == null ? 0L : ((Number) object).longValue() );
	}

	/**
	 * A Double beyond float precision is rounded, and one beyond the float range becomes infinity.
	 * A null value gives 0.0F.
	 */
	public float getFloat( int columnIndex ) throws SQLException
	{
		Object object = getObject(columnIndex);
		return ( object == null ? 0.0F : ((Number) object).floatValue() );
	}

	/**
	 * A Long above 2^53 may not fit exactly and is rounded to the nearest double. A null value
	 * gives 0.0.
	 */
	public double getDouble( int columnIndex ) throws SQLException
	{
		Object object = getObject(columnIndex);
		return ( object == null ? 0.0 : ((Number) object).doubleValue() );
	}

	/**
	 * Each label overload resolves the label with findColumn and then calls the index overload, so
	 * the null and conversion rules above apply unchanged.
	 */
	public String getString( String columnLabel ) throws SQLException
	{
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean( String columnLabel ) throws SQLException
	{
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte( String columnLabel ) throws SQLException
	{
		return getByte(findColumn(columnLabel));
	}

	public short getShort( String columnLabel ) throws SQLException
	{
		return getShort(findColumn(columnLabel));
	}

	public int getInt( String columnLabel ) throws SQLException
	{
		return getInt(findColumn(columnLabel));
	}

	public long getLong( String columnLabel ) throws SQLException
	{
		return getLong(findColumn(columnLabel));
	}

	public float getFloat( String columnLabel ) throws SQLException
	{
		return getFloat(findColumn(columnLabel));
	}

	/**
	 * Same pattern as the other label getters; a bad label fails in findColumn before any value is
	 * read.
	 */
	public double getDouble( String columnLabel ) throws SQLException
	{
		return getDouble(findColumn(columnLabel));
	}

	/**
	 * Plain cast, unlike the numeric getters: an Integer or Double value fails with
	 * ClassCastException instead of being converted, while a null value passes through as null.
	 */
	public BigDecimal getBigDecimal( int columnIndex ) throws SQLException
	{
		return (BigDecimal) getObject(columnIndex);
	}

	public BigDecimal getBigDecimal( String columnLabel ) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel));
	}

	/**
	 * The scaled forms are not supported, even though the unscaled getBigDecimal works.
	 */
	public BigDecimal getBigDecimal( int columnIndex, int scale ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public BigDecimal getBigDecimal( String columnLabel, int scale ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * The stored value must already be a byte[]; any other type fails the cast, and null passes
	 * through.
	 */
	public byte[] getBytes( int columnIndex ) throws SQLException
	{
		return (byte[]) getObject(columnIndex);
	}

	public byte[] getBytes( String columnLabel ) throws SQLException
	{
		return getBytes(findColumn(columnLabel));
	}

	/**
	 * The stored value must be a java.sql.Date; a null value is returned as null rather than
	 * failing.
	 */
	public Date getDate( int columnIndex ) throws SQLException
	{
		return (Date) getObject(columnIndex);
	}

	public Date getDate( String columnLabel ) throws SQLException
	{
		return getDate(findColumn(columnLabel));
	}

	/**
	 * The stored value must be a java.sql.Time; the Calendar overload further down is not
	 * supported.
	 */
	public java.sql.Time getTime( int columnIndex ) throws SQLException
	{
		return (java.sql.Time) getObject(columnIndex);
	}

	public java.sql.Time getTime( String columnLabel ) throws SQLException
	{
		return getTime(findColumn(columnLabel));
	}

	/**
	 * Timestamps are rejected in both forms, even though Date and Time values can be read by cast.
	 */
	public java.sql.Timestamp getTimestamp( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public java.sql.Timestamp getTimestamp( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * ASCII and Unicode stream access is not supported for either index or label.
	 */
	public java.io.InputStream getAsciiStream( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public java.io.InputStream getAsciiStream( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public java.io.InputStream getUnicodeStream( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public java.io.InputStream getUnicodeStream( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * The stored value must itself be an InputStream; a byte[] column fails the cast here and has
	 * to be read with getBytes.
	 */
	public java.io.InputStream getBinaryStream( int columnIndex ) throws SQLException
	{
		return (java.io.InputStream) getObject(columnIndex);
	}

	public java.io.InputStream getBinaryStream( String columnLabel ) throws SQLException
	{
		return getBinaryStream(findColumn(columnLabel));
	}

	/**
	 * No warnings are ever reported, so callers always get null here.
	 */
	public SQLWarning getWarnings()
	{
		return null;
	}

	/**
	 * Does nothing, because getWarnings has nothing to clear.
	 */
	public void clearWarnings()
	{
	}

	/**
	 * Named cursors for positioned updates are not supported.
	 */
	public String getCursorName() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * Character streams are rejected; text columns can be read through getString.
	 */
	public java.io.Reader getCharacterStream( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public java.io.Reader getCharacterStream( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * Position tests and every scrolling move are rejected; next is the only way to move, which
	 * matches the TYPE_FORWARD_ONLY returned by getType.
	 */
	public boolean isBeforeFirst() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public boolean isAfterLast() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public boolean isFirst() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public boolean isLast() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void beforeFirst() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void afterLast() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public boolean first() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public boolean last() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public boolean absolute( int row ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public boolean relative( int rows ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * Moving backward is rejected just like absolute and relative moves.
	 */
	public boolean previous() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * FETCH_FORWARD is accepted as a no-op, because it is the only direction this wrapper has; any
	 * other value, such as FETCH_REVERSE, throws.
	 */
	public void setFetchDirection( int direction ) throws SQLFeatureNotSupportedException
	{
		if ( direction != FETCH_FORWARD )
			throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * Fixed at FETCH_FORWARD, whatever was passed to setFetchDirection.
	 */
	public int getFetchDirection()
	{
		return FETCH_FORWARD;
	}

	/**
	 * Writes the setting on the owning statement rather than keeping it per result; getFetchSize
	 * below reads it back from the same statement. Both need the wrapper to be open, because
	 * close() sets statement to null.
	 */
	public void setFetchSize( int rows ) throws SQLException
	{
		statement.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException
	{
		return statement.getFetchSize();
	}

	/**
	 * Constant answer that matches the rejected scrolling methods.
	 */
	public int getType()
	{
		return TYPE_FORWARD_ONLY;
	}

	/**
	 * Concurrency is not reported, even though no update method here succeeds.
	 */
	public int getConcurrency() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * Row change detection is rejected, since rows cannot be changed through this wrapper.
	 */
	public boolean rowUpdated() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public boolean rowInserted() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public boolean rowDeleted() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * Every index-based update method throws, so column values can only be read.
	 */
	public void updateNull( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBoolean( int columnIndex, boolean value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateByte( int columnIndex, byte value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateShort( int columnIndex, short value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateInt( int columnIndex, int value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateLong( int columnIndex, long value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateFloat( int columnIndex, float value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateDouble( int columnIndex, double value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBigDecimal( int columnIndex, BigDecimal value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateString( int columnIndex, String value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBytes( int columnIndex, byte[] value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateDate( int columnIndex, Date value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateTime( int columnIndex, java.sql.Time value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateTimestamp( int columnIndex, java.sql.Timestamp value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateAsciiStream( int columnIndex, java.io.InputStream value, int length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBinaryStream( int columnIndex, java.io.InputStream value, int length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateCharacterStream( int columnIndex, java.io.Reader reader, int length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateObject( int columnIndex, Object x, int scaleOrLength ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateObject( int columnIndex, Object x ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * The label-based update methods throw in the same way as the index-based ones.
	 */
	public void updateNull( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBoolean( String columnLabel, boolean value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateByte( String columnLabel, byte value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateShort( String columnLabel, short value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateInt( String columnLabel, int value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateLong( String columnLabel, long value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateFloat( String columnLabel, float value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateDouble( String columnLabel, double value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBigDecimal( String columnLabel, BigDecimal value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateString( String columnLabel, String value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBytes( String columnLabel, byte[] value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateDate( String columnLabel, Date value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateTime( String columnLabel, java.sql.Time value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateTimestamp( String columnLabel, java.sql.Timestamp value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateAsciiStream( String columnLabel, java.io.InputStream value, int length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBinaryStream( String columnLabel, java.io.InputStream value, int length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateCharacterStream( String columnLabel, java.io.Reader reader, int length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateObject( String columnLabel, Object x, int scaleOrLength ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateObject( String columnLabel, Object x ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * Row-level insert, update, delete, refresh and insert-row navigation are all rejected.
	 */
	public void insertRow() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateRow() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void deleteRow() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void refreshRow() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void cancelRowUpdates() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void moveToInsertRow() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void moveToCurrentRow() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * Checks isClosed first, so after close() or after the statement itself is closed this throws
	 * "Closed result set." rather than returning a statement.
	 */
	public Statement getStatement() throws SQLException
	{
		if ( isClosed() )
			throw new SQLException("Closed result set.");
		return statement;
	}

	/**
	 * Custom type maps are rejected, while plain getObject works.
	 */
	public Object getObject( int columnIndex, java.util.Map typeMap ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * Ref, Blob, Clob and Array values cannot be read through this wrapper.
	 */
	public Ref getRef( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public Blob getBlob( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public Clob getClob( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public Array getArray( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public Object getObject( String columnLabel, java.util.Map typeMap ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public Ref getRef( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public Blob getBlob( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public Clob getClob( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public Array getArray( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * The Calendar overloads are rejected even though the plain getDate and getTime work by cast.
	 */
	public Date getDate( int columnIndex, Calendar cal ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public Date getDate( String columnLabel, Calendar cal ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public java.sql.Time getTime( int columnIndex, Calendar cal ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public java.sql.Time getTime( String columnLabel, Calendar cal ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public java.sql.Timestamp getTimestamp( int columnIndex, Calendar cal ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public java.sql.Timestamp getTimestamp( String columnLabel, Calendar cal ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * URL values are rejected for both index and label.
	 */
	public java.net.URL getURL( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public java.net.URL getURL( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * Updating Ref, Array, Blob and Clob values is rejected in every overload, with or without a
	 * length.
	 */
	public void updateRef( int columnIndex, Ref value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateRef( String columnLabel, Ref value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateArray( int columnIndex, Array value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateArray( String columnLabel, Array value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBlob( int columnIndex, Blob value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBlob( String columnLabel, Blob value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBlob( int columnIndex, InputStream stream ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBlob( String columnLabel, InputStream stream ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateClob( int columnIndex, Clob value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateClob( String columnLabel, Clob value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateClob( int columnIndex, Reader value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateClob( String columnLabel, Reader value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * Row identifiers can be neither read nor updated.
	 */
	public RowId getRowId( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public RowId getRowId( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateRowId( int columnIndex, RowId x ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateRowId( String columnLabel, RowId x ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * Fixed constant; the statement and the connection are not consulted.
	 */
	public int getHoldability()
	{
		return HOLD_CURSORS_OVER_COMMIT;
	}

	/**
	 * The null test comes first, so statement.isClosed is never called after close(); the result
	 * is also true once the owning statement is closed, even though the cursor reference is still
	 * held. Any SQLException thrown by the statement propagates.
	 */
	public boolean isClosed() throws SQLException
	{
		return (( statement == null ) || statement.isClosed());
	}

	/**
	 * National-character updates are rejected like every other update.
	 */
	public void updateNString( int columnIndex, String text ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateNString( String columnLabel, String text ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateNClob( int columnIndex, NClob text ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateNClob( String columnLabel, NClob text ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * NClob and SQLXML values cannot be read or written.
	 */
	public NClob getNClob( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public NClob getNClob( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public SQLXML getSQLXML( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public SQLXML getSQLXML( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateSQLXML( int columnIndex, SQLXML text ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateSQLXML( String columnLabel, SQLXML text ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * National-character reads are rejected even though getString works for the same column.
	 */
	public String getNString( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public String getNString( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public java.io.Reader getNCharacterStream( int columnIndex ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public java.io.Reader getNCharacterStream( String columnLabel ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * The long-length stream update overloads are all rejected.
	 */
	public void updateNCharacterStream( int columnIndex, java.io.Reader value, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateNCharacterStream( String columnLabel, java.io.Reader value, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateAsciiStream( int columnIndex, java.io.InputStream value, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBinaryStream( int columnIndex, java.io.InputStream value, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateCharacterStream( int columnIndex, java.io.Reader value, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateAsciiStream( String columnLabel, java.io.InputStream value, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBinaryStream( String columnLabel, java.io.InputStream value, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateCharacterStream( String columnLabel, java.io.Reader value, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBlob( int columnIndex, InputStream inputStream, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBlob( String columnLabel, InputStream inputStream, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateClob( int columnIndex, Reader reader, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateClob( String columnLabel, Reader reader, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateNClob( int columnIndex, Reader reader, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateNClob( String columnLabel, Reader reader, long length ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * The stream update overloads without a length are rejected in the same way.
	 */
	public void updateNCharacterStream( int columnIndex, java.io.Reader value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateNCharacterStream( String columnLabel, java.io.Reader value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateAsciiStream( int columnIndex, java.io.InputStream value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBinaryStream( int columnIndex, java.io.InputStream value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateCharacterStream( int columnIndex, java.io.Reader value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateAsciiStream( String columnLabel, java.io.InputStream value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateBinaryStream( String columnLabel, java.io.InputStream value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateCharacterStream( String columnLabel, java.io.Reader value ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateNClob( int columnIndex, Reader reader ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public void updateNClob( String columnLabel, Reader reader ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	/**
	 * Unwrapping always throws; callers that check isWrapperFor first get false and never reach
	 * this method.
	 */
	public Object unwrap( Class iface ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public boolean isWrapperFor( Class iface )
	{
		return false;
	}

	/**
	 * Typed getObject conversion is not supported for index or label; use the typed getters or the
	 * plain getObject instead.
	 */
	public Object getObject( int columnIndex, Class type ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	public Object getObject( String columnLabel, Class type ) throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(unsupportedMessage());
	}

	// Builds the message from the name of the calling method.
	private static String unsupportedMessage()
	{
		// Frame 0 is this helper itself, and frame 1 is the public method that is throwing, so a
		// call to getTimestamp produces "XResultSet.getTimestamp".
		String methodName = ( new Exception() ).getStackTrace()[1].getMethodName();
		// The prefix is fixed, and the message names only the method, not the overload or the
		// column that was involved.
		return "XResultSet." + methodName;
	}
}
