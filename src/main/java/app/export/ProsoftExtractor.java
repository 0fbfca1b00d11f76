package app.export;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import app.support.AppConfig;
import app.support.ExportUtils;
import view.dialog.ProsoftConnectionDialog;
import view.dialog.ProsoftUserCodeDialog;

/**
 * Collects data files under the chosen folder and its sibling install folder, runs an optional SQL
 * export, dumps the company file with an external command, packs everything, then shows
 * instructions for exporting employees.
 */
public class ProsoftExtractor extends ExportTask {
	
	//construtor padrao
	public ProsoftExtractor(String folderProemp) {
		super(folderProemp);
	}

	//executa a logica
	@Override
	public void run() {
		try {
			//localiza os arquivos
			ExportUtils.deleteFolder(outputDir);
			view.setMessage("Localizando os arquivos... Por favor, aguarde!");
			files.addAll(findBankFiles());
			files.addAll(findPayrollFiles());
			files.addAll(findGpsFiles());
			files.addAll(findGprFiles());
			files.addAll(findCtbFiles());
			files.addAll(findAutonomosFiles());
			files.addAll(findGpsmFiles());
			
			//exporta os dados do eSocial
			view.setMessage("Extraindo dados do eSocial!");
			
			//obtem o nome da maquina
			String hostName = "localhost";
			// If the local host name cannot be resolved, "localhost" is kept.
			try {
				InetAddress endereco = InetAddress.getLocalHost();
				hostName = endereco.getHostName();
			}
			catch(UnknownHostException e1) {}
			
			//executa a logica de extracao
			ProsoftConnectionDialog sqlDialog = new ProsoftConnectionDialog(view, true);
			// The default server is a named instance on this machine, in host\instance form.
			sqlDialog.setDefaults(String.format("%s\\WOLTERSKLUWER", hostName), 1433, 
				"prosoft", "sa", "q1w2e3r4@");
			sqlDialog.setEditable(false);
			sqlDialog.setVisible(true);
			// Without a connection the SQL step is skipped and the file packing still runs.
			if(sqlDialog.getConnection() != null) {
				//executa a extracao
				SqlResultExporter generic = new SqlResultExporter(sqlDialog.getConnection(), 
					true, "", "sql/prosoft/");
				generic.setCompress(false);
				generic.start();
				// join blocks until the SQL export thread ends, so packing starts after it. An
				// interrupt here is handled by the catch below.
				generic.join(); //aguarda a conclusao
			}
			
			//exporta os dados usando o Butil
			view.resetProcessed();
			// Progress is reset and sized to the number of files found above.
			view.setMaximum(files.size());
			view.setMessage("Compactando... Por favor, aguarde!");
			runButilExport();
			
			//compacta os arquivos encontrados
			packageFiles();
			
			//tenta rodar a janela de Script
			if(openPrgScriptWindow()) {
				showScriptInstructions();
			}
			else {
				//instrucoes para exportar os dados
				showExportInstructions();
			}
			
			//finaliza a logica
			ExportUtils.deleteFolder(outputDir);
			view.finish();
		}
		catch(IOException | InterruptedException e1) {
			ExportTask.closeArchiveQuietly();
			JOptionPane.showMessageDialog(view, e1, "ERRO", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	//encontra arquivos bancarios
	public List<String> findBankFiles() {
		// The bank files sit beside the chosen folder, not under it. For C:\P\ProEmp00 this is
		// C:\P\Prosoft.Win\PrGeral\Arquivos. A folder with no parent makes getParent return null
		// and throws.
		String folderProsoftWin = Paths.get(folder).getParent().toString();
		folderProsoftWin += "\\Prosoft.Win\\PrGeral\\Arquivos";
		
		//filtra e coleta os arquivos
		List<String> filter = Arrays.asList("prgbanco.btr", "prgagencia.btr");
		return listMatchingFiles(folderProsoftWin, filter);
	}
	
	//encontra os arquivos de folha
	public List<String> findPayrollFiles() throws IOException {
		List<String> filesCopy = new ArrayList<>();
		
		//coleta primeiro e filtra
		List<String> filter = Arrays.asList("prgcontador.btr", "prgsindp.btr");
		filesCopy.addAll(listMatchingFiles(folder, filter));
		// String.matches must match the whole name, e.g. PRGAREA01.BTR.
		filesCopy.addAll(listFilesByRegex(folder, "PRGAREA.*\\.BTR"));
		
		return filesCopy;
	}  
	
	//encontra os arquivos de GPS
	public List<String> findGpsFiles() throws IOException {
		String folderGPS = String.join("\\", folder, "GPS");
		List<String> filesCopy = new ArrayList<>();
		List<String> filter = Arrays.asList("gpsfunc01.btr", 
			"gpsfunc03.btr", "gpsfunc04.btr",
			"gpsfunc05.btr", "gpsmotalt.btr", 
			"gpssinde.btr", "gpsjornsemanal.btr", 
			"gpsintervalo.btr", "gpshorario.btr", 
			"gpsjornada.btr", "gpsfunccompl.btr", 
			"gpstaboco.btr", "gpsevent.btr",
			"gpstitfin.btr", "gpsfunc04compl.btr");
		filesCopy.addAll(listMatchingFiles(folderGPS, filter));
		filesCopy.addAll(listFilesByRegex(folderGPS, "GPSCS.*\\.BTR"));
		return filesCopy;
	}
	
	//encontra os arquivos de GPR
	public List<String> findGprFiles() {
		String folderGPR = String.join("\\", folder, "GPR");
		List<String> filter = Arrays.asList("gprsocios.btr", "gprsocioscompl.btr");
		return listMatchingFiles(folderGPR, filter);
	}
	
	//encontra os arquivos de autonomos
	public List<String> findAutonomosFiles() {
		String folderAUT = String.join("\\", folder, "AUT");
		List<String> filter = Arrays.asList("autonomos.btr", "autonomoscompl.btr");
		return listMatchingFiles(folderAUT, filter);
	}
	
	//encontra os arquivos de contabil
	public List<String> findCtbFiles() throws IOException {
		String folderCTB = String.join("\\", folder, "CTB");
		return listFilesByRegex(folderCTB, "CTBCUSTO.*\\.BTR");
	}
	
	//encontra os arquivos do movimento mensal
	public List<String> findGpsmFiles() {
		// Scans the current year and the three before it, 4 × 12 = 48 candidate names. Only files
		// that exist are kept.
		int currentYear = Year.now().getValue();
		List<String> filesCopy = new ArrayList<>();
		
		//nome padrao GPSERECMMAAAA
		//um range de 3 anos atras
		for(int year = currentYear - 3; year <= currentYear; year++) {
			String pathYear = String.join("\\", folder, "GPSM" + year);
			for(int month = 1; month <= 12; month++) {
				//cria o nome padrao
				String fileName = "GPSEREC";
				// The month is zero-padded to two digits. Month 3 gives GPSEREC03, then the
				// four-digit year, then .BTR, inside folder GPSM followed by that year.
				if(month < 10) {
					fileName += "0";
				}
				fileName += month;
				fileName += year;
				fileName += ".BTR";
				
				//checa se o arquivo existe
				String pathFile = String.join("\\", pathYear, fileName);
				if(Files.exists(Paths.get(pathFile)))
					filesCopy.add(pathFile);
			}
		}
		
		return filesCopy;
	}
	
	//lista os arquivos dada a pasta
	private List<String> listMatchingFiles(String folder, List<String> filter) {
		List<String> found = new ArrayList<>();
		File[] filesList = new File(folder).listFiles();
		if(filesList != null) {
			for(File file : filesList) {
				// Filter names must be lowercase because only the file name is lowercased. The
				// returned path keeps the original case, and a missing folder yields an empty
				// list.
				if(file.isFile() && filter.contains(file.getName().toLowerCase())) {
					found.add(String.join("\\", folder, file.getName()));
				}
			}
		}
		return found;
	}
	
	//lista os arquivos filtrando por expressao regular
	private List<String> listFilesByRegex(String folder, String filter) throws IOException {
		List<String> filesFilter = new ArrayList<>();
		File[] filesList = new File(folder).listFiles();
		if(filesList != null) {
			for(File file : filesList) {
				//captura o nome e compara com o regex
				String fileName = file.getName().toUpperCase();
				// The name is uppercased before matching, so patterns must be uppercase. The
				// returned path carries the uppercased name.
				if(fileName.matches(filter)) {
					String fullPath = String.join("\\", folder, fileName);
					filesFilter.add(fullPath);
				}
			}
		}		
		return filesFilter;
	}
	
	//instrucoes de exportacao manual do Prosoft
	private void showExportInstructions() throws IOException {
		String sourcePath = "prosoft/relatorio/GPS012400103.DRL";
		// The report is copied into a relatorio folder under the working directory, which is
		// created if missing.
		String destinationPath = System.getProperty("user.dir") + "\\relatorio";
		if(!Files.exists(Paths.get(destinationPath))) {
			Files.createDirectories(Paths.get(destinationPath));
		}
		destinationPath += "\\GPS012400103.DRL";
		
		//copia o relatorio para a pasta do usuario
		ExportUtils.copyResource(sourcePath, destinationPath);
		
		//cria a mensagem
		String message = "Siga os passos abaixo para exportar os funcionários:\n";
		message += "1. Copie o relatório gerado na pasta 'relatorio' do extrator para a pasta de relatórios "
			+ "do Prosoft(normalmente localizada em 'Prosoft.Win\\PcGold\\Gps\\Defrel').\n";
		message += "2. Exporte os funcionários usando o relatório com nome 'Funcionários completo'.\n";
		message += "3. Salve esse relatório com o nome 'funcionarios.txt'.\n";
		message += "4. Após finalizar a exportação dos funcionários remova o relatório do computador do cliente.\n";
		message += "5. Copie o arquivo 'funcionarios.txt' exportado e o arquivo 'extract.zip' gerado pelo utilitário para sua máquina.\n\n";
		
		message += "IMPORTANTE:\n";
		message += "Para realizar a exportação de todas as empresas com o relatório acima será preciso utilizar um "
			+ "usuário administrador com permissão total em todas as empresas do sistema Prosoft.\n";
		message += "Caso contrário a opção 'Selecionado' da tela de relatórios irá ficar marcada como "
			+ "'Não' e não poderá ser exportado o relatório de todas as empresas de uma única vez.\n\n";
		
		message += "OBS: A exportação do relatório pode levar bastante tempo dependendo da quantidade de "
			+ "funcionários, a média de tempo é em torno de 20 minutos a \n"
			+ "cada 500 funcionários. Se possível avaliar com o cliente se o mesmo deseja somente os funcionários "
			+ "ativos na conversão, pois aplicando o filtro de  \n"
			+ "ativos ao relatório o tempo de geração do mesmo irá diminuir.";
		JOptionPane.showMessageDialog(view, message, "INFO", JOptionPane.INFORMATION_MESSAGE);
	}
	
	//executa o Butil para exportar os dados
	private void runButilExport() throws IOException, InterruptedException {
		//exporta primeiro o arquivo das empresas
		for(String fileStr : Arrays.asList(String.join("\\", folder, "PRGEMPRESAS.BTR"))) {
			//le o nome do arquivo
			String fileName = ExportUtils.getFileName(fileStr);
			String outputFile = String.join("\\", outputDir, 
				fileName.replace(".BTR", ".txt"));
			//cria o arquivo primeiro e coloca o command
			ExportUtils.createFile(outputFile);
			ProcessBuilder binary = new ProcessBuilder();
			// The output file is created before the command runs, e.g. PRGEMPRESAS.BTR becomes
			// PRGEMPRESAS.txt in the temp folder. The replace is case-sensitive. The dump is waited
			// for, so packing reads it whole, and butil.exe is looked up by name.
			binary.command("butil.exe", "-save", fileStr, outputFile);
			binary.start().waitFor();
		}
	}
	
	//compacta os arquivos
	private void packageFiles() throws IOException {
		//arquivos dos dados
		for(String fileStr : files) {
			File file = new File(fileStr);
			compressor.addFile(file, view);
		}
		
		//salva os arquivos SQL
		File folderSQLs = new File(outputDir);
		// When the temp folder exists, its contents are added through addFolder. Otherwise the
		// compressor is closed directly.
		if(folderSQLs.isDirectory()) {
			compressor.addFolder(outputDir, view);
		}
		else {
			//salva o resultado
			compressor.close();
		}
	}
	
	//instrucoes para exportar por script
	private void showScriptInstructions() throws IOException {
		//cria a pasta de script primeiro
		String destinationPath = String.join("\\", AppConfig.rootFolder, "script_funcionario");
		if(!Files.exists(Paths.get(destinationPath))) {
			Files.createDirectories(Paths.get(destinationPath));
		}
		
		//copia os scripts para a pasta do script de funcionario.txt
		ExportUtils.copyResource("prosoft/scripts/EXP_DADOS1.SCP", 
			String.format("%s\\EXP_DADOS1.SCP", destinationPath));
		ExportUtils.copyResource("prosoft/scripts/EXP_DADOS3.SCP", 
			String.format("%s\\EXP_DADOS3.SCP", destinationPath));
		
		//cria a mensagem informativa
		String message = "Para esse cliente ainda está disponível o utilitário "
			+ "de execução de Scripts. Nesse caso a extração dos funcionários pode "
			+ "ser feita via Script seguindo \n";
		message += "os passos abaixo:\n";
		message += "1. O Script para extração dos funcionários está na pasta "
			+ "'script_funcionario' gerada.\n";
		message += "2. Na janela de Script que está aberta executar o script "
			+ "de funcionários.\n";
		message += "3. Copie o arquivo 'funcionarios.txt' gerado pelo Script "
			+ "e o arquivo 'extract.zip' gerado pelo utilitário para sua máquina.";
		
		//mostra a caixa de dialogo
		JOptionPane.showMessageDialog(view, message, "INFO", 
			JOptionPane.INFORMATION_MESSAGE);
	}
	
	//tenta rodar a janela de Script do Prosoft
	private boolean openPrgScriptWindow() throws UnknownHostException, IOException {
		// Returns true only when the executable exists, a user code is given, the process is alive
		// right after start and the user answers Yes. Any other outcome makes run show the manual
		// report instructions.
		boolean result = false;
		
		//monta o caminho do PRGSCRIPT.EXE
		String exePath = Paths.get(folder).getParent().toString();
		exePath += "\\Prosoft.Win\\PrGeral\\PRGSCRIPT.EXE";
		
		//checa se o arquivo EXE existe
		if(Files.exists(Paths.get(exePath))) {
			String machineName = InetAddress.getLocalHost().getHostName();
			ProsoftUserCodeDialog dialog = new ProsoftUserCodeDialog(view, true);
			dialog.setVisible(true);
			
			//abre a janela de scripts do Prosoft
			if(dialog.getUserCode() != null) {
				//codigo do usuario informado
				String userCode = dialog.getUserCode();
				// All values are passed as one comma-separated argument. For user code 7 on
				// machine PC1 it reads
				// PrGeral,7,1,PPROEMP00,PPROEMP00,0000000000000039,PC1,PC1,4321.
				String arguments = "PrGeral," + userCode +
					",1,PPROEMP00,PPROEMP00,0000000000000039," +
					machineName + "," + machineName + ",4321";
				
				//ProcessBuilder serve para rodar o executavel com seus argumentos
				ProcessBuilder binary = new ProcessBuilder();
				binary.command(exePath, arguments);
				Process process = binary.start();
				
				//verifica se o aplicativo foi aberto e pergunta ao usuario
				if(process.isAlive()) {
					int response = JOptionPane.showConfirmDialog(view, 
						"A janela de Scripts do sistema Prosoft foi aberta corretamente?");
					if(response == JOptionPane.YES_OPTION) {
						result = true;
					}
				}
			}
			else {
				// Without a user code the method returns false, so the report instructions are
				// shown.
				String message = "Não foi informado nenhum código de usuário, "
					+ "gerando relatório para extração de funcionários!";
				JOptionPane.showMessageDialog(view, message, "Dados insuficientes", 
					JOptionPane.ERROR_MESSAGE);
			}
		}
		
		//verifica o resultado
		return result;
	}
}
