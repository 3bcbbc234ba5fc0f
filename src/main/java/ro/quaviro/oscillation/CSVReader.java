/*
 * Loads time and raw acceleration columns from a CSV file, divides each acceleration by the
 * configured sensitivity and smooths it with a three-point moving average; read() then hands both
 * series to an Oscillation.
 */
package ro.quaviro.oscillation;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

public class CSVReader {
	
	public CSVReader(String fileName) throws Exception {		
		mTimes = new Vector<Double> ();
		mAccel = new Vector<Double> ();

		String line;
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
			while((line = br.readLine()) != null) {
				// Blank lines, lines starting with ';' and lines with fewer than two comma fields
				// are skipped; a field that is not a number throws NumberFormatException.
				if(line.trim().isEmpty() || line.trim().charAt(0) == ';')
					continue;
				String []data = line.split(",");
				if(data.length < 2) 
					continue;
				mTimes.add(Double.parseDouble(data[0]));
				mAccel.add(Double.parseDouble(data[1]) / Config.getInstance().getSensitivity());
			}
		}
		
		/* Filter data */
		Vector<Double> raw = new Vector<Double> (mAccel);
		// Reads from the raw copy so each average uses unsmoothed neighbours, and the first and
		// last samples stay as read. Example: raw 3, 6, 9 sets the middle to 6.
		for(int i = 1; i < mAccel.size() - 1; ++ i) {
			mAccel.set(i, (raw.get(i - 1) + raw.get(i) + raw.get(i + 1)) / 3);
		}
		
		if(mTimes.size() != mAccel.size()) {
			throw new Exception("Invalid CSV file!");
		}
	}
	
	public Oscillation read() throws Exception {
		Oscillation osc = new Oscillation();

		osc.setAccel(mAccel);
		osc.setTimes(mTimes);
		
		return osc;
	}
	
	
	public Vector<Double> mTimes;
	public Vector<Double> mAccel;
}
