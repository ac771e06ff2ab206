package driver.jdbc;

public interface Marker {
}
