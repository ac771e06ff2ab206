/*
 * Declares one callback that reads a request and writes its reply.
 */
package driver.jdbc;

public interface PacketHandler {

	void process(final DataReader request, final DataWriter reply);

}
