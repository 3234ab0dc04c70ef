package sk.fendaro;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs a program's real open() on a thread of its own, which owns the SWT display, and reaches the
 * widgets through that display.
 */
public class AppHarness {

	private final FishingApp app;
	private final Thread thread;
	private volatile Throwable failure;

	public AppHarness(FishingApp app, Runnable open) {
		this.app = app;
		this.thread = new Thread(() -> {
			try {
				open.run();
			} catch (Throwable t) {
				failure = t;
			} finally {
				Display current = Display.getCurrent();
				if (current != null) {
					current.dispose();
				}
			}
		});
		thread.start();
	}

	/** Waits until the main window is open and returns it. */
	public Shell shell() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Shell shell = app.getShell();
			if (shell != null && !shell.isDisposed() && sync(shell::isVisible)) {
				return shell;
			}
			if (!thread.isAlive()) {
				break;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("main window did not open", failure);
	}

	/** Runs the supplier on the display's thread and returns its result. */
	public <T> T sync(Supplier<T> supplier) {
		AtomicReference<T> result = new AtomicReference<>();
		app.getShell().getDisplay().syncExec(() -> result.set(supplier.get()));
		return result.get();
	}

	/** Closes the main window and waits until open() has returned. */
	public boolean closeAndJoin() throws InterruptedException {
		Shell shell = app.getShell();
		shell.getDisplay().asyncExec(shell::close);
		thread.join(20000);
		return !thread.isAlive() && failure == null;
	}

	/** Waits for a visible window with this title and returns the newest one. */
	public Shell shell(String title) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			Shell found = sync(() -> {
				Shell last = null;
				for (Shell s : Display.getCurrent().getShells()) {
					last = s.isVisible() && title.equals(s.getText()) ? s : last;
				}
				return last;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + title);
	}

	/** The controls of the class under the composite, in creation order. */
	public static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control control : parent.getChildren()) {
			if (type.isInstance(control)) {
				found.add(type.cast(control));
			}
			if (control instanceof Composite) {
				found.addAll(all((Composite) control, type));
			}
		}
		return found;
	}
}
