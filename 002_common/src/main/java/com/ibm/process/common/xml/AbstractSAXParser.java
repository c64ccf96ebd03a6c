package com.ibm.process.common.xml;

import com.ibm.process.common.serviceability.Logger;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers: parses with a plain (not namespace-aware) parser, so element names
 * come as qualified names, and gathers character data in strBuf. A failed parse is logged.
 */
public abstract class AbstractSAXParser extends DefaultHandler {

	private Logger logger;

	private boolean validating;

	protected StringBuffer strBuf;

	public AbstractSAXParser(Logger logger, boolean validating) {
		this.logger = logger;
		this.validating = validating;
	}

	public void parse(InputStream in) {
		try {
			newFactory().newSAXParser().parse(in, this);
		} catch (Exception e) {
			logger.logError(e);
		}
	}

	public void parse(String path) {
		try {
			newFactory().newSAXParser().parse(new File(path), this);
		} catch (Exception e) {
			logger.logError(e);
		}
	}

	private SAXParserFactory newFactory() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(validating);
		return factory;
	}

	public void startDocument() {
		strBuf = new StringBuffer();
	}

	public void endDocument() {
	}

	public void characters(char[] ch, int start, int length) {
		strBuf.append(ch, start, length);
	}
}
