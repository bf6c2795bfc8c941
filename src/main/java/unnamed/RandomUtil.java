package unnamed;

import java.util.Random;

public class RandomUtil {

	private static Random random = new Random();

	/**
	 * A number from 0 to n - 1.
	 */
	public static int next(int n) {
		return Math.abs(random.nextInt() % n);
	}

	/**
	 * A number from min to max, both included.
	 */
	public static int range(int min, int max) {
		return min + next(max - min + 1);
	}
}
