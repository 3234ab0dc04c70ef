/*
 * Provides the application's shared constants: PDF fonts for printing, Slovak captions and
 * messages for the user interface, format patterns, keys and values for the competition file, and
 * a print-layout enum. The class is abstract and is never instantiated, so every member is reached
 * statically. When the class loads, a static block creates one Helvetica base font in the CP1250
 * code page, and the seven Font fields declared after it are all built from that font. The rest is
 * plain strings and ints, except two captions that call toLowerCase() at load time.
 */
package sk.fendaro;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * General constants
 */
public abstract class Constants {

	/**
	 * Protected, so subclasses reuse it; messages logged here, including a font-creation failure
	 * in the static block, are reported under the Constants class name.
	 */
	protected final static Logger LOGGER = LogManager.getLogger(Constants.class);

	public final static String VERSION_INFO = "Verzia: 2023.03";
	/**
	 * Starts null and is assigned only in the static block. Static initializers run in textual
	 * order, so this field must stay above that block, and the block must stay above the Font
	 * fields that read it.
	 */
	private static BaseFont BASE_FONT = null;

	static {
		try {
			// CP1250 is the Windows Central European code page, which covers the Slovak accented
			// letters used in the captions. The false flag leaves the font unembedded, which
			// relies on Helvetica being one of the standard PDF fonts.
			BASE_FONT = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1250, false);
		} catch (DocumentException | IOException e) {
			// A failure is only logged. Class loading continues with BASE_FONT still null, and
			// every Font below is then built from that null base.
			LOGGER.error("exception", e);
		}
	}

	/**
	 * These fields rely on BASE_FONT having been set by the block above; moved before it, they
	 * would be built from null even when font creation succeeds. They are shared static instances,
	 * so a change to one (size or style) affects everything that prints with it.
	 */
	public static Font FONT_12_BOLD = new Font(BASE_FONT, 12, Font.BOLD);
	public static Font FONT_10_BOLD = new Font(BASE_FONT, 10, Font.BOLD);
	public static Font FONT_8_BOLD = new Font(BASE_FONT, 8, Font.BOLD);
	public static Font FONT_11_NORMAL = new Font(BASE_FONT, 11, Font.NORMAL);
	public static Font FONT_9_NORMAL = new Font(BASE_FONT, 9, Font.NORMAL);
	public static Font FONT_8_NORMAL = new Font(BASE_FONT, 8, Font.NORMAL);
	public static Font FONT_7_NORMAL = new Font(BASE_FONT, 7, Font.NORMAL);

	public final static String EMPTY = "";
	public static final String SPACE = " ";
	public static final String COLON = ":";

	public static final String BTN_MAIN_EXIT = "Ukončiť";
	public static final String TITLE_OPEN_FILE = "Otvor súťažný súbor";
	public static final String TITLE_NEW_FILE = "Novy súťažný súbor";
	public static final String TITLE_ERROR = "P O Z O R !";
	public static final String TITLE_RESULT_EDIT = "Úprava výsledkov";
	public static final String TITLE_TICKET = "Bodovacie lístky";
	public static final String TITLE_EVAL = "Celkové vyhodnotenie";
	public static final String MSG_BAD_FILE = "Toto nie je správny súbor !";
	public static final String MSG_CANNOT_CREATE_FILE = "Súbor sa neda vytvoriť !";
	/**
	 * The embedded blank line separates the warning from the question, which is shown on its own
	 * line.
	 */
	public static final String MSG_DATA_NOT_SAVED = "Neuložili ste zmeny! Ak ich neuložíte, budú stratené.\n\nChcete zmeny uložiť?";
	public static final String MSG_COLLISION_MAX_FISH = "Pred uložením je nutné zadať dĺžku 2. ryby u nasledujúcich pretekárov:";
	public static final String MSG_COLLISION_TIME2 = "Pred uložením je nutné zadať čas 2. ryby u nasledujúcich pretekárov:";
	public static final String MSG_NO_PRINT_DATA = "Nie sú žiadne dáta na tlač !";

	public static final String BTN_ADD = "Pridaj";
	public static final String BTN_PRINT = "Tlač";
	public static final String BTN_DELETE = "Zmaž";
	public static final String BTN_SAVE = "Ulož";
	public static final String BTN_CLOSE = "Zavrieť";
	public static final String BTN_OK = "OK";
	public static final String BTN_CANCEL = "Storno";
	public static final String BTN_LOAD = "Načítaj";

	public static final String GRP_PRINT_LAYOUT = "Zvoľte vzhľad stránky";
	public static final String BTN_PORTRAIT = "A4 na výšku";
	public static final String BTN_LANDSCAPE = "A4 na šírku";
	public static final String GRP_PRINT_TYPE1 = "Vyberte sposôb tlače";
	public static final String GRP_PRINT_TICKET_FOR = "Vytlač bodovacie lístky pre";
	public static final String GRP_PRINT_TYPE2 = "Typ tlače";
	public static final String BTN_FULL_TICKET = "Úplnu tabuľku";
	public static final String BTN_ONLY_HEADER = "Iba hlavičky";
	public static final String BTN_ATP = "Prideľ ATP Body";
	public static final String GRP_PRINT_TYPE3 = "Tlač lístkov";
	public static final String BTN_MESSAGE = "S povolením";

	public static final String ROUND = "Kolo";
	public static final String SECTOR = "Sektor";
	public static final String GROUP = "Družstvo";
	public static final String ORG = "Organizácia";
	public static final String PLACE = "Miesto";
	public static final String HUNTER_L = "L";
	public static final String REFEREE = "Rozhodca";
	public static final String HUNTER = "Lovec";
	public static final String REFEREE_R = "R";
	public static final String SIGN = "Podpis";
	public static final String COMPLAIN = "PROTEST";
	public static final String YES = "ÁNO";
	public static final String NO = "NIE";
	public static final String TICKET_WARNING = "Tento bodovací lístok je zároveň povolením na rybolov počas konania pretekov.";
	
	/**
	 * Ends with a space so a number can follow directly. For example, "Por. č. " + 5 gives "Por.
	 * č. 5"; ROUND_NR, DAY_NR, TITLE_PERSON, TITLE_RESULT, GRP_DAY and ROUND_LABEL end the same
	 * way.
	 */
	public static final String POSITION_NR = "Por. č. ";
	public static final String FISH_TYPE = "Druh ryby";
	public static final String TIME = "Čas";
	public static final String SIZE_REAL = "Skut. dĺžka";
	public static final String SIZE_POINT = "Bod. dĺžka";
	public static final String SUMA_ALL = "Spolu";
	public static final String NUMBER = "Číslo";
	public static final String NAME = "Meno";
	public static final String ROUND_NR = "Kolo č. ";
	public static final String FUNCTION = "Funkcia";
	public static final String COUNT = "Počet";
	public static final String FISH = "ryba";
	public static final String FISHES = "rýb";
	public static final String FISH_COUNT = "Počet rýb";
	public static final String NEW_LINE = "\n";
	/**
	 * Built with NEW_LINE, so it renders as a two-line header. Every part is a final String
	 * literal, so it is still a compile-time constant and is inlined where used; the other
	 * _SKIPPED headers built by concatenation work the same way.
	 */
	public static final String FISH_COUNT_SKIPPED = "Počet" + NEW_LINE + FISHES;
	public static final String SUM = "Suma";
	public static final String SIZE_SUM = "Suma dĺžok";
	public static final String MAX = "Max.";
	public static final String FISH_MAX = "Max. ryba";
	public static final String FISH_MAX_SKIPPED = MAX + NEW_LINE + FISH;
	public static final String TIME1 = "Čas 1. ryby";
	public static final String TIME2 = "Čas 2. ryby";
	public static final String UNITS_MILLIMETER = "[mm]";
	public static final String UNITS_TIME = "[hod:min]";
	public static final String UNITS_CM = "[cm]";
	/**
	 * Holds the same text as FISH_MAX. The unit named in the trailing comment is not part of the
	 * value; it is kept separately in UNITS_MILLIMETER.
	 */
	public static final String FISH_MAX_MM_SKIPPED = "Max. ryba";   // [mm]
	/**
	 * The two embedded line breaks make this a three-line label.
	 */
	public static final String FISH_MAX_LABEL = "Max.\n1. / 2.\nryba";
	public static final String FISH_MAX2 = "2. max. ryba";
	public static final String POINTS  = "Body";
	/**
	 * toLowerCase() is a method call, so unlike FISH_COUNT_SKIPPED this is not a compile-time
	 * constant. It is computed when the class initializes and yields "Suma\nbody".
	 */
	public static final String POINTS_SUM_SKIPPED = "Suma\n" + POINTS.toLowerCase();
	public static final String DISQUALIFIED = "Diskvalifikovaný";
	public static final String DISQUALIFIED_CODE = "D";
	
	public static final String POSITION_FULL = "Poradie";
	public static final String POSITION_SHORT = "Por.";
	public static final String POSITION_SUM = "Suma poradí";
	public static final String POSITION_SUM_SKIPPED = SUM + NEW_LINE + "poradí";
	public static final String ROUND_SHORT = "Miesto";
	public static final String COUNT_SHORT = "Poč.";
	public static final String ATP = "ATP";
	/**
	 * Also evaluated at class initialization: "ATP" + " " + "body" gives "ATP body".
	 */
	public static final String ATP_POINTS = ATP + SPACE + POINTS.toLowerCase();
	public static final String DAY_NR = "Deň č. ";

	// Assign - Roselovanie
	public static final String MSG_ASSIGN_NOT_POSSIBLE = "Automatické losovanie sa nepodarilo!\n\nSkúste ešte raz, alebo losujte manuálne.";
	/**
	 * Ends with a newline, and PART2 starts with one, so any text placed between the two parts
	 * stands on its own lines.
	 */
	public static final String MSG_COLLISIONS_DETECTED_PART1 = "Zoznam družstiev obsahuje družstvá z rovnakej organizácie na susedných pozíciach:\n";
	public static final String MSG_COLLISIONS_DETECTED_PART2 = "\nProgram preto usporiada poradie družstiev tak, aby bolo možné spustiť automatické losovanie.";
	public static final String MSG_COLLISIONS_NOT_FIXED = "Nepodarilo sa odstrániť vsetky kolízie.";
	public static final String ENTER_MANUALLY = "zadať ručne";
	public static final String FROM_LIST = "zo zoznamu";
	
	/* title, label and button captions - start */
	public static final String FILE_CHECK_STR = "*****RYBARSKE_PRETEKY_JEDNOTLIVCI";
	/**
	 * Both markers share the leading "*****RYBARSKE_PRETEKY_" and differ only in the final word. A
	 * check must therefore compare past that shared part to tell an individual-competition file
	 * from a group file.
	 */
	public static final String FILE_CHECK_STR_GROUP = "*****RYBARSKE_PRETEKY_DRUZSTVA";
	public static final String COMPETITION_CAPITAL = "Súťaž jednotlivcov";
	public static final String COMPETITION_CAPITAL_GROUP = "SÚŤAŽ DRUŽSTIEV";
	public static final String TITLE_MAIN = "Rybárske preteky - Súťaž jednotlivcov";
	public static final String TITLE_MAIN_GRP = "Rybárske Preteky - Súťaž družstiev";
	public static final String TITLE_NEW_COMPETITION = "Nová súťaž";
	public static final String TITLE_PERSON_LIST = "Zoznam súťažiacich";
	public static final String TITLE_PERSON_EDIT = "Súťažiaci";
	public static final String TITLE_PERSON = "Súťažiaci č. ";
	public static final String TITLE_ASSIGN = "Rozlosovanie";
	public static final String TITLE_ASSIGN_EDIT = "Úpravy v losovaní";
	public static final String TITLE_RESULT = "Výsledky - Kolo č. ";
	public static final String TITLE_EVAL_EDIT = "Uprav ATP body";
	public static final String TITLE_EVAL_PART_CAPITAL = " - priebežné vyhodnotenie";
	public static final String TITLE_EVAL_CAPITAL = " - celkové vyhodnotenie";
	public static final String TITLE_EVAL_CAPITAL_GRP = " - celkové vyhodnotenie jednotlivcov";
	public static final String MSG_INCORRECT_PERSON_COUNT = "Počet súťažiacich musí byť deliteľný číslom štyri !";
	public static final String MSG_NO_PRINT_DATA_TICKET = "Nie sú žiadne dáta na tlač lístkov !";
	/**
	 * Positional format patterns for String.format: %1$s, %2$s and so on insert the first, second
	 * and later arguments wherever they appear. MSG_SAME_GROUP and MSG_ALREADY_USED need an
	 * integer first argument because of %1$d; any other type throws
	 * IllegalFormatConversionException. Those two also end in "\n", so several formatted messages
	 * can be joined into one list.
	 */
	public static final String MSG_INCORRECT_PLACE = "Miesto %1$s pre kolo číslo %2$s je neplatné !";
	public static final String MSG_SAME_GROUP = "Kolo č.%1$d, sektor %2$s, miesto %3$s - %4$s (%5$s) je z toho istého družstva.\n";
	public static final String MSG_ALREADY_USED = "Kolo č.%1$d, sektor %2$s, miesto %3$s - Na tomto mieste už %4$s (%5$s) existuje.\n";
	public static final String MSG_GROUP_ALREADY_USED = "Družstvo s názvom %1$s už existuje!"; 
	public static final String MSG_CONTINUE = "\nChcete pokračovať?";
	public static final String MSG_DUPLICATE_NAME = "Súťažiaci %1$s už existuje!";

	public static final String LBL_COMP_NAME = "Názov pretekov:";
	public static final String BTN_OPEN_FILE = "Otvor zo súboru";
	public static final String BTN_NEW_FILE = "Nova súťaž";
	public static final String BTN_PERSON_LIST = "Súťažiaci";
	public static final String BTN_EMPTY_TICKET = "Prázdny bodovací lístok";
	public static final String BTN_ASSIGN = "Rozlosovanie";
	public static final String BTN_TICKET = "Bodovacie lístky";
	public static final String BTN_RESULT = "Výsledky";
	public static final String BTN_EVAL_PART = "Vyhodnotenie";
	public static final String BTN_EVAL = "Celkové výsledky";
	public static final String GRP_PART1 = "Kolo číslo 1 a 2";
	public static final String GRP_PART1_8 = "Kolá číslo 1 - 4";
	public static final String GRP_PART2 = "Kolo číslo 3 a 4";
	public static final String GRP_PART2_8 = "Kolá číslo 5 - 8";
	public static final String GRP_DAY = "Deň číslo ";
	public static final String RADIO_SEPARATE_ALL = "Každé kolo na osobitný list";
	public static final String RADIO_ALL = "Obe kolá na jeden list";
	public static final String RADIO_TWO_PAGES = "Po 2 kolá na jeden list";
	public static final String RADIO_ALL_TOGETHER = "Po 4 kolá na jeden list";

	public static final String BTN_NEW_ASSIGN = "Nove losovanie";
	public static final String BTN_ASSIGN_FILL = "Doplň";
	public static final String BTN_TXT_ASSIGN = "Podľa kola č.1 automaticky doplň ostatné kolá";
	public static final String BTN_RENTAL = "Požičovňa korýtok";
	public static final String RENTAL_TITLE = "Zoznam rozhodcov, ktorí prevzali korýtka";
	/**
	 * Pattern letters in the SimpleDateFormat style: two-digit day, month without zero padding,
	 * four-digit year, then 24-hour hours and minutes.
	 */
	public static final String DATE_PATTERN = "dd.M.yyyy HH:mm";
	public static final String RENTAL_NAME = "Meno";
	public static final String RENTAL_TAKE = "Podpis pri prevzatí";
	public static final String RENTAL_RETURN = "Podpis pri odovzdaní";
	
	public static final String BTN_PLACE_STAND = "Umiestnenie / štand";
	public static final String BTN_CATCH_STAND = "Úlovky / štand";
	
	public static final String SECTOR_A = "A";
	public static final String SECTOR_B = "B";
	public static final String BTN_EVAL_GROUPS = "Družstvá";
	public static final String BTN_EVAL_SINGLES = "Jednotlivci";
	public static final String BTN_CHECK_PRINT_DAY_COMPLETE = "Celkové vyhodnotenie dňa";
	public static final String BTN_CHECK_PRINT_DAY_SPLIT = "Tabuľky jednotlivých kôl";
	
	public static final String LBL_MOVING_STEP = "Posun pretekárov o";
	public static final String LBL_MOVING_STEP_2 = "2 pozície";
	public static final String LBL_MOVING_STEP_1 = "1 pozíciu";
	/* title, label and button captions - end */
	
	/** competition name and configuration, used in .ryb file */
	public static final String COMPETITION_NAME = "Názov súťaže";
	/**
	 * These keys and values are what the competition file stores. Changing any of these strings
	 * changes what is written and what is looked for when reading, so existing files would stop
	 * matching.
	 */
	public static final String PROP_COMPETITION_NAME = "name";
	public static final String PROP_COMPETITION_TYPE = "type";
	public static final String PROP_COMPETITION_TYPE_VALUE_CLASSIC = "classic";
	/**
	 * "champ8" is a prefix of "champ8manual", so type values must be compared for equality. A
	 * startsWith("champ8") test would also match the manual variant.
	 */
	public static final String PROP_COMPETITION_TYPE_VALUE_CHAMP8 = "champ8";
	public static final String PROP_COMPETITION_TYPE_VALUE_CHAMP8_MANUAL = "champ8manual";
	public static final String PROP_COMPETITION_TYPE_VALUE_CHAMP4 = "champ4";
	public static final String PROP_COMPETITION_SCORING = "scoring";
	/**
	 * Three scoring values, each paired with one COMPETITION_SCORING_* caption below.
	 */
	public static final String PROP_COMPETITION_SCORING_VALUE_ALL = "all";
	public static final String PROP_COMPETITION_SCORING_VALUE_MAXFISH = "maxfish";
	public static final String PROP_COMPETITION_SCORING_VALUE_COUNT = "count";
	public static final String PROP_COMPETITION_SHIFT = "shift";
	public static final String PROP_COMPETITION_ROTATION_COUNT = "rotationCount";
	public static final String PROP_COMPETITION_ROTATION_SHIFT = "rotationShift";
	public static final String PROP_COMPETITION_FILE = "file";
	public static final String PROP_COMPETITION_APP = "app";
	
	/**
	 * One start-time key per round, covering rounds one to four. They match the four round start
	 * times that the round start dialog messages below ask for.
	 */
	public static final String PROP_ROUND_1_START = "round1Start";
	public static final String PROP_ROUND_2_START = "round2Start";
	public static final String PROP_ROUND_3_START = "round3Start";
	public static final String PROP_ROUND_4_START = "round4Start";
	

	/**
	 * Includes a "*." wildcard, so it is a glob-style filter pattern rather than a bare extension.
	 */
	public static final String RYB_EXTENSION = "*.ryb";
	/** competition type captions */
	public static final String COMPETITION_TYPE = "Spôsob losovania";
	public static final String COMPETITION_TYPE_CLASSIC = "Klasické pohárové preteky";
	public static final String COMPETITION_TYPE_CHAMP8 = "Majstrovstvá SR (8 kôl) automatické losovanie";
	public static final String COMPETITION_TYPE_CHAMP8MANUAL = "Majstrovstvá SR (8 kôl) manuálne losovanie";
	public static final String COMPETITION_TYPE_NOREFEREE = "Pretekár chytá všetky kolá (rozhodcov zabezpečuje organizátor)";
	public static final String COMPETITION_TYPE_CHAMP4 = "Majstrovstvá SR (4 kolá)";
	/** competition scoring captions */
	public static final String COMPETITION_SCORING = "Spôsob bodovania úlovkov";
	public static final String COMPETITION_SCORING_ALL = "Povinné meranie (počet + suma dĺžok)";
	public static final String COMPETITION_SCORING_MAXFISH = "Dobrovoľné meranie (počet + 2 max. ryby)";
	public static final String COMPETITION_SCORING_COUNT = "Bez merania (počet + čas)";
	/** other competition settings captions */
	public static final String COMPETITION_OTHER_SETTINGS = "Čaľšie nastavenia";
	public static final String COMPETITION_OTHER_SHIFT = "Posun pretekárov medzi kolami";
	public static final String COMPETITION_OTHER_ROTATION_COUNT = "Počet rotácií v ramci kola";
	public static final String COMPETITION_OTHER_ROTATION = "Posun medzi rotáciami";
	public static final String COMPETITION_OTHER_ROTATION_SHIFT_NONE = "bez posunu";
	public static final String COMPETITION_OTHER_ROTATION_COUNT_NONE = "bez rotácie";
	public static final String SETTINGS = "Nastavenia:";
	public static final String CATCHES = " - úlovky na štandoch";
	public static final String PLACES = " - umiestnenie na štandoch";
	
	public static final String MSG_INVALID_NUMBER = "Neplatné alebo chýbajúce číslo!";
	public static final String MSG_INVALID_SUM = "Neplatná suma dĺžok!";
	public static final String MSG_INVALID_MAX_SIZE = "Neplatná najväčšia ryba!";
	public static final String MSG_INVALID_MAX_SIZE2 = "Neplatná 2. najväčšia ryba!";
	public static final String MSG_SMALLER_MAX_SIZE2 = "Dĺžka 2. ryby musí byť menšia ako dĺžka max. ryby!";
	public static final String MSG_TIME1_REQUIRED = "Čas ulovenia 1. ryby je povinný!";
	public static final String MSG_TIME2_REQUIRED = "Čas ulovenia 2. ryby je povinný!";
	public static final String MSG_TIME2_BIGGER = "Čas ulovenia 2. ryby nesmie byť menší ako čas ulovenia 1. ryby!";
	
	public static final String MSG_TIME_SKIPPED = "Čas 1. / 2. ryby";
	public static final String MSG_TIME_SHORT = "Čas 1. r.";
	/**
	 * An alias of TIME1, so both always hold the same text.
	 */
	public static final String MSG_TIME = TIME1;
	
	public static final String FIELD_SEPARATOR = ";";
	
	public static final String ZERO = "0";
	public static final int CHAMPIONSHIP_SIZE = 40;
	/**
	 * For example, String.format(ORDER_STRING, "A", 7, "B") gives "A007B". Width 3 with the 0 flag
	 * pads numbers below 100, so for 0 to 999 string order matches numeric order. A value of 1000
	 * or more widens to four digits and breaks that match.
	 */
	public static final String ORDER_STRING = "%1$s%2$03d%3$s";
	/**
	 * Ends with a blank line so a list of conflicts can be appended after the three numbered
	 * options.
	 */
	public static final String MSG_CHAMPIONSHIP_COLLISIONS = "Automatické losovanie sa nepodarilo!\n\n" +
			"Máte tieto možnosti:\n\n" +
			"1) Skúsiť losovať ešte raz\n" + 
			"2) Losovať manuálne\n" +
			"3) Použiť aktuálne rozlosovanie a upraviť tieto konflikty dohodou:\n\n";
	
	public static final String MSG_CHAMPIONSHIP_OK = "Automatické losovanie prebehlo úspešne.";
	public static final String MSG_SUM_MINUTES = "Súčet minút";
	public static final int INFINITY = 1000;
	public static final String INFINITY_SYMBOL = "...";
	
	public static final String PLUS_DELTA = " + ";
	
	/** round start dialog */
	public static final String TITLE_ROUND_START_DIALOG = "Konfigurácia pretekov";
	public static final String ROUND_LABEL = "Čas začiatku kola č. ";
	/**
	 * Three concatenated literals forming one multi-line note. Its line breaks are part of the
	 * value, so the note displays in that layout.
	 */
	public static final String NOTE_START_TIMES_1 = "Z dôvodu zhodných výsledkov (suma poradí a počet\n"
			+ "ulovených rýb) sú požadovanénie ďaľšie informácie.\n\n" +
			"Zadajte prosím čas začiatku každého kola.\n";
	public static final String MSG_ERROR_TIMES_1 = "Všetky polia musia byť vyplnené.";
	/**
	 * Together with the next two messages, these require start times that rise strictly from round
	 * 1 to round 4, so equal times count as errors.
	 */
	public static final String MSG_ERROR_TIMES_2 = "Čas začiatku 2. kola musí byť väčší ako čas začiatku 1. kola.";
	public static final String MSG_ERROR_TIMES_3 = "Čas začiatku 3. kola musí byť väčší ako čas začiatku 2. kola.";
	public static final String MSG_ERROR_TIMES_4 = "Čas začiatku 4. kola musí byť väčší ako čas začiatku 3. kola.";
	public static final String BTN_TIMES = "Upraviť časy kôl";
	
	public static final String XLS_SHEET3_NAME = "Celkové výsledky";
	/**
	 * Starts with an underscore and includes the extension, so it reads as a suffix to a base
	 * name.
	 */
	public static final String XLS_FILENAME = "_vyhodnotenie_druzstva.xls";
	public static final String XLS_MESSAGE = "Nepodarilo sa uložiť výsledky vo formáte XLS.";
	public static final String BTN_GROUPS_XLS = "Export do formátu XLS (MS Excel)";

	/**
	 * All six dummy names and groups below start with this prefix, so one startsWith(DUMMY_PREFIX)
	 * test matches every one of them.
	 */
	public static final String DUMMY_PREFIX = "dummy-";
	public static final String DUMMY1_NAME = DUMMY_PREFIX + "comp-1";
	public static final String DUMMY1_GROUP = DUMMY_PREFIX + "grp-1";
	public static final String DUMMY2_NAME = DUMMY_PREFIX + "comp-2";
	public static final String DUMMY2_GROUP = DUMMY_PREFIX + "grp-2";
	public static final String DUMMY3_NAME = DUMMY_PREFIX + "comp-3";
	public static final String DUMMY3_GROUP = DUMMY_PREFIX + "grp-3";
	/**
	 * The leading space lets it be appended directly after a name.
	 */
	public static final String DUMMY_FREE = " (voľno)";

	public static final String DASH = "-";
	/**
	 * Spaced on both sides, unlike DASH, so joined parts stay readable.
	 */
	public static final String ORG_NAME_SEPARATOR = " - ";

	public static final String DUMMY_SPECIAL_REFEREE = "Náhradný rozhodca";
	
	/** print type */
	public enum PRINT_TYPE {
		/**
		 * CANCEL sits among the layout values, so one PRINT_TYPE can carry either a chosen layout
		 * or no choice at all. The other three share their names with the RADIO_SEPARATE_ALL,
		 * RADIO_TWO_PAGES and RADIO_ALL_TOGETHER captions.
		 */
		CANCEL,
		SEPARATE_ALL,
		TWO_PAGES,
		ALL_TOGETHER
	}
	
}
