/*
 * Main window where the user picks a system and a database before starting an export run by
 * ExtractionLauncher. main checks that two DLLs exist in the working directory and loads them,
 * sets the FlatLaf look and feel, then shows the help dialog and, once it closes, this frame. The
 * constructor fills the system box from ConcorrentesEnum, and each change to it refills the
 * database box from the controller's drivers. The start button hands control to the controller,
 * which gets this frame and can read both boxes through their getters.
 */
package view;

import app.export.ExtractionLauncher;
import app.support.HelpDialog;

import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;

import enu.ConcorrentesEnum;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ViewMain extends JFrame {

    /**
     * Cria a nova janela do formulário
     */
    public ViewMain() {
        // Order matters: the controller must exist before loadSystems, because adding the first
        // item to the empty system box selects it and fires onSystemChanged, which calls the
        // controller.
        initComponents();

        this.controller = new ExtractionLauncher(this);

        loadSystems();
    }

    private final ExtractionLauncher controller;

    private void loadSystems() {
        List<ConcorrentesEnum> list = Arrays.asList(ConcorrentesEnum.values());

        // Arrays.asList is backed by the values array, so it can be sorted in place; the order is
        // case-sensitive by name, so "SCI_Visual" comes before "Sibrax" because 'C' sorts before
        // 'i'.
        Collections.sort(list, Comparator.comparing(Enum::name));

        list.forEach((nome) -> {
            // Underscores become spaces only in the displayed text, so "Mario_Monteiro" shows as
            // "Mario Monteiro"; the box holds strings, not enum constants.
            this.systemComboBox.addItem(nome.name().replaceAll("_", " "));
        });
    }

    private void loadDatabases() {
        // Cleared first so each system change replaces the list instead of appending to it.
        this.databaseComboBox.removeAllItems();
        // With no drivers for the current system the box is left empty and disabled.
        this.databaseComboBox.setEnabled(!this.controller.driversFor().isEmpty());

        this.controller.driversFor().forEach((nome) -> {
            // Each item is the driver constant's name as written.
            this.databaseComboBox.addItem(nome.name());
        });

    }

    public JComboBox<String> getSystemComboBox() {
        return systemComboBox;
    }

    public JComboBox<String> getDatabaseComboBox() {
        return databaseComboBox;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        borderPanel = new JPanel();
        systemComboBox = new JComboBox<>();
        systemLabel = new JLabel();
        databaseComboBox = new JComboBox<>();
        databaseLabel = new JLabel();
        startButton = new JButton();

        // Closing this frame ends the JVM.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Utilitário ETL - Exemplo Sistemas v1.3.3");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/imagens/main.png")));
        setResizable(false);

        borderPanel.setBorder(BorderFactory.createTitledBorder("Selecione o concorrente e o banco de dados:"));

        systemComboBox.setFocusable(false);
        // Fires on every selection change, including the one caused by the first addItem during
        // loadSystems.
        systemComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSystemChanged(evt);
            }
        });

        systemLabel.setText("Sistema:");

        databaseComboBox.setFocusable(false);

        databaseLabel.setText("Banco:");

        startButton.setText("Iniciar");
        startButton.setFocusable(false);
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onStartClicked(evt);
            }
        });

        GroupLayout borderPanelLayout = new GroupLayout(borderPanel);
        borderPanel.setLayout(borderPanelLayout);
        // Labels share one column and the boxes another; the database box is fixed at 180 pixels,
        // and the 90-pixel start button is pushed to the right by a stretchable gap.
        borderPanelLayout.setHorizontalGroup(
            borderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(borderPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(borderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(borderPanelLayout.createSequentialGroup()
                        .addGroup(borderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(systemLabel)
                            .addComponent(databaseLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(borderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(systemComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(borderPanelLayout.createSequentialGroup()
                                .addComponent(databaseComboBox, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addGroup(GroupLayout.Alignment.TRAILING, borderPanelLayout.createSequentialGroup()
                        .addGap(0, 248, Short.MAX_VALUE)
                        .addComponent(startButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Each label sits on its box's baseline, and a gap of at least 36 pixels separates the
        // database row from the start button.
        borderPanelLayout.setVerticalGroup(
            borderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(borderPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(borderPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(systemComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(systemLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(borderPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(databaseComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(databaseLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 36, Short.MAX_VALUE)
                .addComponent(startButton)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(borderPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(borderPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Packs before centring so the computed size is used to place the frame.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void onStartClicked(ActionEvent evt) {
        this.controller.start();
    }

    private void onSystemChanged(ActionEvent evt) {
        this.loadDatabases();
    }

    /**
     * Chama a janela do formulário principal
     *
     * @param args
     */
    public static void main(String args[]) {
        // Paths are joined with a backslash onto the working directory, so both DLLs must sit in
        // the folder the program is started from.
        String dllJdbc = String.join("\\", System.getProperty("user.dir"), "dbjdbc17.dll");
        String dllOdbc = String.join("\\", System.getProperty("user.dir"), "dbjodbc17.dll");

        // The stream handles one path at a time: for the first DLL that is missing it shows an
        // error and exits with status 0, so at most one message is shown and System.load is never
        // reached.
        Arrays.asList(dllJdbc, dllOdbc)
                .stream()
                .map((path) -> {
                    return new File(path);
                })
                .filter((file) -> {
                    return !file.exists();
                })
                .map((file) -> {
                    JOptionPane.showMessageDialog(null, String.format("Não encontrada DLL: %s", file.getName()), "Erro", JOptionPane.ERROR_MESSAGE);

                    return file;
                })
                .forEachOrdered((_item) -> {
                    System.exit(0);
                });

        // System.load needs an absolute path, which joining onto user.dir provides.
        System.load(dllJdbc);
        System.load(dllOdbc);

        try {
            // Set before any window is created so both windows use FlatLaf; if it fails, the error
            // is logged and the default look and feel stays.
            FlatLaf.setUseNativeWindowDecorations(false);
            UIManager.setLookAndFeel(new FlatLightLaf());
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(ExtractionLauncher.class.getName()).log(Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        EventQueue.invokeLater(() -> {
            // The help dialog is modal with no parent, so this call blocks until the user closes
            // it, and only then is the main frame built and shown.
            new HelpDialog(null, "util/Help.html").setVisible(true);
            new ViewMain().setVisible(true);
        });
    }

    /**
     * Assigned in initComponents, so they are set before the constructor uses them.
     */
    private JPanel borderPanel;
    private JComboBox<String> databaseComboBox;
    private JLabel databaseLabel;
    private JButton startButton;
    private JComboBox<String> systemComboBox;
    private JLabel systemLabel;
    // End of variables declaration//GEN-END:variables
}
