-- Script de arranque del servidor sustituto: tablas para probar la línea de órdenes.
CREATE TABLE CLIENTES (ID INTEGER NOT NULL, NOMBRE VARCHAR(30), SALDO DECIMAL(18, 2), ALTA DATE,
  HORA TIME, ACTIVO BOOLEAN, PRIMARY KEY (ID));
