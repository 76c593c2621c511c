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
	public HashMap<String,HashMap<String, String>>  parse(NodeList componentNodes){
		HashMap<String,HashMap<String, String>> eventHash  = new HashMap<String,HashMap<String, String>>();
		try{
			//get component nodes
			for (int i=0; i<componentNodes.getLength();i++){
				
				Element component = (Element) componentNodes.item(i);
				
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
					NodeList eventNodes = component.getElementsByTagName("event");
					
					//map each event's key to its name
					for (int j=0; j<eventNodes.getLength();j++){
						
						//get event element
						Element eventElement = (Element) eventNodes.item(j);
						
						//get event attributes
						NamedNodeMap eventAttributes = eventElement.getAttributes();
						
						String eventKey = "";
						String eventName = "";
						
						//read key and name attributes of the event
						for (int y=0; y<eventAttributes.getLength(); y++){
							
							Node attribute = eventAttributes.item(y);
							String attributeName = attribute.getNodeName();
							
							if (attributeName.equals(KEY)){
								eventKey = attribute.getNodeValue();
							}else if(attributeName.equals(NAME)){
								eventName  = attribute.getNodeValue();
							}
							
						}//end event attributes
						// A missing key or name attribute is stored as an empty string. Events
						// with the same key keep the last name.
						eventMap.put(eventKey,eventName);
						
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
