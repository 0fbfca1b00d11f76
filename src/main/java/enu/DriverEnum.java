/*
 * Four constants naming database kinds, one of them Default.
 */
package enu;

public enum DriverEnum {
    Firebird, PostgreSQL, SQLServer, Default
}
