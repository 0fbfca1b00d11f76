// Stand-in for the Microsoft SQL Server JDBC driver (mssql-jdbc), for running on Linux without a
// SQL Server. Each databaseName is an H2 file database (MODE=MSSQLServer) in the folder of the
// system property stubs.h2.dir (default ~/h2); no databaseName gives "master", created when
// missing. Host and port are ignored. The program's two catalog queries are answered by
// rewriting sys.databases and sys.tables into H2 queries.
package com.microsoft.sqlserver.jdbc;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {

    static {
        try {
            DriverManager.registerDriver(new SQLServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static final String TABLES = "(SELECT TABLE_NAME AS name FROM INFORMATION_SCHEMA.TABLES"
            + " WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA') AS t";

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String dir = System.getProperty("stubs.h2.dir", System.getProperty("user.home") + "/h2");
        String h2 = dir + "/master;MODE=MSSQLServer;AUTO_SERVER=TRUE";
        for (String part : url.split(";"))
            if (part.toLowerCase().startsWith("databasename="))
                h2 = dir + "/" + part.substring(13) + ";MODE=MSSQLServer;IFEXISTS=TRUE;AUTO_SERVER=TRUE";
        Properties h2Info = info;
        if (info.getProperty("user") == null) {
            // integratedSecurity: no credentials, so H2's default user.
            h2Info = new Properties();
            h2Info.setProperty("user", "sa");
            h2Info.setProperty("password", "");
        }
        Connection conn = DriverManager.getConnection("jdbc:h2:" + h2, h2Info);
        ClassLoader loader = SQLServerDriver.class.getClassLoader();
        return (Connection) Proxy.newProxyInstance(loader, new Class<?>[] { Connection.class }, (p, m, a) -> {
            Object result = call(m, conn, a);
            if (!m.getName().equals("createStatement"))
                return result;
            return Proxy.newProxyInstance(loader, new Class<?>[] { Statement.class }, (sp, sm, sa) -> {
                if (sm.getName().equals("executeQuery"))
                    sa[0] = rewrite((String) sa[0], dir);
                return call(sm, result, sa);
            });
        });
    }

    /** Puts H2 derived tables, with a column "name", in place of sys.tables and sys.databases. */
    private static String rewrite(String sql, String dir) {
        if (!sql.contains("sys.databases"))
            return sql.replace("sys.tables", TABLES);
        String[] files = new File(dir).list((folder, name) -> name.endsWith(".mv.db"));
        Arrays.sort(files);
        StringBuilder values = new StringBuilder();
        for (String file : files)
            values.append(values.length() == 0 ? "('" : ", ('")
                    .append(file.substring(0, file.length() - 6).replace("'", "''")).append("')");
        return sql.replace("sys.databases", "(VALUES " + values + ") AS d(name)");
    }

    private static Object call(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:sqlserver://");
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
