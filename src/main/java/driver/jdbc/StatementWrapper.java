/*
 * Provides a forward-only, read-only JDBC Statement over a remote connection by passing query
 * execution, result retrieval and fetch-size calls to a BaseStatement built from the connection's
 * handle. Results come back wrapped in ResultSetWrapper objects that point back at this statement.
 * Closing releases the BaseStatement remotely and drops the reference, and that null reference is
 * what marks the statement as closed. Every other feature throws SQLFeatureNotSupportedException
 * with a message naming the method that was called.
 */
package driver.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;

/** Implementación de la interfaz Statement. Delega la funcionalidad
	* necesaria en la clase BaseStatement.
	*/
public final class StatementWrapper implements Statement{
	/**
	 * Kept as the plain Connection interface so getConnection can return it; the constructor takes
	 * a RemoteConnection because it needs that type's handle.
	 */
	private final Connection connection;
	/**
	 * Not final because close sets it to null, and isClosed treats that null as the closed state.
	 */
	private BaseStatement baseStatement;

   /**
	 * Inicializa el Statement.
    * @param connection Conexion con el servidor.
    */
	public StatementWrapper(RemoteConnection connection){
		this.connection= connection;
		// The BaseStatement is bound to the connection's handle here, so all statement work goes
		// through that handle.
		baseStatement= new BaseStatement(connection.getHandle());
	}

   /**
	 * Cierra el statement.
    */
	@Override
	public void close(){
		// A second close finds null and returns without contacting the server again.
		if( baseStatement != null ){
			try{
				baseStatement.closeRemote();
			}finally{
				// Runs even when closeRemote throws, so a failed remote close still leaves the
				// statement marked closed while the exception reaches the caller.
				baseStatement= null;
			}
		}
	}

   /**
	 * Ejecuta una consulta.
    * @param consulta La consulta a ejecutar.
    * @return Los resultados de la consulta.
    */
	@Override
	public ResultSet executeQuery(String consulta)
	throws SQLException{
		// Passing this lets the returned ResultSetWrapper refer back to the statement that
		// produced it.
		return new ResultSetWrapper(this,
		baseStatement.executeQuery(consulta));
	}

   /**
	 * Ejecuta una consulta.
    * @param consulta La consulta a ejecutar.
    * @return Número de filas afectadas.
    */
	@Override
	public int executeUpdate(String consulta)
	throws SQLException{
		return baseStatement.executeUpdate(consulta);
	}

   /**
	 * Ejecuta una consulta.
    * @param consulta La consulta a ejecutar.
    * @return true si la ejecución devuelve el ResultSet, false en otro caso.
    */
	@Override
	public boolean execute(String consulta){
		return baseStatement.execute(consulta);
	}

	@Override
	public ResultSet getResultSet(){
		// A new wrapper is built on each call, even when the underlying result is the same.
		return new ResultSetWrapper(this, baseStatement.getResultSet());
	}

	@Override
	public int getUpdateCount(){
		return baseStatement.getUpdateCount();
	}

	@Override
	public int getMaxFieldSize() throws SQLFeatureNotSupportedException{
		// Each unsupported call builds its message through describeUnsupported, so the exception
		// names the method that was called.
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public void setMaxFieldSize(int max) throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public int getMaxRows() throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public void setMaxRows(int max) throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public void setEscapeProcessing(boolean enable)
	throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public int getQueryTimeout() throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public void setQueryTimeout(int seconds)
	throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public void cancel() throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public SQLWarning getWarnings(){
		// No warnings are ever recorded, so this always returns null and clearWarnings has nothing
		// to clear.
		return null;
	}

	@Override
	public void clearWarnings(){
	}

	@Override
	public void setCursorName(String name)
	throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public boolean getMoreResults()
	throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public boolean getMoreResults(int current)
	throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public void setFetchDirection(int direction)
	throws SQLFeatureNotSupportedException{
		// FETCH_FORWARD is accepted silently because it is already the fixed direction that
		// getFetchDirection reports.
		if( direction != ResultSet.FETCH_FORWARD )
			throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public int getFetchDirection(){
		return ResultSet.FETCH_FORWARD;
	}

	@Override
	public void setFetchSize(int size) throws SQLException{
		// Fetch size is the one setting that can be changed; BaseStatement keeps it, and
		// getFetchSize reads it back from there.
		baseStatement.setFetchSize(size);
	}

	@Override
	public int getFetchSize(){
		return baseStatement.getFetchSize();
	}

	@Override
	public int getResultSetConcurrency(){
		// Concurrency, type and holdability are fixed constants, consistent with the forward-only
		// fetch direction.
		return ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public int getResultSetType(){
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public void addBatch(String sql) throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public void clearBatch() throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public int[] executeBatch() throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public Connection getConnection(){
		return connection;
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys)
	throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes)
	throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames)
	throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public boolean execute(String sql, int autoGeneratedKeys)
	throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes)
	throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public boolean execute(String sql, String[] columnNames)
	throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public int getResultSetHoldability(){
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	@Override
	public boolean isClosed(){
		// Returns true after close, which nulls baseStatement, including a close whose remote call
		// failed.
		return baseStatement == null;
	}

	@Override
	public void setPoolable(boolean enable)
	throws SQLFeatureNotSupportedException{
		// Turning pooling off does nothing, which agrees with isPoolable returning false; only a
		// request to turn it on fails.
		if( enable )
			throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public boolean isPoolable(){
		return false;
	}

	@Override
	public Object unwrap(Class iface) throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public boolean isWrapperFor(Class iface){
		return false;
	}

	@Override
	public void closeOnCompletion() throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException(describeUnsupported());
	}

	private static String describeUnsupported(){
		// The stack of a new Exception has this method at index 0 and its direct caller at index
		// 1, so a call from setMaxRows produces the message XStatement.setMaxRows.
		StackTraceElement[] trace= new Exception().getStackTrace();
		String methodName= trace[1].getMethodName();
		// The prefix is a fixed string and is not taken from the class name.
		return "XStatement." + methodName;
	}
}
