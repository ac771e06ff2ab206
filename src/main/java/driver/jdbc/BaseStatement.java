package driver.jdbc;

import java.io.IOException;
import java.sql.SQLException;

/** Implementa de manera encapsulada los métodos importantes
 * de Statement.
 */
public class BaseStatement{
	protected ConnectionHandle link;
	protected CachedResultSet resultSet;
	protected int statementId;
	protected int fetchSize;
	protected int updateCount= -1;
	/** Versión actual de esta conexión */
	private int version;
	
   /**
    * Inicializa el Statement. El id de este statement en el servidor
	 * se obtiene en la primera ejecución.
    * @param link Conexion con el servidor.
    */
	protected BaseStatement(ConnectionHandle link){
		this.link= link;
		refreshVersion();
	}

	protected final void closeRemote(){
		if( statementId != 0 )
			link.release(this);
	}
	
	/**
    * Ejecuta una sentencia en el servidor.
    * @param params La sentencia ya analizada.
    */
	private boolean executeRemote(ObjectList params)
	throws IOException, SQLException{
		refreshVersion();
		link.checkOpen();
		DataReader reader= link.readResponse();
		DataWriter out= link.writer();
		if( statementId == 0 ){
			/* Pedir nuevo id */
			out.writeTag(2);
			out.writeLong(link.sessionId());
		}else{
			out.writeTag(6);
			out.writeLong(link.sessionId());
			/* Id asignado */
			out.writeInt(statementId);
		}
		/* Capacidad de la respuesta */
		out.writeShort(fetchSize);
		out.writeBoolean(true);
		ParamListWriter.writeParams(out, params);
		out.flush();
		if( statementId == 0 ){
			link.expect(2);
			/* Guardar el id */
			statementId= reader.readInt();
			assert statementId > 0;
		}else
			link.expect(6);
		this.updateCount= reader.readInt();
		if( updateCount == -1 ){
			if( !reader.readBoolean() )
				throw new SQLException();
			/* Esperar la respuesta */
			resultSet= new CachedResultSet(link, statementId, fetchSize);
			/* Primer paquete de vuelta */
			resultSet.advance();
		}else if( updateCount < 0 )
			throw new SQLException();
		else
			resultSet= null;
		return resultSet != null;
	}

	/**
    * Ejecuta una consulta que debe devolver un ResultSet.
    * @param consulta La consulta a ejecutar.
    */
	protected final CachedResultSet executeQuery(String consulta)
	throws SQLException{
		if( execute(consulta) )
			return resultSet;
		throw new SQLException("La sentencia no devuelve un ResultSet");
	}

	/**
    * Ejecuta una consulta.
    * @param consulta La consulta a ejecutar.
    * @return Número de filas afectadas.
    */
	protected final int executeUpdate(String consulta)
	throws SQLException{
		execute(consulta);
		if( resultSet != null ){
			updateCount= 0;
			while( resultSet.next() )
				updateCount++;
		}
		return updateCount;
	}

	/**
    * Cierra el statement.
    */
	protected final void closeStatement() throws SQLException{
		if( statementId == 0 ){
			link= null;
			resultSet= null;
			return;
		}
		try{
			DataWriter out= link.writer();
			out.writeTag(5);
			out.writeInt(statementId);
			/* Si la conexión está esperando el resultado de una petición
			 * anterior, no se envía ni se espera la respuesta.
			 */
			if( !link.isBusy() ){
				out.flush();
				link.expect(5);
			}
		}catch(IOException e){
			throw Platform.toSQLException(e);
		}finally{
			statementId= 0;
			link= null;
			resultSet= null;
		}
	}
	
	protected void close() throws SQLException{
		if( link != null )
			closeStatement();
	}

	/**
    * Ejecuta una consulta.
    * @param consulta La consulta a ejecutar.
    * @return true si la ejecución ha devuelto un ResultSet.
    */
	protected final boolean execute(String consulta){
		try{
			traceCall(consulta);
			try( CloseWrapper resource= link.acquire(); ){
				link.recordSql(consulta);
				return executeRemote(link.getParser().parse(consulta));
			}catch( SqlSyntaxException ex ){
				SQLException sqlEx= new SQLException(Platform.messageOf(ex) + "\n" + consulta);
				sqlEx.setStackTrace(ex.getStackTrace());
				throw sqlEx;
			}catch( IOException ex ){
				throw Platform.toSQLException(ex);
			}
		}catch( Throwable ex ){ throw rethrow(ex); }
	}
	
	/**
    * @return El ResultSet devuelto por la ejecución.
    */
	protected final CachedResultSet getResultSet(){
		return resultSet;
	}

	/**
    * @return El número de filas en la actualización.
    */
	protected final int getUpdateCount(){
		return updateCount;
	}

	protected final void setFetchSize(int fetchSize) throws SQLException{
		if( fetchSize < 0 )
			throw new SQLException("Fetch Size debe ser >= 0");
		this.fetchSize= fetchSize;
		if( resultSet != null )
			resultSet.setFetchSize(fetchSize);
	}
	
	protected final int getFetchSize(){
		return fetchSize;
	}

	/** Versión de la conexión conocida por este statement.
	 */
	protected final int getVersion(){
		return version;
	}
	
	/** Actualiza la versión de la conexión. Si ha cambiado, olvida
	 * el statement remoto y el ResultSet y devuelve true.
	 */
	protected final boolean refreshVersion(){
		int current= link.getVersion();
		if( version == current )
			return false;
		version= current;
		statementId= 0;
		resultSet= null;
		return true;
	}
	
	/** Punto de traza de las llamadas; no hace nada.
	 */
	protected static void traceCall(String sql){
	}

	/** Relanza cualquier excepción sin declararla.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T{
		throw (T)thrown;
	}
}
