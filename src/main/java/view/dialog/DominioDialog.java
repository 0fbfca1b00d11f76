/*
 * Collects an ODBC DSN, user and password and, on Conectar, asks OdbcConnector for a connection,
 * passing the dialog itself. The Conectar handler stores the result in the connection field and
 * disposes the window only when the result is non-null. An SQLException or a null result is shown
 * in an error box, and the form stays open for another try. Cancelar and the window's close button
 * just dispose, so a caller that reads getConnection after a modal setVisible(true) returns sees
 * null in those cases.
 */
package view.dialog;

import app.db.OdbcConnector;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * ODBC connection form: DSN, user and password. Conectar keeps the connection and closes the
 * dialog; a failure is shown and the dialog stays open.
 */
public class DominioDialog extends JDialog {

    /**
     * Written only by onOkClicked. It stays null unless a connection attempt returns a non-null
     * value, and the dialog is disposed at that same moment.
     */
    private Connection connection;

    /**
     * Cria a janela de conexão Domínio
     */
    public DominioDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // Builds every component first, so the field getters below never meet a null field once
        // construction is done.
        initComponents();
    }

    /**
     * Null when the dialog was cancelled or closed.
     */
    public Connection getConnection() {
        return connection;
    }

    public String getDsn() {
        return dsnField.getText();
    }

    public String getUser() {
        return userField.getText();
    }

    public String getPassword() {
        // JPasswordField hands back a char array, which is turned into a String here for callers
        // that need text.
        return new String(passwordField.getPassword());
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        dsnLabel = new JLabel();
        dsnField = new JTextField();
        userLabel = new JLabel();
        userField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing the window disposes it without running either button handler, so connection
        // stays null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conexão Domínio");
        setResizable(false);

        dsnLabel.setText("DSN:");

        // Component names are set here, but nothing in this class reads them.
        dsnField.setName("dsn");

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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Two columns: labels on the left and fields on the right, the fields starting 220 pixels
        // wide and free to grow. Below them, a gap that stretches from zero without limit pushes
        // the buttons to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(dsnLabel)
                            .addComponent(userLabel)
                            .addComponent(passwordLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(dsnField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                            .addComponent(userField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                            .addComponent(passwordField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );

        // Gives Conectar and Cancelar the width of the wider of the two.
        layout.linkSize(SwingConstants.HORIZONTAL, okButton, cancelButton);

        // Each label sits on its field's baseline, and each field is held at its preferred height,
        // so only width can change.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dsnLabel)
                    .addComponent(dsnField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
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

        // pack must come first, because setLocationRelativeTo centres using the packed size. With
        // no owner, it centres on the screen.
        pack();
        setLocationRelativeTo(getOwner());
    }// </editor-fold>//GEN-END:initComponents

    private void onOkClicked(ActionEvent evt) {
        try {
            // OdbcConnector receives this dialog, whose public getters expose the DSN, user and
            // password typed in the form.
            connection = OdbcConnector.connectOdbc(this);
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            // Returns without disposing, so the user can correct the fields. The field was not
            // assigned, because the call threw.
            return;
        }
        // A null result is reported as a missing JDBC driver rather than a failed login, and the
        // dialog stays open.
        if (connection == null) {
            JOptionPane.showMessageDialog(this, "Driver JDBC não encontrado.", "Erro", JOptionPane.ERROR_MESSAGE);
        } else {
            // Disposing ends a modal setVisible(true) call and hands control back with connection
            // already set.
            dispose();
        }
    }

    private void onCancelClicked(ActionEvent evt) {
        dispose();
    }

    private JButton cancelButton;
    private JTextField dsnField;
    private JLabel dsnLabel;
    private JButton okButton;
    private JPasswordField passwordField;
    private JLabel passwordLabel;
    private JTextField userField;
    private JLabel userLabel;
    // End of variables declaration//GEN-END:variables
}
