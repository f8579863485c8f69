package de.lanritro.integration.adapter.jmx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TypenameConverterTest {

    @Test
    void rawAndCodeNamesConvertBothWays() {
        // Each pair holds the raw name first, then the code name; names that are not arrays map to
        // themselves, and each leading [ becomes one trailing [], so [[J becomes long[][].
        String[][] pairs = { { "int", "int" }, { "[I", "int[]" }, { "[[J", "long[][]" }, { "java.lang.String", "java.lang.String" },
                { "[Ljava.lang.String;", "java.lang.String[]" }, { "[[Ljava.lang.String;", "java.lang.String[][]" } };
        for (String[] pair : pairs) {
            assertEquals(pair[1], TypenameConverter.codeNameFromRawName(pair[0]));
            assertEquals(pair[0], TypenameConverter.rawNameFromCodeName(pair[1]));
        }
    }

    @Test
    void countSuffixStripsTheWholeSuffixEachTime() {
        // abcabc ends with abc twice, giving 2; int has no [] suffix, giving 0.
        assertEquals(2, TypenameConverter.countSuffix("abcabc", "abc"));
        assertEquals(1, TypenameConverter.countSuffix("xabc", "abc"));
        assertEquals(3, TypenameConverter.countSuffix("int[][][]", "[]"));
        assertEquals(0, TypenameConverter.countSuffix("int", "[]"));
    }
}
