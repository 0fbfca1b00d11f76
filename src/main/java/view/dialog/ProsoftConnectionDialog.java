package view.dialog;

import app.db.SqlServerConnector;

import enu.DriverEnum;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * SQL Server connection form of the Prosoft export.
 */
public class ProsoftConnectionDialog extends DriverConnectionDialog {

    /**
     * Cria a janela de conexão SQL Server
     */
    public ProsoftConnectionDialog(Frame parent, boolean modal) {
        super(parent, modal, DriverEnum.SQLServer);
        setTitle("Conexão SQL Server");
    }

    /**
     * False locks the host and port fields.
     */
    public void setEditable(boolean editable) {
        hostField.setEditable(editable);
        portField.setEditable(editable);
    }

    @Override
    protected Connection connect() throws SQLException {
        return SqlServerConnector.connectSqlServer(getHost(), getPort(), getDatabase(), getUser(), getPassword());
    }
}
