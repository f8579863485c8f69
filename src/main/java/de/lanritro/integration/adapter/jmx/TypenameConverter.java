package de.lanritro.integration.adapter.jmx;

import java.util.HashMap;
import java.util.Map;

public class TypenameConverter
{
    private static Map<String, String>  code2raw = new HashMap<String, String>();
    private static Map<String, String>  raw2code = new HashMap<String, String>();
    
    static
    {
        code2raw.put("boolean", "Z");
        code2raw.put("char",    "C");
        code2raw.put("byte",    "B");
        code2raw.put("short",   "S");
        code2raw.put("int",     "I");
        code2raw.put("long",    "J");
        code2raw.put("float",   "F");
        code2raw.put("double",  "D");
        
        for (Map.Entry<String, String> entry : code2raw.entrySet())
            raw2code.put(entry.getValue(), entry.getKey());
    }
    

    
    
    /**
     * Any '[' counts, so both the code form "int[]" and the raw form "[I" are treated as arrays.
     */
    public static boolean isArrayType(String type)
        { return type.contains("["); }
    
    
    
    /**
     * Counts every '[' character, so "[[I" and "int[][]" both give 2.
     */
    public static int countDimensions(String type)
    {
        int count = 0;
        for (char c : type.toCharArray())
            if (c == '[') count++;
        return count;
    }
    
    
    
    /**
     * "int[][]" gives "int". Names without '[' are returned unchanged.
     */
    public static String getArrayBaseTypeFromCodeName(String codename)
    {
        if (!isArrayType(codename))
            return codename;
        
        int i = codename.indexOf('[');
        return codename.substring(0, i);
    }
    
    
    
    /** Wandelt einen Klassennamen um, wie er vom Reflection-Mechanismus kommt
     *  (er wird fuer Arrays codiert)
     *  in einen Klassennamen, wie er im Code eingegeben wuerde.
     *  
     *    int            raw=I    code=int
     *    int[]          raw=[I   code=int[]
     *    String[]       raw=[Ljava.lang.String;
     *    String[][]     raw=[[Ljava.lang.String;
     *    
     * @param raw   der Klassename aus dem Reflection
     * @return der Klassenname, wie er im Code verwendet wuerde
     */
    public static String codeNameFromRawName(String raw)
    {
        if (raw == null) return null;
        // Non-array names, including primitives such as "int", are passed through unchanged.
        if (!raw.startsWith("[")) return raw;
        
        int count = 0;
        while (('[' == raw.charAt(count))) count++;
        
        // "[[Ljava.lang.String;" gives count 2 and "Ljava.lang.String;", which decodes to
        // "java.lang.String" and becomes "java.lang.String[][]".
        String typePart = decodeArrayType(count, raw.substring(count));
        
        StringBuilder sb = new StringBuilder();
        sb.append(typePart);
        for (int i = 0; i < count; i++)
            sb.append("[]");
        
        return sb.toString();
    }
    
    
    /** Wandelt einen Klassennamen um, wie er im Code eingegeben wuerde
     *  in einen Klassennamen, wie er vom Reflection-Mechanismus kommt
     *  (er wird fuer Arrays codiert)
     *  
     *    int            raw=I    code=int
     *    int[]          raw=[I   code=int[]
     *    String[]       raw=[Ljava.lang.String;
     *    String[][]     raw=[[Ljava.lang.String;
     *    
     * @param codename    der Klassenname, wie er im Code verwendet wuerde
     * @return der Klassename aus dem Reflection
     */
    public static String rawNameFromCodeName(String codename)
    {
        if (!codename.endsWith("[]")) return codename;
        
        // "int[][]" gives count 2 and type part "int", which encodes to "I", so the result is
        // "[[I".
        int count = countSuffix(codename, "[]");
        
        String typePart = codename.substring(0, codename.length() - 2*count);
        String rawType = encodeArrayType(count, typePart);
        
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++)
            sb.append("[");
        sb.append(rawType);
        
        return sb.toString();
    }
    
    
    
    public static int countSuffix(String string, String suffix)
    {
        if (string.endsWith(suffix))
            return 1 + countSuffix(string.substring(0, string.length() - suffix.length()), suffix);
        else
            return 0;
    }
    
    
    
    private static String decodeArrayType(int count, String typeCode)
    {
        if (count == 0)
            return typeCode;
        else
        {
            // Primitive codes are one letter. Any other letter is taken as the object form L...;,
            // whose first and last characters are stripped.
            String key = typeCode.substring(0, 1);
            if (raw2code.containsKey(key))
                return raw2code.get(key);
            else
                return typeCode.substring(1, typeCode.length() - 1);
        }
    }
    
    
    
    private static String encodeArrayType(int count, String codename)
    {
        if (count == 0)
            return codename;
        else
        {
            // Primitive names map to their one-letter code; anything else is wrapped as "L" + name
            // + ";", for example "java.lang.String" becomes "Ljava.lang.String;".
            if (code2raw.containsKey(codename))
                return code2raw.get(codename);
            else
                return "L" + codename + ";";
        }
    }
    

}
