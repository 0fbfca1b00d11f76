package app.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Each method returns null when the driver class cannot be loaded or instantiated. Connection
 * failures still throw SQLException.
 */
public class SqlServerConnector {

	public static Connection connectSqlServer(String host, Integer port, String database, String user, String password)
			throws SQLException {
		Connection conn;
		try {
			/** Declara o Driver JDBC. */
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver").newInstance();
			/** forma da String de CONN (host:porta;databaseName). */
			String url = String.format("jdbc:sqlserver://%s:%d;databaseName=%s", host, port, database);
			/** Cria a conexão com o banco de dados. */
			conn = DriverManager.getConnection(url, user, password);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
			conn = null;
		}
		return conn;
	}

	/**
	 * integratedSecurity=true uses the operating system login, so no credentials are sent.
	 * encrypt=true requires an encrypted connection.
	 */
	public static Connection connectSqlServerIntegrated(String host, Integer port, String database)
			throws SQLException {
		Connection conn;
		try {
			/** Declara o Driver JDBC. */
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver").newInstance();
			/** forma da String de CONN (host:porta;databaseName). */
			String url = String.format(
					"jdbc:sqlserver://%s:%d;encrypt=true;databaseName=%s;integratedSecurity=true",
					host, port, database);
			/** Cria a conexão com o banco de dados. */
			conn = DriverManager.getConnection(url);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
			conn = null;
		}
		return conn;
	}

	/**
	 * No port in the URL, so the driver's default port applies.
	 */
	public static Connection connectSqlServerHostDatabase(String host, String database) throws SQLException {
		Connection conn;
		try {
			/** Declara o Driver JDBC. */
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver").newInstance();
			/** forma da String de CONN (host;databaseName). */
			String url = String.format(
					"jdbc:sqlserver://%s;encrypt=true;databaseName=%s;integratedSecurity=true",
					host, database);
			/** Cria a conexão com o banco de dados. */
			conn = DriverManager.getConnection(url);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
			conn = null;
		}
		return conn;
	}

	/**
	 * No database is named, so the login's default database is used. Suits listing databases with
	 * listDatabases.
	 */
	public static Connection connectSqlServerHostPort(String host, Integer port) throws SQLException {
		Connection conn;
		try {
			/** Declara o Driver JDBC. */
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver").newInstance();
			/** forma da String de CONN (host:porta). */
			String url = String.format(
					"jdbc:sqlserver://%s:%d;encrypt=true;integratedSecurity=true", host,
					port);
			/** Cria a conexão com o banco de dados. */
			conn = DriverManager.getConnection(url);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
			conn = null;
		}
		return conn;
	}

	public static List<String> listDatabases(Connection conn) throws SQLException {
		List<String> databases = new ArrayList<>();
		// Lists every database the login can see. Order is unspecified because there is no ORDER
		// BY.
		String sql = "SELECT name FROM sys.databases";
		try (Statement state = conn.createStatement(); ResultSet rs = state.executeQuery(sql)) {
			while (rs.next())
				databases.add(rs.getString("name"));
		}
		return databases;
	}

}
