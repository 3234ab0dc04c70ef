/*
 * Competition configuration built from Properties: each value is trimmed, blanks count as missing,
 * and unknown or malformed entries fall back to defaults instead of failing. Type and scoring are
 * limited to fixed sets of names tested by the is... predicates, while rotation values stay null
 * when absent or unparsable. The four round start times stay settable and are read by
 * FishingApp.getTimeDelta. getAsProperties writes the state back under the same keys, leaving out
 * the default shift and empty times.
 */
package sk.fendaro;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Settings {
	protected static final Logger LOGGER = LogManager.getLogger(Settings.class);
	
	private String competitionName;
	/**
	 * Null when the key is absent or not an integer.
	 */
	private Integer rotationShift; // moje riadenie rotacie medzi rundami
	private Integer rotationCount;
	/**
	 * Holds only 1 or DEFAULT_SHIFT.
	 */
	private final int shift; // vykresovanie rotacie
	private final String scoring;
	private final String type;
	
	private String round1Start;
	private String round2Start;
	private String round3Start;
	private String round4Start;

	private String propFile;
	
	public String getScoring() {
		return scoring;
	}

	public String getType() {
		return type;
	}

	public Settings(Properties props, boolean singleApp) {
		this.competitionName = getPropertyValue(props, "name");
		if (competitionName == null) {
			if (singleApp) {
				competitionName = "Súťaž jednotlivcov";
			} else {
				competitionName = "SÚŤAŽ DRUŽSTIEV";
			}
		}
		
		// Only the exact value "1" is honoured; any other value, including a bad number, gives
		// DEFAULT_SHIFT.
		if ("1".equals(getPropertyValue(props, "shift"))) {
			this.shift=1;
		} else {
			this.shift=DEFAULT_SHIFT;
		}
		
		String value = getPropertyValue(props, "rotationCount");
		if (value != null) {
			try {
				// No range check, so "-1" is kept; a non-integer is logged and leaves the field
				// null.
				rotationCount = Integer.valueOf(value);
			} catch (NumberFormatException nfe) {
				LOGGER.info("Invalid rotation count property value. Ignoring.");
			}
		}

		value = getPropertyValue(props, "rotationShift");
		if (value != null) {
			try {
				rotationShift = Integer.valueOf(value);
			} catch (NumberFormatException nfe) {
				LOGGER.info("Invalid rotation property value. Ignoring.");
			}
		}

		value = getPropertyValue(props, "type");
		// The match is case-sensitive; an unknown value such as "Classic" falls back to "classic"
		// and is logged.
		if ("classic".equals(value) || "champ8".equals(value) || "champ8manual".equals(value) || "champ4".equals(value)) {
			type = value;
		} else {
			type = "classic";
			LOGGER.info("Invalid competition type property value. Ignoring.");
		}
		
		value = getPropertyValue(props, "scoring");
		// As with type, anything outside the three names falls back to "all".
		if ("all".equals(value) || "maxfish".equals(value) || "count".equals(value)) {
			scoring = value;
		} else {
			scoring = "all";
			LOGGER.info("Invalid competition scoring property value. Ignoring.");
		}
		
		round1Start = getPropertyValue(props, "round1Start");
		round2Start = getPropertyValue(props, "round2Start");
		round3Start = getPropertyValue(props, "round3Start");
		round4Start = getPropertyValue(props, "round4Start");
	}

	private static String getPropertyValue(Properties prop, String key) {
		// Null props yield null for every key, so new Settings(null, true) produces all defaults;
		// whitespace-only values also become null.
		if (prop == null || prop.getProperty(key) == null) {
			return null;
		}
		String val = prop.getProperty(key).trim();
		return (val.length() > 0) ? val : null;
	}

	public String getCompetitionName() {
		return competitionName;
	}

	public Integer getRotationShift() {
		return rotationShift;
	}

	public Integer getRotationCount() {
		return rotationCount;
	}

	public int getShift() {
		return shift;
	}

	public boolean isClassic() {
		return "classic".equals(type);
	}

	public boolean isChampionship8() {
		// Covers both the automatic and the manual champ8 variants.
		return isChampionship8Manual() || isChampionship8Automatic();
	}

	public boolean isChampionship8Automatic() {
		return "champ8".equals(type);
	}

	public boolean isChampionship8Manual() {
		return "champ8manual".equals(type);
	}

	public boolean isChampionship4() {
		return "champ4".equals(type);
	}

	public boolean isScoringAll() {
		return "all".equals(scoring);
	}

	public boolean isScoringMaxFish() {
		return "maxfish".equals(scoring);
	}

	public boolean isScoringCount() {
		return "count".equals(scoring);
	}

	/**
	 * True only when all four start times are non-blank, whereas hasSomeRoundStartTimes needs just
	 * one.
	 */
	public boolean hasRoundStartTimes() {
		return FishingApp.hasText(round1Start) && FishingApp.hasText(round2Start) && FishingApp.hasText(round3Start) &&
			FishingApp.hasText(round4Start); 
	}

	public boolean hasSomeRoundStartTimes() {
		return FishingApp.hasText(round1Start) || FishingApp.hasText(round2Start) || FishingApp.hasText(round3Start) ||
				FishingApp.hasText(round4Start); 
	}

	public String getRound1Start() {
		return round1Start;
	}

	public String getRound2Start() {
		return round2Start;
	}

	public String getRound3Start() {
		return round3Start;
	}

	public String getRound4Start() {
		return round4Start;
	}

	public void setRound1Start(String round1Start) {
		this.round1Start = round1Start;
	}

	public void setRound2Start(String round2Start) {
		this.round2Start = round2Start;
	}

	public void setRound3Start(String round3Start) {
		this.round3Start = round3Start;
	}

	public void setRound4Start(String round4Start) {
		this.round4Start = round4Start;
	}

	public Properties getAsProperties() {
		Properties prop = new Properties();

		prop.put("app", "*****RYBARSKE_PRETEKY_JEDNOTLIVCI");
		prop.put("name", this.competitionName);
		prop.put("type", this.type);
		prop.put("scoring", this.scoring);
		// Since shift is only 1 or DEFAULT_SHIFT, the key is written only for 1, and reading it
		// back restores the same value.
		if (this.shift!=DEFAULT_SHIFT) {
			prop.put("shift", String.valueOf(this.shift));
		}
		// rotationShift is written only together with rotationCount, so a shift without a count is
		// lost when the result is read back.
		if (this.rotationCount != null) {
			prop.put("rotationCount", this.rotationCount.toString());
			if (this.rotationShift != null) {
				prop.put("rotationShift", this.rotationShift.toString());
			}
		}		
		// Blank start times are omitted and come back as null on reload.
		if (FishingApp.hasText(this.round1Start)) {
			prop.put("round1Start", this.round1Start);
		}
		if (FishingApp.hasText(this.round2Start)) {
			prop.put("round2Start", this.round2Start);
		}
		if (FishingApp.hasText(this.round3Start)) {
			prop.put("round3Start", this.round3Start);
		}
		if (FishingApp.hasText(this.round4Start)) {
			prop.put("round4Start", this.round4Start);
		}
		
		return prop;
	}

	public final static int DEFAULT_SHIFT=2; 

	/**
	 * The constructor never sets propFile, so it stays null until this setter is called.
	 */
	public void setPropFile(String propFile) {
		this.propFile = propFile;
		
	}
	
	public String getPropFile() {
		return propFile;
	}
}
