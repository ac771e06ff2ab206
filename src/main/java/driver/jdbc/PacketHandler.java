package driver.jdbc;

public interface PacketHandler {

	void process(final DataReader fromS, final DataWriter data);

}
