package app.export;

import enu.ConcorrentesEnum;
import enu.DriverEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import view.DominioExportDialog;
import view.ViewMain;
import view.dialog.DominioDialog;
import view.dialog.DriverConnectionDialog;
import view.dialog.FirebirdConnectionDialog;
import view.dialog.FolderPickerDialog;
import view.dialog.SibraxConnectionDialog;
import view.dialog.SqlServerConnectionDialog;
import view.window.ContmaticExportWindow;

/**
 * Turns the system and driver picked in the main view into the matching connection or folder
 * dialog and export task. The main view is disposed only after a dialog returns a connection or
 * folder, so a null result leaves it open and starts nothing.
 */
public class ExtractionLauncher {
	
	private final ViewMain view;
	
	//construtor padrao
	public ExtractionLauncher(ViewMain view) {
		this.view = view;
	}
	
	//inicia a extracao de acordo com o tipo de sistema
	public void start() {
		dispatchSystem();
	}
	
	//retorna os drivers disponiveis para o sistema selecionado
	public List<DriverEnum> driversFor() {
		//le o nome do sistema
		// Unknown combo text fails in valueOf, after spaces become underscores, and an empty
		// selection fails on toString.
		ConcorrentesEnum es = ConcorrentesEnum.valueOf(this.view.getSystemComboBox().getSelectedItem().toString()
			.replaceAll(" ", "_"));
		switch(es) {
			case Alterdata:
				return Arrays.asList(DriverEnum.PostgreSQL);
			case Protheus:
				return Arrays.asList(DriverEnum.SQLServer);
			case RM_Totvs:
				return Arrays.asList(DriverEnum.SQLServer);
			case Fortes:
				return Arrays.asList(DriverEnum.Firebird, DriverEnum.SQLServer);
			case Questor:
				return Arrays.asList(DriverEnum.Firebird, DriverEnum.PostgreSQL);
			case Mastermaq_Win:
				return Arrays.asList(DriverEnum.SQLServer);
			case Cuca_Fresca:
				return Arrays.asList(DriverEnum.PostgreSQL);
			case Consisanet:
				return Arrays.asList(DriverEnum.Firebird);
			case Sibrax:
				return Arrays.asList(DriverEnum.Firebird);
			// Any system not listed gets an empty, modifiable list. The lists above come from
			// Arrays.asList and are fixed-size.
			default:
				return new ArrayList<>();
		}
	}
	
	//faz o despacho para start
	private void dispatchSystem() {
		//le o nome do sistema
		String system = view.getSystemComboBox().getSelectedItem().toString().replaceAll(" ", "_");
		
		//le o nome do driver
		Object selObject = view.getDatabaseComboBox().getSelectedItem();
		// With no driver selected, Default is passed on. It matches none of the driver branches in
		// the per-system methods, so those methods then show nothing. Selected text must equal a
		// DriverEnum constant name, or valueOf throws.
		DriverEnum driver = DriverEnum.Default;
		if(selObject != null) {
			driver = DriverEnum.valueOf(selObject.toString());
		}
		
		// Systems whose method takes no driver ignore the driver choice and always use one fixed
		// connection type or a folder.
		ConcorrentesEnum es = ConcorrentesEnum.valueOf(system);
		switch(es) {
			case Alterdata:
				runAlterdata(driver);
				break;
			case Protheus:
				runProtheus();
				break;
			case RM_Totvs:
				runRmTotvs();
				break;
			case Fortes:
				runFortes(driver);
				break;
			case Questor:
				runQuestor(driver);
				break;
			case Mastermaq_Win:
				runMastermaqWin();
				break;
			case Cuca_Fresca:
				runCucaFresca();
				break;
			case Consisanet:
				runConsisanet();
				break;
			case Sibrax:
				runSibrax();
				break;
			case Contmatic:
				runContmatic();
				break;
			case VB_System:
				runVbSystem();
				break;
			case SCI_Visual:
				runSciVisual();
				break;
			case Mario_Monteiro:
				runMarioMonteiro();
				break;
			case Ecos_Sistemas:
				runEcosSistemas();
				break;
			case Nasajon:
				runNasajon();
				break;
			case Prosoft:
				runProsoft();
				break;
			case Dominio:
				runDominio();
			default:
				break;
		}
	}
	
	//executa Alterdata
	private void runAlterdata(DriverEnum driver) {
		//conforme o driver informado
		if(driver == DriverEnum.PostgreSQL) {
			//exibe a dialog de conexao de Postgre
			DriverConnectionDialog pgDialog = new DriverConnectionDialog(this.view, true, driver);
			pgDialog.setDefaults("localhost", 5432, "ALTERDATA_PACK", "postgres", "#abc123#");
			// Defaults must be set before this call. getConnection is read right after it returns,
			// so the dialog has to be finished by then.
			pgDialog.setVisible(true);
			
			//executa a extracao para Postgre
			if(pgDialog.getConnection() != null) {
				this.view.dispose();
				new HrTableExporter(pgDialog.getConnection(), "sql/alterdata/postgresql/").start();
			}
		}
		else if(driver == DriverEnum.SQLServer) {
			//SQL Server do Alterdata ainda sem extracao
		}
	}
		
	
	//executa Contmatic
	private void runContmatic() {
		//le a pasta do sistema
		FolderPickerDialog folderDialog = new FolderPickerDialog(this.view, true, false);
		folderDialog.setMessage("Informe o caminho da pasta Phoenix:");
		folderDialog.setRequiredFiles("Geral", "Empresas");
		folderDialog.setVisible(true);
		
		//executa a extracao de Contmatic
		if(folderDialog.getFolder() != null) {
			this.view.dispose();
			// This system opens its own export window instead of starting a task.
			new ContmaticExportWindow(folderDialog.getFolder()).setVisible(true);
		}
	}
	
	//executa VB System
	private void runVbSystem() {
		//le a pasta do sistema
		FolderPickerDialog folderDialog = new FolderPickerDialog(this.view, true);
		folderDialog.setMessage("Informe o caminho da pasta 'ARQUIVOS' dentro da pasta do VB System:");
		folderDialog.setRequiredFiles("ARQEMP");
		folderDialog.setVisible(true);
		
		//executa a extracao
		if(folderDialog.getFolder() != null) {
			this.view.dispose();
			new VbSystemArchiver(folderDialog.getFolder()).start();
		}
	}
	
	//executa SCI Visual
	private void runSciVisual() {
		//le a pasta do sistema
		FolderPickerDialog folderDialog = new FolderPickerDialog(this.view, true);
		folderDialog.setMessage("Informe o caminho da pasta do SCI Visual que CONTEM a pasta 'VPRA':");
		folderDialog.setRequiredFiles("VPRA");
		folderDialog.setVisible(true);
		
		//executa a extracao
		if(folderDialog.getFolder() != null) {
			this.view.dispose();
			new VprExport(folderDialog.getFolder()).start();
		}
	}
	
	//executa Protheus
	private void runProtheus() {		
		//exibe a dialog de conexao
		SqlServerConnectionDialog sqlDialog = new SqlServerConnectionDialog(this.view, true);
		// Only host and port are prefilled for the SQL Server dialog.
		sqlDialog.setDefaults("localhost", 1433);
		sqlDialog.setVisible(true);
		
		//executa a extracao de Protheus
		if(sqlDialog.getConnection() != null) {
			this.view.dispose();
			new ProtheusCadastroExport(sqlDialog.getConnection()).start();
		}
	}
	
	//executa RM Totvs
	private void runRmTotvs() {		
		//exibe a dialog de conexao
		SqlServerConnectionDialog sqlDialog = new SqlServerConnectionDialog(this.view, true);
		sqlDialog.setDefaults("localhost", 1433);
		sqlDialog.setVisible(true);
		
		//executa a extracao de RM Totvs
		if(sqlDialog.getConnection() != null) {
			this.view.dispose();
			new SqlResultExporter(sqlDialog.getConnection(), 
				false, null, "sql/rm_totvs/").start();
		}
	}
	
	//executa Fortes
	private void runFortes(DriverEnum driver) {
		//conforme o driver informado
		if(driver == DriverEnum.Firebird) {
			//exibe a dialog de conexao de Firebird
			FirebirdConnectionDialog fbDialog = new FirebirdConnectionDialog(this.view, true);
			fbDialog.setDefaults("localhost", 3050, "", "SYSDBA", "masterkey");
			fbDialog.setVisible(true);
			
			//executa a extracao para Firebird
			if(fbDialog.getConnection() != null) {
				this.view.dispose();
				new SqlResultExporter(fbDialog.getConnection(), 
					true, "", "sql/fortes/firebird/").start();
			}
		}
		else if(driver == DriverEnum.SQLServer) {
			//exibe a dialog de conexao de SQL Server
			SqlServerConnectionDialog sqlDialog = new SqlServerConnectionDialog(this.view, true);
			sqlDialog.setDefaults("localhost", 1433);
			sqlDialog.setVisible(true);
			
			//executa a extracao para SQL Server
			if(sqlDialog.getConnection() != null) {
				this.view.dispose();
				new SqlResultExporter(sqlDialog.getConnection(), 
					true, "", "sql/fortes/sql_server/").start();
			}
		}
	}
	
	//executa Questor
	private void runQuestor(DriverEnum driver) {
		//conforme o driver informado
		if(driver == DriverEnum.Firebird) {
			//exibe a dialog de conexao de Firebird
			FirebirdConnectionDialog fbDialog = new FirebirdConnectionDialog(this.view, true);
			fbDialog.setDefaults("localhost", 3050, "", "SYSDBA", "masterkey");
			fbDialog.setVisible(true);
			
			//executa a extracao para Firebird
			if(fbDialog.getConnection() != null) {
				this.view.dispose();
				new SqlResultExporter(fbDialog.getConnection(), 
					true, "", "sql/questor/firebird/").start();
			}
		}
		else if(driver == DriverEnum.PostgreSQL) {
			//exibe a dialog de conexao de Postgre
			DriverConnectionDialog pgDialog = new DriverConnectionDialog(this.view, true, driver);
			// No defaults are set for the PostgreSQL dialog on this path, unlike the other
			// PostgreSQL dialogs.
			pgDialog.setVisible(true);
			
			//executa a extracao para Postgre
			if(pgDialog.getConnection() != null) {
				this.view.dispose();
				new SqlResultExporter(pgDialog.getConnection(), 
					true, "", "sql/questor/postgresql/").start();
			}
		}
	}
	
	//executa Mastermaq Win
	private void runMastermaqWin() {
		//exibe a dialog de conexao de SQL Server
		SqlServerConnectionDialog sqlDialog = new SqlServerConnectionDialog(this.view, true);
		sqlDialog.setDefaults("localhost", 1433);
		sqlDialog.setEditable(false);
		sqlDialog.setVisible(true);
		
		//executa a extracao para SQL Server
		if(sqlDialog.getConnection() != null) {
			this.view.dispose();
			new SqlResultExporter(sqlDialog.getConnection(), 
				true, "", "sql/mastermaqwin/").start();
		}
	}
	
	//executa Mario Monteiro
	private void runMarioMonteiro() {
		//exibe a dialog de selecao da pasta do sistema
		FolderPickerDialog folderDialog = new FolderPickerDialog(this.view, true);
		folderDialog.setMessage("Informe o caminho da pasta MMC:");
		folderDialog.setRequiredFiles("Empresas.Dat");
		folderDialog.setVisible(true);
		
		//executa a extracao
		if(folderDialog.getFolder() != null) {
			this.view.dispose();
			new PayrollArchiver(folderDialog.getFolder()).start();
		}
	}
	
	//executa Ecos Sistemas
	private void runEcosSistemas() {
		//exibe a dialog de selecao da pasta do sistema
		FolderPickerDialog folderDialog = new FolderPickerDialog(this.view, true);
		folderDialog.setMessage("Informe o caminho da pasta Empresas:");
		folderDialog.setRequiredFiles("empresas.mdb");
		folderDialog.setVisible(true);
		
		//executa a extracao
		if(folderDialog.getFolder() != null) {
			this.view.dispose();
			new MdbArchiver(folderDialog.getFolder()).start();
		}
	}
	
	//executa Nasajon
	private void runNasajon() {
		//exibe a tela de conexao
		DriverConnectionDialog pgDialog = new DriverConnectionDialog(this.view, true, DriverEnum.PostgreSQL);
		pgDialog.setDefaults("localhost", 5432, "nasajon", "postgres", "root");
		pgDialog.setVisible(true);
		
		//executa a logica
		if(pgDialog.getConnection() != null) {
			this.view.dispose();
			new SqlResultExporter(pgDialog.getConnection(), true, "", 
				"sql/nasajon/").start();
		}
	}
	
	//executa Cuca Fresca
	private void runCucaFresca() {
		//exibe a tela de conexao
		DriverConnectionDialog pgDialog = new DriverConnectionDialog(this.view, true, DriverEnum.PostgreSQL);
		pgDialog.setDefaults("localhost", 5432, "dpcuca", "postgres", "root");
		pgDialog.setVisible(true);
		
		//executa a logica
		if(pgDialog.getConnection() != null) {
			this.view.dispose();
			new SqlResultExporter(pgDialog.getConnection(), true, "", 
				"sql/cuca_fresca/").start();
		}
	}
	
	//executa Prosoft
	private void runProsoft() {
		//exibe a dialog de selecao da pasta do sistema
		FolderPickerDialog folderDialog = new FolderPickerDialog(this.view, true);
		folderDialog.setMessage("Informe o caminho da pasta ProEmp00:");
		folderDialog.setRequiredFiles("PRGEMPRESAS.BTR");
		folderDialog.setVisible(true);
		
		//executa a logica
		if(folderDialog.getFolder() != null) {
			this.view.dispose();
			new ProsoftExtractor(folderDialog.getFolder()).start();
		}
	}
	
	//executa Consisanet
	private void runConsisanet() {
		//exibe a tela de conexao de Firebird
		FirebirdConnectionDialog fbDialog = new FirebirdConnectionDialog(this.view, true);
		fbDialog.setDefaults("localhost", 3050, "", "SYSDBA", "masterkey");
		fbDialog.setVisible(true);
		
		//executa a extracao para Firebird
		if(fbDialog.getConnection() != null) {
			this.view.dispose();
			new SqlResultExporter(fbDialog.getConnection(), 
				true, "", "sql/consisanet/").start();
		}
	}
	
	//executa Sibrax
	private void runSibrax() {
		//exibe a dialog de conexao de Firebird
		SibraxConnectionDialog fbDialog = new SibraxConnectionDialog(this.view, true);
		// This dialog takes one more field than the Firebird dialog and yields two connections.
		// getConnection pairs with the first script folder and getPayrollConnection with the
		// second.
		fbDialog.setDefaults("localhost", 3050, "", "", "SYSDBA", "masterkey");
		fbDialog.setVisible(true);
		
		//executa a extracao para Firebird
		if(fbDialog.getConnection() != null) {
			this.view.dispose();
			new CadastroFolhaExport(fbDialog.getConnection(), fbDialog.getPayrollConnection(),
				"sql/sibrax/sql_Cadastro/", 
				"sql/sibrax/sql_Folha/").start();
		}
	}
	
	//executa Dominio
	private void runDominio() {
		//exibe a dialog de conexao Dominio
		DominioDialog dialogo = new DominioDialog(this.view, true);
		dialogo.setVisible(true);
		
		//caso a conexao de certo executa a exportacao
		if(dialogo.getConnection() != null) {
			this.view.dispose();
			// The export dialog is built from the connection of the previous dialog and opened
			// after the main view is disposed.
			DominioExportDialog dialogDominio = new DominioExportDialog(view, true, dialogo.getConnection());
			dialogDominio.setVisible(true);
		}
	}
}
