package view.dialog;

import app.db.FirebirdConnector;

import enu.DriverEnum;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Firebird connection form with two databases on the same server: cadastro and folha. Each is
 * opened in its own character set.
 */
public class SibraxConnectionDialog extends DriverConnectionDialog {

    private Connection payrollConnection;

    /**
     * Cria a janela de conexão Firebird com os bancos de cadastro e folha
     */
    public SibraxConnectionDialog(Frame parent, boolean modal) {
        super(parent, modal, DriverEnum.Firebird);
        initComponents();
    }

    public void setDefaults(String host, int port, String cadastroDatabase, String folhaDatabase, String user,
            String password) {
        setDefaults(host, port, cadastroDatabase, user, password);
        databaseFolhaField.setText(folhaDatabase);
    }

    /**
     * The folha connection, set together with getConnection.
     */
    public Connection getPayrollConnection() {
        return payrollConnection;
    }

    /**
     * Returns the cadastro connection. If folha fails, the cadastro connection is closed again.
     */
    @Override
    protected Connection connect() throws SQLException {
        Connection cadastro = connectWithEncoding(getDatabase());
        try {
            payrollConnection = cadastro == null ? null : connectWithEncoding(databaseFolhaField.getText());
        } catch (SQLException ex) {
            cadastro.close();
            throw ex;
        }
        return cadastro;
    }

    private Connection connectWithEncoding(String database) throws SQLException {
        String encoding;
        try (Connection conn = FirebirdConnector.connectFirebirdDirect(getHost(), getPort(), database, getUser(),
                getPassword())) {
            if (conn == null) {
                return null;
            }
            encoding = FirebirdConnector.getEncoding(conn);
        }
        return FirebirdConnector.connectFirebirdDirectWithEncoding(getHost(), getPort(), database, getUser(),
                getPassword(), encoding);
    }

    /**
     * Lays the inherited form out again with the folha database row.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        databaseFolhaLabel = new JLabel();
        databaseFolhaField = new JTextField();

        databaseLabel.setText("Banco Cadastro:");

        databaseFolhaLabel.setText("Banco Folha:");

        databaseFolhaField.setName("databaseFolha");

        layoutForm(new JLabel[] {hostLabel, portLabel, databaseLabel, databaseFolhaLabel, userLabel, passwordLabel},
                new JComponent[] {hostField, portField, databaseField, databaseFolhaField, userField, passwordField});
    }// </editor-fold>//GEN-END:initComponents

    private JTextField databaseFolhaField;
    private JLabel databaseFolhaLabel;
    // End of variables declaration//GEN-END:variables
}
