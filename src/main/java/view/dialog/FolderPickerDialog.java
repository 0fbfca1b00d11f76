/*
 * Collects a folder path, either typed or picked with a directory-only file chooser. On OK, it
 * tests each required name inside that folder with a predicate fixed by the constructor:
 * existence, regular file or directory. If any name fails, a warning lists the failing names and
 * the dialog stays open; otherwise the path is stored and the dialog disposed. setRequiredFiles
 * must be called before OK is pressed, because OK reads the array at click time. setMessage
 * re-packs and re-centres the window.
 */
package view.dialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Asks for a system folder and accepts it only when it holds every required name. getFolder is
 * null when the user cancels.
 */
public class FolderPickerDialog extends JDialog {

    /**
     * Applied to new File(path, name) for each required name, and fixed at construction.
     */
    private final Predicate<File> requiredCheck;
    /**
     * Starts empty, so with no required names OK accepts any text, even an empty field.
     */
    private String[] requiredFiles = {};
    /**
     * Set only by a successful OK. It stays null after Cancelar or closing the window.
     */
    private String folder;

    /**
     * The required names may be files or folders.
     */
    public FolderPickerDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // File::exists passes both files and folders.
        this.requiredCheck = File::exists;
        initComponents();
    }

    /**
     * True: the required names must be files. False: they must be folders.
     */
    public FolderPickerDialog(Frame parent, boolean modal, boolean requiredAreFiles) {
        super(parent, modal);
        // With true, a folder named like a required file counts as missing. With false, a plain
        // file does.
        this.requiredCheck = requiredAreFiles ? File::isFile : File::isDirectory;
        initComponents();
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
        // A longer message widens the label, so the window is packed again and re-centred on its
        // parent.
        pack();
        setLocationRelativeTo(getParent());
    }

    public void setRequiredFiles(String... names) {
        // The array is kept as given. A call with no arguments leaves nothing required.
        this.requiredFiles = names;
    }

    public String getFolder() {
        return folder;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        messageLabel = new JLabel();
        folderField = new JTextField();
        browseButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Selecione a pasta");
        setResizable(false);

        messageLabel.setText("Informe o caminho da pasta:");
        messageLabel.setName("message");

        folderField.setName("folder");

        browseButton.setText("...");
        browseButton.setName("browse");
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onBrowseClicked(evt);
            }
        });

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
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(messageLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(folderField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseButton))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(messageLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(folderField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseButton))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(getParent());
    }// </editor-fold>//GEN-END:initComponents

    private void onBrowseClicked(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        // Only directories can be picked, since the result is the folder the required names are
        // looked up in.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The absolute path overwrites the text field. Cancelling the chooser leaves the field
            // as it was.
            folderField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    private void onOkClicked(ActionEvent evt) {
        // The text is used exactly as typed, without trimming.
        String path = folderField.getText();
        // Collects the names that fail the check, in the order given. Example: with "app.jar" and
        // "lib" required, requiredAreFiles true, and lib being a folder, lib fails isFile, so
        // missing is [lib].
        List<String> missing = Arrays.stream(requiredFiles)
                .filter((name) -> !requiredCheck.test(new File(path, name)))
                .collect(Collectors.toList());
        if (!missing.isEmpty()) {
            // The failing names are joined with a comma and a space, for example "A pasta
            // informada não contém: lib, conf".
            JOptionPane.showMessageDialog(this, "A pasta informada não contém: " + String.join(", ", missing),
                    "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // folder is assigned only after every required name has passed.
        folder = path;
        dispose();
    }

    private void onCancelClicked(ActionEvent evt) {
        // folder keeps its null value.
        dispose();
    }

    private JButton browseButton;
    private JButton cancelButton;
    private JTextField folderField;
    private JLabel messageLabel;
    private JButton okButton;
    // End of variables declaration//GEN-END:variables
}
