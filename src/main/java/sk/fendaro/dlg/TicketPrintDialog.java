/*
 * Shows a modal SWT dialog for choosing what to print on scoring tickets: which rounds, full table
 * or headers only, and whether to print "with permission". The constructor prefills a
 * TicketPrintData from the race day and the eight-round flag. open() builds the widgets from that
 * data, and each widget listener writes its change straight back into the same object. OK is
 * ignored while no round is chosen. Storno or closing the window sets the result to null, and
 * open() returns whatever result is left once the shell is gone.
 */
package sk.fendaro.dlg;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import sk.fendaro.data.TicketPrintData;
import sk.fendaro.util.Utils;

/**
 * Tlac bodovacich liastkov a hlaviciek.
 *
 */
public class TicketPrintDialog extends Dialog {

	/** Navratova hodnota */
	private TicketPrintData returnValue;

	/**
	 * Checkboxes for rounds 1 to 4, created only when open() is asked to show the round section;
	 * their listeners read them back, so they must exist before any selection event.
	 */
	private Button btnRound1;

	private Button btnRound2;

	private Button btnRound3;

	private Button btnRound4;

	/**
	 * Checkboxes for rounds 5 to 8 are created only when the race has eight rounds and the round
	 * section is shown; otherwise they stay null.
	 */
	private Button btnRound5;

	private Button btnRound6;

	private Button btnRound7;

	private Button btnRound8;

	/**
	 * Both radios sit in one group, so SWT keeps one of them selected; each listener stores its
	 * own print type in the result.
	 */
	private Button btnFull;

	private Button btnHeader;

	/**
	 * The message checkbox is built on every call to open(), whatever the round section shows.
	 */
	private Button btnMessage;

	/**
	 * Dialog
	 *
	 * @param shell SHell pre dialog
	 */
	public TicketPrintDialog(Shell shell) {
		// Uses day 0, so every round of a four-round race starts selected.
		this(shell, 0);
	}

	/**
	 * Dialog
	 *
	 * @param shell  SHell pre dialog
	 * @param champ8 Zavod s osmimi kolami
	 */
	public TicketPrintDialog(Shell shell, boolean champ8) {
		// Uses day 0 with the given round count, so with champ8 all eight rounds start selected.
		this(shell, 0, champ8);
	}

	/**
	 * Dialog
	 *
	 * @param shell SHell pre dialog
	 * @param day   0 - oba dni, 1 - prvy den, 2 - druhy den
	 */
	public TicketPrintDialog(Shell shell, int day) {
		// Uses a four-round race for the given day.
		this(shell, day, false);
	}

	/**
	 * Dialog
	 *
	 * @param shell  SHell pre dialog
	 * @param day    0 - oba dni, 1 - prvy den, 2 - druhy den
	 * @param champ8 Zavod s osmimi kolami
	 */
	public TicketPrintDialog(Shell shell, int day, boolean champ8) {
		super(shell);
		this.champ8 = champ8;
		this.day = 0;
		this.day = day;
		returnValue = new TicketPrintData();
		// Rounds 1 and 2 belong to day 1 and rounds 3 and 4 to day 2; day 0 selects all four. For
		// example, day 2 leaves rounds 1 and 2 off and turns 3 and 4 on, and any other day value
		// selects none of them.
		returnValue.setRound(TicketPrintData.PRINT_ROUND1, day == 0 || day == 1);
		returnValue.setRound(TicketPrintData.PRINT_ROUND2, day == 0 || day == 1);
		returnValue.setRound(TicketPrintData.PRINT_ROUND3, day == 0 || day == 2);
		returnValue.setRound(TicketPrintData.PRINT_ROUND4, day == 0 || day == 2);

		// Rounds 5 to 8 start selected only for day 0, so a single-day call leaves them off.
		if (champ8) {
			// These four values are the ones the round 5 to 8 checkbox listeners pass to setRound.
			returnValue.setRound(16, day == 0);
			returnValue.setRound(32, day == 0);
			returnValue.setRound(64, day == 0);
			returnValue.setRound(128, day == 0);
		}

		// Starts with the full table and the message checkbox ticked, which is what the widgets
		// show first.
		returnValue.setType(TicketPrintData.TICKET_PRINT_TYPE.FULL_TICKET);
		returnValue.setPrintMessage(true);
	}

	/** Den zavodu */
	private int day;

	/** Zavod s osmimi kolami */
	private boolean champ8;

	/**
	 * Otvor dialog.
	 *
	 * @return Hodnota zvolena v dialogu, prip. null ak je stornovany.
	 */
	public TicketPrintData open() {
		// Shows the round and print-type sections.
		return open(true);
	}

	/**
	 * Otvor dialog.
	 *
	 * @param kola Ci zobrazit volbu kol a typu tlace.
	 * @return Hodnota zvolena v dialogu, prip. null ak je stornovany.
	 */
	public TicketPrintData open(boolean kola) {
		Display display = getParent().getDisplay();
		final Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Bodovacie lístky");

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		shell.setLayout(layout);

		// When kola is false, these sections are not built, so the rounds and type set by the
		// constructor go into the result unchanged and only the message choice can be edited.
		if (kola) {
			Group groupKola = new Group(shell, SWT.NONE);
			groupKola.setText("Vytlač bodovacie lístky pre");
			GridLayout layoutKola = new GridLayout();
			layoutKola.numColumns = 2;
			groupKola.setLayout(layoutKola);
			groupKola.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			btnRound1 = new Button(groupKola, SWT.CHECK);
			btnRound1.setText("Kolo č. 1");
			btnRound1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			btnRound1.setSelection(returnValue.isRound1());
			// Uses the same day rule as the constructor, so a round preset off for this day also
			// cannot be ticked by the user.
			btnRound1.setEnabled(day == 0 || day == 1);
			btnRound1.addListener(SWT.Selection, new Listener() {

				@Override
				public void handleEvent(Event event) {
					// Each toggle updates the shared result at once, so no reading of widgets is
					// needed when OK is pressed.
					returnValue.setRound(TicketPrintData.PRINT_ROUND1, btnRound1.getSelection());
				}
			});

			btnRound2 = new Button(groupKola, SWT.CHECK);
			btnRound2.setText("Kolo č. 2");
			btnRound2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			btnRound2.setSelection(returnValue.isRound2());
			btnRound2.setEnabled(day == 0 || day == 1);
			btnRound2.addListener(SWT.Selection, new Listener() {

				@Override
				public void handleEvent(Event event) {
					returnValue.setRound(TicketPrintData.PRINT_ROUND2, btnRound2.getSelection());
				}
			});

			btnRound3 = new Button(groupKola, SWT.CHECK);
			btnRound3.setText("Kolo č. 3");
			btnRound3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			btnRound3.setSelection(returnValue.isRound3());
			// Rounds 3 and 4 follow the day 2 rule.
			btnRound3.setEnabled(day == 0 || day == 2);
			btnRound3.addListener(SWT.Selection, new Listener() {

				@Override
				public void handleEvent(Event event) {
					returnValue.setRound(TicketPrintData.PRINT_ROUND3, btnRound3.getSelection());
				}
			});

			btnRound4 = new Button(groupKola, SWT.CHECK);
			btnRound4.setText("Kolo č. 4");
			btnRound4.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			btnRound4.setSelection(returnValue.isRound4());
			btnRound4.setEnabled(day == 0 || day == 2);
			btnRound4.addListener(SWT.Selection, new Listener() {

				@Override
				public void handleEvent(Event event) {
					returnValue.setRound(TicketPrintData.PRINT_ROUND4, btnRound4.getSelection());
				}
			});

			// The eight-round checkboxes follow the constructor: they are enabled only when both
			// days are printed.
			if (champ8) {
				btnRound5 = new Button(groupKola, SWT.CHECK);
				btnRound5.setText("Kolo č. 5");
				btnRound5.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				btnRound5.setSelection(returnValue.isRound5());
				btnRound5.setEnabled(day == 0);
				btnRound5.addListener(SWT.Selection, new Listener() {

					@Override
					public void handleEvent(Event event) {
						// This box stores 16 in the result, not a named constant; rounds 6 to 8
						// use 32, 64 and 128 in the same way.
						returnValue.setRound(16, btnRound5.getSelection());
					}
				});

				btnRound6 = new Button(groupKola, SWT.CHECK);
				btnRound6.setText("Kolo č. 6");
				btnRound6.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				btnRound6.setSelection(returnValue.isRound6());
				btnRound6.setEnabled(day == 0);
				btnRound6.addListener(SWT.Selection, new Listener() {

					@Override
					public void handleEvent(Event event) {
						returnValue.setRound(32, btnRound6.getSelection());
					}
				});

				btnRound7 = new Button(groupKola, SWT.CHECK);
				btnRound7.setText("Kolo č. 7");
				btnRound7.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				btnRound7.setSelection(returnValue.isRound7());
				btnRound7.setEnabled(day == 0);
				btnRound7.addListener(SWT.Selection, new Listener() {

					@Override
					public void handleEvent(Event event) {
						returnValue.setRound(64, btnRound7.getSelection());
					}
				});

				btnRound8 = new Button(groupKola, SWT.CHECK);
				btnRound8.setText("Kolo č. 8");
				btnRound8.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				btnRound8.setSelection(returnValue.isRound8());
				btnRound8.setEnabled(day == 0);
				btnRound8.addListener(SWT.Selection, new Listener() {

					@Override
					public void handleEvent(Event event) {
						returnValue.setRound(128, btnRound8.getSelection());
					}
				});
			}

			Group groupTabulka = new Group(shell, SWT.NONE);
			groupTabulka.setText("Typ tlače");
			groupTabulka.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			GridLayout layoutTabulka = new GridLayout();
			layoutTabulka.numColumns = 2;
			groupTabulka.setLayout(layoutTabulka);

			btnFull = new Button(groupTabulka, SWT.RADIO);
			btnFull.setText("Úplnu tabuľku");
			btnFull.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Each radio's starting state is taken from the preset type, so FULL_TICKET starts
			// selected.
			btnFull.setSelection(TicketPrintData.TICKET_PRINT_TYPE.FULL_TICKET.equals(returnValue.getType()));
			btnFull.addListener(SWT.Selection, new Listener() {

				@Override
				public void handleEvent(Event event) {
					returnValue.setType(TicketPrintData.TICKET_PRINT_TYPE.FULL_TICKET);
				}
			});

			btnHeader = new Button(groupTabulka, SWT.RADIO);
			btnHeader.setText("Iba hlavičky");
			btnHeader.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			btnHeader.setSelection(TicketPrintData.TICKET_PRINT_TYPE.ONLY_HEADER.equals(returnValue.getType()));
			btnHeader.addListener(SWT.Selection, new Listener() {

				@Override
				public void handleEvent(Event event) {
					returnValue.setType(TicketPrintData.TICKET_PRINT_TYPE.ONLY_HEADER);
				}
			});
		}

		// The message section stays visible even when kola is false.
		Group groupSprava = new Group(shell, SWT.NONE);
		groupSprava.setText("Tlač lístkov");
		GridLayout layoutSprava = new GridLayout();
		layoutSprava.numColumns = 1;
		groupSprava.setLayout(layoutSprava);
		groupSprava.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		btnMessage = new Button(groupSprava, SWT.CHECK);
		btnMessage.setText("S povolením");
		btnMessage.setSelection(returnValue.isPrintMessage());
		btnMessage.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				returnValue.setPrintMessage(btnMessage.getSelection());
			}
		});

		Composite groupB = new Composite(shell, SWT.NONE);
		groupB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layoutB = new GridLayout();
		layoutB.numColumns = 2;
		groupB.setLayout(layoutB);

		Button button = new Button(groupB, SWT.PUSH);
		button.setText("OK");
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		button.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// While getRound() reports 0, OK does nothing and the dialog stays open; the user
				// has to tick a round or cancel.
				if (returnValue.getRound() == 0) {
					return;
				}
				// Disposed rather than closed, so the close listener below keeps the choice.
				shell.dispose();
			}
		});

		Button buttonExit = new Button(groupB, SWT.PUSH);
		buttonExit.setText("Storno");
		buttonExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		buttonExit.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Storno and closing through the window trim make open() return null.
				returnValue = null;
				shell.close();
			}
		});
		// SWT sends Close when the window trim is used or shell.close() is called, but not on
		// dispose(), so only Storno and the trim lose the result.
		shell.addListener(SWT.Close, new Listener() {

			@Override
			public void handleEvent(Event event) {
				returnValue = null;
			}
		});

		shell.open();
		// The shell is packed to its final size before it is centered on the display.
		shell.pack();
		Utils.setCenteredLocation(shell, display);
		// This loop blocks until the shell is disposed, so open() returns only after OK with a
		// round set, Storno, or closing the window.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Returns the same object the listeners edited, or null after Storno or closing the
		// window.
		return returnValue;
	}
}
