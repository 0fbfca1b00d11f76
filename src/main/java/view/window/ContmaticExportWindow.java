/*
 * Shows one row per company folder under the Empresas subfolder of the given folder, each row with
 * a tick box, and starts an archive of the ticked companies. The constructor builds the table
 * model first, marks column 0 as a check-box column, then loads the rows, so loading depends on
 * the model set in initComponents. Export reads the ticks back from the same model and hands the
 * folder and the ticked names to a BtrArchiver thread. It then closes the window without waiting
 * for that thread.
 */
package view.window;

import app.export.BtrArchiver;
import app.ui.StripedJTable;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the company folders of Phoenix\Empresas to tick the ones to export.
 */
public class ContmaticExportWindow extends JFrame {

    /**
     * The root folder: Empresas is looked up under it, and BtrArchiver receives the same path.
     */
    private final String folderPhoenix;

    /**
     * Cria a janela de seleção das empresas
     */
    public ContmaticExportWindow(String folderPhoenix) {
        this.folderPhoenix = folderPhoenix;
        initComponents();
        // Runs after initComponents, because the table and its model exist only from then on. It
        // runs before loadCompanies, so rows are added to a table already set up.
        StripedJTable.setCheckBoxColumn(companyTable, 0);
        loadCompanies();
    }

    private void loadCompanies() {
        // Each direct subfolder of Empresas is one company, named by its folder.
        File[] folders = new File(folderPhoenix, "Empresas").listFiles(File::isDirectory);
        // Names compare as strings, so folders "2" and "10" are listed as "10" then "2".
        Arrays.sort(folders, Comparator.comparing(File::getName));
        for (File companyFolder : folders) {
            // Every row starts unticked. Column 1 holds the folder name exactly as on disk, which
            // is what export passes on.
            companyTable.addRow(new Object[]{false, companyFolder.getName()});
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new JScrollPane();
        companyTable = new StripedJTable();
        exportButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Contmatic - Selecione as empresas");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/imagens/main.png")));

        companyTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "", "Empresa"
            }
        ) {
            // Giving column 0 the class Boolean makes the table draw and edit it as a check box.
            Class<?>[] types = new Class<?> [] {
                Boolean.class, String.class
            };
            // Only the tick column can be edited; the company names are read-only.
            boolean[] canEdit = new boolean [] {
                true, false
            };

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        companyTable.setName("table");
        scrollPane.setViewportView(companyTable);
        if (companyTable.getColumnModel().getColumnCount() > 0) {
            // Keeps the tick column narrow so the name column takes the rest of the width.
            companyTable.getColumnModel().getColumn(0).setMaxWidth(40);
        }

        exportButton.setText("Exportar");
        exportButton.setName("export");
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onExportClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addComponent(exportButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(exportButton)
                .addContainerGap())
        );

        pack();
        // Null centres the window on the screen.
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void onExportClicked(ActionEvent evt) {
        DefaultTableModel model = (DefaultTableModel) companyTable.getModel();
        List<String> companies = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++) {
            // Boolean.TRUE.equals treats a null or false cell as unticked.
            if (Boolean.TRUE.equals(model.getValueAt(row, 0))) {
                companies.add((String) model.getValueAt(row, 1));
            }
        }
        // With nothing ticked, the window stays open and no export starts.
        if (companies.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Marque ao menos uma empresa para exportar.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The archiver runs on its own thread after start. The window closes at once, and the
        // archiver's own messages report the result.
        new BtrArchiver(folderPhoenix, companies).start();
        dispose();
    }

    private StripedJTable companyTable;
    private JButton exportButton;
    private JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables
}
