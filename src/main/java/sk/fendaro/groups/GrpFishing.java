/*
 * Builds and runs the main window for a team fishing competition, whose buttons mostly open
 * dialogs or produce PDF and spreadsheet output. When fileChanged receives a competition file
 * path, it derives the name of each companion file from it and stores them in static fields.
 * enableButtons then turns a step on only when the file from the step before it exists, so work
 * follows the order: competitor list, day 1 draw, day 1 results, day 2 draw, day 2 results,
 * overall evaluation. The person, draw and result handlers call enableButtons after their dialog
 * closes, so files left behind unlock the next step.
 */
package sk.fendaro.groups;

import com.lowagie.text.Rectangle;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import sk.fendaro.FishingApp;
import sk.fendaro.btn.ButtonNewFileSelectionAdapter;
import sk.fendaro.btn.ButtonOpenFileSelectionAdapter;
import sk.fendaro.data.TicketPrintData;
import sk.fendaro.dlg.PrintLayoutDialog;
import sk.fendaro.dlg.TicketPrintDialog;
import sk.fendaro.groups.data.GrpEvalPrintData;
import sk.fendaro.groups.data.GrpResultData;
import sk.fendaro.groups.dlg.GrpAssignDialog;
import sk.fendaro.groups.dlg.GrpEvalDialog;
import sk.fendaro.groups.dlg.GrpEvalPrintDialog;
import sk.fendaro.groups.dlg.GrpPersonDialog;
import sk.fendaro.groups.dlg.GrpResultDialog;
import sk.fendaro.groups.pdf.GrpPdfEvalGroup;
import sk.fendaro.groups.pdf.GrpPdfEvalPart;
import sk.fendaro.pdf.PdfTicket;
import sk.fendaro.util.ExcelExporter;
import sk.fendaro.util.Utils;

/**
 * Aplikacia na pripravu a evidenciu rybarskych pretekov druzstiev
 *
 */
public class GrpFishing extends FishingApp {

	/**
	 * Shows only the last path segment of the selected file; it stays empty until fileChanged
	 * runs.
	 */
	private Label labelFileName;

	/**
	 * Every button below is kept as a field so enableButtons can switch it on and off; each starts
	 * disabled in open.
	 */
	private Button btnPersonList;
	private Button btnEmptyTicket;
	
	private Button btnAssign1;
	private Button btnTicket1;
	private Button btnResult1;
	private Button btnEval1;

	private Button btnAssign2;
	private Button btnTicket2;
	private Button btnResult2;
	private Button btnEval2;
	
	private Button btnEvalGroup;
	private Button btnEvalSingle;
	
	/* konstanty na generovanie nazvov suborov */

	// zoznam sutaziacich
	public static String FILENAME_PERSON_LIST = null;
	
	// subor rozlosovania, den 1
	public static String FILENAME_ASSIGN1 = null;
	
	// subor rozlosovania, den 2
	public static String FILENAME_ASSIGN2 = null;

	private Button btnXls;

	public GrpFishing() {
		// Passes the team-competition type to the base application.
		super(APP_TYPE.GROUPS);
	}

	/**
	 * Builds the widgets, then blocks in the SWT event loop until the shell is disposed, and
	 * finally releases the font, image and display it created.
	 */
	public void open() {

		Display display = new Display();
		shell = new Shell(display, SWT.CLOSE | SWT.MIN | SWT.TITLE);

		shell.setText("Rybárske Preteky - Súťaž družstiev");

		GridLayout gridLayout = new GridLayout();
		// The three columns give the layout described below: a file-name row, the
		// open/list/empty-ticket row, then the new-file button in column 1 beside the day groups
		// and the overall-results group.
		gridLayout.numColumns = 3;
		shell.setLayout(gridLayout);

		Image img = new Image(display, "image" + File.separator + "preteky_druzstiev.gif");
		shell.setImage(img);

		new Label(shell, SWT.NULL).setText("Názov pretekov:");
		labelFileName = new Label(shell, SWT.NULL);
		// Copies the shell's default font name and height to build a bold variant; the new Font
		// must be disposed, which happens after the event loop.
		final FontData fd = shell.getFont().getFontData()[0];
		Font f = new Font(display, new FontData(fd.getName(), fd.getHeight(), SWT.BOLD));
		labelFileName.setFont(f);
		labelFileName.setText("");

		// Spans columns 2 and 3 so the file name fills the rest of the first row.
		GridData ggLabel = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		ggLabel.horizontalSpan = 2;
		labelFileName.setLayoutData(ggLabel);

		GridData sepLabel = new GridData(GridData.FILL_HORIZONTAL);
		sepLabel.horizontalSpan = 3;
		Label separator = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(sepLabel);

		Button btnOpenFile = new Button(shell, SWT.PUSH);
		btnOpenFile.setText("Otvor zo súboru");
		btnOpenFile.addSelectionListener(new ButtonOpenFileSelectionAdapter(this));
		btnOpenFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		btnPersonList = new Button(shell, SWT.PUSH);
		btnPersonList.setText("Súťažiaci");
		btnPersonList.setEnabled(false);
		btnPersonList.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnPersonList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// open dialog for person data entry
				GrpPersonDialog dlg = new GrpPersonDialog(shell, organizations, competitors);
				dlg.open();
				enableButtons();
			}
		});

		btnEmptyTicket = new Button(shell, SWT.PUSH);
		btnEmptyTicket.setText("Prázdny bodovací lístok");
		btnEmptyTicket.setEnabled(false);
		btnEmptyTicket.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnEmptyTicket.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TicketPrintDialog dlg = new TicketPrintDialog(shell);
				// A null result means nothing is printed. This button passes false to open, and
				// the day ticket buttons use the no-argument open.
				TicketPrintData result = dlg.open(false);
				if (result != null) {
					PdfTicket pdf = new PdfTicket(getSettings());
					pdf.createPdf(result);
				}
			}
		});

		Button btnNewFile = new Button(shell, SWT.PUSH);
		btnNewFile.setText("Nova súťaž");
		btnNewFile.addSelectionListener(new ButtonNewFileSelectionAdapter(this));
		// This layout data is replaced a few lines below by gdVerSpan, which is the one that takes
		// effect.
		btnNewFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridData gdVerSpan = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		// Five rows: four shared with the day groups, each with verticalSpan 4, plus one for the
		// overall-results group, which spans columns 2 and 3.
		gdVerSpan.verticalSpan = 5;
		btnNewFile.setLayoutData(gdVerSpan);

		/* DEN 1 START */
		Group group1 = new Group(shell, SWT.NONE);
		group1.setText("Deň číslo 1");
		
		GridLayout gridLayout1Column = new GridLayout();
		gridLayout1Column.numColumns = 1;
		group1.setLayout(gridLayout1Column);
		
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.verticalSpan = 4;
		group1.setLayoutData(gd);
		
		btnAssign1 = new Button(group1, SWT.PUSH);
		btnAssign1.setText("Rozlosovanie");
		btnAssign1.setEnabled(false);
		btnAssign1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnAssign1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// In every dialog and loader call in this class, true selects day 1 and false
				// selects day 2.
				GrpAssignDialog dlg = new GrpAssignDialog(shell, true, getSettings());
				dlg.open();
				enableButtons();
			}
		});

		btnTicket1 = new Button(group1, SWT.PUSH);
		btnTicket1.setText("Bodovacie lístky");
		btnTicket1.setEnabled(false);
		btnTicket1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnTicket1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TicketPrintDialog dlg = new TicketPrintDialog(shell, 1);
				TicketPrintData result = dlg.open();
				if (result != null) {
					PdfTicket pdf = new PdfTicket(getSettings());
					// Ticket PDFs are filled from the day 1 draw data loaded by GrpAssignDialog.
					pdf.createPdf(GrpAssignDialog.loadPersonData(true), result);
				}
			}
		});

		btnResult1 = new Button(group1, SWT.PUSH);
		btnResult1.setText("Výsledky");
		btnResult1.setEnabled(false);
		btnResult1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnResult1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				GrpResultDialog dlg = new GrpResultDialog(shell, true, getSettings());
				dlg.open();
				enableButtons();
			}
		});

		btnEval1 = new Button(group1, SWT.PUSH);
		btnEval1.setText("Vyhodnotenie");
		btnEval1.setEnabled(false);
		btnEval1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnEval1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				GrpEvalPrintDialog dlg = new GrpEvalPrintDialog(shell);
				// The dialog gets the day flag too; a null result skips the PDF.
				GrpEvalPrintData result = dlg.open(true);
				if (result != null) {
					GrpPdfEvalPart pdf = new GrpPdfEvalPart(getSettings());
					pdf.createPdf(true, result);
				}
			}
		});
		/* DEN 1 END */

		/* DEN 2 START */
		Group group2 = new Group(shell, SWT.NONE);
		group2.setText("Deň číslo 2");

		// Reuses the day 1 layout; its own layout data gets the same vertical span of 4.
		group2.setLayout(gridLayout1Column);

		GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd2.verticalSpan = 4;
		group2.setLayoutData(gd2);
		
		btnAssign2 = new Button(group2, SWT.PUSH);
		btnAssign2.setText("Rozlosovanie");
		btnAssign2.setEnabled(false);
		btnAssign2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnAssign2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Day 2 draw; enableButtons allows it only once the day 1 results file exists.
				GrpAssignDialog dlg = new GrpAssignDialog(shell, false, getSettings());
				dlg.open();
				enableButtons();
			}
		});

		btnTicket2 = new Button(group2, SWT.PUSH);
		btnTicket2.setText("Bodovacie lístky");
		btnTicket2.setEnabled(false);
		btnTicket2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnTicket2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TicketPrintDialog dlg = new TicketPrintDialog(shell, 2);
				TicketPrintData result = dlg.open();
				if (result != null) {
					PdfTicket pdf = new PdfTicket(getSettings());
					// Same as day 1, but loads the day 2 draw data.
					pdf.createPdf(GrpAssignDialog.loadPersonData(false), result);
				}
			}
		});

		btnResult2 = new Button(group2, SWT.PUSH);
		btnResult2.setText("Výsledky");
		btnResult2.setEnabled(false);
		btnResult2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnResult2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				GrpResultDialog dlg = new GrpResultDialog(shell, false, getSettings());
				dlg.open();
				enableButtons();
			}
		});

		btnEval2 = new Button(group2, SWT.PUSH);
		btnEval2.setText("Vyhodnotenie");
		btnEval2.setEnabled(false);
		btnEval2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnEval2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				GrpEvalPrintDialog dlg = new GrpEvalPrintDialog(shell);
				GrpEvalPrintData result = dlg.open(false);
				if (result != null) {
					GrpPdfEvalPart pdf = new GrpPdfEvalPart(getSettings());
					pdf.createPdf(false, result);
				}
			}
		});
		/* DEN 2 END */
		
		Group group3 = new Group(shell, SWT.NONE);
		group3.setText("Celkové výsledky");
		GridLayout gridLayout2Columns = new GridLayout();
		gridLayout2Columns.numColumns = 2;
		group3.setLayout(gridLayout2Columns);
		GridData gridData3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData3.horizontalSpan = 2;
		group3.setLayoutData(gridData3);

		btnEvalGroup = new Button(group3, SWT.PUSH);
		btnEvalGroup.setText("Družstvá");
		btnEvalGroup.setEnabled(false);
		btnEvalGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnEvalGroup.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				PrintLayoutDialog dlg = new PrintLayoutDialog(shell);
				// The dialog returns a page Rectangle for the PDF, or null, which prints nothing.
				Rectangle result = dlg.open();
				if (result != null) {
					GrpPdfEvalGroup pdf = new GrpPdfEvalGroup(getSettings());
					pdf.createPdf(result);
				}
			}
		});

		btnEvalSingle = new Button(group3, SWT.PUSH);
		btnEvalSingle.setText("Jednotlivci");
		btnEvalSingle.setEnabled(false);
		btnEvalSingle.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnEvalSingle.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				GrpEvalDialog dlg = new GrpEvalDialog(shell, getSettings());
				dlg.open();
			}
		});

		btnXls = new Button(group3, SWT.PUSH);
		btnXls.setText("Export do formátu XLS (MS Excel)");
		btnXls.setEnabled(false);
		GridData xlsGd = new GridData(GridData.FILL_BOTH);
		xlsGd.horizontalSpan = 2;
		btnXls.setLayoutData(xlsGd);
		btnXls.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Loads day 1, day 2 and the combined results and passes all three to the
				// exporter, with the shell as parent. The button is enabled only when both day
				// result files exist.
				List<GrpResultData> day1Data = GrpResultDialog.loadEvalPart(true, getSettings());
				List<GrpResultData> day2Data = GrpResultDialog.loadEvalPart(false, getSettings());
				List<GrpResultData> totalResults = GrpResultDialog.loadEval(getSettings());

				ExcelExporter exp = new ExcelExporter();
				exp.createExcelFile(totalResults, day1Data, day2Data, shell);
			}
		});
		

		// Spans all three columns, like the top separator, to close off the button area.
		Label separatorEnd = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData sepLabelEnd = new GridData(GridData.FILL_HORIZONTAL);
		sepLabelEnd.horizontalSpan = 3;
		separatorEnd.setLayoutData(sepLabelEnd);

		GridData labelGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		Label version = new Label(shell, SWT.NONE);
		version.setText("Verzia: 2023.03");
		version.setLayoutData(labelGridData);
		
		Button btnExit = new Button(shell, SWT.PUSH);
		btnExit.setText("Ukončiť");
		GridData exitGd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		exitGd.horizontalSpan = 2;
		btnExit.setLayoutData(exitGd);
		btnExit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Disposing the shell ends the loop in open, which then releases its resources.
				shell.dispose();
			}
		});

		shell.pack();
		shell.open();

		// Centering happens after pack and open, so it uses the shell's packed size.
		Utils.setCenteredLocation(shell, display);

		// Both calls run before the event loop, so they finish before any button handler can use
		// their data.
		populateOrganizations();

		loadCompetitors();

		// An exception ends the event loop after it is logged; the native resources are then
		// released and open returns.
		try {
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception ex) {
			LOGGER.error("exception", ex);
		}
		// Font and Image were created here with new, so they are disposed here; the display is
		// disposed last.
		f.dispose();
		img.dispose();
		display.dispose();
	}

	@Override
	public void fileChanged(String filename) {

		selectedFile = filename;

		// lastIndexOf returns -1 when the path has no separator, and +1 then makes the whole name
		// show.
		labelFileName.setText(selectedFile.substring(selectedFile.lastIndexOf(File.separator) + 1));
		
		btnPersonList.setEnabled(selectedFile != null);

		btnEmptyTicket.setEnabled(selectedFile != null);

		// Drops the last four characters, so the name is assumed to end in a dot plus a
		// three-letter extension.
		FILENAME_BASE = filename.substring(0, filename.length() - 4);

		FILENAME_PERSON_LIST = FILENAME_BASE + "_list.ryx";

		FILENAME_ASSIGN1 = FILENAME_BASE + "_comp1.ryx";

		FILENAME_ASSIGN2 = FILENAME_BASE + "_comp2.ryx";

		FILENAME_RESUL1 = FILENAME_BASE + "_res1.ryx";

		FILENAME_RESUL2 = FILENAME_BASE + "_res2.ryx";

		FILENAME_EVAL_PERSON = FILENAME_BASE + "_eval_person.ryx";

		enableButtons();
	}

	@Override
	protected void enableButtons() {

		btnAssign1.setEnabled(new File(FILENAME_PERSON_LIST).exists());

		btnTicket1.setEnabled(new File(FILENAME_ASSIGN1).exists());

		btnResult1.setEnabled(new File(FILENAME_ASSIGN1).exists());

		btnEval1.setEnabled(new File(FILENAME_RESUL1).exists());
		
		// The day 2 draw depends on the day 1 results file, not on any day 2 file.
		btnAssign2.setEnabled(new File(FILENAME_RESUL1).exists());

		btnTicket2.setEnabled(new File(FILENAME_ASSIGN2).exists());

		btnResult2.setEnabled(new File(FILENAME_ASSIGN2).exists());

		btnEval2.setEnabled(new File(FILENAME_RESUL2).exists());
		
		btnEvalGroup.setEnabled(btnEval1.getEnabled() && btnEval2.getEnabled());
		
		btnEvalSingle.setEnabled(btnEval1.getEnabled() && btnEval2.getEnabled());
		
		btnXls.setEnabled(btnEval1.getEnabled() && btnEval2.getEnabled());
	}

	@Override
	public String getFileCheckString() {
		// Returns the fixed marker string for the team competition type.
		return "*****RYBARSKE_PRETEKY_DRUZSTVA";
	}
	
	public static void main(String[] args) {
		LOGGER.info("Starting application " + GrpFishing.class.getSimpleName() + ", " + "Verzia: 2023.03");
		// open blocks until the window is closed, so main returns only after shutdown.
		new GrpFishing().open();
	}
}
