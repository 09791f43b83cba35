package com.gaf.cus.client.pub.util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommUtil {
    private static long lastClickTime;

    /** Joins the values with ",": {"1","3"} gives "1,3". */
    public static String Arraytostr(String[] arr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(arr[i]);
        }
        return sb.toString();
    }

    /** Size of the file in bytes, 0 when it does not exist. */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * True when the comma-separated answer holds a value listed in the comma-separated
     * exclusive values hcz, i.e. the option conflicts with what is already chosen.
     */
    public static boolean challenge(String answer, String hcz) {
        if (answer == null || hcz == null) {
            return false;
        }
        Set<String> excl = new HashSet<String>();
        for (String s : hcz.split("[,，;；|]")) {
            excl.add(s.trim());
        }
        for (String s : answer.split(",")) {
            if (!"".equals(s.trim()) && excl.contains(s.trim())) {
                return true;
            }
        }
        return false;
    }

    /** A whole number, optionally signed: "12", "-3". */
    public static boolean isInteger(String str) {
        return str != null && str.matches("[-+]?\\d+");
    }

    /** A number, optionally signed and with decimals: "12", "-3.5". */
    public static boolean IsNumeric(String str) {
        return str != null && str.matches("[-+]?\\d+(\\.\\d+)?");
    }

    private static final Pattern SCOPE = Pattern.compile(
            "^\\s*[\\[(（【]?\\s*([-+]?\\d+(?:\\.\\d+)?)\\s*(?:~|～|-|—|,|，|至|到)\\s*([-+]?\\d+(?:\\.\\d+)?)\\s*[\\])）】]?\\s*$");

    /**
     * True when value is a number inside the range scope, written "min-max" (also "min~max",
     * "min,max", "[min,max]"), both ends included.
     */
    public static boolean IsinScope(String value, String scope) {
        if (!IsNumeric(value) || scope == null) {
            return false;
        }
        Matcher m = SCOPE.matcher(scope);
        if (!m.matches()) {
            return false;
        }
        double v = Double.parseDouble(value);
        return v >= Double.parseDouble(m.group(1)) && v <= Double.parseDouble(m.group(2));
    }

    /** True when called again within 500 ms of the previous call (a double tap). */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long gap = now - lastClickTime;
        lastClickTime = now;
        return gap >= 0 && gap < 500;
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        file.delete();
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    private static final List<String> AREA = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52",
            "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    /**
     * Checks a national ID number (18 characters with the ISO 7064 MOD 11-2 check character, or
     * the old 15-digit form). Returns "" when valid, otherwise the reason.
     */
    public static String IDCardValidate(String id) {
        if (id == null || (id.length() != 15 && id.length() != 18)) {
            return "身份证号码长度应该为15位或18位。";
        }
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!body.matches("\\d+")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
        }
        String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            Date d = f.parse(birth);
            if (d.after(new Date()) || birth.compareTo("19000101") < 0) {
                return "身份证生日不在有效范围。";
            }
        } catch (ParseException e) {
            return "身份证生日无效。";
        }
        if (!AREA.contains(id.substring(0, 2))) {
            return "身份证地区编码错误。";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHT[i];
            }
            if (Character.toUpperCase(id.charAt(17)) != CHECK.charAt(sum % 11)) {
                return "身份证无效，不是合法的身份证号码。";
            }
        }
        return "";
    }
}
