/*
 * Lazily created, synchronized singleton that supplies the sensitivity divisor CSVReader applies
 * to raw acceleration readings.
 */
package ro.quaviro.oscillation;

public class Config {
	private Config() {
	}
	
	public static synchronized Config getInstance() {
		if(sInstance == null)
			sInstance = new Config();
		
		return sInstance;
	}
	
	int getSensitivity() {
		return mSensitivity;
	}

	private static Config sInstance;
	private int mSensitivity = 1024;
}
