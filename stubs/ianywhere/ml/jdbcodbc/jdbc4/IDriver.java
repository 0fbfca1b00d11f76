// Stand-in for the SQL Anywhere JDBC-ODBC bridge driver, for running on Linux without the ODBC
// data source. Each DSN is an existing H2 file database of that name in the folder of the system
// property stubs.h2.dir (default ~/h2).
package ianywhere.ml.jdbcodbc.jdbc4;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class IDriver implements Driver {

    private static final String PREFIX = "jdbc:odbc:dsn=";

    static {
        try {
            DriverManager.registerDriver(new IDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String dir = System.getProperty("stubs.h2.dir", System.getProperty("user.home") + "/h2");
        return DriverManager.getConnection(
                "jdbc:h2:" + dir + "/" + url.substring(PREFIX.length()) + ";IFEXISTS=TRUE;AUTO_SERVER=TRUE", info);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
