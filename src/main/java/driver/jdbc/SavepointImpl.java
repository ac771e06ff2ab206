/*
 * Holds a savepoint's numeric id and name exactly as given to the constructor, and returns them
 * unchanged from the two Savepoint getters.
 */
package driver.jdbc;

import java.sql.Savepoint;

/** Implementación de la interfaz Savepoint.
 */
public final class SavepointImpl implements Savepoint{
	private int savepointId;
	private String savepointName;
	
	public SavepointImpl(int savepointId, String savepointName){
		this.savepointId= savepointId;
		this.savepointName= savepointName;
	}

	@Override
	public int getSavepointId(){
		return savepointId;
	}

	@Override
	public String getSavepointName(){
		return savepointName;
	}
}
