/*
 * Shows one text field for a user code, with OK and Cancelar. OK trims the text, stores it in
 * userCode (null when nothing remains) and disposes the dialog. Cancelar and the close button
 * dispose without touching userCode. A caller using a modal dialog reads getUserCode after
 * setVisible(true) returns.
 */
package view.dialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Asks for the user code that opens the script window.
 */
public class ProsoftUserCodeDialog extends JDialog {

    /**
     * Written only by onOkClicked, and null until then.
     */
    private String userCode;

    /**
     * Cria a janela do código do usuário
     */
    public ProsoftUserCodeDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // Every component exists once the constructor returns.
        initComponents();
    }

    /**
     * Null when the dialog was cancelled, closed or the code was left empty.
     */
    public String getUserCode() {
        return userCode;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        userCodeLabel = new JLabel();
        userCodeField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing the window disposes it without running onOkClicked, so userCode stays null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Código do usuário");
        setResizable(false);

        userCodeLabel.setText("Código do usuário:");

        userCodeField.setName("userCode");

        okButton.setText("OK");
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
        // The code field starts 120 pixels wide and may grow. Beneath it, a stretching gap pushes
        // the buttons to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(userCodeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(userCodeField, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );

        // OK and Cancelar get the width of the wider button.
        layout.linkSize(SwingConstants.HORIZONTAL, okButton, cancelButton);

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(userCodeLabel)
                    .addComponent(userCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // Packing before centring lets the position use the final size.
        pack();
        setLocationRelativeTo(getOwner());
    }// </editor-fold>//GEN-END:initComponents

    private void onOkClicked(ActionEvent evt) {
        // Surrounding spaces are removed: "  42 " is stored as "42", and a field holding only
        // spaces becomes null.
        String text = userCodeField.getText().trim();
        userCode = text.isEmpty() ? null : text;
        // The dialog closes on OK even when the code ended up null.
        dispose();
    }

    private void onCancelClicked(ActionEvent evt) {
        // userCode keeps its null value.
        dispose();
    }

    private JButton cancelButton;
    private JButton okButton;
    private JTextField userCodeField;
    private JLabel userCodeLabel;
    // End of variables declaration//GEN-END:variables
}
