/*
 * Holds one assignment for a round: a round index (0 to 3 through the ROUND constants), a sector,
 * a place number and a one-letter function code. setFunction turns full words into the codes "L"
 * and "R", and getFunctionFull turns those codes back into words. toString joins all four fields
 * with dashes.
 */
package sk.fendaro.data;

public class AssignData {
	
	public final static int ROUND1 = 0;
	public final static int ROUND2 = 1;
	public final static int ROUND3 = 2;
	public final static int ROUND4 = 3;
	
	private int round;
	
	private String sector;
	
	/**
	 * Boxed, yet the constructor and both setters always store a value, so getPlaceString and
	 * getPlace never see null.
	 */
	private Integer place;
	
	private String function;
	
	public AssignData(int round, String sector, int place, String function) {
		this.round = round;
		this.sector = sector;
		this.place = place;
		this.function = function;
	}
	
	public int getRound() {
		return round;
	}
	
	public void setRound(int round) {
		this.round = round;
	}
	
	public String getSector() {
		return sector;
	}
	
	public void setSector(String sector) {
		this.sector = sector;
	}
	
	public int getPlace() {
		return place;
	}
	
	public String getPlaceString() {
		return place.toString();
	}
	
	public void setPlace(int place) {
		this.place = place;
	}
	
	/**
	 * No trimming is done, so surrounding spaces or non-numeric text throw NumberFormatException.
	 */
	public void setPlace(String place) {
		this.place = Integer.valueOf(place);
	}
	
	public String getFunction() {
		return function;
	}
	
	public String getFunctionFull() {
		return "R".equals(function) 
				? "Rozhodca" 
						: "L".equals(function)
						? "Lovec"
								: function;
	}
	
	/**
	 * Values of length 0 or 1 are kept as given. Any longer value becomes "L" only if it is
	 * exactly "Lovec", otherwise "R", so "Rozhodca" and any other word map to "R". A null argument
	 * throws NullPointerException.
	 */
	public void setFunction(String function) {
		this.function = (function.length() <= 1)
				? function
				: (("Lovec".equals(function)) ? "L" : "R") ;
	}
	
	public boolean isHunter() {
		return "L".equals(function);
	}
	
	public boolean isReferee() {
		return "R".equals(function);
	}

	@Override
	public String toString() {
		return getRound() + "-" + getSector() + "-" + getPlace() + "-" + getFunction();
	}
}
