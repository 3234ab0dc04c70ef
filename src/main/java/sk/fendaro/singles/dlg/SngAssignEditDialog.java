/*
 * Builds a modal SWT form for editing one participant's sector, place and function in each of four
 * rounds, then runs its own event loop until the shell is disposed. The caller first passes the
 * participant and the full participant list through setData, then calls open with the participant
 * count, which bounds every valid place. The Doplň button fills rounds 2 to 4 from round 1. OK
 * validates each place, runs checkPlaces against the list for clubmate pairings and taken slots,
 * writes the widget values back into the same PersonData object and closes. open returns that
 * object, or null after Storno.
 */
package sk.fendaro.singles.dlg;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import sk.fendaro.data.AssignData;
import sk.fendaro.data.PersonData;
import sk.fendaro.listener.TextCtrlFocusListener;
import sk.fendaro.msg.FishMessageBox;
import sk.fendaro.util.Utils;

public class SngAssignEditDialog extends Dialog {

  private static final int WINDOW_WIDTH = 290;
  private static final int WINDOW_HEIGHT = 300;

  // hodnoty nastavuje volajuci
  private List<PersonData> dataList;
  /**
   * Participant being edited. OK writes the widget values into this object itself, and Storno sets
   * the field to null, which is what open then returns.
   */
  private PersonData data = null;

  // ovladace pre kolo 1
  private Combo cmbSector1;
  private Text  textPlace1;
  private Combo cmbFunction1;

  // ovladace pre kolo 2
  private Combo cmbSector2;
  private Text  textPlace2;
  private Combo cmbFunction2;

  // ovladace pre kolo 3
  private Combo cmbSector3;
  private Text  textPlace3;
  private Combo cmbFunction3;

  // ovladace pre kolo 4
  private Combo cmbSector4;
  private Text  textPlace4;
  private Combo cmbFunction4;

  /**
   * Mandatory constructor.
   */
  public SngAssignEditDialog(Shell parent) {
    super(parent);
  }

  public PersonData getData() {
    return data;
  }

  /**
   * Call before open: data fills the form, and dataList is the list checkPlaces scans on OK, so a
   * non-null data needs a non-null list here.
   */
  public void setData(List<PersonData> dataList, PersonData data) {
    this.dataList = dataList;
    this.data = data;
  }

  /**
   * 
   * @param personCount
   *          celkovy pocet ucastnikov
   * @return upravene udaje, null ak sa dialog zrusi
   */
  public PersonData open(final int personCount) {

    // personCount is captured by the button listeners below. It is the upper bound for every place
    // and the point where Doplň wraps a place back to the start.
    final Display display = getParent().getDisplay();
    // APPLICATION_MODAL blocks the application's other windows while the event loop at the end of
    // this method runs.
    final Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

    /*
     * Dialog ma 4 stlpce: popis, sektor, miesto a funkcia pre kazde kolo.
     */
    shell.setText("\u00dapravy v losovan\u00ed");
    final GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 4;
    shell.setLayout(gridLayout);

    // meno
    Label label = new Label(shell, SWT.NONE);
    label.setText("Meno:");
    Text textName = new Text(shell, SWT.READ_ONLY | SWT.BORDER);
    textName.setTextLimit(30);
    GridData ldText = new GridData(GridData.FILL_HORIZONTAL);
    // A span of 3 makes the name field cover the sector, place and function columns of the
    // 4-column grid.
    ldText.horizontalSpan = 3;
    textName.setLayoutData(ldText);

    // organizacia
    Label labelGroup = new Label(shell, SWT.NONE);
    labelGroup.setText("Organiz\u00e1cia:");
    Text textGroup = new Text(shell, SWT.READ_ONLY | SWT.BORDER);
    textGroup.setTextLimit(30);
    textGroup.setLayoutData(ldText);

    // Fills the first column of the heading row, so Sektor, Miesto and Funkcia line up above the
    // three per-round columns.
    label = new Label(shell, SWT.NONE);
    label.setText("");

    label = new Label(shell, SWT.NONE);
    label.setText("Sektor");
    label = new Label(shell, SWT.NONE);
    label.setText("Miesto");
    label = new Label(shell, SWT.NONE);
    label.setText("Funkcia");

    // Vetoes any inserted text that Integer.valueOf cannot parse, such as "x" or a lone "-". Empty
    // text, which deletions produce, always passes. The range 1..personCount is not enforced here
    // and is left to checkPlaceValue.
    VerifyListener numberVerifyListener = new VerifyListener() {
      @Override
      public void verifyText(VerifyEvent e) {
        if ((e.text == null) || (e.text.length() == 0)) {
          return;
        }
        try {
          Integer.valueOf(e.text);
        } catch (NumberFormatException exception) {
          e.doit = false;
          return;
        }
      }
    };

    label = new Label(shell, SWT.NONE);
    label.setText("Kolo \u010d. 1:");

    // These arrays are shared by all four rounds, and Doplň compares against the exact strings "A"
    // and "Lovec".
    String sectorItems[] = {"A", "B"};
    cmbSector1 = new Combo(shell, SWT.DROP_DOWN | SWT.READ_ONLY);
    cmbSector1.setItems(sectorItems);
    cmbSector1.setFocus();

    // One listener instance serves all four place fields.
    FocusListener focusListener = new TextCtrlFocusListener();
    textPlace1 = new Text(shell, SWT.RIGHT | SWT.BORDER);
    textPlace1.setTextLimit(3);
    textPlace1.addVerifyListener(numberVerifyListener);
    textPlace1.addFocusListener(focusListener);
    textPlace1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    String functionItems[] = {"Lovec", "Rozhodca"};
    cmbFunction1 = new Combo(shell, SWT.DROP_DOWN | SWT.READ_ONLY);
    cmbFunction1.setItems(functionItems);

    label = new Label(shell, SWT.NONE);
    label.setText("Kolo \u010d. 2:");

    cmbSector2 = new Combo(shell, SWT.DROP_DOWN | SWT.READ_ONLY);
    cmbSector2.setItems(sectorItems);

    textPlace2 = new Text(shell, SWT.RIGHT | SWT.BORDER);
    textPlace2.setTextLimit(3);
    textPlace2.addVerifyListener(numberVerifyListener);
    textPlace2.addFocusListener(focusListener);
    textPlace2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    cmbFunction2 = new Combo(shell, SWT.DROP_DOWN | SWT.READ_ONLY);
    cmbFunction2.setItems(functionItems);

    label = new Label(shell, SWT.NONE);
    label.setText("Kolo \u010d. 3:");

    cmbSector3 = new Combo(shell, SWT.DROP_DOWN | SWT.READ_ONLY);
    cmbSector3.setItems(sectorItems);

    textPlace3 = new Text(shell, SWT.RIGHT | SWT.BORDER);
    textPlace3.setTextLimit(3);
    textPlace3.addVerifyListener(numberVerifyListener);
    textPlace3.addFocusListener(focusListener);
    textPlace3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    cmbFunction3 = new Combo(shell, SWT.DROP_DOWN | SWT.READ_ONLY);
    cmbFunction3.setItems(functionItems);

    label = new Label(shell, SWT.NONE);
    label.setText("Kolo \u010d. 4:");

    cmbSector4 = new Combo(shell, SWT.DROP_DOWN | SWT.READ_ONLY);
    cmbSector4.setItems(sectorItems);

    textPlace4 = new Text(shell, SWT.RIGHT | SWT.BORDER);
    textPlace4.setTextLimit(3);
    textPlace4.addVerifyListener(numberVerifyListener);
    textPlace4.addFocusListener(focusListener);
    textPlace4.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    cmbFunction4 = new Combo(shell, SWT.DROP_DOWN | SWT.READ_ONLY);
    cmbFunction4.setItems(functionItems);

    // nastavim udaje
    if (data != null) {
      textName.setText(data.getName());
      textGroup.setText(data.getGroup());

      cmbSector1.setText(data.getAssign(AssignData.ROUND1).getSector());
      textPlace1.setText(String.valueOf(data.getAssign(AssignData.ROUND1).getPlace()));
      cmbFunction1.setText(data.getAssign(AssignData.ROUND1).getFunctionFull());

      cmbSector2.setText(data.getAssign(AssignData.ROUND2).getSector());
      textPlace2.setText(String.valueOf(data.getAssign(AssignData.ROUND2).getPlace()));
      cmbFunction2.setText(data.getAssign(AssignData.ROUND2).getFunctionFull());

      cmbSector3.setText(data.getAssign(AssignData.ROUND3).getSector());
      textPlace3.setText(String.valueOf(data.getAssign(AssignData.ROUND3).getPlace()));
      cmbFunction3.setText(data.getAssign(AssignData.ROUND3).getFunctionFull());

      cmbSector4.setText(data.getAssign(AssignData.ROUND4).getSector());
      textPlace4.setText(String.valueOf(data.getAssign(AssignData.ROUND4).getPlace()));
      cmbFunction4.setText(data.getAssign(AssignData.ROUND4).getFunctionFull());
    }

    // panel s tlacidlami
    Composite groupB = new Composite(shell, SWT.NONE);
    groupB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    GridLayout gridLayoutB = new GridLayout();
    gridLayoutB.numColumns = 3;
    groupB.setLayout(gridLayoutB);
    ldText = new GridData(GridData.FILL_HORIZONTAL);
    ldText.horizontalSpan = 4;
    groupB.setLayoutData(ldText);

    Button btnAssign = new Button(groupB, SWT.PUSH);
    btnAssign.setText("Dopl\u0148");
    btnAssign.setToolTipText("Pod\u013ea kola \u010d.1 automaticky dopl\u0148 ostatn\u00e9 kol\u00e1");
    btnAssign.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Only round 1 is read. An invalid round-1 place stops with a message before any other field
    // is changed.
    btnAssign.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (!checkPlaceValue(textPlace1, personCount)) {
          final String msg = String.format("Miesto %1$s pre kolo \u010d\u00edslo %2$s je neplatn\u00e9 !", textPlace1.getText(), 1);
          FishMessageBox.CustomMessageBox(shell, msg);
          textPlace1.setFocus();
          return;
        }

        // This parse cannot fail, because checkPlaceValue has just parsed the same text.
        int place1 = Integer.parseInt(textPlace1.getText());

        // sektory kol 1 / 2 / 3 / 4
        // A / A / B / B
        // B / B / A / A

        if ("A".equals(cmbSector1.getText())) {
          // With round 1 in sector A, rounds 2 to 4 get A, B, B. Any other value, including an
          // empty selection, takes the else branch and gives B, A, A.
          cmbSector2.setText("A");
          cmbSector3.setText("B");
          cmbSector4.setText("B");
        } else {
          cmbSector2.setText("B");
          cmbSector3.setText("A");
          cmbSector4.setText("A");
        }

        // The second place is two stands further on and wraps once past the end. With personCount
        // 10, place1 4 gives 6, and place1 9 gives 11, which becomes 1.
        int place2 = place1 + 2;
        if (place2 > personCount) {
          place2 = place2 - personCount;
        }

        // A Lovec in round 1 becomes Rozhodca at the same place in rounds 2 and 3, and is Lovec
        // again at place2 in round 4. Any other function, including an empty one, gives Lovec at
        // place2 in round 2, Lovec at place1 in round 3 and Rozhodca at place1 in round 4.
        if ("Lovec".equals(cmbFunction1.getText())) {
          cmbFunction2.setText("Rozhodca");
          cmbFunction3.setText("Rozhodca");
          cmbFunction4.setText("Lovec");

          textPlace2.setText(textPlace1.getText());
          textPlace3.setText(textPlace1.getText());
          textPlace4.setText(String.valueOf(place2));
        } else {
          cmbFunction2.setText("Lovec");
          cmbFunction3.setText("Lovec");
          cmbFunction4.setText("Rozhodca");

          textPlace2.setText(String.valueOf(place2));
          textPlace3.setText(textPlace1.getText());
          textPlace4.setText(textPlace1.getText());
        }
      }
    });

    // button OK
    Button btnOk = new Button(groupB, SWT.PUSH);
    btnOk.setText("OK");
    btnOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    btnOk.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // pre kazde kolo musi byt pridelene platne miesto
        if (!checkPlaceValue(textPlace1, personCount)) {
          final String msg = String.format("Miesto %1$s pre kolo \u010d\u00edslo %2$s je neplatn\u00e9 !", textPlace1.getText(), 1);
          FishMessageBox.CustomMessageBox(shell, msg);
          textPlace1.setFocus();
          return;
        }

        // Rounds are checked in order. The first invalid one shows its message, gets focus and
        // returns, so later rounds are reported only after it is corrected.
        if (!checkPlaceValue(textPlace2, personCount)) {
          final String msg = String.format("Miesto %1$s pre kolo \u010d\u00edslo %2$s je neplatn\u00e9 !", textPlace2.getText(), 2);
          FishMessageBox.CustomMessageBox(shell, msg);
          textPlace2.setFocus();
          return;
        }

        if (!checkPlaceValue(textPlace3, personCount)) {
          final String msg = String.format("Miesto %1$s pre kolo \u010d\u00edslo %2$s je neplatn\u00e9 !", textPlace3.getText(), 3);
          FishMessageBox.CustomMessageBox(shell, msg);
          textPlace3.setFocus();
          return;
        }

        if (!checkPlaceValue(textPlace4, personCount)) {
          final String msg = String.format("Miesto %1$s pre kolo \u010d\u00edslo %2$s je neplatn\u00e9 !", textPlace4.getText(), 4);
          FishMessageBox.CustomMessageBox(shell, msg);
          textPlace4.setFocus();
          return;
        }

        // kontrola ak sa vyskytuju ludia z rovnakeho klubu na rovnakom mieste
        if (data != null && !checkPlaces(true)) {
          // A declined warning keeps the dialog open and writes nothing. With no participant
          // there is nothing to check or write.
          return;
        }

        // nastavim udaje
        if (data != null) {
          // Written only after every check passes, so a rejected OK leaves data untouched. Places
          // are stored from the field text.
          data.getAssign(AssignData.ROUND1).setSector(cmbSector1.getText());
          data.getAssign(AssignData.ROUND1).setPlace(textPlace1.getText());
          data.getAssign(AssignData.ROUND1).setFunction(cmbFunction1.getText());

          data.getAssign(AssignData.ROUND2).setSector(cmbSector2.getText());
          data.getAssign(AssignData.ROUND2).setPlace(textPlace2.getText());
          data.getAssign(AssignData.ROUND2).setFunction(cmbFunction2.getText());

          data.getAssign(AssignData.ROUND3).setSector(cmbSector3.getText());
          data.getAssign(AssignData.ROUND3).setPlace(textPlace3.getText());
          data.getAssign(AssignData.ROUND3).setFunction(cmbFunction3.getText());

          data.getAssign(AssignData.ROUND4).setSector(cmbSector4.getText());
          data.getAssign(AssignData.ROUND4).setPlace(textPlace4.getText());
          data.getAssign(AssignData.ROUND4).setFunction(cmbFunction4.getText());
        }

        // Closing disposes the shell, which ends the event loop in open; open then returns data.
        shell.close();
      }
    });

    // button Storno
    Button btnExit = new Button(groupB, SWT.PUSH);
    btnExit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    btnExit.setText("Storno");
    btnExit.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // Nulling the field makes open return null. The dialog keeps null until setData is called
        // again.
        data = null;
        shell.close();
      }
    });

    shell.open();
    shell.pack();

    Utils.setCenteredLocation(shell, display);

    // Set up the event loop.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        // If no more entries in the event queue, sleep until an event
        // occurs.
        display.sleep();
      }
    }

    return data;
  }

  /**
   * A place is valid only as an integer from 1 to personCount. With 12 participants, "12" passes
   * but "0" and "13" fail. Empty text or a lone "-" throws in parseInt and gives false.
   */
  private boolean checkPlaceValue(Text textPlace, final int personCount) {
    int place;
    try {
      place = Integer.parseInt(textPlace.getText());
    } catch (NumberFormatException exception) {
      return false;
    }
    return (place <= personCount) && (place > 0);
  }

  /**
   * 
   * @param tailMessage
   *          ci sa pri konflikte ma zobrazit otazka na pokracovanie
   * @return true ak nie su ziadne konflikty alebo pouzivatel potvrdi pokracovanie
   */
  private boolean checkPlaces(boolean tailMessage) {
    // Builds a separate PersonData from the current widgets, so the comparison uses the edited
    // values and not those still stored in data.
    PersonData editedData = new PersonData(data.getName(), data.getGroup());
    editedData.getAssign(AssignData.ROUND1).setSector(cmbSector1.getText());
    editedData.getAssign(AssignData.ROUND1).setPlace(textPlace1.getText());
    editedData.getAssign(AssignData.ROUND1).setFunction(cmbFunction1.getText());

    editedData.getAssign(AssignData.ROUND2).setSector(cmbSector2.getText());
    editedData.getAssign(AssignData.ROUND2).setPlace(textPlace2.getText());
    editedData.getAssign(AssignData.ROUND2).setFunction(cmbFunction2.getText());

    editedData.getAssign(AssignData.ROUND3).setSector(cmbSector3.getText());
    editedData.getAssign(AssignData.ROUND3).setPlace(textPlace3.getText());
    editedData.getAssign(AssignData.ROUND3).setFunction(cmbFunction3.getText());

    editedData.getAssign(AssignData.ROUND4).setSector(cmbSector4.getText());
    editedData.getAssign(AssignData.ROUND4).setPlace(textPlace4.getText());
    editedData.getAssign(AssignData.ROUND4).setFunction(cmbFunction4.getText());

    StringBuffer sb = new StringBuffer();
    // Each other person in dataList is compared round by round. The edited person is recognised by
    // getRealFullName and skipped, so anyone with the same real full name is skipped too.
    for (Iterator<PersonData> i = dataList.iterator(); i.hasNext();) {
      PersonData personData = i.next();

      // iba ina osoba
      if (!personData.getRealFullName().equals(editedData.getRealFullName())) {
        // Indices 0 to 3 go straight to getAssign and are shown to the user as round+1.
        for (int round = 0; round <= 3; round++) {
          // The pairing rule applies only to members of the same group. The taken-slot check below
          // applies to every other person.
          if (personData.getGroup().equals(editedData.getGroup())) {
            // iba ak ma rovnaky klub
            if (!checkNotPairedOnStand(personData, editedData, round)) {
              sb.append(
                  String.format("Kolo \u010d.%1$d, sektor %2$s, miesto %3$s - %4$s (%5$s) je z toho ist\u00e9ho dru\u017estva.\n",
                                round + 1, editedData.getAssign(round).getSector(), editedData.getAssign(round).getPlace(),
                                personData.getAssign(round).getFunctionFull(), personData.getFullName()));
            }
          }

          if (!checkSlotNotTaken(personData, editedData, round)) {
            sb.append(String.format(
                                    "Kolo \u010d.%1$d, sektor %2$s, miesto %3$s - Na tomto mieste u\u017e %4$s (%5$s) existuje.\n",
                                    round + 1, editedData.getAssign(round).getSector(), editedData.getAssign(round).getPlace(),
                                    personData.getAssign(round).getFunctionFull(), personData.getFullName()));
          }

        }

      }

    }

    // With tailMessage, the user decides, and YES accepts the listed conflicts. Without it, the
    // result is true only when no conflict was found.
    if (tailMessage && (sb.length() > 0)) {
      sb.append("\nChcete pokra\u010dova\u0165?");
      final int resp = FishMessageBox.CustomMessageBox(getParent(),
                                                       sb.toString(),
                                                       SWT.ICON_WARNING | SWT.YES | SWT.NO);
      return (SWT.YES == resp);
    }

    return (0 == sb.length());
  }

  /**
   * Returns false only when both have the same sector and place in this round but different
   * functions. Example: edited Lovec at A/5 and clubmate Rozhodca at A/5 give false; clubmate
   * Rozhodca at A/6 gives true.
   */
  public static boolean checkNotPairedOnStand(PersonData personData, PersonData editedData, int round) {
    boolean ret = editedData.getAssign(round).getFunction().equals(personData.getAssign(round).getFunction());
    ret = ret || (editedData.getAssign(round).getPlace() != personData.getAssign(round).getPlace());
    ret = ret || !editedData.getAssign(round).getSector().equals(personData.getAssign(round).getSector());
    return ret;
  }

  /**
   * Returns false only when both have the same function, sector and place in this round, so the
   * slot is already held. Example: two Lovec entries at B/3 give false; Lovec and Rozhodca at B/3
   * give true.
   */
  public static boolean checkSlotNotTaken(PersonData personData, PersonData editedData, int round) {
    boolean ret = !editedData.getAssign(round).getFunction().equals(personData.getAssign(round).getFunction());
    ret = ret || (editedData.getAssign(round).getPlace() != personData.getAssign(round).getPlace());
    ret = ret || !editedData.getAssign(round).getSector().equals(personData.getAssign(round).getSector());
    return ret;
  }

}
