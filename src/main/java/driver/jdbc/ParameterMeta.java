/*
 * Exposes parameter metadata for a SqlStatement: getParameterCount asks the statement for its
 * count on each call. Every other query throws SQLFeatureNotSupportedException with a message
 * naming the method that threw.
 */
package driver.jdbc;

import java.sql.ParameterMetaData;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Implementación de ParameterMetaData: solo se conoce el número de parámetros de la sentencia.
 */
public final class ParameterMeta implements ParameterMetaData {

  /**
   * The statement whose paramCount is reported; it is final, so the count always comes from this
   * one statement.
   */
  private final SqlStatement statement;

  public ParameterMeta(SqlStatement statement) {
    this.statement = statement;
  }

  @Override
  public int getParameterCount() {
    return statement.paramCount();
  }

  @Override
  public int isNullable(int param) throws SQLFeatureNotSupportedException {
    // The param index is never examined, so 0 or an index past the count throws this unsupported
    // exception rather than an index error.
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public boolean isSigned(int param) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int getPrecision(int param) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int getScale(int param) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int getParameterType(int param) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public String getParameterTypeName(int param) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public String getParameterClassName(int param) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int getParameterMode(int param) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public Object unwrap(Class iface) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public boolean isWrapperFor(Class iface) {
    return false;
  }

  // Builds the message from the name of the calling method.
  private static String unsupportedMessage() {
    // Frame 0 is this helper and frame 1 its caller, so a call from getScale yields
    // "XParameterMetaData.getScale".
    String method = new Exception().getStackTrace()[1].getMethodName();
    return "XParameterMetaData." + method;
  }

}
