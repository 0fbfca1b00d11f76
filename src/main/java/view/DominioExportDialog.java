/*
 * Shows the companies of the database in a table with a tick column and, when the export button is
 * pressed, hands the ticked company codes to a SqlQueryExporter, starts it and closes itself. The
 * constructor fills the table once, so later changes in the database are not seen until a new
 * dialog is opened. The same connection is used both to list the companies and for the export. The
 * dialog itself never closes it.
 */
package view;

import app.export.SqlQueryExporter;
import app.ui.FilterJXTable;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.stream.Collectors;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the companies of the database to tick the ones to export.
 */
public class DominioExportDialog extends JDialog {

    /**
     * Kept for loadCompanies and then passed on to the exporter. This class never closes it.
     */
    private final Connection connection;

    /**
     * Cria a dialog de seleção das empresas
     */
    public DominioExportDialog(Frame parent, boolean modal, Connection connection) {
        super(parent, modal);
        this.connection = connection;
        // Order matters: initComponents creates companyTable, and both the tick-column setup and
        // loadCompanies need it to exist.
        initComponents();
        FilterJXTable.setCheckBoxColumn(companyTable, 0);
        loadCompanies();
    }

    private void loadCompanies() {
        String sql = "SELECT codi_emp, nome_emp FROM bethadba.geempre ORDER BY codi_emp";
        try (Statement state = connection.createStatement(); ResultSet rs = state.executeQuery(sql)) {
            while (rs.next()) {
                // Rows come in codi_emp order, and each starts unticked with false in column 0,
                // which matches the Boolean class declared for that column.
                companyTable.addRow(new Object[]{false, rs.getString("codi_emp"), rs.getString("nome_emp")});
            }
        } catch (SQLException ex) {
            // On a query error the message is shown and the dialog stays open with whichever rows
            // were added before the failure, possibly none.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new JScrollPane();
        companyTable = new FilterJXTable();
        exportButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Domínio - Selecione as empresas");

        companyTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "", "Código", "Nome"
            }
        ) {
            // Column 0 is Boolean and is the only editable column, so the tick is the only value
            // the user can change. Code and name stay read-only.
            Class<?>[] types = new Class<?> [] {
                Boolean.class, String.class, String.class
            };
            boolean[] canEdit = new boolean [] {
                true, false, false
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
            // Caps the tick column at 40 pixels and the code column at 80, so the name column
            // takes the rest of the width.
            companyTable.getColumnModel().getColumn(0).setMaxWidth(40);
            companyTable.getColumnModel().getColumn(1).setMaxWidth(80);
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
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(exportButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(exportButton)
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(getParent());
    }// </editor-fold>//GEN-END:initComponents

    private void onExportClicked(ActionEvent evt) {
        // Ticks are read from the model, so rows hidden by the filter still count.
        String companies = companyTable.getAllRows().stream()
                .filter((row) -> Boolean.TRUE.equals(row[0]))
                .map((row) -> (String) row[1])
                .collect(Collectors.joining(","));
        // companies joins the ticked codes with commas. For example, ticking the rows with codes 1
        // and 5 gives "1,5". An empty string means nothing was ticked, so a warning is shown and
        // no export starts.
        if (companies.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Marque ao menos uma empresa para exportar.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        new SqlQueryExporter(connection, true, "", "sql/dominio/", companies).start();
        // The dialog is disposed right after start returns, without waiting for the export to
        // finish.
        dispose();
    }

    private FilterJXTable companyTable;
    private JButton exportButton;
    private JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables
}
