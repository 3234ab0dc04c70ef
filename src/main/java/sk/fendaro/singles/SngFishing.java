/*
 * Builds and runs the SWT main window for a singles fishing competition, where each button opens a
 * dialog or writes a PDF for one stage of the event. Choosing a new competition passes its
 * properties to setSettingsProperties, which refreshes the header, and to fileChanged, which
 * derives the working file names. enableButtons then enables each stage only when the file written
 * by the stage before it exists. Dialogs that can write such files are followed by another
 * enableButtons call, so the next stage becomes available as soon as its input is on disk. open()
 * blocks in the SWT event loop until the window is disposed.
 */
package sk.fendaro.singles;

import com.lowagie.text.Rectangle;

import java.io.File;
import java.util.List;
import java.util.Properties;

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
import sk.fendaro.btn.ButtonOpenFileSelectionAdapter;
import sk.fendaro.data.EvalData;
import sk.fendaro.data.PersonData;
import sk.fendaro.data.TicketPrintData;
import sk.fendaro.dlg.PrintLayoutDialog;
import sk.fendaro.dlg.TicketPrintDialog;
import sk.fendaro.pdf.CatchStandPdf;
import sk.fendaro.pdf.PdfEvalPart;
import sk.fendaro.pdf.PdfTicket;
import sk.fendaro.pdf.PlaceStandPdf;
import sk.fendaro.pdf.RentalListPdf;
import sk.fendaro.singles.dlg.SngAssignDialog;
import sk.fendaro.singles.dlg.SngEvalDialog;
import sk.fendaro.singles.dlg.SngNewCompetitionDialog;
import sk.fendaro.singles.dlg.SngPersonDialog;
import sk.fendaro.singles.dlg.SngResultDialog;
import sk.fendaro.singles.dlg.SngStartTimesDialog;
import sk.fendaro.singles.pdf.SngPdfEvalPart;
import sk.fendaro.util.Utils;

/**
 * Main window for the singles variant; the inherited shell, settings, competitor data and
 * file-name fields are filled or read by the methods below.
 */
public class SngFishing extends FishingApp {

	/** label containing name of opened file */
	private Label labelFileName;
	/** button for competitor list operations */
	private Button btnPersonList;
	/** button for empty ticket print */
	private Button btnEmptyTicket;
	/** button for assignments */
	private Button btnAssign;
	/** button for ticket print */
	private Button btnTicket;
	/** single button for result input or calculations of the first group of rounds */
	private Button btnResult1;
	/** single button for competition evaluation */
	private Button btnEval1;
	/** single button for result input or calculations of the second group of rounds */
	private Button btnResult2;
	/** single button for competition evaluation */
	private Button btnEval2;
	/** single button for complete evaluation of competition */
	private Button btnEval;
	/** single button for placement per stand print */
	private Button btnEvalPlaceOrder;
	/** single button for catches per stand print */
	private Button btnEvalPlaceFish;
	/** rental korytiek button */
	private Button btnRental;
	/** label containing competition information */
	private Label infoLabel;

	/** file with selected competitors */
	public static String FILENAME_PERSON_LIST = null;

	/** file with end assignments to sectors, lines and orders */
	public static String FILENAME_ASSIGN = null;

	/** group contains buttons for the first group of rounds */
	public Group group1;

	/** group contains buttons for the second group of rounds */
	public Group group2;

	public SngFishing() {
		super(APP_TYPE.SINGLES);
	}

	/**
	 * Creates every widget on a three-column grid, shows the window, loads organizations and
	 * competitors, then runs the event loop; the bold font and the icon are released only after
	 * the loop ends.
	 */
	public void open() {
		Display display = new Display();
		shell = new Shell(display, SWT.CLOSE | SWT.TITLE | SWT.MIN);
		shell.setText("Ryb\u00e1rske preteky - S\u00fa\u0165a\u017e jednotlivcov");
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		shell.setLayout(gridLayout);

		// The icon path is relative, so it resolves against the process working directory.
		Image img = new Image(display, "image" + File.separator + "preteky_jednotlicov.gif");
		shell.setImage(img);

		// label
		new Label(shell, SWT.NONE).setText("N\u00e1zov pretekov:");
		labelFileName = new Label(shell, SWT.NONE);
		// Only the first FontData entry is used to derive the bold variant; the same font object
		// is reused later for the total evaluation button.
		FontData fd = shell.getFont().getFontData()[0];
		Font f = new Font(display, new FontData(fd.getName(), fd.getHeight(), SWT.BOLD));
		labelFileName.setFont(f);
		labelFileName.setText("");
		GridData ggLabel = new GridData(GridData.FILL_BOTH);
		// Spans the remaining two columns so the name label completes the first row.
		ggLabel.horizontalSpan = 2;
		labelFileName.setLayoutData(ggLabel);

		// horizontal separator
		GridData sepLabel = new GridData(GridData.FILL_HORIZONTAL);
		sepLabel.horizontalSpan = 3;
		Label separator = new Label(shell, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(sepLabel);

		// label
		GridData giLabel = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		giLabel.horizontalSpan = 1;
		Label settingsLabel = new Label(shell, SWT.NONE);
		settingsLabel.setText("Nastavenia:");
		settingsLabel.setLayoutData(giLabel);
		infoLabel = new Label(shell, SWT.WRAP);
		infoLabel.setText("");
		infoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		// horizontal separator
		separator = new Label(shell, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		// file listener
		Button btnOpenFile = new Button(shell, SWT.PUSH);
		btnOpenFile.setText("Otvor zo s\u00faboru");
		btnOpenFile.addSelectionListener(new ButtonOpenFileSelectionAdapter(this));
		btnOpenFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// competitors list
		btnPersonList = new Button(shell, SWT.PUSH);
		btnPersonList.setText("S\u00fa\u0165a\u017eiaci");
		btnPersonList.setEnabled(false);
		btnPersonList.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnPersonList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog works on the inherited organizations and competitors collections;
				// enableButtons afterwards picks up a person-list file that the dialog may have
				// written.
				SngPersonDialog dlg = new SngPersonDialog(shell, organizations, competitors, getSettings());
				dlg.open();
				// reload enabled buttons
				enableButtons();
			}
		});

		// empty ticket
		btnEmptyTicket = new Button(shell, SWT.PUSH);
		btnEmptyTicket.setText("Pr\u00e1zdny bodovac\u00ed l\u00edstok");
		btnEmptyTicket.setEnabled(false);
		btnEmptyTicket.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnEmptyTicket.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				TicketPrintDialog dlg = new TicketPrintDialog(shell);
				// A null result means the dialog was cancelled; otherwise the PDF is built from
				// the print settings alone, without any competitor list.
				TicketPrintData result = dlg.open(false);
				if (result != null) {
					result.setSinglesApp(true);
					PdfTicket pdf = new PdfTicket(getSettings());
					pdf.createPdf(result);
				}
			}
		});

		// file listener
		Button btnNewFile = new Button(shell, SWT.PUSH);
		btnNewFile.setText("Nova s\u00fa\u0165a\u017e");
		// Created once, before the listener, so the same dialog instance is reused on every click.
		final SngNewCompetitionDialog dlg = new SngNewCompetitionDialog(this);
		btnNewFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Properties props = dlg.open();
				// Both a result and its "file" property are required; without a file there are no
				// working file names to derive.
				if (props != null && props.getProperty("file") != null) {
					// set new settings properties
					setSettingsProperties(props);
					// updated file variables
					fileChanged(props.getProperty("file"));
				}
			}
		});
		btnNewFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// generate assignments
		btnAssign = new Button(shell, SWT.PUSH);
		btnAssign.setText("Rozlosovanie");
		btnAssign.setEnabled(false);
		btnAssign.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				SngAssignDialog dlg = new SngAssignDialog(shell, getSettings());
				dlg.open();
				// reload enabled buttons
				enableButtons();
			}
		});
		btnAssign.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// generate point board tickets
		btnTicket = new Button(shell, SWT.PUSH);
		btnTicket.setText("Bodovacie l\u00edstky");
		btnTicket.setEnabled(false);
		btnTicket.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The championship-8 flag is passed to both the ticket dialog and loadData, so the
				// ticket layout and the loaded assignment data match.
				TicketPrintDialog dlg = new TicketPrintDialog(shell, getSettings().isChampionship8());
				TicketPrintData result = dlg.open();
				if (result != null) {
					result.setSinglesApp(true);
					List<PersonData> dataList = SngAssignDialog.loadData(getSettings().isChampionship8());
					PdfTicket pdf = new PdfTicket(getSettings());
					// Integer division into four sectors, for example 40 entries give 10 per
					// sector and 42 entries also give 10.
					pdf.setSectorSize(dataList.size() / 4);
					pdf.createPdf(dataList, result);
				}
			}
		});
		btnTicket.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		btnRental = new Button(shell, SWT.PUSH);
		btnRental.setText("Po\u017ei\u010dov\u0148a kor\u00fdtok");
		btnRental.setEnabled(false);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		gridData.verticalIndent = 10;
		btnRental.setLayoutData(gridData);
		btnRental.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				RentalListPdf pdf = new RentalListPdf();
				// Uses the no-argument loadData, unlike the ticket button, which passes the
				// championship-8 flag.
				pdf.createPdf(SngAssignDialog.loadData());
			}
		});

		// first group of rounds
		group1 = new Group(shell, SWT.NONE);
		group1.setText("Kolo \u010d\u00edslo 1 a 2");
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		group1.setLayout(gridLayout1);
		GridData gridData1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData1.horizontalSpan = 2;
		// Spans two columns; the empty label added after the group fills the third cell, so the
		// next group starts on a new row.
		group1.setLayoutData(gridData1);

		// result entry or calculation
		btnResult1 = new Button(group1, SWT.PUSH);
		btnResult1.setText("V\u00fdsledky");
		btnResult1.setEnabled(false);
		btnResult1.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The boolean selects the first group of rounds; the second group's button passes
				// false to the same dialog.
				SngResultDialog dlg = new SngResultDialog(shell, true, getSettings());
				dlg.open();
				// reload enabled buttons
				enableButtons();
			}

		});
		btnResult1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// view / print ranking
		btnEval1 = new Button(group1, SWT.PUSH);
		btnEval1.setText("Vyhodnotenie");
		btnEval1.setEnabled(false);
		btnEval1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				PrintLayoutDialog dlg = new PrintLayoutDialog(shell);
				// The returned rectangle is the chosen page layout for the PDF; null means
				// cancelled and nothing is written.
				Rectangle result = dlg.open();
				if (result != null) {
					PdfEvalPart pdf = new SngPdfEvalPart(getSettings());
					// true selects the first group of rounds, matching the flag passed to the
					// result dialog.
					pdf.createPdf(true, result);
				}
			}
		});
		btnEval1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// separator
		new Label(shell, SWT.NONE).setText("");

		// second group of rounds
		group2 = new Group(shell, SWT.NONE);
		group2.setText("Kolo \u010d\u00edslo 3 a 4");
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		group2.setLayout(gridLayout2);
		GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData2.horizontalSpan = 2;
		group2.setLayoutData(gridData2);

		// result entry or calculation
		btnResult2 = new Button(group2, SWT.PUSH);
		btnResult2.setText("V\u00fdsledky");
		btnResult2.setEnabled(false);
		btnResult2.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// false selects the second group of rounds; it is enabled only once the first
				// group's result file exists.
				SngResultDialog dlg = new SngResultDialog(shell, false, getSettings());
				dlg.open();
				// reload enabled buttons
				enableButtons();
			}

		});
		btnResult2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// view / print ranking
		btnEval2 = new Button(group2, SWT.PUSH);
		btnEval2.setText("Vyhodnotenie");
		btnEval2.setEnabled(false);
		btnEval2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				PrintLayoutDialog dlg = new PrintLayoutDialog(shell);
				Rectangle result = dlg.open();
				if (result != null) {
					PdfEvalPart pdf = new SngPdfEvalPart(getSettings());
					pdf.createPdf(false, result);
				}
			}
		});
		btnEval2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// separator
		new Label(shell, SWT.NONE).setText("");

		// group total result
		Group group = new Group(shell, SWT.NONE);
		group.setText("Celkov\u00e9 v\u00fdsledky");
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 3;
		group.setLayout(gridLayout3);
		GridData gridData3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData3.horizontalSpan = 2;
		// Three inner columns hold the total evaluation and the two per-stand print buttons side
		// by side.
		group.setLayoutData(gridData3);

		// view / print ranking
		btnEval = new Button(group, SWT.PUSH);
		btnEval.setFont(f);
		btnEval.setText("Vyhodnotenie");
		btnEval.setEnabled(false);
		btnEval.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final SngEvalDialog dlg = new SngEvalDialog(shell, getSettings());
				
				// With count-based scoring, the evaluation is shown only after isValidResults
				// passes; otherwise the first dialog instance is opened directly.
				if (getSettings().isScoringCount()) {
					List<EvalData> dataList = dlg.getDataList();
					if (!isValidResults(dataList, dlg)) {
						// The settings are pointed at the selected competition file before the
						// start-times dialog opens, which receives them.
						getSettings().setPropFile(selectedFile);
						new SngStartTimesDialog(shell, getSettings()).open();
					}
					// Checked again after the start-times dialog, because isValidResults reads
					// hasRoundStartTimes from the settings each time; if it still fails, no
					// evaluation is shown.
					if (isValidResults(dataList, dlg)) {
						// A new dialog instance is opened here, not the one created to read the
						// data list.
						new SngEvalDialog(shell, getSettings()).open();
					}
				} else {
					dlg.open();
				}
			}
		});
		btnEval.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// view / print ranking
		btnEvalPlaceOrder = new Button(group, SWT.PUSH);
		btnEvalPlaceOrder.setText("Umiestnenie / \u0161tand");
		btnEvalPlaceOrder.setEnabled(false);
		btnEvalPlaceOrder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				SngEvalDialog dlg = new SngEvalDialog(shell, getSettings());
				// Loads the full evaluation data without showing the dialog; the dialog object
				// only serves as the data loader for the PDF.
				List<EvalData> dataList = dlg.loadCompleteData();

				PlaceStandPdf pdf = new PlaceStandPdf(getSettings());
				pdf.createPdf(dataList);
			}
		});
		btnEvalPlaceOrder.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// view / print ranking
		btnEvalPlaceFish = new Button(group, SWT.PUSH);
		btnEvalPlaceFish.setText("\u00dalovky / \u0161tand");
		btnEvalPlaceFish.setEnabled(false);
		btnEvalPlaceFish.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				SngEvalDialog dlg = new SngEvalDialog(shell, getSettings());
				List<EvalData> dataList = dlg.loadCompleteData();

				CatchStandPdf pdf = new CatchStandPdf(getSettings());
				pdf.createPdf(dataList);
			}
		});
		btnEvalPlaceFish.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// horizontal separator
		Label separatorEnd = new Label(shell, SWT.HORIZONTAL | SWT.SEPARATOR);
		separatorEnd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		// version label
		GridData labelGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		Label version = new Label(shell, SWT.NONE);
		version.setText("Verzia: 2023.03");
		version.setLayoutData(labelGridData);

		// Exit button
		Button btnExit = new Button(shell, SWT.PUSH);
		btnExit.setText("Ukon\u010di\u0165");
		// exit listener
		btnExit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Disposing the shell ends the event loop in open(), which then releases the font,
				// the image and the display.
				shell.dispose();
			}
		});
		GridData exitGd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		exitGd.horizontalSpan = 2;
		btnExit.setLayoutData(exitGd);

		// Packed before opening so the window size is known, and centred after opening.
		shell.pack();
		shell.open();

		Utils.setCenteredLocation(shell, display);

		// populate organizations data
		populateOrganizations();

		// populate competitors data
		loadCompetitors();

		// Any exception from event handling is logged and ends the loop; the native resources are
		// then released and open() returns.
		try {
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception ex) {
			LOGGER.error("exception", ex);
		}
		f.dispose();
		img.dispose();
		display.dispose();
	}

	/**
	 * Passes when round start times are set or the evaluation dialog reports no duplicities; the
	 * dataList argument plays no part in the result.
	 */
	private boolean isValidResults(List<EvalData> dataList, SngEvalDialog dlg) {
		return getSettings().hasRoundStartTimes() || !dlg.hasDuplicities();
	}

	/**
	 * Sets competition settings in GUI
	 * 
	 * @param settings
	 *            competition settings properties
	 */
	@Override
	public void setSettingsProperties(Properties settings) {
		// The superclass call runs first so every getSettings call below reads the new values.
		super.setSettingsProperties(settings);

		labelFileName.setText(getSettings().getCompetitionName());
		// The parent is laid out again because the competition name can change the label's width.
		labelFileName.getParent().layout();

		// Checked in order classic, four-round championship, automatic eight-round championship;
		// anything else falls to the manual eight-round text.
		String info = getSettings().isClassic() ? "Klasick\u00e9 poh\u00e1rov\u00e9 preteky"
				: getSettings().isChampionship4() ? "Majstrovstv\u00e1 SR (4 kol\u00e1)"
						: getSettings().isChampionship8Automatic() ? "Majstrovstv\u00e1 SR (8 k\u00f4l) automatick\u00e9 losovanie"
								: "Majstrovstv\u00e1 SR (8 k\u00f4l) manu\u00e1lne losovanie";
		info += " / ";
		// Exactly one scoring text is appended: all-measured first, then max-fish, otherwise the
		// count-and-time variant.
		if (getSettings().isScoringAll()) {
			info += "Povinn\u00e9 meranie (po\u010det + suma d\u013a\u017eok)";
		} else if (getSettings().isScoringMaxFish()) {
			info += "Dobrovo\u013en\u00e9 meranie (po\u010det + 2 max. ryby)";
		} else {
			info += "Bez merania (po\u010det + \u010das)";
		}
		if (getSettings().getRotationCount() != null) {
			info += "\nPo\u010det rot\u00e1ci\u00ed v ramci kola: " + getSettings().getRotationCount();
		}
		// The rotation shift appears only together with a rotation count, as it continues the line
		// that the count starts.
		if (getSettings().getRotationCount() != null && getSettings().getRotationShift() != null) {
			info += " / Posun medzi rot\u00e1ciami: " + getSettings().getRotationShift();

		}
		// The between-rounds shift is shown only when it differs from 2; for example a shift of 3
		// appends " / ... 3", while 2 appends nothing.
		if (2 != getSettings().getShift()) {
			info += " / Posun pretek\u00e1rov medzi kolami: " + getSettings().getShift();

		}
		infoLabel.setText(info);
		// Eight-round competitions split the rounds 1-4 and 5-8 between the two groups; all other
		// types show rounds 1-2 and 3-4.
		if (getSettings().isChampionship8()) {
			group1.setText("Kol\u00e1 \u010d\u00edslo 1 - 4");
			group2.setText("Kol\u00e1 \u010d\u00edslo 5 - 8");
		} else {
			group1.setText("Kolo \u010d\u00edslo 1 a 2");
			group2.setText("Kolo \u010d\u00edslo 3 a 4");
		}
		// Repacked so the window grows or shrinks to fit the new info text and group titles.
		shell.pack();
	}

	@Override
	public void fileChanged(String filename) {
		selectedFile = filename;
		// These two buttons need only a selected file, not any of the derived working files.
		btnPersonList.setEnabled(selectedFile != null);
		btnEmptyTicket.setEnabled(selectedFile != null);

		// set working file
		if (filename != null) {
			// Drops the last four characters, so a name must have at least four characters or
			// substring throws; for example "C:/x/cup.abc" gives base "C:/x/cup" and person list
			// "C:/x/cup_list.ryx".
			FILENAME_BASE = filename.substring(0, filename.length() - 4);
			FILENAME_PERSON_LIST = FILENAME_BASE + "_list.ryx";
			FILENAME_ASSIGN = FILENAME_BASE + "_comp.ryx";
			FILENAME_RESUL1 = FILENAME_BASE + "_res1.ryx";
			FILENAME_RESUL2 = FILENAME_BASE + "_res2.ryx";
			FILENAME_EVAL_PERSON = FILENAME_BASE + "_eval.ryx";
		}

		// Called even when filename is null, in which case the working file names keep their
		// previous values.
		enableButtons();
	}

	/**
	 * Set enabled buttons depends of existing temporary files.
	 */
	@Override
	protected void enableButtons() {
		// assign button
		btnAssign.setEnabled((new File(FILENAME_PERSON_LIST)).exists());
		// generate ticket
		btnTicket.setEnabled((new File(FILENAME_ASSIGN)).exists());
		// result entry, first group
		btnResult1.setEnabled((new File(FILENAME_ASSIGN)).exists());
		// ranking, first group
		btnEval1.setEnabled((new File(FILENAME_RESUL1)).exists());
		// result entry, second group
		btnResult2.setEnabled((new File(FILENAME_RESUL1)).exists());
		// ranking, second group
		btnEval2.setEnabled((new File(FILENAME_RESUL2)).exists());
		// ranking total
		btnEval.setEnabled(btnEval1.getEnabled() && btnEval2.getEnabled());
		
		// Mirrors btnResult1, so it must follow that line; the rental list becomes available once
		// assignments exist.
		btnRental.setEnabled(btnResult1.getEnabled());
		// Either group's results are enough for the per-stand prints.
		btnEvalPlaceOrder.setEnabled(btnEval1.getEnabled() || btnEval2.getEnabled());
		btnEvalPlaceFish.setEnabled(btnEval1.getEnabled() || btnEval2.getEnabled());

	}

	@Override
	public String getFileCheckString() {
		// Returned to the inherited code as this application's file check string.
		return "*****RYBARSKE_PRETEKY_JEDNOTLIVCI";
	}

	/**
	 * Logs the start and runs open(), which returns only after the window is closed.
	 */
	public static void main(String[] args) {
		LOGGER.info("Starting application " + SngFishing.class.getSimpleName() + ", " + "Verzia: 2023.03");
		SngFishing fs = new SngFishing();
		fs.open();
	}

	/**
	 * Counts entries that are neither null nor dummies, for example a list of five with one null
	 * and one dummy gives 3; an empty list gives 0.
	 */
	public static int getRealCompetitorCount(final List<PersonData> dataList) {
		int count = 0;
		for (PersonData personData : dataList) {
			if (personData != null && !personData.isDummy()) {
				count++;
			}
		}
		return count;
	}

}
