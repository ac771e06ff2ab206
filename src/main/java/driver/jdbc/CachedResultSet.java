package driver.jdbc;

import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

/** Lee y guarda en caché los datos que devuelve el servidor.
 * Inicializa un ResultSet a partir de la respuesta del servidor.
 * Para avanzar a la siguiente tupla es necesario llamar a next()
 * que devuelve true si hay una tupla siguiente. Los valores
 * de la tupla actual pueden obtenerse con getObject().
 */
public final class CachedResultSet{	
	/** Conexion con el servidor 
	 */
	private final ConnectionHandle link;
	private final ResultMetaData metaData;
	private int statementId;
	private int fetchSize;
	private int extra;
   private final int[] columnTypes;
   private final int columnCount;
   private final String tableName;
   private final String[] columnNames;
   private final HashMap columnIndex;
	private final boolean hasExtra, fetchSizeFixed;
	private boolean lastValueNull;
	/** True si hay siguiente tupla pre-leida
	 */
	private boolean rowPrefetched, rowLoaded, endReached;
	/** Tupla actual
	 */
	private Object[] currentRow, nextRow;
	private LimitedByteReader rowBuffer;

	/** Inicializa un ResultSet a partir de la respuesta del servidor
	 * @param link Conexion con el servidor
	 * @param statementId Id del statement en el servidor
	 * @param fetchSize Numero de tuplas a pedir en cada peticion
	 */
	public CachedResultSet(ConnectionHandle link, int statementId, int fetchSize)
	throws SQLException{
		this.statementId= statementId;
		this.link= link;
		/* Leer la definicion del ResultSet
		 */
		try( CloseWrapper resource= this.link.acquire(); ){
			DataReader reader= this.link.readResponse();
			link.expect(7);
			hasExtra= reader.readBoolean();
			fetchSizeFixed= reader.readBoolean();
			// When the server fixes the fetch size, each request asks for exactly one row, and
			// setFetchSize later leaves it at 1.
			this.fetchSize= fetchSizeFixed? 1: fetchSize;
			tableName= reader.readString();
			columnCount= reader.readShort();
			columnNames= new String[columnCount];
			reader.readStrings(columnNames);
			columnIndex= new HashMap();
			columnTypes= new int[columnCount];
			for( int col= 0; col < columnCount; col++ ){
				// Indexes are stored 1-based, matching the columnIndex - 1 lookup in getObject.
				columnIndex.put(columnNames[col], col + 1);
				columnTypes[col]= reader.readShort();
			}
			metaData= new ResultMetaData(tableName, columnNames, columnTypes);
			// One slot more when hasExtra, for the value that follows the last column.
			currentRow= new Object[hasExtra? columnCount + 1: columnCount];
		}catch( IOException ex ){
			throw Platform.toSQLException(ex);
		}
	}

	public void setStatementId(int statementId){
		this.statementId= statementId;
	}

	/**
	 * Reads the first response without sending a request, so it may only be called once the first
	 * batch has been requested.
	 */
	public void advance() throws IOException{
		/* Traer la primera tupla
		 */
		if( hasExtra )
			readPrefetchRow();
		else if( fetchSize == 1 ){
			readRow();
			// In one-row mode the first row is parked as prefetched, so the first next() returns
			// it without asking the server again.
			rowPrefetched= rowLoaded;
			rowLoaded= false;
		}else
			readBufferRow();
	}

	/** Lee la siguiente tupla en los resultados.
	 * @return Si existe una nueva tupla
	 */
	public boolean next() throws SQLException{
		try( CloseWrapper resource= link.acquire(); ){
			if( hasExtra )
				return takePrefetched();
			if( fetchSize == 1 )
				return readNextRow();
			return takeBufferedRow();
		}catch( IOException ex ){
			throw Platform.toSQLException(ex);
		}
	}

	/** Lee la siguiente tupla pidiendo al servidor una tupla cada vez.
	 */
	private boolean readNextRow() throws IOException{
		if( rowPrefetched ){
			rowPrefetched= false;
			rowLoaded= true;
			return true;
		}
		if( endReached ){
			rowLoaded= false;
			return false;
		}
		sendNextRequest();
		readRow();
		return rowLoaded;
	}

	private void readRow() throws IOException{
		DataReader reader= link.readResponse();
		link.expect(8);
		/* Indica si el servidor ya no tiene más tuplas */
		endReached= reader.readBoolean();
		/* Si hay tupla */
		rowLoaded= reader.readBoolean();
		// A response without a row always ends the results, whatever the first flag said.
		if( rowLoaded )
			decodeRow(reader);
		else
			endReached= true;
	}
	
	/** Si la siguiente tupla ya ha sido prebuscada, devuelve directamente
	 * esa tupla. Si no, se envía la siguiente petición y se toma
	 * la tupla cuando vuelve.
	 */
	private boolean takePrefetched() throws IOException{
		/* Si no hay siguiente tupla */
		if( nextRow == null ){
			// Once the end is reached no more requests are sent, so later calls keep returning
			// false.
			if( !endReached ){
				sendNextRequest();
				/* Mientras se espera la siguiente, no hay tupla actual */
				rowLoaded= false;
				readPrefetchRow();
			}
			if( nextRow == null ){
				rowLoaded= false;
				return false;
			}
		}
		rowLoaded= true;
		currentRow= nextRow;
		nextRow= null;
		/* La tupla puede traer un valor extra tras la última columna
		 */
		if( currentRow.length != columnCount ){
			assert currentRow.length == columnCount + 1;
			// extra only changes when the row carries the trailing value; otherwise the previous
			// one stays.
			extra= (Integer)currentRow[columnCount];
		}
		for (int i = 0; i < columnCount; i++) {
			int tipo = TypeCodes.extractType(columnTypes[i]);
			/* 7: carácter, 16: flujo de datos */
			if (tipo == 7) {
				Object value= currentRow[i];
				if( value != null )
					currentRow[i]= String.valueOf(((Character)value).charValue());
			}else if( tipo == 16 ){
				Object value= currentRow[i];
				if( value != null )
					currentRow[i]= ((StreamTransfer)value).getStream();
			}
		}
		return true;
	}

	private void readPrefetchRow() throws IOException{
		DataReader reader= link.readResponse();
		link.expect(8);
		endReached= reader.readBoolean();
		nextRow= (Object[])reader.readObject();
		if( nextRow == null )
			endReached= true;
	}
	
	private boolean takeBufferedRow() throws IOException{
		if( rowBuffer == null || rowBuffer.remaining() == 0 ){
			if( !endReached ){
				sendNextRequest();
				/* Mientras se espera la siguiente, no hay tupla actual */
				rowLoaded= false;
				readBufferRow();
			}
			if( rowBuffer == null || rowBuffer.remaining() == 0 ){
				rowLoaded= false;
				return false;
			}
		}
		rowLoaded= true;
		decodeRow(rowBuffer);
		return true;
	}
	
	private void readBufferRow() throws IOException{
		DataReader reader= link.readResponse();
		link.expect(8);
		endReached= reader.readBoolean();
		int numBytes= reader.readInt();
		if( numBytes > 0 ){
			// The buffer is reused and only grows, with 7*1024 bytes as the floor: a 3000-byte
			// batch gets 7168 bytes, a 10000-byte batch gets 10000.
			if( rowBuffer == null || rowBuffer.capacity() < numBytes )
				rowBuffer= new LimitedByteReader(Math.max(7*1024, numBytes));
			// Limits reading to this batch, so remaining() reaches 0 at its end and not at the
			// capacity.
			rowBuffer.resetLimit(numBytes);
			reader.readBytes(rowBuffer.borrowBuffer(), 0, numBytes);
		}else{
			endReached= true;
			// Dropping the buffer makes the next call see no rows and return false.
			rowBuffer= null;
		}
	}
	
	private void sendNextRequest() throws IOException{
		BaseStatement.traceCall("RESULTSET_NEXT");
		DataWriter out= link.writer();
		out.writeTag(8);
		out.writeLong(link.sessionId());
		out.writeInt(statementId);
		out.writeShort(fetchSize);
		out.flush();
	}

	private void decodeRow(DataReader reader) throws IOException{
		// After this, a null slot is a null column with no bytes in the stream, so it is skipped
		// rather than read.
		reader.readBooleans(currentRow);
		for (int i = 0; i < columnCount; i++) {
			if (currentRow[i] == null)
				continue;
			int columnType= columnTypes[i];
			int internalType= TypeCodes.extractType(columnType);
			Object value= reader.readObjectOfType(columnType);
			currentRow[i]= value;
			/* 7: carácter, 16: flujo de datos */
			if (internalType == 7)
				currentRow[i]= String.valueOf(((Character)value).charValue());
			else if (internalType == 16) {
				DataWriter out= link.writer();
				currentRow[i]= ((StreamTransfer)value).asInputStream(reader, out);
			}
		}
	}

	/** Indica si el último valor leido es null.
	 */
	public boolean wasNull(){
		return lastValueNull;
	}

	/** Devuelve un objeto con el valor de la columna en la tupla actual
	 * @param columnIndex Columna en la tupla a leer
	 */
	public Object getObject(int columnIndex) throws SQLException{
		if( !rowLoaded )
			throw new SQLException("No se ha leído ninguna fila");
		Object value= currentRow[columnIndex - 1];
		// Only getObject sets this, so wasNull reports the most recent getObject call.
		lastValueNull= value == null;
		return value;
	}

	public Object getObjectByName(String columnLabel) throws SQLException{
		return getObject(findColumn(columnLabel));
	}
	
	public int findColumn(String name) throws SQLException{
		Integer index= (Integer)columnIndex.get(name);
		if( index == null ){
			// The exact name is tried first, then its upper-case form; an unknown name throws.
			index= (Integer)columnIndex.get(name.toUpperCase());
			if( index == null )
				throw new SQLException("Columna no encontrada: " + name);
		}
		return index;
	}

	public ResultSetMetaData getMetaData(){
		return metaData;
	}

	public void setFetchSize(int fetchSize){
		if( !fetchSizeFixed )
			this.fetchSize= fetchSize;
	}
	
	public int getExtra(){
		return extra;
	}
}
