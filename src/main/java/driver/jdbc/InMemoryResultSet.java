/*
 * Serves a fixed list of rows, each an Object array, through the JDBC ResultSet interface as a
 * forward-only, read-only cursor. The constructor builds the metadata from a table name and column
 * names and fills a label-to-index map, and next() walks the row list with an internal cursor.
 * Every value read goes through getObject(int), which records whether the value was null so that
 * wasNull() can answer for the most recent read. Typed getters cast or convert that object and
 * rethrow a ClassCastException through Platform.toSQLException, and label getters first resolve
 * the label with findColumn. Scrolling, updates, streams, LOBs, timestamps and calendar variants
 * throw SQLFeatureNotSupportedException with a message naming the called method.
 */
package driver.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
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
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no connection or statement: all rows are in memory from construction. The only state that
 * changes after that is the cursor position, the current row and the null flag of the last read,
 * and next() must return true before any getter reads a value.
 */
public final class InMemoryResultSet implements ResultSet {

    /**
     * Built once in the constructor and returned unchanged by getMetaData. Its getColumnName
     * results are also the keys of columnIndexes, so the labels findColumn accepts are the names
     * this object reported at construction.
     */
    private ResultMetaData metadata; 

    /**
     * Raw map from column label to its 1-based index as an Integer, filled only by the constructor
     * and read only by findColumn. Lookups use String equality, so they are exact and
     * case-sensitive. If two columns share a label, the later put overwrites the earlier one:
     * labels id, name, id leave id mapped to 3.
     */
    private HashMap columnIndexes = new HashMap();

    /**
     * The caller's list itself, not a copy, so rows the caller adds to it later are still reached
     * by next(). Each element must be an Object[] with one value per column in column order, where
     * array slot 0 holds column 1. The cursor field is the list index of the row that the next
     * call to next() will return, and it starts at 0.
     */
    private ArrayList rows; 

    // Fila actual
    private Object[] currentRow; 

    // Índice de fila actual
    private int cursor = 0; 


    /**
     * Set by every getObject(int) call, so it describes only the most recent column read. It stays
     * false until the first read, and a failed label lookup does not change it.
     */
    private boolean lastWasNull = false;

    /**
     * Loops i from 1 to columnNames.length because JDBC column indexes are 1-based; with names
     * {"id", "name"} the map gets id to 1 and name to 2. An SQLException from building or querying
     * the metadata propagates out of the constructor. Nothing here compares a row's length with
     * the column count, so a short row only fails when a getter reads past its end.
     */
    public InMemoryResultSet(String tableName, String[] columnNames, ArrayList rows) throws SQLException {
        this.metadata = new ResultMetaData(tableName, columnNames);
        this.rows = rows;
        // With an empty row list, the first call to next() already returns false.
        this.cursor = 0;

        for (int i = 1; i <= columnNames.length; i++) {
            // The label is taken from the metadata rather than from the array, so lookups match
            // what getColumnName reports. The index i is autoboxed to Integer, which findColumn
            // casts back.
            this.columnIndexes.put(this.metadata.getColumnName(i), i);
        }
    }

    /**
     * Moves forward only. With two rows, the first call returns true with row 0 and moves the
     * cursor to 1. The second call returns true with row 1 and moves it to 2. The third call finds
     * 2 >= 2 and returns false.
     */
    @Override
    public boolean next() {
        // After the end is reached, this returns false on every later call and leaves currentRow
        // as it was, so getters keep reading the last row.
        if (this.cursor >= this.rows.size()) {
            return false;
        }
        // The post-increment reads the row at the old cursor value and then advances. An element
        // that is not an Object[] throws ClassCastException here, and it is not wrapped.
        this.currentRow = (Object[]) this.rows.get(this.cursor++);
        return true;
    }

    /**
     * Does nothing, since no resources are held. isClosed() keeps returning false, and the rows
     * stay readable after this call.
     */
    @Override
    public void close() {
    }

    /**
     * Returns the same instance on every call, built from the constructor's table and column
     * names.
     */
    @Override
    public ResultSetMetaData getMetaData() {
        return this.metadata;
    }

    @Override
    public Object getObject(int columnIndex) {
        // columnIndex is 1-based and maps to array slot columnIndex - 1, so column 1 reads
        // currentRow[0]. Only the array checks the bound: 0, or a value past the row length,
        // throws ArrayIndexOutOfBoundsException. Calling this before a successful next() throws
        // NullPointerException because currentRow is still null.
        Object object = this.currentRow[columnIndex - 1];
        // Recorded before returning so that wasNull() answers for this read. Every typed getter
        // that reads a value comes through here and updates the flag as well.
        this.lastWasNull = object == null;
        return object;
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        // The label is resolved first. An unknown label throws from findColumn before any read, so
        // the wasNull flag keeps its previous value.
        return this.getObject(findColumn(columnLabel));
    }

    @Override
    public int findColumn(String columnLabel) throws SQLException {
        // The map returns null for any label not stored at construction, including the same name
        // in a different letter case. That null becomes an SQLException naming the label, and a
        // found Integer is unboxed on return.
        Integer index = (Integer) this.columnIndexes.get(columnLabel);
        if (index == null) {
            throw new SQLException("Columna no encontrada: " + columnLabel);
        }
        return index;
    }

    @Override
    public boolean wasNull() {
        // Reports the null flag of the latest getObject(int) call, whichever getter made it.
        // Before any read it is false.
        return this.lastWasNull;
    }

    @Override
    public String getString(final int columnIndex) throws SQLException {
        try {
            final Object object = this.getObject(columnIndex);
            return this.lastWasNull ? null : object.toString();
        } catch (ClassCastException ex) {
            throw Platform.toSQLException(ex);
        }
    }

    @Override
    public boolean getBoolean(final int columnIndex) throws SQLException {
        try {
            final Object object = this.getObject(columnIndex);
            return this.lastWasNull ? false : (Boolean) object;
        } catch (ClassCastException ex) {
            throw Platform.toSQLException(ex);
        }
    }

    @Override
    public byte getByte(final int columnIndex) throws SQLException {
        try {
            final Object object = this.getObject(columnIndex);
            return this.lastWasNull ? (byte) 0 : (Byte) object;
        } catch (ClassCastException ex) {
            throw Platform.toSQLException(ex);
        }
    }

    @Override
    public short getShort(final int columnIndex) throws SQLException {
        try {
            final Object object = this.getObject(columnIndex);
            return this.lastWasNull ? 0 : (Short) object;
        } catch (ClassCastException ex) {
            throw Platform.toSQLException(ex);
        }
    }

    @Override
    public int getInt(final int columnIndex) throws SQLException {
        try {
            final Object object = this.getObject(columnIndex);
            return this.lastWasNull ? 0 : (Integer) object;
        } catch (ClassCastException ex) {
            throw Platform.toSQLException(ex);
        }
    }

    @Override
    public long getLong(final int columnIndex) throws SQLException {
        try {
            final Object object = this.getObject(columnIndex);
            return this.lastWasNull ? 0 : ((Number) object).longValue();
        } catch (ClassCastException ex) {
            throw Platform.toSQLException(ex);
        }
    }

    @Override
    public float getFloat(final int columnIndex) throws SQLException {
        try {
            final Object object = this.getObject(columnIndex);
            return this.lastWasNull ? 0 : ((Number) object).floatValue();
        } catch (ClassCastException ex) {
            throw Platform.toSQLException(ex);
        }
    }

    @Override
    public double getDouble(final int columnIndex) throws SQLException {
        try {
            final Object object = this.getObject(columnIndex);
            return this.lastWasNull ? 0 : ((Number) object).doubleValue();
        } catch (ClassCastException ex) {
            throw Platform.toSQLException(ex);
        }
    }

    @Override
    public String getString(final String columnLabel) throws SQLException {
        return this.getString(this.findColumn(columnLabel));
    }

    @Override
    public boolean getBoolean(final String columnLabel) throws SQLException {
        return this.getBoolean(this.findColumn(columnLabel));
    }

    @Override
    public byte getByte(final String columnLabel) throws SQLException {
        return this.getByte(this.findColumn(columnLabel));
    }

    @Override
    public short getShort(final String columnLabel) throws SQLException {
        return this.getShort(this.findColumn(columnLabel));
    }

    @Override
    public int getInt(final String columnLabel) throws SQLException {
        return this.getInt(this.findColumn(columnLabel));
    }

    @Override
    public long getLong(final String columnLabel) throws SQLException {
        return this.getLong(this.findColumn(columnLabel));
    }

    @Override
    public float getFloat(final String columnLabel) throws SQLException {
        return this.getFloat(this.findColumn(columnLabel));
    }

    @Override
    public double getDouble(final String columnLabel) throws SQLException {
        return this.getDouble(this.findColumn(columnLabel));
    }

    @Override
    public BigDecimal getBigDecimal(final int columnIndex) throws SQLException {
        try {
            return (BigDecimal) this.getObject(columnIndex);
        } catch (ClassCastException ex) {
            throw Platform.toSQLException(ex);
        }
    }

    @Override
    public BigDecimal getBigDecimal(final String columnLabel)
            throws SQLException {
        return this.getBigDecimal(this.findColumn(columnLabel));
    }

    /**
     * The scale overloads throw for every input, even a label that exists, although the plain
     * getBigDecimal reads values. Any rounding has to be done on the value that getBigDecimal
     * returns.
     */
    @Override
    public BigDecimal getBigDecimal(final int columnIndex, final int scale)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public BigDecimal getBigDecimal(final String columnLabel, final int scale)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public byte[] getBytes(final int columnIndex) throws SQLException {
        try {
            return (byte[]) this.getObject(columnIndex);
        } catch (ClassCastException ex) {
            throw Platform.toSQLException(ex);
        }
    }

    @Override
    public byte[] getBytes(final String columnLabel) throws SQLException {
        return this.getBytes(this.findColumn(columnLabel));
    }

    @Override
    public Date getDate(final int columnIndex) throws SQLException {
        try {
            return (Date) this.getObject(columnIndex);
        } catch (ClassCastException ex) {
            throw Platform.toSQLException(ex);
        }
    }

    @Override
    public Date getDate(final String columnLabel) throws SQLException {
        return this.getDate(this.findColumn(columnLabel));
    }

    @Override
    public Time getTime(final int columnIndex) throws SQLException {
        try {
            return (Time) this.getObject(columnIndex);
        } catch (ClassCastException ex) {
            throw Platform.toSQLException(ex);
        }
    }

    @Override
    public Time getTime(final String columnLabel) throws SQLException {
        return this.getTime(this.findColumn(columnLabel));
    }

    /**
     * Timestamp reads throw even though getDate and getTime cast stored values. A stored Timestamp
     * can only be read through getObject.
     */
    @Override
    public Timestamp getTimestamp(final int columnIndex)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Timestamp getTimestamp(final String columnLabel)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    /**
     * Every stream getter, by index or by label, throws. Textual and binary values have to be read
     * with getString or getBytes.
     */
    @Override
    public InputStream getAsciiStream(final int columnIndex)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public InputStream getAsciiStream(final String columnLabel)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public InputStream getUnicodeStream(final int columnIndex)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public InputStream getUnicodeStream(final String columnLabel)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public InputStream getBinaryStream(final int columnIndex)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public InputStream getBinaryStream(final String columnLabel)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public SQLWarning getWarnings() {
        return null;
    }

    @Override
    public void clearWarnings() {
    }

    /**
     * Named cursors are not offered, so positioned updates cannot refer to this result set.
     */
    @Override
    public String getCursorName() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Reader getCharacterStream(final int columnIndex)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Reader getCharacterStream(final String columnLabel)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    /**
     * Position queries and explicit moves all throw. The cursor moves only through next(), and
     * getRow also throws, so the current row number cannot be read from outside.
     */
    @Override
    public boolean isBeforeFirst() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public boolean isAfterLast() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public boolean isFirst() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public boolean isLast() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void beforeFirst() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void afterLast() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public boolean first() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public boolean last() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public int getRow() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public boolean absolute(final int row) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public boolean relative(final int rows) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public boolean previous() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void setFetchDirection(final int direction)
            throws SQLFeatureNotSupportedException {
        if (direction != ResultSet.FETCH_FORWARD) {
            throw new SQLFeatureNotSupportedException(unsupportedMessage());
        }
    }

    @Override
    public int getFetchDirection() {
        return ResultSet.FETCH_FORWARD;
    }

    @Override
    public void setFetchSize(final int rows) {
    }

    @Override
    public int getFetchSize() {
        return 1;
    }

    @Override
    public int getType() {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public boolean rowUpdated() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public boolean rowInserted() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public boolean rowDeleted() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateNull(final int columnIndex)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBoolean(final int columnIndex, final boolean value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateByte(final int columnIndex, final byte value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateShort(final int columnIndex, final short value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateInt(final int columnIndex, final int value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateLong(final int columnIndex, final long value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateFloat(final int columnIndex, final float value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateDouble(final int columnIndex, final double value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBigDecimal(final int columnIndex, final BigDecimal value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateString(final int columnIndex, final String value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBytes(final int columnIndex, final byte[] value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateDate(final int columnIndex, final Date value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateTime(final int columnIndex, final Time value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateTimestamp(final int columnIndex, final Timestamp value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateAsciiStream(final int columnIndex,
            final InputStream stream,
            final int length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBinaryStream(final int columnIndex,
            final InputStream stream,
            final int length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateCharacterStream(final int columnIndex,
            final Reader reader,
            final int length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateObject(final int columnIndex,
            final Object value,
            final int scaleOrLength)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateObject(final int columnIndex,
            final Object value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateNull(final String columnLabel)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBoolean(final String columnLabel, final boolean value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateByte(final String columnLabel, final byte value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateShort(final String columnLabel, final short value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateInt(final String columnLabel, final int value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateLong(final String columnLabel, final long value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateFloat(final String columnLabel, final float value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateDouble(final String columnLabel, final double value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBigDecimal(final String columnLabel, final BigDecimal value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateString(final String columnLabel, final String value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBytes(final String columnLabel, final byte[] value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateDate(final String columnLabel, final Date value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateTime(final String columnLabel, final Time value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateTimestamp(final String columnLabel, final Timestamp value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateAsciiStream(final String columnLabel,
            final InputStream stream,
            final int length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBinaryStream(final String columnLabel,
            final InputStream stream,
            final int length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateCharacterStream(final String columnLabel,
            final Reader reader,
            final int length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateObject(final String columnLabel,
            final Object value,
            final int scaleOrLength)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateObject(final String columnLabel, final Object value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void insertRow() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateRow() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void deleteRow() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void refreshRow() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void cancelRowUpdates() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void moveToInsertRow() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void moveToCurrentRow() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Statement getStatement() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Object getObject(final int columnIndex, final Map typeMap)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Ref getRef(final int columnIndex) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Blob getBlob(final int columnIndex) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Clob getClob(final int columnIndex) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Array getArray(final int columnIndex) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Object getObject(final String columnLabel, final Map typeMap)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Ref getRef(final String columnLabel) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Blob getBlob(final String columnLabel) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Clob getClob(final String columnLabel) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Array getArray(final String columnLabel) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Date getDate(final int columnIndex, final Calendar calendar)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Date getDate(final String columnLabel, final Calendar calendar)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Time getTime(final int columnIndex, final Calendar calendar)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Time getTime(final String columnLabel, final Calendar calendar)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Timestamp getTimestamp(final int columnIndex, final Calendar calendar)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Timestamp getTimestamp(final String columnLabel, final Calendar calendar)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public URL getURL(final int columnIndex) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public URL getURL(final String columnLabel) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateRef(final int columnIndex, final Ref value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateRef(final String columnLabel, final Ref value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateArray(final int columnIndex, final Array value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateArray(final String columnLabel, final Array value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBlob(final int columnIndex, final Blob value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBlob(final String columnLabel, final Blob value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBlob(final int columnIndex, final InputStream stream)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBlob(final String columnLabel, final InputStream stream)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateClob(final int columnIndex, final Clob value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateClob(final String columnLabel, Clob value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateClob(final int columnIndex, final Reader reader)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateClob(final String columnLabel, final Reader reader)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public RowId getRowId(final int columnIndex) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public RowId getRowId(final String columnLabel) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateRowId(final int columnIndex, final RowId value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateRowId(final String columnLabel, final RowId value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public int getHoldability() {
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public void updateNString(final int columnIndex, final String value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateNString(final String columnLabel, final String value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateNClob(final int columnIndex, final NClob value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateNClob(final String columnLabel, final NClob value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public NClob getNClob(final int columnIndex) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public NClob getNClob(final String columnLabel) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public SQLXML getSQLXML(final int columnIndex) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public SQLXML getSQLXML(final String columnLabel) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateSQLXML(final int columnIndex, final SQLXML value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateSQLXML(final String columnLabel, final SQLXML value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public String getNString(final int columnIndex) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public String getNString(final String columnLabel) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Reader getNCharacterStream(final int columnIndex)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Reader getNCharacterStream(final String columnLabel)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateNCharacterStream(final int columnIndex,
            final Reader reader,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateNCharacterStream(final String columnLabel,
            final Reader reader,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateAsciiStream(final int columnIndex,
            final InputStream stream,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBinaryStream(final int columnIndex,
            final InputStream stream,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateCharacterStream(final int columnIndex,
            final Reader reader,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateAsciiStream(final String columnLabel,
            final InputStream stream,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBinaryStream(final String columnLabel,
            final InputStream stream,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateCharacterStream(final String columnLabel,
            final Reader reader,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBlob(final int columnIndex,
            final InputStream stream,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBlob(final String columnLabel,
            final InputStream stream,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateClob(final int columnIndex,
            final Reader reader,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateClob(final String columnLabel,
            final Reader reader,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateNClob(final int columnIndex,
            final Reader reader,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateNClob(final String columnLabel,
            final Reader reader,
            final long length)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateNCharacterStream(final int columnIndex,
            final Reader reader)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateNCharacterStream(final String columnLabel,
            final Reader value)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateAsciiStream(final int columnIndex, final InputStream stream)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBinaryStream(final int columnIndex,
            final InputStream stream)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateCharacterStream(final int columnIndex, final Reader reader)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateAsciiStream(final String columnLabel,
            final InputStream stream)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateBinaryStream(final String columnLabel,
            final InputStream stream)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateCharacterStream(final String columnLabel,
            final Reader reader)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateNClob(final int columnIndex, final Reader reader)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public void updateNClob(final String columnLabel, final Reader reader)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Object unwrap(final Class iface) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public boolean isWrapperFor(final Class iface) {
        return false;
    }

    @Override
    public Object getObject(final int columnIndex, final Class type)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    @Override
    public Object getObject(final String columnLabel, final Class type)
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(unsupportedMessage());
    }

    // Mensaje con el nombre del método que llamó
    private static String unsupportedMessage() {
        // Index 0 of the new Exception's stack trace is this method, so index 1 is its direct
        // caller; from getCursorName() the message is "LResultSet.getCursorName". Overloads share
        // a name, so the message does not tell getDate(int, Calendar) from getDate(String,
        // Calendar). This has to be called directly by the unsupported method, because a helper in
        // between would put the helper's name at index 1.
        final String methodName = (new Exception()).getStackTrace()[1].getMethodName();
        return "LResultSet." + methodName; // NOI18N
    }
}
