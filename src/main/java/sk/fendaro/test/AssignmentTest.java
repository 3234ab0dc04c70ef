/*
 * Loads properties from a fixed base path and points SngFishing's static assignment and
 * person-list file names at files sharing that base. It then builds Settings from those properties
 * and runs the assignment dialog's newAssign5 step inside a new SWT shell. Any exception is
 * logged, not rethrown.
 */
package sk.fendaro.test;

import java.io.BufferedReader;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import sk.fendaro.FishingApp;
import sk.fendaro.Settings;
import sk.fendaro.singles.SngFishing;
import sk.fendaro.singles.dlg.SngAssignDialog;

public class AssignmentTest {

  protected static final Logger LOGGER = LogManager.getLogger(AssignmentTest.class);

  public static void main(String[] args) {
    try {
      String base = "/home/tester/tmp/aaa_data/klasika-test";
      BufferedReader reader = FishingApp.getBufferedReader(base + ".ryb");
      // These are static fields, so the values stay in place for every later reader in the same
      // run.
      SngFishing.FILENAME_ASSIGN = base + "_comp.ryx";
      SngFishing.FILENAME_PERSON_LIST = base + "_list.ryx";
      Properties prop = new Properties();
      prop.load(reader);
      // The reader is closed once loading ends; Settings receives only the parsed Properties.
      reader.close();
      Settings settings = new Settings(prop, true);
      Display display = new Display();
      Shell shell = new Shell(display, 224);
      SngAssignDialog dlg = new SngAssignDialog(shell, settings);
      dlg.newAssign5();
    } catch (Exception e) {
      LOGGER.error("exception", e);
    }
  }
}
