package com.ibm.process.common.xml;

import java.io.File;
import java.io.StringReader;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Applies an XSL style sheet to an XML string.
 */
public class XSLTProcessor {

	/**
	 * Transforms xml with the style sheet at xslPath into out; params (may be null) become the
	 * style sheet's parameters.
	 */
	public static void transform(String xslPath, String xml, Properties params, Writer out) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new File(xslPath)));
		if (params != null) {
			for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				transformer.setParameter((String) entry.getKey(), entry.getValue());
			}
		}
		transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
	}
}
