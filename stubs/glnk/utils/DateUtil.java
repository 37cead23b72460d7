package glnk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the P2P SDK's date helper: parses "yyyy-MM-dd HH:mm:ss"; null when it can't.
 */
public class DateUtil {
	public static Date getDateFromString(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
