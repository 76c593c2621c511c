/*
 * Checks that a file path holds parseable XML containing at least one application element,
 * returning false instead of throwing on any failure.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.tools.log.QL;

import java.io.FileReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class QMApplicationXMLVerifier {

	public boolean parseVerification(String pathTofirstXMLFile){
		boolean isVerified = false;
		QL.with(this).key(QL.LOG_KEY.XML).i("Verifying App XML");
		
		// The reader is closed on every path.
		try (FileReader reader = new FileReader(pathTofirstXMLFile)) {
			//build Document
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// External entity loading is switched off where the parser supports it; a parser
			// without these features continues with its defaults.
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			InputSource inputSource = new InputSource(reader);
			
			Document doc = db.parse(inputSource);
			doc.getDocumentElement().normalize();
			
			NodeList appNode = doc.getElementsByTagName("application");
			// An application element at any depth counts, not only at the root.
			if (appNode.getLength()!=0){
				isVerified = true;
			}
		}catch(Exception ex){
			// Missing files, malformed XML and parser setup errors all end here and leave the
			// result false.
			QL.with(this).e("Error parsing in parseVerification for "+pathTofirstXMLFile, ex);
		}
		return isVerified;
	}
}
