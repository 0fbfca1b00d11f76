package app.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Objects;

import view.dialog.FirebirdConnectionDialog;

/**
 * Each method returns null when the driver class cannot be loaded or instantiated. Connection
 * failures still throw SQLException.
 */
public class FirebirdConnector {

	/**
	 * URL form is jdbc:firebirdsql:host/port:database, built from the dialog's fields.
	 */
	public static Connection connectFirebird(FirebirdConnectionDialog dialog) throws SQLException {
		Connection conn;
		try {
			/** Declara o Driver JDBC. */
			Class.forName("org.firebirdsql.jdbc.FBDriver").newInstance();
			/** forma da String de CONN (host/porta:database)). */
			String url = String.format("jdbc:firebirdsql:%s/%d:%s", dialog.getHost(), dialog.getPort(),
					dialog.getDatabase());
			/** Cria a conexão com o banco de dados. */
			conn = DriverManager.getConnection(url, dialog.getUser(), dialog.getPassword());
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
			// Driver-loading failures end up here, so callers must check for null.
			conn = null;
		}
		return conn;
	}

	/**
	 * Like connectFirebird, but appends ?encoding= to set the connection character set.
	 */
	public static Connection connectFirebirdWithEncoding(FirebirdConnectionDialog dialog, String encode)
			throws SQLException {
		Connection conn;
		try {
			/** Declara o Driver JDBC. */
			Class.forName("org.firebirdsql.jdbc.FBDriver").newInstance();
			/** forma da String de CONN (host/porta:database)). */
			String url = String.format("jdbc:firebirdsql:%s/%d:%s?encoding=%s", dialog.getHost(), dialog.getPort(),
					dialog.getDatabase(), encode);
			/** Cria a conexão com o banco de dados. */
			conn = DriverManager.getConnection(url, dialog.getUser(), dialog.getPassword());
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
			conn = null;
		}
		return conn;
	}

	/**
	 * Takes plain values instead of a dialog. A null port is formatted as the text null in the
	 * URL.
	 */
	public static Connection connectFirebirdDirect(String host, Integer port, String banco, String user,
			String password) throws SQLException {
		Connection conn;
		try {
			/** Declara o Driver JDBC. */
			Class.forName("org.firebirdsql.jdbc.FBDriver").newInstance();
			/** forma da String de CONN (host/porta:database)). */
			String url = String.format("jdbc:firebirdsql:%s/%d:%s", host, port, banco);
			/** Cria a conexão com o banco de dados. */
			conn = DriverManager.getConnection(url, user, password);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
			conn = null;
		}
		return conn;
	}

	public static Connection connectFirebirdDirectWithEncoding(String host, Integer port, String banco, String user,
			String password, String encode) throws SQLException {
		Connection conn;
		try {
			/** Declara o Driver JDBC. */
			Class.forName("org.firebirdsql.jdbc.FBDriver").newInstance();
			/** forma da String de CONN (host/porta:database)). */
			String url = String.format("jdbc:firebirdsql:%s/%d:%s?encoding=%s", host, port, banco, encode);
			/** Cria a conexão com o banco de dados. */
			conn = DriverManager.getConnection(url, user, password);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
			conn = null;
		}
		return conn;
	}

	/**
	 * Reads the database default character set, and trim strips the padding the column value
	 * carries. A database created without one holds null, read as NONE. NONE maps to WIN1252 so
	 * the result fits the encode argument. Returns null when rdb$database has no row.
	 */
	public static String getEncoding(Connection conn) throws SQLException {
		String encode;
		try (Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT rdb$character_set_name FROM rdb$database")) {
			if (rs.next()) {
				encode = Objects.toString(rs.getString(1), "NONE").trim();
				if (Objects.equals("NONE", encode))
					encode = "WIN1252";
				return encode;
			}
		}
		/** Retorna null caso não haja. */
		return null;
	}

}
