package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The map of a stage, /maps/WORLD-STAGE.txt counted from 1: a line of characters per row of
 * tiles, then a line "hints" with the hint text code of each '?' in reading order. It also holds
 * the offset the camera draws the map at.
 *
 * <pre>
 * '#' wall  '.' dirt  ' ' open  'P' player  'E' exit  'f' fire  'x' deadly ground  '~' cells
 * 'o' boulder 17  'O' steel ball 18  '*' diamond 19  '+' blue diamond 20  's' speed 22
 * 'p' 50 points 23  'q' 100 points 24  't' 30 seconds 26  'r' 'g' 'y' keys 27 28 29
 * 'G' 'R' 'Y' doors 30 31 32  'c' sliding block 33  'k' bomb 35  '1' '2' '3' '4' teleport
 * doors 42 to 45  'A' 'V' '&gt;' '&lt;' one-way doors 47 to 50  '?' hint 100  'm' monster
 * 'B' boss  '^' trap  'b' 'h' 'l' slots holding a bomb, hook gun or laser gun  '_' empty slot
 * </pre>
 */
public class MapData {

	private static final String SYMBOLS = "oO*+spqtrgyGRYck1234AV><?";
	private static final int[] TYPES = { 17, 18, 19, 20, 22, 23, 24, 26, 27, 28, 29, 30, 31, 32, 33, 35, 42, 43, 44, 45, 47, 48, 49, 50, 100 };

	public StageProgress progress;
	public int columns, rows;
	public char[][] cells;
	public int[] hints = new int[0];
	private int offsetX, offsetY;

	public MapData(ImagePack resources, StageProgress progress) throws IOException {
		this.progress = progress;
		String path = "/maps/" + (progress.getWorld() + 1) + "-" + (progress.getStage() + 1) + ".txt";
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) throw new IOException("no map " + path);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1; b = in.read()) bytes.write(b);
		in.close();
		Vector lines = new Vector();
		String text = new String(bytes.toByteArray());
		for (int start = 0; start < text.length();) {
			int end = text.indexOf('\n', start);
			if (end < 0) end = text.length();
			String line = text.substring(start, end);
			if (line.startsWith("hints")) hints = readNumbers(line.substring(5).trim());
			else if (line.length() > 0) lines.addElement(line);
			start = end + 1;
		}
		rows = lines.size();
		cells = new char[rows][];
		int diamonds = 0;
		for (int y = 0; y < rows; y++) {
			String line = (String) lines.elementAt(y);
			columns = Math.max(columns, line.length());
			cells[y] = line.toCharArray();
			for (int x = 0; x < cells[y].length; x++) {
				if (cells[y][x] == '*') diamonds++;
				else if (cells[y][x] == '+') diamonds += 3;
			}
		}
		for (int y = 0; y < rows; y++) {
			if (cells[y].length < columns) {
				char[] row = new char[columns];
				for (int x = 0; x < columns; x++) row[x] = x < cells[y].length ? cells[y][x] : ' ';
				cells[y] = row;
			}
		}
		StageProgress.bonusTargets[progress.getWorld()][progress.getStage()] = diamonds;
	}

	private static int[] readNumbers(String s) {
		Vector numbers = new Vector();
		for (int start = 0; start < s.length();) {
			int end = s.indexOf(' ', start);
			if (end < 0) end = s.length();
			if (end > start) numbers.addElement(Integer.valueOf(s.substring(start, end)));
			start = end + 1;
		}
		int[] result = new int[numbers.size()];
		for (int i = 0; i < result.length; i++) result[i] = ((Integer) numbers.elementAt(i)).intValue();
		return result;
	}

	/**
	 * The object type a map character stands for, 0 for none.
	 */
	static int objectType(char c) {
		int i = SYMBOLS.indexOf(c);
		return i < 0 ? 0 : TYPES[i];
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}
}
