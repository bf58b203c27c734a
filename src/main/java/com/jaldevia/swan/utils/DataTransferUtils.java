/*
 * Exports local Clip, Contact and opportunity records to .xls workbooks with the jxl library, and
 * imports contact and opportunity records back from such workbooks. Table type 1, 2 or 3 picks the
 * entity. Export writes one sheet whose row 0 holds the declared field names and each later row
 * one record. Import reads sheet 0 in the same layout, maps column j to the j-th declared field
 * and saves one new record per row. Callers should run ensureExportDirs before exportData, since
 * createExportFile only creates the file inside exportDir.
 */
package com.jaldevia.swan.utils;

import android.os.Environment;

import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.entity.CompanyOppBean1;
import com.jaldevia.swan.entity.contact.Contact;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class DataTransferUtils {
  /**
   * Ends with a slash so createExportFile can append the file name directly.
   */
  public static String exportDir = Environment.getExternalStorageDirectory() + "/Swan/export_excel/";

  public static void ensureExportDirs() {
    // mkdir creates one directory level only, so the Swan folder must be made before its
    // export_excel child; swapping the two steps would leave export_excel uncreated on a device
    // that has neither folder yet.
    File for_swan = new File(Environment.getExternalStorageDirectory() + "/Swan");
    if (!for_swan.exists()) {
      for_swan.mkdir();
    }
    File for_excel = new File(Environment.getExternalStorageDirectory() + "/Swan/export_excel");
    if (!for_excel.exists()) {
      for_excel.mkdir();
    }
  }

  public static boolean exportData(int tableType) {
    // Returns the sheet writer's result, or false if creating, writing or closing the workbook
    // throws. Table type 1 exports clips, 2 contacts and 3 opportunities.
    boolean success = false;
    try {
      File file = createExportFile(tableType);
      WritableWorkbook wb = Workbook.createWorkbook(file);
      switch (tableType) {
        case 1:
          success = writeClipSheet(wb);
          break;
        case 2:
          success = writeContactSheet(wb);
          break;
        case 3:
          success = writeOpportunitySheet(wb);
          break;
      }
      // The workbook is written and closed even when the sheet writer reported false, so a file is
      // still produced with whatever cells were added before the failure.
      wb.write();//写入Excel工作表
      wb.close();//关闭Excel工作薄对象
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  public static boolean importData(String importPath, int tableType) {
    // Returns false without opening anything when importPath does not exist, and for table types
    // other than 2 and 3, so clips cannot be imported. Parse and save failures are printed and
    // also give false.
    boolean success = false;
    File file = new File(importPath);
    if (file.exists()) {
      Workbook book = null;
      try {
        book = Workbook.getWorkbook(file);
        switch (tableType) {
          case 2:
            success = readContactSheet(book);
            break;
          case 3:
            success = readOpportunitySheet(book);
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Closes the workbook on every path once it was opened; book stays null when getWorkbook
        // throws.
        if (book != null) {
          book.close();
        }
      }
    }
    return success;
  }

  private static File createExportFile(int tableType) {
    // One timestamp is taken per call and formatted with DateFormats.fileNameFormat, so a contact
    // export is named exportDir + "excel_contact_" + timestamp + ".xls".
    Date date = new Date();
    File file = null;
    switch (tableType) {
      case 1:
        file = new File(exportDir + "excel_clip_" + DateFormats.fileNameFormat.format(date) + ".xls");
        break;
      case 2:
        file = new File(exportDir + "excel_contact_" + DateFormats.fileNameFormat.format(date) + ".xls");
        break;
      case 3:
        file = new File(exportDir + "excel_opportunity_" + DateFormats.fileNameFormat.format(date) + ".xls");
        break;
    }
    try {
      // createNewFile is skipped when the file already exists, and a failure here is only printed;
      // Workbook.createWorkbook then opens the same File.
      if (!file.exists()) {
        file.createNewFile();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return file;
  }

  private static WritableSheet createSheet(WritableWorkbook wb, String name) {
    WritableSheet sheet = null;
    if (wb != null && name != null) {
      // Passing the current sheet count as the index appends the new sheet after any existing
      // ones; a null workbook or name gives null.
      sheet = wb.createSheet(name, wb.getNumberOfSheets());
    }
    return sheet;
  }

  private static boolean writeClipSheet(WritableWorkbook wb) {
    boolean success = false;
    try {
      WritableSheet sheet = createSheet(wb, "clip");
      List<Clip> clips = Clip.listAll(Clip.class);
      // Columns follow the order getDeclaredFields returns, and each field is made accessible so
      // private values can be read.
      Field[] fields = Clip.class.getDeclaredFields();
      String[] headers = new String[fields.length];
      for (int i = 0; i < fields.length; i++) {
        fields[i].setAccessible(true);
        headers[i] = fields[i].getName();
      }
      // Cells are filled column by column, with the header at row 0 and one row per clip from row
      // 1. With 3 clips and 5 fields the sheet spans columns 0 to 4 and rows 0 to 3.
      for (int i = 0; i < fields.length; i++) {
        Label label = new Label(i, 0, headers[i]);
        sheet.addCell(label);
        int index = 1;
        for (Clip clip : clips) {
          // Null values become empty cells; every other value, dates included, is written with
          // toString.
          String value = fields[i].get(clip) == null ? "" : fields[i].get(clip).toString();
          Label content = new Label(i, index, value);
          sheet.addCell(content);
          index++;
        }
      }
      success = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return success;
  }

  private static boolean writeOpportunitySheet(WritableWorkbook wb) {
    boolean success = false;
    try {
      WritableSheet sheet = createSheet(wb, "opportunity");
      List<CompanyOppBean1> opps = CompanyOppBean1.listAll(CompanyOppBean1.class);
      Field[] fields = CompanyOppBean1.class.getDeclaredFields();
      String[] headers = new String[fields.length];
      for (int i = 0; i < fields.length; i++) {
        fields[i].setAccessible(true);
        headers[i] = fields[i].getName();
      }
      // Stops before the last declared field, so that field gets neither a header nor values.
      for (int i = 0; i < fields.length - 1; i++) {
        Label label = new Label(i, 0, headers[i]);
        sheet.addCell(label);
        // Matching on the lowercased type name lets "class java.util.date" be recognised by its
        // ending.
        String type = fields[i].getType().toString().toLowerCase();
        int index = 1;
        for (CompanyOppBean1 opp : opps) {
          Object targetObj = fields[i].get(opp);
          String value = null;
          if (type.endsWith("date")) {
            if (targetObj == null) {
              value = null;
            } else {
              // Dates are written with DateFormats.cellDateFormat, the same format
              // readOpportunitySheet parses, so exported dates can be imported back.
              value = DateFormats.cellDateFormat.format(targetObj);
            }
          } else {
            if (targetObj == null) {
              // Unlike the contact writer, a null value is handed to the Label as null rather than
              // "".
              value = null;
            } else {
              value = targetObj.toString();
            }
          }
          Label content = new Label(i, index, value);
          sheet.addCell(content);
          index++;
        }
      }
      success = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return success;
  }

  private static boolean readOpportunitySheet(Workbook book) {
    boolean success = false;
    // Only the first sheet is read, and the row count includes the header row.
    Sheet sheet = book.getSheet(0);
    int cols = sheet.getColumns();
    int rows = sheet.getRows();
    Field[] fields = CompanyOppBean1.class.getDeclaredFields();
    for (int i = 0; i < fields.length; i++) {
      fields[i].setAccessible(true);
    }
    // Row 0 holds the field names, data starts at row 1
    for (int i = 1; i < rows; i++) {
      try {
        CompanyOppBean1 opp = new CompanyOppBean1();
        // Column j is assigned to the j-th declared field, so the sheet's column order must match
        // the field order the export produced.
        for (int j = 0; j < cols; j++) {
          // Lowercased names such as "int", "class java.lang.integer", "long" or "class
          // java.lang.string" select the parse below; a type matching no branch is left at its
          // default.
          String fType = fields[j].getType().toString().toLowerCase();
          Cell cell = sheet.getCell(j, i);
          String value = cell.getContents();
          // An empty cell stores the empty content as is in string fields and leaves other fields
          // at their defaults. The contact reader stores null instead, where the field takes it.
          if (value == null || value.length() == 0) {
            if (fType.endsWith("string")) {
              fields[j].set(opp, value);
            }
            continue;
          }
          if (fType.endsWith("string")) {
            fields[j].set(opp, value);
          } else if (fType.endsWith("int") || fType.endsWith("integer")) {
            fields[j].set(opp, Integer.parseInt(value));
          } else if (fType.endsWith("long")) {
            fields[j].set(opp, Long.parseLong(value));
          } else if (fType.endsWith("date")) {
            fields[j].set(opp, DateFormats.cellDateFormat.parse(value));
          } else if (fType.endsWith("boolean")) {
            fields[j].set(opp, Boolean.parseBoolean(value));
          }
        }
        // Each row is saved as soon as it is parsed, so when a later row throws the method returns
        // false while the earlier rows stay saved.
        opp.save();
      } catch (Exception e) {
        e.printStackTrace();
        return success;
      }
    }
    // Reached only when every data row was saved; a sheet holding just the header row saves
    // nothing and still returns true.
    success = true;
    return success;
  }

  private static boolean writeContactSheet(WritableWorkbook wb) {
    boolean success = false;
    try {
      WritableSheet sheet = createSheet(wb, "contact");
      List<Contact> contacts = Contact.listAll(Contact.class);
      Field[] fields = Contact.class.getDeclaredFields();
      String[] headers = new String[fields.length];
      for (int i = 0; i < fields.length; i++) {
        fields[i].setAccessible(true);
        headers[i] = fields[i].getName();
      }
      for (int i = 0; i < fields.length; i++) {
        Label label = new Label(i, 0, headers[i]);
        sheet.addCell(label);
        int index = 1;
        // Computed once per column, since every contact shares the field's type.
        String type = fields[i].getType().toString().toLowerCase();
        for (Contact contact : contacts) {
          String value = "";
          Object targetObj = fields[i].get(contact);
          // On both the date and the non-date path a null value becomes "", so blank cells stand
          // for null.
          if (type.endsWith("date")) {
            if (targetObj == null) {
              value = "";
            } else {
              value = DateFormats.cellDateFormat.format(targetObj);
            }
          } else {
            if (targetObj == null) {
              value = "";
            } else {
              value = fields[i].get(contact).toString();
            }
          }
          Label content = new Label(i, index, value);
          sheet.addCell(content);
          index++;
        }
      }
      success = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return success;
  }

  private static boolean readContactSheet(Workbook book) {
    boolean success = false;
    Sheet sheet = book.getSheet(0);
    int cols = sheet.getColumns();
    int rows = sheet.getRows();
    Field[] fields = Contact.class.getDeclaredFields();
    for (int i = 0; i < fields.length; i++) {
      fields[i].setAccessible(true);
    }
    // Row 0 holds the field names, data starts at row 1
    for (int i = 1; i < rows; i++) {
      try {
        Contact contact = new Contact();
        for (int j = 0; j < cols; j++) {
          String fType = fields[j].getType().toString().toLowerCase();
          Cell cell = sheet.getCell(j, i);
          String value = cell.getContents();
          // Nullable fields are set to null for an empty cell; primitive fields cannot hold null
          // and keep the value the constructor gave them.
          if (value == null || value.length() == 0) {
            if (!fields[j].getType().isPrimitive()) {
              fields[j].set(contact, null);
            }
            continue;
          }
          if (fType.endsWith("string")) {
            fields[j].set(contact, value);
          } else if (fType.endsWith("int") || fType.endsWith("integer")) {
            fields[j].set(contact, Integer.parseInt(value));
          } else if (fType.endsWith("date")) {
            // Dates are parsed with the format writeContactSheet used; text that does not fit
            // makes parse throw and stops the import at this row.
            fields[j].set(contact, DateFormats.cellDateFormat.parse(value));
          } else if (fType.endsWith("boolean")) {
            fields[j].set(contact, Boolean.parseBoolean(value));
          }
        }
        contact.save();
      } catch (Exception e) {
        e.printStackTrace();
        return success;
      }
    }
    success = true;
    return success;
  }
}
