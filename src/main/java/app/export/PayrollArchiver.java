/*
 * Gathers a Windows folder's payroll data files and packs them into an archive, reporting progress
 * through the inherited view. run fills the inherited files list first, then compresses it. Fixed
 * company-level paths come first, then matching files from each company subfolder of COMUM and
 * FOLHA. Archive entries keep their paths relative to the chosen folder. An IOException closes the
 * archive and shows an error dialog.
 */
package app.export;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

public class PayrollArchiver extends ExportTask {	
	
	//construtor padrao
	public PayrollArchiver(String folder) {
		super(folder);
	}
	
	//executa a logica
	@Override
	public void run() {
		try {
			//localiza os arquivos
			view.start();
			
			//arquivos de empresa
			addCompanyFiles();
			
			//arquivo do COMUM e FOLHA
			files.addAll(collectFiles("COMUM", Arrays.asList("SociosEmpresa.Dat")));
			// A missing COMUM or FOLHA folder makes newDirectoryStream throw, which ends in the
			// catch below.
			files.addAll(collectFiles("FOLHA", Arrays.asList(
				"Assalariados.Dat", "AssalariadosHistoricos.Dat",
				"ESocialEnvioTabelasHistoricoProducao.Dat")));
			
			//compacta os arquivos
			view.setMessage("Compactando... Por favor, aguarde!");
			// Set only once the list is complete, so the maximum matches one step per file.
			view.setMaximum(files.size());
			compressFiles();
			
			//finaliza a logica
			view.finish();
		}
		catch(IOException e1) {
			ExportTask.closeArchiveQuietly();
			JOptionPane.showMessageDialog(view, e1, "ERRO", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	//adiciona os arquivos de empresa
	private void addCompanyFiles() {
		// Unlike collectFiles, these paths are added without checking that they exist.
		files.add(String.format("%s\\Empresas.Dat", folder));
		files.add(String.format("%s\\FOLHA\\Funcoes.Dat", folder));
		files.add(String.format("%s\\COMUM\\PessoasComplementos.Dat", folder));
		files.add(String.format("%s\\FOLHA\\Sindicatos.Dat", folder));
		files.add(String.format("%s\\COMUM\\Socios.Dat", folder));
		files.add(String.format("%s\\FOLHA\\Horarios.INI", folder));
	}
	
	//coleta os arquivos das subpastas de cada empresa
	private List<String> collectFiles(String folderInter, List<String> filter) throws IOException {
		List<String> files = new ArrayList<>();
		Path caminho = Paths.get(String.join("\\", folder, folderInter));
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(caminho)) {
			for (Path entrada: stream) {
				if (Files.isDirectory(entrada)) {
					// Only direct subfolders are scanned, and each filter name is kept only if it
					// is a regular file there, e.g. FOLHA\E01\Assalariados.Dat.
					filter.forEach(fileStr -> {
						File file = new File(String.join("\\", entrada.toString(), fileStr));
						if(file.isFile()) {
							files.add(file.toString());
						}
					});
				}
			}
		}
		return files;
	}

	//compacta os arquivos
	private void compressFiles() throws IOException {
		for(String file : files) {
			// With folder C:\MMC, C:\MMC\FOLHA\Funcoes.Dat is stored as FOLHA\Funcoes.Dat.
			String newPathFile = file.replace(String.format("%s\\", folder), "");
			compressor.addFileAs(newPathFile, new File(file), view);
		}
		compressor.close();
	}
}
