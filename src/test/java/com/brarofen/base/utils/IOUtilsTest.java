package com.brarofen.base.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOUtilsTest {

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void copyLargeCopiesTheRangeAfterTheOffset() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    long copied = IOUtils.copyLarge(new ByteArrayInputStream("0123456789".getBytes("UTF-8")), out, 2, 3);
    assertEquals(3, copied);
    assertEquals("234", out.toString("UTF-8"));

    out.reset();
    IOUtils.copyLarge(new ByteArrayInputStream("0123456789".getBytes("UTF-8")), out, 8, -1);
    assertEquals("89", out.toString("UTF-8"));
  }

  @Test(expected = FileNotFoundException.class)
  public void writtenStringReadsBackAndAMissingFileThrows() throws Exception {
    File file = new File(folder.getRoot(), "rules.js");
    IOUtils.writeString("var a = '\u00e9';", new FileOutputStream(file));
    assertEquals("var a = '\u00e9';", IOUtils.readString(file));
    IOUtils.readString(new File(folder.getRoot(), "missing.js"));
  }
}
