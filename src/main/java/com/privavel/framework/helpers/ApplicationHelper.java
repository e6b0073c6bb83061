package com.privavel.framework.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

import org.apache.commons.io.IOUtils;
import org.json.me.JSONArray;

public class ApplicationHelper {
    /**
     * A compile-time constant that gates every print and println below. With false they write
     * nothing.
     */
    public static final boolean DEBUG = true;

    /**
     * get current month (zero-based)
     */
    public static int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        // Calendar.MONTH is zero-based, so January is 0.
        return calendar.get(Calendar.MONTH);
    }

    /**
     * get current year
     */
    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        return calendar.get(Calendar.YEAR);
    }

    /**
     * join
     * @param glue String
     * @param elements ArrayList
     * @return String
     */
    public static String join(String glue, ArrayList<String> elements) {
        String joinedString = "";
        int elementsSize = elements.size();

        for (int i = 0; i < elementsSize; i++) {
            if (i == 0) {
                // An empty list gives "", and null elements appear as "null". For example, "-"
                // with [a, b, c] gives "a-b-c".
                joinedString += elements.get(i);
            } else {
                joinedString += glue + elements.get(i);
            }
        }

        return joinedString;
    }

    /**
     * join
     * @param glue String
     * @param elements Object[]
     * @return String
     */
    public static String join(String glue, Object[] elements) {
        String joinedString = "";
        int elementsSize = elements.length;

        for (int i = 0; i < elementsSize; i++) {
            if (i == 0) {
                joinedString += elements[i];
            } else {
                joinedString += glue + elements[i];
            }
        }

        return joinedString;
    }

    /**
     * join
     * @param glue String
     * @param elements int[]
     * @return String
     */
    public static String join(String glue, int[] elements) {
        String joinedString = "";
        int elementsSize = elements.length;

        for (int i = 0; i < elementsSize; i++) {
            if (i == 0) {
                joinedString += elements[i];
            } else {
                joinedString += glue + elements[i];
            }
        }

        return joinedString;
    }

    /**
     * join
     * @param glue String
     * @param elements long[]
     * @return String
     */
    public static String join(String glue, long[] elements) {
        String joinedString = "";
        int elementsSize = elements.length;

        for (int i = 0; i < elementsSize; i++) {
            if (i == 0) {
                joinedString += elements[i];
            } else {
                joinedString += glue + elements[i];
            }
        }

        return joinedString;
    }
    /**
     * convert date to string in the default date/time format
     * @param dateTime Date
     * @return String
     */
    public static String dateTimeToSBr(Date dateTime) {
        // The style and locale follow the device default, so the text differs between locales.
        return SimpleDateFormat.getDateTimeInstance().format(dateTime);
    }

    /**
     * Transforms a string to it´s md5 value
     * @param string String
     * @return String
     */
    public static String md5(String string) {
        String md5String = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII input
            // depends on that charset.
            messageDigest.update(string.getBytes());

            byte messageDigestBytes[] = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();

            for (int i = 0; i < messageDigestBytes.length; i++) {
                stringBuffer.append(String.format("%02x", 0xFF & messageDigestBytes[i]));
            }

            md5String = stringBuffer.toString();
        } catch (NoSuchAlgorithmException nsae) {
            // If MD5 is unavailable, the empty string is returned.
            nsae.printStackTrace();
        }

        return md5String;
    }

    /**
     * read the input stream and return its content in string format
     * @param inputStream Input stream
     * @return String
     */
    public static String fileToString(InputStream inputStream) {
        String string = null;

        try {
            // Reads with the default charset and does not close the stream, which stays owned by
            // the caller. Returns null on IOException.
            string = IOUtils.toString(inputStream);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return string;
    }
    /**
     * present at array
     * @param objectsArray Object[]
     * @return int
     */
    public static int presentAtArray(Object[] objectsArray) {
        // Counts the elements that are not blank under the untrimmed rule, so null, "" and "null"
        // are not counted.
        Integer counter = 0;

        for (int i = 0; i < objectsArray.length; i++) {
            if (present(objectsArray[i])) {
                counter++;
            }
        }

        return counter;
    }

    /**
     * Get the position of the given object in the given array. Returns -1 if not found.
     * @param id Object
     * @param objectsArray Object[]
     * @return int
     */
    public static int positionInArray(Object id, Object[] objectsArray) {
        int arrayLength = 0;

        // executes when the parameter is present and the array is not null
        if (id != null && objectsArray != null) {
            arrayLength = objectsArray.length;

            for (int i = 0; i < arrayLength; i++) {
                if (id.equals(objectsArray[i])) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Get the position of the given object in the given array. Returns -1 if not found.
     * @param object Object
     * @param array JSONArray
     * @return int
     */
    public static int positionInArray(Object object, JSONArray array) {
        // executes when the parameter is present and the array is not null
        if (object != null && array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // An element that cannot be read is logged and skipped, and the scan goes on
                    // to the next index.
                    if (object.equals(array.get(i))) {
                        return i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

    /**
     * Get the position of the given int in the given array. Returns -1 if not found.
     * @param id int
     * @param array int[]
     * @return int
     */
    public static int positionInArray(int id, int[] array) {
        int arrayLength = 0;

        // executes when the array is not null
        if (array != null) {
            arrayLength = array.length;

            for (int i = 0; i < arrayLength; i++) {
                if (id == array[i]) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Verifies if the given object exists in the given array.
     * @param id Object
     * @param objectsArray Object[]
     * @return boolean
     */
    public static boolean inArray(Object id, Object[] objectsArray) {
        int arrayLength = 0;

        // executes when the parameter is present and the array is not null
        if (id != null && objectsArray != null) {
            arrayLength = objectsArray.length;

            for (int i = 0; i < arrayLength; i++) {
                if (id.equals(objectsArray[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Verifies if the given object exists in the given array.
     * @param object Object
     * @param array JSONArray
     * @return boolean
     */
    public static boolean inArray(Object object, JSONArray array) {
        // executes when the parameter is present and the array is not null
        if (object != null && array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // An element that cannot be read is logged and skipped, and the scan goes on.
                    if (object.equals(array.get(i))) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Verifies if the given int exists in the given array.
     * @param id int
     * @param array int[]
     * @return boolean
     */
    public static boolean inArray(int id, int[] array) {
        int arrayLength = 0;

        // executes when the array is not null
        if (array != null) {
            arrayLength = array.length;

            for (int i = 0; i < arrayLength; i++) {
                if (id == array[i]) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Remove from an array and return new array
     * @param id Object
     * @param objectsArray Object[]
     * @return Object[]
     */
    public static Object[] removeFromArray(Object id, Object[] objectsArray) {
        ArrayList<Object> objectsArrayList = new ArrayList<Object>();
        // With a null id the same array instance is returned, not a copy.
        Object[] removedArray = objectsArray;

        if (id != null) {
            for (int i = 0; i < objectsArray.length; i++) {
                // Every element equal to id is dropped, not only the first. A null objectsArray
                // with a non-null id throws NullPointerException here.
                if (!id.equals(objectsArray[i])) {
                    objectsArrayList.add(objectsArray[i]);
                }
            }

            Integer objectsArrayListSize = objectsArrayList.size();
            removedArray = new Object[objectsArrayListSize];

            for (int j = 0; j < objectsArrayListSize; j++) {
                removedArray[j] = objectsArrayList.get(j);
            }
        }

        return removedArray;
    }

    /**
     * Remove from an array and return new array
     * @param id String
     * @param objectsArray String[]
     * @return String[]
     */
    public static String[] removeFromArray(String id, String[] objectsArray) {
        ArrayList<String> objectsArrayList = new ArrayList<String>();
        String[] removedArray = objectsArray;

        if (id != null) {
            for (int i = 0; i < objectsArray.length; i++) {
                if (!id.equals(objectsArray[i])) {
                    objectsArrayList.add(objectsArray[i]);
                }
            }

            Integer objectsArrayListSize = objectsArrayList.size();
            removedArray = new String[objectsArrayListSize];

            for (int j = 0; j < objectsArrayListSize; j++) {
                removedArray[j] = objectsArrayList.get(j);
            }
        }

        return removedArray;
    }


    /*
     * Verifies if the given object is null or its string value is empty or "null"
     * @param object
     * @return boolean
     */
    public static boolean blank(Object object, boolean trim) {
        boolean isBlank = false;

        //verify if the user wants to remove spaces at the begin and end of the parameter
        if (trim) {
            // Null, an empty string form, or a string form equal to "null" in any case counts as
            // blank. With trim set, "  " and " NULL " are blank too, while without trim "  " is
            // not.
            if (object == null || String.valueOf(object).trim().equalsIgnoreCase("null") || String.valueOf(object).trim().length() <= 0) {
                isBlank = true;
            }
        } else {
            if (object == null || String.valueOf(object).equalsIgnoreCase("null") || String.valueOf(object).length() <= 0) {
                isBlank = true;
            }
        }

        return isBlank;
    }

    /*
     * Verifies if the given object is null or its string value is empty or "null"
     * @param object
     * @return boolean
     */
    public static boolean blank(Object object) {
        return ApplicationHelper.blank(object, false);
    }

    /*
     * Verifies if the given object is not blank
     * @param object
     * @return boolean
     */
    public static boolean present(Object object, boolean trim) {
        return !ApplicationHelper.blank(object, trim);
    }

    /*
     * Verifies if the given object is not blank
     * @param object
     * @return boolean
     */
    public static boolean present(Object object) {
        return ApplicationHelper.present(object, false);
    }

    /**
     * increase array size in 1
     * @param objectsArray Object[]s
     * @return Object[]
     */
    public static Object[] increaseArraySize(Object[] objectsArray) {
        // The added last slot is left null.
        Object[] objectsArrayAux = new Object[(objectsArray.length + 1)];

        for (int i = 0; i < objectsArray.length; i++) {
            objectsArrayAux[i] = objectsArray[i];
        }

        return objectsArrayAux;
    }

    /**
    * decrease array size in 1
    * @param objectsArray Object[]s
    * @return Object[]
    */
    public static Object[] decreaseArraySize(Object[] objectsArray) {
        // Drops the last element. An empty array gives a negative size and throws
        // NegativeArraySizeException.
        Object[] objectsArrayAux = new Object[(objectsArray.length - 1)];

        for (int i = 0; i < (objectsArrayAux.length); i++) {
            objectsArrayAux[i] = objectsArray[i];
        }

        return objectsArrayAux;
    }

    /**
     * Converts string to integer. In error case returns -1.
     * @param string String.
     * @return Integer
     */
    public static Integer stringToInteger(String string) {
        // Returns -1 on any failure, including null input, so a failure cannot be told apart from
        // a parsed "-1".
        Integer convertedInt = -1;

        try {
            convertedInt = Integer.parseInt(string);
        } catch (Exception e) {}

        return convertedInt;
    }

    /**
     * Return a array of int from string, separated by "separator"
     * @param sourceString String
     * @param separator String
     * @return int[]
     */
    public static int[] splitToIntArray(String sourceString, String separator) {
        Object[] splittedString = ApplicationHelper.split(sourceString, separator);
        int[] separatedString = new int[splittedString.length];

        for (int i = 0; i < splittedString.length; i++) {
            try {
                // Parts that fail to parse are left at 0, so "1,2,x" gives [1, 2, 0].
                separatedString[i] = Integer.valueOf(String.valueOf(splittedString[i]));
            } catch (Exception e) {}
        }

        return separatedString;
    }

    /**
     * Splits the given string by the given separator, trimming every part but the last.
     * @param string String
     * @param separator String
     * @return Object[]
     */
    public static Object[] split(String string, String separator) {
        // Splits on every occurrence of the literal separator and keeps empty parts. Every part
        // except the last is trimmed: " a , b ,c " with "," gives ["a", "b", "c "].
        int indexSeparator = string.indexOf(separator);
        Stack<Object> stringArray = new Stack<Object>();

        while (indexSeparator >= 0) {
            stringArray.add(string.substring(0, indexSeparator).trim());
            string = string.substring(indexSeparator + separator.length());
            indexSeparator = string.indexOf(separator);
        }

        // Whatever follows the last separator is added untrimmed. With no separator, the whole
        // string is the only element.
        stringArray.add(string);

        return stringArray.toArray();
    }

    public static double numberFromString(String string) {
        double number = 0;
        String numberString = "";

        if (present(string)) {
            // Both commas and dots are stripped, so the digits are read as hundredths: "1,234.56"
            // becomes 123456.0. Blank input, including the text "null", gives 0, as does anything
            // that fails to parse.
            numberString = string.replaceAll("[,.]", "");
        }

        try {
            number = Double.parseDouble(numberString);
        } catch (NumberFormatException nfEx) {}

        return number;
    }

    public static String databaseNumberFromString(String string) {
        double number = ApplicationHelper.numberFromString(string);

        // Scales the hundredths back, so "1,234.56" gives "1234.56".
        return String.valueOf(number / 100.0);
    }

    public static String formattedNumberFromString(String string) {
        double number = ApplicationHelper.numberFromString(string);
        Locale usLocale = Locale.US;
        // The US currency format groups thousands and keeps two decimals, and the dollar sign is
        // removed next. So "1,234.56" gives "1,234.56" and "5" gives "0.05".
        String formattedNumber = NumberFormat.getCurrencyInstance(usLocale).format(number / 100);
        formattedNumber = formattedNumber.replace("$", "");

        return formattedNumber;
    }

    public static void print(boolean b) {
        if (DEBUG) {
            System.out.print(b);
        }
    }
    public static void print(char c) {
        if (DEBUG) {
            System.out.print(c);
        }
    }
    public static void print(char[] chars) {
        if (DEBUG) {
            System.out.print(chars);
        }
    }
    public static void print(double d) {
        if (DEBUG) {
            System.out.print(d);
        }
    }
    public static void print(float f) {
        if (DEBUG) {
            System.out.print(f);
        }
    }
    public static void print(int i) {
        if (DEBUG) {
            System.out.print(i);
        }
    }
    public static void print(long l) {
        if (DEBUG) {
            System.out.print(l);
        }
    }
    public static void print(Object o) {
        if (DEBUG) {
            System.out.print(o);
        }
    }
    public static void print(String str) {
        if (DEBUG) {
            System.out.print(str);
        }
    }
    public static void println(boolean b) {
        if (DEBUG) {
            System.out.println(b);
        }
    }
    public static void println(char c) {
        if (DEBUG) {
            System.out.println(c);
        }
    }
    public static void println(char[] chars) {
        if (DEBUG) {
            System.out.println(chars);
        }
    }
    public static void println(double d) {
        if (DEBUG) {
            System.out.println(d);
        }
    }
    public static void println(float f) {
        if (DEBUG) {
            System.out.println(f);
        }
    }
    public static void println(int i) {
        if (DEBUG) {
            System.out.println(i);
        }
    }
    public static void println(long l) {
        if (DEBUG) {
            System.out.println(l);
        }
    }
    public static void println(Object o) {
        if (DEBUG) {
            System.out.println(o);
        }
    }
    public static void println(String str) {
        if (DEBUG) {
            System.out.println(str);
        }
    }
}
