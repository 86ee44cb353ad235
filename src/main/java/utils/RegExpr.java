/*
 * Pulls every non-overlapping match of a regular expression out of a line, left to right, as
 * doubles, strings or ints. Each call compiles its pattern anew.
 */
package utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExpr {
    /**
     * The decimal alternative comes first, so "3.25" matches whole instead of as "3" and "25".
     */
    public final static  String NUMBER_PATTERN = "([+-]?\\d+\\.\\d+)|([+-]?\\d+)";
    public final static  String STRING_PATTERN = "\\w+";
    public final static  String LETTERS_PATTERN = "[a-zA-Z]+";
    public final static String INTEGER_PATTERN = "[+-]?\\d+";

    /**
     * Example: "x=-1.5, y=2" with NUMBER_PATTERN gives [-1.5, 2.0]; a pattern matching non-numeric
     * text makes parseDouble throw NumberFormatException.
     */
    public static List<Double> readNumber(String inputLine, String regExpPattern){

        Pattern pattern = Pattern.compile(regExpPattern);
        Matcher matcher = pattern.matcher(inputLine);

        List<Double> doubleList = new ArrayList<>();

        while(matcher.find()){
            doubleList.add(Double.parseDouble(matcher.group()));
        }

        return doubleList;
    }

    public static List<String> readString(String inputLine, String regExpPattern){

        Pattern pattern = Pattern.compile(regExpPattern);
        Matcher matcher = pattern.matcher(inputLine);

        List<String> stringList = new ArrayList<>();

        while(matcher.find()){
            stringList.add(matcher.group());
        }

        return stringList;
    }

    /**
     * parseInt accepts the leading sign, but a match beyond the int range throws
     * NumberFormatException.
     */
    public static List<Integer> readInteger(String singleLine){
        Pattern pattern = Pattern.compile(INTEGER_PATTERN);
        Matcher matcher = pattern.matcher(singleLine);

        List<Integer> intList = new ArrayList<>();

        while(matcher.find()){
            intList.add(Integer.parseInt(matcher.group()));
        }

        return intList;
    }
}
