package view.dialog;

import app.db.FirebirdConnector;

import enu.DriverEnum;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(hostLabel)
                            .addComponent(portLabel)
                            .addComponent(databaseLabel)
                            .addComponent(databaseFolhaLabel)
                            .addComponent(userLabel)
                            .addComponent(passwordLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(hostField, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                            .addComponent(portField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addComponent(databaseField, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                            .addComponent(databaseFolhaField, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                            .addComponent(userField, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                            .addComponent(passwordField, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );

        layout.linkSize(SwingConstants.HORIZONTAL, okButton, cancelButton);

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(hostLabel)
                    .addComponent(hostField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(portLabel)
                    .addComponent(portField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(databaseLabel)
                    .addComponent(databaseField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(databaseFolhaLabel)
                    .addComponent(databaseFolhaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(userLabel)
                    .addComponent(userField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordLabel)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(getOwner());
    }// </editor-fold>//GEN-END:initComponents

    private JTextField databaseFolhaField;
    private JLabel databaseFolhaLabel;
    // End of variables declaration//GEN-END:variables
}
