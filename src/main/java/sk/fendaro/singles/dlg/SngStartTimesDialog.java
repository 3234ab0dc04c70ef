/*
 * A modal SWT dialog that asks for the start time of four rounds, each as an hour field and a
 * minute field. Its note explains that the times are needed because tied results require more
 * information. open() builds the shell, fills the fields from the shared Settings via
 * populateFields, then runs its own event loop until the shell is disposed. The OK listener calls
 * validateFields, and only when that returns null are the four times written into Settings and, if
 * a property file is set, stored to it. open returns whether the OK path completed.
 */
package sk.fendaro.singles.dlg;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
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
import sk.fendaro.listener.HourModifyListener;
import sk.fendaro.listener.MinuteModifyListener;
import sk.fendaro.msg.FishMessageBox;
import sk.fendaro.util.Utils;

public class SngStartTimesDialog extends Dialog {

    /**
     * Used only to log the exception when writing the property file fails.
     */
    protected static final Logger LOGGER = LogManager.getLogger(SngStartTimesDialog.class);

    /**
     * Shared with the caller: populateFields reads the stored round times from it, and the OK
     * listener overwrites them.
     */
    private final Settings settings;

    /**
     * One hour field and one minute field per round, created inside open, so validateFields and
     * populateFields can only run after open has built the widgets.
     */
    private Text textRound1Hours;
    private Text textRound1Minutes;

    private Text textRound2Hours;
    private Text textRound2Minutes;

    private Text textRound3Hours;
    private Text textRound3Minutes;

    private Text textRound4Hours;
    private Text textRound4Minutes;

    /**
     * Set to true only by the OK listener after validation passes; Storno or closing the window
     * leaves it unchanged.
     */
    private boolean okPressed;

    public SngStartTimesDialog(Shell parent, Settings settings) {
        super(parent);
        this.settings = settings;
    }

    /**
     * Blocks until the shell is disposed and returns okPressed, so the caller knows whether the
     * settings were updated.
     */
    public boolean open() {

        Display display = getParent().getDisplay();
        // A single instance of each listener is attached to all four hour fields and all four
        // minute fields respectively.
        final HourModifyListener hourModifyListener = new HourModifyListener();
        final MinuteModifyListener minuteModifyListener = new MinuteModifyListener();
        Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        
        FontData fd = shell.getFont().getFontData()[0];
        // The bold font is derived from the shell's default font and is an SWT resource, so it is
        // disposed after the event loop ends.
        final Font f = new Font(display, new FontData(fd.getName(), fd.getHeight(), SWT.BOLD));

        GridLayout gridLayout = new GridLayout();
        // Each shell row has three cells: the caption label, a composite holding the time fields,
        // and the unit label.
        gridLayout.numColumns = 3;
        shell.setLayout(gridLayout);
        shell.setText("Konfigurácia pretekov");

        GridData gdNote = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        // The note spans all three columns so it sits above the time rows.
        gdNote.horizontalSpan = 3;
        Label note = new Label(shell, SWT.NONE);
        note.setFont(f);
        note.setText(
                "Z dôvodu zhodných výsledkov (suma poradí a počet\n" +
                "ulovených rýb) sú požadovanénie ďalšie informácie.\n\n" +
                "Zadajte prosím čas začiatku každého kola.\n");
        note.setLayoutData(gdNote);

        new Label(shell, SWT.NONE).setText("Čas začiatku kola č. 1:");
        Composite cTime1 = new Composite(shell, SWT.NONE);
        GridLayout glTime1 = new GridLayout();
        // Inside the row, a second three-column grid lays out hours, the colon label and minutes
        // side by side.
        glTime1.numColumns = 3;
        final GridData gdTime1 = new GridData(GridData.FILL_HORIZONTAL);
        gdTime1.widthHint = 120;
        cTime1.setLayoutData(gdTime1);
        cTime1.setLayout(glTime1);
        cTime1.setLayoutData(gdTime1);
        cTime1.setLayout(glTime1);
        textRound1Hours = new Text(cTime1, SWT.BORDER | SWT.RIGHT);
        textRound1Hours.setLayoutData(gdTime1);
        textRound1Hours.addModifyListener(hourModifyListener);
        // Input is capped at two characters; any check on the content itself is left to the modify
        // listener and validateFields.
        textRound1Hours.setTextLimit(2);
        new Label(cTime1, SWT.NONE).setText(":");
        textRound1Minutes = new Text(cTime1, SWT.BORDER | SWT.RIGHT);
        textRound1Minutes.setLayoutData(gdTime1);
        textRound1Minutes.setTextLimit(2);
        textRound1Minutes.addModifyListener(minuteModifyListener);
        // Fills the third shell column, completing the row for round 1.
        new Label(shell, SWT.NONE).setText("[hod:min]");

        new Label(shell, SWT.NONE).setText("Čas začiatku kola č. 2:");
        Composite cTime2 = new Composite(shell, SWT.NONE);
        GridLayout glTime2 = new GridLayout();
        glTime2.numColumns = 3;
        final GridData gdTime2 = new GridData(GridData.FILL_HORIZONTAL);
        gdTime2.widthHint = 120;
        cTime2.setLayoutData(gdTime2);
        cTime2.setLayout(glTime2);
        cTime2.setLayoutData(gdTime2);
        cTime2.setLayout(glTime2);
        textRound2Hours = new Text(cTime2, SWT.BORDER | SWT.RIGHT);
        textRound2Hours.setLayoutData(gdTime2);
        textRound2Hours.addModifyListener(hourModifyListener);
        textRound2Hours.setTextLimit(2);
        new Label(cTime2, SWT.NONE).setText(":");
        textRound2Minutes = new Text(cTime2, SWT.BORDER | SWT.RIGHT);
        textRound2Minutes.setLayoutData(gdTime2);
        textRound2Minutes.setTextLimit(2);
        textRound2Minutes.addModifyListener(minuteModifyListener);
        new Label(shell, SWT.NONE).setText("[hod:min]");

        new Label(shell, SWT.NONE).setText("Čas začiatku kola č. 3:");
        Composite cTime3 = new Composite(shell, SWT.NONE);
        GridLayout glTime3 = new GridLayout();
        glTime3.numColumns = 3;
        final GridData gdTime3 = new GridData(GridData.FILL_HORIZONTAL);
        gdTime3.widthHint = 120;
        cTime3.setLayoutData(gdTime3);
        cTime3.setLayout(glTime3);
        cTime3.setLayoutData(gdTime3);
        cTime3.setLayout(glTime3);
        textRound3Hours = new Text(cTime3, SWT.BORDER | SWT.RIGHT);
        textRound3Hours.setLayoutData(gdTime3);
        textRound3Hours.addModifyListener(hourModifyListener);
        textRound3Hours.setTextLimit(2);
        new Label(cTime3, SWT.NONE).setText(":");
        textRound3Minutes = new Text(cTime3, SWT.BORDER | SWT.RIGHT);
        textRound3Minutes.setLayoutData(gdTime3);
        textRound3Minutes.setTextLimit(2);
        textRound3Minutes.addModifyListener(minuteModifyListener);
        new Label(shell, SWT.NONE).setText("[hod:min]");

        new Label(shell, SWT.NONE).setText("Čas začiatku kola č. 4:");
        Composite cTime4 = new Composite(shell, SWT.NONE);
        GridLayout glTime4 = new GridLayout();
        glTime4.numColumns = 3;
        final GridData gdTime4 = new GridData(GridData.FILL_HORIZONTAL);
        gdTime4.widthHint = 120;
        cTime4.setLayoutData(gdTime4);
        cTime4.setLayout(glTime4);
        cTime4.setLayoutData(gdTime4);
        cTime4.setLayout(glTime4);
        textRound4Hours = new Text(cTime4, SWT.BORDER | SWT.RIGHT);
        textRound4Hours.setLayoutData(gdTime4);
        textRound4Hours.addModifyListener(hourModifyListener);
        textRound4Hours.setTextLimit(2);
        new Label(cTime4, SWT.NONE).setText(":");
        textRound4Minutes = new Text(cTime4, SWT.BORDER | SWT.RIGHT);
        textRound4Minutes.setLayoutData(gdTime4);
        textRound4Minutes.setTextLimit(2);
        textRound4Minutes.addModifyListener(minuteModifyListener);
        new Label(shell, SWT.NONE).setText("[hod:min]");
        
        Composite groupB = new Composite(shell, SWT.NONE);
        GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        // The button row spans the full shell width, and its own two columns place OK and Storno
        // next to each other.
        gridData2.horizontalSpan = 3;
        groupB.setLayoutData(gridData2);
        GridLayout gridLayoutB = new GridLayout();
        gridLayoutB.numColumns = 2;
        groupB.setLayout(gridLayoutB);
        Button btnOk = new Button(groupB, SWT.PUSH);
        btnOk.setText("OK");
        btnOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Listener okListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                // validateFields returns null when all four times are present and ascending,
                // otherwise the first error message found.
                String errorMessage = validateFields();
                if (errorMessage == null) {
                    // Each time is stored as the typed hours, a colon and the minutes passed
                    // through addLeadingZero, the same string validateFields checked.
                    settings.setRound1Start(
                            textRound1Hours.getText() + ":" + FishingApp.addLeadingZero(textRound1Minutes.getText()));
                    settings.setRound2Start(
                            textRound2Hours.getText() + ":" + FishingApp.addLeadingZero(textRound2Minutes.getText()));
                    settings.setRound3Start(
                            textRound3Hours.getText() + ":" + FishingApp.addLeadingZero(textRound3Minutes.getText()));
                    settings.setRound4Start(
                            textRound4Hours.getText() + ":" + FishingApp.addLeadingZero(textRound4Minutes.getText()));
                    
                    // The properties are written only when a property file is set. Otherwise the
                    // new times stay in memory only. A failed write is reported, and the new times
                    // still hold in memory.
                    String propFile = settings.getPropFile();
                    if (propFile != null) {
                        // try-with-resources closes the writer whether store succeeds or throws.
                        try (BufferedWriter writer = FishingApp.getBufferedWriter(propFile)) {
                            // The complete settings are written, not only the round times.
                            Properties prop = settings.getAsProperties();
                            prop.store(writer, null);
                        } catch (IOException e) {
                            LOGGER.error("exception", e);
                            FishMessageBox.CustomMessageBox(getParent(), "Časy kôl sa nepodarilo uložiť do súboru !");
                        }
                    }
                    // The flag is set even after a failed write, because the new times are already
                    // held in Settings.
                    okPressed = true;
                    shell.close();
                }
                else
                    FishMessageBox.CustomMessageBox(getParent(), errorMessage);
            }
        };
        btnOk.addListener(SWT.Selection, okListener);

        Button btnClose = new Button(groupB, SWT.PUSH);
        btnClose.setText("Storno");
        btnClose.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Listener closeListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Cancelling closes the shell without touching Settings, so open returns false.
                shell.close();
            }
        };
        btnClose.addListener(SWT.Selection, closeListener);

        // Fields are filled before the shell opens so that previously stored times show up for
        // editing.
        populateFields();
        
        shell.open();
        // pack runs before centering, because Utils.setCenteredLocation needs the final shell
        // size.
        shell.pack();
        Utils.setCenteredLocation(shell, display);
        // This local event loop is what makes open() block until the shell is closed by OK, Storno
        // or the window frame.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        // Safe to dispose only here, once the shell and the labels that used the font are gone.
        f.dispose();
        return okPressed;
    }

    private String validateFields() {
        
        // Each round's fields are joined into the same hours:minutes string that the OK listener
        // stores, and getTimeValue turns it into one int for comparing.
        int minutesRound1 = FishingApp.getTimeValue(textRound1Hours.getText() + ":" + FishingApp.addLeadingZero(textRound1Minutes.getText()));
        int minutesRound2 = FishingApp.getTimeValue(textRound2Hours.getText() + ":" + FishingApp.addLeadingZero(textRound2Minutes.getText()));
        int minutesRound3 = FishingApp.getTimeValue(textRound3Hours.getText() + ":" + FishingApp.addLeadingZero(textRound3Minutes.getText()));
        int minutesRound4 = FishingApp.getTimeValue(textRound4Hours.getText() + ":" + FishingApp.addLeadingZero(textRound4Minutes.getText()));
        
        // A result of 0 is treated as a missing field, so all four rounds need a nonzero time
        // before the order checks run.
        if (minutesRound1 == 0 || minutesRound2 == 0 || 
                minutesRound3 == 0 || minutesRound4 == 0)
            return "Všetky polia musia byť vyplnené.";
        // The times must strictly increase, checked pair by pair from round 1. For example, 8:00
        // and 8:00 for rounds 1 and 2 stop here with the round 2 message, even if later rounds are
        // also wrong.
        if(minutesRound1 >= minutesRound2)
            return "Čas začiatku 2. kola musí byť väčší ako čas začiatku 1. kola.";
        if(minutesRound2 >= minutesRound3)
            return "Čas začiatku 3. kola musí byť väčší ako čas začiatku 2. kola.";
        if(minutesRound3 >= minutesRound4)
            return "Čas začiatku 4. kola musí byť väčší ako čas začiatku 3. kola.";
        return null;
    }

    /**
     * Stored times are expected in the form written by the OK listener: hours before the colon,
     * minutes after it. A time that hasText rejects leaves both of its fields empty.
     */
    private void populateFields() {
        
        String time = settings.getRound1Start();
        if (FishingApp.hasText(time)) {
            String [] parts = time.split(":");
            textRound1Hours.setText(parts[0]);
            textRound1Minutes.setText(parts[1]);
        }
        
        time = settings.getRound2Start();
        if (FishingApp.hasText(time)) {
            String [] parts = time.split(":");
            textRound2Hours.setText(parts[0]);
            textRound2Minutes.setText(parts[1]);
        }

        time = settings.getRound3Start();
        if (FishingApp.hasText(time)) {
            String [] parts = time.split(":");
            textRound3Hours.setText(parts[0]);
            textRound3Minutes.setText(parts[1]);
        }

        time = settings.getRound4Start();
        if (FishingApp.hasText(time)) {
            String [] parts = time.split(":");
            textRound4Hours.setText(parts[0]);
            textRound4Minutes.setText(parts[1]);
        }
    }

}
