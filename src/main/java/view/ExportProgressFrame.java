package view;

import java.awt.Toolkit;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

import app.support.AppConfig;

/**
 * Progress window of an export: a status text and a bar that counts the steps done.
 */
public class ExportProgressFrame extends JFrame {

    /**
     * Cria a janela de progresso
     */
    public ExportProgressFrame() {
        initComponents();
    }

    /**
     * Sets the end of the bar and starts the count again.
     */
    public void setMaximum(int maximum) {
        progressBar.setIndeterminate(false);
        progressBar.setMaximum(maximum);
        progressBar.setValue(0);
    }

    /**
     * Counts one step and shows its text.
     */
    public void updateStatus(String text) {
        progressBar.setIndeterminate(false);
        progressBar.setValue(progressBar.getValue() + 1);
        statusLabel.setText(text);
    }

    /**
     * Shows a text while no count runs.
     */
    public void setMessage(String text) {
        statusLabel.setText(text);
    }

    public void clearStatus() {
        statusLabel.setText(" ");
    }

    /**
     * The state at the start of an export, while the files are located.
     */
    public void start() {
        progressBar.setIndeterminate(true);
        setMessage("Localizando os arquivos... Por favor, aguarde!");
    }

    public void resetProcessed() {
        progressBar.setValue(0);
    }

    /**
     * Fills the bar, tells the user where the archive is and closes the window.
     */
    public void finish() {
        progressBar.setIndeterminate(false);
        progressBar.setValue(progressBar.getMaximum());
        statusLabel.setText("Extração finalizada!");
        JOptionPane.showMessageDialog(this, String.format("Extração finalizada!\nArquivo gerado: %s", AppConfig.zipFilePath),
                "Concluído", JOptionPane.INFORMATION_MESSAGE);
        dispose();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        statusLabel = new JLabel();
        progressBar = new JProgressBar();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Extraindo dados");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/imagens/main.png")));
        setResizable(false);

        statusLabel.setText("Aguarde...");

        progressBar.setStringPainted(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private JProgressBar progressBar;
    private JLabel statusLabel;
    // End of variables declaration//GEN-END:variables
}
