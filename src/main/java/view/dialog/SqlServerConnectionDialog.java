/*
 * Asks for a SQL Server host and port, fills the database list from a first connection to the
 * server, then opens a second connection to the picked database and keeps it for the caller. The
 * two button handlers share the text fields and the combo box. Only onOkClicked writes the
 * connection field, and getConnection reads it once the dialog has been disposed. A modal caller
 * therefore shows the dialog, waits for setVisible to return, and then checks getConnection for
 * null. A failed connection, or a port that is not a number, is shown in an error box and leaves
 * the dialog open for another try.
 */
package view.dialog;

import app.db.SqlServerConnector;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * SQL Server connection with the Windows login: lists the databases of a host and port, then
 * connects to the one picked. getConnection is null when the user cancels.
 */
public class SqlServerConnectionDialog extends JDialog {

    /**
     * Stays null until a connection to the chosen database succeeds. The dialog hands it out
     * through getConnection and never closes it, so closing it is the caller's job.
     */
    private Connection connection;

    /**
     * Cria a dialog de conexão com o SQL Server
     */
    public SqlServerConnectionDialog(Frame parent, boolean modal) {
        // The modal flag passes to JDialog. When it is true, setVisible(true) blocks the caller
        // until Conectar, Cancelar or the window's close box calls dispose.
        super(parent, modal);
        initComponents();
    }

    /**
     * Only fills the fields; nothing connects until a button is pressed. The port is written as
     * decimal text, so 1433 becomes "1433", which the handlers read back with Integer.valueOf.
     */
    public void setDefaults(String host, int port) {
        hostField.setText(host);
        portField.setText(String.valueOf(port));
    }

    /**
     * False locks host and port, so only the database can be picked.
     */
    public void setEditable(boolean editable) {
        // Listing still uses whatever the locked fields hold, so call setDefaults before locking,
        // or the user is left with empty fields they cannot change.
        hostField.setEditable(editable);
        portField.setEditable(editable);
    }

    /**
     * Null after Cancelar, after the close box, or while no connection has succeeded; otherwise
     * the connection opened by the successful Conectar.
     */
    public Connection getConnection() {
        return connection;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portField = new JTextField();
        databaseLabel = new JLabel();
        databaseComboBox = new JComboBox<>();
        listButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing by the title bar disposes the dialog just like Cancelar, so the connection stays
        // null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conexão SQL Server");
        setResizable(false);

        hostLabel.setText("Servidor:");

        // The component names let code look fields up by name, as TestSupport.find does with its
        // name argument.
        hostField.setName("host");

        portLabel.setText("Porta:");

        portField.setName("port");

        databaseLabel.setText("Banco:");

        databaseComboBox.setName("databases");

        listButton.setText("Listar bancos");
        listButton.setName("list");
        // Each button calls one private handler on the event dispatch thread, so a slow connection
        // attempt freezes the dialog until it returns.
        listButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onListClicked(evt);
            }
        });

        okButton.setText("Conectar");
        okButton.setName("ok");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
            }
        });

        cancelButton.setText("Cancelar");
        cancelButton.setName("cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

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
                            .addComponent(databaseLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(hostField, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(portLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(portField, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(databaseComboBox, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(listButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );

        // Gives Conectar and Cancelar the same width, the larger of their preferred widths.
        layout.linkSize(SwingConstants.HORIZONTAL, okButton, cancelButton);

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(hostLabel)
                    .addComponent(hostField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(portLabel)
                    .addComponent(portField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(databaseLabel)
                    .addComponent(databaseComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(listButton))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // pack sizes the dialog from the layout's preferred sizes and must come before centring,
        // so the centring uses the final size.
        pack();
        // Centres over the parent frame, or on the screen when the parent is null.
        setLocationRelativeTo(getParent());
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Fills the combo box with the names the server reports, replacing any earlier list.
     * Integer.valueOf runs while the resource is opened, so an empty port throws
     * NumberFormatException here and gets the error box, unlike Conectar, which accepts an empty
     * port.
     */
    private void onListClicked(ActionEvent evt) {
        // A port that is not a number is reported like a failed connection, as in DriverConnectionDialog.
        // The listing connection names no database and is closed once the names are read.
        try (Connection conn = SqlServerConnector.connectSqlServerHostPort(hostField.getText(),
                Integer.valueOf(portField.getText().trim()))) {
            // try-with-resources skips close for a null resource, so a null from the connector
            // reaches this check and is reported as a missing driver.
            if (conn == null) {
                showDriverMissing();
                return;
            }
            // Clearing first keeps names from an earlier listing from piling up, so a second click
            // on the same server gives one copy of each name. If listDatabases then throws, the
            // box is left empty.
            databaseComboBox.removeAllItems();
            SqlServerConnector.listDatabases(conn).forEach(databaseComboBox::addItem);
        } catch (SQLException | NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void onOkClicked(ActionEvent evt) {
        String host = hostField.getText();
        // Trimming means " 1433 " gives port 1433, and a port made only of spaces counts as empty.
        String port = portField.getText().trim();
        // The combo box is not editable, so this is one of the listed names, or null when nothing
        // has been listed yet.
        String database = (String) databaseComboBox.getSelectedItem();
        try {
            // An empty port leaves the port out of the URL, so the driver's default applies.
            Connection conn = port.isEmpty()
                    ? SqlServerConnector.connectSqlServerHostDatabase(host, database)
                    : SqlServerConnector.connectSqlServerIntegrated(host, Integer.valueOf(port), database);
            // The dialog stays open and connection keeps its earlier value, so the user can retry.
            if (conn == null) {
                showDriverMissing();
                return;
            }
            // Stored only for a non-null connection. dispose then ends the modal wait, and the
            // caller reads the connection through getConnection.
            connection = conn;
            dispose();
        } catch (SQLException | NumberFormatException ex) {
            // A port such as "14a3" fails in Integer.valueOf before any connection is tried and
            // lands here, with the same error box as a refused login.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void onCancelClicked(ActionEvent evt) {
        // Leaves connection as it is, which is null unless a connection has already succeeded.
        dispose();
    }

    /**
     * Used for a null connection from the connector, both when listing and when connecting.
     */
    private void showDriverMissing() {
        JOptionPane.showMessageDialog(this, "Driver JDBC do SQL Server não encontrado.", "Erro", JOptionPane.ERROR_MESSAGE);
    }

    private JButton cancelButton;
    private JComboBox<String> databaseComboBox;
    private JLabel databaseLabel;
    private JTextField hostField;
    private JLabel hostLabel;
    private JButton listButton;
    private JButton okButton;
    private JTextField portField;
    private JLabel portLabel;
    // End of variables declaration//GEN-END:variables
}
