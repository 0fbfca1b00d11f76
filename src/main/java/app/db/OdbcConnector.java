package app.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import view.dialog.DominioDialog;

public class OdbcConnector {

	/**
	 * Connects through the DSN named in the dialog. Returns null when the driver class cannot be
	 * loaded or instantiated.
	 */
	public static Connection connectOdbc(DominioDialog dialog) throws SQLException {
		Connection conn;
		try {
			/** forma da String de CONN (dsn). */
			String url = String.format("jdbc:odbc:dsn=%s", dialog.getDsn());
			Class.forName("ianywhere.ml.jdbcodbc.jdbc4.IDriver").newInstance();
			/** Cria a conexão com o banco de dados. */
			conn = DriverManager.getConnection(url, dialog.getUser(), dialog.getPassword());
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
			conn = null;
		}
		return conn;
	}

}
