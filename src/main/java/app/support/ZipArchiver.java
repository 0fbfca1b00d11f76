package app.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import view.ExportProgressFrame;

/**
 * Processo para realizar a compactação dos arquivos gerados
 */
public class ZipArchiver {

    /**
     * Opened once per instance on AppConfig.zipFilePath. If opening fails, the error is logged,
     * this stays null and every add or close throws openError.
     */
    private ZipOutputStream zipStream;
    private IOException openError;

    /**
     * One parameter set is shared by every entry. Each add overwrites the entry name, and the size
     * too when the method is STORE.
     */
    private final ZipParameters zipParameters = new ZipParameters();

    public ZipArchiver() {
        // Every entry is AES-encrypted with the password given to the stream, using faster,
        // lighter compression.
        this.zipParameters.setEncryptFiles(true);
        this.zipParameters.setCompressionLevel(CompressionLevel.FASTER);
        this.zipParameters.setEncryptionMethod(EncryptionMethod.AES);

        try {
            this.zipStream = new ZipOutputStream(new FileOutputStream(new File(AppConfig.zipFilePath)), "ZIP_PASSWORD_PLACEHOLDER".toCharArray());
        } catch (IOException ex) {
            Logger.getLogger(ZipArchiver.class.getName()).log(Level.SEVERE, null, ex);
            this.openError = ex;
        }
    }

    private ZipOutputStream stream() throws IOException {
        if (this.zipStream == null) {
            throw this.openError;
        }
        return this.zipStream;
    }

    /**
     * Adiciona um arquivo ao ZIP.<br>Importante: é preciso chamar o método
     * close para finalizar o zip.
     *
     * @param file Arquivo para ser adicionado ao ZIP
     * @param viewProcess Quadro de status
     * @throws IOException Se ocorrer um erro ao adicionar o arquivo
     */
    public void addFile(File file, ExportProgressFrame viewProcess) throws IOException {
        byte[] buff = new byte[4096];
        int readLen;

        viewProcess.updateStatus(String.format("Compactando arquivo: %s", file.getName()));

        // Only STORE needs the entry size up front. For any other method the size is left
        // untouched.
        if (this.zipParameters.getCompressionMethod() == CompressionMethod.STORE) {
            this.zipParameters.setEntrySize(file.length());
        }

        this.zipParameters.setFileNameInZip(file.getName());
        // putNextEntry reads the parameters at this moment, so the name must be set before the
        // call.
        stream().putNextEntry(this.zipParameters);

        try (InputStream inputStream = new FileInputStream(file)) {
            while ((readLen = inputStream.read(buff)) != -1) {
                this.zipStream.write(buff, 0, readLen);
            }
        }

        // The entry must be closed before the next putNextEntry, or the next entry cannot start
        // cleanly.
        this.zipStream.closeEntry();
    }

    /**
     * Adiciona um arquivo ao ZIP.<br>Importante: é preciso chamar o método
     * close para finalizar o zip.
     *
     * @param pathFile Caminho e nome do arquivo dentro do ZIP
     * @param file Arquivo para ser adicionado ao ZIP
     * @param viewProcess Quadro de status
     * @throws IOException Se ocorrer um erro ao adicionar o arquivo
     */
    public void addFileAs(String pathFile, File file, ExportProgressFrame viewProcess) throws IOException {
        byte[] buff = new byte[4096];
        int readLen;

        viewProcess.updateStatus(String.format("Compactando arquivo: %s", file.getName()));

        if (this.zipParameters.getCompressionMethod() == CompressionMethod.STORE) {
            this.zipParameters.setEntrySize(file.length());
        }

        // pathFile is used verbatim as the entry name, so it may carry folders inside the archive.
        this.zipParameters.setFileNameInZip(pathFile);
        stream().putNextEntry(this.zipParameters);

        try (InputStream inputStream = new FileInputStream(file)) {
            while ((readLen = inputStream.read(buff)) != -1) {
                this.zipStream.write(buff, 0, readLen);
            }
        }

        this.zipStream.closeEntry();
    }

    /**
     * Adiciona uma pasta com arquivos ao ZIP (Não adiciona subpastas)
     * <br>O ZIP é fechado ao final.
     *
     * @param folder Caminho da pasta com os arquivos
     * @param viewProcess Quadro de status
     * @throws IOException Se ocorrer um erro ao adicionar o arquivo
     */
    public void addFolder(String folder, ExportProgressFrame viewProcess) throws IOException {
        // listFiles returns null when folder is not a directory, and it returns files in no
        // guaranteed order.
        File[] files = new File(folder).listFiles();
        byte[] buff = new byte[4096];
        int readLen;

        viewProcess.setMessage("Compactando... Por favor, aguarde!");
        viewProcess.resetProcessed();
        // The progress total counts the listed subfolders too; each file added makes one
        // updateStatus call.
        viewProcess.setMaximum(files.length);

        // The try-with-resources closes the shared stream, which finishes the archive. No add call
        // can follow this method.
        try (ZipOutputStream zos = stream()) {
            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                }
                viewProcess.updateStatus(String.format("Compactando arquivo: %s", file.getName()));

                if (this.zipParameters.getCompressionMethod() == CompressionMethod.STORE) {
                    this.zipParameters.setEntrySize(file.length());
                }

                this.zipParameters.setFileNameInZip(file.getName());
                zos.putNextEntry(this.zipParameters);

                try (InputStream inputStream = new FileInputStream(file)) {
                    while ((readLen = inputStream.read(buff)) != -1) {
                        zos.write(buff, 0, readLen);
                    }
                }

                zos.closeEntry();
            }
        }
    }

    /**
     * Fecha o ZIP
     *
     * @throws IOException Se ocorrer um erro ao fechar o ZIP
     */
    public void close() throws IOException {
        // Closing writes the archive's central directory. Until then the file is not a complete
        // ZIP.
        stream().close();
    }
}
