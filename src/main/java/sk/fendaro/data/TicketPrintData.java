/*
 * Holds options for printing tickets: a bitmask of selected rounds, a ticket type and two flags.
 * Round n has bit value 2 to the power n-1 (1, 2, 4, up to 128). isRound1 to isRound8 each test
 * one bit, and setRound(int, boolean) adds or removes one bit.
 */
package sk.fendaro.data;

public class TicketPrintData {
	/**
	 * The bitmask starts at 0, meaning no round is selected.
	 */
	private int round = 0;
	private TICKET_PRINT_TYPE type;
	private boolean printMessage;
	private boolean singlesApp; 
	
	public boolean isSinglesApp() {
		return singlesApp;
	}

	public void setSinglesApp(boolean singlesApp) {
		this.singlesApp = singlesApp;
	}

	public enum TICKET_PRINT_TYPE {
		FULL_TICKET, ONLY_HEADER, EMPTY_TICKET
	}
	
	public static final int PRINT_ROUND1 = 1;
	public static final int PRINT_ROUND2 = 2;
	public static final int PRINT_ROUND3 = 4;
	public static final int PRINT_ROUND4 = 8;
	
	public TicketPrintData() {
		setPrintMessage(false);
	}

	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round = round;
	}
	
	/**
	 * round should be a single bit value; a bit is added only when it is absent, so selecting 4
	 * twice keeps 4 instead of reaching 8, which would read as round 4.
	 */
	public void setRound(int round, boolean selected) {
		if (selected) {
			if (!isRound(round)) {
				this.round += round;
			}
		} else {
			if (isRound(round)) {
				this.round -= round;
			}
		}
	}

	public TICKET_PRINT_TYPE getType() {
		return type;
	}

	public void setType(TICKET_PRINT_TYPE type) {
		this.type = type;
	}
	
	public boolean isRound(int roundNr) {
		// Any overlap counts, so a multi-bit argument such as 3 is true when round 1 or round 2 is
		// selected.
		return (roundNr & round) > 0;
	}

	public boolean isRound1() {
		return isRound(PRINT_ROUND1);
	}
	
	public boolean isRound2() {
		return isRound(PRINT_ROUND2);
	}
	
	public boolean isRound3() {
		return isRound(PRINT_ROUND3);
	}
	
	public boolean isRound4() {
		return isRound(PRINT_ROUND4);
	}
    
    public boolean isRound5() {
        return isRound(16);
    }
    
    public boolean isRound6() {
        return isRound(32);
    }
    
    public boolean isRound7() {
        return isRound(64);
    }
    
    public boolean isRound8() {
        return isRound(128);
    }

	public void setPrintMessage(boolean printMessage) {
		this.printMessage = printMessage;
	}

	public boolean isPrintMessage() {
		return printMessage;
	}
}
