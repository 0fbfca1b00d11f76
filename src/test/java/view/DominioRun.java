package view;

import static app.TestSupport.find;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import app.TestSupport;
import app.export.ExtractionLauncher;
import view.dialog.DominioDialog;

/**
 * A user of the Dominio export, in a JVM of its own because the export ends the JVM. Arguments:
 * DSN, user, password, then the codes of the companies to tick. Tries a wrong DSN first and prints
 * what it was told and whether the dialog stayed open.
 */
public final class DominioRun {

    public static void main(String[] args) {
        List<String> messages = new CopyOnWriteArrayList<>();
        List<String> codes = Arrays.asList(args).subList(3, args.length);
        TestSupport.answerDialogs(messages, dialog -> {
            if (dialog instanceof DominioDialog) {
                // Later, so that the user is free to answer the error message.
                SwingUtilities.invokeLater(() -> {
                    find(dialog, JTextField.class, "dsn").setText("nao_existe");
                    find(dialog, JTextField.class, "user").setText(args[1]);
                    find(dialog, JTextField.class, "password").setText(args[2]);
                    find(dialog, JButton.class, "ok").doClick();
                    System.out.println("erro: " + messages + " aberta: " + dialog.isShowing());
                    find(dialog, JTextField.class, "dsn").setText(args[0]);
                    find(dialog, JButton.class, "ok").doClick();
                });
            } else if (dialog instanceof DominioExportDialog) {
                JTable table = find(dialog, JTable.class, "table");
                for (int row = 0; row < table.getRowCount(); row++) {
                    table.setValueAt(codes.contains(table.getValueAt(row, 1)), row, 0);
                }
                find(dialog, JButton.class, "export").doClick();
            }
        });
        SwingUtilities.invokeLater(() -> {
            ViewMain main = new ViewMain();
            main.getSystemComboBox().setSelectedItem("Dominio");
            // What Iniciar does.
            new ExtractionLauncher(main).start();
        });
    }
}
