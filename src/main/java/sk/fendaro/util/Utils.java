package sk.fendaro.util;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Utils {

	/**
	 * Moves the shell to the centre of the primary monitor's client area, keeping its size.
	 */
	public static void setCenteredLocation(Shell shell, Display display) {
		Rectangle area = display.getPrimaryMonitor().getClientArea();
		Rectangle bounds = shell.getBounds();
		shell.setLocation(area.x + (area.width - bounds.width) / 2, area.y + (area.height - bounds.height) / 2);
	}
}
