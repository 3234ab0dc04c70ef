package sk.fendaro.groups;

import static sk.fendaro.AppHarness.all;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import sk.fendaro.AppHarness;

/**
 * Runs the teams program and drives its dialogs; also writes a competition of N teams
 * (team i: organisation "Org i", members "Ti-1".."Ti-4") with draws and results in the
 * program's record layouts. Team i always fishes at place i and gets 300 * i points, so the
 * ranking is N, N-1, ..., 1.
 */
class GrpDriver implements AutoCloseable {

	final GrpFishing app = new GrpFishing();
	final AppHarness h = new AppHarness(app, app::open);
	final Shell main;
	final Display d;
	final Path dir;
	final String base;
	IntFunction<String> org = i -> "Org " + i;

	GrpDriver(Path dir) throws Exception {
		this.dir = dir;
		this.base = dir.resolve("preteky").toString();
		main = h.shell();
		d = h.sync(main::getDisplay);
		run(this::tick);
	}

	@Override
	public void close() throws Exception {
		answer("\u001b", "\u001b", "\u001b");
		h.closeAndJoin();
	}

	<T> T sync(Supplier<T> s) {
		return h.sync(s);
	}

	void run(Runnable r) {
		sync(() -> {
			r.run();
			return null;
		});
	}

	/** Writes the .ryb plus the given layers (1 list, 2 day-1 draw, 3 day-1 results, 4 day 2) and opens it as the open button does. */
	void competition(int teams, int layers, String... props) throws IOException {
		Properties p = new Properties();
		p.put("app", "*****RYBARSKE_PRETEKY_DRUZSTVA");
		for (int i = 0; i + 1 < props.length; i += 2) {
			p.put(props[i], props[i + 1]);
		}
		try (Writer w = Files.newBufferedWriter(Path.of(base + ".ryb"))) {
			p.store(w, null);
		}
		if (layers >= 1) {
			write("_list.ryx", teams, -1, 1);
		}
		if (layers >= 2) {
			write("_comp1.ryx", teams, 0, 2);
		}
		if (layers >= 3) {
			write("_res1.ryx", teams, 1, 2);
		}
		if (layers >= 4) {
			write("_comp2.ryx", teams, 2, 2);
			write("_res2.ryx", teams, 3, 2);
		}
		sync(() -> {
			app.setSettingsProperties(p);
			app.fileChanged(base + ".ryb");
			return null;
		});
	}

	private void write(String suffix, int teams, int round, int rounds) throws IOException {
		boolean res = suffix.startsWith("_res");
		try (Writer w = Files.newBufferedWriter(Path.of(base + suffix), Charset.forName(res ? "UTF-8" : "Cp1250"))) {
			for (int r = round; r < round + rounds; r++) {
				for (int i = 1; i <= teams; i++) {
					String t = "T" + i;
					int ref = i % teams + 1;
					if (res) {
						w.write(String.format("%s;%s-1;%d;A;%d;%d;%d;%d;%d\n", t, t, r, i, i, 10 * i, 100 + i, 300 * i));
						w.write(String.format("%s;%s-3;%d;B;%d;%d;%d;%d;%d\n", t, t, r, i, i, 10 * i, 100 + i, 300 * i));
					} else if (round < 0) {
						w.write(String.format("%-30s%-30s%-30s%-30s%-30s%-30s\n\r", t, org.apply(i), t + "-1", t + "-2", t + "-3", t + "-4"));
					} else {
						w.write(String.format("%-30s%-30s%-30s%03d%-30s%03d%-30s%03d%-30s%03d\n\r", t, org.apply(i),
								t + "-1", i, t + "-2", ref, t + "-3", i, t + "-4", ref));
					}
				}
				if (round >= 0 && !res) {
					w.write(String.format("%-192s\n\r", "*******"));
				}
				if (round < 0) {
					return;
				}
			}
		}
	}

	/** Presses the button labelled text under parent; runs later, as the press may open a dialog. */
	void press(Composite parent, String text) {
		Button b = sync(() -> all(parent, Button.class).stream().filter(x -> x.getText().equals(text)).findFirst().orElseThrow());
		pressed++;
		d.asyncExec(() -> {
			if ((b.getStyle() & (SWT.TOGGLE | SWT.RADIO | SWT.CHECK)) != 0) {
				b.setSelection(true);
			}
			b.notifyListeners(SWT.Selection, new Event());
			handled++;
		});
	}

	private int pressed;
	private volatile int handled;

	/** Presses and waits until the press has been handled (native dialogs on the way are answered). */
	void pressAndWait(Composite parent, String text) throws InterruptedException {
		press(parent, text);
		for (int i = 0; i < 600 && handled < pressed; i++) {
			Thread.sleep(50);
		}
	}

	/** Double-clicks row idx of the first table of the dialog. */
	void doubleClick(Shell s, int idx) {
		d.asyncExec(() -> {
			Table t = all(s, Table.class).get(0);
			t.setSelection(idx);
			t.notifyListeners(SWT.MouseDoubleClick, new Event());
		});
	}

	void setText(Shell s, int idx, String value) {
		sync(() -> {
			all(s, Text.class).get(idx).setText(value);
			return null;
		});
	}

	Shell dialog(String title) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			Shell s = sync(() -> {
				for (Shell x : d.getShells()) {
					if (x.getText().equals(title) && x.isVisible()) {
						return x;
					}
				}
				return null;
			});
			if (s != null) {
				return s;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	void gone(Shell s) throws InterruptedException {
		for (int i = 0; i < 400 && !s.isDisposed(); i++) {
			Thread.sleep(50);
		}
		if (!s.isDisposed()) {
			throw new AssertionError("still open: " + s);
		}
	}

	/**
	 * Native dialogs (FileDialog, MessageBox) block the SWT loop, so a GLib timer on the display
	 * thread answers them: each one gets the next queued keys ("\r" when none are queued).
	 * '\f' stands for Ctrl+L, the file chooser's location field.
	 */
	private void tick() {
		long list = GTK.gtk_window_list_toplevels();
		int visible = 0;
		for (int i = 0; i < OS.g_list_length(list); i++) {
			visible += GTK.gtk_widget_get_visible(OS.g_list_nth_data(list, i)) ? 1 : 0;
		}
		OS.g_list_free(list);
		shown = visible > Arrays.stream(d.getShells()).filter(Shell::isVisible).count();
		long now = System.currentTimeMillis();
		shownSince = shown ? (shownSince == 0 ? now : shownSince) : 0;
		if (shown && now - shownSince > 700) {
			String keys = queue.isEmpty() ? "\r" : queue.remove(0);
			for (String part : keys.split("(?<=\f)|(?=\r)")) {
				for (char c : part.toCharArray()) {
					key(c == '\f' ? SWT.CTRL : 0, SWT.KeyDown);
					key(c == '\f' ? 'l' : c, SWT.KeyDown);
					key(c == '\f' ? 'l' : c, SWT.KeyUp);
					key(c == '\f' ? SWT.CTRL : 0, SWT.KeyUp);
				}
				long end = System.currentTimeMillis() + 400;
				while (System.currentTimeMillis() < end) {
					GTK3.gtk_main_iteration_do(false);
				}
			}
			shownSince = System.currentTimeMillis();
			answered++;
		}
		d.timerExec(100, this::tick);
	}

	private final List<String> queue = new ArrayList<>();
	private volatile boolean shown;
	private long shownSince;
	volatile int answered;

	void answer(String... keys) {
		run(() -> queue.addAll(List.of(keys)));
	}

	/** Presses the button and answers the native dialogs it opens with keys, one string each. */
	void pressAnswering(Composite parent, String text, String... keys) throws InterruptedException {
		int n = answered + keys.length;
		answer(keys);
		press(parent, text);
		answered(n);
	}

	private void answered(int n) throws InterruptedException {
		for (int i = 0; i < 600 && (answered < n || shown); i++) {
			Thread.sleep(50);
		}
		if (answered < n || shown) {
			throw new AssertionError("native dialogs answered: " + answered + " of " + n);
		}
	}

	private void key(int c, int type) {
		if (c != 0) {
			Event e = new Event();
			e.type = type;
			e.character = c == SWT.CTRL ? 0 : (char) c;
			e.keyCode = c == '\r' ? SWT.CR : c;
			d.post(e);
		}
	}

	/** Presses "Nove losovanie" until every team has its place; message boxes are confirmed. */
	void draw(Shell s) throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			pressAndWait(s, "Nove losovanie");
			if (sync(() -> Arrays.stream(all(s, Table.class).get(0).getItems()).noneMatch(x -> x.getText(2).equals("0")))) {
				return;
			}
		}
		throw new AssertionError("no draw");
	}

	/** The enabled state of the main window's buttons labelled text, in window order. */
	List<Boolean> enabled(String text) {
		return sync(() -> all(main, Button.class).stream().filter(x -> x.getText().equals(text)).map(Button::isEnabled).toList());
	}

	/** Presses the n-th main window button labelled text (days 1 and 2 share labels). */
	void pressMain(String text, int n) {
		Button b = sync(() -> all(main, Button.class).stream().filter(x -> x.getText().equals(text)).toList().get(n));
		d.asyncExec(() -> b.notifyListeners(SWT.Selection, new Event()));
	}

	static String pdf(String file) throws IOException {
		PdfReader r = new PdfReader(file);
		StringBuilder sb = new StringBuilder();
		for (int p = 1; p <= r.getNumberOfPages(); p++) {
			sb.append(new PdfTextExtractor(r).getTextFromPage(p)).append('\n');
		}
		r.close();
		return sb.toString().replaceAll(" +", " ");
	}
}
