/*
 * Parses a role-set XML document with SAX into a tree of maps: each element becomes a map with its
 * tag, its attributes stored as "name,value" strings and a list of child maps. The document root
 * is kept in xmiMap. After parsing, getRoleSets walks that tree to build the roleset map, the
 * roleset-to-roles mapping and the default role list. getRoleSets must run before getDefaultRoles,
 * getRoles or getRoleSetRoleMapping, because it is what creates those collections.
 */
package com.ibm.process.search.ui.internal;

import com.ibm.process.common.serviceability.Logger;
import com.ibm.process.common.xml.AbstractSAXParser;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

public class RoleSetSAXParser extends AbstractSAXParser {

	

	/**
	 * Map of the document's root element, set when the stack is empty on an element start.
	 */
	private HashMap xmiMap; 
	private HashMap roleSetRoleMapping;	
	/**
	 * Stack of maps for elements still open; the top is the parent of the next element.
	 */
	private Stack stack;
	private List defaultRoles;
	 /**
		 * Constructor for RoleSetSAXParser
		 * logger - logger
		 */
	public RoleSetSAXParser(Logger logger) {
		super(logger,false);
	 }

	 public void startDocument() {
	  super.startDocument();
	  // Each document gets a fresh stack, so the first element start finds it empty.
	  stack = new Stack();
	 }

	 public void endDocument() {
	  super.endDocument();
	 }

	 
	 public void startElement(
	  String namespaceURL,
	  String localName,     
	  String qname, 
	  Attributes attributes)
	 {
		 
	  HashMap eMap = new HashMap();    //'eMap' <-- element map

	  	// peek throws EmptyStackException only for the first element, which becomes xmiMap; every
	  	// later element is appended to the children of the element still open.
	  	try{
	  	HashMap parent = (HashMap)stack.peek();
	  	ArrayList parentlist  = (ArrayList) parent.get("children");
	  	parentlist.add(eMap);
	  	}catch (EmptyStackException e){
	  			xmiMap = eMap;
	  	} 
	  	
	  eMap.put("tag", qname);
	  	
	
	  List attributeList = new ArrayList();
	  if (attributes.getLength() > 0) {
	   
	   for (int i = 0; i < attributes.getLength(); i++) {
	        // Stored as "qname,value"; getAttributeValue splits at the first comma, and XML
	        // attribute names cannot contain one, so commas in values survive.
	        attributeList.add(attributes.getQName(i)+","+attributes.getValue(i));
	       }
	  }
	  // strBuf is reset per element; text content is not copied into the element map.
	  strBuf = new StringBuffer();

	  
	  eMap.put("attributes", attributeList); 
	  eMap.put("children", new ArrayList()); 
	  stack.push(eMap);
	  
	 }

	 public void endElement(String namespaceURL, String localName, String qname)
	 {
	 	// Popping only closes the element; its map stays reachable through its parent's children
	 	// list or xmiMap.
	 	stack.pop();
	 }

	

	 /**
	  * Returns "" for a null map or a missing tag, so the equalsIgnoreCase calls below cannot
	  * throw; before any parse xmiMap is null and nothing is extracted.
	  */
	 private static String getTag(HashMap eMap){
	  	String tag = "";
	  	if(eMap != null){
	  	tag = (String)eMap.get("tag");
	  	}
	  	if(tag != null)
	  	return tag;
	  	else
	  	return "";
	 }

  	/**
  	 * @return HashMap having rolesets.
  	 * map contaings roleset names[key] and their proxy ID's[value]
  	 */
	public HashMap getRoleSets(){
  	
  		// All three collections are rebuilt on each call, so repeated calls do not pile up default
  		// roles. Example: rolesets/roleset(name=A, pname=p1)/role(name=R, pname=x, nodeId=7,
  		// default=true) gives {A=p1}, {A={R|7=x}} and [R|7].
  		HashMap roleSetMap = new HashMap();
  		roleSetRoleMapping = new HashMap(); 
  		defaultRoles = new ArrayList();
  		if (getTag(xmiMap).equalsIgnoreCase("rolesets")){
  			Iterator iter = ( (ArrayList) xmiMap.get("children")).iterator();
  	          	while(iter.hasNext()){
  	          		HashMap childMap = (HashMap)iter.next();
  	          		String name =  getAttributeValue(childMap,"name");
  	          		String value =  getAttributeValue(childMap,"pname");
  	          		if(name!=null && !name.equals("") && value != null && !value.equals(""))
  	          			roleSetMap.put(name,value);
  	          		// Roles are recorded whenever the roleset has any, even if its own name/pname
  	          		// pair was skipped above.
  	          		HashMap roleMap = getRolesMap(childMap);
  	          		if (roleMap !=null && !roleMap.isEmpty())
  	          			roleSetRoleMapping.put(name,roleMap);
  	          		
  	          	}
  			
  		}
  		
  		return roleSetMap;
  	}
  	
  	/**
  	 * @return HashMap having roles for a roleset.
  	 * map contaings roles names[key] and their proxy ID's[value]
  	 */
  	private HashMap getRolesMap(HashMap map){
  		
	  	// Only children of an element tagged roleset are read. Keys are name|nodeId; a missing
	  	// nodeId gives "R|null", and a repeated key keeps the last pname.
	  	HashMap roleMap = new HashMap();
  		if (getTag(map).equalsIgnoreCase("roleset")){
  			 
  			Iterator iter = ( (ArrayList) map.get("children")).iterator();
  	          	while(iter.hasNext()){
  	          		HashMap childMap = (HashMap)iter.next();
  	          		String name =  getAttributeValue(childMap,"name");
  	          		String value =  getAttributeValue(childMap,"pname");
  	          		String nodeId = getAttributeValue(childMap,"nodeId");
  	          		String isDefault =  getAttributeValue(childMap,"default");
  	          		if(name!=null && value != null && !name.equals("") && !value.equals("")){
  	          			roleMap.put(name+"|"+nodeId,value);
  	          			if(isDefault!= null && isDefault.equalsIgnoreCase("true")){
  	          				defaultRoles.add(name+"|"+nodeId);
  	          			}
  	          		}
  	          	}
  			
  		}
  		
  		return roleMap;
  	}

  	public List getDefaultRoles(){
  		return defaultRoles;
  	}
  		
  	
	/**
	 * Returns null for a null or unknown name; roleSetRoleMapping only exists after getRoleSets
	 * has run.
	 */
	public HashMap getRoles(String name){
	if (name!= null){
		return (HashMap)roleSetRoleMapping.get(name);
	}
	return null;
	}
	
  	/**
  	 * Returns the live map built by the last getRoleSets call.
  	 */
  	public HashMap getRoleSetRoleMapping(){
  		return roleSetRoleMapping;
  	}
  	
  	
  	
  	
  	/**
  	 * Linear, case-sensitive scan that returns the first matching attribute's value, or null if
  	 * there is none.
  	 */
  	private static String getAttributeValue(HashMap eMap, String attributeName){
	  	String attpair, attname, attval;
	  	Iterator iter = ( (ArrayList) eMap.get("attributes")).iterator();
	  	while(iter.hasNext()){
	        attpair = (String)iter.next();
	        attname = attpair.substring(0, attpair.indexOf(","));
	        attval = attpair.substring(attpair.indexOf(",")+1);
	        		        
	        if(attname.equals(attributeName))
	            return attval;
	    }
	    return null;
	  	 }

	  
}
