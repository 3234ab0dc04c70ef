/*
 * Shows a modal SWT dialog that collects a new singles competition's name, draw type, scoring
 * method and rotation and shift options, then writes them as a Properties file to a path the user
 * picks in a save dialog. open() builds every widget and wires the listeners; the draw-type radios
 * call disableOtherSettings or enableOtherSettings to reset and lock or unlock the extra settings,
 * and the rotation count and shift combos keep each other consistent. After a successful write the
 * properties and file name go to the owning app and the shell closes. open() runs its own event
 * loop until the shell is disposed and always returns null, so results reach the app only through
 * those calls. The six widget fields are shared between the listeners and the two helpers, and
 * open() must create them before either helper runs.
 */
package sk.fendaro.singles.dlg;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.Normalizer;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import sk.fendaro.FishingApp;
import sk.fendaro.listener.TextCtrlFocusListener;
import sk.fendaro.util.Utils;

public class SngNewCompetitionDialog extends Dialog {

  /**
   * Used only to log an IOException raised while the competition file is created or written.
   */
  protected static final Logger LOGGER = LogManager.getLogger(SngNewCompetitionDialog.class);

  /**
   * Supplies the parent shell and the check string stored under "app", and receives the saved
   * properties and file name.
   */
  private final FishingApp app;

  /**
   * These widgets are fields rather than locals because listeners in open() and both helper
   * methods reset them; they stay null until open() creates them.
   */
  private Button rotationCountCheckbox;
  private Combo rotationCountCombo;
  private Label rotationShiftLabel;
  private Combo rotationShiftCombo;
  private Button shiftBetweenRoundsCheckbox;
  private Combo shiftBetweenRoundsCombo;

  public SngNewCompetitionDialog(final FishingApp app) {
    super(app.getShell());
    this.app = app;
  }

  /**
   * Blocks until the shell is disposed, whether by saving or by cancelling, and returns null in
   * both cases.
   */
  public Properties open() {
    Display display = getParent().getDisplay();

    // APPLICATION_MODAL blocks input to the application's other windows while this dialog is open.
    final Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText("Nová súťaž");

    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    shell.setLayout(gridLayout);

    Label labelCompetitionName = new Label(shell, SWT.NONE);
    labelCompetitionName.setText("Názov súťaže:");

    FocusListener focusListener = new TextCtrlFocusListener();

    final Text textCompetitionName =
        new Text(shell, SWT.BORDER | SWT.SINGLE);
    // The 40-character limit also bounds the file name suggested from this text.
    textCompetitionName.setTextLimit(40);
    textCompetitionName.addFocusListener(focusListener);
    textCompetitionName.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

    // group - spôsob losovania
    Group competitionTypeGroup = new Group(shell, SWT.NONE);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    competitionTypeGroup.setLayout(gridLayout);
    competitionTypeGroup.setText("Spôsob losovania");

    GridData gdG1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    gdG1.horizontalSpan = 2;
    competitionTypeGroup.setLayoutData(gdG1);

    Button compTypeClassic = new Button(competitionTypeGroup, SWT.RADIO);
    compTypeClassic.setText("Klasické pohárové preteky");
    // Classic is the default type, so the extra settings start enabled; the three championship
    // radios disable them when chosen.
    compTypeClassic.setSelection(true);
    compTypeClassic.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // A radio that loses its selection fires too; only the newly selected one acts.
        if (((Button) e.widget).getSelection()) {
          // Passing 0 re-enables the shift checkbox that a championship radio disabled, and resets
          // every extra setting to unchecked and index 0.
          enableOtherSettings(0);
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        // nothing
      }
    });

    Button compTypeChamp4 = new Button(competitionTypeGroup, SWT.RADIO);
    compTypeChamp4.setText("Majstrovstvá SR (4 kolá)");
    compTypeChamp4.setEnabled(true);
    compTypeChamp4.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        if (((Button) e.widget).getSelection()) {
          // Each championship type locks and clears all extra settings, so the save writes no
          // shift or rotation keys for it.
          disableOtherSettings();
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        // nothing
      }
    });

    Button compTypeChamp8 = new Button(competitionTypeGroup, SWT.RADIO);
    compTypeChamp8.setText("Majstrovstvá SR (8 kôl) automatické losovanie");
    compTypeChamp8.setEnabled(true);
    compTypeChamp8.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        if (((Button) e.widget).getSelection()) {
          disableOtherSettings();
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        // nothing
      }
    });

    Button compTypeChamp8Manual = new Button(competitionTypeGroup, SWT.RADIO);
    compTypeChamp8Manual.setText("Majstrovstvá SR (8 kôl) manuálne losovanie");
    compTypeChamp8Manual.setEnabled(true);
    compTypeChamp8Manual.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        if (((Button) e.widget).getSelection()) {
          disableOtherSettings();
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        // nothing
      }
    });

    // group - spôsob bodovania
    Group competitionScoringGroup = new Group(shell, SWT.NONE);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    competitionScoringGroup.setLayout(gridLayout);
    competitionScoringGroup.setText("Spôsob bodovania úlovkov");
    gdG1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    gdG1.horizontalSpan = 2;
    competitionScoringGroup.setLayoutData(gdG1);

    Button compScoringAll = new Button(competitionScoringGroup, SWT.RADIO);
    compScoringAll.setText("Povinné meranie (počet + suma dĺžok)");
    compScoringAll.setSelection(true);
    // The scoring radios need no listener work; which one is selected is read only when the file
    // is saved.
    compScoringAll.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // nothing
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        // nothing
      }
    });

    Button compScoringMaxFish = new Button(competitionScoringGroup, SWT.RADIO);
    compScoringMaxFish.setText("Dobrovoľné meranie (počet + 2 max. ryby)");
    compScoringMaxFish.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // nothing
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        // nothing
      }
    });

    Button compScoringCount = new Button(competitionScoringGroup, SWT.RADIO);
    compScoringCount.setText("Bez merania (počet + čas)");
    compScoringCount.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // nothing
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        // nothing
      }
    });

    Group competitionSettingsGroup = new Group(shell, SWT.NONE);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    competitionSettingsGroup.setLayout(gridLayout);
    competitionSettingsGroup.setText("Ďalšie nastavenia");
    gdG1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    gdG1.horizontalSpan = 2;
    competitionSettingsGroup.setLayoutData(gdG1);

    rotationCountCheckbox = new Button(competitionSettingsGroup, SWT.CHECK);
    // The combo is created right after its checkbox so that, in the group's two-column grid, both
    // share one row.
    rotationCountCombo = new Combo(competitionSettingsGroup, SWT.READ_ONLY);
    rotationCountCheckbox.setText("Počet rotácií v ramci kola");
    rotationCountCheckbox.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent event) {
        Button btn = (Button) event.getSource();
        // The checkbox drives both rotation combos and the shift label together; unchecking also
        // resets them to index 0, which the save treats as "not set".
        rotationCountCombo.setEnabled(btn.getSelection());
        rotationShiftCombo.setEnabled(btn.getSelection());
        rotationShiftLabel.setEnabled(btn.getSelection());
        if (!btn.getSelection()) {
          rotationCountCombo.select(0);
          rotationShiftCombo.select(0);
        }
      }
    });

    rotationCountCombo.setItems(new String[] {"bez rotácie", "1", "2", "3"});
    rotationCountCombo.setEnabled(rotationCountCheckbox.getSelection());
    rotationCountCombo.select(0);
    rotationCountCombo.setVisibleItemCount(4);
    rotationCountCombo.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent event) {
        Combo c = (Combo) event.getSource();

        // Keeps the two rotation combos consistent: picking a count while the shift is at "bez
        // posunu" moves the shift to index 1, "3"; picking "bez rotácie" resets the shift to index
        // 0.
        if (c.getSelectionIndex() > 0) {
          if (rotationShiftCombo.getSelectionIndex() == 0) {
            rotationShiftCombo.select(1);
          }
        } else {
          rotationShiftCombo.select(0);
        }
      }
    });

    // This composite fills the first column of the next row with an indent spacer and the shift
    // label, so the shift combo created next lands in the second column under the count combo.
    Composite body = new Composite(competitionSettingsGroup, SWT.NONE);
    body.setLayout(new GridLayout(2, false));

    Label label = new Label(body, SWT.LEFT);
    label.setText("      ");

    rotationShiftLabel = new Label(body, SWT.LEFT);
    rotationShiftLabel.setEnabled(false);
    rotationShiftLabel.setText("Posun medzi rotáciami");

    // Created after the checkbox listener that refers to it; this works because that listener only
    // runs once the dialog is shown.
    rotationShiftCombo = new Combo(competitionSettingsGroup, SWT.READ_ONLY);
    rotationShiftCombo.setItems(new String[] {"bez posunu", "3", "4", "5", "6", "7", "8", "9",
        "10"});
    rotationShiftCombo.setEnabled(rotationCountCheckbox.getSelection());
    rotationShiftCombo.select(0);
    rotationShiftCombo.setVisibleItemCount(9);
    rotationShiftCombo.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent event) {
        Combo c = (Combo) event.getSource();

        // Mirrors the count combo's rule: choosing a shift with no count sets the count to index
        // 1, "1"; choosing "bez posunu" resets the count to "bez rotácie".
        if (c.getSelectionIndex() > 0) {
          if (rotationCountCombo.getSelectionIndex() == 0) {
            rotationCountCombo.select(1);
          }
        } else {
          rotationCountCombo.select(0);
        }
      }
    });

    shiftBetweenRoundsCheckbox = new Button(competitionSettingsGroup, SWT.CHECK);
    shiftBetweenRoundsCombo = new Combo(competitionSettingsGroup, SWT.READ_ONLY);
    shiftBetweenRoundsCheckbox.setText("Posun pretekárov medzi kolami");
    shiftBetweenRoundsCheckbox.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent event) {
        Button btn = (Button) event.getSource();
        shiftBetweenRoundsCombo.setEnabled(btn.getSelection());
        if (!btn.getSelection()) {
          shiftBetweenRoundsCombo.select(0);
        }
      }
    });

    // Index 0 is "2" and is the reset value; the save writes a "shift" key only when an index
    // above 0 is selected.
    shiftBetweenRoundsCombo.setItems(new String[] {"2", "1"});
    shiftBetweenRoundsCombo.setVisibleItemCount(2);
    shiftBetweenRoundsCombo.setEnabled(shiftBetweenRoundsCheckbox.getSelection());
    shiftBetweenRoundsCombo.select(0);


    // group - tlačidlá
    Composite groupEnd = new Composite(shell, SWT.NONE);

    GridLayout glEnd = new GridLayout();
    glEnd.numColumns = 2;

    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 2;
    groupEnd.setLayoutData(gd);
    groupEnd.setLayout(glEnd);

    // Vytvor nový športovorybársky preteč súbor
    Button btnNewFile = new Button(groupEnd, SWT.PUSH);
    btnNewFile.setText("Ulož");
    btnNewFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    btnNewFile.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent event) {
        String[] filterExtensions = {"*.ryb"};

        FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
        fileDialog.setText("Novy súťažný súbor");
        fileDialog.setFilterExtensions(filterExtensions);
        if (textCompetitionName.getText() != null) {
          // The suggested name is the trimmed competition name with diacritics stripped and spaces
          // turned into hyphens, for example "Jarný pohár" becomes "Jarny-pohar".
          fileDialog.setFileName(getFileNameFromText(textCompetitionName.getText().trim()));
        }

        // FileDialog.open returns null when the user cancels, and then nothing is written.
        String filename = fileDialog.open();

        Properties prop = new Properties();

        if (filename == null) {
          // opustil dialog
          return;
        }
        boolean fileOK = false;
        // The try-with-resources closes the writer even when storing fails; an IOException from
        // either opening or writing leaves fileOK false.
        try (BufferedWriter writer = FishingApp.getBufferedWriter(filename)) {
          prop.put("name", textCompetitionName.getText());
          prop.put("app", app.getFileCheckString());
          // The first selected radio decides the type; for example, with the second radio selected
          // this yields "champ4", and if none of the first three is selected it falls back to
          // "champ8manual".
          prop.put("type", compTypeClassic.getSelection()
              ? "classic"
              : compTypeChamp4.getSelection()
                  ? "champ4"
                  : compTypeChamp8.getSelection() ? "champ8" : "champ8manual"); // typ
          // Scoring defaults to "all", which covers the first radio; the other two radios override
          // it.
          String value = "all";
          if (compScoringMaxFish.getSelection()) {
            value = "maxfish";
          } else if (compScoringCount.getSelection()) {
            value = "count";
          }
          prop.put("scoring", value);
          if (shiftBetweenRoundsCombo.getSelectionIndex() > 0) {
            prop.put("shift", shiftBetweenRoundsCombo.getText());
          }
          // "rotationShift" is written only together with "rotationCount", and each key is written
          // only when its combo is past index 0.
          if (rotationCountCombo.getSelectionIndex() > 0) {
            prop.put("rotationCount", rotationCountCombo.getText());
            if (rotationShiftCombo.getSelectionIndex() > 0) {
              prop.put("rotationShift", rotationShiftCombo.getText());
            }
          }

          // A null comment still makes Properties.store write its timestamp comment line before
          // the key/value pairs.
          prop.store(writer, null);
          fileOK = true;
        } catch (IOException ex) {
          LOGGER.error("exception", ex);
        }
        // On success the app gets the properties and file name before the shell closes; on failure
        // the dialog stays open so the user can try another path.
        if (fileOK) {
          app.setSettingsProperties(prop);
          app.fileChanged(filename);
          shell.close();
        } else {
          MessageBox mb = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
          mb.setText("P O Z O R !");
          mb.setMessage("Súbor sa neda vytvoriť !");
          mb.open();
        }
      }
    });

    // Zrus zmeny
    Button btnExit = new Button(groupEnd, SWT.PUSH);
    btnExit.setText("Storno");
    btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Cancelling closes the shell without writing anything or calling the app.
    btnExit.addListener(SWT.Selection, new Listener() {

      @Override
      public void handleEvent(Event event) {
        shell.close();
      }
    });

    shell.open();

    // Packing sizes the shell to its content before centering, which relies on that size.
    shell.pack();

    // set location window to center
    Utils.setCenteredLocation(shell, display);

    // Standard SWT modal loop: it dispatches events until a button handler closes the shell, and
    // sleeps when no event is pending.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }

    // The settings are not returned here; the save handler has already passed them to the app.
    return null;
  }

  /**
   * Disables both checkboxes and all three combos and resets them to unchecked and index 0, so no
   * optional keys are saved while a championship type is selected.
   */
  private void disableOtherSettings() {
    rotationCountCombo.setEnabled(false);
    rotationCountCombo.select(0);
    rotationCountCheckbox.setEnabled(false);
    rotationCountCheckbox.setSelection(false);
    rotationShiftCombo.setEnabled(false);
    rotationShiftCombo.select(0);
    shiftBetweenRoundsCombo.setEnabled(false);
    shiftBetweenRoundsCombo.select(0);
    shiftBetweenRoundsCheckbox.setEnabled(false);
    shiftBetweenRoundsCheckbox.setSelection(false);
  }

  /**
   * A type of 0 enables the shift checkbox and any other value disables it; either way every extra
   * setting is unchecked and reset to index 0, while the rotation checkbox is left enabled.
   */
  private void enableOtherSettings(final int type) {
    if (type == 0) {
      shiftBetweenRoundsCheckbox.setEnabled(true);
    } else {
      shiftBetweenRoundsCheckbox.setEnabled(false);
    }
    shiftBetweenRoundsCombo.setEnabled(false);
    shiftBetweenRoundsCombo.select(0);
    shiftBetweenRoundsCheckbox.setSelection(false);
    rotationShiftCombo.setEnabled(false);
    rotationShiftCombo.select(0);
    rotationCountCheckbox.setEnabled(true);
    rotationCountCheckbox.setSelection(false);
    rotationCountCombo.setEnabled(false);
    rotationCountCombo.select(0);
  }

  /**
   * NFD splits accented letters into a base letter plus a combining mark, the marks are removed,
   * spaces become hyphens and any remaining character outside letters, digits and hyphens is
   * dropped, so a name made only of such characters yields an empty string.
   */
  private static String getFileNameFromText(final String text) {
    return Normalizer.normalize(text, Normalizer.Form.NFD)
        .replaceAll("[\\p{InCombiningDiacriticalMarks}]", "").replaceAll(" ", "-")
        .replaceAll("[^a-zA-Z0-9-]", "");
  }
}
