package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class takes cares of reading and writing an XLSX file.
 */
public class XLSXReaderWriter {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(XLSXReaderWriter.class);
	private final String fileName;
	private final String sheetName;
	private XSSFWorkbook wb;
	private Sheet sheet;
	/**
	 * These must equal the integer codes that getCellType returns, because getSheetContent
	 * switches on them. Formula, blank and error cells fall to the default branch and become "".
	 */
	public static final int CELL_TYPE_STRING = 1;
	public static final int CELL_TYPE_NUMERIC = 0;
	public static final int CELL_TYPE_BOOLEAN = 4; 
	
	public XLSXReaderWriter(String fileName, String sheetName) {
		this.fileName=fileName;
		this.sheetName=sheetName;
	}
	
	/**
	 * Load in memory the XLSX file and the given sheet.
	 * 
	 * @throws IOException if an I/O error occurs
	 */
	public void read() throws IOException {
		FileInputStream fis = null;
		try {

			File excel = new File(fileName);
			fis = new FileInputStream(excel);
			// The workbook is parsed fully into memory, so the input stream can be closed right
			// after.
			wb = new XSSFWorkbook(fis);
			// getSheet returns null when no sheet has this name, and the methods that use this
			// field then fail.
			sheet = wb.getSheet(sheetName);
		} catch (Exception exception) {
			LOGGER.error("Cannot read Excel file: {}", fileName, exception);
			// Every failure, including a missing file, is logged and rethrown as an unchecked
			// exception without a cause.
			throw new RuntimeException();
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * get the table of values given the starting position and its dimension
	 * 
	 * @param content the sheet content
	 * @param indices {started row index, started col index}
	 * @param dimensions {number of rows, number of columns}
	 * @return the table of parsed values
	 */
	public static Double[][] getTable(List<List<String>> content, int indices[], int dimensions[]) {
		// The first row starts one column right of indices[1], and later rows start at column 0.
		// With indices {3, 2} and dimensions {2, 2}, row 0 reads content[3][3..4] and row 1 reads
		// content[4][0..1].
		Double output[][] = new Double[dimensions[0]][dimensions[1]];
		for (int row = 0; row < dimensions[0]; row++) {
			for (int col = 0; col < dimensions[1]; col++) {
				if (row == 0) {
					output[row][col] = Double.parseDouble(content.get(row + indices[0]).get(col + indices[1] + 1));
				} else {
					output[row][col] = Double.parseDouble(content.get(row + indices[0]).get(col));
				}
			}
		}
		return output;
	}
	/**
	 * Return the index of the first element that is empty.
	 * 
	 * @param input a row of cell strings
	 * @return the index of the first empty element, or the size of the input if none is empty
	 */
	public static int getLastNonEmptyIndex(List<String> input) {
		// Only an exact "" counts as empty, so ["a", "b", "", "c"] gives 2, and ["a", "b"] also
		// gives 2.
		for (int i = 0; i < input.size(); i++) {
			if (("").equals(input.get(i))) {
				return i;
			}
		}
		return input.size();
	}

	/**
	 * extract the indices corresponding to a given keyword
	 * 
	 * @param content the sheet content
	 * @param keyword the keyword to look for
	 * @return the row and column indices of the last match
	 */
	public static int[] getKeywordIndices(List<List<String>> content, String keyword) {
		int output[] = new int[2];

		// There is no early exit, so the last match in row-major order wins. With no match the
		// result stays {0, 0}, the same as a match in the first cell.
		for (int row = 0; row < content.size(); row++) {
			List<String> rowContent = content.get(row);
			for (int col = 0; col < rowContent.size(); col++) {
				if (keyword.equals(rowContent.get(col))) {
					output[0] = row;
					output[1] = col;
				}
			}
		}
		return output;
	}

	/**
	 * return the content of a sheet without looking for any particular keyword
	 * 
	 * @param sheetName the name of the sheet to read
	 * @return the cell strings, one list per row
	 */
	public List<List<String>> getSheetContent(String sheetName) {
		// Needs read() first. It reads the sheet named by the argument, not the one given to the
		// constructor.
		Sheet mySheet = wb.getSheet(sheetName);
		// POI iterators skip rows and cells that were never created, so list positions can differ
		// from sheet row and column indices.
		Iterator<Row> rowIterator = mySheet.iterator();
		List<List<String>> content = new ArrayList<>();

		while (rowIterator.hasNext()) {
			Row row = rowIterator.next();
			List<String> rowContent = new ArrayList<>();
			// Iterator over cells
			Iterator<Cell> cellIterator = row.cellIterator();
			while (cellIterator.hasNext()) {
				Cell cell = cellIterator.next();
				String cellString = "";
				switch (cell.getCellType()) {
				case CELL_TYPE_NUMERIC:
					// Numeric cells go through double concatenation, so 3 becomes "3.0".
					cellString = cell.getNumericCellValue() + "";
					break;

				case CELL_TYPE_STRING:
					cellString = cell.getStringCellValue() + "";
					break;

				case CELL_TYPE_BOOLEAN:
					cellString = cell.getBooleanCellValue() + "";
					break;

				default:
					break;
				}
				rowContent.add(cellString);
			}
			content.add(rowContent);
		}
		return content;
	}
	
	/**
	 * Write and save an XLS/XLSX workbook.
	 * @throws IOException if an I/O error occurs
	 * */
	public void write() throws IOException {
		FileOutputStream fos = null;
		try {
			File excel = new File(fileName);
			// Overwrites the file and then closes the workbook, so read() must run again before
			// further edits.
			fos = new FileOutputStream(excel);
			wb.write(fos);
		} catch (Exception exception) {
			LOGGER.error("Cannot write Excel file: {}", fileName, exception);
			throw new RuntimeException();
		} finally {
			if (fos != null) {
				fos.close();
			}
			wb.close();
		}
	}
	
	/**
	 * Fill a table inside an XLSX file, given the first row and first columns indices and the input matrix to fill the table.
	 * 
	 * @param inputText 
	 * 			a 2D list, it could be filled with Double, Integer or String
	 * 			
	 * @param firstRow initial row index to fill
	 * @param firstColumn initial column index to fill
	 * @throws Exception if the data format of the input is different that Double, or Integer or String
	 */

	public <T> void setCellValues(List<List<T>> inputText, int firstRow, int firstColumn) throws Exception {
		
		for(int iRow = 0; iRow < inputText.size(); iRow++) {
			// Rows must already exist in the sheet; only missing cells are created.
			Row row = sheet.getRow(firstRow + iRow);
			List<T> inputRow = inputText.get(iRow);
			for(int iCol = 0; iCol < inputRow.size(); iCol++) {
				Cell cell = row.getCell(firstColumn + iCol);
				if(cell==null) {
				cell = row.createCell(firstColumn + iCol);
				}
				T inputCell = inputRow.get(iCol);
				if (inputCell instanceof Double) {
					cell.setCellType(CellType.NUMERIC);
					cell.setCellValue((Double)inputCell);
				}else if (inputCell instanceof Integer){
					cell.setCellType(CellType.NUMERIC);
					// Integers are stored as numeric double values.
					cell.setCellValue((Integer)inputCell);
				}else if (inputCell instanceof String) {
					cell.setCellType(CellType.STRING);
					cell.setCellValue((String)inputCell);
				}else {
					// Values set before the unsupported one stay changed in memory.
					throw new Exception("ERROR: Data type not supported!");
				}
			}
		}
	}
	
	/**
	 * Find the {@linkplain keyword} inside the given sheetName.
	 * 
	 * @param keyword the string used to find a given table in the xlsx input file
	 * @return a 1D array of integer with the indices of the keyword found
	 * @throws Exception if the keyword cannot be found
	 */
	public int[] getPositionOf(String keyword) throws Exception {
		// getLastRowNum is inclusive and getLastCellNum is one past the last cell, hence <= and <.
		// Returns the first match in row-major order, whereas getKeywordIndices returns the last.
		for (int cont = 0; cont <= sheet.getLastRowNum(); cont++) {
			Row row = sheet.getRow(cont);
			if(row!=null) {
				for(int col=0; col<row.getLastCellNum(); col++) {
					Cell cell = row.getCell(col);
					if(cell!=null && cell.getCellTypeEnum()==CellType.STRING
							&& cell.getStringCellValue().equals(keyword)) {
						return new int[]{cont, col};
					}
				}
			}
		}
		throw new Exception("ERROR: cannot find the keyword \""+ keyword+"\" in the input file " + this.fileName + " , sheet " + this.sheetName +" !");
	}
	
	/**
	 * delete the cell data given the first and last blocks. 
	 * 
	 * @param firstRow initial row index to delete
	 * @param lastRow final row index to delete
	 * @param firstColumn initial column index to delete
	 * @param lastColumn final column index to delete
	 * 
	 * @throws Exception if the file cannot be read or written
	 */
	public void delete(int firstRow, int lastRow, int firstColumn, int lastColumn) throws Exception {
		// Reloads the file, dropping unsaved in-memory changes, and saves right after. Both ranges
		// are inclusive, and every row in range must exist.
		this.read();
		Sheet sheet = wb.getSheet(sheetName);
		for (int rowInd=firstRow; rowInd<=lastRow; rowInd++) {
			Row row = sheet.getRow(rowInd);
			for (int colInd=firstColumn; colInd<=lastColumn; colInd++) {
				Cell cell = row.getCell(colInd);
				if(cell!=null) {
					cell.setCellType(CellType.BLANK);
					}
				}
	
		}
		this.write();
		wb.close();
	}
	
	/**
	 * Get the last column used in the chosen row
	 * 
	 * @param rowNumber the number of the row
	 * 
	 * @throws Exception if the row is null
	 * @return the last cell number of the row
	 */	
	public int getLastColumn(int rowNumber) throws Exception {
		Row row = sheet.getRow(rowNumber);
		// One more than the last cell index: cells up to column 4 give 5. A row with no cells
		// gives -1, and a missing row throws NullPointerException.
		return row.getLastCellNum();
	}
	

}
