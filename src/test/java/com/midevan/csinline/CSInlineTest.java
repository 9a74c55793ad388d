/*
 * Checks CSInline's static API by comparing outputs. Encoded text must decode back unchanged, and
 * a fixed seed must make encoding repeatable. Flag, verbose and null-input settings must change
 * results as the asserts expect. Because these settings are static and shared by all tests,
 * restoreDefaults undoes each test's changes. Flag comparisons also reseed before every encode, so
 * only the flags can make two strings differ.
 */
package com.midevan.csinline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class CSInlineTest
{
    // compresses to under 80 bytes: the padded branch of the encoder
    private static final String SHORT_TEXT = "water\n\nM  END\n";

    // compresses to over 80 bytes: the branch that encrypts 80 bytes
    private static final String MOLFILE =
          "ethanol\n  test\n\n"
        + "  3  2  0  0  0  0  0  0  0  0999 V2000\n"
        + "   -0.8660    0.2500    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
        + "    0.0000   -0.2500    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
        + "    0.8660    0.2500    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0\n"
        + "  1  2  1  0  0  0  0\n  2  3  1  0  0  0  0\nM  END\n";

    /**
     * Runs after every test because verbose and flag settings are static. NONE is set first so the
     * viewing flag comes back alone, not added to flags a test left behind.
     */
    @After
    public void restoreDefaults()
    {
        CSInline.setVerbose(true);
        CSInline.csSetInlineStructFlags(CSInline.CSINLINE_STRUCT_FLAGS_NONE);
        CSInline.csSetInlineStructFlags(CSInline.CSINLINE_STRUCT_FLAGS_CHIME_VIEWING_OK);
    }

    /**
     * Reseeding before each encode makes two results equal exactly when the flags in force are the
     * same.
     */
    private static String encodeWithSeed(String text)
    {
        CSInline.csSetRandomSeed(1234L);
        return CSInline.csEncodeChimeString(text);
    }

    private static String captureOutput(Runnable action)
    {
        PrintStream stdout = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush is on so everything the action prints is in the buffer before toString reads
        // it.
        System.setOut(new PrintStream(captured, true));
        try
        {
            action.run();
        }
        finally
        {
            // Restored in finally so a throwing action cannot leave later tests printing into the
            // buffer.
            System.setOut(stdout);
        }
        return captured.toString();
    }

    @Test
    public void encodedTextDecodesBackEqual()
    {
        for (String text : new String[] { SHORT_TEXT, MOLFILE })
        {
            String inlineStruct = CSInline.CsEncodeChimeString(text);
            // The encoded string may use only letters, digits, '$' and '^'.
            assertTrue(inlineStruct, inlineStruct.matches("[A-Za-z0-9$^]+"));
            assertEquals(text, CSInline.CsDecodeChimeString(inlineStruct));
        }
    }

    @Test
    public void sameSeedGivesSameString()
    {
        CSInline.CsSetRandomSeed(99L);
        String first = CSInline.csEncodeChimeString(MOLFILE);
        CSInline.CsSetRandomSeed(99L);
        assertEquals(first, CSInline.csEncodeChimeString(MOLFILE));
        assertEquals(MOLFILE, CSInline.csDecodeChimeString(first));
    }

    @Test
    public void flagsAreAddedToTheViewingDefaultAndResetByZero()
    {
        String viewingOnly = encodeWithSeed(MOLFILE);

        // Set on top of the viewing default, NO_PRINTING must change the encoded string.
        CSInline.CsSetInlineStructFlags(CSInline.CSINLINE_STRUCT_FLAGS_NO_PRINTING);
        String noPrinting = encodeWithSeed(MOLFILE);
        assertNotEquals(viewingOnly, noPrinting);

        CSInline.csSetInlineStructFlags(CSInline.CSINLINE_STRUCT_FLAGS_NONE);
        // After a reset, 128 together with NO_PRINTING is expected to give the same string as
        // NO_PRINTING added to the default.
        CSInline.csSetInlineStructFlags(128 | CSInline.CSINLINE_STRUCT_FLAGS_NO_PRINTING);
        assertEquals(noPrinting, encodeWithSeed(MOLFILE));

        CSInline.csSetInlineStructFlags(CSInline.CSINLINE_STRUCT_FLAGS_NONE);
        // With no flags at all the string differs from the default, and setting 128 alone brings
        // the default string back.
        assertNotEquals(viewingOnly, encodeWithSeed(MOLFILE));
        CSInline.csSetInlineStructFlags(128);
        assertEquals(viewingOnly, encodeWithSeed(MOLFILE));
    }

    @Test
    public void licenseKeyDecodesToDecryptedBytesThenInitVector()
    {
        // made up for this test: "TESTUSER" encrypted under the key from the
        // 128 byte block, with "INVENTED" (no marker bytes) as the vector
        assertEquals("TESTUSERINVENTED", CSInline.CsDecodeLicenseKey("aMS$ZdgHJNngFZlTFRlTEB"));
    }

    @Test
    public void verboseSwitchesErrorLines()
    {
        CSInline.SetVerbose(false);
        // With verbose off the bad input prints nothing; with it on, the same input prints a line
        // containing "decrypt error 2".
        assertEquals("", captureOutput(() -> CSInline.csDecodeChimeString("hello")));
        CSInline.setVerbose(true);
        assertTrue(captureOutput(() -> CSInline.csDecodeChimeString("hello")).contains("decrypt error 2"));
    }

    @Test
    public void selfTestMainPrintsItsHeading()
    {
        String output = captureOutput(() -> CSInline.main(new String[0]));
        assertTrue(output, output.startsWith("test ascii/gzip/blowfish stuff"));
    }

    @Test
    public void emptyOrForeignInputGivesNull()
    {
        CSInline.setVerbose(false);
        assertNull(CSInline.csEncodeChimeString(null));
        assertNull(CSInline.csEncodeChimeString(""));
        assertNull(CSInline.csDecodeChimeString(null));
        assertNull(CSInline.csDecodeChimeString(""));
        // Even text made only of allowed characters gives null when it is not an encoding.
        assertNull(CSInline.csDecodeChimeString("ThisIsNotAnInlineStructureAtAll1"));
    }
}
