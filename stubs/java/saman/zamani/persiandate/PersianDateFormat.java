// Small stand-in written for this project for the PersianDate library; it is not the original
// PersianDate code, only what this app uses.
package saman.zamani.persiandate;

/**
 * Formats a {@link PersianDate} with a pattern. Letters: Y year (4 digits), m month and d day
 * (2 digits), H hour 00-23, i minute and s second (2 digits); any other character is copied as is.
 */
public class PersianDateFormat {

    private final String pattern;

    /** Uses the pattern "Y/m/d H:i:s". */
    public PersianDateFormat() {
        this("Y/m/d H:i:s");
    }

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            switch (c) {
                case 'Y': out.append(pad(date.shYear, 4)); break;
                case 'm': out.append(pad(date.shMonth, 2)); break;
                case 'd': out.append(pad(date.shDay, 2)); break;
                case 'H': out.append(pad(date.hour, 2)); break;
                case 'i': out.append(pad(date.minute, 2)); break;
                case 's': out.append(pad(date.second, 2)); break;
                // Unlike the library, l, j, F and y are copied here as letters, not formatted.
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static String pad(int value, int width) {
        StringBuilder s = new StringBuilder(Integer.toString(value));
        while (s.length() < width) {
            s.insert(0, '0');
        }
        return s.toString();
    }
}
