package utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This class contains different method related to reading and writing a text file.
 */
public class TextFile {	
	
	/**
	 * Shared by all static methods of this class; SLF4J loggers are safe to use from several
	 * threads.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger( TextFile.class );
	
	/**
	   * Read the file {@linkplain filePath} as a list of strings.
	   * A file that cannot be read is logged and the lines read so far are returned.
	   * 
	   * @param filePath the absolute path of the file to be loaded
	   * @return a list of strings (one element for each line in the input file)
	   */
   public static final List<String> read(String filePath) throws FileNotFoundException {
	
	  // Created before the try so that lines read before a failure are still returned.
	  // FileNotFoundException is an IOException and is caught below, so a missing file gives an
	  // empty list rather than a throw.
	  List<String> out = new ArrayList<String>();
	    
	  // Try-with-resources closes the reader on success and on failure. Every method here uses the
	  // platform default charset, so files written by this class read back with the same decoding.
	  try (
			  BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), Charset.defaultCharset()));
			  ){
		  
		  String line;
		  
		  // readLine strips the line terminator and returns null at end of file. A trailing
		  // newline adds no element, while a blank line inside the file adds "".
		  while ((line = br.readLine()) != null) {
			  out.add(line);
		  }
		  
	    }catch (IOException readTextFileException) {
	    	// The exception comes after the last placeholder, so SLF4J logs it with its stack
	    	// trace instead of using it to fill a placeholder.
	    	LOGGER.error("ERROR: The input file {} does not exist!", filePath, readTextFileException);
	}
	  
	 return out;
   }
   
   
   /**
	   * Read the file {@linkplain filePath} separating the columns by the delimiter.
	   * It assumes that the data do not have header and each line of the file has the same 
	   * number of columns. 
	   * 
	   * @param filePath the absolute path of the file to be loaded.
	   * @param separator regular expression that describes the parser delimiter.
	   * @return a list of string arrays (one element for each line in the input file)
	   */
   public static List<String[]> readAsListOfStringArray(String filePath, String separator) throws FileNotFoundException {
	   
	  List<String[]> data = new ArrayList<String[]>();
	  // This call never throws for a missing file, so that case gives an empty result. Rows are
	  // not checked for equal column counts.
	  List<String> fileListLine = read(filePath);
	  
	  for (String aFileListLine : fileListLine) {
		  List<String> line = parseLine(aFileListLine, separator);
		  data.add(line.toArray(new String[line.size()]));
	  }
	  
	return data;
  }
   
   /**
    * Read the file {@linkplain filePath} separating the columns by the delimiter.
    * It assumes that the data do not have header and each line of the file has the same 
    * number of columns. 
    * 
    * @param filePath the absolute path of the file to be loaded.
    * @param separator regular expression that describes the parser delimiter.
    * @return a list of double arrays (one element for each line in the input file)
    */
	public static List<double[]> readAsListOfDoubleArray(String filePath, String separator) throws FileNotFoundException {
	   
		  List<double[]> data = new ArrayList<double[]>();
		  List<String> fileListLine = read(filePath);
		  
		  for (String aFileListLine : fileListLine) {
			  List<String> line = parseLine(aFileListLine, separator);
			  // One unparseable token throws NumberFormatException and ends the whole read. A
			  // blank line trims to "" and splits into one empty token, which parseDouble also
			  // rejects.
			  data.add(stringListToDoubleArray(line));
		  }
		  
		return data;
	  }
   
    /**
	   * Write the content of {@linkplain listStringInput} in a file, concatenating the strings
	   * without line separators.
	   * 
	   * @param filePath  a string containing the path of output file
	   * @param listStringInput a list of strings to be written
	   * @param append
	   * if true, then bytes will be written to the end of the file rather than 
	   * the beginning
	 * @throws IOException if an I/O error occurs
	   */
	public static final void write(String filePath, List<String> listStringInput, boolean append) throws IOException {
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(filePath, append);
			Writer outputStreamWriter = new OutputStreamWriter(outputStream, Charset.defaultCharset());
			// Strings are joined with no separator, e.g. ["a", "b"] writes "ab".
			StringBuilder sb = new StringBuilder();
        	  
        	for (String sIn: listStringInput) {
        		sb.append(sIn);
        	}
        	outputStreamWriter.write(sb.toString());
        	// Closing the writer flushes it and closes the underlying stream, so the close in
        	// finally then has no further effect.
        	outputStreamWriter.close();
        	
		} catch (Exception exception) {
			LOGGER.error("Error writing to file {}", filePath, exception);
			throw exception;
		} finally {
			// Runs even when opening or writing failed. Exceptions inside the try are logged and
			// then reach the caller, as does an IOException from this close.
			if (outputStream != null) {
				outputStream.close();
			}
		}

	}

	/**
	 * Write the content of {@linkplain listStringInput} into a file, one line per String.
	 * Each string element in the list represents one line in the output file, hence
	 * the line separator is appended at the end of each line.
	 *
	 * @param filePath        a string containing the path of output file
	 * @param listStringInput a list of strings containing each row of the file
	 * @param append          if true, then bytes will be written to the end of the file rather than the beginning
	 * @throws IOException if an I/O error occurs
	 */
	public static void writeMultiLine(String filePath, List<String> listStringInput, boolean append)
			throws IOException {
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(filePath, append);
			// The writer is closed here, flushing the text, before the outer finally closes the
			// stream again.
			try (Writer outputStreamWriter = new OutputStreamWriter(outputStream, Charset.defaultCharset())) {
				StringBuilder sb = new StringBuilder();
				String newline = System.getProperty("line.separator");

				for (String sIn : listStringInput) {
					sb.append(sIn).append(newline);
				}
				// append one empty line at the end
				sb.append(newline);
				// With ["a", "b"] and "\n" as separator the file holds "a\nb\n\n". An empty list
				// still writes one separator.
				outputStreamWriter.write(sb.toString());
			}
		} catch (Exception exception) {
			LOGGER.error("Error writing to file {}", filePath, exception);
			throw exception;
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}

	}

	/**
	 * Write the content of {@linkplain listStringInput} into a file, one line per String.
	 * Each string element in the list represents one line in the output file, hence
	 * the line separator is appended at the end of each line.
	 *
	 * @param filePath        a string containing the path of output file
	 * @param listStringInput a list of strings containing each row of the file
	 * @param append          if true, then bytes will be written to the end of the file rather than the beginning
	 * @throws IOException if an I/O error occurs
	 */
	public static void writeMultiLineWithoutLastLine(String filePath, List<String> listStringInput, boolean append)
			throws IOException {
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(filePath, append);
			Writer outputStreamWriter = new OutputStreamWriter(outputStream, Charset.defaultCharset());
			StringBuilder sb = new StringBuilder();
			String newline = System.getProperty("line.separator");

			for (String sIn : listStringInput) {
				// Each element ends with the separator and nothing follows, so ["a", "b"] writes
				// "a\nb\n". An empty list writes nothing, but the file is still created, or
				// truncated when append is false.
				sb.append(sIn).append(newline);
			}

			outputStreamWriter.write(sb.toString());
			outputStreamWriter.close();

		} catch (Exception exception) {
			LOGGER.error("Error writing to file {}", filePath, exception);
			throw exception;
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}

	}
	

	   /**
	   * Parse the line using the delimiter and return the
	   * computed list of substrings.
	   * 
	   * @param line  a single line of a tabular file
	   * @param separator regular expression that describes the parser delimiter
	   * @return 
	   * a List of elements contained in the line
	   */
	  private static List<String> parseLine(String line, String separator) {
          
		  // Trimming first keeps leading whitespace from producing an empty first token: " 1 2"
		  // split on "\\s+" would give ["", "1", "2"]. String.split also drops trailing empty
		  // tokens, so "1,2,," gives ["1", "2"].
		  line = line.trim(); // remove spaces from the beginning and end of the string 
		  return new ArrayList<String>(Arrays.asList(line.split(separator)));		  
	  }

	/**
	 * Convert the input string into a double array by parsing all elements.
	 *
	 * @param input a list of strings
	 * @return an array of doubles
	 */
	private static double[] stringListToDoubleArray(List<String> input) {
		double[] result = new double[input.size()];
		for(int i = 0; i< input.size(); i++){
			// parseDouble ignores surrounding whitespace, so "1, 2" split on "," parses to {1.0,
			// 2.0}.
			result[i]=Double.parseDouble(input.get(i));
		}
    	return result;
	  }
	  
	/**
	 * Convert the array into a list
	 *
	 * @param input an array of double values
	 * @return a list of strings
	 */
	public static List<String> doubleArrayToStringList(double[] input){
		List<String> result=new ArrayList<>(input.length);
		for(int i = 0; i< input.length; i++){
			result.add(Double.toString(input[i]));
		}
		return result;
	}
	/**
	 * Convert the array into a String
	 *
	 * @param input     an array of double values
	 * @param delimiter the string that separates the values
	 * @return the values joined by the delimiter
	 */
	public static String doubleArrayToString(double[] input, String delimiter){
	String[] result=new String[input.length];
		for(int i = 0; i< input.length; i++){
	result[i]=Double.toString(input[i]);
	}
		// {1.0, 2.5} with ";" gives "1.0;2.5", and an empty array gives "". Double.toString may
		// use scientific notation, e.g. "1.0E-5".
		return String.join(delimiter,result);
	}
}
