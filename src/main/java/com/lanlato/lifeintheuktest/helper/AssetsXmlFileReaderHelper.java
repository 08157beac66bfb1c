/*
 * Holds a Jackson ObjectMapper and an asset file name as private static fields and declares no
 * methods.
 */
package com.lanlato.lifeintheuktest.helper;

import com.fasterxml.jackson.databind.ObjectMapper;

public class AssetsXmlFileReaderHelper {

    private static ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private static String fileName = "type2_quiz_3_formatted.xml";
}
