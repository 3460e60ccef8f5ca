/*
 * Holds six fixed int arrays of identifiers, each listed in ascending order, with some values
 * shared between arrays.
 */
package unnamed;

public abstract class AttrIds {

    public static final int[] mixedAttrs = {16843173, 16843551, 16844359, 2130903086, 2130903733};

    public static final int[] appAttrs = {2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611};

    public static final int[] extendedAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903602, 2130903612, 2130903613, 2130903614, 2130904404};

    /**
     * 2130903610 and 2130903611 also appear in appAttrs, and 2130903613 appears in extendedAttrs.
     */
    public static final int[] appAttrSubset = {2130903610, 2130903611, 2130903613};
    public static final int[] frameworkAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    /**
     * Its first value is also the first value of mixedAttrs.
     */
    public static final int[] pairAttrs = {16843173, 16844052};
}
