/*
 * Holds two fixed int tables: a private one of six values and the public styleIds of four.
 */
package qualemex.viewActivity;

public final class ResourceIdTable {
    private static int[] privateIds = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005 };
    public static final int[] styleIds = { 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009 };
}
