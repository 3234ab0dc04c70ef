/*
 * Handles a click that opens an existing competition file. An open dialog filtered to *.ryb picks
 * a path, and the file is loaded as Java properties. It is accepted only if it is non-empty and
 * its "app" key equals the application's check string. An accepted file becomes the app's settings
 * and current file and the competition name is logged, while a rejected or unreadable file shows
 * an error box and leaves the app unchanged.
 */
package sk.fendaro.btn;

import java.io.BufferedReader;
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

public class ButtonOpenFileSelectionAdapter extends SelectionAdapter {
	protected static final Logger LOGGER = LogManager.getLogger(ButtonOpenFileSelectionAdapter.class);
	private final FishingApp app;

	public ButtonOpenFileSelectionAdapter(FishingApp app) {
		this.app = app;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		String[] filterExtensions = new String[] {"*.ryb"};
		FileDialog fileDialog= new FileDialog(app.getShell(), SWT.OPEN);
		fileDialog.setText("Otvor s\u00fa\u0165a\u017en\u00fd s\u00fabor");
		fileDialog.setFilterExtensions(filterExtensions);
		String filename = fileDialog.open();
		Properties prop = new Properties();
		if (filename != null) {
			// Stays false when load throws, so read errors and wrong content end in the same error
			// message.
			boolean fileOK = false;
			try (BufferedReader reader =
						FishingApp.getBufferedReader(filename)) {
				prop.load(reader);
				// Example: a file with other keys but no "app" entry has a size above 0, but
				// getProperty returns null and equals gives false, so the file is rejected.
				fileOK = (prop.size() > 0) &&
						(app.getFileCheckString().equals(prop.getProperty("app")));
			} catch (IOException ex) {
				LOGGER.error("exception", ex);
			}
			if (fileOK) {
				app.setSettingsProperties(prop);
				app.fileChanged(filename);
				LOGGER.info("Competition '" + app.getSettings().getCompetitionName() + "' opened.");
			} else {
				MessageBox mb = new MessageBox(app.getShell(),
						SWT.ICON_ERROR | SWT.OK);
				mb.setText("P O Z O R !");
				mb.setMessage("Toto nie je spr\u00e1vny s\u00fabor !");
				mb.open();
			}
		}
	}
}
