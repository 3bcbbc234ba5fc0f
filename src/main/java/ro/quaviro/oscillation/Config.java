package ro.quaviro.oscillation;

public class Config {
	private Config() {
	}
	
	/**
	 * Lazily creates the single instance. Synchronized so concurrent first calls still share one
	 * instance.
	 */
	public static synchronized Config getInstance() {
		if(__inst == null)
			__inst = new Config();
		
		return __inst;
	}
	
	int getSensitivity() {
		return mSensitivity;
	}

	private static Config __inst;
	/**
	 * Divisor applied to every raw acceleration sample read from CSV.
	 */
	private int mSensitivity = 1024;
}
