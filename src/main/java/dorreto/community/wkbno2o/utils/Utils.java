package dorreto.community.wkbno2o.utils;

import android.content.Context;
import android.location.LocationManager;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small shared helpers: exact money arithmetic, number and time formatting, and device checks.
 */
public class Utils {

	/**
	 * Adds two amounts exactly (through their decimal text), so 0.1 + 0.2 gives 0.3.
	 */
	public static double sum(double d1, double d2) {
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * Subtracts d2 from d1 exactly, so 1.1 - 1.0 gives 0.1.
	 */
	public static double sub(double d1, double d2) {
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * Multiplies two amounts exactly, so 1.1 * 3 gives 3.3.
	 */
	public static double mul(double d1, double d2) {
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * Parses text as a number. Empty, null or non-numeric text gives 0.
	 */
	public static double stringToDouble(String s) {
		double d = 0;
		try {
			d = Double.parseDouble(s);
		} catch (Exception e) {

		}
		return d;
	}

	/**
	 * Shows a whole number without its decimal part: 100.0 gives "100", 99.5 gives "99.5".
	 */
	public static String doubleTrans(double d) {
		if (Math.round(d) - d == 0) {
			return String.valueOf((long) d);
		}
		return String.valueOf(d);
	}

	/**
	 * Formats a server timestamp, in seconds since 1970, as yyyy-MM-dd HH:mm:ss in the default
	 * time zone.
	 */
	public static String changeToTimeYMDHms(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(time * 1000));
	}

	/**
	 * Tells whether the app with this package name is installed, by looking for its data folder.
	 */
	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * Tells whether location is on: the GPS or the network provider is enabled.
	 */
	public static boolean isOPen(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gps || network;
	}
}
