/*
 * Shared base for the fishing competition desktop apps. It holds the app type, loaded settings,
 * the organization list and the competitor map, plus static helpers for time arithmetic, UTF-8
 * file I/O and opening documents. A subclass passes its APP_TYPE to the constructor, which stores
 * it in a static field read by isAppType. Settings come from setSettingsProperties and feed
 * getTimeDelta, which turns "H:MM" strings into minutes through getTimeValue.
 * populateOrganizations and loadCompetitors read CSV resources from the classpath, and
 * getOrganizationIndex and getOrganizationCodeByIndex rely on the "CODE - Name" form that
 * populateOrganizations produces.
 */
package sk.fendaro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.widgets.Shell;

import sk.fendaro.msg.FishMessageBox;
import sk.fendaro.singles.SngFishing;

public abstract class FishingApp {

	protected static final Logger LOGGER = LogManager.getLogger(FishingApp.class);

	private static final String OS_NAME = System.getProperty("os.name");

	public static String FILENAME_BASE = null;

	public static String FILENAME_RESUL1 = null;
	public static String FILENAME_RESUL2 = null;
	public static String FILENAME_EVAL_PERSON = null;

	public enum APP_TYPE {
		SINGLES, GROUPS
	}

	/**
	 * Static, so it is shared by every instance and overwritten by each constructor call; it is
	 * null until the first subclass is constructed, and isAppType then returns false.
	 */
	private static APP_TYPE appType = null;

	public FishingApp(APP_TYPE type) {
		FishingApp.appType = type;
	}

	public static boolean isAppType(APP_TYPE type) {
		return type != null && type.equals(appType);
	}

	/**
	 * Entries have the form "CODE - Name", so matching on the code followed by " - " keeps "12"
	 * from matching "123 - Club"; returns the first matching index, or null when none matches.
	 */
	public static Integer getOrganizationIndex(String[] organizations, String org) {
		for (int i = 0; i < organizations.length; i++) {
			if (organizations[i].startsWith(org + " - "))
				return i;
		}
		return null;
	}

	public static String getOrganizationCodeByIndex(String[] organizations, int i) {
		// Cuts at the first " - ", so "123 - Club" gives "123"; the entry must contain that
		// separator.
		return organizations[i].substring(0, organizations[i].indexOf(" - "));
	}

	public static boolean isLinuxPlatform() {
		return OS_NAME.toLowerCase().startsWith("linux");
	}

	public static void openDocument(String filename) {
		// A null filename does nothing; on Linux the name goes to xdg-open as its own argument,
		// elsewhere it is appended to a rundll32 command line, and an IOException from starting
		// the process is only logged.
		if (filename != null) {
			String[] command;
			try {
				if (isLinuxPlatform()) {
					command = new String[] { "xdg-open", filename };
					Runtime.getRuntime().exec(command, null);
				} else {
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + filename);
				}
			} catch (IOException e) {
				LOGGER.error("exception", e);
			}
		}
	}

	/**
	 * Returns delta time in minutes between specific round start and
	 * selected (arrived) time.
	 * 
	 * @param round the number of round
	 * @param time the time of arrival
	 * @return time in minutes, or 1000 if it cannot be determined
	 */
	public static int getTimeDelta(Integer round, String time, Settings settings) {
		if (round != null && FishingApp.hasText(time)) {
			String startTime = "";
			// load start time
			switch (round) {
			case 1:
				startTime = settings.getRound1Start();
				break;
			case 2:
				startTime = settings.getRound2Start();
				break;
			case 3:
				startTime = settings.getRound3Start();
				break;
			case 4:
				startTime = settings.getRound4Start();
				break;
			default:
				break;
			}
			if (startTime == null) {
				return Constants.INFINITY;
			}
			// Example: round 2 starting "8:30" and arrival "9:15" give 555 - 510 = 45 minutes; an
			// unparsable arrival time counts as 0.
			return getTimeValue(time) - getTimeValue(startTime);
		}
		return Constants.INFINITY;
	}

	public static String getTimeDeltaSum(int delta1, int delta2) {
		// Unknown deltas print as "...", so 45 and Constants.INFINITY give "45 + ...".
		return (Constants.INFINITY == delta1 ? "..." : delta1)  + " + " + (Constants.INFINITY == delta2 ? "..." : delta2);
	}
	
	public Settings getSettings() {
		return settings;
	}

	public void setSettingsProperties(Properties props) {
		// Replaces any earlier Settings; the flag only picks the default competition name when the
		// properties give none.
		this.settings = new Settings(props, this instanceof SngFishing);
	}

	private Settings settings;

	protected String selectedFile = null;

	public void fileChanged(String filename) {
		this.selectedFile = filename;
		// enableButtons is a no-op here; subclasses override it to react to the new selection.
		enableButtons();
	}

	protected void enableButtons() {
	}

	protected Shell shell;

	public Shell getShell() {
		return this.shell;
	}

	protected String[] organizations;

	protected Map<String, String> competitors;

	public abstract String getFileCheckString();

	/**
	 * Each non-blank line has every ";" turned into " - ", so "123;Club" becomes "123 - Club". On
	 * any failure the user sees a message box and the list is left empty.
	 */
	protected void populateOrganizations() {
		InputStream is = getClass().getResourceAsStream("/organizations.csv");
		try (BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
			String line;
			List<String> lines = new LinkedList<String>();
			do {
				line = br.readLine();
				if (line != null) {
					line = line.trim();
					if (!line.isEmpty()) {
						lines.add(line.replaceAll(";", " - "));
					}
				}
			} while (line != null);
			organizations = new String[lines.size()];
			int i = 0;
			for (String organization : lines) {
				organizations[i++] = organization;
			}
			LOGGER.info("Loaded " + organizations.length + " organizations.");
		} catch (Exception e) {
			FishMessageBox.CustomMessageBox(shell, "Nepodarilo sa načítať zoznam organizací!");
			organizations = new String[0];
			LOGGER.error("exception", e);
		}
	}

	protected void loadCompetitors() {
		// The map is created before reading, so a failure part-way leaves the competitors read so
		// far; LinkedHashMap keeps file order.
		competitors = new LinkedHashMap<String, String>();
		InputStream is = getClass().getResourceAsStream("/competitors.csv");

		try (BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
			String line;
			do {
				line = br.readLine();
				if (line != null) {
					line = line.trim();
					if (!line.isEmpty()) {
						String[] s = line.split(";");
						// The first two ";" fields become key and value; a repeated key overwrites
						// the value but keeps its first position, and a line without ";" throws
						// and ends loading through the catch block.
						competitors.put(s[0], s[1]);
					}
				}
			} while (line != null);
			LOGGER.info("Loaded " + competitors.keySet().size() + " competitors.");
		} catch (Exception e) {
			LOGGER.error("error", e);
			FishMessageBox.CustomMessageBox(shell, "Nepodarilo sa načítať zoznam pretekarov!");
		}

	}

	/**
	 * Both helpers fix UTF-8 regardless of the platform default; the writer creates the file or
	 * truncates an existing one.
	 */
	public static BufferedReader getBufferedReader(String filename) throws IOException {
		return new BufferedReader(new InputStreamReader(Files.newInputStream(Paths.get(filename)), StandardCharsets.UTF_8));
	}

	public static BufferedWriter getBufferedWriter(String filename) throws IOException {
		return new BufferedWriter(new OutputStreamWriter(Files.newOutputStream(Paths.get(filename)), StandardCharsets.UTF_8));
	}

	/**
	 * Returns time value in minutes, calculated from string params.
	 * 
	 * @param hours hours
	 * @param minutes minutes
	 * @return the calculated time value
	 */
	public static int getTimeValue(String hours, String minutes) {
		if (FishingApp.hasText(hours) && FishingApp.hasText(minutes)) {
			try {
				// Example: "8" and "30" give 510; a non-numeric or blank part yields 0, the same
				// as midnight.
				int h = Integer.parseInt(hours.trim());
				int m = Integer.parseInt(minutes.trim());
				return h * 60 + m;
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		return 0;
	}

	public static int getTimeValue(String time) {
		// Requires exactly one colon, so "8:30" gives 510 while "830" or "8:30:00" give 0.
		String[] s = time.split(":");
		if (s.length != 2) {
			return 0;
		}
		return getTimeValue(s[0], s[1]);
	}

	public static boolean hasText(String str) {
		return str != null && str.trim().length() > 0;
	}

	public static String getVersionInfo() {
		return new SimpleDateFormat(Constants.DATE_PATTERN).format(new Date()) + ", " + Constants.VERSION_INFO;
	}

	public static String addLeadingZero(String minutes) {
		// Pads a single character, e.g. "5" becomes "05", so minutes show two digits; other
		// lengths and null pass through unchanged.
		if (minutes != null && minutes.trim().length() == 1) {
			return "0" + minutes;
		}
		return minutes;
	}
}
