/*
 * Shows a modal help window that reads an HTML resource into a read-only editor pane inside a
 * scroll pane, closed by its button or the Escape key. The constructor builds the layout, loads
 * the content, packs and centres, then resizes the window to the content's measured size. It loads
 * before resizing because that size is measured from the loaded HTML.
 */
package app.support;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Janela de ajuda
 */
public class HelpDialog extends JDialog {

    private final JEditorPane editorPane = new JEditorPane();
    private final JScrollPane scrollPane;

    /**
     * Chama a janela de ajuda
     *
     * @param parent Janela mãe
     * @param htmlFilePath Caminho do arquivo com o conteúdo
     */
    public HelpDialog(Window parent, String htmlFilePath) {
        // APPLICATION_MODAL makes setVisible(true) block the caller and all other application
        // windows until dispose runs.
        super(parent, "Ajuda", Dialog.ModalityType.APPLICATION_MODAL);

        // Set before setText so the text is parsed as HTML rather than shown as markup.
        this.editorPane.setContentType("text/html");
        this.editorPane.setEditable(false);

        this.scrollPane = new JScrollPane(this.editorPane);
        super.add(this.scrollPane, BorderLayout.CENTER);

        JButton proceedButton = new JButton("Prosseguir");

        proceedButton.addActionListener(event -> dispose());

        JPanel buttonPanel = new JPanel();

        buttonPanel.add(proceedButton);

        super.add(buttonPanel, BorderLayout.SOUTH);

        loadContent(htmlFilePath);

        super.pack();
        super.setLocationRelativeTo(parent);

        // Runs after pack and replaces the packed size; after a failed load it sizes to the error
        // page.
        fitWindowToContent();
        bindEscapeKey();

        // The leading slash resolves from the classpath root, while loadContent's class loader
        // lookup takes paths without one.
        super.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/imagens/main.png")));
    }

    private void loadContent(String htmlFilePath) {
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(htmlFilePath)) {
            // A missing resource gives null, turned into an IOException so the catch shows the
            // error page.
            if (inputStream == null) {
                throw new IOException("Arquivo não encontrado: " + htmlFilePath);
            }

            String content = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).lines()
                    .collect(Collectors.joining("\n"));

            this.editorPane.setText(content);

            // Deferred to the event queue so the scroll to the top happens after the new text is
            // laid out.
            SwingUtilities.invokeLater(() -> {
                JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();

                verticalScrollBar.setValue(verticalScrollBar.getMinimum());
            });
        } catch (IOException e) {
            this.editorPane.setText("<html><body><h1>Erro ao carregar o conteúdo</h1><p>Não foi possível carregar o arquivo HTML.</p></body></html>");
        }
    }

    private void fitWindowToContent() {
        // Gives the pane a fixed size before its preferred size is read.
        this.editorPane.setSize(new Dimension(400, 300));

        Dimension preferredSize = this.editorPane.getPreferredSize();
        Window window = SwingUtilities.getWindowAncestor(editorPane);

        if (window != null) {
            // Example: preferred 600x900 becomes 650x950, kept on a 1920x1040 usable area; a
            // 1200-high page would be capped at 1040.
            int newWidth = preferredSize.width + 50;
            int newHeight = preferredSize.height + 50;
            Rectangle screenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

            int screenWidth = screenBounds.width;
            int screenHeight = screenBounds.height;

            newWidth = Math.min(newWidth, screenWidth);
            newHeight = Math.min(newHeight, screenHeight);

            window.setSize(newWidth, newHeight);
            window.setLocationRelativeTo(null);
        }
    }

    private void bindEscapeKey() {
        Action closeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };

        String key = "ESCAPE";

        // WHEN_IN_FOCUSED_WINDOW fires whichever component has focus; the string only links the
        // input map entry to the action.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), key);
        getRootPane().getActionMap().put(key, closeAction);
    }
}
