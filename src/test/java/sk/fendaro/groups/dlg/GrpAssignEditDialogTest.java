/*
 * Checks GrpAssignEditDialog's place check for round index 1 by reaching its private checkPlaces
 * method and textPlaceHunterA field through reflection. The edits and checks are queued with
 * asyncExec, so they run once open(4) has started the dialog's event loop. After the accepted
 * check, OK is pressed and open must return the group that was edited. A 20 s timer closes any
 * shells still open, so a failed check cannot leave open waiting.
 */
package sk.fendaro.groups.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import sk.fendaro.data.GroupData;

class GrpAssignEditDialogTest {

	@Test
	@Timeout(60)
	void placeOfAnotherGroupIsAClashOwnPlaceIsAcceptedByOk() throws Exception {
		Display display = new Display();
		try {
			// Four groups drawn in round 2 (index 1): hunters of group g at place g, referees at g%4+1.
			List<GroupData> list = new ArrayList<>();
			for (int g = 1; g <= 4; g++) {
				GroupData group = new GroupData("D" + g, "O" + g);
				for (int i = 0; i < 4; i++) {
					group.setPerson(i, "P" + g + i);
					// For group 2, persons 0 and 2 hunt at place 2 and persons 1 and 3 referee at
					// 3, with persons 0 and 1 in sector A and 2 and 3 in B. Group 4's referees
					// wrap to 4 % 4 + 1 = 1.
					group.getPerson(i).assign(1, i < 2 ? "A" : "B", String.valueOf(i % 2 == 0 ? g : g % 4 + 1), i % 2 == 0 ? "L" : "R");
				}
				list.add(group);
			}
			GrpAssignEditDialog dlg = new GrpAssignEditDialog(new Shell(display));
			dlg.setData(list, list.get(0), 1);
			Method checkPlaces = GrpAssignEditDialog.class.getDeclaredMethod("checkPlaces", boolean.class);
			checkPlaces.setAccessible(true);
			Field field = GrpAssignEditDialog.class.getDeclaredField("textPlaceHunterA");
			field.setAccessible(true);
			List<Object> checks = new ArrayList<>();
			display.asyncExec(() -> {
				try {
					Text place = (Text) field.get(dlg);
					// Place 2 is group D2's hunting place, so the check must refuse it; place 1 is
					// D1's own place and must pass.
					place.setText("2");
					checks.add(checkPlaces.invoke(dlg, false));
					place.setText("1");
					checks.add(checkPlaces.invoke(dlg, false));
					if (Boolean.TRUE.equals(checks.get(1))) {
						// OK is pressed only after the group's own place has passed, which ends
						// open.
						okButton(place.getShell()).notifyListeners(SWT.Selection, null);
					}
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			});
			display.timerExec(20000, () -> {
				for (Shell shell : display.getShells()) {
					shell.close();
				}
			});
			assertSame(list.get(0), dlg.open(4));
			assertEquals(List.of(false, true), checks);
		} finally {
			display.dispose();
		}
	}

	/**
	 * Searches the child tree depth-first for a button labelled OK and returns null when there is
	 * none.
	 */
	private static Button okButton(Composite composite) {
		for (Control control : composite.getChildren()) {
			if (control instanceof Button && "OK".equals(((Button) control).getText())) {
				return (Button) control;
			}
			if (control instanceof Composite && okButton((Composite) control) != null) {
				return okButton((Composite) control);
			}
		}
		return null;
	}
}
