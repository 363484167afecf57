/*
 * Holds one game's mutable state (score, round counter and current round type) behind plain
 * getters and setters, with fixed round constants; nothing here checks or changes the values
 * itself.
 */
package com.dorveno.nlc;

public class GameControl {
	public static final int ROUND_TIME = 120;
	public static final int PARTS_OF_A_ROUND = 3;
	public static final int MIN_ROUND_TIME = 30;
	
	public enum RoundType {
		LETTERS,
		NUMBERS
	};

	private int points;
	private int nround;
	private RoundType roundType;
	
	public GameControl() {
		points = 0;
		nround = 0;
		// roundType stays null until setRoundType is called, so readers must handle null before
		// the first round is set.
		roundType = null;
	}
	
	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getNround() {
		return nround;
	}

	public void setNround(int nround) {
		this.nround = nround;
	}

	public RoundType getRoundType() {
		return roundType;
	}

	public void setRoundType(RoundType roundType) {
		this.roundType = roundType;
	}
}
