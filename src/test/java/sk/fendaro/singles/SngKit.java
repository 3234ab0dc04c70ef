package sk.fendaro.singles;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GDK;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import sk.fendaro.AppHarness;
import sk.fendaro.FishingApp;

/** Runs the singles program under test and drives its windows; also writes competition fixtures. */
final class SngKit {

	final SngFishing app = new SngFishing();
	final AppHarness h = new AppHarness(app, app::open);
	final Shell main;
	final Display d;

	SngKit() throws Exception {
		main = h.shell();
		d = h.sync(main::getDisplay);
	}

	// ---- fixtures: a competition file and its working files, named as the program names them

	/** Writes c.ryb and c_list.ryx with n competitors Rybar01.. of clubs K1..K{clubs}. */
	static Path competition(Path dir, String type, String scoring, int n, int clubs) throws Exception {
		Path ryb = dir.resolve("c.ryb");
		Files.writeString(ryb, "app=*****RYBARSKE_PRETEKY_JEDNOTLIVCI\nname=Pohar\ntype=" + type + "\nscoring=" + scoring + "\n");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(name(i)).append(";K").append(i % clubs + 1).append('\n');
		}
		Files.writeString(dir.resolve("c_list.ryx"), sb);
		return ryb;
	}

	static String name(int i) {
		return String.format("Rybar%02d", i + 1);
	}

	/**
	 * Writes c_comp.ryx for n competitors (n a multiple of 4, p = n / 4 places per sector):
	 * competitor i is in sector A for i < n/2, hunts in round 1 when i % (n/2) < p, at place
	 * i % p + 1; rounds follow the classic pattern L,R,R,L for hunters and R,L,L,R for referees.
	 */
	static void draw(Path dir, int n, int clubs) throws Exception {
		int p = n / 4;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			String s1 = i < n / 2 ? "A" : "B", s2 = i < n / 2 ? "B" : "A";
			int place = i % p + 1, shifted = (place + 1) % p + 1;
			boolean hunter = i % (n / 2) < p;
			sb.append(name(i)).append(";K").append(i % clubs + 1).append(';');
			sb.append(hunter ? s1 + ";" + place + ";L;" + s1 + ";" + place + ";R;" + s2 + ";" + place + ";R;" + s2 + ";" + shifted + ";L"
					: s1 + ";" + place + ";R;" + s1 + ";" + shifted + ";L;" + s2 + ";" + place + ";L;" + s2 + ";" + place + ";R");
			sb.append('\n');
		}
		Files.writeString(dir.resolve("c_comp.ryx"), sb);
	}

	/** Writes c_res1.ryx or c_res2.ryx from rows "name;club;round;sector;place;count;x;y;points". */
	static void results(Path dir, int part, String... rows) throws Exception {
		Files.writeString(dir.resolve("c_res" + part + ".ryx"), String.join("\n", rows) + "\n");
	}

	/** Does what "Otvor zo súboru" does after its file dialog: applies the file's settings. */
	void open(Path ryb) throws Exception {
		Properties props = new Properties();
		try (BufferedReader r = FishingApp.getBufferedReader(ryb.toString())) {
			props.load(r);
		}
		ui(() -> {
			app.setSettingsProperties(props);
			app.fileChanged(ryb.toString());
			return null;
		});
	}

	// ---- driving the windows

	<T> T ui(Supplier<T> s) {
		return h.sync(s);
	}

	static void waitFor(BooleanSupplier cond, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** The newest open shell with this title. */
	Shell shell(String title) throws InterruptedException {
		Shell[] found = new Shell[1];
		waitFor(() -> (found[0] = ui(() -> {
			Shell last = null;
			for (Shell s : d.getShells()) {
				if (s != main && !s.isDisposed() && s.isVisible() && title.equals(s.getText())) {
					last = s;
				}
			}
			return last;
		})) != null, title);
		return found[0];
	}

	void closed(Shell s) throws InterruptedException {
		waitFor(() -> ui(s::isDisposed), "closing " + s);
	}

	static <T extends Control> List<T> all(Composite c, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Control child : c.getChildren()) {
			if (type.isInstance(child)) {
				list.add(type.cast(child));
			}
			if (child instanceof Composite) {
				list.addAll(all((Composite) child, type));
			}
		}
		return list;
	}

	Button button(Composite c, String text, int nth) {
		return ui(() -> all(c, Button.class).stream().filter(b -> text.equals(b.getText())).skip(nth).findFirst()
				.orElseThrow(() -> new AssertionError("no button " + text)));
	}

	/** Presses a button the way a click does; it may open a dialog, so it does not wait. */
	void click(Composite c, String text) {
		click(c, text, 0);
	}

	void click(Composite c, String text, int nth) {
		Button b = button(c, text, nth);
		d.asyncExec(() -> {
			if ((b.getStyle() & SWT.RADIO) != 0) {
				for (Button other : all(b.getParent(), Button.class)) {
					other.setSelection(false);
				}
			}
			if ((b.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0) {
				b.setSelection((b.getStyle() & SWT.RADIO) != 0 || !b.getSelection());
			}
			b.notifyListeners(SWT.Selection, new Event());
		});
	}

	void text(Composite c, int nth, String value) {
		ui(() -> {
			all(c, Text.class).get(nth).setText(value);
			return null;
		});
	}

	void combo(Composite c, int nth, int index) {
		ui(() -> {
			Combo combo = all(c, Combo.class).get(nth);
			combo.select(index);
			combo.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/** Double-clicks a table row the way the dialogs' mouse listeners read it. */
	void doubleClick(Shell s, int row) {
		Table t = ui(() -> all(s, Table.class).get(0));
		d.asyncExec(() -> {
			t.setSelection(row);
			t.notifyListeners(SWT.MouseDoubleClick, new Event());
		});
	}

	String cell(Shell s, int row, int col) {
		return ui(() -> all(s, Table.class).get(0).getItem(row).getText(col));
	}

	// ---- native GTK dialogs, answered with keys posted to the X server

	private void key(int keyCode, char c, int mask) {
		if (mask != 0) {
			post(SWT.KeyDown, mask, '\0');
		}
		post(SWT.KeyDown, keyCode, c);
		post(SWT.KeyUp, keyCode, c);
		if (mask != 0) {
			post(SWT.KeyUp, mask, '\0');
		}
	}

	private void post(int type, int keyCode, char c) {
		Event e = new Event();
		e.type = type;
		e.keyCode = keyCode;
		e.character = c;
		d.post(e);
		try {
			Thread.sleep(15);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	/** Answers an open or save file dialog with a path (lower-case path characters only). */
	void answerFile(Path path, boolean save) throws InterruptedException {
		waitFor(() -> focusNative("GtkFileChooserDialog"), "a file dialog");
		Thread.sleep(500);
		key(0, save ? 'a' : 'l', SWT.CTRL);
		Thread.sleep(300);
		for (char ch : path.toString().toCharArray()) {
			key(0, ch, 0);
		}
		Thread.sleep(300);
		key(SWT.CR, '\r', 0);
	}

	/**
	 * Gives keyboard focus to the open native GTK dialog (no window manager runs under Xvfb, so
	 * nothing else does) and returns whether one was found.
	 */
	boolean focusNative(String type) {
		return ui(() -> {
			boolean found = false;
			long list = GTK.gtk_window_list_toplevels();
			for (long l = list; l != 0; l = OS.g_list_next(l)) {
				long w = OS.g_list_data(l);
				long name = OS.G_OBJECT_TYPE_NAME(w);
				byte[] b = new byte[C.strlen(name)];
				C.memmove(b, name, b.length);
				if (type.equals(new String(b)) && GTK.gtk_widget_get_mapped(w)) {
					GDK.gdk_window_focus(GTK3.gtk_widget_get_window(w), 0);
					found = true;
				}
			}
			OS.g_list_free(list);
			return found;
		});
	}

	/** Answers a message box with OK, or closes it. */
	void answerBox(boolean yes) throws InterruptedException {
		waitFor(() -> focusNative("GtkMessageDialog"), "a message box");
		Thread.sleep(300);
		key(yes ? SWT.CR : SWT.ESC, yes ? '\r' : '\u001b', 0);
		waitFor(() -> !focusNative("GtkMessageDialog"), "the message box to close");
	}

	/** Answers a Yes/No message box with Yes, which the first Tab focuses. */
	void answerYes() throws InterruptedException {
		waitFor(() -> focusNative("GtkMessageDialog"), "a message box");
		Thread.sleep(300);
		key(SWT.TAB, '\t', 0);
		Thread.sleep(300);
		key(SWT.CR, '\r', 0);
		waitFor(() -> !focusNative("GtkMessageDialog"), "the message box to close");
	}

	void close() throws InterruptedException {
		assertTrue(h.closeAndJoin());
	}

	/** The text of a PDF the program writes, once the listener writing it has returned. */
	String pdf(Path file) throws Exception {
		waitFor(() -> Files.exists(file), file.toString());
		ui(() -> null);
		PdfReader reader = new PdfReader(file.toString());
		StringBuilder sb = new StringBuilder();
		PdfTextExtractor ex = new PdfTextExtractor(reader);
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			sb.append(ex.getTextFromPage(i)).append("\n<page>\n");
		}
		reader.close();
		return sb.toString();
	}
}
