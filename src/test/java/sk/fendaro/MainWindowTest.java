/*
 * Starts the singles and the teams program through AppHarness, waits until each main window is
 * visible, checks its title and that certain button labels are present, then closes the window and
 * asserts that open() returned without a recorded throwable within the harness's wait.
 */
package sk.fendaro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import sk.fendaro.groups.GrpFishing;
import sk.fendaro.singles.SngFishing;

class MainWindowTest {

	@Test
	void singlesOpensItsMainWindowAndReturnsWhenClosed() throws Exception {
		SngFishing app = new SngFishing();
		AppHarness harness = new AppHarness(app, app::open);
		Shell shell = harness.shell();
		assertEquals("Rybárske preteky - Súťaž jednotlivcov", harness.sync(shell::getText));
		// Widgets may only be read on the display thread, so the whole walk runs inside sync.
		// all() descends into nested composites, so buttons in inner panels are counted too.
		List<String> buttons = harness.sync(() -> AppHarness.all(shell, Button.class).stream().map(Button::getText).toList());
		// containsAll ignores order and extra buttons. The full label list is the failure message.
		assertTrue(buttons.containsAll(List.of("Otvor zo súboru", "Súťažiaci", "Nova súťaž", "Rozlosovanie")), buttons.toString());
		assertTrue(harness.closeAndJoin());
	}

	@Test
	void teamsOpensItsMainWindowAndReturnsWhenClosed() throws Exception {
		GrpFishing app = new GrpFishing();
		AppHarness harness = new AppHarness(app, app::open);
		Shell shell = harness.shell();
		assertEquals("Rybárske Preteky - Súťaž družstiev", harness.sync(shell::getText));
		List<String> buttons = harness.sync(() -> AppHarness.all(shell, Button.class).stream().map(Button::getText).toList());
		// The teams program is expected to show the singles labels plus two of its own.
		assertTrue(buttons.containsAll(List.of("Otvor zo súboru", "Súťažiaci", "Nova súťaž", "Rozlosovanie", "Družstvá", "Export do formátu XLS (MS Excel)")), buttons.toString());
		assertTrue(harness.closeAndJoin());
	}
}
