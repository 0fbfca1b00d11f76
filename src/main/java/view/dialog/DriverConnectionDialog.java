/*
 * Holds a generic database login form whose Conectar button calls the overridable connect, keeps
 * the result and disposes the dialog only on a non-null connection. The base connect builds a
 * PostgreSQL JDBC URL from the host, port and database fields. Subclasses replace connect for
 * other drivers and can rebuild the form through layoutForm with extra rows, reusing the protected
 * components. An SQLException or a non-numeric port is shown in an error box and the dialog stays
 * open, while Cancelar and closing the window leave the connection null.
 */
package view.dialog;

import enu.DriverEnum;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Connection form: host, port, database, user and password. Conectar keeps the connection made
 * by connect and closes the dialog; a failure is shown and the dialog stays open. Subclasses
 * override connect for other drivers.
 */
public class DriverConnectionDialog extends JDialog {

    /**
     * Assigned only in onOkClicked from connect. A thrown exception leaves it untouched.
     */
    private Connection connection;

    /**
     * Cria a janela de conexão
     */
    public DriverConnectionDialog(Frame parent, boolean modal, DriverEnum driver) {
        super(parent, modal);
        initComponents();
        // The title is set after initComponents and uses the enum constant's name, so
        // DriverEnum.Firebird gives "Conexão Firebird". A subclass constructor may set its own
        // title afterwards.
        setTitle(String.format("Conexão %s", driver.name()));
    }

    public void setDefaults(String host, int port, String database, String user, String password) {
        hostField.setText(host);
        // The int port is written as decimal text, which getPort parses back: 5432 becomes "5432".
        portField.setText(String.valueOf(port));
        databaseField.setText(database);
        userField.setText(user);
        passwordField.setText(password);
    }

    /**
     * Null when the dialog was cancelled or closed.
     */
    public Connection getConnection() {
        return connection;
    }

    public String getHost() {
        return hostField.getText();
    }

    /**
     * Throws NumberFormatException when the port is not a number.
     */
    public Integer getPort() {
        // Integer.valueOf accepts only an optional sign followed by digits. "5432" gives 5432,
        // while "" or " 5432" (with a leading space) throws.
        return Integer.valueOf(portField.getText());
    }

    public String getDatabase() {
        return databaseField.getText();
    }

    public String getUser() {
        return userField.getText();
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    /**
     * Opens the connection from the form fields. Null means the JDBC driver was not found.
     */
    protected Connection connect() throws SQLException {
        String url = String.format("jdbc:postgresql://%s:%d/%s", getHost(), getPort(), getDatabase());
        // User and password are passed exactly as typed, with no trimming.
        return DriverManager.getConnection(url, getUser(), getPassword());
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portField = new JTextField();
        databaseLabel = new JLabel();
        databaseField = new JTextField();
        userLabel = new JLabel();
        userField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing the window disposes it without reaching onOkClicked, so connection stays null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        hostLabel.setText("Host:");

        hostField.setName("host");

        portLabel.setText("Porta:");

        portField.setName("port");

        databaseLabel.setText("Banco:");

        databaseField.setName("database");

        userLabel.setText("Usuário:");

        userField.setName("user");

        passwordLabel.setText("Senha:");

        passwordField.setName("password");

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

        // The two arrays are paired by index, so row i shows labels[i] next to fields[i]. The base
        // form has five rows, and a subclass passes its own arrays to layoutForm again.
        layoutForm(new JLabel[] {hostLabel, portLabel, databaseLabel, userLabel, passwordLabel},
                new JComponent[] {hostField, portField, databaseField, userField, passwordField});
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Lays the form out: a label and its field on each row, the port field narrower, then
     * Conectar and Cancelar at one width. A subclass calls it again with its own rows.
     */
    protected void layoutForm(JLabel[] labels, JComponent[] fields) {
        // A new GroupLayout replaces whatever layout the content pane had, so a second call
        // discards the first arrangement instead of adding to it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        // The vertical sequence opens with the container gap. Each loop pass appends one row, and
        // the buttons are appended after the loop.
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup().addContainerGap();
        // labels sets the row count, so fields must have at least as many entries or the index
        // goes out of range.
        for (int row = 0; row < labels.length; row++) {
            labelColumn.addComponent(labels[row]);
            // The port field is recognised by identity, wherever it sits in the array, and gets a
            // fixed 80-pixel width. Every other field starts at 260 pixels and may grow.
            if (fields[row] == portField) {
                fieldColumn.addComponent(portField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE);
            } else {
                fieldColumn.addComponent(fields[row], GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE);
            }
            // A related gap goes between rows only, because the first row already follows the
            // container gap.
            if (row > 0) {
                rows.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
            }
            // Label and field share a baseline, and the field keeps its preferred height.
            rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labels[row])
                .addComponent(fields[row], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        // The label column, an unrelated gap and the field column form one band. Below it, a gap
        // that stretches from zero pushes the buttons to the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(labelColumn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(fieldColumn))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );

        // Conectar and Cancelar get the width of the wider button.
        layout.linkSize(SwingConstants.HORIZONTAL, okButton, cancelButton);

        // The row sequence built in the loop is finished here with an unrelated gap, the button
        // row and the closing container gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rows
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // pack sizes the window to the new layout, and centring afterwards uses that size.
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void onOkClicked(ActionEvent evt) {
        try {
            // connect is dispatched dynamically, so a subclass override opens the connection here.
            connection = connect();
        } catch (SQLException | NumberFormatException ex) {
            // A port that is not a number is reported like a failed connection.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // A null connection is reported as a missing JDBC driver, and the form stays open.
        if (connection == null) {
            JOptionPane.showMessageDialog(this, "Driver JDBC não encontrado.", "Erro", JOptionPane.ERROR_MESSAGE);
        } else {
            dispose();
        }
    }

    private void onCancelClicked(ActionEvent evt) {
        dispose();
    }

    /**
     * Protected so that subclasses can read, relabel, lock or re-lay-out them. All of them are
     * created in initComponents before the constructor returns.
     */
    protected JButton cancelButton;
    protected JTextField databaseField;
    protected JLabel databaseLabel;
    protected JTextField hostField;
    protected JLabel hostLabel;
    protected JButton okButton;
    protected JPasswordField passwordField;
    protected JLabel passwordLabel;
    protected JTextField portField;
    protected JLabel portLabel;
    protected JTextField userField;
    protected JLabel userLabel;
    // End of variables declaration//GEN-END:variables
}
