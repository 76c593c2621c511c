package com.dralatix.quickstart.configuration;

import com.dralatix.core.tools.log.QL;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds a map of component name to (event key to event name) from the component elements of
 * application.xml.
 */
public class QMAnalyticsXMLParser {

	private static final String TAG = QMAnalyticsXMLParser.class.getName();
	
	protected static final String NAME = "name";
	protected static final String KEY = "key";
	
	/**
	 * Never returns null. Any exception, such as a non-element node failing the cast, stops
	 * parsing and returns whatever was collected so far.
	 */
	public HashMap<String,HashMap<String, String>>  parse(NodeList componentElement){
		HashMap<String,HashMap<String, String>> eventHash  = new HashMap<String,HashMap<String, String>>();
		try{
			//get component nodes
			for (int i=0; i<componentElement.getLength();i++){
				
				Element component = (Element) componentElement.item(i);
				
				//get component node attributes
				NamedNodeMap attributes = component.getAttributes();
				
				String componentNodeName = "";
				
				//get component name
				for (int x=0; x<attributes.getLength();x++){
					
					Node attribute = attributes.item(x);
					String attributeName = attribute.getNodeName();
					if (attributeName.equals(NAME)){
						componentNodeName = attribute.getNodeValue().toString();
					}
				}
				
				//if component name exists
				if (componentNodeName.length()>0){
					
					HashMap<String, String> eventMap = new HashMap<String,String>();
					//get event nodes from component node
					NodeList _event = component.getElementsByTagName("event");
					
					//map each event's key to its name
					for (int j=0; j<_event.getLength();j++){
						
						//get event element
						Element _documentFragment = (Element) _event.item(j);
						
						//get event attributes
						NamedNodeMap _documentFragmentAttributes = _documentFragment.getAttributes();
						
						String statPosition = "";
						String documentResourceName = "";
						
						//read key and name attributes of the event
						for (int y=0; y<_documentFragmentAttributes.getLength(); y++){
							
							Node attribute = _documentFragmentAttributes.item(y);
							String attributeName = attribute.getNodeName();
							
							if (attributeName.equals(KEY)){
								statPosition = attribute.getNodeValue();
							}else if(attributeName.equals(NAME)){
								documentResourceName  = attribute.getNodeValue();
							}
							
						}//end event attributes
						// A missing key or name attribute is stored as an empty string. Events
						// with the same key keep the last name.
						eventMap.put(statPosition,documentResourceName);
						
					}//end events
					// A repeated component name replaces the earlier component's map.
					eventHash.put(componentNodeName, eventMap);
				}
			}//end to component node length
		}catch(Exception ex){
			QL.tag(TAG).e("Failed Parsing analytics for 'application.xml'",ex);
		}
		return eventHash ;
	}
}
