package view.dialog;

import app.db.FirebirdConnector;

import enu.DriverEnum;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Firebird connection form. The connection is opened in the database's own character set.
 */
public class FirebirdConnectionDialog extends DriverConnectionDialog {

    /**
     * Cria a janela de conexão Firebird
     */
    public FirebirdConnectionDialog(Frame parent, boolean modal) {
        super(parent, modal, DriverEnum.Firebird);
    }

    /**
     * A first connection reads the character set and is closed; the second one uses it.
     */
    @Override
    protected Connection connect() throws SQLException {
        String encoding;
        try (Connection conn = FirebirdConnector.connectFirebird(this)) {
            if (conn == null) {
                return null;
            }
            encoding = FirebirdConnector.getEncoding(conn);
        }
        return FirebirdConnector.connectFirebirdWithEncoding(this, encoding);
    }
}
