package com.dorveno.nlc;

/**
 * One entry of the records list: a player's name and the points scored.
 */
public class Record {
	private String player;
	private int points;

	public Record() {
		player = null;
		points = 0;
	}

	public String getPlayer() {
		return player;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
}
