/*
 * Builds and runs a modal SWT dialog for editing one competitor's result, whose fields depend on
 * the scoring mode in Settings. In size-sum mode it shows count, size sum and largest fish; in
 * max-fish mode, largest and optionally second-largest fish; otherwise, catch times for the first
 * and optionally second fish. Edits to count and size sum recompute the read-only points. The
 * disqualified checkbox zeroes and locks the fields, and clearing it restores the stored values.
 * OK validates the fields, writes them into the ResultData given by setData and closes the dialog.
 * In max-fish and time modes, open reads data without a null check, so setData must come first.
 */
package sk.fendaro.dlg;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.data.ResultData;
import sk.fendaro.listener.HourModifyListener;
import sk.fendaro.listener.MinuteModifyListener;
import sk.fendaro.listener.TextCtrlFocusListener;
import sk.fendaro.msg.FishMessageBox;
import sk.fendaro.util.Utils;

public class ResultEditDialog extends Dialog {
	
	/**
	 * Per-fish weight in the points formula. In size-sum mode, points are count * 100 + sizeSum *
	 * 20, so 3 fish with a sum of 85 cm give 300 + 1700 = 2000.
	 */
	public static final int POINTS_PER_FISH = 100;
	/**
	 * Outside size-sum mode this constant is applied twice per fish (20 * 20 = 400), so each fish
	 * is worth 100 + 400 = 500 points and 3 fish give 1500.
	 */
	public static final int POINTS_PER_CM = 20;
	
	/**
	 * The record being edited, which open also returns. Storno sets it to null, so both the caller
	 * and getData see null after a cancel.
	 */
	private ResultData data = null;
	
	private Text textCount;
	private Text textSizeSum;
	private Text textMaxSize;
	/**
	 * Created only in max-fish mode when a second fish is required or already stored. Otherwise it
	 * stays null, and every handler tests it for null before use.
	 */
	private Text textMaxSize2;
	private Text textTime1Hours;
	private Text textTime1Minutes;
	/**
	 * The second-fish time fields exist only in time mode when a second fish is required or a
	 * second time is stored; otherwise they are null.
	 */
	private Text textTime2Hours;
	private Text textTime2Minutes;
	private Text textPoints;
	private Button chkOut;

	/**
	 * Chooses the caption of the group row: "Družstvo:" when true, "Organizácia:" otherwise.
	 */
	private final boolean grpApp;
	private final Settings settings;

	public ResultEditDialog(Shell parentShell, boolean grpApp, Settings settings) {
		super(parentShell);
		this.grpApp = grpApp;
		this.settings = settings;
	}

	public ResultData getData()	{
		return data;
	}
	
	public void setData(ResultData data) {
		this.data = data;
	}
	
	/**
	 * Blocks in its own event loop until the shell is disposed, then returns the current data
	 * reference. That is the edited record after OK, null after Storno, and the unchanged record
	 * if the window is closed from its title bar.
	 */
	public ResultData open() {
		Display display = getParent().getDisplay();
	    // APPLICATION_MODAL stops the rest of the application from taking input while the dialog
	    // is open.
	    final Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	    Color bg = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);

	    GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		shell.setLayout(gridLayout);
		
		shell.setText("Úprava výsledkov");

		// The first grid row holds three small label-field composites, one per column: round at
		// the start, sector centred and place at the end.
		Composite c1 = new Composite(shell, SWT.NONE);
		GridLayout gl1 = new GridLayout();
		gl1.numColumns = 2;
		c1.setLayout(gl1);
		
		Label labelRound = new Label(c1, SWT.NONE);
		labelRound.setText("Kolo:");
		Text textRound = new Text(c1, SWT.READ_ONLY | SWT.BORDER);
		textRound.setTextLimit(30);
		textRound.setBackground(bg);

		Composite c2 = new Composite(shell, SWT.NONE);
		GridLayout gl2 = new GridLayout();
		gl2.numColumns = 2;
		GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		c2.setLayoutData(gd2);
		c2.setLayout(gl2);
		
		Label labelSector = new Label(c2, SWT.NONE);
		labelSector.setText("Sektor:");
		Text textSector = new Text(c2, SWT.READ_ONLY | SWT.BORDER);
		textSector.setTextLimit(30);
		textSector.setBackground(bg);

		Composite c3 = new Composite(shell, SWT.NONE);
		GridLayout gl3 = new GridLayout();
		gl3.numColumns = 2;
		GridData gd3 = new GridData(GridData.HORIZONTAL_ALIGN_END);
		c3.setLayoutData(gd3);
		c3.setLayout(gl3);
		
		Label labelPlace = new Label(c3, SWT.NONE);
		labelPlace.setText("Miesto:");
		Text textPlace = new Text(c3, SWT.READ_ONLY | SWT.BORDER);
		textPlace.setTextLimit(30);
		textPlace.setBackground(bg);

		Label labelName = new Label(shell, SWT.NONE);
		labelName.setText("Meno:");
		Text textName = new Text(shell, SWT.READ_ONLY | SWT.BORDER);
		textName.setBackground(bg);
		textName.setTextLimit(30);
		GridData gdName = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// A span of 2 lets the field fill both remaining columns, so the row is label plus wide
		// field and the three-column grid stays aligned.
		gdName.horizontalSpan = 2;
		textName.setLayoutData(gdName);

		Label labelGroup = new Label(shell, SWT.NONE);
		labelGroup.setText(grpApp ? "Družstvo:" : "Organizácia:");
		Text textGroup = new Text(shell, SWT.READ_ONLY | SWT.BORDER);
		textGroup.setTextLimit(30);
		textGroup.setLayoutData(gdName);
		textGroup.setBackground(bg);
		
		Label labelCount = new Label(shell, SWT.NONE);
		labelCount.setText("Počet rýb:");
		FocusListener focusListener = new TextCtrlFocusListener(); 
		textCount = new Text(shell, SWT.RIGHT | SWT.BORDER);
		textCount.setTextLimit(6);
		textCount.addFocusListener(focusListener);
		textCount.setFocus();
		GridData gdEdit = new GridData(GridData.FILL_HORIZONTAL);
		textCount.setLayoutData(gdEdit);
		Label labelPcs = new Label(shell, SWT.NONE);
		// An empty third cell keeps each edit row as label, field, unit, in line with the "[cm]"
		// and "[mm]" rows below.
		labelPcs.setText("");

		// Vetoes any inserted text that Integer.valueOf cannot parse, so a typed letter is
		// rejected through doit = false. Empty inserted text, as from a deletion, is always let
		// through.
		VerifyListener numberVerifyListener = new VerifyListener() {
		    public void verifyText(VerifyEvent e) {
		    	if(e.text == null || e.text.length() == 0) {
		    		return;
		    	}
	    		try {
	    			Integer.valueOf(e.text);
	    		} catch(NumberFormatException nfe) {
	    			e.doit = false;
	    		}
		    }
		};
		textCount.addVerifyListener(numberVerifyListener);

		ModifyListener textModifyListener = new ModifyListener() {
			/**
			 * recalculate points after edit
			 */
			public void modifyText(ModifyEvent e) {
				// If a parse fails, points keep whatever was summed so far. An empty count gives
				// 0, and a count of "3" with an empty size sum gives 300, because the exception
				// skips only the addition.
				int points = 0;
				try {
					points = Integer.parseInt(textCount.getText()) * POINTS_PER_FISH;
					if (settings.isScoringAll()) {
						points += Integer.parseInt(textSizeSum.getText()) * POINTS_PER_CM;
					}
					else {
						points += Integer.parseInt(textCount.getText()) * POINTS_PER_CM * POINTS_PER_CM;
					}
				}
				catch (NumberFormatException nfe) {
				}
				textPoints.setText(Integer.toString(points));
			}
		};
		textCount.addModifyListener(textModifyListener);

		// The three modes are tested in a fixed order: size-sum first, then max-fish, else time
		// mode. The same order is used when filling, validating and saving, so every field these
		// branches touch exists.
		if (settings.isScoringAll()) {
			Label labelSizeSum = new Label(shell, SWT.NONE);
			labelSizeSum.setText("Suma dĺžok:");
			textSizeSum = new Text(shell, SWT.RIGHT | SWT.BORDER);
			textSizeSum.setTextLimit(6);
			textSizeSum.addVerifyListener(numberVerifyListener);
			textSizeSum.addModifyListener(textModifyListener);
			textSizeSum.addFocusListener(focusListener);
			textSizeSum.setLayoutData(gdEdit);
			Label labelCm = new Label(shell, SWT.NONE);
			labelCm.setText("[cm]");
	
			Label labelMaxSize = new Label(shell, SWT.NONE);
			labelMaxSize.setText("Max. ryba:");
			textMaxSize = new Text(shell, SWT.RIGHT | SWT.BORDER);
			textMaxSize.setTextLimit(6);
			textMaxSize.addVerifyListener(numberVerifyListener);
			textMaxSize.addFocusListener(focusListener);
			textMaxSize.setLayoutData(gdEdit);
			Label labelMm = new Label(shell, SWT.NONE);
			labelMm.setText("[mm]");
		}
		else if (settings.isScoringMaxFish()) {
			Label labelMaxSize = new Label(shell, SWT.NONE);
			labelMaxSize.setText("Max. ryba:");
			textMaxSize = new Text(shell, SWT.RIGHT | SWT.BORDER);
			textMaxSize.setTextLimit(6);
			textMaxSize.addVerifyListener(numberVerifyListener);
			textMaxSize.addFocusListener(focusListener);
			textMaxSize.setLayoutData(gdEdit);
			Label labelMm = new Label(shell, SWT.NONE);
			labelMm.setText("[mm]");
			// The second-fish row appears when the record requires one or already holds a positive
			// second size, so an existing value can still be edited.
			if (data.isSecondDataRequired() || data.getMaxSize2() > 0) {
				Label labelMaxSize2 = new Label(shell, SWT.NONE);
				labelMaxSize2.setText("2. max. ryba:");
				textMaxSize2 = new Text(shell, SWT.RIGHT | SWT.BORDER);
				textMaxSize2.setTextLimit(6);
				textMaxSize2.addVerifyListener(numberVerifyListener);
				textMaxSize2.addFocusListener(focusListener);
				textMaxSize2.setLayoutData(gdEdit);
				Label labelMm2 = new Label(shell, SWT.NONE);
				labelMm2.setText("[mm]");
			}
		}
		else {
			Label labelTime1 = new Label(shell, SWT.NONE);
			labelTime1.setText("Čas 1. ryby:");
				// Three columns hold hours, a colon label and minutes side by side.
				Composite cTime = new Composite(shell, SWT.NONE);
				GridLayout glTime = new GridLayout();
				glTime.numColumns = 3;
				GridData gdTime = new GridData(GridData.FILL_HORIZONTAL);
				gdTime.widthHint = 120;
				cTime.setLayoutData(gdTime);
				cTime.setLayout(glTime);
				HourModifyListener hourModifyListener = new HourModifyListener();
				MinuteModifyListener minuteModifyListener = new MinuteModifyListener();
				textTime1Hours = new Text(cTime, SWT.RIGHT | SWT.BORDER);
				textTime1Hours.setLayoutData(gdTime);
				textTime1Hours.addModifyListener(hourModifyListener);
				textTime1Hours.setTextLimit(2);
				Label labelColon = new Label(cTime, SWT.NONE);
				labelColon.setText(":");
				textTime1Minutes = new Text(cTime, SWT.RIGHT | SWT.BORDER);
				textTime1Minutes.setLayoutData(gdTime);
				textTime1Minutes.setTextLimit(2);
				textTime1Minutes.addModifyListener(minuteModifyListener);

			Label labelHhMm = new Label(shell, SWT.NONE);
			labelHhMm.setText("[hod:min]");
			// As with the second max-fish row, the second time row is shown when required or when
			// a second time is already stored.
			if(data.isSecondDataRequired() || FishingApp.hasText(data.getTime2())) {
				Label labelTime2 = new Label(shell, SWT.NONE);
				labelTime2.setText("Čas 2. ryby:");
					Composite cTime2 = new Composite(shell, SWT.NONE);
					GridData gdTime2 = new GridData(GridData.FILL_HORIZONTAL);
					gdTime2.widthHint = 120;
					cTime2.setLayoutData(gdTime2);
					cTime2.setLayout(glTime);
					textTime2Hours = new Text(cTime2, SWT.RIGHT | SWT.BORDER);
					textTime2Hours.setLayoutData(gdTime2);
					textTime2Hours.setTextLimit(2);
					textTime2Hours.addModifyListener(hourModifyListener);
					Label labelColon2 = new Label(cTime2, SWT.NONE);
					labelColon2.setText(":");
					textTime2Minutes = new Text(cTime2, SWT.RIGHT | SWT.BORDER);
					textTime2Minutes.setLayoutData(gdTime2);
					textTime2Minutes.setTextLimit(2);
					textTime2Minutes.addModifyListener(minuteModifyListener);

				Label labelHhMm2 = new Label(shell, SWT.NONE);
				labelHhMm2.setText("[hod:min]");
			}
		}

		/* points */
		Label labelPoints = new Label(shell, SWT.NONE);
		labelPoints.setText("Body:");
		textPoints = new Text(shell, SWT.RIGHT | SWT.BORDER);
		textPoints.setTextLimit(30);
		// Points are shown for reference only. They are set by the modify listener, by the stored
		// value or by the checkbox, never typed.
		textPoints.setEditable(false);
		textPoints.addFocusListener(focusListener);
		textPoints.setLayoutData(gdEdit);
		textPoints.setBackground(bg);
		
		/* checkbox */
		chkOut = new Button(shell, SWT.CHECK);
		chkOut.setText("Diskvalifikovaný");
		chkOut.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent selectionevent) { }
			public void widgetSelected(SelectionEvent e) { 
				// Every field the handler touches follows the same pattern: read-only while
				// ticked, its value forced to zero or blank, and the stored value put back when
				// unticked.
				textCount.setEditable(!chkOut.getSelection());
				// Setting the count fires the modify listener and recomputes points. Points are
				// then set from the stored value, but in size-sum mode the size sum set after them
				// recomputes again. Unticking restores stored values and discards edits; a stored
				// "D" is no points, so they are recomputed from the restored count.
				textCount.setText(chkOut.getSelection() ? "0" : data.getCount().toString());
				textPoints.setEditable(!chkOut.getSelection());
				textPoints.setText(chkOut.getSelection() ? "0" : data.getPoints());
				if (!chkOut.getSelection() && "D".equals(data.getPoints())) {
					textModifyListener.modifyText(null);
				}
				if (settings.isScoringAll()) {
					textSizeSum.setEditable(!chkOut.getSelection());
					textSizeSum.setText(chkOut.getSelection() ? "0" : data.getSizeSum().toString());
				}
				// When isScoringCount is false, the max-size fields are reset; when true, the time
				// fields are. The second field of each pair is touched only if it was created.
				if (!settings.isScoringCount()) {
					textMaxSize.setEditable(!chkOut.getSelection());
					textMaxSize.setText(chkOut.getSelection() ? "0" : data.getMaxSize().toString());
					if (textMaxSize2 != null) {
						textMaxSize2.setEditable(!chkOut.getSelection());
						textMaxSize2.setText(chkOut.getSelection() ? "0" : data.getMaxSize2().toString());
					}
				}
				else {
					textTime1Hours.setEditable(!chkOut.getSelection());
					textTime1Minutes.setEditable(!chkOut.getSelection());
					// Ticking empties both time fields. Unticking refills them only when a time is
					// stored, so an empty stored time leaves them blank.
					if (chkOut.getSelection()) {
						textTime1Hours.setText("");
						textTime1Minutes.setText("");
					}
					else if(FishingApp.hasText(data.getTime1())) {
						// A stored time is split at the colon into hours and minutes. For example,
						// "9:05" becomes "9" and "05".
						String[] parts = data.getTime1().split(":");
						textTime1Hours.setText(parts[0]);
						textTime1Minutes.setText(parts[1]);
					}
					if (textTime2Hours != null && textTime2Minutes != null) {
						textTime2Hours.setEditable(!chkOut.getSelection());
						textTime2Minutes.setEditable(!chkOut.getSelection());
						if (chkOut.getSelection()) {
							textTime2Hours.setText("");
							textTime2Minutes.setText("");
						}
						else if(FishingApp.hasText(data.getTime2())) {
							String[] parts = data.getTime2().split(":");
							textTime2Hours.setText(parts[0]);
							textTime2Minutes.setText(parts[1]);
						}
					}
				}
			}
		});

		// Filling the count fires the modify listener, and the size sum fires it again. The stored
		// points set near the end then overwrite the computed value, so the dialog first shows the
		// saved points, including a stored "D".
		if (data != null) {
    		textRound.setText(data.getRound().toString());
    		textSector.setText(data.getSector());
    		textPlace.setText(data.getPlace().toString());
    		textName.setText(data.getName());
    		textGroup.setText(data.getGroup());
    		textCount.setText(data.getCount().toString());
    		
    		if (settings.isScoringAll()) {
    			textSizeSum.setText(data.getSizeSum().toString());
    			textMaxSize.setText(data.getMaxSize().toString());
    		}
    		else if (settings.isScoringMaxFish()) {
    			textMaxSize.setText(data.getMaxSize().toString());
    			if (data.isSecondDataRequired() || data.getMaxSize2() > 0) {
    	    		textMaxSize2.setText(data.getMaxSize2().toString());
    			}
    		}
    		else {
    			String dataTime1 = data.getTime1();
    			if(dataTime1 != null && dataTime1.length() > 0) {
    				String[] parts = dataTime1.split(":");
    				textTime1Hours.setText(parts[0]);
    				textTime1Minutes.setText(parts[1]);
    			}
    			if (data.isSecondDataRequired() || FishingApp.hasText(data.getTime2())) {
    				String dataTime2 = data.getTime2();
    				if (FishingApp.hasText(data.getTime2())) {
        				String[] parts = dataTime2.split(":");
        				textTime2Hours.setText(parts[0]);
        				textTime2Minutes.setText(parts[1]);
    				}
    			}
    		}
    		textPoints.setText(data.getPoints());
    		// The checkbox is ticked when the saved points are "D".
    		chkOut.setSelection("D".equals(data.getPoints()));
    	}

		// The button row spans all three columns, and its two-column layout gives OK and Storno
		// equal width.
		Composite groupB = new Composite(shell, SWT.NONE);
		GridData gdB = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdB.horizontalSpan = 3;
		groupB.setLayoutData(gdB);

		GridLayout gridLayoutB = new GridLayout();
		gridLayoutB.numColumns = 2;
		groupB.setLayout(gridLayoutB);

		final Button btnOk = new Button(groupB,SWT.PUSH);
		btnOk.setText("OK");
		btnOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnOk.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String errorMessage = validateFields();
				if (errorMessage == null) {
					// Without a record, OK writes nothing but still closes, so open returns null.
					if (data != null) {
						// set data
			    		data.setCount(textCount.getText());
			    		if (settings.isScoringAll()) {
			    			data.setSizeSum(textSizeSum.getText());
			    			data.setMaxSize(textMaxSize.getText());
			    		}
			    		else if (settings.isScoringMaxFish()) {
			    			data.setMaxSize(textMaxSize.getText());
			    			if (textMaxSize2 != null) {
			    				data.setMaxSize2(textMaxSize2.getText());
			    			}
			    		}
			    		else {
							// A time is stored only when hours were entered. It is stored as
							// hours, a colon and minutes passed through FishingApp.addLeadingZero;
							// empty hours store an empty time.
							if(textTime1Hours.getText().trim().length() > 0) {
								data.setTime1(textTime1Hours.getText() + ":" + FishingApp.addLeadingZero(textTime1Minutes.getText()));
							}
							else {
								data.setTime1("");
							}
							// The second time is written only when its fields exist, so a record
							// without that row keeps its stored second time.
							if(textTime2Hours != null) {
								if(textTime2Hours.getText().trim().length() > 0) {
									data.setTime2(textTime2Hours.getText() + ":" + FishingApp.addLeadingZero(textTime2Minutes.getText()));
								}
								else {
									data.setTime2("");
								}
							}
				    	}
			    		// A disqualification is stored as the string "D" in place of the numeric
			    		// points.
			    		data.setPoints(chkOut.getSelection() ? "D" : textPoints.getText());
		            }
					// Closing the shell disposes it, which ends the event loop in open.
					shell.close();
				}
				else { 
					// On a validation error the message is shown and the dialog stays open for
					// correction.
					FishMessageBox.CustomMessageBox(getParent(), errorMessage);
				}
			}
			/**
			 * @returns null if validated, error text if fields are not filled up correctly
			 */
			private String validateFields() {
				// All numeric fields of the active mode are parsed up front. Any
				// NumberFormatException, including one from an empty field, ends validation with
				// the generic invalid-number message.
				String result = null;
				try {
					int count = Integer.parseInt(textCount.getText().trim());
					int sum = 0;
					int maxSize = 0;
					int maxSize2 = 0;
					String time1Hours = "";
					String time1Minutes = "";
					String time2Hours = "";
					String time2Minutes = "";
					
					if (settings.isScoringAll()) {
						sum = Integer.parseInt(textSizeSum.getText().trim());
		    			maxSize = Integer.parseInt(textMaxSize.getText().trim());
					}
					else if (settings.isScoringMaxFish()) {
						maxSize = Integer.parseInt(textMaxSize.getText().trim());
		    			if (textMaxSize2 != null) {
		    				maxSize2 = Integer.parseInt(textMaxSize2.getText().trim());
		    			}
		    		}
					else {
		    			time1Hours = textTime1Hours.getText();
						time1Minutes = textTime1Minutes.getText();
						if(textTime2Hours != null) {
							time2Hours = textTime2Hours.getText();
							time2Minutes = textTime2Minutes.getText();
						}
			    	}
					
					// Later checks overwrite earlier messages, so only the last failing check is
					// reported. In size-sum mode, a zero largest fish and a zero sum report the
					// sum; in max-fish mode, a zero largest fish outranks any second-fish message.
					if(count > 0) {
						if (settings.isScoringAll()) {
							if (maxSize == 0) {
								result = "Neplatná najväčšia ryba!";
							}
							if (sum == 0) {
								result = "Neplatná suma dĺžok!";
							}
						}
						else if (settings.isScoringMaxFish()) {
							if (textMaxSize2 != null) {
								if (maxSize2 == 0) {
									result = "Neplatná 2. najväčšia ryba!";
								}
								else if (maxSize2 >= maxSize) {
									result = "Dĺžka 2. ryby musí byť menšia ako dĺžka max. ryby!";
								}
							}
							if (maxSize == 0) {
								result = "Neplatná najväčšia ryba!";
							}
						}
						else {
							if(textTime2Hours != null) {
								if((time2Hours.length() == 0) || (time2Minutes.length() == 0)) {
									result = "Čas ulovenia 2. ryby je povinný!";
								}
								else {
									// Times are compared as values from FishingApp.getTimeValue.
									// An equal second time passes, and only an earlier one is
									// rejected.
									if(FishingApp.getTimeValue(time2Hours, time2Minutes) < 
											FishingApp.getTimeValue(time1Hours, time1Minutes)) {
										result = "Čas ulovenia 2. ryby nesmie byť menší ako čas ulovenia 1. ryby!";
									}
								}
							}
							// A missing first time is checked last, so its message replaces any
							// second-time message.
							if((time1Hours.length() == 0) || (time1Minutes.length() == 0)) {
								result = "Čas ulovenia 1. ryby je povinný!";
							}
						}
					}
					else {
						// count = 0: clear the dependent fields
						if (settings.isScoringAll()) {
							// With no fish counted, the dependent fields are reset and validation
							// returns null, so OK saves these zeroed or blank values. Zeroing the
							// size sum also refires the modify listener, which recomputes the
							// points.
							textSizeSum.setText("0");
			    			textMaxSize.setText("0");
						}
						else if (settings.isScoringMaxFish()) {
							textMaxSize.setText("0");
			    			if (textMaxSize2 != null) {
			    				textMaxSize2.setText("0");
			    			}
			    		}
			    		else {
			    			// Blank hours make OK store an empty first time, and likewise an empty
			    			// second time when that row exists.
			    			textTime1Hours.setText("");
							textTime1Minutes.setText("");
							if(textTime2Hours != null && textTime2Minutes != null) {
								textTime2Hours.setText("");
								textTime2Minutes.setText("");
							}
				    	}
					}
				} catch (NumberFormatException nfe) {
					// The shared message covers an empty or non-numeric field in any mode.
					result = "Neplatné alebo chýbajúce číslo!";
				}
				return result;
			}
		});
		
		Button btnExit = new Button(groupB,SWT.PUSH);
		btnExit.setText("Storno");
		btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnExit.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Clearing data makes open return null. OK is the only path that writes fields
				// into the record, so cancelling leaves it unchanged.
				data = null;
				shell.close();
			}
		});
		
	    shell.open();
	    // Packing after open sizes the shell to its contents before centering.
	    shell.pack();
	    
	    // Centering runs after pack so it uses the shell's final size.
	    Utils.setCenteredLocation(shell, display);
	    
	    // Runs this dialog's own event loop and sleeps whenever no event is waiting, until OK,
	    // Storno or the title bar closes the shell.
	    while (!shell.isDisposed()) {
	      if (!display.readAndDispatch()) display.sleep();
	    }

		return data;
	}
}
