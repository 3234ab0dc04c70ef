package sk.fendaro.singles;

import static sk.fendaro.AppHarness.all;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.*;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.*;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import sk.fendaro.AppHarness;
import sk.fendaro.FishingApp;

/** Runs the singles program under test, drives its windows and writes competition fixtures. */
final class SngKit {

	final SngFishing app = new SngFishing();
	final AppHarness h = new AppHarness(app, app::open);
	final Shell main;
	final Display d;

	SngKit() throws Exception {
		main = h.shell();
		d = h.sync(main::getDisplay);
	}

	/** Writes c.ryb and c_list.ryx with n competitors Rybar01.. of clubs K1..K{clubs}. */
	static Path competition(Path dir, String type, String scoring, int n, int clubs) throws Exception {
		Path ryb = dir.resolve("c.ryb");
		Files.writeString(ryb, "app=*****RYBARSKE_PRETEKY_JEDNOTLIVCI\nname=Pohar\ntype=" + type + "\nscoring=" + scoring + "\n");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(String.format("Rybar%02d;K%d%n", i + 1, i % clubs + 1));
		}
		Files.writeString(dir.resolve("c_list.ryx"), sb);
		return ryb;
	}

	/** Writes c_comp.ryx: i < n/2 starts in A, hunts first if i % (n/2) < n/4, at place i % (n/4) + 1. */
	static void draw(Path dir, int n, int clubs) throws Exception {
		int p = n / 4;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			String a = i < n / 2 ? "A;" : "B;", b = i < n / 2 ? "B;" : "A;";
			int x = i % p + 1, y = (x + 1) % p + 1;
			sb.append(String.format("Rybar%02d;K%d;", i + 1, i % clubs + 1)).append(i % (n / 2) < p
					? a + x + ";L;" + a + x + ";R;" + b + x + ";R;" + b + y + ";L\n"
					: a + x + ";R;" + a + y + ";L;" + b + x + ";L;" + b + x + ";R\n");
		}
		Files.writeString(dir.resolve("c_comp.ryx"), sb);
	}

	/** Writes c_res1.ryx or c_res2.ryx from rows "name;club;round;sector;place;count;x;y;points". */
	static void results(Path dir, int part, String... rows) throws Exception {
		Files.writeString(dir.resolve("c_res" + part + ".ryx"), String.join("\n", rows) + "\n");
	}

	static Properties props(Path file) throws Exception {
		Properties props = new Properties();
		try (BufferedReader r = FishingApp.getBufferedReader(file.toString())) {
			props.load(r);
		}
		return props;
	}

	/** Does what "Otvor zo súboru" does after its file dialog. */
	void open(Path ryb) throws Exception {
		Properties props = props(ryb);
		run(() -> {
			app.setSettingsProperties(props);
			app.fileChanged(ryb.toString());
		});
	}

	/** Runs on the program's thread; waits at most 20 s, since a native dialog may hold back syncExec. */
	<T> T ui(Supplier<T> s) {
		if (Display.getCurrent() == d) {
			return s.get();
		}
		CompletableFuture<T> f = new CompletableFuture<>();
		d.asyncExec(() -> f.complete(s.get()));
		try {
			return f.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError("the program did not answer", e);
		}
	}

	void run(Runnable r) {
		ui(() -> {
			r.run();
			return null;
		});
	}

	static void waitFor(BooleanSupplier cond, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** Waits until a listener has written the file and returned. */
	void saved(Path file) throws InterruptedException {
		waitFor(() -> Files.exists(file), file.toString());
		run(() -> { });
	}

	/** The newest open shell with this title. */
	Shell shell(String title) throws InterruptedException {
		Shell[] found = new Shell[1];
		waitFor(() -> (found[0] = ui(() -> {
			Shell last = null;
			for (Shell s : d.getShells()) {
				last = s != main && s.isVisible() && title.equals(s.getText()) ? s : last;
			}
			return last;
		})) != null, title);
		return found[0];
	}

	void closed(Shell s) throws InterruptedException {
		waitFor(() -> ui(s::isDisposed), "closing " + s);
	}

	Button button(Composite c, String text, int nth) {
		return ui(() -> all(c, Button.class).stream().filter(b -> text.equals(b.getText())).skip(nth).findFirst().get());
	}

	void click(Composite c, String text) {
		click(c, text, 0);
	}

	/** Clicks the nth button with this text; it may open a dialog, so this does not wait. */
	void click(Composite c, String text, int nth) {
		Button b = button(c, text, nth);
		d.asyncExec(() -> {
			if ((b.getStyle() & SWT.RADIO) != 0) {
				all(b.getParent(), Button.class).forEach(o -> o.setSelection(false));
			}
			b.setSelection((b.getStyle() & SWT.RADIO) != 0 || (b.getStyle() & SWT.CHECK) != 0 && !b.getSelection());
			b.notifyListeners(SWT.Selection, new Event());
		});
	}

	void text(Composite c, int nth, String value) {
		run(() -> all(c, Text.class).get(nth).setText(value));
	}

	void combo(Composite c, int nth, int index) {
		run(() -> {
			Combo combo = all(c, Combo.class).get(nth);
			combo.select(index);
			combo.notifyListeners(SWT.Selection, new Event());
		});
	}

	Table table(Shell s) {
		return ui(() -> all(s, Table.class).get(0));
	}

	void doubleClick(Shell s, int row) {
		Table t = table(s);
		d.asyncExec(() -> {
			t.setSelection(row);
			t.notifyListeners(SWT.MouseDoubleClick, new Event());
		});
	}

	String cells(Shell s, int row, int... cols) {
		return ui(() -> String.join(" ", Arrays.stream(cols).mapToObj(table(s).getItem(row)::getText).toList()));
	}

	// Native GTK dialogs: with no window manager under Xvfb the test gives them the keyboard focus
	// itself, then posts keys to the X server.

	private void post(int type, int keyCode, char c) {
		Event e = new Event();
		e.type = type;
		e.keyCode = keyCode;
		e.character = c;
		// GDK's event queue is not safe to fill from the test thread: the program's thread posts it
		d.asyncExec(() -> d.post(e));
	}

	private void key(int keyCode, char c, int mask) throws InterruptedException {
		if (mask != 0) {
			post(SWT.KeyDown, mask, '\0');
		}
		post(SWT.KeyDown, keyCode, c);
		post(SWT.KeyUp, keyCode, c);
		if (mask != 0) {
			post(SWT.KeyUp, mask, '\0');
		}
		Thread.sleep(20);
	}

	/** Focuses the open native dialog of that GTK type; false when there is none. */
	boolean focusNative(String type) {
		return ui(() -> {
			boolean found = false;
			long list = GTK.gtk_window_list_toplevels();
			for (long l = list; l != 0; l = OS.g_list_next(l)) {
				long w = OS.g_list_data(l), name = OS.G_OBJECT_TYPE_NAME(w);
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

	/** Types a path (lower-case characters only) into an open or save file dialog. */
	void answerFile(Path path, boolean save) throws InterruptedException {
		waitFor(() -> focusNative("GtkFileChooserDialog"), "a file dialog");
		Thread.sleep(500);
		key(0, save ? 'a' : 'l', SWT.CTRL);
		Thread.sleep(300);
		for (char ch : path.toString().toCharArray()) {
			key(0, ch, 0);
		}
		// the location entry's completion settles before Return opens the file
		Thread.sleep(1000);
		key(SWT.CR, '\r', 0);
		Thread.sleep(1000);
	}

	/** Answers a message box: OK (Return), No or close (Escape), or Yes (Tab focuses it, then Return). */
	void answerBox(String answer) throws InterruptedException {
		waitFor(() -> focusNative("GtkMessageDialog"), "a message box");
		Thread.sleep(300);
		if ("Yes".equals(answer)) {
			key(SWT.TAB, '\t', 0);
		}
		key("No".equals(answer) ? SWT.ESC : SWT.CR, "No".equals(answer) ? '\u001b' : '\r', 0);
		waitFor(() -> !focusNative("GtkMessageDialog"), "the message box to close");
	}

	void close() throws InterruptedException {
		assertTrue(h.closeAndJoin());
	}

	/** The text of a PDF the program writes, pages ended by "<page>". */
	String pdf(Path file) throws Exception {
		saved(file);
		PdfReader reader = new PdfReader(file.toString());
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			sb.append(new PdfTextExtractor(reader).getTextFromPage(i)).append("\n<page>\n");
		}
		reader.close();
		return sb.toString();
	}
}
