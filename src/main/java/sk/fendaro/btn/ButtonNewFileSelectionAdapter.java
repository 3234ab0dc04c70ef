/*
 * Handles a click that creates a new competition file. A save dialog filtered to *.ryb asks for a
 * path, and a properties file holding only the application's check string under the key "app" is
 * written there. On success the same properties become the FishingApp settings and the file is
 * reported as the current one. A cancelled dialog does nothing, while an IOException is logged and
 * shown in an error box, leaving the app unchanged.
 */
package sk.fendaro.btn;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;

import sk.fendaro.FishingApp;

public class ButtonNewFileSelectionAdapter extends SelectionAdapter {
	protected static final Logger LOGGER = LogManager.getLogger(ButtonNewFileSelectionAdapter.class);

	private final FishingApp app;

	public ButtonNewFileSelectionAdapter(FishingApp app) {
		this.app = app;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		String [] filterExtensions = new String [] {"*.ryb"};
		FileDialog fileDialog= new FileDialog(app.getShell(), SWT.SAVE);
		fileDialog.setText("Novy s\u00fa\u0165a\u017en\u00fd s\u00fabor");
		fileDialog.setFilterExtensions(filterExtensions);
		// open() returns null when the user cancels, and the null check below turns that into a
		// no-op.
		String filename = fileDialog.open();
		Properties prop = new Properties();
		if (filename != null) {
			// Set only after both store and close succeed, so the app is updated only for a file
			// that was fully written.
			boolean fileOK = false;
			try (BufferedWriter writer =
						FishingApp.getBufferedWriter(filename)) {
				prop = new Properties();
				// This is the value the open handler compares against, so a file made here is
				// accepted when opened later.
				prop.put("app",
						app.getFileCheckString());
				prop.store(writer, null);
				// Closed here as well, so a failing close still counts as a failed write.
				writer.close();
				fileOK = true;
			} catch (IOException ex) {
				LOGGER.error("exception", ex);
			}
			if (fileOK) {
				// The in-memory properties are the ones just stored, so the app starts from the
				// same single entry that is on disk.
				app.setSettingsProperties(prop);
				app.fileChanged(filename);
			} else {
				MessageBox mb = new MessageBox(app.getShell(),
						SWT.ICON_ERROR | SWT.OK);
				mb.setText("P O Z O R !");
				mb.setMessage("S\u00fabor sa neda vytvori\u0165 !");
				mb.open();
			}
		}
	}
}
