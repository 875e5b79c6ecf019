/*
 * Exchanges XML with a media gateway: connectPacket builds the fixed connect request, and parseXML
 * turns the gateway's reply lines into an ICC4Packet of card states. parseXML drops comment,
 * blank, declaration and wrapper lines, then wraps the rest in one synthetic Ngx_ACD_Server root
 * so several fragments parse as one document. It reads AcdpktA elements as real cards and AcdpktB
 * children as pseudo-cards for CPUs and power supplies. The two private helpers map the
 * space-separated status text of those pseudo-cards to state 7 or state 5.
 */
package com.welrozo.telemetry.helper;

import com.welrozo.telemetry.model.ICC4Card;
import com.welrozo.telemetry.model.ICC4Packet;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MediaGateway {
	private MediaGateway() {
	}
	public static String connectPacket() {
		String returnValue="";
	      
		// Builds a single Connect request inside CAcd, one element per line, each ending in the
		// platform line separator.
		returnValue=returnValue+"<CAcd>"+System.lineSeparator();
		returnValue=returnValue+"<Connect>"+System.lineSeparator();
	    returnValue=returnValue+"        <Client Name=\"Coral telecom\"/>"+System.lineSeparator();
	    returnValue=returnValue+"        <Invoke Value=\"abc\" />"+System.lineSeparator();
	    returnValue=returnValue+"        <Password Value=\" \"/>"+System.lineSeparator();
	    returnValue=returnValue+"</Connect>"+System.lineSeparator();
	    returnValue=returnValue+"</CAcd>"+System.lineSeparator();
		
		return returnValue;
		
	  }
	
	public static ICC4Packet parseXML(List<String> xmlAsArray,String mediaGatewayIP) throws ParserConfigurationException, SAXException, IOException {
		
			StringBuilder xml = new StringBuilder();
			
			// The declaration and root are written here and the closing tag after the loop,
			// because each incoming line has its own declaration and root tags stripped below.
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<Ngx_ACD_Server>");
			
			logger.info("XML to be parsed {} {}",mediaGatewayIP,xmlAsArray);
			
			ICC4Packet returnValue =new ICC4Packet();
			
			for(String line:xmlAsArray) {
				logger.info("XML to be parsed {} {}",mediaGatewayIP,line);
				line=line.trim();
				// A line is skipped when it starts with "*", is blank, or is an XML declaration or
				// an Ngx_ACD_Server or Sacd tag; the tests run on the trimmed line, so leading
				// spaces do not hide these.
				if(!(line.startsWith("*") || 
						line.trim().isEmpty() ||
						    line.startsWith("<?xml") ||
						       line.startsWith("<Ngx_ACD_Server>") ||
						          line.startsWith("</Ngx_ACD_Server>") ||
						    line.startsWith("<Sacd>")||
						    line.startsWith("</Sacd>")
						    
								)) {
					// The empty Acdpktg element only marks the handshake and is kept out of the
					// XML that gets parsed.
					if(line.trim().equals("<Acdpktg/>")) {
						returnValue.setHasHandshakeComplete(true);
					}
					else {
						xml.append(line);
					}
					
				}
			}
			xml.append("</Ngx_ACD_Server>");
			
			logger.info("XML to be parsed {} {}",mediaGatewayIP,xml);

	        //an instance of factory that gives a document builder
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        // the gateway packets carry no DTD, so entity declarations are refused
	        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        //an instance of builder to parse the specified xml file
	        DocumentBuilder builder;
	      
	        builder = factory.newDocumentBuilder();
	       
	        InputStream targetStream = new ByteArrayInputStream(xml.toString().getBytes());
            Document document = builder.parse(targetStream);
	       
	        document.getDocumentElement().normalize();
	        Element rootNode = document.getDocumentElement();
	        NodeList nList = rootNode.getChildNodes();
	        
	        // Only direct children of the root are examined; elements other than AcdpktA and
	        // AcdpktB are ignored.
	        for (int packets = 0; packets < nList.getLength(); packets++) {
	            Node node = nList.item(packets);
	            if (node.getNodeType()==Node.ELEMENT_NODE) {
	            	if(node.getNodeName().equals("AcdpktA")) {
	            		ICC4Card card=new ICC4Card();
	            		NodeList properties=node.getChildNodes();
	            		for(int property=0;property <properties.getLength();property++) {
	            			Node cardProperty = properties.item(property);
	            			if(cardProperty.getNodeType()==Node.ELEMENT_NODE) {
	            				if(cardProperty.getNodeName().equals("Slot")) {
	            					// Every property is read from its Value attribute; for a
	            					// property without one, getNamedItem returns null and this
	            					// call throws.
	            					card.setSlot(cardProperty.getAttributes().getNamedItem("Value").getTextContent());
	            				}
	            				else if(cardProperty.getNodeName().equals("Card_name")) {
	            					card.setCardName(cardProperty.getAttributes().getNamedItem("Value").getTextContent());
	            				}
	            				else if(cardProperty.getNodeName().equals("State")) {
	            					card.setState(cardProperty.getAttributes().getNamedItem("Value").getTextContent());
	            				}
	            				else if(cardProperty.getNodeName().equals("SName")) {
	            					card.setStateName(cardProperty.getAttributes().getNamedItem("Value").getTextContent());
	            				}
	            			}
	            		
	            		}
	            		returnValue.getCards().add(card);
	            	}
	            	else if(node.getNodeName().equals("AcdpktB")) {
	            		NodeList properties=node.getChildNodes();
	            		for(int property=0;property <properties.getLength();property++) {
	            			Node resourceProperty = properties.item(property);
	            			// A new card is made for every child node but added only when the
	            			// child is one of the four known elements.
	            			ICC4Card card=new ICC4Card();
	            			if(resourceProperty.getNodeType()==Node.ELEMENT_NODE) {
	            				if(resourceProperty.getNodeName().equals("Cpu0")) {
	            					card.setCardName("CPU1");
	            					// The pseudo-cards get fixed negative slots, -10 through -7,
	            					// for CPU1, CPU2, PS1 and PS2.
	            					card.setSlot("-10");
	            					setCPUAvailability(card, resourceProperty.getAttributes().getNamedItem("Value").getTextContent());
	            					returnValue.getCards().add(card);
	            				}
	            				else if(resourceProperty.getNodeName().equals("Cpu1")) {
	            					card.setCardName("CPU2");
	            					card.setSlot("-9");
	            					setCPUAvailability(card, resourceProperty.getAttributes().getNamedItem("Value").getTextContent());
	            					returnValue.getCards().add(card);
	            				}
	            				else if(resourceProperty.getNodeName().equals("PS1_Stat")) {
	            					card.setCardName("PS1");
	            					card.setSlot("-8");
	            					setAvailability(card, resourceProperty.getAttributes().getNamedItem("Value").getTextContent());
	            					returnValue.getCards().add(card);
	            				}
	            				else if(resourceProperty.getNodeName().equals("PS2_Stat")) {
	            					card.setCardName("PS2");
	            					card.setSlot("-7");
	            					setAvailability(card, resourceProperty.getAttributes().getNamedItem("Value").getTextContent());
	            					returnValue.getCards().add(card);
	            				}
	        
	            				
	            			}
	            		
	            		}
	            		
	            	}
	            		
	            }
	        }
	        // The packet is serialized to JSON only for the log line; the same object is returned.
	        ObjectMapper objectMapper = new ObjectMapper();
	        String data = objectMapper.writeValueAsString(returnValue);
	        logger.info("Processing individual packet {} {}",mediaGatewayIP,data);
	        
	        return returnValue;
	 }
	/**
	 * Needs at least three space-separated tokens, and fewer throw ArrayIndexOutOfBoundsException;
	 * a doubled space adds an empty token and shifts the indexes. For "x M PRESENT" the card gets
	 * state 7 named MASTER. PRESENT with any other second token gives SLAVE, ABSENT gives state 7
	 * named ABSENT, and any other third token gives state 5 named after that token.
	 */
	private static void setCPUAvailability(ICC4Card card,String value) {
		String [] parameters=value.split(" ");
		if(parameters[2].equals("PRESENT")) {
			card.setState("7");
			if(parameters[1].equals("M")) {
				card.setStateName("MASTER");
			}
			else { 
				card.setStateName("SLAVE");
			}
		}
		else if(parameters[2].equals("ABSENT")) {
			card.setState("7");
			card.setStateName(parameters[2]);
		}
		else {
			card.setState("5");
			card.setStateName(parameters[2]);
		}
	}
	/**
	 * Reads the second space-separated token: PRESENT or ABSENT give state 7, anything else gives
	 * state 5, and the token becomes the state name. A value with a single token throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void setAvailability(ICC4Card card,String value) {
		String [] parameters=value.split(" ");
		if(parameters[1].equals("PRESENT") ||parameters[1].equals("ABSENT") ) {
			card.setState("7");
		}
		else {
			card.setState("5");
			
		}
		card.setStateName(parameters[1]);
		
	}
	private static final Logger logger=LogManager.getLogger(MediaGateway.class);

}
