package com.jalverel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class Commad_read {
	public Commad_read() {
		try (BufferedReader mdata = new BufferedReader(new FileReader("src/dat/ini.dat"))) {
			readMdataToArray(mdata);
			ReadCommadToTable();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, "请检查文件路径", "读文件异常", JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		}
	}

	/**
	 * Splits each entry on '|' and maps the first token to the second, so "Color Temp|14|" gives
	 * key "Color Temp" and value "14". The space survives because only '|' delimits, and the
	 * trailing '|' adds no empty token. An entry without '|' would make the second nextToken throw
	 * NoSuchElementException.
	 */
	public void ReadCommadToTable() {
		StringTokenizer MachingT;
		String parentString = null;
		for (int i = 0; i < data.length; i++) {
			parentString = data[i][0];
			MachingT = new StringTokenizer(parentString, "|");
			MachingCommad.put(MachingT.nextToken(), MachingT.nextToken());
		}
	}

	/**
	 * Appends to the list and never clears it, so a second call would duplicate every line. An
	 * empty file leaves the list empty, and the fixed-slot getters then throw
	 * IndexOutOfBoundsException.
	 */
	public void readMdataToArray(BufferedReader in) throws IOException {
		String eachLine = null;
		while (true) {
			eachLine = in.readLine();
			if (eachLine == null)
				break;
			machineData.add(eachLine);
		}
	}

	public void writeArrayToMdata() {
		PrintWriter out;
		String eachLine = null;
		try {
			// FileWriter truncates the file, so the list becomes the complete new content.
			out = new PrintWriter(new BufferedWriter(new FileWriter("src/dat/ini.dat")));
			for (int i = 0; i < machineData.size(); i++) {
				eachLine = machineData.get(i);
				out.println(eachLine);
				out.flush();
			}
			out.close();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, "请检查文件路径", "读文件异常", JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		}
	}

	// Line layout: 0 user name, 1 password, 2 machine count, from RESERVE on the machine addresses
	public String readTotalMachine() {
		return machineData.get(2);
	}

	public void writeTotalMachine(String machineNum) {
		machineData.set(2, machineNum);
		writeArrayToMdata();
	}

	/**
	 * m is a zero-based machine index, so m = 0 reads list index 3.
	 */
	public String readMessage(int m) {
		return machineData.get(m + RESERVE);
	}

	public void addMachine(String newAddress) {
		// The count line drives the duplicate scan, and parseInt throws NumberFormatException if
		// that line is not a number.
		int total = Integer.parseInt(machineData.get(2));
		for (int i = 0; i < total; i++) {
			if (machineData.get(i + RESERVE).equals(newAddress))
				return;
		}

		// The address is appended at the end of the list. It lands in slot RESERVE + old total
		// only while the list length matches the count: with a count of 2 and a size of 5, it goes
		// to index 5 and the count becomes "3".
		machineData.add(machineData.size(), newAddress);
		total++;
		writeTotalMachine(String.valueOf(total));
		writeArrayToMdata();
	}

	public void removeMachine(String addr) {
		int total = Integer.parseInt(machineData.get(2));
		// Only the first matching address is removed. Later addresses shift down one slot, which
		// changes the indexes readMessage and modifyMessage use.
		for (int i = 0; i < total; i++) {
			if (machineData.get(i + RESERVE).equals(addr)) {
				machineData.remove(i + RESERVE);
				total--;
				writeTotalMachine(String.valueOf(total));
				break;
			}
		}
		// Runs even when nothing matched, which rewrites the file unchanged.
		writeArrayToMdata();
	}

	/**
	 * Counts the reserved lines too, so the machine count is size() - RESERVE when the list is
	 * consistent.
	 */
	public int size() {
		return machineData.size();
	}

	public void modifyMessage(int index, String editString) {
		machineData.set(index + RESERVE, editString);
		writeArrayToMdata();
	}

	public String readUserName() {
		return machineData.get(0);
	}

	public void modifyUserName(String editString) {
		machineData.set(0, editString);
		writeArrayToMdata();
	}

	public String readPassWord() {
		return machineData.get(1);
	}

	public void modifyPassWord(String editString) {
		machineData.set(1, editString);
		writeArrayToMdata();
	}

	/**
	 * Returns null for an unknown name; "Power" gives "2".
	 */
	public String getCommad(String key) {
		return MachingCommad.get(key);
	}

	/**
	 * Each row holds a single "name|code|" string, and only column 0 is read.
	 */
	private String[][] data = { { "initial|1|" }, { "Power|2|" }, { "Menu|3|" }, { "Left|4|" }, { "Right|5|" },
			{ "Down|6|" }, { "Up|7|" }, { "HDMI|8|" }, { "SDI|9|" }, { "Brightness|10|" }, { "Contrast|11|" },
			{ "Saturation|12|" }, { "Sharpness|13|" }, { "Color Temp|14|" }, { "Blue|15|" }, { "Red|16|" },
			{ "Green|17|" }, { "Volume|18|" }, { "Pic.Mode|19|" }, { "Center Marker|20|" }, { "Image Flip|21|" },
			{ "Check Field|22|" }, { "Aspect Ratio|23|" }, { "ScanMode|25|" }, { "H_Vdelay|26|" },
			{ "Screen Markers|27|" }, { "Language|28|" }, { "Tally|29|" }, { "null1|null1|" }, { "0|0|" },
			{ "1|1|" }, { "2|2|" }, { "3|3|" }, { "4|4|" }, { "5|5|" }, { "6|6|" }, { "7|7|" }, { "8|8|" },
			{ "9|9|" }, { "10|10|" }, { "11|11|" }, { "12|12|" }, { "13|13|" }, { "14|14|" }, { "15|15|" },
			{ "16|16|" }, { "17|17|" }, { "18|18|" }, { "19|19|" }, { "20|20|" }, { "21|21|" }, { "22|22|" },
			{ "23|23|" }, { "24|24|" }, { "25|25|" }, { "26|26|" }, { "27|27|" }, { "28|28|" }, { "29|29|" },
			{ "30|30|" }, { "31|31|" }, { "32|32|" }, { "33|33|" }, { "34|34|" }, { "35|35|" }, { "36|36|" },
			{ "37|37|" }, { "38|38|" }, { "39|39|" }, { "40|40|" }, { "41|41|" }, { "42|42|" }, { "43|43|" },
			{ "44|44|" }, { "45|45|" }, { "46|46|" }, { "47|47|" }, { "48|48|" }, { "49|49|" }, { "50|50|" },
			{ "51|51|" }, { "52|52|" }, { "53|53|" }, { "54|54|" }, { "55|55|" }, { "56|56|" }, { "57|57|" },
			{ "58|58|" }, { "59|59|" }, { "60|60|" }, { "61|61|" }, { "62|62|" }, { "63|63|" }, { "64|64|" },
			{ "65|65|" }, { "66|66|" }, { "67|67|" }, { "68|68|" }, { "69|69|" }, { "70|70|" }, { "71|71|" },
			{ "72|72|" }, { "73|73|" }, { "74|74|" }, { "75|75|" }, { "76|76|" }, { "77|77|" }, { "78|78|" },
			{ "79|79|" }, { "80|80|" }, { "81|81|" }, { "82|82|" }, { "83|83|" }, { "84|84|" }, { "85|85|" },
			{ "86|86|" }, { "87|87|" }, { "88|88|" }, { "89|89|" }, { "90|90|" }, { "91|91|" }, { "92|92|" },
			{ "93|93|" }, { "94|94|" }, { "95|95|" }, { "96|96|" }, { "97|97|" }, { "98|98|" }, { "99|99|" },
			{ "100|100|" } };

	private ArrayList<String> machineData = new ArrayList<String>();
	private Hashtable<String, String> MachingCommad = new Hashtable<String, String>();

	/**
	 * Number of leading lines before the first machine entry, added to every machine index.
	 */
	public final static int RESERVE = 3;
	public final static int IP = 0;
	public final static int TOTAL = 1;
	public final static int NOTE = 2;
	public final static int MAX = 2;
}
