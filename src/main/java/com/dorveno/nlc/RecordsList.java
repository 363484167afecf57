/*
 * Keeps a high-score table of at most ten Record entries, sorted by points from highest to lowest,
 * and stores it in SharedPreferences under the "Records" key. load fills the list, either with ten
 * built-in sample entries when nothing is stored yet or by parsing the stored text, and it passes
 * every entry through addNewRecord, which keeps the order and trims the overflow. save writes the
 * list back as one line per record, with name and points separated by "///". recordsListToHTML
 * renders the list as a table with localized headings, and minPointsToRecord gives the score of
 * the last entry. The list starts empty, so load must run before the other methods see any data.
 */
package com.dorveno.nlc;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * This class keeps the results for the player of this device
 * and gives some initial values if it's the player's first time
 * in the game.
 * @see Record
 */
public class RecordsList {
	/**
	 * Held in descending point order by addNewRecord, and no longer than MAX_RECORDS.
	 */
	protected ArrayList<Record> records = new ArrayList<Record>();
	protected SharedPreferences preferences = null;
	protected Context context = null;
	public static final int MAX_RECORDS = 10;
	public RecordsList(SharedPreferences preferences, Context context) {
		this.preferences = preferences;
		this.context = context;
	}
	protected void load() {
		// A null value means nothing has been saved yet, so the fixed sample scores from 100 down
		// to 10 are used instead.
		String tmpStr = this.preferences.getString("Records", null);
		if (tmpStr == null) {
			Record theRecord = null;
			theRecord = new Record();
			theRecord.setPlayer("Ana Ejemplo Prueba");
			theRecord.setPoints(100);
			this.addNewRecord(theRecord);
			theRecord = new Record();
			theRecord.setPlayer("Bruno Ejemplo Prueba");
			theRecord.setPoints(90);
			this.addNewRecord(theRecord);
			theRecord = new Record();
			theRecord.setPlayer("Carla Ejemplo Prueba");
			theRecord.setPoints(80);
			this.addNewRecord(theRecord);
			theRecord = new Record();
			theRecord.setPlayer("Diego Ejemplo Prueba");
			theRecord.setPoints(70);
			this.addNewRecord(theRecord);
			theRecord = new Record();
			theRecord.setPlayer("Elena Ejemplo Prueba");
			theRecord.setPoints(60);
			this.addNewRecord(theRecord);
			theRecord = new Record();
			theRecord.setPlayer("Rodrigo de Triana");
			theRecord.setPoints(50);
			this.addNewRecord(theRecord);
			theRecord = new Record();
			theRecord.setPlayer("Alonso Sanchez");
			theRecord.setPoints(40);
			this.addNewRecord(theRecord);
			theRecord = new Record();
			theRecord.setPlayer("Miguel Cervantes");
			theRecord.setPoints(30);
			this.addNewRecord(theRecord);
			theRecord = new Record();
			theRecord.setPlayer("Miranda Miranda");
			theRecord.setPoints(20);
			this.addNewRecord(theRecord);
			theRecord = new Record();
			theRecord.setPlayer("Sancho Sanchez");
			theRecord.setPoints(10);
			this.addNewRecord(theRecord);
		} else {
			// The stored text has one record per line, and lines past MAX_RECORDS are skipped. For
			// example, "A///5\nB///9\n" gives two lines, because split drops the trailing empty
			// string, and they are re-sorted as B then A.
			String[] components = tmpStr.split("\\n");
			int count = 0;
			if (components != null) {
				count = components.length;
			}
			if (count > 0) {
				int i = 0;
				for (i = 0; i < count; i++) {
					if (i >= MAX_RECORDS) {
						break;
					}
					Record oneRecord = new Record();
					String[] linecomp = components[i].split("///");
					int lc = 0;
					if (linecomp != null) {
						lc = linecomp.length;
					}
					// A line without "///" sets only the name, and the points stay at whatever
					// Record starts with.
					if (lc > 0) {
						oneRecord.setPlayer(linecomp[0]);
					}
					if (lc > 1) {
						// A non-numeric points field makes parseInt throw NumberFormatException,
						// which ends the load.
						oneRecord.setPoints(Integer.parseInt(linecomp[1]));
					}
					this.addNewRecord(oneRecord);
				}
			}
		}
	}
	protected void save() {
		String data = "";
		if (this.records != null) {
			int count = this.records.size();
			int i = 0;
			for (i = 0; i < count; i++) {
				Record oneRecord = this.records.get(i);
				data += oneRecord.getPlayer() + "///" + oneRecord.getPoints() + "\n";
			}
			SharedPreferences.Editor editor = this.preferences.edit();
			editor.putString("Records", data);
			// commit writes synchronously before it returns.
			editor.commit();
		}
	}
	/**
	 * The loop inserts the record before the first entry with strictly fewer points, so ties keep
	 * their arrival order. For example, [100, 90, 80] plus 85 stops at i = 2 and inserts there. If
	 * no entry is lower, i ends at count and the record is appended. Either way, an eleventh entry
	 * is then removed from the end, so a low score added to a full table is appended and dropped
	 * at once.
	 */
	public void addNewRecord(Record record) {
		if (this.records != null && record != null) {
			int count = this.records.size();
			int i = 0;
			for (i = 0; i < count; i++) {
				Record oneRecord = this.records.get(i);
				if (record.getPoints() > oneRecord.getPoints()) {
					this.records.add(i,record);
					break;
				}
			}
			if (i == count) {
				this.records.add(record);
			}
			count = this.records.size();
			if (count > MAX_RECORDS) {
				this.records.remove(count-1);
			}
		}
	}
	public String recordsListToHTML() {
		int i = 0;
		String html = "";
		if (this.records != null) {
			int count = records.size();
			String style = " style='font-size:12px;font-family:sans-serif'";
			html += "<center><h2>";
			html += this.context.getString(R.string.records);
			html += "</h2></center>";
			html += "<table cellspacing=10>";
			html += "<tr>";
			html += "<th"+ style + ">";
			html += "#";
			html += "</th>";
			html += "<th"+ style + ">";
			html += this.context.getString(R.string.records_player);
			html += "</th>";
			html += "<th"+ style + ">";
			html += this.context.getString(R.string.records_points);
			html += "</th>";
			html += "</tr>";
			for(i = 0; i < count; i++) {
				Record oneRecord = this.records.get(i);
				html += "<tr>";
				html += "<td" + style + ">";
				// Ranks shown to the player start at 1.
				html += i+1;
				html += "</td>";
				html += "<td" + style + ">";
				html += oneRecord.getPlayer();
				html += "</td>";
				html += "<td" + style + ">";
				html += oneRecord.getPoints();
				html += "</td>";
				html += "</tr>";
			}
			html += "</table><br><br><br>";
		}
		return html;
	}
	/**
	 * This is the lowest score, because the list is sorted. With a full table, a new score must be
	 * strictly greater than it to stay in the list.
	 */
	public int minPointsToRecord() {
		int min = 0;
		if (this.records != null) {
			int count = this.records.size();
			Record oneRecord = this.records.get(count-1);
			min = oneRecord.getPoints();
		}
		return min;
	}
}
